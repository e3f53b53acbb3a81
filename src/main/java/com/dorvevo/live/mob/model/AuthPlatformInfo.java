/*
 * Serializable holder for one third-party login identity. It has four string fields, each with a
 * plain getter and setter, and nothing checks the values. Any field stays null until its setter is
 * called, and a caller fills the object one field at a time before handing it on.
 */
package com.dorvevo.live.mob.model;

import java.io.Serializable;

/**
 * The user of a third-party login platform (QQ, WeChat, Sina) as handed to the login request.
 */
public class AuthPlatformInfo implements Serializable {
    private String puid;
    private String openId;
    private String displayName;
    private String portrait;

    public String getPuid() {
        return puid;
    }

    public void setPuid(String puid) {
        this.puid = puid;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getPortrait() {
        return portrait;
    }

    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }

    @Override
    public String toString() {
        // Prints all four fields, each wrapped in single quotes. A field that was never set shows
        // as null inside the quotes.
        return "AuthPlatformInfo{" +
                "puid='" + puid + '\'' +
                ", openId='" + openId + '\'' +
                ", displayName='" + displayName + '\'' +
                ", portrait='" + portrait + '\'' +
                '}';
    }
}
