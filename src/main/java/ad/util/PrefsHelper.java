/*
 * Wraps one SharedPreferences file named by AdConfig.PREFS_NAME behind a single process-wide
 * instance. Each setter commits synchronously, and getters return "" when unset, false for the
 * server flag and 5 for the countdown. StartAdManager keeps appId, appKey and hid here under
 * brand, model and did, and reads them back for the user agent. Each Ad*Value pair stores per-key
 * values by adding its own suffix to the caller's key.
 */
package ad.util;

import android.content.Context;
import android.content.SharedPreferences;

import app.result.AdConfig;

public class PrefsHelper {

	private static PrefsHelper instance;
	private SharedPreferences prefs = null;

	/**
	 * The Context of the first call that finds no instance builds it; later calls get that
	 * instance whatever Context they pass.
	 */
	public static PrefsHelper getInstance(Context cxt) {
		if (instance == null) {
			synchronized (PrefsHelper.class) {
				instance = new PrefsHelper(cxt);
			}

		}
		return instance;
	}

	private PrefsHelper(Context cxt) {
		this.prefs = cxt.getSharedPreferences(AdConfig.PREFS_NAME, Context.MODE_PRIVATE);
	}

	public void setBrand(String brand) {
		final SharedPreferences.Editor editor = prefs.edit();
		editor.putString("brand", brand);
		// commit writes to disk before returning; its success flag is ignored here.
		editor.commit();
	}
	

	/**
	 * 倒计时时间
	 */

	public void setAppStartTime(int seconds) {
		final SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("appStartTime", seconds);
		editor.commit();
	}

	public int getAppStartTime() {
		// The default of 5 keeps StartAdManager.getAppStartTime positive until another value is
		// stored, so createStartAd attaches its listener.
		return prefs.getInt("appStartTime", 5);
	}

	
	public String getBrand() {
		return prefs.getString("brand", "");
	}

	public void setModel(String model) {
		final SharedPreferences.Editor editor = prefs.edit();
		editor.putString("model", model);
		editor.commit();
	}

	public String getModel() {
		return prefs.getString("model", "");
	}

	public String getDnum() {
		return prefs.getString("dnum", "");
	}

	public void setDid(String did) {
		final SharedPreferences.Editor editor = prefs.edit();
		editor.putString("did", did);
		editor.commit();
	}

	public String getDid() {
		return prefs.getString("did", "");
	}

	/**
	 * 获取账号ID
	 * 
	 * @return
	 */
	public String getHuanId() {
		return prefs.getString("huanid", "");
	}

	/**
	 * 获取userToken
	 * 
	 * @return
	 */
	public String getToken() {
		return prefs.getString("token", "");
	}

	public void setAdcfValue(String key, String value) {
		final SharedPreferences.Editor editor = prefs.edit();
		// The key gets a suffix, so setAdcfValue("x", "v") stores under "xadcf"; each family uses
		// its own suffix, so one caller key never collides across families.
		editor.putString(key + "adcf", value);
		editor.commit();

	}

	public String getAdcfValue(String key) {
		return prefs.getString(key + "adcf", "");
	}

	public void setAdsdfValue(String key, String value) {
		final SharedPreferences.Editor editor = prefs.edit();
		editor.putString(key + "adsdf", value);
		editor.commit();

	}

	public String getAdsdfValue(String key) {
		return prefs.getString(key + "adsdf", "");
	}

	public void setAdpuvValue(String key, String value) {
		final SharedPreferences.Editor editor = prefs.edit();
		editor.putString(key + "adpuv", value);
		editor.commit();

	}

	public String getAdpuvValue(String key) {
		return prefs.getString(key + "adpuv", "");
	}

	public void setAdsuvValue(String key, String value) {
		final SharedPreferences.Editor editor = prefs.edit();
		editor.putString(key + "adsuv", value);
		editor.commit();

	}

	public String getAdsuvValue(String key) {
		return prefs.getString(key + "adsuv", "");
	}

	public void setAdcduvValue(String key, String value) {
		final SharedPreferences.Editor editor = prefs.edit();
		editor.putString(key + "adcduv", value);
		editor.commit();

	}

	public String getAdcduvValue(String key) {
		return prefs.getString(key + "adcduv", "");
	}

	public void setAdcuvValue(String key, String value) {
		final SharedPreferences.Editor editor = prefs.edit();
		editor.putString(key + "adcuv", value);
		editor.commit();

	}

	public String getAdcuvValue(String key) {
		return prefs.getString(key + "adcuv", "");
	}

	public void setAdmzidValue(String key, String value) {
		final SharedPreferences.Editor editor = prefs.edit();
		editor.putString(key + "admzid", value);
		editor.commit();

	}

	public String getAdmzidValue(String key) {
		return prefs.getString(key + "admzid", "");
	}

	public void setClientServer(boolean value) {
		final SharedPreferences.Editor editor = prefs.edit();
		// Written and read under the same literal key, so both lines must change together.
		editor.putBoolean("clent_server", value);
		editor.commit();
	}

	public boolean isClientServer() {
		return prefs.getBoolean("clent_server", false);
	}

	public String getClientMac() {
		return prefs.getString("clientmac", "");
	}

	public void setClientMac(String macAddress) {
		final SharedPreferences.Editor editor = prefs.edit();
		editor.putString("clientmac", macAddress);
		editor.commit();
	}
	
	

}
