package app.download;

import android.content.Context;
import android.os.Handler;

import ad.util.FileUtils;

/**
 * 物料拷贝线程
 */
public class BootDownloadTask implements Runnable {
	private String url;
	private String savePath;
	private Handler handler;
	private Context context;
	private String md5;
	private String adPid;

	public BootDownloadTask(Context context, Handler handler, String url,
			String savePath, String md5, String pid) {
		this.context = context;
		this.handler = handler;
		this.url = url;
		this.savePath = savePath;
		this.adPid = pid;
		this.md5 = md5;
	}

	@Override
	public void run() {
		FileUtils.copyFile(context, url, savePath, md5, handler, adPid);
	}
}
