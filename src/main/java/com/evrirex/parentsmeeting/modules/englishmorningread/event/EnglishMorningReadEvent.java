package com.evrirex.parentsmeeting.modules.englishmorningread.event;

/**
 * 英语晨读的 EventBus 事件
 */
public class EnglishMorningReadEvent {
    /** 听力或跟读提交后，任务页重新加载 */
    public static class OnFreshEnglishMorningReadListEvent {
    }
}
