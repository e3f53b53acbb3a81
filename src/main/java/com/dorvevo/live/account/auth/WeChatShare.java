/*
 * Wraps the WeChat SDK for sign-in and link sharing. The constructor builds and registers one
 * IWXAPI, and every later request goes through that same instance. authorize() asks the WeChat
 * client for user-info authorization. The two share methods wrap a URL in a web page object and
 * pass it to sendMessage; they differ only in the target scene.
 */
package com.dorvevo.live.account.auth;

import android.graphics.Bitmap;
import android.widget.Toast;

import com.dorvevo.live.account.AccountModule;
import com.dorvevo.live.account.R;
import com.dorvevo.live.mob.AMApplication;
import com.dorvevo.live.mob.util.ImageFileUtils;
import com.dorvevo.live.ui.view.custom.CustomToast;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信分享封装
 */
public class WeChatShare {

	public static final String TAG = WeChatShare.class.getSimpleName();

	private IWXAPI api;
	private AMApplication app;

	public WeChatShare(AMApplication app, AccountModule accountModule) {
		this.app = app;
		api = WXAPIFactory.createWXAPI(app, "YOUR_WECHAT_APP_ID");
		api.registerApp("YOUR_WECHAT_APP_ID");
	}

	public boolean isWeChatInstalled() {
		return api.isWXAppInstalled();
	}

	/**
	 * 微信授权
	 */
	public void authorize() {
		// Any exception from the toast or the SDK is printed and swallowed, so callers get no
		// signal that the request was not sent.
		try {
			if (!isWeChatInstalled()) {
				CustomToast.makeText(app, app.getResources().getString(R.string.local_uninstall_wechat_client),
								Toast.LENGTH_LONG).show();
			} else {
				SendAuth.Req request = new SendAuth.Req();
				// The scope string selects which user data the authorization request covers.
				request.scope = "snsapi_userinfo";
				// 自定义信息
				request.state = "app.example";
				api.sendReq(request);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public void shareToSession(String title, String content, Bitmap bitmap, String webPage) {
		WXWebpageObject webPageObject = new WXWebpageObject();
		webPageObject.webpageUrl = webPage;
		sendMessage(title, content, webPageObject, bitmap, SendMessageToWX.Req.WXSceneSession);
	}

	public void shareToTimeline(String title, String content, Bitmap bitmap, String webPage) {
		WXWebpageObject webPageObject = new WXWebpageObject();
		webPageObject.webpageUrl = webPage;
		sendMessage(title, content, webPageObject, bitmap, SendMessageToWX.Req.WXSceneTimeline);
	}

	private void sendMessage(String title, String content, WXMediaMessage.IMediaObject mediaObject, Bitmap bitmap, int scene) {
		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = mediaObject;
		msg.title = title;
		msg.description = content;
		// The thumbnail is optional: with a null bitmap the message goes out with no thumb image.
		// A non-null bitmap is first passed through compressBitmap with 32 before it is attached.
		if (bitmap != null) {
			msg.setThumbImage(ImageFileUtils.compressBitmap(bitmap, 32));
		}
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The transaction string is the current time in milliseconds, so sends made in different
		// milliseconds carry different ids.
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.message = msg;
		req.scene = scene;
		api.sendReq(req);
	}
}
