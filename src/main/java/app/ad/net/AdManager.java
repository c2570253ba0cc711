/*
 * Fetches ad data over Volley, hands the parsed result to a callback, reports the tracking URLs it
 * carries and stages the ad's material files in local storage. requestAd builds the query. A body
 * without "error:" goes to parseAdResponse, which reports the first item's URLs and then calls
 * downloadAds. That path inspects the ad storage directory and, through downloadMaterials, either
 * records the items in the database or queues tasks on BootDownloadManager. The single instance is
 * also the AdCookieStore for every request it sends, so cookies the server sets are split by name,
 * stored per key in PrefsHelper and sent back on later requests with the same key.
 */
package app.ad.net;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;

import app.result.AdConfig;
import app.result.AdItem;
import app.result.DownloadItem;
import app.result.ResultBean;
import app.result.ValueItem;
import app.download.BootDownloadInfo;
import app.download.BootDownloadManager;
import app.download.BootDownloadRunnable;
import app.download.BootDownloadTask;
import ad.data.impl.AdDbManagerImpl;
import ad.startup.StartAdManager;
import ad.util.AdLog;
import ad.util.FileUtils;
import ad.util.PrefsHelper;
import ad.util.SystemUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class AdManager implements AdCookieStore {
	private static final String TAG = AdManager.class.getSimpleName();

	private Context context;
	private SharedPreferences cookiePrefs;
	private SharedPreferences.Editor cookieEditor;
	/**
	 * Default WebView user agent, read once in the constructor; getUserAgent appends agentSuffix
	 * to it.
	 */
	private String userAgent;
	private RequestQueue requestQueue;
	private String agentSuffix;

	//default value
	private static int screenWidth = 0;
	private static int screenHeight = 0;
	private static int defaultDensity = 24;

	private static AdManager instance = null;

	/**
	 * Lazily creates the single instance. Only the first call's context and agentSuffix are used,
	 * and later arguments are ignored. Because the method is synchronized, two concurrent first
	 * calls cannot build two instances.
	 */
	public static synchronized AdManager getInstance(Context context, String agentSuffix) {
		if (instance == null) {
			instance = new AdManager(context, agentSuffix);
		}
		return instance;
	}

	/**
	 * Runs once. It builds the Volley queue, records the display size in the static fields and
	 * creates a WebView only to read the platform's default user agent string.
	 */
	private AdManager(Context context, String agentSuffix) {
		this.context = context;
		this.agentSuffix = agentSuffix;

		if (requestQueue == null) {
			requestQueue = Volley.newRequestQueue(context);
		}

		cookiePrefs = context.getSharedPreferences("AdsCookies", Context.MODE_PRIVATE);
		cookieEditor = cookiePrefs.edit();

		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		screenWidth = metrics.widthPixels;
		screenHeight = metrics.heightPixels;

		WebView view = new WebView(context);
		WebSettings settings = view.getSettings();

		userAgent = settings.getUserAgentString();
	}

	/**
	 * Sends one GET ad request whose cookies are stored and looked up under key. After "?ao=1" the
	 * fields are joined with '^' rather than '&', together with fixed version and model values and
	 * the screen size from SystemUtils. Values are appended as given, with no URL encoding.
	 */
	public void requestAd(final String key, final String app, final String name,
	                      final String c2, final String type, final String liveness,
	                      final AdCallback callback) {
		int tempWidth;
		int tempHeight;

		tempWidth = (int) SystemUtils.getDisplayMetric(context, 1010);
		tempHeight = (int) SystemUtils.getDisplayMetric(context, 1020);
		String baseUrl = AdConfig.getBaseUrl(context);
		String url_ = baseUrl + "?ao=1" +
				"^l=" + key +
				"^app=" + app +
				"^c1=" + name +
				"^c2=" + c2 +
				"^ct=" + type +
				"^fr=" + 0 +
				"^adt=" + liveness +
				"^ver=3.0.0" +
				"^w=" + tempWidth +
				"^h=" + tempHeight +
				"^mn=" + "V_29";
		AdLog.info(TAG, "see the add get url-->" + url_);

		CookieRequest add_req = new CookieRequest(Request.Method.GET, url_,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						AdLog.info(TAG, "请求成功->" + response);
						// A body containing "error:" anywhere is treated as a refusal. The
						// start-time mark is reset to 0 when start ads are enabled, and the raw
						// body goes to onSuccess, so no ad data, reporting or downloads follow.
						if (response.contains("error:")) {
							if (StartAdManager.isAppStartAdEnabled()) {
								AdLog.info(TAG, "设置清除物料标记->");
								StartAdManager.getInstance().setAppStartTime(0);
							}
							callback.onSuccess(response);
						} else {
							AdManager.this.parseAdResponse(response, key, callback);
						}
					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				AdLog.error(TAG, "请求错误-->" + error.getMessage());
				callback.onSuccess(error.getMessage());
			}
		}, 0, context, key);

		// Set before the request is queued. Without a store, CookieRequest sends its default
		// headers and stores no cookies.
		add_req.setCookieStore(this);
		requestQueue.add(add_req);
	}

	/**
	 * Delivers the parsed ResultBean through onAdData first. Only after that, and only when it has
	 * content, does it set the start time, report tracking URLs and start downloads. An exception
	 * at any point stops the remaining steps.
	 */
	private void parseAdResponse(String msg, String key, AdCallback callback) {
		try {
			if(TextUtils.isEmpty(msg) || !msg.contains("error:")) {
				// The "class" and "package" keys become "class1" and "package1", since both are
				// reserved words in Java and cannot be bean property names. An empty ldp string
				// becomes an empty object. The ldp match is literal, so it applies only when
				// exactly one space follows the colon.
				String newMsg = msg.replace("\"class\"", "\"class1\"")
						.replace("\"package\"", "\"package1\"")
						.replace("\"ldp\": \"\"", "\"ldp\": {}");
				AdLog.info(TAG, "newMsg: " + newMsg);
				JSONObject jsonObject = JSON.parseObject(newMsg).getJSONObject("ad");
				ResultBean adBean = JSON.toJavaObject(jsonObject, ResultBean.class);

				// 处理数据
                callback.onAdData(adBean);

				// Apart from downloadAds, which handles every item, everything below uses only the
				// first content item.
				if (adBean.getContent() != null && adBean.getContent().size() > 0) {
					if (StartAdManager.isAppStartAdEnabled()) {
						try {
							if (adBean.getContent().get(0) != null) {
								AdItem adItem = adBean.getContent().get(0);
								// Negative priorities leave the start time unchanged: priority 3
								// sets it to 3, while -1 is skipped. Failures in this block are
								// swallowed so they cannot stop reporting or downloading.
								if (adItem.getPriority() >= 0) {
									StartAdManager.getInstance().setAppStartTime(adItem.getPriority());
								}
							}
						} catch (Exception e) {
							//nothing
						}
					}
					// 曝光
                    String url = adBean.getContent().get(0).getClickUrl();
					AdLog.info(TAG, "Acme曝光地址->" + url);

					// The first item's click URL is reported as an event under the request key,
					// unless it is empty.
					if (!TextUtils.isEmpty(url)) {
						StartAdManager.getInstance().reportEvent(key, url);
					}

					if (adBean.getContent().get(0).getValues() != null) {
                        List<ValueItem> aimUrls = adBean.getContent().get(0).getValues();
                        if (aimUrls.size() > 0) {
                            // Each tracking value is reported separately; null entries and empty
                            // strings are skipped.
                            for (ValueItem vi : aimUrls) {
                                if (vi != null && !vi.getValue().equals("")) {
									StartAdManager.getInstance().reportEvent(key, vi.getValue());
                                }
                            }
                        }
                    }

					AdLog.error(TAG, "进入下载 1.0->");
					// 下载
					downloadAds(adBean, key);
				}
			}
		} catch (Exception e) {
			// Exceptions from onAdData or from reporting also land here and reach onError.
			AdLog.error(TAG,"JSON字符串解析出错->" + e.getMessage());
            callback.onError(e.getMessage());
			e.printStackTrace();
		}
	}

	/**
	 * 将广告素材信息保存到数据库
	 */
	private boolean saveAds(final ResultBean bean, String key) {
		// With start ads enabled this returns true and writes nothing. Otherwise every content
		// item becomes a DownloadItem and replaces the stored boot ad rows. A null bean or empty
		// content saves nothing and returns false.
		boolean saved = false;

		if (StartAdManager.isAppStartAdEnabled()) {
			saved = true;
		} else {
			// 根据bean 获得内容 分析下载的文件名称
			if (bean != null) {
				List<AdItem> contents = bean.getContent();
				if (contents != null && contents.size() > 0) {
					List<DownloadItem> downloadItems = new ArrayList<DownloadItem>();
					for (int i = 0; i < contents.size(); i++) {
						DownloadItem downloadItem = new DownloadItem();
						downloadItem.setUrl(contents.get(i).getUrl());
						downloadItem.setType(contents.get(i).getClickUrl());
						downloadItem.setTags(joinNames(contents.get(i).getValues()));
						String url = contents.get(i).getUrl();
						// The file name is the text after the last '/', so "a/b/c.png" gives
						// "c.png". A URL with no '/' is used whole, because lastIndexOf returns -1
						// and substring starts at 0.
						String fileName = url.substring(url.lastIndexOf('/') + 1);
						downloadItem.setFileName(fileName);

						downloadItem.setMd5(contents.get(i).getMd5());
						downloadItem.setPid(bean.getPid());
						downloadItem.setLocation(key);
						downloadItems.add(downloadItem);
					}
					saved = saveToDatabase(downloadItems);
				}
			}
		}

		return saved;
	}

	private boolean saveToDatabase(List<DownloadItem> downloadItems) {
		boolean isTrue = true;
		
		if(downloadItems != null) {
			// Clearing before saving leaves the table holding only this response's items. The
			// method returns true whenever it runs, including for a null list, which leaves the
			// table untouched.
			AdDbManagerImpl.getInstance(context).clearBootAds();
			AdDbManagerImpl.getInstance(context).saveBootAds(downloadItems);
			AdLog.debug(TAG, "更新数据库数据 == ！" + TAG);
		}
		
		return isTrue;
	}

	/**
	 * Puts ';' after every value: values "a" and "b" give "a;b;". A null or empty list gives "".
	 */
	private String joinNames(List<ValueItem> values) {
		String joined = "";
		if (values != null && values.size() > 0) {
			for (int j = 0; j < values.size(); j++) {
				joined = joined + values.get(j).getValue() + ";";
			}
		}
		return joined;
	}

	/**
	 * 下载广告
	 */
	private void downloadAds(final ResultBean bean, String key) {
		// 首先 根据bean检查文件是否已经存在且最新 如果不是 则删除目录下所有文件

		// 根据bean 获得内容 分析下载的文件名称
		if (bean != null) {
			List<AdItem> contents = bean.getContent();
			if (contents != null && contents.size() > 0) {
				// Called for its effect on the storage directory: it deletes every entry when
				// there are more than two, or else one _temp entry. The returned name is not used
				// here.
				findDownloadedFileName(FileUtils.getAdStorageDir(context));
				List<BootDownloadInfo> bootDownloadInfos = new ArrayList<BootDownloadInfo>();
				int len = contents.size();
				for (int i = 0; i < len; i++) {
					AdLog.debug(TAG, "进入下载 see the download=ad=" + contents.get(i).getUrl());
					AdLog.debug(TAG, "进入下载 1.5->");
					BootDownloadInfo bootDownloadInfo = new BootDownloadInfo();
					AdItem ad = contents.get(i);
					bootDownloadInfo.setDownloadUrl(ad.getUrl());
					// The item's md5 is stored as the download type, and buildFilePath later reads
					// getDownloadType to pick the subdirectory.
					bootDownloadInfo.setDownloadType(ad.getMd5());
					bootDownloadInfo.setAdMd5(ad.getAdMd5());
					bootDownloadInfo.setDownloadUrlNoop(bean.getPid());
					bootDownloadInfos.add(bootDownloadInfo);
				}
	
				// This is a pre-check only; downloadMaterials tests each file's existence again
				// itself.
				if (needsDownload(bootDownloadInfos)) {
					downloadMaterials(bootDownloadInfos, bean, key);
				}
			}
		}
	}

	/**
	 * Returns true when the storage directory has no entry outside a _temp name, or when any
	 * item's expected file is missing. An empty or null list returns false.
	 */
	private boolean needsDownload(List<BootDownloadInfo> bootDownloadInfos) {
		boolean isUpdateNeeded = false;

		if (null != bootDownloadInfos && bootDownloadInfos.size() > 0) {
			String firstFileName = findFirstFileName(FileUtils.getAdStorageDir(context));
			if (firstFileName.equals("")) {
				return true;
			}else {
				for(int i=0; i<bootDownloadInfos.size(); i++) {
					boolean isExist = isFileExist(bootDownloadInfos.get(i));//判断是否存在
					
					if(!isExist) {
						return true;
					}
				}
			}
		}

		return isUpdateNeeded;
	}

	/**
	 * Expects at most one finished directory plus one _temp directory. With more than two entries,
	 * all are deleted and "" is returned. Otherwise the first _temp entry is deleted and the name
	 * of the single remaining entry is returned. For example, [p1, p1_temp] deletes p1_temp and
	 * returns "p1", while [p1, p2] returns "" and deletes nothing.
	 */
	private String findDownloadedFileName(String realFileDirectory) {
		List<String> dirNames = new ArrayList<String>();
		File file = new File(realFileDirectory);
		if (!file.exists()) {
			return "";
		}
		if (!file.isDirectory()) {
			return "";
		}

		if (file.listFiles() != null && file.listFiles().length > 0) {
			for (File f : file.listFiles()) {
				dirNames.add(f.getAbsolutePath());
			}
		} else {
			return "";// 没有匹配项目
		}

		// 如果目录下文件个数大于2个 清空目录 返回
		int len = dirNames.size();
		if (len > 2) {
			for (int i = 0; i < len; i++) {
				FileUtils.deleteRecursively(dirNames.get(i));// 清除冗余文件；
			}

			return "";// 文件数量太多了 与预期不同 清空目录
		} else { // 如果有一个下载完了
			for (int j = 0; j < len; j++) {
				String item = dirNames.get(j);
				if (item.endsWith("_temp")) {
					FileUtils.deleteRecursively(dirNames.get(j));
					// Breaking right after removal by index means no entry is skipped by the
					// shift, and only the first _temp entry is removed.
					dirNames.remove(j);
					break;
				}
			}

			// 没有匹配项目
			if ((dirNames.size() == 0) || dirNames.size() != 1) {
				return "";
			}
			// 返回已经下载好的目录名称
			return dirNames.get(0).substring(dirNames.get(0).lastIndexOf('/') + 1);
		}
	}

	/**
	 * Returns the name of the first entry that is not a _temp directory, in whatever order
	 * listFiles yields, which the platform does not guarantee. Returns "" when there is no such
	 * entry or the directory is absent or empty.
	 */
	private String findFirstFileName(String realFileDirectory) {
		List<String> dirNames = new ArrayList<String>();
		File file = new File(realFileDirectory);
		if (!file.exists()) {
			return "";
		}

		if (!file.isDirectory()) {
			return "";
		}

		if (file.listFiles() != null && file.listFiles().length > 0) {
			for (File f : file.listFiles()) {
				dirNames.add(f.getName());
			}
		} else {
			return "";// 没有匹配项目
		}

		// 如果有一个下载完了 返回下载完了的那个文件目录名称
		int len = dirNames.size();

		for (int i = 0; i < len; i++) {
			String item = dirNames.get(i);
			if (!item.endsWith("_temp")) {
				return dirNames.get(i);
			}
		}

		// 没有匹配项目
		return "";
	}

	/**
	 * 验证文件是否存在
     */
	private boolean isFileExist(BootDownloadInfo info) {
		boolean exists = false;
		// Checks only the non-temp material directory, so a file that exists only under the _temp
		// directory counts as missing.
		String filePath = buildFilePath(info, false) + "/" + info.getName();
		File file = new File(filePath);
		exists = file.exists();
		AdLog.debug(TAG, "see the file name==" + filePath + "=the file is exist=" + exists);
		return exists;
	}

	/**
	 * Builds storageDir/pid/ or storageDir/pid_temp/, then appends the subdirectory for the
	 * download type. Any type other than the image, audio and video constants goes to OTHER_DIR.
	 */
	private String buildFilePath(BootDownloadInfo info, boolean isTemp) {
		String dirPath = "";

		if (isTemp) {
			dirPath = FileUtils.getAdStorageDir(context) + "/" + info.getAdPid() + "_temp" + "/";
		} else {
			dirPath = FileUtils.getAdStorageDir(context) + "/" + info.getAdPid() + "/";
		}

		if (info.getDownloadType().equals(BootDownloadRunnable.TYPE_IMAGE)) {
			dirPath += BootDownloadRunnable.IMAGE_DIR;
		} else if (info.getDownloadType().equals(BootDownloadRunnable.TYPE_AUDIO)) {
			dirPath += BootDownloadRunnable.AUDIO_DIR;
		} else if (info.getDownloadType().equals(BootDownloadRunnable.TYPE_VIDEO)) {
			dirPath += BootDownloadRunnable.VIDEO_DIR;
		} else {
			dirPath += BootDownloadRunnable.OTHER_DIR;
		}

		return dirPath;
	}

	/**
	 * 下载素材文件
	 * @param bootDownloadInfos 下载信息集合
	 */
	private void downloadMaterials(List<BootDownloadInfo> bootDownloadInfos, final ResultBean bean, String key) {
		if (null != bootDownloadInfos && bootDownloadInfos.size() > 0) {
			// The bean is handed to BootDownloadManager before any task below is queued.
			BootDownloadManager.getInstance(context).setResultBean(bean);

			boolean is_need_download = false;
			for(int i=0; i<bootDownloadInfos.size(); i++) {
				boolean isExist = isFileExist(bootDownloadInfos.get(i));//判断是否存在

				if(!isExist) {
					is_need_download = true;
					break;
				}
			}

			// Downloading is skipped only when every file exists and StartAdManager's start-ad
			// file count equals the item count. In that case the items are only recorded through
			// saveAds.
			if (!is_need_download && StartAdManager.getInstance().getStartAdFiles(context) != null &&
					StartAdManager.getInstance().getStartAdFiles(context).length == bootDownloadInfos.size()) {
				AdLog.debug(TAG, "广告物料不需要更新下载!");
				saveAds(bean, key);
			} else {
				AdLog.debug(TAG, "物料更新中!");
				for (int i = 0; i < bootDownloadInfos.size(); i++) {
					boolean isFirst = false;
					if (i == 0) {
						isFirst = true;
					}

					boolean isExist = isFileExist(bootDownloadInfos.get(i));// 判断是否存在
					// An existing file is not fetched again. Instead a task is queued with its
					// committed path as source and the matching path under the pid_temp directory
					// as destination. Missing files get a download task, and index 0 alone is
					// queued as first.
					if (isExist) {
						// 文件存在
						downloadFile(
								buildFilePath(bootDownloadInfos.get(i), false) + "/" + bootDownloadInfos.get(i).getName(),
								buildFilePath(bootDownloadInfos.get(i), true) + "/" + bootDownloadInfos.get(i).getName(),
								bootDownloadInfos.get(i).getAdPid(), 
								buildFilePath(bootDownloadInfos.get(i), true), 
								isFirst,
								key);
					} else {
						// 文件不存在 开始下载
						AdLog.debug(TAG, "广告物料需要下载! cookiekey==" + key);
						downloadBootAd(bootDownloadInfos.get(i), isFirst, key);
					}
				}
			}
		}
	}

	/**
	 * 将开机广告素材的下载任务加入队列
	 */
	private void downloadBootAd(BootDownloadInfo bootDownloadInfo, boolean isFirst, String key) {
		// Sets the file base name to the item's pid before queueing, as downloadFile does. A null
		// info is only logged.
		if (null != bootDownloadInfo) {
			AdLog.debug(TAG, "acmeads downLoadBootAD bootDownloadInfo:" + bootDownloadInfo.toString());
			
			BootDownloadRunnable task = new BootDownloadRunnable(context, bootDownloadInfo,
					BootDownloadManager.handler, key);
			// 设置文件基名称
			BootDownloadManager.getInstance(context).setFileBaseName(bootDownloadInfo.getAdPid());
			// 开始加入到队列执行
			BootDownloadManager.getInstance(context).addTask(task, isFirst);
		} else {
			AdLog.debug(TAG, "acmeads downLoadBootAD bootDownloadInfo is null");
		}
	}
	

	/**
	 * 下载文件
	 * @param saveFilePath 保存文件全路径（保存在临时文件）
	 */
	private void downloadFile(String srcPath, String saveFilePath, String fileBaseName, String saveDir,
			boolean isFirst, String key) {

		BootDownloadTask task = new BootDownloadTask(context, BootDownloadManager.handler, srcPath, saveFilePath,
				saveDir, key);
		// 设置文件基名称
		BootDownloadManager.getInstance(context).setFileBaseName(fileBaseName);
		// 开始加入到队列执行
		BootDownloadManager.getInstance(context).addTask(task, isFirst);
	}

	/**
	 * Fires a GET to url as request type 1, with the cookies stored under key. An empty key drops
	 * the report without any request. Responses and errors are only logged.
	 */
	public void reportExposure(String url, String key) {
		if(TextUtils.isEmpty(key)) {
			AdLog.debug(TAG, "exposuer error because key is null");
			return;
		}
		
		AdLog.debug(TAG, "&&&&&&&&&&&&Tthe exposuer url===" + url);
		CookieRequest req = new CookieRequest(Request.Method.GET, url,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						AdLog.info(TAG, "曝光请求成功->" + response);
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						AdLog.error(TAG, "曝光请求错误-->" + error.toString());
					}
				}, 1, context, key);
		req.setCookieStore(this);
		requestQueue.add(req);
	}

	@Override
	public void setCookies(String key, String cookies) {
		// Splits the Set-Cookie string on "GMT", the end of each expiry date, and each piece gets
		// the suffix back before it is stored. For example, "cf=1;e=X GMTsuv=2;e=Y GMT" gives
		// "cf=1;e=X GMT" and "suv=2;e=Y GMT", stored under cf and suv; split drops the trailing
		// empty piece. Empty or null input stores nothing.
		if(!TextUtils.isEmpty(cookies)) {
			String[] values = cookies.split("GMT");
			if(values != null && values.length > 0) {
				for (String value : values) {
					dispatchCookie(key, value);
				}
			}
		}
	}

	/**
	 * Chooses the PrefsHelper slot by prefix. A piece matching no prefix, such as text after the
	 * last GMT, is dropped.
	 */
	private void dispatchCookie(String key, String value) {
		value = value + "GMT";
		if(value.startsWith("cf")) {
			PrefsHelper.getInstance(context).setAdcfValue(key, value);
		} else if(value.startsWith("sdf")) {
			PrefsHelper.getInstance(context).setAdsdfValue(key, value);
		} else if(value.startsWith("puv")) {
			PrefsHelper.getInstance(context).setAdpuvValue(key, value);
		} else if(value.startsWith("suv")) {
            PrefsHelper.getInstance(context).setAdsuvValue(key, value);
        } else if(value.startsWith("cduv")) {
            PrefsHelper.getInstance(context).setAdcduvValue(key, value);
		} else if(value.startsWith("cuv")) {
            PrefsHelper.getInstance(context).setAdcuvValue(key, value);
		} else if(value.startsWith("mzid")) {
			PrefsHelper.getInstance(context).setAdmzidValue(key, value);
		}
	}

	@Override
	public String getCookies(String key) {
		return collectCookies(key);
	}

	/**
	 * Concatenates the seven stored values in a fixed order with no separator. Each value stored
	 * by dispatchCookie already ends in "GMT".
	 */
	private String collectCookies(String key) {
		StringBuilder builder = new StringBuilder();

		builder.append(PrefsHelper.getInstance(context).getAdcfValue(key));
		builder.append(PrefsHelper.getInstance(context).getAdsdfValue(key));
		builder.append(PrefsHelper.getInstance(context).getAdpuvValue(key));
		builder.append(PrefsHelper.getInstance(context).getAdsuvValue(key));
		builder.append(PrefsHelper.getInstance(context).getAdcduvValue(key));
		builder.append(PrefsHelper.getInstance(context).getAdcuvValue(key));
		builder.append(PrefsHelper.getInstance(context).getAdmzidValue(key));

		return builder.toString();
	}

	@Override
	public String getUserAgent() {
		// The suffix is appended directly with no space, so any separator must be part of
		// agentSuffix. A null suffix appends the text "null".
		StringBuilder builder = new StringBuilder();

		builder.append(this.userAgent);
		builder.append(this.agentSuffix);

		AdLog.debug(TAG, "userAgent : " + builder);
		return builder.toString();
	}
}
