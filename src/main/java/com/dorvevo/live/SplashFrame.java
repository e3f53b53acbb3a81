/*
 * Shows a PreviewFragment in the splash container and, when message 18018 arrives, starts
 * LiveMainFrame and finishes itself.
 */
package com.dorvevo.live;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentManager;

import com.dorvevo.live.fragment.PreviewFragment;
import com.dorvevo.live.mob.Logger;

public class SplashFrame extends BaseActivity {
    private FragmentManager fragmentManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_frame);

        fragmentManager = getSupportFragmentManager();

        // Looking up by tag first reuses a fragment the FragmentManager restored after recreation
        // instead of creating a second instance.
        PreviewFragment previewFragment = (PreviewFragment) fragmentManager.findFragmentByTag("fragment_tag_preview");
        if (previewFragment == null) previewFragment = PreviewFragment.newInstance();

        fragmentManager.beginTransaction().replace(R.id.splash, previewFragment, "fragment_tag_preview").commit();

    }

    @Override
    public void handleMessage(Message msg) {

        Logger.logDebug(tag, "handleMessage: " + msg);
        // After goToMain has called finish, a repeated 18018 is ignored, so the main screen is not
        // started again.
        if (isFinishing()) return;

        switch (msg.what) {
            case 18018: {
                goToMain();
                break;
            }
        }
    }

    public void goToMain() {

        Intent intent = new Intent(this, LiveMainFrame.class);
        // With CLEAR_TOP plus SINGLE_TOP, an existing LiveMainFrame in the task is brought forward
        // and the activities above it are cleared, instead of stacking a new instance.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.setPackage(getPackageName());
        startActivity(intent);
        finish();
    }
}
