/*
 * Pairs a message's type and receivers with its payload; PushMsgParser builds one per parsed
 * message. Equality and hashing combine both parts null-safely.
 */
package com.dorvevo.live.push.model;

public class PushMsgItem {

    private MsgItemType msgItemType;

    /**
     * Null when the message type is neither 1 nor 2, or when no "data" object came with the
     * message.
     */
    private BaseMsgData basePushMsgData;

    public MsgItemType getMsgItemType() {
        return msgItemType;
    }

    public void setMsgItemType(MsgItemType msgItemType) {
        this.msgItemType = msgItemType;
    }

    public BaseMsgData getBasePushMsgData() {
        return basePushMsgData;
    }

    public void setBasePushMsgData(BaseMsgData basePushMsgData) {
        this.basePushMsgData = basePushMsgData;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof PushMsgItem)) return false;

        PushMsgItem that = (PushMsgItem) o;

        if (msgItemType != null ? !msgItemType.equals(that.msgItemType) : that.msgItemType != null) return false;
        // Payloads compare by class and msgId only, so items with the same type, receivers and id
        // are equal even when other payload fields differ.
        if (basePushMsgData != null ? !basePushMsgData.equals(that.basePushMsgData) : that.basePushMsgData != null)
            return false;

        return true;
    }

    @Override
    public int hashCode() {
        int result = msgItemType != null ? msgItemType.hashCode() : 0;
        // Example: both parts null gives 0; with only the type set, the hash is 31 times the
        // type's hash.
        result = 31 * result + (basePushMsgData != null ? basePushMsgData.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "PushMsgItem{" +
                "msgItemType=" + msgItemType +
                ", basePushMsgData=" + basePushMsgData +
                '}';
    }
}
