// Stand-in for the Weibo SDK's AuthInfo (com.sina.weibo.sdk.auth), not the real SDK: the app key
// of an authorization (redirect URL and scope are not used).
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class AuthInfo {
    private final String appKey;

    public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
        this.appKey = appKey;
    }

    public String getAppKey() {
        return appKey;
    }
}
