/*
 * Receives call-state changes; PlayerService reports each change only once.
 */
package com.evrirex.parentsmeeting.module.videoplayer.media;

/**
 * 来电状态：true为通话中（响铃或接听），false为挂断
 */
public interface VideoPhoneState {
    void state(boolean isPhone);
}
