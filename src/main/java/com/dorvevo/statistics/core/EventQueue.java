/*
 * Batches custom statistics events and uploads each batch on the main thread. recordEvent builds a
 * StatEvent and posts it as message 1, which adds it to the list. It then restarts a one-second
 * message 2, which copies and uploads the list and then clears it.
 */
package com.dorvevo.statistics.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.dorvevo.statistics.model.StatEvent;

import java.util.ArrayList;
import java.util.List;

class EventQueue {
	private List<StatEvent> events = new ArrayList<StatEvent>();
	private Handler handler = new EventHandler(Looper.getMainLooper());

	void recordEvent(Context context, int eventId, String... params) {
		// Dropping any pending flush restarts the one-second timer. For example, events at 0, 500
		// and 900 ms are all sent in a single upload at about 1900 ms.
		handler.removeMessages(2);

		long currentTime = System.currentTimeMillis();
		StatEvent event = new StatEvent();
		// The id is the millisecond time, so two events recorded in the same millisecond get the
		// same id and, through StatEvent.equals, compare equal.
		event.setId(Long.toString(currentTime));
		event.setActionId(eventId);
		event.setActionTime(currentTime / 1000);
		event.setContext(context.getClass().getName());
		// Params become a single-quoted map keyed e1, e2 and so on. For example ("a", "b'c") gives
		// {'e1':'a','e2':'b\'c'}. With no params the event's param stays null, and a null param is
		// written as the text null.
		if (params.length > 0) {
			StringBuilder builder = new StringBuilder();
			builder.append('{');
			for (int i = 0; i < params.length; i++) {
				builder.append("'e").append(i + 1).append("':'").append(escapeParam(params[i])).append("'");
				if (i < params.length - 1) {
					builder.append(',');
				}
			}
			builder.append('}');
			event.setParam(builder.toString());
		}
		Logger.info(StatManager.getConfig().isDebug(), "StatApi", event.toString());
		Message msg = handler.obtainMessage(1);
		msg.obj = event;
		msg.sendToTarget();

		// queued events are uploaded together one second after the last recorded one
		handler.sendEmptyMessageDelayed(2, 1000);
	}

	/**
	 * Backslashes are escaped before quotes, so the backslash added in front of each quote is not
	 * escaped a second time.
	 */
	private static String escapeParam(String value) {
		if (value == null) {
			return null;
		}
		return value.replace("\\", "\\\\").replace("'", "\\'");
	}

	private class EventHandler extends Handler {

		public EventHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				StatEvent event = (StatEvent) msg.obj;
				events.add(event);
				break;
			case 2:
				ServiceLocator locator = StatManager.getServiceLocator();
				// The upload gets its own copy, so the clear() that follows cannot empty the list
				// it was given.
				List<StatEvent> uploadEvents = new ArrayList<StatEvent>(events);
				locator.getUploadService().uploadEvent(null, locator.getDataService().getSessionInfo(), uploadEvents);
				events.clear();
				break;
			default:
				break;
			}
		}
	}
}
