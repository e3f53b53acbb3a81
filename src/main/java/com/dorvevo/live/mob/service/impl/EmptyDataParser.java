/*
 * Checks only the response code and page info, ignoring any payload.
 */
package com.dorvevo.live.mob.service.impl;

import org.json.JSONObject;

public class EmptyDataParser extends JsonResponseParser {

	@Override
	protected void parseData(JSONObject jsonObject) {
	}

}
