package com.ixlatra.chatsdk;

/**
 * Callbacks of ChatClient's peer manager: a message from one user to this one, and the answer to a
 * message sent. They run on the main thread.
 */
public abstract class IPeerChatListener {

    public void onRecvPeerMessage(PMDefs.PeerChatMessage peerChatMessage) {
    }

    public void onSendPeerMessageResponse(PMDefs.SendPeerMessageResp resp) {
    }
}
