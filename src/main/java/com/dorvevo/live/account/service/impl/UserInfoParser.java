/*
 * Reads the app server's login reply: the fields sit under a nested "data" object and become a
 * LoginResultInfo with uid, session id, nickname and avatar icon levels.
 */
package com.dorvevo.live.account.service.impl;

import com.dorvevo.live.mob.model.LoginResultInfo;
import com.dorvevo.live.mob.service.impl.JsonResponseParser;
import com.dorvevo.live.mob.service.impl.LevelParser;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoParser extends JsonResponseParser {
    private LoginResultInfo userInfo;

    @Override
    protected void parseData(JSONObject data) throws JSONException {
        // getJSONObject throws JSONException when "data" is absent or not an object, so such a
        // reply fails instead of yielding an empty result.
        userInfo = parseUserInfo(data.getJSONObject("data"));
    }

    private static LoginResultInfo parseUserInfo(JSONObject infoObj) {
        LoginResultInfo info = new LoginResultInfo();
        info.setUid(infoObj.optString("uid"));
        info.setSessionId(infoObj.optString("sessionid"));
        info.setNickName(infoObj.optString("nick"));
        LevelParser.parseLevels(info.getMediaWrapper(), "media_user_avatar_icon", infoObj.optJSONObject("icon"));
        return info;
    }

    public LoginResultInfo getUserInfo() {
        return userInfo;
    }
}
