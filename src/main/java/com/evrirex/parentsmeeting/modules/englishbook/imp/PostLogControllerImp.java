package com.evrirex.parentsmeeting.modules.englishbook.imp;

/**
 * A page that reports its log events by an event id and the event's data.
 */
public interface PostLogControllerImp {
    void postLogController(int eventId, Object obj);
}
