/*
 * Common base for push message payloads: a message id and a media cache, with equality and hashing
 * based only on the id.
 */
package com.dorvevo.live.push.model;

import com.dorvevo.live.mob.model.MediaInfoCache;

import java.io.Serializable;

public abstract class BaseMsgData implements Serializable {

    /* 图片地址数据 */
    protected MediaInfoCache mediaWrapperInfo = new MediaInfoCache();

    /* 消息 ID */
    protected String msgId;

    public MediaInfoCache getMediaWrapperInfo() {
        return mediaWrapperInfo;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    @Override
    public boolean equals(Object o) {
        // Equality needs the exact same runtime class, so an AnchorMsgData never equals a
        // PublicPushMsgData that has the same id.
        if (this == o) return true;
        if (o == null || getClass() != o.getClass())
            return false;

        BaseMsgData that = (BaseMsgData) o;

        return msgId.equals(that.msgId);

    }

    @Override
    public int hashCode() {
        return msgId.hashCode();
    }
}
