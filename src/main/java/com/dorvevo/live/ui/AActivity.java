/*
 * Base activity that keeps one static stack of all live activities, registers itself with the
 * application as a message listener, and keeps the application's current context pointing at
 * whichever activity is in the foreground. onCreate pushes the instance, casts the application and
 * registers an ActivityHandler that holds the activity weakly. onResume and onPause set and clear
 * the app context, and onDestroy pops the instance and unregisters the handler. Messages flow from
 * the handler to handleMessage and then to the onMessage hook.
 */
package com.dorvevo.live.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;

import com.dorvevo.live.mob.AMApplication;
import com.dorvevo.live.mob.Logger;
import com.dorvevo.live.mob.MainHandler;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public abstract class AActivity<A extends AMApplication> extends AppCompatActivity {
    public static final String TAG = AActivity.class.getSimpleName();

    /**
     * Shared by every instance of every subclass; it grows in onCreate and shrinks in onDestroy or
     * finishAll.
     */
    private static Vector<Activity> activities = new Vector<Activity>();//activity堆栈

    private ActivityHandler handler;

    @SuppressWarnings("unchecked")
    protected A application;

    // The same application under the name the activities use.
    protected A app;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activities.add(this);
        Logger.logDebug(false, TAG, "init activity size: " + activities.size());

        // A is erased, so at runtime this cast is only checked against the erased bound, not
        // against the subclass's A.
        application = (A) getApplication();
        app = application;
        // The handler holds the activity only through a WeakReference, so the application's
        // listener list does not by itself keep this activity reachable.
        handler = new ActivityHandler(this);
        application.addMessageListener(handler);
        application.setAppContext(this);
    }

    @Override
    protected void onResume() {
        application.setAppContext(this);
        super.onResume();
    }

    @Override
    protected void onPause() {
        // Paired with onResume, so a paused activity is not left as the application's context.
        application.setAppContext((Context) null);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        activities.remove(this);
        Logger.logDebug(false, TAG, "rest activity size: " + activities.size());
        if (handler != null) {
            application.removeMessageListener(handler);
        }
        super.onDestroy();
    }

    protected void finishAll() {
        // Iterating a copy lets the stack be cleared first. onDestroy calls that follow from
        // finish() then remove nothing and cannot disturb this loop.
        List<Activity> list = new ArrayList<Activity>(activities);
        activities.clear();
        for (Activity activity : list) {
            activity.finish();
        }
    }


    /**
     * Hook for subclasses; the default ignores the message.
     */
    public void onMessage(Message msg) {
    }

    // Receives every app message dispatched to this activity; the default passes it to onMessage.
    public void handleMessage(Message msg) {
        onMessage(msg);
    }

    private static class ActivityHandler extends MainHandler {
        private final WeakReference<AActivity> activity;

        public ActivityHandler(AActivity activity) {
            this.activity = new WeakReference<AActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            final AActivity target = activity.get();
            // Drops the message once the activity has been collected or has started finishing.
            if (target != null && !target.isFinishing()) {
                switch (msg.what) {
                    default:
                        target.handleMessage(msg);
                }
            }
        }
    }
}
