package com.torlaria.platform.android.common.download;

/** One APK download: what it is, how far it got, and whether its install was reported. */
public class DownloadInfo {
	private String appName;
	private String packageName;
	private String versionCode;
	private String versionName;
	/**
	 * No setter: the URL is the row key in DownloadDBHelper, so saving under another URL would add
	 * a second row rather than update this one.
	 */
	private String downloadUrl;
	private long totalSize;
	/**
	 * DownloadDBHelper.updataInfos writes this field only together with lastModified. The other
	 * fields change only through saveInfo.
	 */
	private long compeleteSize;
	private long lastModified;
	private String userId;
	/** 0 not reported, 1 install reported, below 0 the report failed */
	private int isSend;

	/**
	 * Parameter order matches DownloadDBHelper's COLUMNS, which query reads by index. Reorder both
	 * together.
	 */
	public DownloadInfo(String appName, String packageName, String versionCode, String versionName, String downloadUrl,
			long totalSize, long compeleteSize, long lastModified, String userId, int isSend) {
		this.appName = appName;
		this.packageName = packageName;
		this.versionCode = versionCode;
		this.versionName = versionName;
		this.downloadUrl = downloadUrl;
		this.totalSize = totalSize;
		this.compeleteSize = compeleteSize;
		this.lastModified = lastModified;
		this.userId = userId;
		this.isSend = isSend;
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(String versionCode) {
		this.versionCode = versionCode;
	}

	public String getVersionName() {
		return versionName;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public long getTotalSize() {
		return totalSize;
	}

	public void setTotalSize(long totalSize) {
		this.totalSize = totalSize;
	}

	public long getCompeleteSize() {
		return compeleteSize;
	}

	public void setCompeleteSize(long compeleteSize) {
		this.compeleteSize = compeleteSize;
	}

	public long getLastModified() {
		return lastModified;
	}

	public void setLastModified(long lastModified) {
		this.lastModified = lastModified;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public int getIsSend() {
		return isSend;
	}

	public void setIsSend(int isSend) {
		this.isSend = isSend;
	}

	/**
	 * Prints every field, userId and the full URL included.
	 */
	@Override
	public String toString() {
		return "DownloadInfo[appName=" + appName + ", packageName=" + packageName + ", versionCode=" + versionCode
				+ ", versionName=" + versionName + ", downloadUrl=" + downloadUrl + ", totalSize=" + totalSize
				+ ", compeleteSize=" + compeleteSize + ", lastModified=" + lastModified + ", userId=" + userId
				+ ", isSend=" + isSend + "]";
	}
}
