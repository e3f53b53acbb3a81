/*
 * Reads the "data" object of a successful update-check response into a ClientUpdateInfo and
 * attaches the app's own launcher icon as its media at three levels. The application passed to the
 * constructor is used only to build that icon's resource URI. getClientUpdate stays null when
 * "data" is missing or not an object. MobLocalService.checkClientUpdate answers that case by
 * clearing any saved download.
 */
package com.dorvevo.live.mob.service.impl;

import com.dorvevo.live.mob.AMApplication;
import com.dorvevo.live.mob.ImageLoader;
import com.dorvevo.live.mob.model.ClientUpdateInfo;

import org.json.JSONObject;

public class ClientUpdateParser extends JsonResponseParser {
    protected AMApplication application;

    /**
     * Null until parseData finds a "data" object. parseClientUpdate also assigns it directly,
     * before its return value is stored here again.
     */
    private ClientUpdateInfo clientUpdate;

    public ClientUpdateParser(AMApplication application) {
        this.application = application;
    }

    @Override
    protected void parseData(JSONObject jsonObject) {
        JSONObject updateObj = jsonObject.optJSONObject("data");
        if (updateObj != null) {
            clientUpdate = parseClientUpdate(updateObj);
        }

    }

    private ClientUpdateInfo parseClientUpdate(JSONObject updateObj) {
        clientUpdate = new ClientUpdateInfo();
        clientUpdate.setId(updateObj.optString("id"));
        clientUpdate.setVersion(updateObj.optString("version"));
        // Fields read with optInt become 0 when absent or not numeric, while the string fields
        // become empty strings.
        clientUpdate.setVersionCode(updateObj.optInt("vcode"));
        clientUpdate.setName(updateObj.optString("name"));
        clientUpdate.setPackageName(updateObj.optString("pname"));
        clientUpdate.setSize(updateObj.optInt("size"));
        clientUpdate.setReportUrl(updateObj.optString("rurl"));
        clientUpdate.setDownloadUrl(updateObj.optString("durl"));
        clientUpdate.setMd5(updateObj.optString("md5"));
        clientUpdate.setUpdateTime(updateObj.optString("createtime"));
        clientUpdate.setContent(updateObj.optString("content"));

        // The app icon is used as the update icon for all three levels
        clientUpdate.getMediaWrapper().addMediaUrl("media_client_update_icon", 1,
                ImageLoader.buildResUri(application, application.getApplicationInfo().icon));
        clientUpdate.getMediaWrapper().addMediaUrl("media_client_update_icon", 2,
                ImageLoader.buildResUri(application, application.getApplicationInfo().icon));
        clientUpdate.getMediaWrapper().addMediaUrl("media_client_update_icon", 3,
                ImageLoader.buildResUri(application, application.getApplicationInfo().icon));
        return clientUpdate;
    }

    public ClientUpdateInfo getClientUpdate() {
        return clientUpdate;
    }
}
