/*
 * Wraps the Tencent SDK for QQ login and QQ/QQ Zone sharing. login opens QQ authorization only
 * when no valid session exists. On success it stores the openid, access token and expiry in
 * authToken and saves it, then fetchUserInfo reads the profile and hands it to
 * AccountController.login. The helper itself is the IUiListener for shares: each share call
 * records its target and ShareListener in fields, and onComplete, onError and onCancel report to
 * that listener or fall back to a toast.
 */
package com.dorvevo.live.account.auth;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.dorvevo.live.account.AccountModule;
import com.dorvevo.live.account.R;
import com.dorvevo.live.account.ShareController.ShareTarget;
import com.dorvevo.live.account.ui.ShareListener;
import com.dorvevo.live.mob.AMApplication;
import com.dorvevo.live.mob.model.AuthPlatformInfo;
import com.dorvevo.live.mob.util.StringUtils;
import com.dorvevo.live.ui.view.custom.CustomToast;
import com.tencent.connect.UserInfo;
import com.tencent.open.utils.SystemUtils;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * QQ登陆类
 */
public class QqAuthHelper implements IUiListener {

	AMApplication app;

	AccountModule accountModule;

	Tencent tencent;

	AuthToken authToken;

	private ShareListener shareCallback = null;

	/**
	 * Set by the most recent share call, so a result is credited to whichever target was shared
	 * last.
	 */
	private ShareTarget shareTarget;

	public QqAuthHelper(AMApplication app, AccountModule accountModule) {
		this.app = app;
		this.accountModule = accountModule;
		this.tencent = Tencent.createInstance("your_qq_app_id", app);
		// Loaded once at construction. A successful login fills it from the login result and
		// saves it.
		this.authToken = accountModule.getAccountSession().loadAuthToken();
	}

	public boolean isInstalled() {
		// QQ counts as installed when the system reports a version name for its package.
		return SystemUtils.getAppVersionName(app, "com.tencent.mobileqq")!=null;
	}

