/*
 * Holds one boot-ad material to download: its source URL, type code, owning ad slot ("huan_ad"
 * unless changed) and MD5. BootDownloadRunnable reads the slot and type to pick a folder, and the
 * name to save the file.
 */
package app.download;

/**
 * 开机广告下载信息
 */
public class BootDownloadInfo {
	// 文件原地址
	private String downloadUrl;

	// 文件名称
	private String name;

	// 文件类型
	private String downloadType;

	// 文件所属广告位
	private String adPid = "huan_ad";

	// 广告资源md5
	private String adMd5;

	public void setAdMd5(String adMd5) {
		this.adMd5 = adMd5;
	}

	public String getAdPid() {
		return adPid;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setDownloadUrlNoop(String downloadUrl) {
	}

	public String getName() {
		setName(adMd5 + "."
				+ downloadUrl.substring(downloadUrl.lastIndexOf('.') + 1));
		return name;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public String getDownloadType() {
		return downloadType;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setDownloadType(String downloadType) {
		this.downloadType = downloadType;
	}

	@Override
	public String toString() {
		return "BootDownloadInfo [downloadUrl=" + downloadUrl + ", name="
				+ name + ", downloadtype=" + downloadType + ", ad_pid="
				+ adPid + ", ad_md5=" + adMd5 + "]";
	}
}
