package com.ixlatra.chatsdk;

/**
 * Callbacks of one TMChannel. Each has an empty default so a listener overrides only what it needs.
 */
public abstract class ITMChannelListener {

    public void onChannelStateChanged(PMDefs.TMChannelStatusNotice notice) {
    }

    public void onSendDataResponse(PMDefs.TMSendChannelDataResponse response) {
    }

    public void onSendBinaryDataResponse(PMDefs.TMSendChannelBinaryDataResponse response) {
    }

    public void onRecvDataNotice(PMDefs.TMRecvChannelDataNotice notice) {
    }

    public void onRecvBinaryDataNotice(PMDefs.TMRecvChannelBinaryDataNotice notice) {
    }

    public void onKickoutResponse(PMDefs.TMChannelKickoutResponse response) {
    }

    public void onKickoutNotice(PMDefs.TMChannelKickoutNotice notice) {
    }
}
