/*
 * Turns lists of launch, visit and event records into request wrappers. Each builder rejects a
 * null or empty list with ServiceException code 1 and sets the same data string "qt=40006". It
 * then serialises every record into a JSON array "loglist" and adds it to the shared device and
 * app parameters with a logtype of 1, 2 or 3. The resulting JSON text is placed in a single form
 * field named "text". JSON or other build failures are wrapped as code 3. All shared values are
 * read from StatManager's static state at build time.
 */
package com.dorvevo.statistics.service.impl;

import com.dorvevo.statistics.http.FormData;
import com.dorvevo.statistics.core.Logger;
import com.dorvevo.statistics.core.StatManager;
import com.dorvevo.statistics.util.net.NetworkUtil;
import com.dorvevo.statistics.model.CommonParam;
import com.dorvevo.statistics.model.PageEvent;
import com.dorvevo.statistics.model.SessionInfo;
import com.dorvevo.statistics.model.StatConfig;
import com.dorvevo.statistics.model.StatEvent;
import com.dorvevo.statistics.service.ServiceException;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RequestBuilder {

    /**
     * Builds a new object on every call, so config or network changes show up in the next request.
     */
    private JSONObject buildCommonParams() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        CommonParam commonParam = StatManager.getCommonParam();
        jsonObject.put("clientvcode", commonParam.getClientVersionCode());
        jsonObject.put("clientvname", commonParam.getClientVersionName());
        jsonObject.put("packagename", commonParam.getClientPackageName());
        jsonObject.put("sdkvcode", 5);
        jsonObject.put("imei", commonParam.getImei());
        jsonObject.put("cuid", commonParam.getCuid());
        jsonObject.put("systemversion", commonParam.getSystemVersionName());
        jsonObject.put("model", commonParam.getModel());
        StatConfig config = StatManager.getConfig();
        jsonObject.put("clientmark", config.getReportPolicy());
        jsonObject.put("channel",config.getChannel());
        // Refreshes the cached network state first, so the two network fields below match the
        // connection at build time.
        NetworkUtil.updateNetworkInfo(null,StatManager.getApplication());
        jsonObject.put("netcode", NetworkUtil.getNetworkClass(StatManager.getApplication()));
        jsonObject.put("nettype", NetworkUtil.getExtraInfo(StatManager.getApplication()));
        return jsonObject;
    }


    public ProtocolWrap buildLaunchRequest(List<SessionInfo> appLaunchList) throws ServiceException {
        // A null list is caught by the same check, and its message then shows "null".
        if (appLaunchList == null || appLaunchList.size() <= 0) {
            throw new ServiceException(1, "appLaunchList is empty:" + appLaunchList);
        }
        ProtocolWrap protocolWrap = new ProtocolWrap();
        // All three log kinds share this data string, and only the "logtype" field tells them
        // apart.
        protocolWrap.setData("qt=40006");
        try {
            JSONArray jsonArray = new JSONArray();
            for (SessionInfo sessionInfo : appLaunchList) {
                JSONObject item = new JSONObject();
                item.put("recid", sessionInfo.getSessionId());
                // Two launches with ids "5" and "9" give loglist
                // [{"recid":"5","actiontime":5},{"recid":"9","actiontime":9}].
                item.put("actiontime", sessionInfo.getTimestamp());
                jsonArray.put(item);
            }
            JSONObject jsonObject = buildCommonParams();
            jsonObject.put("logtype", 1);
            jsonObject.put("loglist", jsonArray);
            FormData postData = new FormData();
            // The whole JSON document goes in as one form field, not as separate fields.
            postData.addField("text", jsonObject.toString());
            protocolWrap.setPayload(postData);
            Logger.info(StatManager.getConfig().isDebug(), "StatApi", new String(postData.getBytes()));;
            return protocolWrap;
        } catch (JSONException e) {
            // Only JSONException is wrapped here, so any other runtime exception from this builder
            // propagates unchanged.
            throw new ServiceException(3, e);
        }
    }

    public ProtocolWrap buildVisitRequest(List<PageEvent> statVisitList) throws ServiceException {
        if (statVisitList == null || statVisitList.size() <= 0) {
            throw new ServiceException(1, "statVisitList is empty:" + statVisitList);
        }
        ProtocolWrap protocolWrap = new ProtocolWrap();
        protocolWrap.setData("qt=40006");
        try {
            JSONArray jsonArray = new JSONArray();
            for (PageEvent statVisit : statVisitList) {
                JSONObject item = new JSONObject();
                item.put("recid", statVisit.getRecordId());
                item.put("starttime", statVisit.getStartTime());
                item.put("endtime", statVisit.getEndTime());
                // Besides the start and end times, each visit also carries its "time" value.
                item.put("time",statVisit.getTime());
                jsonArray.put(item);
            }
            JSONObject jsonObject = buildCommonParams();
            jsonObject.put("logtype", 2);
            jsonObject.put("loglist", jsonArray);
            FormData postData = new FormData();
            postData.addField("text", jsonObject.toString());
            protocolWrap.setPayload(postData);
            Logger.info(StatManager.getConfig().isDebug(), "StatApi", new String(postData.getBytes()));;
            return protocolWrap;
        } catch (Exception e) {
            // Catches every Exception, so a failure in buildCommonParams or getBytes also becomes
            // code 3.
            throw new ServiceException(3, e);
        }
    }

    public ProtocolWrap buildEventRequest(List<StatEvent> statEventList) throws ServiceException {
        if (statEventList == null || statEventList.size() <= 0) {
            throw new ServiceException(1, "statEventList is empty:" + statEventList);
        }
        ProtocolWrap protocolWrap = new ProtocolWrap();
        protocolWrap.setData("qt=40006");
        try {
            JSONArray jsonArray = new JSONArray();
            for (StatEvent statEvent : statEventList) {
                JSONObject item = new JSONObject();
                item.put("recid", statEvent.getId());
                item.put("actiontime", statEvent.getActionTime());
                item.put("actionid", statEvent.getActionId());
                // The event's param value is stored under "param" as returned by getParam.
                item.put("param", statEvent.getParam());
                jsonArray.put(item);
            }
            JSONObject jsonObject = buildCommonParams();
            jsonObject.put("logtype", 3);
            jsonObject.put("loglist", jsonArray);
            FormData postData = new FormData();
            postData.addField("text", jsonObject.toString());
            protocolWrap.setPayload(postData);
            Logger.info(StatManager.getConfig().isDebug(), "StatApi", new String(postData.getBytes()));;
            return protocolWrap;
        } catch (Exception e) {
            throw new ServiceException(3, e);
        }
    }
}
