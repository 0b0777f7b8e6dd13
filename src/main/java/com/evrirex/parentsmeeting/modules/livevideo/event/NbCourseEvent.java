package com.evrirex.parentsmeeting.modules.livevideo.event;

/**
 * 实验页面发给直播间的事：1 加载完，3 加载失败，4 提交失败，5 提交成功，6 重新答题，7 进入练习，8 收起结果；
 * responseStr 是页面给的内容（提交成功时为作答结果）
 */
public class NbCourseEvent {
    private final int eventType;
    private final String responseStr;

    public NbCourseEvent(int eventType, String responseStr) {
        this.eventType = eventType;
        this.responseStr = responseStr;
    }

    public int getEventType() {
        return eventType;
    }

    public String getResponseStr() {
        return responseStr;
    }
}
