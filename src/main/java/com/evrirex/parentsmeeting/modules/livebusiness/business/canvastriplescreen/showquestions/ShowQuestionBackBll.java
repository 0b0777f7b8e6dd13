/*
 * Drives question pictures during playback by wrapping a ShowQuestionBll. showQuestion parses a
 * question entity's JSON and shows the picture only for category 110 with a non-empty imgUrl.
 * Player position updates close it once playback leaves the begin/end window. The stored entity
 * marks a question as open, together with the two times. Every close path clears the entity, so
 * later position updates do nothing until the next showQuestion.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.canvastriplescreen.showquestions;

import android.text.TextUtils;
import android.view.ViewGroup;

import com.evrirex.lib.graffiti.WXWBAction;
import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoQuestionEntity;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBackBll;

import java.util.List;

import org.json.JSONObject;

/**
 * 回放显示题目
 */
public class ShowQuestionBackBll {

    /**
     * The inner object registers a room message listener in its constructor, so creating this
     * class already starts receiving whiteboard business messages.
     */
    private final ShowQuestionBll showQuestionBll = new ShowQuestionBll();
    private VideoQuestionEntity videoQuestionEntity;
    /**
     * Both times are in milliseconds, converted from JSON seconds; 0 means not set.
     */
    private long questionStopTime;
    private long questionBeginTime;

    public void initView(ViewGroup parentView) {
        showQuestionBll.initView(parentView);
    }

    public void acceptWBAction(List<WXWBAction> actions) {
        showQuestionBll.acceptWBAction(actions);
    }

    /**
     * Acts only while a question is open. With beginTime 30 and endTime 90 the window is
     * 30000..90000 ms: position 95000 closes through the first branch and 20000 through the
     * second. An endTime of 0 disables the upper bound.
     */
    public void onPlayerPositionChanged(long position) {
        if (videoQuestionEntity != null) {
            // 超过结束时间
            if (questionStopTime > 0 && position > questionStopTime) {
                videoQuestionEntity = null;
                questionStopTime = questionBeginTime = 0;
                this.closeQuestion();
            }

            // 小于开始时间
            else if (position < questionBeginTime) {
                videoQuestionEntity = null;
                questionStopTime = questionBeginTime = 0;
                this.closeQuestion();
            }
        }
    }

    private void closeQuestion() {
        showQuestionBll.dismissQuestion();
    }

    public void showQuestion(VideoQuestionEntity currentQuestion, VideoQuestionEntity videoQuestionEntity, LiveBackBll.ShowQuestion isEdu) {

        //如果上次的问题尚未结束，直接结束问题。
        if (this.videoQuestionEntity != null) {
            closeQuestion();
            this.videoQuestionEntity = null;
        }

        if (videoQuestionEntity == null) {
            return;
        }

        try {
            String orgDataStr = videoQuestionEntity.getOrgDataStr();
            // Any JSON error, including a missing "properties" object, is swallowed by the catch
            // below and nothing new is shown.
            JSONObject orgData = new JSONObject(orgDataStr);
            // 判断课件
            if (!isTargetCourseWare(orgData)) {
                return;
            }

            // The entity is stored only after the category check, so a rejected question leaves
            // nothing open.
            this.videoQuestionEntity = videoQuestionEntity;

            JSONObject properties = orgData.getJSONObject("properties");
            // optLong gives 0 for a missing key, which keeps the bound unset.
            this.questionStopTime = orgData.optLong("endTime") * 1000;
            this.questionBeginTime = orgData.optLong("beginTime") * 1000;
            String dotId = properties.optString("dotId");
            String imgUrl = properties.optString("imgUrl");
            showQuestionBll.showQuestion(dotId, imgUrl);

        } catch (Exception ignored) {
        }

    }

    /**
     * Requires a "category" equal to the first entry of getCategories() and a "properties" object
     * with a non-empty imgUrl. Anything else, including null, returns false.
     */
    private boolean isTargetCourseWare(JSONObject jsonObject) {
        if (jsonObject == null || !jsonObject.has("category")) {
            return false;
        }
        int category = jsonObject.optInt("category");
        if (category != getCategories()[0]) {
            return false;
        }
        try {
            JSONObject properties = jsonObject.getJSONObject("properties");
            String imgUrl = properties.optString("imgUrl");
            return !TextUtils.isEmpty(imgUrl);

        } catch (Exception ignored) {
        }

        return false;
    }

    /**
     * The argument is not consulted; whichever question is open gets closed.
     */
    public void onQuestionEnd(VideoQuestionEntity item) {
        if (videoQuestionEntity != null) {
            videoQuestionEntity = null;
            closeQuestion();
        }
    }

    public int[] getCategories() {
        return new int[]{110};
    }

    public void onDestroy() {
        showQuestionBll.onDestroy();
    }
}
