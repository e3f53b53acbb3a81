/*
 * Shows a no-network screen that switches between two states. In the offline state the button
 * opens system settings and the image does not react to taps. In the online state both the image
 * and the button recheck the network, then either restart at the splash screen or fall back to
 * offline. The screen starts offline in onCreate and re-evaluates on resume and on every
 * network-change message.
 */
package com.dorvevo.live.frame;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvevo.live.BaseActivity;
import com.dorvevo.live.R;
import com.dorvevo.live.mob.util.net.NetworkChecker;

/** 
 * 离线界面frame
 */

public class OffLineFrame extends BaseActivity{
	private ImageView offLineImage;
    private TextView offLineText;
    private TextView offLineButton;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.off_line_frame);
    	
    	offLineImage = (ImageView) findViewById(R.id.off_line_image) ;
        offLineText = (TextView) findViewById(R.id.off_line_text);
        offLineButton = (TextView) findViewById(R.id.off_line_btn);
        
        // Starts in the offline state; onResume runs next and applies the real network status.
        updateState(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        updateState(NetworkChecker.isNetworkAvailable(app));
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case R.id.MSG_MOB_STATUS_NETWORKINFO_CHANGE:
                updateState(NetworkChecker.isNetworkAvailable(app));
                break;
            default:
                break;
        }
    }
    
    /**
     * true sets the refresh state and false the settings state. Each call replaces the image, the
     * texts and the button listener.
     */
    private void updateState(Boolean b) {
        if (b) {
        	offLineImage.setImageResource(R.drawable.mui__off_line_refresh);

        	offLineText.setText(R.string.off_line_note_refresh);
        	offLineButton.setText(R.string.refresh);
    		View.OnClickListener listener = new View.OnClickListener () {
    			@Override
                public void onClick(View v) {
    				Boolean b = NetworkChecker.isNetworkAvailable(app);
                    // If connected, this reopens the splash screen, clearing the stack above it,
                    // and closes this screen. If still offline, it switches to the settings state.
                    if (b) {
                    	FrameNavigator.openSplashClearTop(OffLineFrame.this);
                        finish();
                    } else {
                        updateState(b);
                    }
                }    			
    		};
    		
            offLineImage.setOnClickListener(listener);
            offLineButton.setOnClickListener(listener);        	
        } else {
        	offLineImage.setImageResource(R.drawable.not_found);
        	// Setting a click listener in the online state makes the image clickable, so
        	// clickability is turned off again here.
        	offLineImage.setClickable(false);
        	
        	offLineText.setText(R.string.off_line_note_set);
        	offLineButton.setText(R.string.set);
        	offLineButton.setOnClickListener(new View.OnClickListener () {
    			@Override
    			public void onClick(View v) {
    				FrameNavigator.openSettings(OffLineFrame.this);
    			}
    		});
        }
    }
    

}
