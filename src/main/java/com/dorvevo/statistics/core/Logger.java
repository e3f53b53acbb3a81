/*
 * Thin wrappers over android.util.Log that write only when the caller's debug flag is true;
 * statistics callers pass StatConfig.isDebug().
 */
package com.dorvevo.statistics.core;

import android.util.Log;

public class Logger {
	
	public static void verbose(boolean debug, String tag, String msg) {
		if (debug)
			Log.v(tag, msg);
	}

	public static void error(boolean debug, String tag, String msg,
			Exception e) {
		if (debug)
			Log.e(tag, msg, e);
	}

	public static void info(boolean debug, String tag, String msg) {
		if (debug)
			Log.i(tag, msg);
	}

	public static void warn(boolean debug, String tag, String msg) {
		if (debug)
			Log.w(tag, msg);
	}

	public static void debug(boolean debug, String tag, String msg) {
		if (debug)
			Log.d(tag, msg);
	}
}
