/*
 * Base activity that starts the push manager when created and reports each resume and pause to
 * three analytics helpers. It can also send the user to the home screen by posting an application
 * message when the screen was opened from outside the app.
 */
package com.dorvevo.live;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import com.dorvevo.live.mob.stat.AnalyticManager;
import com.dorvevo.live.mob.stat.TalkingDataManager;
import com.dorvevo.live.ui.AActivity;
import com.dorvevo.statistics.StatApi;

public class BaseActivity extends AActivity<LiveApplication>{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs each time any subclass activity is created.
        application.getLivePushModule().getPushManager().start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticManager.resume(this);
        StatApi.onPageResume(this);

        TalkingDataManager.trackResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AnalyticManager.pause(this);
        StatApi.onPageEnd(this);

        TalkingDataManager.trackPause(this);
    }

    public boolean gotoLogoActivity(boolean autoCheck) {
        // With autoCheck false the message is always posted. With autoCheck true it is posted only
        // when isOutsideEntrance holds, and the return value tells the caller which case happened.
        if (autoCheck && !isOutsideEntrance()) {
            return false;
        } else {
            Message message = Message.obtain();
            message.what = R.id.MSG_APP_ACTION_GOTO_LOGO_ACTIVITY;
            application.postMessage(message);
            return true;
        }
    }

    public boolean isOutsideEntrance() {
        Intent intent = getIntent();
        // The extra must equal exactly 1. The -49 default differs from 1, so a missing extra
        // yields false just like any other value.
        return null != intent && intent.getIntExtra("outside_entrance_type", -49) == 1;
    }


}
