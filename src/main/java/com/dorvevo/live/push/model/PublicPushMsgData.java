/*
 * Payload of a public message: business id and type, headings, send time, body, an optional topic,
 * and the inherited media cache, which holds both an icon and a banner. Equality comes from the
 * base class and uses the msgId alone.
 */
package com.dorvevo.live.push.model;

public class PublicPushMsgData extends BaseMsgData {

    /**
     * Read from the data object's "type" key, which is separate from the outer message type.
     */
    private int busType;

    private String busId;

    /**
     * Filled from "heading"; subTitle comes from "subheading".
     */
    private String title;

    private String subTitle;

    /**
     * Read with optLong, so zero when the key is absent.
     */
    private long sendDate;

    private String iconUrl;

    private String bigImageUrl;

    /**
     * Body text taken from the "msg" key.
     */
    private String msg;

    /**
     * Null when the data object has no "topicinfo" object.
     */
    private TopicInfo topicInfo;

    public int getBusType() {
        return busType;
    }

    public void setBusType(int busType) {
        this.busType = busType;
    }

    public String getBusId() {
        return busId;
    }

    public void setBusId(String busId) {
        this.busId = busId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public void setSendDate(long sendDate) {
        this.sendDate = sendDate;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getBigImageUrl() {
        return bigImageUrl;
    }

    public void setBigImageUrl(String bigImageUrl) {
        this.bigImageUrl = bigImageUrl;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setTopicInfo(TopicInfo topicInfo) {
        this.topicInfo = topicInfo;
    }

    @Override
    public String toString() {
        return "PublicPushMsgData{" +
                "busType=" + busType +
                ", busId='" + busId + '\'' +
                ", title='" + title + '\'' +
                ", subTitle='" + subTitle + '\'' +
                ", sendDate=" + sendDate +
                ", iconUrl='" + iconUrl + '\'' +
                ", bigImageUrl='" + bigImageUrl + '\'' +
                ", msg='" + msg + '\'' +
                ", topicInfo=" + topicInfo +
                '}';
    }
}
