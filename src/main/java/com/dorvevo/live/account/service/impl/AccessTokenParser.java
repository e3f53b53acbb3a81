/*
 * Turns an access-token response body into an AccountInfo, which the caller reads with
 * getAccessToken after parsing.
 */
package com.dorvevo.live.account.service.impl;

import com.dorvevo.live.account.model.AccountInfo;
import com.dorvevo.live.mob.service.impl.JsonBodyParser;

import org.json.JSONObject;

public class AccessTokenParser extends JsonBodyParser {
    private AccountInfo accessToken;

    @Override
    protected void parseData(JSONObject dataObj) {
        accessToken = parseAccessToken(dataObj);
    }

    /**
     * access_token is stored as the secret and openid as the token, matching how
     * HttpAccountService reads them back; missing keys yield defaults rather than exceptions.
     */
    private static AccountInfo parseAccessToken(JSONObject dataObj) {
        AccountInfo info = new AccountInfo();
        info.setSecret(dataObj.optString("access_token"));
        info.setToken(dataObj.optString("openid"));
        info.setExpiresAt(dataObj.optLong("expires_in"));
        return info;
    }

    public AccountInfo getAccessToken() {
        return accessToken;
    }
}
