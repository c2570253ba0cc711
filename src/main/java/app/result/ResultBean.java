/*
 * Carries one ad-slot response: its pid and list of AdItem materials, which prepareDownloads turns
 * into database rows tagged with that pid.
 */
package app.result;

import java.util.List;

public class ResultBean {

	
	private String pid;
	private String interval;
	private String location;
	private String className;
	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}
	
	private List<AdItem> content;

	/**
	 * May be null or empty; prepareDownloads then saves nothing.
	 */
	public List<AdItem> getContent() {
		return content;
	}
	
	@Override
	public String toString() {
		return "ResultBean [class=" + className + ", pid=" + pid + ", interval="
				+ interval + ", location=" + location + ", content=" + content
				+ "]";
	}
 
}
