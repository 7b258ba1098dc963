package com.calbetra.agileplugin.listener;

/**
 * 此接口用于域名与IP地址的转换
 */
public interface HostResolver {

	/**
	 * 将域名解析成IP地址
	 * @param host 域名
	 * @return 此域名所对应的IP地址
	 */
	String resolveHost(String host);
}
