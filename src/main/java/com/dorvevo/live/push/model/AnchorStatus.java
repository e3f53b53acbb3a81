/*
 * Holds one anchor's live-status fields, as PushMsgParser fills them for type 1 messages, plus a
 * media cache for the anchor icon.
 */
package com.dorvevo.live.push.model;

import com.dorvevo.live.mob.model.MediaInfoCache;

/* 直播状态数据 */
public class AnchorStatus {

    private String anchorId;

    private String anchorName;

    private String anchorMessage;

    /**
     * Read from the "type" key of the data object, not from the outer message type.
     */
    private int anchorStatus;

    /**
     * Read with optLong, so zero when the key is absent.
     */
    private long sendDate;

    /**
     * Read with optInt, so zero when the key is absent.
     */
    private int sex;

    /* 图片地址数据 */ protected MediaInfoCache mediaWrapperInfo = new MediaInfoCache();

    /**
     * Returns the field itself, not a copy; PushMsgParser fills it under the key "media_icon".
     */
    public MediaInfoCache getMediaWrapperInfo() {
        return mediaWrapperInfo;
    }

    public String getAnchorId() {
        return anchorId;
    }

    public void setAnchorId(String anchorId) {
        this.anchorId = anchorId;
    }

    public void setAnchorName(String anchorName) {
        this.anchorName = anchorName;
    }

    public int getAnchorStatus() {
        return anchorStatus;
    }

    public void setAnchorStatus(int anchorStatus) {
        this.anchorStatus = anchorStatus;
    }

    public void setAnchorMessage(String anchorMessage) {
        this.anchorMessage = anchorMessage;
    }

    public long getSendDate() {
        return sendDate;
    }

    public void setSendDate(long sendDate) {
        this.sendDate = sendDate;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    @Override
    public String toString() {
        return "AnchorStatus{" +
                "anchorId='" + anchorId + '\'' +
                ", anchorName='" + anchorName + '\'' +
                ", anchorMessage='" + anchorMessage + '\'' +
                ", anchorStatus=" + anchorStatus +
                ", sendDate=" + sendDate +
                ", sex=" + sex +
                ", mediaWraperInfo=" + mediaWrapperInfo +
                '}';
    }
}
