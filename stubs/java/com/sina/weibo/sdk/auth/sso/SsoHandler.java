// Stand-in for the Weibo SDK's SsoHandler (com.sina.weibo.sdk.auth.sso), not the real SDK. Weibo
// sign-in is not rebuilt: authorize completes at once with a token of the local account, whose
// numeric uid is the JVM system property live.signin.openid when that is a number, else a number
// made from it (default "local-user").
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

public class SsoHandler {
    private static final long EXPIRES_IN = 30L * 24 * 60 * 60;

    private final AuthInfo authInfo;

    public SsoHandler(Activity activity, AuthInfo authInfo) {
        this.authInfo = authInfo;
    }

    public void authorize(WeiboAuthListener listener) {
        String uid = localUid();
        Bundle values = new Bundle();
        values.putString("uid", uid);
        values.putString("access_token", "local-token-" + authInfo.getAppKey() + "-" + uid);
        values.putString("expires_in", Long.toString(EXPIRES_IN));
        listener.onComplete(values);
    }

    /**
     * The stand-in starts no Weibo activity, so no activity result ever belongs to it.
     */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }

    /**
     * The local account's numeric Weibo uid.
     */
    public static String localUid() {
        String openId = System.getProperty("live.signin.openid", "local-user");
        if (openId.matches("[0-9]{1,18}")) {
            return openId;
        }
        return Long.toString(openId.hashCode() & 0x7fffffffL);
    }
}
