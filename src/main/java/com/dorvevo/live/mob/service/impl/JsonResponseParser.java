/*
 * Base for the service's response parsers. It decodes bytes or text into JSON and checks the
 * numeric "code" field. On zero it records optional paging info from "pinfo" and then hands the
 * full object to the subclass's parseData. A non-zero code becomes an ActionException carrying
 * that code and the "msg" text, and every other failure is wrapped as ActionException code 3.
 * Subclasses keep their results in fields that callers read through getters after parse returns.
 */
package com.dorvevo.live.mob.service.impl;

import com.dorvevo.live.mob.model.PageInfo;
import com.dorvevo.live.mob.service.ActionException;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class JsonResponseParser {
    /**
     * Null when the response has no "pinfo" object. A parser reused for another response keeps the
     * previous value in that case.
     */
    private PageInfo pageInfo;


    public void parse(byte[] bytes) throws ActionException {
        parse(bytes, "utf-8");
    }

    /**
     * Both parse overloads share the same wrapping; for example, bytes that are not valid JSON
     * surface as ActionException code 3.
     */
    public void parse(byte[] bytes, String charset) throws ActionException {
        try {
            String json = new String(bytes, charset);
            parseJson(json);
        } catch (Exception ex) {
            ex.printStackTrace();
            if (ex instanceof ActionException) {
                throw (ActionException) ex;
            }
            throw new ActionException(3, "数据解析异常");
        }
    }

    public void parse(String json) throws ActionException {
        try {
            parseJson(json);
        } catch (Exception ex) {
            ex.printStackTrace();
            if (ex instanceof ActionException) {
                throw (ActionException) ex;
            }
            throw new ActionException(3, "数据解析异常");
        }
    }

    private void parseJson(String json) throws JSONException, ActionException {
        JSONObject jsonObject = new JSONObject(json);
        // getInt throws when "code" is missing or not a number, so such a response is reported as
        // code 3 rather than treated as success.
        int code = jsonObject.getInt("code");
        if (code == 0) {
            JSONObject pageObj = jsonObject.optJSONObject("pinfo");
            if (pageObj != null) {
                // Page info is read before parseData, so a subclass can already see it through
                // getPageInfo.
                readPageInfo(pageObj);
            }
            parseData(jsonObject);
        } else {
            String msg = jsonObject.optString("msg");
            // For {"code":5,"msg":"x"} this throws with exCode 5 and message "x". parseData is
            // never called, so subclass result fields keep their prior values.
            ActionException ex = new ActionException();
            ex.setExCode(code);
            ex.setExMessage(msg);
            throw ex;
        }
    }

    protected void readPageInfo(JSONObject jsonObject) {
        pageInfo = new PageInfo();
        pageInfo.setRecordNum(jsonObject.optInt("rn"));
        pageInfo.setPageIndex(jsonObject.optInt("pi"));
        pageInfo.setPageNum(jsonObject.optInt("pn"));
        pageInfo.setPageSize(jsonObject.optInt("ps"));
    }

    public PageInfo getPageInfo() {
        return pageInfo;
    }

    protected abstract void parseData(JSONObject jsonObject) throws JSONException;
}
