/*
 * Base activity that keeps each instance registered with the application while it lives. onCreate
 * adds the activity to a static stack shared by all instances, registers a MessageHandler as an
 * application listener and makes the activity the app's base context. onResume sets the base
 * context again, onPause clears it to null, and onDestroy removes the activity from the stack and
 * unregisters the handler. handleMessage does nothing here, so subclasses override it.
 */
package com.dorvevo.play.ui;

import android.os.Bundle;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;

import com.dorvevo.play.mob.AMApplication;

import java.util.Vector;

public abstract class AActivity extends AppCompatActivity {
    public static final String TAG = AActivity.class.getSimpleName();

    private static Vector activityStack = new Vector();

    protected AMApplication app;
    private MessageHandler messageHandler;

    public void handleMessage(Message msg) {
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        activityStack.add(this);
        app = (AMApplication) getApplication();
        messageHandler = new MessageHandler(this);
        app.addListener(messageHandler);
        app.setBaseContext(this);
    }

    @Override
    protected void onDestroy() {
        activityStack.remove(this);

        if (messageHandler != null) {
            app.removeListener(messageHandler);
        }

        super.onDestroy();
    }

    @Override
    protected void onPause() {
        app.setBaseContext(null);

        super.onPause();
    }

    @Override
    protected void onResume() {
        app.setBaseContext(this);

        super.onResume();
    }

}
