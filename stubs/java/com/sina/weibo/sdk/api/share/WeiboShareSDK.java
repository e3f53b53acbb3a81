// Stand-in for the Weibo SDK's WeiboShareSDK (com.sina.weibo.sdk.api.share), not the real SDK:
// the stand-in plays the Weibo client, so registering always succeeds.
package com.sina.weibo.sdk.api.share;

import android.content.Context;

public class WeiboShareSDK {

    public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
        return new IWeiboShareAPI() {
            @Override
            public boolean registerApp() {
                return true;
            }
        };
    }
}
