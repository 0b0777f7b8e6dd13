/*
 * Old live-playback variant of the pure-H5 question pager. It keeps the parent's construction and
 * overrides only the three submit callbacks. Each callback logs, then resets the success and
 * submitting flags through inherited setters; only success also notifies the page view.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.futruecoursewarenew.oldcourseware.pager;

import android.content.Context;

import com.evrirex.parentsmeeting.modules.livebusiness.business.futruecoursewarenew.pager.H5CourseQuestionAnswerPager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futurecourseware.entity.CourseWarePageEntity;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;

import org.json.JSONObject;

/**
 * 新课件纯H5答题器
 */
public class OldH5CourseQuestionAnswerPager extends H5CourseQuestionAnswerPager {

    /**
     * Arguments go straight to the parent; the only addition is a creation log line.
     */
    public OldH5CourseQuestionAnswerPager(Context context, LiveGetInfo getInfo,
                                          CourseWarePageEntity mCourseWarePageEntity,
                                          boolean isPlayBack, LiveAndBackDebug liveAndBackDebug) {
        super(context, getInfo, mCourseWarePageEntity, isPlayBack, liveAndBackDebug);

        mLogtf.d("老直播回放 创建 纯h5答题器");
    }

    @Override
    public void submitSuccess(JSONObject jsonObject, int errStatus, boolean payload) {
        mLogtf.d("老直播回放 纯h5答题器 提交成功");

        h5CourseLoadPageView.submitSuccess();

        setSubmitIsSuccess(true);
        setIsSubmitting(false);
    }

    /**
     * The failure and error paths are identical apart from their log text, and neither touches the
     * page view.
     */
    @Override
    public void submitFailure(int errStatus, String failMsg, boolean payload) {
        mLogtf.d("老直播回放 纯h5答题器 提交答案错误");

        setSubmitIsSuccess(false);
        setIsSubmitting(false);
    }

    @Override
    public void submitError(int errStatus, int id, String errMsg, boolean payload) {
        mLogtf.d("老直播回放 纯h5答题器 提交答案失败");

        setSubmitIsSuccess(false);
        setIsSubmitting(false);
    }
}
