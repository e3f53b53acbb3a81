/*
 * Receives the WeChat SDK's callbacks when WeChat returns to the app after a login or a share.
 * onCreate builds the API object and passes it the launching intent, and onNewIntent does the same
 * for an intent delivered to an existing instance; the SDK then calls onResp. Login responses pass
 * their code on to the account module, and share responses go to the share controller's listener
 * or fall back to a toast. Each response ends with finish(), so the activity does nothing else.
 * onResume and onPause report page timing to two analytics back ends.
 */
package com.dorvevo.live.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.dorvevo.live.LiveApplication;
import com.dorvevo.live.R;
import com.dorvevo.live.account.ShareController;
import com.dorvevo.live.account.request.types.WeChatUserInfoRequest;
import com.dorvevo.live.account.ui.ShareListener;
import com.dorvevo.live.mob.stat.AnalyticManager;
import com.dorvevo.live.ui.view.custom.CustomToast;
import com.dorvevo.statistics.StatApi;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
	
	private LiveApplication application;
	/**
	 * Set only in onCreate; onNewIntent uses it without a null check, so it depends on onCreate
	 * having run first.
	 */
	private IWXAPI api;
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LiveApplication previousApplication = application;
		application = (LiveApplication) LiveApplication.getInstance();

    	api = WXAPIFactory.createWXAPI(this, "YOUR_WEIXIN_APP_ID", false);
    	    	
        // The SDK reads the launching intent and calls back into onReq or onResp on this handler.
        api.handleIntent(getIntent(), this);
        
        api.registerApp("YOUR_WEIXIN_APP_ID");
	}
	@Override
	protected void onResume() {
		super.onResume();
		AnalyticManager.resume(this);
		StatApi.onPageResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		AnalyticManager.pause(this);
		StatApi.onPageEnd(this);
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replacing the stored intent makes later getIntent() calls return this intent rather than
		// the one the activity started with.
		setIntent(intent);
		api.handleIntent(intent, this);
	}
	
	@Override
	public void onReq(BaseReq req) {
		
	}
	@Override
	public void onResp(BaseResp resp) {
		
		// Login results: a refusal or a cancel only shows a toast, and any other error code except
		// ERR_OK is silently ignored.
		if(resp instanceof SendAuth.Resp) {
			switch (resp.errCode) {
			case BaseResp.ErrCode.ERR_AUTH_DENIED:
				// Toasts use the application context because this activity finishes at the end of
				// onResp, while the toast is still showing.
				CustomToast.makeText(application,application.getResources().getString(R.string.auth_login_refuse),Toast.LENGTH_SHORT).show();
				break;
			case BaseResp.ErrCode.ERR_USER_CANCEL:
				CustomToast.makeText(application,application.getResources().getString(R.string.auth_login_cancel),Toast.LENGTH_SHORT).show();
				break;
			case BaseResp.ErrCode.ERR_OK:
				try {
					// The one-time authorization code is handed to the account module, which makes
					// the user info request with it.
					String code = ((SendAuth.Resp) resp).code;
					WeChatUserInfoRequest request = application.getAccountModule().getAccountRequestFactory().getWeChatUserInfoRequest();
					application.getAccountModule().getAccountRequest().requestWeChatUserInfo(null, request, code);
					
				} catch (Exception e) {
					// Any exception while reaching the account module or starting the request
					// becomes a failure toast instead of a crash, and the activity still finishes.
					CustomToast.makeText(application,application.getResources().getString(R.string.auth_login_fail),Toast.LENGTH_SHORT).show();
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
			
		} 
		else if (resp instanceof SendMessageToWX.Resp) {
			// The listener may be null; each share branch then shows its own toast in place of the
			// callback.
			ShareListener listener = application.getAccountModule().getShareController().getShareListener();
            switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                if(listener != null){
                    listener.onShareSuccess(ShareController.ShareTarget.WEIXIN);
                }else{
                	CustomToast.makeText(application, R.string.share_success, Toast.LENGTH_SHORT).show();
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
            	if(listener != null){
                    listener.onShareCancel(ShareController.ShareTarget.WEIXIN);
                }else{
                	CustomToast.makeText(application, R.string.share_canceled, Toast.LENGTH_SHORT).show();
                }
                break;
            case BaseResp.ErrCode.ERR_SENT_FAILED: 
                if(listener != null){
                    listener.onShareFailed(ShareController.ShareTarget.WEIXIN, resp.errStr);
                }else{
                	// A failed send shows WeChat's own error text for longer than the other
                	// toasts.
                	CustomToast.makeText(application,"Error Message: "+resp.errStr, Toast.LENGTH_LONG).show();
                }
                break;
            }
           
		}
		
		// This runs for every response type and error code, including those no branch handles, so
		// the activity always closes after one callback.
		this.finish();
	}

}
