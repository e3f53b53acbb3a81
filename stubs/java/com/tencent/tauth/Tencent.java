// Stand-in for the QQ SDK's Tencent (com.tencent.tauth), not the real SDK. QQ sign-in is not
// rebuilt: login completes at once with the local account given by the JVM system properties
// live.signin.openid (default "local-user"); shares report success to the listener.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.tencent.connect.auth.QQToken;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {
    private static final long EXPIRES_IN = 90L * 24 * 60 * 60;

    private final QQToken token = new QQToken();

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    public boolean isSessionValid() {
        return token.isSessionValid();
    }

    /**
     * Answers with the login JSON of the local account: ret, openid, access_token, expires_in.
     */
    public void login(Activity activity, String scope, IUiListener listener) {
        String openId = System.getProperty("live.signin.openid", "local-user");
        String accessToken = "local-token-" + openId;
        token.setOpenId(openId);
        token.setAccessToken(accessToken, EXPIRES_IN);
        try {
            JSONObject result = new JSONObject();
            result.put("ret", 0);
            result.put("openid", openId);
            result.put("access_token", accessToken);
            result.put("expires_in", EXPIRES_IN);
            listener.onComplete(result);
        } catch (JSONException e) {
            listener.onError(new UiError(-1, e.getMessage(), null));
        }
    }

    public QQToken getQQToken() {
        return token;
    }

    public String getOpenId() {
        return token.getOpenId();
    }

    public void logout(Context context) {
        token.setOpenId(null);
        token.setAccessToken(null, 0);
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        share(listener);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        share(listener);
    }

    private void share(IUiListener listener) {
        try {
            listener.onComplete(new JSONObject().put("ret", 0));
        } catch (JSONException e) {
            listener.onError(new UiError(-1, e.getMessage(), null));
        }
    }
}
