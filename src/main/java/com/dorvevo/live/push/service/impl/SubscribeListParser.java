package com.dorvevo.live.push.service.impl;

import com.dorvevo.live.mob.service.impl.JsonResponseParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads the push tags of subscribeList: {"code":0, "data":["tag", ...]}. Without a "data" array
 * the list stays empty.
 */
public class SubscribeListParser extends JsonResponseParser {

    private List<String> subscribeList = new ArrayList<String>();

    @Override
    protected void parseData(JSONObject jsonObj) {
        JSONArray array = jsonObj.optJSONArray("data");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                subscribeList.add(array.optString(i));
            }
        }
    }

    public List<String> getSubscribeList() {
        return subscribeList;
    }
}
