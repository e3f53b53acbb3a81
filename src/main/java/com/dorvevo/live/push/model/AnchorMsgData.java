/*
 * Push message payload carrying one anchor status. It keeps the base class rule: two instances are
 * equal only when they have the same class and equal msgId values.
 */
package com.dorvevo.live.push.model;

public class AnchorMsgData extends BaseMsgData {

    private AnchorStatus anchorStatus;

    public AnchorStatus getAnchorStatus() {
        return anchorStatus;
    }

    public void setAnchorStatus(AnchorStatus anchorStatus) {
        this.anchorStatus = anchorStatus;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass())
            return false;

        AnchorMsgData that = (AnchorMsgData) o;

        return msgId.equals(that.msgId);

    }

    @Override
    public int hashCode() {
        return msgId.hashCode();
    }
}
