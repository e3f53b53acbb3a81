// Stand-in for the QQ SDK's QQToken (com.tencent.connect.auth), not the real SDK: the session of
// the stand-in Tencent.
package com.tencent.connect.auth;

import android.text.TextUtils;

public class QQToken {
    private String openId;
    private String accessToken;
    private long expireTime;

    public String getOpenId() {
        return openId;
    }

    /**
     * expiresIn in seconds from now.
     */
    public void setAccessToken(String accessToken, long expiresIn) {
        this.accessToken = accessToken;
        this.expireTime = System.currentTimeMillis() + expiresIn * 1000;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public boolean isSessionValid() {
        return !TextUtils.isEmpty(accessToken) && System.currentTimeMillis() < expireTime;
    }
}
