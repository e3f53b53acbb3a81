/*
 * Describes a push message's kind and its receiver ids, with value equality over both fields.
 */
package com.dorvevo.live.push.model;

import java.util.List;

public class MsgItemType {

    /**
     * Picks the payload class in PushMsgParser: 1 yields AnchorMsgData, 2 yields
     * PublicPushMsgData.
     */
    private int type;

    /**
     * Null when the message carried no "receivers" array.
     */
    private List<String> receiverIds;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public List<String> getReceiverIds() {
        return receiverIds;
    }

    public void setReceiverIds(List<String> receiverIds) {
        this.receiverIds = receiverIds;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof MsgItemType)) return false;

        MsgItemType that = (MsgItemType) o;

        if (type != that.type) return false;
        // Two null lists count as equal; a null list never equals a non-null one, not even an
        // empty one.
        if (receiverIds != null ? !receiverIds.equals(that.receiverIds) : that.receiverIds != null) return false;

        return true;
    }

    @Override
    public int hashCode() {
        int result = type;
        // Example: type 1 with null receivers hashes to 31.
        result = 31 * result + (receiverIds != null ? receiverIds.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "MsgItemType{" +
                "type=" + type +
                ", receiverIds=" + receiverIds +
                '}';
    }
}
