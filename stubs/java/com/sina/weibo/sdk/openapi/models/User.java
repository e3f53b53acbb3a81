// Stand-in for the Weibo SDK's User model (com.sina.weibo.sdk.openapi.models), not the real SDK.
package com.sina.weibo.sdk.openapi.models;

import org.json.JSONException;
import org.json.JSONObject;

public class User {
    public String id;
    public String idstr;
    public String screen_name;
    public String avatar_large;

    /**
     * Null when the text is not a JSON object.
     */
    public static User parse(String jsonString) {
        try {
            JSONObject json = new JSONObject(jsonString);
            User user = new User();
            user.id = json.optString("id");
            user.idstr = json.optString("idstr");
            user.screen_name = json.optString("screen_name");
            user.avatar_large = json.optString("avatar_large");
            return user;
        } catch (JSONException e) {
            return null;
        }
    }
}
