/*
 * Builds a list of PatchInfo from the "data" array of a successful response, one entry per array
 * element, copying id, name, type, MD5, URL, version and size.
 */
package com.dorvevo.live.mob.service.impl;

import com.dorvevo.live.mob.model.PatchInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PatchListParser extends JsonResponseParser {

	/**
	 * Null until a parse succeeds. Each parse then replaces it with a new list, which is empty
	 * when "data" is missing or empty.
	 */
	private List<PatchInfo> patchList;

	public PatchListParser() {
	}

	@Override
	protected void parseData(JSONObject jsonObject) {
		JSONArray data = jsonObject.optJSONArray("data");
		patchList = new ArrayList<PatchInfo>();
		if (data != null && data.length() > 0) {
			JSONObject jsonObj = null;
			PatchInfo pInfo = null;
			for (int i = 0; i < data.length(); i++) {
				// An element that is not a JSON object makes the next call fail, and parse reports
				// that as ActionException code 3.
				jsonObj = data.optJSONObject(i);
				pInfo = new PatchInfo();
				pInfo.setId(jsonObj.optString("id"));
				pInfo.setName(jsonObj.optString("name"));
				pInfo.setType(jsonObj.optInt("type"));
				pInfo.setMd5(jsonObj.optString("md5"));
				pInfo.setUrl(jsonObj.optString("url"));
				pInfo.setVersion(jsonObj.optInt("version"));
				pInfo.setSize(jsonObj.optInt("size"));
				patchList.add(pInfo);
			}
		}
	}

	public List<PatchInfo> getPatchList() {
		return patchList;
	}
}
