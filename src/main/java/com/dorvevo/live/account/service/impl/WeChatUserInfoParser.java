/*
 * Maps a WeChat profile reply into an AuthPlatformInfo: unionid becomes the puid, openid the open
 * id, nickname the display name and headimgurl the portrait.
 */
package com.dorvevo.live.account.service.impl;

import com.dorvevo.live.mob.model.AuthPlatformInfo;
import com.dorvevo.live.mob.service.impl.JsonBodyParser;

import org.json.JSONObject;

public class WeChatUserInfoParser extends JsonBodyParser {
    private AuthPlatformInfo userInfo;

    @Override
    protected void parseData(JSONObject dataObj) {
        userInfo = parseWeChatUserInfo(dataObj);
    }

    /**
     * Each field uses an opt read, so a missing key leaves a default rather than aborting the
     * parse.
     */
    private static AuthPlatformInfo parseWeChatUserInfo(JSONObject dataObj) {
        AuthPlatformInfo info = new AuthPlatformInfo();
        info.setPuid(dataObj.optString("unionid"));
        info.setOpenId(dataObj.optString("openid"));
        info.setDisplayName(dataObj.optString("nickname"));
        info.setPortrait(dataObj.optString("headimgurl"));
        return info;
    }

    public AuthPlatformInfo getUserInfo() {
        return userInfo;
    }
}
