/*
 * Serializable result of a login: uid, session id, nick name and a media cache. The three strings
 * are filled through setters and stay null until set. The cache object exists from construction on
 * and is filled through its getter.
 */
package com.dorvevo.live.mob.model;

import java.io.Serializable;

/**
 * The logged-in user returned by userLogin: uid, session id, nick and the avatar levels.
 */
public class LoginResultInfo implements Serializable {
    private String uid;
    private String sessionId;
    private String nickName;
    /**
     * Never replaced, because there is no setter. Callers add the avatar levels to the instance
     * that getMediaWrapper returns.
     */
    private MediaInfoCache mediaWrapper = new MediaInfoCache();

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public MediaInfoCache getMediaWrapper() {
        return mediaWrapper;
    }

    @Override
    public String toString() {
        // Prints the three strings, but not the media cache.
        return "LoginResultInfo{" +
                "uid='" + uid + '\'' +
                ", sessionId='" + sessionId + '\'' +
                ", nickName='" + nickName + '\'' +
                '}';
    }
}
