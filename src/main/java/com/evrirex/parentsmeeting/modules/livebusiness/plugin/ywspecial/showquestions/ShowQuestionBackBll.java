/*
 * Tracks at most one recorded-playback question at a time, keyed by the JSON message that opened
 * it, and closes it through a wrapped ShowQuestionBll. A question opens on showQuestion and closes
 * on onQuestionEnd, on repairEnd when none is active, or when playback leaves its time window.
 * Whiteboard actions and courseware pass straight through to the wrapped object.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywspecial.showquestions;

import android.text.TextUtils;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.lib.graffiti.WXWBAction;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.canvastriplescreen.bean.CourseWareBean;

import java.util.List;

import org.json.JSONObject;

public class ShowQuestionBackBll {
    private final ShowQuestionBll showQuestionBll;
    /**
     * Non-null exactly while a question is shown, so the other methods use it as the "question
     * active" flag.
     */
    private JSONObject videoQuestionEntity;
    /**
     * Begin and end times in milliseconds, taken from the message's seconds; an end of 0 turns off
     * the end check.
     */
    private long questionBeginTime;
    private long questionStopTime;

    public ShowQuestionBackBll(BaseLivePluginDriver baseLivePluginDriver, ILiveRoomProvider iLiveRoomProvider) {
        showQuestionBll = new ShowQuestionBll(baseLivePluginDriver, iLiveRoomProvider);
    }

    public void acceptWBAction(List<WXWBAction> list) {
        showQuestionBll.acceptWBAction(list);
    }

    /**
     * Example: beginTime 30 and endTime 90 give 30000 and 90000; a position of 91000 or of 29000
     * (a seek back) clears the state and closes the pager.
     */
    public void onPlayerPositionChanged(long position) {
        if (videoQuestionEntity == null) {
            return;
        }
        if (questionStopTime > 0 && position > questionStopTime) {
            questionStopTime = 0;
            questionBeginTime = 0;
            videoQuestionEntity = null;
            closeQuestion();
        } else if (position < questionBeginTime) {
            questionStopTime = 0;
            questionBeginTime = 0;
            videoQuestionEntity = null;
            closeQuestion();
        }
    }

    private void closeQuestion() {
        showQuestionBll.dismissQuestion();
    }

    /**
     * Any question already open is closed first, so a new message replaces it even when the new
     * one is later rejected. Parse errors are swallowed and leave nothing shown.
     */
    public void showQuestion(String msg) {
        if (videoQuestionEntity != null) {
            closeQuestion();
            videoQuestionEntity = null;
        }
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        try {
            JSONObject ques = new JSONObject(msg);
            if (!isTargetCourseWare(ques)) {
                return;
            }
            // Stored before the times are read, so the position checks start on the next playback
            // tick.
            videoQuestionEntity = ques;
            JSONObject properties = ques.getJSONObject("properties");
            questionStopTime = ques.optLong("endTime") * 1000;
            questionBeginTime = ques.optLong("beginTime") * 1000;
            showQuestionBll.showQuestion(properties.optString("dotId"), properties.optString("imgUrl"));
        } catch (Exception e) {
        }
    }

    /**
     * Accepts only category 110 messages whose "properties" object carries a non-empty imgUrl;
     * anything else, including a missing "properties", yields false.
     */
    private boolean isTargetCourseWare(JSONObject ques) {
        if (ques == null || !ques.has("category")) {
            return false;
        }
        if (ques.optInt("category") != 110) {
            return false;
        }
        try {
            JSONObject properties = ques.getJSONObject("properties");
            String url = properties.optString("imgUrl");
            if (TextUtils.isEmpty(url)) {
                return false;
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public void onQuestionEnd() {
        if (videoQuestionEntity != null) {
            videoQuestionEntity = null;
            closeQuestion();
        }
    }

    /**
     * Runs after a course switch: when no question is active it closes the pager, and an active
     * question is left untouched.
     */
    public void repairEnd() {
        if (videoQuestionEntity == null) {
            closeQuestion();
        }
    }

    public void onDestroy() {
        showQuestionBll.onDestroy();
    }

    public void acceptCourseWareBean(CourseWareBean courseWareBean) {
        if(showQuestionBll != null)
            showQuestionBll.acceptCourseWareBean(courseWareBean);
    }
}
