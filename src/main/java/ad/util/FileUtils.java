/*
 * File helpers for ad material: moving, recursive deletion and copying files, choosing the storage
 * base folder and setting permissions through a chmod process. getAdStorageDir reads
 * StartAdManager's static flag, so app-start and internal material live in separate folder trees.
 * copyFile reports its outcome through the given Handler instead of a return value.
 */
package ad.util;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import ad.startup.StartAdManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

public class FileUtils {

	private static String TAG = "FileUtils";
	private static String DOWNLOAD_DIR = "/ad_download";
	private static String START_DOWNLOAD_DIR = "/ad_start_download";

	/**
	 * deleteRecursively removes only directories, so an existing plain file at dest is left for
	 * renameTo; the result is renameTo's result.
	 */
	public static boolean moveFile(String src, String dest) {
		File file = new File(src);
		File newFile = new File(dest);
		if (newFile.exists()) {
			deleteRecursively(dest);

		}
		return file.renameTo(new File(dest));

	}

	/**
	 * Only regular files are deleted; a directory or a missing path gives false.
	 */
	private static boolean deleteFile(String path) {
		File file = new File(path);
		if (file.isFile() && file.exists()) {
			return file.delete();
		}
		return false;
	}

	// 递归删除目录中的子目录和自己
	public static boolean deleteRecursively(String path) {
		// A null or empty path returns false without touching the disk.
		if (path == null || path.equals("")) {
			return false;
		}

		AdLog.debug(TAG, "see the delete the file ==" + path);
		if (!path.endsWith(File.separator)) {// 不以文件分割符（/）结尾
			path = path + File.separator;
		}
		AdLog.debug(TAG, "see the delete 1.3 the file ==" + path);

		File dirFile = new File(path);
		boolean flag = true;
		// Stops at the first child that fails and then keeps the folder, returning false; an empty
		// folder is removed at once, and a path that is not an existing folder gives false.
		if (dirFile.exists() && dirFile.isDirectory()) {
			// 删除该文件夹下的所有文件，
			File[] files = dirFile.listFiles();

			for (int j = 0; j < files.length; j++) {

				// 其中有一个删除失败都返回
				if (files[j].isFile()) {

					flag = deleteFile(files[j].getAbsolutePath());
					if (!flag)

						break;
				} else {
					// 递归删除其中的目录和文件
					flag = deleteRecursively(files[j].getAbsolutePath());
					if (!flag)
						break;
				}

			}

			// 删除当前目录
			if (flag) {

				return dirFile.delete();

			} else {
				return false;
			}
		}
		return false;

	}

	@SuppressWarnings("deprecation")
	public static String getAdStorageDir(Context context) {
		String DIR = "";
		
			// The subfolder follows the app-start flag, so the two modes never share a folder.
			if (StartAdManager.isAppStartAdEnabled()) {
				DIR = START_DOWNLOAD_DIR;
			} else {
				DIR = DOWNLOAD_DIR;
			}
		
		String fpath = null;
		AdLog.debug(TAG,
				"see the context=getDir-filrstate="
						+ Environment.getExternalStorageState());
		// The external storage root is used when mounted, otherwise the app's internal files
		// folder; a mounted root "/sdcard" with the flag off gives "/sdcard/ad_download".
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			AdLog.debug(TAG,
					"see the context=getDir-filrstate=1111111111111111111111");
			File dataDir = Environment.getExternalStorageDirectory();
			fpath = dataDir.getAbsolutePath() + DIR;

		} else {

			AdLog.debug(TAG,
					"see the context=getDir-filrstate=22222222222222222222222");

			fpath = context.getFilesDir() + DIR;
		}
		
		AdLog.debug(TAG, "see the context=getDir-filrstate---str=" + fpath);
		return fpath;

	}

	// 复制文件，完成后通过handler通知
	public static void copyFile(Context context, String oldPath,
			final String newPath, String destDir, final Handler handler,
			final String taskId) {
		AdLog.debug(TAG, "see the file copy " + " old==" + oldPath + "=new="
				+ newPath);
		try {

			int bytesum = 0;
			int byteread = 0;

			File olfile = new File(oldPath);
			if (olfile.exists()) {
				// Permissions are widened on the storage base and the source before the copy, and
				// on the target folder after it is created.
				runChmod("755", getAdStorageDir(context));
				runChmod("644", oldPath);

				File temDir = new File(destDir);
				if (!temDir.exists()) {
					temDir.mkdirs();
				}

				runChmod("755", destDir);

				// An existing newPath is replaced; both streams are closed also when the copy fails.
				try (InputStream inStream = new FileInputStream(oldPath); // 读入原文件
						FileOutputStream fs = new FileOutputStream(newPath)) {
					byte[] buffer = new byte[1024];
					while ((byteread = inStream.read(buffer)) != -1) {
						bytesum += byteread; // 字节数 文件大小
						fs.write(buffer, 0, byteread);
					}
				}
				// Success sends what=111 with taskId, and any exception sends 112. A missing
				// source sends nothing.
				Message mess = handler.obtainMessage();
				mess.what = 111;
				mess.obj = taskId;
				handler.sendMessage(mess);
			}

		} catch (Exception e) {
			handler.sendEmptyMessage(112);
			e.printStackTrace();

		}

	}

	/**
	 * Starts chmod as a separate process; its output and exit code are not read, and a failure to
	 * start is printed and ignored.
	 */
	public static void runChmod(String mode, String path) {
		try {
			Runtime.getRuntime().exec("chmod " + mode + " " + path);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	

}
