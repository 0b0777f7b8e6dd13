/*
 * Holds the bus channel name for continue-play events.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.continue_play;

/**
 * 视频播放 EventBus 声明
 */
public interface ContinuePlayEvent {
    String EVENT_ID = "continue_play_event";
}
