/*
 * A plain mutable holder for one download's details, written and read only through unchecked
 * setters and getters, so every field is null until it is set.
 */
package app.result;

public class DownloadItem {

	private String fileName;

	private String type;

	/**
	 * Tags are a single string here, not a list as in AdItem, so code moving tags between the two
	 * must join or split them itself.
	 */
	private String tags;

	private String url;
	private String extra;

	private String md5;

	private String pid;

	private String location;

	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getTags() {
		return tags;
	}

	public void setTags(String tags) {
		this.tags = tags;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getExtra() {
		return extra;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}

	public String getMd5() {
		return md5;
	}

	public void setMd5(String md5) {
		this.md5 = md5;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}
}
