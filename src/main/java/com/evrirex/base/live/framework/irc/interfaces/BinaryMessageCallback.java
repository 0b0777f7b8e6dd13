package com.evrirex.base.live.framework.irc.interfaces;

import com.evrirex.base.live.framework.irc.entity.BinaryMessage;

/**
 * Receives the live room's binary messages, live ones and history pages.
 */
public interface BinaryMessageCallback {
    void onBinaryMessage(BinaryMessage message);
}
