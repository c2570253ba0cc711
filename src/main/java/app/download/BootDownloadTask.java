/*
 * Runs one material copy on a worker thread, passing its fixed constructor arguments, including
 * the handler and taskId, straight to FileUtils.copyFile.
 */
package app.download;

import android.content.Context;
import android.os.Handler;

import ad.util.FileUtils;

/**
 * 物料拷贝线程
 */
public class BootDownloadTask implements Runnable {
	private String srcPath;
	private String savePath;
	private Handler handler;
	private Context context;
	private String saveDir;
	private String taskId;

	public BootDownloadTask(Context context, Handler handler, String srcPath,
			String savePath, String saveDir, String taskId) {
		this.context = context;
		this.handler = handler;
		this.srcPath = srcPath;
		this.savePath = savePath;
		this.taskId = taskId;
		this.saveDir = saveDir;
	}

	@Override
	public void run() {
		// This class posts nothing itself; the handler and taskId are only passed through.
		FileUtils.copyFile(context, srcPath, savePath, saveDir, handler, taskId);
	}
}
