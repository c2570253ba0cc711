/*
 * Counts boot-ad download tasks and, once every task has reported, promotes the downloaded files
 * and records them in the database. addTask bumps totalCount and runs the task on a three-thread
 * pool; each task posts 111 (done, with its taskId) or 112 (failed) to the shared static handler,
 * which counts replies. When the count reaches the total with no failure, the temp folder is moved
 * onto the target path and the ResultBean's items are saved under that taskId. getInstance,
 * setResultBean and setFileBaseName must run before tasks finish, since the handler reads the
 * context, bean and paths they set.
 */
package app.download;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import ad.data.impl.AdDbManagerImpl;
import ad.startup.StartAdManager;
import ad.util.AdLog;
import ad.util.FileUtils;
import app.result.AdItem;
import app.result.DownloadItem;
import app.result.ResultBean;
import app.result.ValueItem;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 开机广告下载管理类
 */
public class BootDownloadManager {
	private static Context context;
	private static BootDownloadManager instance;
	private static ExecutorService executor = Executors.newFixedThreadPool(3);
	public static int finishedCount = 0;
	public static int totalCount = 0;

	public static String tempPath = "";

	public static String targetPath = "";
	/**
	 * Bound to the looper of the thread that first loads this class, so all counter updates from
	 * messages happen on that one thread.
	 */
	public static Handler handler = new Handler(Looper.myLooper()) {
		@Override
		public void handleMessage(final Message msg) {
			switch (msg.what) {
			case 111:
				String taskId = (String) msg.obj;
				finishedCount = (finishedCount + 1);
				AdLog.debug(TAG, "see the receive ==thread_end_num=="
						+ finishedCount + "=thread_size=" + totalCount
						+ "=DownloadError=" + downloadError);
				// Example: three tasks added, replies 111, 111, 111; the third makes finishedCount
				// 3, equal to totalCount, so both reset to 0 and the batch is promoted.
				if (finishedCount == totalCount) {
					finishedCount = 0;
					totalCount = 0;
					if (!downloadError) {
						FileUtils.moveFile(tempPath, targetPath);
						AdLog.debug(TAG, "开机广告物料下载完成!!!");
						// The taskId of the last success becomes the location stored with every
						// database row.
						prepareDownloads(resultBean, taskId);
					} else {
						AdLog.debug(TAG, "开机广告物料未下载完成!!!");
					}
				}
				break;
			case 112:
				// One failure marks the whole batch, so the temp folder is not moved for it.
				downloadError = true;
				finishedCount = (finishedCount + 1);
				AdLog.debug(TAG, "see the receive ==thread_end_num=error="
						+ finishedCount + "=thread_size=" + totalCount
						+ "=DownloadError=" + downloadError);
				if (finishedCount == totalCount) {
					// Only a 112 that ends the batch clears the flag here; if a 111 ends it
					// instead, the flag stays set until addTask sees totalCount 0.
					downloadError = false;
					finishedCount = 0;
					totalCount = 0;
					AdLog.debug(TAG, "开机广告物料需要重新下载!!!");
				}

				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	public void setResultBean(ResultBean resultBean) {
		BootDownloadManager.resultBean = resultBean;
	}

	/**
	 * Needs the context set by getInstance; the temp path is the target path plus "_temp".
	 */
	public void setFileBaseName(final String fileBaseName) {
		BootDownloadManager.tempPath = FileUtils.getAdStorageDir(context)
				+ "/" + fileBaseName + "_temp";
		BootDownloadManager.targetPath = FileUtils.getAdStorageDir(context)
				+ "/" + fileBaseName;
	}

	private static boolean downloadError = false;
	private static String TAG = "BootDownloadManager";
	private static ResultBean resultBean;

	// **************************广告数据处理----保存数据库***********************************//
	private static boolean prepareDownloads(final ResultBean bean,
			final String key) {
		// When app-start ads are enabled it reports success without saving anything.
		if (StartAdManager.isAppStartAdEnabled()) {
			return true;
		} else if (bean != null) {
			final List<AdItem> resourceItems = bean
					.getContent();
			if (resourceItems != null && resourceItems.size() > 0) {
				final List<DownloadItem> downloadItems = new ArrayList<DownloadItem>();

				for (int i = 0; i < resourceItems.size(); i++) {
					DownloadItem downloadItem = new DownloadItem();
					downloadItem.setUrl(resourceItems.get(i).getUrl());
					downloadItem.setType(resourceItems.get(i).getType());
					downloadItem.setTags(joinValues(resourceItems.get(i).getTags()));
					downloadItem.setFileName(resourceItems.get(i).getUrl()
							.substring(resourceItems.get(i).getUrl().lastIndexOf('/') + 1));
					downloadItem.setMd5(resourceItems.get(i).getMd5());
					downloadItem.setPid(bean.getPid());
					downloadItem.setLocation(key);
					downloadItems.add(downloadItem);
				}
				// 将下载物料信息存入数据库
				return saveToDatabase(downloadItems);
			}
		}
		return false;
	}

	// 处理ValueItem集合
	private static String joinValues(List<ValueItem> valueItems) {
		// Example: values "a" and "b" give "a;b;"; a null or empty list gives an empty string.
		String tag = "";
		if (valueItems != null && valueItems.size() > 0) {
			for (int i = 0; i < valueItems.size(); i++) {
				tag += valueItems.get(i).getValue() + ";";
			}
		}
		return tag;
	}

	private static boolean saveToDatabase(final List<DownloadItem> downloadItems) {
		if (downloadItems != null) {
			// Clearing first makes the new list replace all stored boot ads rather than add to
			// them.
			AdDbManagerImpl.getInstance(context).clearBootAds();
			AdDbManagerImpl.getInstance(context).saveBootAds(downloadItems);
			AdLog.debug(TAG, "更新数据库数据 == ！" + TAG);
		}
		return true;
	}

	public static BootDownloadManager getInstance(Context context) {
		// The stored context is replaced on every call and is the one later used for paths and the
		// database.
		BootDownloadManager.context = context;
		if (instance == null) {
			instance = new BootDownloadManager();
		}
		return instance;
	}

	public void addTask(Runnable task, boolean isFirst) {
		if (task != null) {
			// isFirst discards any counts left from an earlier batch.
			if (isFirst) {
				totalCount = 0;
				finishedCount = 0;
				downloadError = false;
			}
			if (totalCount == 0) {
				// 重置 downloadError
				downloadError = false;
			}
			AdLog.debug(TAG, "see the add task===" + task + "==" + totalCount
					+ "=" + finishedCount + "=" + downloadError);
			// Counted before submit so the task's own reply is included in the total it is
			// compared against.
			totalCount++;
			AdLog.debug(TAG, "see the add task===" + task);
			executor.submit(task);
		}

	}
}
