/*
 * Builds the RequestWrap for each account call: the app server login is a form post carrying an
 * action name, while the two WeChat calls put their whole query into the host URL. The
 * access-token request comes first, and its token and openid feed the user-info request.
 */
package com.dorvevo.live.account.service.impl;

import com.squareup.okhttp.FormEncodingBuilder;
import com.dorvevo.live.mob.service.impl.RequestWrap;

public class AccountRequestBuilder {
    public RequestWrap buildLoginRequest(String unionId, String openId, int type, String nickName, String iconUrl) {
        RequestWrap request = new RequestWrap();
        // The action name travels as request data, and the user fields as a form post body.
        request.setData("ac=userLogin");
        request.setPostBody(new FormEncodingBuilder().add("puid", unionId).add("openid", openId).add("type", String.valueOf(type))
                .add("nick", nickName).add("icon",iconUrl).build());

        return request;
    }

    public RequestWrap buildAccessTokenRequest(String code) {
        RequestWrap request = new RequestWrap();
        // Only the code varies here; the app id, secret and grant_type are fixed in the URL.
        request.setHost("https://api.weixin.qq.com/sns/oauth2/access_token?appid=YOUR_WECHAT_APP_ID&secret="
                + "YOUR_WECHAT_APP_SECRET&code=" + code + "&grant_type=authorization_code");
        return request;
    }

    public RequestWrap buildUserInfoRequest(String accessToken,String openId) {
        RequestWrap request = new RequestWrap();
        request.setHost("https://api.weixin.qq.com/sns/userinfo?access_token="+accessToken+"&openid="+openId);
        return request;
    }
}
