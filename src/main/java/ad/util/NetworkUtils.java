/*
 * Returns true when any network reported by ConnectivityManager is in the CONNECTED state, and
 * false when the service or its network list is missing or empty.
 */
package ad.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {

	 public static boolean hasConnectedNetwork(Context c) {
	        ConnectivityManager cm = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
	        if (cm == null) {
	            return false;
	        }
	        NetworkInfo[] infos = cm.getAllNetworkInfo();
	        if (infos == null || infos.length == 0) {
	            return false;
	        }
	
	        for (int i = 0, length = infos.length; i < length; i++) {
	            if (NetworkInfo.State.CONNECTED == infos[i].getState()) {
	                return true;
	            }
	        }
	
	        return false;
	
	    }
	
}
