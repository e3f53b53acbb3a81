/*
 * Static entry point for the statistics library: each method forwards unchanged to StatManager,
 * and init must run before the page and event calls do any work.
 */
package com.dorvevo.statistics;

import android.app.Application;
import android.content.Context;

import com.dorvevo.statistics.core.StatManager;

public class StatApi {
	public static void setReportPolicy(int reportPolicy) {
		StatManager.setReportPolicy(reportPolicy);
	}

	public static void init(Application app) {
		StatManager.init(app);
	}

	public static void onPageResume(Context context) {
		StatManager.onPageResume(context);
	}

	public static void recordEvent(Context context,int eventId, String... params) {
		StatManager.recordEvent(context, eventId, params);
	}

	/**
	 * Does exactly the same as recordEvent.
	 */
	public static void onEvent(Context context, int eventId, String... params) {
		StatManager.recordEvent(context, eventId, params);
	}

	public static void setChannel(String channel) {
		StatManager.setChannel(channel);
	}

	public static void setDebug(boolean debug) {
		StatManager.setDebug(debug);
	}

	public static void onPageEnd(Context context) {
		StatManager.onPageEnd(context);
	}
}
