// Stand-in for the QQ SDK's UserInfo (com.tencent.connect), not the real SDK: the profile of the
// local account given by the JVM system properties live.signin.nick (default "local-user") and
// live.signin.icon (default "").
package com.tencent.connect;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo {
    private final QQToken token;

    public UserInfo(Context context, QQToken token) {
        this.token = token;
    }

    /**
     * Answers with ret, nickname, figureurl_qq_1 and figureurl_qq_2; an error without a session.
     */
    public void getUserInfo(IUiListener listener) {
        if (token == null || !token.isSessionValid()) {
            listener.onError(new UiError(100030, "no valid session", null));
            return;
        }
        String icon = System.getProperty("live.signin.icon", "");
        try {
            JSONObject json = new JSONObject();
            json.put("ret", 0);
            json.put("nickname", System.getProperty("live.signin.nick", "local-user"));
            json.put("figureurl_qq_1", icon);
            json.put("figureurl_qq_2", icon);
            listener.onComplete(json);
        } catch (JSONException e) {
            listener.onError(new UiError(-1, e.getMessage(), null));
        }
    }
}
