/*
 * Callback contract for receiving a room's live binary messages and, separately, its history of
 * binary messages.
 */
package com.evrirex.parentsmeeting.modules.livevideo.core;

import com.evrirex.parentsmeeting.modules.livevideo.business.IRCCallback;

public interface BinaryAction {
    void onRoomBinaryMessage(IRCCallback.BinaryMessage binaryMessage);

    void onRoomHistoryBinaryMessage(IRCCallback.HistoryBinaryMessage historyBinaryMessage);
}
