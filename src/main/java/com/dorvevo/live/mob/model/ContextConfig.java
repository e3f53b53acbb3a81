package com.dorvevo.live.mob.model;

import java.security.KeyStore;

/**
 * The client's install context: the channel id (the last chl of NdChannelId.xml), the vendor id
 * and rp of c_config.json, and the logged-in user id. The application's own entry extends it.
 */
public class ContextConfig {
    private String cid;
    private String vid;
    private String rp;
    private String userId;
    /**
     * Trusted certificates for https requests to the own host; null trusts the platform's.
     */
    private KeyStore httpsCertificate;

    public String getCid() {
        return cid;
    }

    public void setChannelId(String cid) {
        this.cid = cid;
    }

    public String getVid() {
        return vid;
    }

    public void setDiv(String vid) {
        this.vid = vid;
    }

    public void setRp(String rp) {
        this.rp = rp;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public KeyStore getHttpsCertificate() {
        return httpsCertificate;
    }

    @Override
    public String toString() {
        return "ContextConfig{" +
                "cid='" + cid + '\'' +
                ", vid='" + vid + '\'' +
                ", rp='" + rp + '\'' +
                ", userId='" + userId + '\'' +
                '}';
    }
}
