/*
 * Decodes raw bytes as JSON and hands the whole object to a subclass, without the "code" check
 * that JsonResponseParser performs.
 */
package com.dorvevo.live.mob.service.impl;

import com.dorvevo.live.mob.service.ActionException;

import org.json.JSONObject;

public abstract class JsonBodyParser {

    public void parse(byte[] bytes)throws ActionException {
        parse(bytes, "utf-8");
    }

    /**
     * Any failure, such as an unknown charset name or malformed JSON, is printed and rethrown as
     * ActionException code 3 with a fixed message. An ActionException is rethrown unchanged.
     */
    public void parse(byte[] bytes, String charset) throws ActionException {
        try {
            String json = new String(bytes, charset);
            parseData(new JSONObject(json));
        } catch (Exception ex) {
            ex.printStackTrace();
            if (ex instanceof ActionException) {
               throw (ActionException) ex;
            }
            throw new ActionException(3, "数据解析异常");
        }
    }

    protected abstract void parseData(JSONObject jsonObject);

}
