/*
 * Hosts a MainWebPage as the whole content view, loads its home page, and sends the back key and
 * network-change messages to it. Back first walks the page history. Only when no history is left
 * does handleBackPress count presses, so leaving takes two presses close together. onDestroy tears
 * down the web view.
 */
package com.dorvevo.live;

import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.widget.Toast;

import com.dorvevo.live.view.web.MainWebPage;

public class LiveMainFrame extends BaseActivity{

    private MainWebPage webPage;

    private long lastBackPressTime = 0L;
    private int backPressCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        webPage = new MainWebPage(this);
        setContentView(webPage);

        webPage.loadHomePage();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (null!=webPage){
            // The null check covers onDestroy running before onCreate has assigned the page.
            webPage.destroyWebView();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode==KeyEvent.KEYCODE_BACK) {

            if (webPage.canGoBack()){
                webPage.goBack();
            } else {
                handleBackPress();
            }
            // Back is always consumed here, so the default finish never runs.
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    // A second back press within three seconds closes the activity
    private void handleBackPress() {
        long currentTimeMillis = System.currentTimeMillis();

        // Example: presses at 1000 ms and 3500 ms are 2500 ms apart, which is at most 3000, so the
        // count becomes 2 and the activity finishes. A press at 5000 ms after one at 1000 ms
        // resets the count to 1 and shows the toast again.
        if (lastBackPressTime != 0 && currentTimeMillis-lastBackPressTime<=3000L){
            backPressCount ++;
        } else {
            backPressCount = 1;
        }

        lastBackPressTime = currentTimeMillis;

        if (backPressCount==1){
            Toast.makeText(this,R.string.exit_toast,Toast.LENGTH_SHORT).show();
        } else {
            finish();
        }
    }

    @Override
    public void handleMessage(Message msg) {
        // Only the network-info change is forwarded; other messages are dropped without reaching
        // BaseActivity.
        switch (msg.what) {
            case R.id.MSG_MOB_STATUS_NETWORKINFO_CHANGE: {
                if (null!= webPage){
                    webPage.handleMessage(R.id.MSG_MOB_STATUS_NETWORKINFO_CHANGE);
                }
                break;
            }
        }
    }


}
