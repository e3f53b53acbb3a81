/*
 * Shows a preview fragment at launch. When the preview posts its over message, the activity moves
 * on to the main screen or the offline screen, depending on network availability. It then
 * finishes, so the splash does not stay in the back stack.
 */
package com.dorvevo.live.frame;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentManager;

import com.dorvevo.live.BaseActivity;
import com.dorvevo.live.R;
import com.dorvevo.live.fragment.PreviewFragment;
import com.dorvevo.live.mob.Logger;
import com.dorvevo.live.mob.util.net.NetworkChecker;

public class SplashFrame extends BaseActivity {

    private FragmentManager fragmentManager;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_frame);

        // When this activity is not the task root and the launch came from the launcher's main
        // intent, the splash closes at once, so the task's existing screens stay as they are
        // instead of restarting.
        if (!isTaskRoot()) {
            final Intent launchIntent = getIntent();
            final String action = launchIntent.getAction();
            if (launchIntent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(action)) {
                finish();
                return;
            }
        }

        fragmentManager = getSupportFragmentManager();
        // A preview fragment found by tag is reused, otherwise a new one is created.
        PreviewFragment previewFragment = (PreviewFragment) fragmentManager.findFragmentByTag("fragment_tag_preview");
        if(previewFragment == null) {
            previewFragment = PreviewFragment.newInstance();
        }
        fragmentManager.beginTransaction().replace(R.id.splash, previewFragment, "fragment_tag_preview").commit();
    }

    @Override
    public void onMessage(final Message msg) {
        Logger.logDebug(TAG, "handleMessage: " + msg);
        // Messages that arrive after finishing has begun are ignored, so goToMain cannot start a
        // second screen.
        if(isFinishing()) {
            return;
        }
        switch (msg.what) {
            case R.id.MSG_MOB_STATUS_PREVIEW_OVER:
                goToMain();
                break;
        }
    }

    public void goToMain() {
        // The network is checked only at this moment; with no connection the offline frame opens
        // instead of the main frame. Both intents clear the activities above an existing instance
        // of the target and reuse that instance if it is on top.
        if(NetworkChecker.isNetworkAvailable(application)) {
            final Intent intent = new Intent(this, MainFrame.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.setPackage(getPackageName());
            startActivity(intent);
        } else {
            final Intent intent = new Intent(this, OffLineFrame.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.setPackage(getPackageName());
            startActivity(intent);
        }
        finish();
    }
}
