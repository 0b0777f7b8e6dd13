/*
 * Single-method callback for sending a chat text.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.bll;

public interface SendMsg {
    void sendMsg(String text);
}
