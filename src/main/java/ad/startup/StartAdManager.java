/*
 * Manages startup splash ads through one shared instance that holds the Context given to
 * setConfig. It finds locally downloaded ad material folders, builds a user-agent string from
 * stored prefs and device data, creates SplashAdView objects and reports ad events through
 * AdManager. setConfig must run first: until it does, most methods return "", 0 or null, and
 * createStartAd reports an error to its listener. A static flag chooses between app-start material
 * and internal boot-ad material. The same flag also changes the storage base folder inside
 * FileUtils.getAdStorageDir.
 */
package ad.startup;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import ad.data.impl.AdDbManagerImpl;
import app.download.BootDownloadRunnable;
import app.ad.net.AdManager;
import app.result.AdConfig;
import app.result.DownloadItem;
import app.splash.AdListener;
import app.splash.SplashAdView;
import ad.util.AdLog;
import ad.util.FileUtils;
import ad.util.NetworkUtils;
import ad.util.PrefsHelper;
import ad.util.SystemUtils;
import crypto.CipherUtils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

//开机管理类
public class StartAdManager {
	/**
	 * Set only by setConfig; every null check in this class depends on it, and PrefsHelper is
	 * reached only through it.
	 */
	private Context context;
	private static StartAdManager instance = null; // 定义单例
	private static String TAG = "ExampleAD";
	

	private StartAdManager() {
		
	}

	/**
	 * Every caller gets the same object, so the context stored by setConfig is also seen by the
	 * getInstance() calls inside createStartAd.
	 */
	public static StartAdManager getInstance() {
		if (instance == null) {
			synchronized (StartAdManager.class) {
				if (instance == null) {
					instance = new StartAdManager();
				}
			}

		}
		return instance;
	}
	/**
	 * 开机广告物料的获取
	 */
	public String[] getAppStartAdFiles() {
		try {
			// 读取开机广告物料的位置
			AdLog.debug(TAG, "读取应用开屏广告物料的位置");
			// The storage base under this path also follows the static app-start flag, through
			// FileUtils.getAdStorageDir.
			String dirPath = buildAdDirPath(getAdPathKey(), context);

			AdLog.debug(TAG, "see the context=getAppStartAdPath-str=" + dirPath);

			String[] files = listStartAdFiles(dirPath);

			// A missing folder and an empty folder both end as null, which callers read as no
			// material.
			if (files != null && files.length > 0) {
				AdLog.debug(TAG, "see the context=getAppStartAdPath-files="
						+ files);
				return files;
			} else {
				return null;
			}
		} catch (Exception e) {
			AdLog.debug(TAG, e.toString());
		}

		return null;
	}

	/**
	 * Only enableAppStartAd writes this and it only sets true, so once on it stays on for the
	 * process; it picks the branch in getStartAdFiles and the base folder in FileUtils.
	 */
	private static boolean appStartAdEnabled = false;

	public static void enableAppStartAd() {
		appStartAdEnabled = true;
	}

	public static boolean isAppStartAdEnabled() {
		return appStartAdEnabled;
	}

	
	/**
	 * 获取第一条开机广告记录的md5
	 * 
	 * @param context
	 * @return
	 */
	public String getStartAdImage(Context context) {
		List<DownloadItem> items = null;
		String image = "";
		if (context == null)
			return image;
		try {
			items = AdDbManagerImpl.getInstance(context).getBootAds();
			// Only the first record is used; a null or empty list, or a null md5, gives "".
			if (items != null && items.size() > 0) {
				DownloadItem first = items.get(0);
				image = first.getMd5();
			}
			if (image != null) {
				return image;
			}
			return "";
		} catch (Exception e) {
			AdLog.debug(TAG, e.toString());
		}

		return image;
	}

	// context未设置时返回空串
	public String getAdPathKey() {
		if (context == null)
			return "";

		// Fixed key handed to buildAdDirPath as the type key for app-start material.
		return "I";
	}
	/**
	 * Builds <storage dir>/huan_ad/<type dir>. Unknown keys fall to OTHER_DIR. A null typeKey or a
	 * storage failure is caught and yields "".
	 */
	private String buildAdDirPath(String typeKey, Context context) {
		String dirPath = "";
		try {
			AdLog.debug(TAG, "see the context=getDir=" + context);
			dirPath = FileUtils.getAdStorageDir(context) + "/huan_ad/";
			AdLog.debug(TAG, "see the context=getDir-str=" + dirPath);

			if (typeKey.equals(BootDownloadRunnable.TYPE_IMAGE)) {
				dirPath += BootDownloadRunnable.IMAGE_DIR;
			} else if (typeKey.equals(BootDownloadRunnable.TYPE_AUDIO)) {
				dirPath += BootDownloadRunnable.AUDIO_DIR;
			} else if (typeKey.equals(BootDownloadRunnable.TYPE_VIDEO)) {
				dirPath += BootDownloadRunnable.VIDEO_DIR;
			} else {
				dirPath += BootDownloadRunnable.OTHER_DIR;
			}
		} catch (Exception e) {
			AdLog.debug(TAG, e.toString());
			dirPath = "";
		}

		return dirPath;
	}

