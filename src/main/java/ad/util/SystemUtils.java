/*
 * Static helpers that read the package name, connectivity, display metrics and Wi-Fi MAC from
 * Android system services. getDisplayMetric picks width, height or density by numeric code, and
 * the dp/px conversions build on its density code.
 */
package ad.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

// 包名、网络、屏幕和mac等系统信息工具

public class SystemUtils {

    public static String getPackageName(Context context){
       // Returned unchanged when the package lookup throws NameNotFoundException.
       String     packageName = "get package name error.";//default
        try {
            PackageManager  pm = context.getPackageManager();
            PackageInfo pinfo = pm.getPackageInfo(context.getPackageName(),0);
            packageName = pinfo.packageName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        

        return packageName;
		
    }
    
    
    
	public static boolean isNetworkConnected(Context context) {
		if (context == null) {
			return false;
		}
		ConnectivityManager conMgr = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (conMgr == null) {
			return false;
		}
		NetworkInfo[] netInfos = conMgr.getAllNetworkInfo();
		if (netInfos != null) {
			// True only for a network that is both connected and available, which is stricter than
			// NetworkUtils.hasConnectedNetwork.
			for (int i = 0; i < netInfos.length; i++) {
				if (netInfos[i].isConnected()) {
					if (netInfos[i].isAvailable()) {
						return true;
					}
				}
			}
		}
		return false;
	}
	
	
	public static float getDisplayMetric(Context context, int type) {
		float result = 0;
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics metrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(metrics);
		// Codes other than 1010, 1020 and 1030 leave the result at 0.
		switch (type) {
		case 1010:
			result = metrics.widthPixels;
			break;
		case 1020:
			result = metrics.heightPixels;
			break;
		case 1030:
			result = metrics.density;
			break;

		}
		return result;

	}
	
	
	public static int dpToPx(Context context, float dpValue) {

		final float scale = getDisplayMetric(context, 1030);

		// Adding 0.5 before truncation rounds positive values; 3 dp at density 1.5 gives 4.5 + 0.5
		// = 5.
		return (int) (dpValue * scale + 0.5f);

	}

	public static int pxToDp(Context context, float pxValue) {
		final float scale = getDisplayMetric(context, 1030);
		// 100 px at density 1.5 gives 66.67 + 0.5, which truncates to 67.
		return (int) (pxValue / scale + 0.5f);
	}
	
	
	public static String getWifiMacAddress(Context context){
		String WIFIMACADDRESS = "000000000000";
		
		try {
			WifiManager wifiMan = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			WifiInfo wifiInfo = wifiMan==null ? null : wifiMan.getConnectionInfo();
			
			if( wifiInfo != null )
			{
				// Colons are stripped; an empty MAC, missing Wi-Fi info or an exception leaves the
				// twelve-digit zero default.
				WIFIMACADDRESS = TextUtils.isEmpty( wifiInfo.getMacAddress() ) ? "000000000000" : wifiInfo.getMacAddress().replace(":", "") ;
			}else{
				WIFIMACADDRESS = "000000000000";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return WIFIMACADDRESS;
		
	}
	
	
	
	
	
}
