/*
 * Fields that the update server's JSON is parsed into. success defaults to false, so an answer
 * without it counts as a failure, and a null downloadInfo means no update.
 */
package com.calbetra.agileplugin.listener;

public class UpdateInfo {

	public boolean success = false;
	public int errorCode = 0;
	public String errorMessage = "";
	//更新信息
	public DownloadInfo downloadInfo;

	public static class DownloadInfo {
		public String downloadUrl;
		public String md5;
		public String versionName;
		public long versionCode;
		public long fileSize;
		public int updateType;
		public String upgradeName;
		public boolean forceUpdate;
		public String checksum;
		public int size;
	}


}
