/*
 * Serves both account interfaces by forwarding each call, with its arguments unchanged, to the
 * HttpAccountService passed in, and lets ActionException reach the caller. It holds no state
 * beyond the references given to its constructor.
 */
package com.dorvevo.live.account.service.impl;

import com.dorvevo.live.account.AccountModule;
import com.dorvevo.live.account.service.IAccountHttpService;
import com.dorvevo.live.account.service.IAccountLocalService;
import com.dorvevo.live.mob.AMApplication;
import com.dorvevo.live.mob.model.AuthPlatformInfo;
import com.dorvevo.live.mob.model.LoginResultInfo;
import com.dorvevo.live.mob.service.ActionException;

public class LocalAccountService implements IAccountHttpService,IAccountLocalService {
    private static final String TAG = LocalAccountService.class.getSimpleName();
    private AccountModule accountModule;
    private AMApplication application;
    private HttpAccountService httpService;

    /**
     * The HTTP service is supplied rather than created here, so its host and request builder come
     * from whoever builds this object.
     */
    public LocalAccountService(HttpAccountService httpService, AMApplication application,AccountModule accountModule) {
        this.httpService = httpService;
        this.application = application;
        this.accountModule= accountModule;
    }

    @Override
    public LoginResultInfo getAuthUserInfoResult(String unionId, String openId, int type, String nickName, String iconUrl) throws ActionException {
        // unionId is sent to the server as the "puid" form field.
        return httpService.getAuthUserInfo(unionId, openId, type, nickName, iconUrl);
    }

    /**
     * The code is exchanged for a token and then a WeChat profile in two requests; see
     * HttpAccountService.
     */
    @Override
    public AuthPlatformInfo getWeChatUserInfo(String code) throws ActionException {
        return httpService.getWeChatUserInfo(code);
    }

}
