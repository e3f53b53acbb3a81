/*
 * Response handler with an empty body step, so parsing only checks the status code and paging
 * block.
 */
package com.dorvevo.statistics.service.impl;

import org.json.JSONObject;

public class DefaultResponseHandler extends ResponseHandler {
    @Override
    protected void parseBody(JSONObject jsonObject) {
    }
}
