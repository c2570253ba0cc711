/*
 * A plain mutable holder for one ad, filled and read only through its paired setters and getters
 * with no checks, so any field can be null and priority is 0 until it is set.
 */
package app.result;

import java.util.List;

/**
 * One ad of the ad response. md5 holds the material type (I, V or A) and adMd5 the material's
 * digest, which names the downloaded file.
 */
public class AdItem {
	private int priority;
	private String clickUrl;
	private List<ValueItem> values;
	private String url;
	private String md5;
	private String adMd5;
	private String type;
	/**
	 * Tags and values share the ValueItem type. The getters return the stored lists themselves, so
	 * changing a returned list changes this ad.
	 */
	private List<ValueItem> tags;

	public int getPriority() {
		return priority;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public String getClickUrl() {
		return clickUrl;
	}

	public void setClickUrl(String clickUrl) {
		this.clickUrl = clickUrl;
	}

	public List<ValueItem> getValues() {
		return values;
	}

	public void setValues(List<ValueItem> values) {
		this.values = values;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getMd5() {
		return md5;
	}

	public void setMd5(String md5) {
		this.md5 = md5;
	}

	public String getAdMd5() {
		return adMd5;
	}

	public void setAdMd5(String adMd5) {
		this.adMd5 = adMd5;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public List<ValueItem> getTags() {
		return tags;
	}

	public void setTags(List<ValueItem> tags) {
		this.tags = tags;
	}
}
