/*
 * Runs account calls through BaseHttpService's requestServiceResource and decodes each reply with
 * a new parser. Login goes to the app server's API endpoint, which is the default host, with form
 * fields from AccountRequestBuilder. The WeChat lookup chains two requests: it exchanges an
 * authorization code for an access token and openid, then fetches the user profile with them.
 */
package com.dorvevo.live.account.service.impl;

import com.dorvevo.live.account.model.AccountInfo;
import com.dorvevo.live.mob.AMApplication;
import com.dorvevo.live.mob.model.AuthPlatformInfo;
import com.dorvevo.live.mob.model.LoginResultInfo;
import com.dorvevo.live.mob.service.ActionException;
import com.dorvevo.live.mob.service.BaseHttpService;

public class HttpAccountService extends BaseHttpService {
    /**
     * Read once when the class is initialized, so later changes to AMApplication.serverHost do not
     * change ACCOUNT_API_URL.
     */
    private static final String baseUrl = AMApplication.serverHost;
    public static final String ACCOUNT_API_URL = baseUrl + "/service/api.do";
    private AccountRequestBuilder requestBuilder;

    public HttpAccountService(AMApplication application, AccountRequestBuilder requestBuilder) {
        super(application, "HttpAccountService");
        this.requestBuilder = requestBuilder;

    }

    @Override
    protected String getDefaultHostUrl() {
        return ACCOUNT_API_URL;
    }

    public LoginResultInfo getAuthUserInfo(String unionId, String openId, int type, String nickName, String iconUrl) throws ActionException {
        byte[] data = requestServiceResource(requestBuilder.buildLoginRequest(unionId, openId, type, nickName, iconUrl));
        UserInfoParser userInfoParser = new UserInfoParser();
        userInfoParser.parse(data);
        return userInfoParser.getUserInfo();
    }

    /**
     * If the token request throws, the profile request is never sent.
     */
    public AuthPlatformInfo getWeChatUserInfo(String code) throws ActionException {
        byte[]  data = requestServiceResource(requestBuilder.buildAccessTokenRequest(code));
        AccessTokenParser accessTokenData = new AccessTokenParser();
        accessTokenData.parse(data);
        AccountInfo accountInfo = accessTokenData.getAccessToken();
        // The secret field holds access_token and the token field holds openid, as
        // AccessTokenParser stores them.
        String token = accountInfo.getSecret();
        String openId = accountInfo.getToken();
        byte[]  userinfoData =  requestServiceResource(requestBuilder.buildUserInfoRequest(token,openId));
        WeChatUserInfoParser weChatUserInfoParser= new WeChatUserInfoParser();
        weChatUserInfoParser.parse(userinfoData);
        return weChatUserInfoParser.getUserInfo();

    }

}
