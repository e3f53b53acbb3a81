/*
 * Decodes a server reply from bytes to JSON and requires an integer "code". With code 0 it reads
 * an optional "pinfo" paging block and then hands the whole object to the subclass's parseBody.
 * Any other code becomes a ServiceException carrying that code and the "msg" text. Other failures,
 * such as a bad charset, malformed JSON, a missing code or a non-ServiceException from parseBody,
 * become code 3 with a fixed message. Everything is rethrown through sneakyThrow, so parse
 * declares no checked exception.
 */
package com.dorvevo.statistics.service.impl;

import com.dorvevo.statistics.model.PageInfo;
import com.dorvevo.statistics.service.ServiceException;

import org.json.JSONObject;

public abstract class ResponseHandler {
    private PageInfo pageInfo;

    protected void readPageInfo(JSONObject jsonObject) {
        pageInfo = new PageInfo();
        // optInt yields 0 for a missing or non-numeric key, so absent paging fields read as 0.
        pageInfo.setRecordNum(jsonObject.optInt("rn"));
        pageInfo.setPageIndex(jsonObject.optInt("pi"));
        pageInfo.setPageNum(jsonObject.optInt("pn"));
        pageInfo.setPageSize(jsonObject.optInt("ps"));

    }

    protected abstract void parseBody(JSONObject jsonObject);

    public void parse(byte[] data) {
        parseWithCharset(data, "utf-8");
    }

    public void parseWithCharset(byte[] data, String charset) {
        try {
            try {
                JSONObject jsonObject = new JSONObject(new String(data, charset));
                // getInt throws when "code" is missing, which ends up as code 3 below.
                int code = jsonObject.getInt("code");
                if (code == 0) {
                    JSONObject pageInfoObj = jsonObject.optJSONObject("pinfo");
                    if (pageInfoObj != null) {
                        readPageInfo(pageInfoObj);
                    }
                    parseBody(jsonObject);
                } else {
                    String msg = jsonObject.optString("msg");
                    ServiceException exception = new ServiceException();
                    exception.setCode(code);
                    exception.setMessage(msg);
                    throw exception;
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (e instanceof ServiceException) {
                    // ServiceExceptions keep their own code instead of being turned into code 3.
                    throw (ServiceException) e;
                }
                throw new ServiceException(3, "数据解析异常");
            }
        } catch (Throwable thrown) {
            // Passes the caught throwable on unchanged, letting a checked ServiceException leave a
            // method that declares none.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows the checked ServiceException without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original throwable is thrown as is.
        throw (T) thrown;
    }
}
