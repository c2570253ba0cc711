/*
 * Writes SDK log lines under the fixed tag ADSDK, and only while the static enabled flag is true.
 * The TAG argument is ignored; each message gets a fixed prefix plus the calling class and method,
 * read from a new stack trace.
 */
package ad.util;

import android.util.Log;

/**
 * AdLog，打印带前缀和调用位置的SDK日志的工具。
 */
public class AdLog {
	public static boolean enabled = false;

	public static void debug(String TAG, String msg) {
		if (enabled) {
			Log.d("ADSDK", buildLogMessage("EXAMPLEAD_" + msg));
		}
	}

	public static void info(String TAG, String msg) {
		if (enabled) {
			Log.i("ADSDK", buildLogMessage("EXAMPLEAD_" + msg));
		}
	}

	public static void error(String TAG, String msg) {
		if (enabled) {
			Log.e("ADSDK", buildLogMessage("EXAMPLEAD_" + msg));
		}
	}

	private static String buildLogMessage(String message) {
		String logmsg = "";
		Throwable ex = new Throwable();
		StackTraceElement[] stackElements = ex.fillInStackTrace()
				.getStackTrace();
		if (stackElements != null) {
			// Index 2 skips buildLogMessage and the debug, info or error wrapper, so it reaches
			// the code that called the logger.
			StackTraceElement stack = stackElements[2];
			logmsg += stack.getClassName() + ".";
			logmsg += stack.getMethodName() + "()::";
			logmsg += message;
		}

		return logmsg;
	}
}
