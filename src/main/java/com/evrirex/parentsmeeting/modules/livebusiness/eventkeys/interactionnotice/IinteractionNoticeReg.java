/*
 * Names the interaction_notice channel, the two actions that share it, and the keys that
 * InteractionNoticeBridge fills; ACTION_TYPE and ACTION_OPTION hold small int codes.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.interactionnotice;

public interface IinteractionNoticeReg {
    String INTERACTION_NOTICE = "interaction_notice";
    /**
     *操作类型，0：消失；1：出现
     */
    String ACTION_TYPE = "action_type";
    /**
     *操作，0：显示通知；1：隐藏通知；2：显示截屏；3：隐藏截屏
     */
    String ACTION_OPTION = "action_option";
    String MOUDLE_ID = "moudleId";
    String INTERACTION_ID = "interactionId";
    String H5_URL = "h5Url";
    String EVENT_TYPE = "eventType";

    //互动模块是否显示截屏操作
    String NOTICE_OPERATION = "notice_operation";
    String SHOTSCREEN_OPERATION = "shotscreen_operation";
}
