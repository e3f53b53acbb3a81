/*
 * Validates only the response code and page info, leaving the payload unread.
 */
package com.dorvevo.live.mob.service.impl;

import org.json.JSONObject;

public class NoopDataParser extends JsonResponseParser {

    @Override
    protected void parseData(JSONObject jsonObject) {
    }

}
