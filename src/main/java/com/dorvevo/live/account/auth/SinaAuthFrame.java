/*
 * Activity that carries out Weibo authorization and posting, started with an intent whose
 * SINA_AUTH_TYPE picks one of four modes: authorize only, post text, post an image, or post text
 * with an image URL. Posting needs a valid Oauth2 token. Without one the activity starts SSO
 * authorization; when that completes, onComplete(Bundle) saves the token, logs the user in through
 * fetchUserInfo and resumes the pending post. onComplete(String) reports post success.
 * onWeiboException and onCancel branch on authType, reporting either a share outcome to the
 * ShareListener held by ShareController or an authorization outcome as a toast.
 */
package com.dorvevo.live.account.auth;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.dorvevo.live.account.AccountModule;
import com.dorvevo.live.account.R;
import com.dorvevo.live.account.ShareController.ShareTarget;
import com.dorvevo.live.account.ui.ShareListener;
import com.dorvevo.live.mob.AMApplication;
import com.dorvevo.live.mob.Logger;
import com.dorvevo.live.mob.model.AuthPlatformInfo;
import com.dorvevo.live.mob.stat.AnalyticManager;
import com.dorvevo.live.mob.stat.TalkingDataManager;
import com.dorvevo.live.mob.util.StringUtils;
import com.dorvevo.live.ui.view.custom.CustomToast;
import com.dorvevo.statistics.StatApi;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.openapi.StatusesAPI;
import com.sina.weibo.sdk.openapi.UsersAPI;
import com.sina.weibo.sdk.openapi.models.User;

/**
 * 新浪微博授权登陆界面
 *
 */
public class SinaAuthFrame extends Activity implements WeiboAuthListener, RequestListener {

    public final static String TAG = SinaAuthFrame.class.getSimpleName();

    private AMApplication app;

    /**
     * Read from SINA_AUTH_TYPE in onCreate and -1 when absent, which matches no mode, so no
     * authorization or post starts.
     */
    private int authType;
    public static final String SINA_SHARE_TEXT = "sina_share_text";
    public static final String SINA_SHARE_BITMAP = "sina_share_bitmap";
    public static final String SINA_SHARE_IMAGEURL = "sina_share_imageurl";
    public static final String SINA_AUTH_TYPE = "sina_auth_type";
    public static final int SINA_AUTH_ONLY = 0;
    public static final int SINA_AUTH_SHARE_TEXT = 1;
    public static final int SINA_AUTH_SHARE_IMAGE = 2;
    public static final int SINA_AUTH_SHARE_IMAGEURL = 3;
    /**
     * shareText, shareImageUrl and shareBitmap keep the request so a post deferred by
     * authorization can be sent from onComplete(Bundle).
     */
    private String shareText;
    private String shareImageUrl;
    private Bitmap shareBitmap;
    private IWeiboShareAPI shareApi;
    /**
     * Starts as the token saved in prefs, if any, and is replaced by each completed authorization.
     */
    private Oauth2AccessToken accessToken;
    private StatusesAPI statusesApi;
    private UsersAPI usersApi;
    private AuthInfo authInfo;
    private SsoHandler ssoHandler;
    /**
     * Taken from ShareController when the activity starts, so it is the listener that was current
     * at that moment.
     */
    private ShareListener shareCallback;

    private AccountModule accountModule;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app=AMApplication.getInstance();
        accountModule=(AccountModule) app.getModule("account_module");
        // initSdk must run after accountModule is set, since it loads the saved token through it.
        initSdk();
        Intent intent = getIntent();
        authType = intent.getIntExtra(SINA_AUTH_TYPE, -1);
        shareCallback = accountModule.getShareController().getShareListener();

