// Stand-in for the Weibo SDK's UsersAPI (com.sina.weibo.sdk.openapi), not the real SDK: users/show
// answers with the local account (see SsoHandler) named by the JVM system properties
// live.signin.nick (default "local-user") and live.signin.icon (default "").
package com.sina.weibo.sdk.openapi;

import android.content.Context;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;

import org.json.JSONException;
import org.json.JSONObject;

public class UsersAPI {
    private final Oauth2AccessToken accessToken;

    public UsersAPI(Context context, String appKey, Oauth2AccessToken accessToken) {
        this.accessToken = accessToken;
    }

    public void show(long uid, RequestListener listener) {
        if (accessToken == null || !accessToken.isSessionValid() || !Long.toString(uid).equals(accessToken.getUid())) {
            listener.onWeiboException(new WeiboException("auth failed: invalid token for uid " + uid));
            return;
        }
        try {
            JSONObject json = new JSONObject();
            json.put("id", uid);
            json.put("idstr", Long.toString(uid));
            json.put("screen_name", System.getProperty("live.signin.nick", "local-user"));
            json.put("avatar_large", System.getProperty("live.signin.icon", ""));
            listener.onComplete(json.toString());
        } catch (JSONException e) {
            listener.onWeiboException(new WeiboException(e.getMessage()));
        }
    }
}
