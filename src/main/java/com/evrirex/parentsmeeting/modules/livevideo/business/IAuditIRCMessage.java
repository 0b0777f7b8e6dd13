/*
 * Contract for a chat connection: create and destory bracket its life, events reach the
 * AuditIRCCallback given to setCallback, and messages go to named channels.
 */
package com.evrirex.parentsmeeting.modules.livevideo.business;

public interface IAuditIRCMessage {

    void create();

    void destory();

    void setCallback(AuditIRCCallback callback);

    void sendMessage(String channel, String message);

    void sendMessage(String channel, String message, String color);

    void sendNotice(String channel, String notice);

    boolean isConnected();

    String getNickname();

    void onNetWorkChange(int networkNum);

    void startVideo();
}
