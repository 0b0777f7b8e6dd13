/*
 * Single callback with no arguments; the implementer decides what the message contains.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.gesture;

/**
 * 识别出手势后把结果发给组员
 */
public interface IAiGestureBll {
    void sendMessage();
}
