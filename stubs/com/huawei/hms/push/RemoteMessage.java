package com.huawei.hms.push;

import android.os.Bundle;

/**
 * Stand-in for Huawei HMS Push's RemoteMessage (not served): a data message, read from the
 * Bundle it was delivered in.
 */
public class RemoteMessage {
    private final Bundle bundle;

    public RemoteMessage(Bundle bundle) {
        this.bundle = bundle == null ? new Bundle() : bundle;
    }

    public String getData() {
        return bundle.getString("data");
    }

    public String getCollapseKey() {
        return bundle.getString("collapseKey");
    }

    public String getFrom() {
        return bundle.getString("from");
    }

    public String getTo() {
        return bundle.getString("to");
    }

    public String getMessageId() {
        return bundle.getString("msgId");
    }

    public int getOriginalUrgency() {
        return bundle.getInt("oriUrgency");
    }

    public int getUrgency() {
        return bundle.getInt("urgency");
    }

    public long getSentTime() {
        return bundle.getLong("sendTime");
    }

    public String getMessageType() {
        return bundle.getString("messageType");
    }

    public int getTtl() {
        return bundle.getInt("ttl");
    }
}
