// Stand-in for the Weibo SDK's StatusesAPI (com.sina.weibo.sdk.openapi), not the real SDK: a post
// with a valid token succeeds and answers with the new status (id, text).
package com.sina.weibo.sdk.openapi;

import android.content.Context;
import android.graphics.Bitmap;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;

import org.json.JSONException;
import org.json.JSONObject;

public class StatusesAPI {
    private final Oauth2AccessToken accessToken;

    public StatusesAPI(Context context, String appKey, Oauth2AccessToken accessToken) {
        this.accessToken = accessToken;
    }

    public void update(String content, String lat, String lon, RequestListener listener) {
        post(content, listener);
    }

    public void upload(String content, Bitmap bitmap, String lat, String lon, RequestListener listener) {
        post(content, listener);
    }

    public void uploadUrlText(String content, String url, String picId, String lat, String lon, RequestListener listener) {
        post(content, listener);
    }

    /**
     * No request is sent: the listener is answered at once on the caller's thread with a made-up
     * status, whereas the Weibo SDK posts to its server.
     */
    private void post(String content, RequestListener listener) {
        if (accessToken == null || !accessToken.isSessionValid()) {
            listener.onWeiboException(new WeiboException("auth failed: invalid token"));
            return;
        }
        try {
            JSONObject status = new JSONObject();
            status.put("id", System.currentTimeMillis());
            status.put("text", content);
            listener.onComplete(status.toString());
        } catch (JSONException e) {
            listener.onWeiboException(new WeiboException(e.getMessage()));
        }
    }
}
