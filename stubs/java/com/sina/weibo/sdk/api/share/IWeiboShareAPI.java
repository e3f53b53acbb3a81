// Stand-in for the Weibo SDK's IWeiboShareAPI (com.sina.weibo.sdk.api.share), not the real SDK.
package com.sina.weibo.sdk.api.share;

public interface IWeiboShareAPI {
    boolean registerApp();
}
