/*
 * Handler bound to the main Looper, so subclasses handle messages on the main thread.
 */
package com.dorvevo.live.mob;

import android.os.Handler;
import android.os.Looper;

public abstract class MainHandler extends Handler {

	public MainHandler() {
		super(Looper.getMainLooper());
	}

}