	private String[] listStartAdFiles(String src) {
		String[] filenames = null;
		AdLog.debug(TAG, "see the getBootFileNames=src=" + src);
		try {
			// Entries are returned as absolute paths, subfolders included; a missing path, a
			// non-directory, an empty folder or an exception all give null.
			File dir = new File(src);
			if (dir.exists()) {
				AdLog.debug(TAG, "see the filenames=src==files.exists()=="
						+ dir.exists());
				if (dir.isDirectory()) {
					AdLog.debug(TAG,
							"see the getBootFileNames=is files length=="
									+ dir.listFiles().length);
					if (dir.listFiles().length > 0) {
						// The array is sized from one listFiles call and filled from another.
						filenames = new String[dir.listFiles().length];
						File[] flist = dir.listFiles();
						int i = 0;
						for (File f : flist) {
							filenames[i] = f.getAbsolutePath();
							AdLog.debug(TAG, "see the filenames=src==i=" + i
									+ "==" + filenames[i]);
							i++;
						}

					} else {
						return null;
					}
				}else{
					return null;
				}
			} else {
				return null;
			}
		} catch (Exception e) {
			AdLog.debug(TAG, e.toString());
			filenames = null;
		}

		return filenames;
	}

	/**
	 * 配置appid参数
	 * 
	 * @param appId
	 * @param appKey
	 * @param hid
	 * @param ctx
	 */
	public void setConfig(String appId, String appKey, String hid, Context ctx) {

		// Empty arguments are only logged; the method still stores every value and sets the
		// context.
		if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey)
				|| TextUtils.isEmpty(hid) || ctx == null) {
			AdLog.error("ExampleAd", "the Parameter or the context can not be empty ");
		}

		AdConfig.appId = appId;
		AdConfig.appKey = appKey;
		
		// appId and appKey are persisted under the brand and model keys and hid under did, where
		// buildUserAgent reads them back.
		PrefsHelper.getInstance(ctx).setBrand(appId);
		PrefsHelper.getInstance(ctx).setModel(appKey);
		
		AdConfig.channel = hid;
		
		PrefsHelper.getInstance(ctx).setDid(hid);

		this.context = ctx;
	}

	/**
	 * 创建开机广告视图，本地没有物料或倒计时为0时返回null
	 */
	public SplashAdView createStartAd(String placementId, String placementName,
			AdListener listener, String adType, String[] adFiles, boolean showSkipButton) {
		SplashAdView mSplashADView = null;
		// Without setConfig the listener gets onAdError and the method returns null.
		if (this.context == null) {
			listener.onAdError();
		} else {
			AdConfig.placementId = placementId;
			AdConfig.placementName = placementName;

			String ua = buildUserAgent(this.context);
			
			AdLog.error(TAG, " *******ua is ==="+ua);
			// Codes 1010 and 1020 select width and height pixels in SystemUtils.getDisplayMetric.
			int w = (int) SystemUtils.getDisplayMetric(this.context, 1010);
			int h = (int) SystemUtils.getDisplayMetric(this.context, 1020);

			mSplashADView = new SplashAdView(
					ua,
					placementId,
					placementName,
					AdConfig.appName,
					AdConfig.appVersion,
					AdConfig.packageName,
					"App",
                    "",
                    this.context, 
                    w, 
                    h, 
                    adType,
                    adFiles,
                    showSkipButton);
			try {
				// A remote load starts only when some network is CONNECTED; a failure is logged
				// and the view is kept.
				if (NetworkUtils.hasConnectedNetwork(this.context)) {
					mSplashADView.loadAd(ua,placementId, placementName,
	                        AdConfig.appName,
	                        AdConfig.appVersion,
	                        AdConfig.packageName,
	                        "App",
	                        "");
				
				}
			} catch (Exception e) {
				AdLog.debug(TAG, "see the density ====1.8=" + e.toString());
			}

			// 判断开机广告物料是否存在

			if(!hasAppStartAdMaterial()){
				AdLog.error(TAG, " *******see the hasAppStartADLocalmaterial is ==="+hasAppStartAdMaterial());
				return null;
			}

			 //获得App中设置的开机广告的倒计时时间

			AdLog.error(TAG, " *******see the ExampleAD.getInstance().getAppStartADTime() is ==="+StartAdManager.getInstance().getAppStartTime());
			// The countdown comes from prefs with default 5; a positive value keeps the view and
			// attaches a non-null listener, exactly 0 also deletes the material folder, and a
			// negative value returns null but keeps the files.
			if (StartAdManager.getInstance().getAppStartTime()>0) {
				if (listener != null) {
					mSplashADView.setAppStartADListener(listener);
				}
			} else {
				//删除广告物料
				AdLog.error(TAG, " *******see the delete 1.0==");
				if(StartAdManager.getInstance().getAppStartTime() == 0){
					AdLog.error(TAG, " *******see the delete 1.1==");
					//删除广告物料
					FileUtils.deleteRecursively(buildAdDirPath(getAdPathKey(), context));
				}                    
				return null;
                
			}
		}

		return mSplashADView;
	}
	

	/**
	 * 判断开机广物料是否存在
	 * */
	public boolean hasAppStartAdMaterial(){

		// getAppStartAdFiles runs twice, once for the log and once for the test; true means at
		// least one entry exists.
		AdLog.debug(TAG, "see the context=getDir-hasAppStartADLocalmaterial---str="+ getAppStartAdFiles());
		if(getAppStartAdFiles() == null) {

			return false;
		}else{
			return true;
		}
	}
	
	/**
	 * @param seconds 广告倒计时
	 */
	public StartAdManager setAppStartTime(int seconds){
		// Without a context the value is dropped; the instance is returned either way so calls can
		// chain.
		if (context != null) {
			PrefsHelper.getInstance(context).setAppStartTime(seconds);
		}
		return getInstance();
	}
	
	/**
	 * 获得倒计时时间
	 * */
	public int getAppStartTime(){

		// 0 when no context is set; otherwise the stored value, which defaults to 5.
		return context == null ? 0 : PrefsHelper.getInstance(context).getAppStartTime(); 
	}
	

	public StartAdManager setTestMode(boolean enabled){
		if (context == null) {
		
					// Returns null instead of the instance when no context is set.
					return null;
				} else {
					if(enabled){
						
						// Enabling replaces the global report address in AdConfig, and disabling
						// leaves it unchanged; the flag itself is persisted in both cases.
						AdConfig.REPORT_URL = "http://ads.example/a.gif";
						
					}
					PrefsHelper.getInstance(context).setClientServer(enabled);
		
			return getInstance();
	}
}

	/**
	 * 上报广告事件
	 * 
	 * @param key
	 * @param url
	 */
	public void reportEvent(String key, String url) {
		// Nothing is sent when offline or when context is null, since isNetworkConnected returns
		// false for null.
		if (SystemUtils.isNetworkConnected(context)) {
			String ua = buildUserAgent(this.context);
			
			AdManager mgr = AdManager.getInstance(this.context, ua);
			
			// url gains a fixed suffix and then the package, e.g. "x" is sent as
			// "x^$mz^d=15^r=<package>".
			url += "^$mz^d=15";
			String para = url + "^r="
					+ SystemUtils.getPackageName(this.context);
		
			mgr.reportExposure(para, key);
		}
	}

	/***
	 * 构建UA：包名#版本#、应用配置与屏幕尺寸、设备信息和加密后的mac
	 * 
	 * @return
	 */
	private String buildUserAgent(Context context) {
		// Both the argument and the field must be set, because the prefs lookups below go through
		// the field.
		if (context == null || this.context == null) {
			return "";
		}

		// With package "p", brand "a", model "k" and screen 1920*1080, the string starts
		// "p#3.0#a/k/p1.0.8_ADAP_p/chwebkit1.02/1920*1080", then "(dnum,token;did,huanid,token)"
		// and last "(encrypted mac,,)".
		StringBuilder builder = new StringBuilder();
		builder.append(SystemUtils.getPackageName(context));//
		builder.append("#");
		builder.append("3.0");
		builder.append("#");

		String packageName = SystemUtils.getPackageName(context);

		builder.append(PrefsHelper.getInstance(this.context).getBrand() + "/"
				+ PrefsHelper.getInstance(this.context).getModel() + "/"
				+ packageName + "1.0.8" + "_ADAP_" + packageName
				+ "/chwebkit1.02" + "/" + getScreenSize(context));

		builder.append("("
				+ PrefsHelper.getInstance(this.context).getDnum()
				+ ","
				+ PrefsHelper.getInstance(this.context).getToken()
				+ ";"
				+ PrefsHelper.getInstance(this.context).getDid()
				+ ","
				+ PrefsHelper.getInstance(this.context).getHuanId()
				+ ","
				+ PrefsHelper.getInstance(this.context)
						.getToken() + ")");

		// The MAC is looked up once and cached in prefs; later calls reuse the stored value.
		String mac = PrefsHelper.getInstance(context).getClientMac();
		if (TextUtils.isEmpty(mac)) {
			mac = getMacAddress();
			PrefsHelper.getInstance(context).setClientMac(mac);
		}
		// 加密后的mac
		try {
			// If encryption throws UnsupportedEncodingException, the MAC group is left out and the
			// rest is still returned.
			String macbase64 = CipherUtils.encrypt(mac, "REPLACE_WITH_KEY", 16);
			builder.append("(" + macbase64 + ",,)");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		AdLog.error(TAG, "dev ************the ua==" + builder.toString());

		return builder.toString();
	}

	public String getScreenSize(Context context) {
		// Builds "width*height" in pixels of the default display, for example "1280*720".
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
	
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		int sw = dm.widthPixels;
		int sh = dm.heightPixels;
		return String.valueOf(sw) + "*" + String.valueOf(sh);
	}

	// 获得本地开机广告资源地址
	public String[] getStartAdFiles(Context context) {
		// App-start mode lists the folder keyed by getAdPathKey; otherwise the md5 of the first
		// boot-ad record is the type key, so it lands in OTHER_DIR unless it equals one of the
		// type keys.
		if (StartAdManager.isAppStartAdEnabled()) {
			return getAppStartAdFiles();
		} else {
			try {
				AdLog.debug(TAG, "内部开机广告物料的位置");
				String dirPath = buildAdDirPath(getStartAdImage(context), context);
				String[] files = listStartAdFiles(dirPath);

				if (files != null && files.length > 0) {
					return files;
				} else {
					return null;
				}
			} catch (Exception e) {
				AdLog.debug(TAG, e.toString());
			}

			return null;
		}
	}

	/**
	 * 获取机顶盒的mac地址，先取eth0，取不到再取wifi
	 * 
	 * @return
	 */
	@SuppressLint("DefaultLocale")
	public String getMacAddress() {
		if (context == null) {
			return "";
		} else {

			// eth0 is tried first, and a null or empty result falls back to the Wi-Fi MAC.
			String mac = getHardwareAddress("eth0");
			if (mac == null || "".equals(mac)) {
				mac = SystemUtils.getWifiMacAddress(context);
			}

			// 没有获取mac
			if (mac == null) {
				mac = "fffffffffff0";
			}

			// Colons are removed and letters lowercased, so "AA:BB:CC:00:11:22" becomes
			// "aabbcc001122".
			mac = mac.replace(":", "").toLowerCase();
			return mac;
		}
	}

	private String getHardwareAddress(String interfaceName) {
		String hardWareAddress = "";
		try {
			List<NetworkInterface> interfaces = Collections
					.list(NetworkInterface.getNetworkInterfaces());
			for (NetworkInterface intf : interfaces) {
				// Only interfaces whose name matches case-insensitively are read; a null name
				// matches every interface, and the last match wins.
				if (interfaceName != null
						&& !intf.getName().equalsIgnoreCase(interfaceName))
					continue;

				byte[] addr = intf.getHardwareAddress();
		        // A matching interface without a hardware address ends the search with "".
		        if (addr == null)
		            return "";
		        StringBuilder buf = new StringBuilder();
		        for (byte b : addr) {
		            // Each byte becomes two uppercase hex digits and a colon, and the last colon
		            // is cut, so bytes 0x0A, 0xFF give "0A:FF".
		            buf.append(String.format("%02X:", b));
		        }
		        
		        if (buf.length() > 0) {
		            buf.deleteCharAt(buf.length() - 1);
		        }
		        hardWareAddress = buf.toString();
			}
		} catch (Exception e) {
			// 出错时返回已取得的值
		}
		
		return hardWareAddress;
	}
	
	
}
