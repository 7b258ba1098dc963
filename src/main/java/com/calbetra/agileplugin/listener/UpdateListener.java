package com.calbetra.agileplugin.listener;

import com.calbetra.agileplugin.entity.UpdateResult;

/**
 * 插件更新回调
 */
public interface UpdateListener {

	/**
	 * 成功
	 * @param result 请参考 {@link UpdateResult}
	 */
	void onSuccess(UpdateResult result);

	/**
	 * 失败
	 * @param result 请参考 {@link UpdateResult}
	 */
	void onFailure(UpdateResult result);
}
