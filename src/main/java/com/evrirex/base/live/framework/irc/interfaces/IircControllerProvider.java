/*
 * Declares the IRC operations a live controller exposes: fetching room history, sending room, peer
 * and notice messages, registering binary-message callbacks and injecting a test message.
 * AuditLiveController returns its IrcController typed as this interface from
 * getIrcControllerProvider.
 */
package com.evrirex.base.live.framework.irc.interfaces;

public interface IircControllerProvider {

    void requestHistoryBinaryMessage(String roomId, long timestamp, boolean isMsg);
    /**
     * Same history request as above with an explicit page size.
     */
    void requestHistoryBinaryMessage(String roomId, long timestamp, boolean isMsg, int pageSize);
    boolean sendMessage(String roomID, String message);
    boolean sendPeerMessage(String userId, String message, int type);
    boolean sendPeerMessage(String[] userIds, String message, int type);
    void addBinaryMessageCallback(BinaryMessageCallback binaryCallback);
    void removeBinaryMessageCallback(BinaryMessageCallback binaryCallback);
    void testDispatchIrcMessage(String roomId, String from, String data);

    boolean sendNoticeToMain(String message);
    boolean sendNoticeToCounselor(String message);
    boolean sendNoticeToPlaybackCounselor(String message);
}
