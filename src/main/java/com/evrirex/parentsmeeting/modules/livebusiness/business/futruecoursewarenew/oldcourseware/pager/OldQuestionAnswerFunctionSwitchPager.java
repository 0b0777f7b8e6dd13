/*
 * Old live-playback variant of the question-switching pager. It reuses the parent's construction
 * and overrides the three submit callbacks. A successful submit closes the switch bar when that
 * view exists, notifies the page view, then marks success and ends submitting. Failure and error
 * only log and reset both flags.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.futruecoursewarenew.oldcourseware.pager;

import android.content.Context;

import com.evrirex.parentsmeeting.modules.livebusiness.business.futruecoursewarenew.pager.QuestionAnswerFunctionSwitchPager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futurecourseware.entity.CourseWarePageEntity;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;

import org.json.JSONObject;

/**
 * 新课件切题答题器
 */

public class OldQuestionAnswerFunctionSwitchPager extends QuestionAnswerFunctionSwitchPager {

    public OldQuestionAnswerFunctionSwitchPager(Context context, LiveGetInfo getInfo,
                                                CourseWarePageEntity mCourseWarePageEntity,
                                                boolean isPlayBack, LiveAndBackDebug liveAndBackDebug) {
        super(context, getInfo, mCourseWarePageEntity, isPlayBack, liveAndBackDebug);

        mLogtf.d("老直播回放 创建 切题答题器");
    }

    @Override
    public void submitSuccess(JSONObject jsonObject, int errStatus, boolean payload) {
        mLogtf.d("老直播回放 切题答题器 提交答案成功");

        // questionSwitchContentView is null-checked before its bar is closed, whereas
        // h5CourseLoadPageView below is called without a check.
        if (questionSwitchContentView != null) {
            questionSwitchContentView.closeSwitchQuestionAnswerBar();
        }

        h5CourseLoadPageView.submitSuccess();

        setSubmitIsSuccess(true);
        setIsSubmitting(false);
    }

    /**
     * Unlike success, neither error path closes the switch bar or notifies the page view.
     */
    @Override
    public void submitError(int errStatus, int id, String errMsg, boolean payload) {
        mLogtf.d("老直播回放 切题答题器 提交答案错误");

        setSubmitIsSuccess(false);
        setIsSubmitting(false);
    }

    @Override
    public void submitFailure(int errStatus, String failMsg, boolean payload) {
        mLogtf.d("老直播回放 切题答题器 提交答案失败");

        setSubmitIsSuccess(false);
        setIsSubmitting(false);
    }
}
