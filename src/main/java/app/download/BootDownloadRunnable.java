/*
 * Downloads one boot-ad material over HTTP into a per-type subfolder of the ad slot's temp folder,
 * then reports to the handler. run opens the connection, builds the folder with buildTempDir,
 * creates it and sets filePath in prepareOutputPath, checks the file stays inside that folder, and
 * copies the stream in 1 KB chunks. It posts message 111 carrying taskId when the stream ends, or
 * 112 on any exception; BootDownloadManager counts these replies to decide when a batch is
 * complete.
 */
package app.download;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import ad.util.AdLog;
import ad.util.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * 开机广告下载逻辑处理类
 */
public class BootDownloadRunnable implements Runnable {

	private Handler handler;
	private BootDownloadInfo info;
	private Context context;
	private String taskId;

	/**
	 * Kept as fields so the finally block can close whatever was opened before a failure.
	 */
	private FileOutputStream fos = null;
	private InputStream inputStream = null;
	private String filePath;
	private String TAG = "BootDownloadRunnable";

	public static String TYPE_IMAGE = "I";
	public static String TYPE_VIDEO= "V";
	public static String TYPE_AUDIO = "A";
	public static String VIDEO_DIR = "ad_video";
	public static String IMAGE_DIR = "ad_image";
	public static String AUDIO_DIR = "ad_sound";
	public static String OTHER_DIR = "ad_other";

	public BootDownloadRunnable(Context context, BootDownloadInfo info,
			Handler handler, String taskId) {
		// info and context are kept only when both are given; otherwise both stay null.
		if (context != null && info != null) {
			this.info = info;
			this.context = context;
		}
		if (handler != null) {
			this.handler = handler;
		}
		this.taskId = taskId;
	}
	
	@Override
	public void run() {
		AdLog.debug(
				TAG,
				"see the down load start==" + info.getDownloadUrl() );
		try {
			URL url = new URL(info.getDownloadUrl());
			// 通过url连接下载文件并输出到本地文件
			AdLog.debug(TAG, "开机广告下载中");
			AdLog.debug(TAG,
					"see the down load =ing=" + info.getDownloadUrl());
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			// 不接受gzip压缩，直接通过输入流获取文件
			conn.setRequestProperty("Accept-Encoding", "identity");
			conn.connect();
			// 获取文件的大小
			int filesize = conn.getContentLength();
			// 保存到临时文件夹
			AdLog.debug(TAG, "see the download file length:" + filesize);
			// The code is only logged; for error statuses HttpURLConnection's getInputStream
			// throws, which leads to message 112.
			int ResponseCode = conn.getResponseCode();
			// 记录返回码
			AdLog.debug(TAG, "see the download file ResponseCode():"
					+ ResponseCode);
			inputStream = conn.getInputStream();
			// (每个下载的文件都放到对应的temp文件夹,汇总后一起重命名到pid文件夹)
			String tempDir = buildTempDir();
			prepareOutputPath(tempDir);

			AdLog.debug(TAG, "see the download file address:" + filePath);
			File file = new File(filePath);
			// Rejects names that resolve outside the temp folder, such as an extension taken from
			// the URL that contains "../".
			if (!isInsideDir(new File(tempDir), file)) {
				throw new IOException("invalid file name: " + info.getName());
			}

			fos = new FileOutputStream(file);
			// 保存文件
			byte[] buf = new byte[1024];
			int total = 0;
			while (true) {
				// 从输入流中获取字节数据
				int numread = inputStream.read(buf);
				total += numread;
				AdLog.debug(TAG, "see the download file numread:" + numread);
				// read returns -1 at end of stream, so this is the normal completion path and the
				// only place 111 is sent.
				if (numread <= 0) {
					// 文件下载完毕
					AdLog.debug(TAG, "see the down finish ==" + numread);
					Message msg = handler.obtainMessage();
					msg.what = 111;
					msg.obj = taskId;
					handler.sendMessage(msg);
					break;
				}
				fos.write(buf, 0, numread);
			}
		} catch (MalformedURLException e) {
			AdLog.debug(TAG, "see the error send =1=" + e.toString());
			// Failure replies carry no taskId.
			handler.sendEmptyMessage(112);
			e.printStackTrace();
		} catch (Exception e) {
			AdLog.debug(TAG, "see the error send =2=" + e.toString());
			handler.sendEmptyMessage(112);
			e.printStackTrace();
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Canonical paths resolve ".." and links; the trailing separator stops "/d/ad_image2/f" from
	 * passing as inside "/d/ad_image".
	 */
	private static boolean isInsideDir(File dir, File file) throws IOException {
		String dirPath = dir.getCanonicalPath();
		String filePath = file.getCanonicalPath();
		return filePath.startsWith(dirPath + File.separator);
	}

	// 构建物料临时存储目录路径
	private String buildTempDir() {
		// Example: slot "huan_ad" and type "V" give "<ad storage>/huan_ad_temp/ad_video"; unknown
		// types go to ad_other.
		String baseDir = FileUtils.getAdStorageDir(context) + "/"
				+ info.getAdPid() + "_temp/";
		if (info.getDownloadType().equals(TYPE_IMAGE)) {
			baseDir += IMAGE_DIR;
			return baseDir;
		}
		if (info.getDownloadType().equals(TYPE_AUDIO)) {
			baseDir += AUDIO_DIR;
			return baseDir;
		}
		if (info.getDownloadType().equals(TYPE_VIDEO)) {
			baseDir += VIDEO_DIR;
			return baseDir;
		}
		baseDir += OTHER_DIR;
		return baseDir;
	}

	/**
	 * Creates the folder if missing, then sets filePath to it plus the MD5-based name from
	 * BootDownloadInfo.getName; a null baseDir leaves filePath unset.
	 */
	public void prepareOutputPath(String baseDir) {
		if (baseDir != null) {
			File file = new File(baseDir);
			if (!file.exists()) {
				file.mkdirs();
			}
			FileUtils.runChmod("777", baseDir);
			filePath = baseDir + "/" + info.getName();
		}
	}
}
