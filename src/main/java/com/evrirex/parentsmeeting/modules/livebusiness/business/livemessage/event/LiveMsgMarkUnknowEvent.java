package com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.event;

/** 标记消息未知 */
public class LiveMsgMarkUnknowEvent {
}
