/*
 * Posts question events on the IQuestionEvent.QUESTION_CONTROL channel. Each method obtains a
 * PluginEventData tagged with the target class and an action key, puts its fields, then calls
 * PluginEventBus.onEvent. All methods share that one channel, so the action key alone separates
 * one event from another. The class holds no state, so calls may come in any order.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.question;

import androidx.annotation.NonNull;

import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;

public class QuestionActionBridge {
    /**
     * 发送题目
     *
     * @param target
     */
    public static void questionPublishEvent(@NonNull Class target, String ircType, String interactionId, boolean local_init_topic) {
        // The action key question_public marks a publish; the roundNum overload below uses the
        // same key.
        PluginEventData data = PluginEventData.obtainData(target, IQuestionEvent.question_public);
        data.putString(IQuestionEvent.ircTypeKey, ircType);
        data.putString(IQuestionEvent.interactionId, interactionId);
        // local_init_topic is written with a literal key that has no constant in IQuestionEvent,
        // so readers must spell it exactly.
        data.putBoolean("local_init_topic", local_init_topic);
        // Posting comes last, so the event leaves with every field already set.
        PluginEventBus.onEvent(IQuestionEvent.QUESTION_CONTROL, data);
    }

    /**
     * 发送题目
     *
     * @param target
     */
    public static void questionPublishEvent(@NonNull Class target, String ircType, String interactionId, int roundNum, boolean local_init_topic) {
        PluginEventData data = PluginEventData.obtainData(target, IQuestionEvent.question_public);
        data.putString(IQuestionEvent.ircTypeKey, ircType);
        data.putString(IQuestionEvent.interactionId, interactionId);
        data.putBoolean("local_init_topic", local_init_topic);
        // Only this overload adds roundNum, so events from the other publish overload carry no
        // such field.
        data.putInt("roundNum", roundNum);
        PluginEventBus.onEvent(IQuestionEvent.QUESTION_CONTROL, data);
    }

    /**
     * 关闭题目
     *
     * @param target
     * @param ircType
     * @param interactionId
     * @param isShowResultView
     */
    public static void questionCloseEvent(@NonNull Class target, String ircType, String interactionId, boolean isShowResultView, boolean local_init_topic) {
        // A close carries the same three fields as a publish, plus isShowResultView.
        PluginEventData data = PluginEventData.obtainData(target, IQuestionEvent.question_close);
        data.putString(IQuestionEvent.ircTypeKey, ircType);
        data.putString(IQuestionEvent.interactionId, interactionId);
        data.putBoolean("local_init_topic", local_init_topic);
        data.putBoolean(IQuestionEvent.isShowResultView, isShowResultView);
        PluginEventBus.onEvent(IQuestionEvent.QUESTION_CONTROL, data);
    }

    /**
     * 提前收题
     *
     * @param target
     * @param interactionId
     * @param isForce
     * @param isShowResultView
     */
    public static void questionToastStartEvent(@NonNull Class target, String interactionId, boolean isForce, boolean isShowResultView) {
        // The early-collect start event has no ircType field, unlike questionToastEndEvent.
        PluginEventData data = PluginEventData.obtainData(target, IQuestionEvent.question_toast_start);
        data.putString(IQuestionEvent.interactionId, interactionId);
        data.putBoolean(IQuestionEvent.isShowResultView, isShowResultView);
        data.putBoolean(IQuestionEvent.isForce, isForce);
        PluginEventBus.onEvent(IQuestionEvent.QUESTION_CONTROL, data);
    }

    /**
     * 发送提前收题成功后的事件
     *
     * @param target
     * @param isForce
     * @param interactionId
     * @param isShowResultView
     * @param ircType
     */
    public static void questionToastEndEvent(@NonNull Class target, boolean isForce, String interactionId, boolean isShowResultView, String ircType) {
        // isForce comes before interactionId here, the reverse of questionToastStartEvent, so
        // arguments must be reordered when switching between the two.
        PluginEventData data = PluginEventData.obtainData(target, IQuestionEvent.question_toast_end);
        data.putString(IQuestionEvent.interactionId, interactionId);
        data.putBoolean(IQuestionEvent.isShowResultView, isShowResultView);
        data.putBoolean(IQuestionEvent.isForce, isForce);
        data.putString(IQuestionEvent.ircTypeKey, ircType);
        PluginEventBus.onEvent(IQuestionEvent.QUESTION_CONTROL, data);
    }


    public static void questionClassPKingPager(@NonNull Class target, boolean closePager, String interactionId) {
        // This overload omits pkData, so its event has no such field at all.
        PluginEventData data = PluginEventData.obtainData(target, IQuestionEvent.question_class_pk_pager);
        data.putBoolean(IQuestionEvent.closePager, closePager);
        data.putString(IQuestionEvent.interactionId, interactionId);
        PluginEventBus.onEvent(IQuestionEvent.QUESTION_CONTROL, data);
    }


    /**
     * Adds pkData to the closePager and interactionId fields of the shorter overload.
     */
    public static void questionClassPKingPager(@NonNull Class target, boolean closePager, String interactionId, String pkData) {
        PluginEventData data = PluginEventData.obtainData(target, IQuestionEvent.question_class_pk_pager);
        data.putBoolean(IQuestionEvent.closePager, closePager);
        data.putString(IQuestionEvent.interactionId, interactionId);
        data.putString(IQuestionEvent.pkData, pkData);
        PluginEventBus.onEvent(IQuestionEvent.QUESTION_CONTROL, data);
    }

    /**
     * 关闭题目
     *
     * @param target
     * @param ircType
     * @param interactionId
     */
    public static void questionNeedCloseEvent(@NonNull Class target, String ircType, String interactionId) {
        // question_need_close is a separate action from question_close and carries only ircType
        // and interactionId, with neither local_init_topic nor isShowResultView.
        PluginEventData data = PluginEventData.obtainData(target, IQuestionEvent.question_need_close);
        data.putString(IQuestionEvent.ircTypeKey, ircType);
        data.putString(IQuestionEvent.interactionId, interactionId);
        PluginEventBus.onEvent(IQuestionEvent.QUESTION_CONTROL, data);
    }
}
