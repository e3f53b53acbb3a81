/*
 * Turns one push message JSON object into a PushMsgItem. The "msgtype" object supplies the type
 * and receivers, and the "data" object becomes an AnchorMsgData for type 1 or a PublicPushMsgData
 * for type 2. Missing keys fall back to org.json defaults, empty strings and zeros, instead of
 * failing. Media entries are handed to LevelParser together with the target cache and a level key.
 */
package com.dorvevo.live.push.service.impl;

import com.dorvevo.live.mob.service.impl.JsonResponseParser;
import com.dorvevo.live.mob.service.impl.LevelParser;
import com.dorvevo.live.push.model.AnchorMsgData;
import com.dorvevo.live.push.model.AnchorStatus;
import com.dorvevo.live.push.model.MsgItemType;
import com.dorvevo.live.push.model.PublicPushMsgData;
import com.dorvevo.live.push.model.PushMsgItem;
import com.dorvevo.live.push.model.TopicInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PushMsgParser extends JsonResponseParser {

    /**
     * Replaced on each parse that finds a "msgtype" object; a fresh parser holds null until then.
     */
    private PushMsgItem msgItem;

    @Override
    protected void parseData(JSONObject jsonObj) {
        JSONObject obj = jsonObj.optJSONObject("msgtype");
        // Without a "msgtype" object nothing is built and the item is left as it was.
        if (obj != null) {
            msgItem = new PushMsgItem();
            MsgItemType msgType = new MsgItemType();
            // optInt yields 0 when the key is absent, and 0 matches neither case below.
            int type = obj.optInt("type");
            msgType.setType(type);

            JSONArray array = obj.optJSONArray("receivers");
            // Receivers stay null when the array is absent; each entry is read with optString, so
            // non-string values become their text.
            if (array != null) {
                List<String> list = new ArrayList<String>();
                for (int i = 0; i < array.length(); i++) {
                    list.add(array.optString(i));
                }

                msgType.setReceiverIds(list);
            }

            msgItem.setMsgItemType(msgType);

            JSONObject data = jsonObj.optJSONObject("data");
            if (data != null) {
                // Example: {"msgtype":{"type":1},"data":{"id":"a1","anchorid":"7"}} yields an
                // AnchorMsgData with id a1 wrapping an AnchorStatus for anchor 7; type 3 leaves
                // the payload null.
                switch (type) {
                    case 1:
                        // 直播状态
                        AnchorMsgData msgData = new AnchorMsgData();
                        msgData.setMsgId(data.optString("id"));

                        AnchorStatus anchorStatus = new AnchorStatus();
                        anchorStatus.setAnchorId(data.optString("anchorid"));
                        anchorStatus.setAnchorName(data.optString("anchorname"));
                        // The data object's own "type" is the anchor's status, separate from the
                        // outer message type.
                        anchorStatus.setAnchorStatus(data.optInt("type"));
                        anchorStatus.setAnchorMessage(data.optString("msg"));
                        anchorStatus.setSendDate(data.optLong("senddate"));
                        anchorStatus.setSex(data.optInt("sex"));

                        LevelParser.parseLevels(anchorStatus.getMediaWrapperInfo(), "media_icon", data.optJSONObject("icon"));

                        msgData.setAnchorStatus(anchorStatus);

                        msgItem.setBasePushMsgData(msgData);
                        break;
                    case 2:
                        // 公共信息消息
                        PublicPushMsgData pushMsgData = new PublicPushMsgData();
                        pushMsgData.setMsgId(data.optString("id"));
                        pushMsgData.setBusId(data.optString("busid"));
                        // Here the data "type" becomes the business type.
                        pushMsgData.setBusType(data.optInt("type"));
                        pushMsgData.setTitle(data.optString("heading"));
                        pushMsgData.setSubTitle(data.optString("subheading"));
                        pushMsgData.setSendDate(data.optLong("senddate"));
                        pushMsgData.setMsg(data.optString("msg"));

                        TopicInfo topicInfo = null;
                        // 话题属性解析
                        JSONObject topicInfoObj = data.optJSONObject("topicinfo");
                        if (topicInfoObj != null) {
                            topicInfo = new TopicInfo();
                            topicInfo.setName(topicInfoObj.optString("name"));

                            // 图片地址宝文
                            LevelParser.parseLevels(topicInfo.getBannerWrapperInfo(), "media_banner", topicInfoObj.optJSONObject("image"));
                        }
                        pushMsgData.setTopicInfo(topicInfo);

                        // 图片地址宝文
                        LevelParser.parseLevels(pushMsgData.getMediaWrapperInfo(), "media_icon", data.optJSONObject("icon"));
                        // The icon and the image both go into the same inherited media cache,
                        // under different level keys.
                        LevelParser.parseLevels(pushMsgData.getMediaWrapperInfo(), "media_banner", data.optJSONObject("image"));

                        msgItem.setBasePushMsgData(pushMsgData);
                        break;
                }
            }
        }
    }

    public PushMsgItem getMsgItem() {
        return msgItem;
    }
}