        if (authType == SINA_AUTH_ONLY) {
            startAuthorize();
        } else if (authType == SINA_AUTH_SHARE_TEXT) {
            shareText = intent.getStringExtra(SINA_SHARE_TEXT);
            postStatus(shareText);
        } else if (authType == SINA_AUTH_SHARE_IMAGE) {
            shareText = intent.getStringExtra(SINA_SHARE_TEXT);
            byte[] bytes = intent.getByteArrayExtra(SINA_SHARE_BITMAP);
            // SINA_SHARE_BITMAP must be present, as its length is read;
            // ShareController.startWeiboShare supplies it as JPEG bytes.
            shareBitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            postStatusWithImage(shareText, shareBitmap);
        } else if (authType == SINA_AUTH_SHARE_IMAGEURL) {
            shareText = intent.getStringExtra(SINA_SHARE_TEXT);
            shareImageUrl = intent.getStringExtra(SINA_SHARE_IMAGEURL);
            postStatusWithUrl(shareText, shareImageUrl);
        }
    }

    /**
     * Resume and pause notify the same three analytics trackers, so each page visit is opened and
     * closed in each of them.
     */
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

    /**
     * 初始化 SDK
     */
    private void initSdk() {
        // 创建微博分享接口实例
        shareApi = WeiboShareSDK.createWeiboAPI(this, "your_weibo_app_key");
        // 注册第三方应用到微博客户端中
        shareApi.registerApp();
        authInfo = new AuthInfo(this, "your_weibo_app_key", "https://api.weibo.com/oauth2/default.html",
                "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
        // startAuthorize and onActivityResult both go through this handler.
        ssoHandler = new SsoHandler(this, authInfo);

        // 获取已存 Token，如果存在就直接使用
        Oauth2AccessToken savedToken = accountModule.getAccountSession().loadWeiboToken();
        // A missing saved token leaves accessToken null, so the first post will trigger
        // authorization.
        if (savedToken != null) {
            accessToken = savedToken;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // SSO 授权回调
        // 重要：发起 SSO 登陆的 Activity 必须重写 onActivityResults
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    public void startAuthorize() {
        // This activity is the WeiboAuthListener, so the outcome lands in onComplete(Bundle),
        // onWeiboException or onCancel.
        ssoHandler.authorize(this);
    }

    private void postStatus(String postText) {
        if (ensureSession()) {
            // This activity is the RequestListener, so the post's result arrives in
            // onComplete(String) or onWeiboException.
            statusesApi = new StatusesAPI(this, "your_weibo_app_key", accessToken);
            statusesApi.update(postText, null, null, this);
            CustomToast.makeText(app, R.string.share_ing, Toast.LENGTH_LONG).show();
        }
    }

    private void postStatusWithImage(String postText, Bitmap bitmap) {
        if (ensureSession()) {
            statusesApi = new StatusesAPI(this, "your_weibo_app_key", accessToken);
            // Uploads the decoded bitmap with the text, using the same listener and toast as
            // postStatus.
            statusesApi.upload(postText, bitmap, null, null, this);
            CustomToast.makeText(app, R.string.share_ing, Toast.LENGTH_LONG).show();
        }
    }

    private void postStatusWithUrl(String postText, String url) {
        if (ensureSession()) {
            statusesApi = new StatusesAPI(this, "your_weibo_app_key", accessToken);
            // Same flow as postStatus, with the image URL passed alongside the text.
            statusesApi.uploadUrlText(postText, url, null, null, null, this);
            CustomToast.makeText(app, R.string.share_ing, Toast.LENGTH_LONG).show();
        }
    }

    // Token 无效时发起授权
    private boolean ensureSession() {
        // A token counts only when present and still valid. Otherwise authorization starts and the
        // caller skips its post, leaving onComplete(Bundle) to send it.
        boolean hasAccessToken = (accessToken != null && accessToken.isSessionValid());
        if (!hasAccessToken) {
            startAuthorize();
        }
        return hasAccessToken;
    }


    private void fetchUserInfo() {
        // The token's uid must be numeric, as it is parsed to a long for users/show.
        long uid = Long.parseLong(accessToken.getUid());

        // 获取User信息接口(users/show)
        usersApi = new UsersAPI(app, "your_weibo_app_key", accessToken);
        // Uses its own listener so onComplete(String) does not take the profile response for a
        // share result.
        usersApi.show(uid,new RequestListener() {

            @Override
            public void onComplete(String response) {
                Logger.logDebug(false, TAG, "response:" + response);
                if (StringUtils.isEmpty(response)) {
                    CustomToast.makeText(app, app.getResources().getString(R.string.auth_login_fail), Toast.LENGTH_SHORT).show();
                } else {
                    User weiboUserInfo = User.parse(response);
                    AuthPlatformInfo info = new AuthPlatformInfo();
                    // puid takes the numeric id and openId its string form idstr; 10 is the auth
                    // type passed for Weibo logins.
                    info.setPuid(weiboUserInfo.id);
                    info.setOpenId(weiboUserInfo.idstr);
                    info.setDisplayName(weiboUserInfo.screen_name);
                    info.setPortrait(weiboUserInfo.avatar_large);
                    accountModule.getAccountController().login(info.getPuid(),info.getOpenId(),
                            10, info.getDisplayName(), info.getPortrait());
                }
            }

            @Override
            public void onWeiboException(WeiboException e) {
                e.printStackTrace();
                // A profile failure is announced as a login-fail message, not as a toast.
                app.sendEmptyMessage(R.id.MSG_ACCOUNT_STATUS_LOGIN_FAIL);
            }
        });
    }

    @Override
    public void onComplete(Bundle values) {
        // 从 Bundle 中解析 Token
        accessToken = Oauth2AccessToken.parseAccessToken(values);
        // A valid token is saved and then used both to log in and to send any pending post chosen
        // by authType; authorization alone posts nothing.
        if (accessToken.isSessionValid()) {
            // 保存 Token
            accountModule.getAccountSession().saveWeiboToken(accessToken);
            CustomToast.makeText(app, app.getResources().getString(R.string.weibo_toast_auth_success), Toast.LENGTH_SHORT).show();
            // 获取用户名，登陆
            fetchUserInfo();

            if (authType == SINA_AUTH_SHARE_TEXT) {
                postStatus(shareText);
            } else if (authType == SINA_AUTH_SHARE_IMAGE) {
                postStatusWithImage(shareText, shareBitmap);
            } else if (authType == SINA_AUTH_SHARE_IMAGEURL) {
                postStatusWithUrl(shareText, shareImageUrl);
            }
        } else {
            // On failure, the returned code is appended to the toast text when present.
            String code = values.getString("code");
            String message = app.getResources().getString(R.string.weibo_toast_auth_failed);
            if (!TextUtils.isEmpty(code)) {
                message = message + "\n"+ "Obtained the code: " + code;
            }
            CustomToast.makeText(app, message, Toast.LENGTH_LONG).show();
        }
        // The activity closes after every authorization outcome handled here.
        finish();
    }

    @Override
    public void onComplete(String response) {
        // Post success goes to the ShareListener when one is set, and to a toast otherwise.
        if (shareCallback != null) {
            shareCallback.onShareSuccess(ShareTarget.SINA);
        } else {
            CustomToast.makeText(this, R.string.share_success, Toast.LENGTH_SHORT).show();
        }
        finish();
    }

    @Override
    public void onWeiboException(WeiboException e) {
        // Errors in a share mode go to the ShareListener or a toast; in authorize-only mode only a
        // toast is shown.
        if (authType == SINA_AUTH_SHARE_TEXT || authType == SINA_AUTH_SHARE_IMAGE || authType == SINA_AUTH_SHARE_IMAGEURL) {
            if (shareCallback != null) {
                shareCallback.onShareFailed(ShareTarget.SINA, e.getMessage());
            } else {
                CustomToast.makeText(this, "Error Message: " + e.getMessage(), Toast.LENGTH_LONG).show();
            }
        } else if (authType == SINA_AUTH_ONLY) {
            CustomToast.makeText(app, "Auth exception : " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
        finish();
    }

    @Override
    public void onCancel() {
        // A cancelled authorization is reported as a share cancel when a post was pending, and as
        // an authorization-cancel toast otherwise.
        if (authType == SINA_AUTH_SHARE_TEXT || authType == SINA_AUTH_SHARE_IMAGE || authType == SINA_AUTH_SHARE_IMAGEURL) {
            if (shareCallback != null) {
                shareCallback.onShareCancel(ShareTarget.SINA);
            } else {
                CustomToast.makeText(this, R.string.share_canceled, Toast.LENGTH_SHORT).show();
            }
        } else if (authType == SINA_AUTH_ONLY) {
            CustomToast.makeText(app, app.getResources().getString(R.string.weibo_toast_auth_canceled), Toast.LENGTH_LONG).show();
        }
        finish();
    }

}
