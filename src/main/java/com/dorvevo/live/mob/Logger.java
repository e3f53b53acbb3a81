/*
 * Thin wrappers over android.util.Log in which every method but the two-argument logDebug writes
 * only when its show flag is true, so calls passing false, as elsewhere in these files, print
 * nothing.
 */
package com.dorvevo.live.mob;

import android.util.Log;

public class Logger {
	public static void logVerbose(boolean show, String tag, String msg) {
		if (show) {
			Log.v(tag, msg);
		}
	}

	public static void logInfo(boolean show, String tag, String msg) {
		if (show) {
			Log.i(tag, msg);
		}
	}

	public static void logWarn(boolean show, String tag, String msg) {
		if (show) {
			Log.w(tag, msg);
		}
	}

	public static void logDebug(boolean show, String tag, String msg) {
		if (show) {
			Log.d(tag, msg);
		}
	}
	
	public static void logDebug(String tag, String msg) {
	    Log.d(tag, msg);
	}
}
