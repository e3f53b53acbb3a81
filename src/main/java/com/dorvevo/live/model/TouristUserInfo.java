/*
 * Holds a guest identity. Only uid has a getter, so guid and nick are written but not read through
 * this class.
 */
package com.dorvevo.live.model;

/**
 * 游客身份；uid 保存后随请求发送
 */
public class TouristUserInfo {
    private int guid;
    private String nick;
    private String uid;

    public void setGuid(int guid) {
        this.guid = guid;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
