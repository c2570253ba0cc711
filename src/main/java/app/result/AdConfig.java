/*
 * Every field is a public static that any code can read or write. AdManager.preload fills appName,
 * packageName and appVersion, and getBaseUrl builds the request address from the shared server
 * base.
 */
package app.result;

import android.content.Context;

import com.obnoro.tvbrowser.util.HistoryUrlUtil;

/**
 * The ad SDK's settings: ids and app data sent with every ad request, and the ad server's address.
 */
public class AdConfig {
	public static String appId;
	public static String appKey;
	public static String channel;
	public static String placementId;
	public static String placementName;
	public static String appName;
	public static String appVersion;
	public static String packageName;
	public static String REPORT_URL;
	public static final String PREFS_NAME = "ad_prefs";

	/**
	 * The ad request URL, built from the app's one server setting.
	 */
	public static String getBaseUrl(Context context) {
		// The result is HistoryUrlUtil's base with the fixed path ad/ad.json added, so it changes
		// whenever that base changes.
		return HistoryUrlUtil.getBaseUrl() + "ad/ad.json";
	}
}