	public void login() {
		// With a valid session already held nothing happens, so no profile fetch or login request
		// follows.
		if (!tencent.isSessionValid()) {
			// getAppContext() must return an Activity here, as it is cast for the SDK call.
			tencent.login((Activity)app.getAppContext(), "all", new  JsonUiListener() {
				@Override
				protected void handleJson(JSONObject result) {
					// A null result counts as failure and leaves authToken and its saved copy
					// untouched.
					if (result == null) {
						CustomToast.makeText(app, app.getResources().getString(R.string.auth_login_fail), Toast.LENGTH_SHORT).show();
						return;
					} else {
						authToken.setOpenid(result.optString("openid"));
						authToken.setAccessToken(result.optString("access_token"));
						authToken.setExpiresIn(result.optLong("expires_in"));
						// The token is saved before the profile is fetched, so it persists even if
						// fetchUserInfo fails.
						accountModule.getAccountSession().saveAuthToken(authToken);
						fetchUserInfo();
					}
				}

				@Override
				public void onError(UiError e) {
					CustomToast.makeText(app, app.getResources().getString(R.string.auth_login_fail), Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onCancel() {
					CustomToast.makeText(app, app.getResources().getString(R.string.auth_login_cancel), Toast.LENGTH_SHORT).show();
				}

			});
		}
	}

	/**
	 * QQ登陆初始化数据
	 */
	final void fetchUserInfo() {
		new UserInfo(app.getAppContext(), tencent.getQQToken()).getUserInfo(new JsonUiListener() {
			@Override
			public void handleJson(JSONObject json) {
				AuthPlatformInfo userInfo = new AuthPlatformInfo();
				userInfo.setDisplayName(json.optString("nickname"));
				userInfo.setOpenId(tencent.getOpenId());
				userInfo.setPuid(tencent.getOpenId());

				// Uses figureurl_qq_2 when present and falls back to figureurl_qq_1 when it is
				// empty.
				if (StringUtils.isEmpty(json.optString("figureurl_qq_2"))) {
					userInfo.setPortrait(json.optString("figureurl_qq_1"));
				} else {
					userInfo.setPortrait(json.optString("figureurl_qq_2"));
				}
				// 14 is the auth type passed for QQ logins; the Weibo path passes 10.
				accountModule.getAccountController().login(userInfo.getPuid(),userInfo.getOpenId(),
						14, userInfo.getDisplayName(), userInfo.getPortrait());
			}

			@Override
			public void onError(UiError e) {
				// A failed profile fetch ends the QQ session through ShareController.logoutQq.
				accountModule.getShareController().logoutQq();
			}

			@Override
			public void onCancel() {
			}
		});
	}

	public void logout() {
		tencent.logout(app);
	}

	/**
	 * QQ分享
	 * 
	 * @param title
	 *            分享标题
	 * @param summary
	 *            描述
	 * @param imageLocalUrl
	 *            本地图片地址
	 * @param targetUrl
	 *            点击后转到地址
	 */
	public void shareToQq(final String title, final String summary, final String imageLocalUrl, final String targetUrl, final ShareListener shareCallback) {
		this.shareTarget = ShareTarget.QQ;
		this.shareCallback = shareCallback;
		Bundle params = new Bundle();
		params.putInt("req_type", 1);
		params.putString("title", title);
		params.putString("summary", summary);
		params.putString("targetUrl", targetUrl);
		params.putString("imageLocalUrl", imageLocalUrl);
		params.putString("appName", app.getString(R.string.app_name));
		params.putInt("cflag", 2);
		// Results arrive at this object's onComplete, onError or onCancel, not at the
		// ShareListener directly.
		tencent.shareToQQ((Activity) app.getAppContext(), params, QqAuthHelper.this);
	}

	/**
	 * QQ空间分享
	 * 
	 * @param title
	 *            分享标题
	 * @param summary
	 *            描述
	 * @param imageUrl
	 *            图片地址
	 * @param targetUrl
	 *            点击后转到地址
	 */
	public void shareToQzone(final String title, final String summary, final String imageUrl, final String targetUrl, final ShareListener shareCallback) {
		this.shareTarget = ShareTarget.QZONE;
		this.shareCallback = shareCallback;
		Bundle params = new Bundle();
		params.putInt("req_type", 1);
		params.putString("title", title);// 标题
		params.putString("summary", summary);// 摘要
		params.putString("targetUrl", targetUrl);// 内容地址
		ArrayList<String> imageUrlList=new ArrayList<String>();
		//支持传多个imageUrl
		imageUrlList.add(imageUrl);
		// The list holds just this single path, which ShareController supplies as a local file
		// path.
		params.putStringArrayList("imageUrl", imageUrlList);// 图片地址

		tencent.shareToQzone((Activity) app.getAppContext(), params, QqAuthHelper.this);
	}

	@Override
	public void onComplete(Object values) {
		if (shareCallback != null) {
			shareCallback.onShareSuccess(shareTarget);
		} else {
			CustomToast.makeText(app, R.string.share_success, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onError(UiError e) {
		if (shareCallback != null) {
			shareCallback.onShareFailed(shareTarget, e.errorMessage);
		} else {
			CustomToast.makeText(app, e.errorMessage, Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onCancel() {
		if (shareCallback != null) {
			shareCallback.onShareCancel(shareTarget);
		} else {
			CustomToast.makeText(app, R.string.share_canceled, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Base listener for login and profile calls. onComplete casts the response to JSONObject and
	 * passes it to handleJson, while error and cancel do nothing unless overridden.
	 */
	class JsonUiListener implements IUiListener {

		@Override
		public void onComplete(Object response) {
			handleJson((JSONObject) response);
		}
        /*
         *子类重写此方法，可以不必再处理初级的操作
         * 
         */
		protected void handleJson(JSONObject response) {

		}

		@Override
		public void onError(UiError e) {

		}

		@Override
		public void onCancel() {

		}

	}
}
