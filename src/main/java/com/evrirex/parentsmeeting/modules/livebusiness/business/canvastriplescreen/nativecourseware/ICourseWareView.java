/*
 * Contract between the courseware canvas and its caller. The caller switches pages, can hold them
 * back by a playback timestamp, scrolls, retries failures and sets the aspect. It receives onBegin
 * when a page load starts and onResult with the outcome.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.canvastriplescreen.nativecourseware;

import android.view.View;

import com.evrirex.parentsmeeting.modules.livebusiness.business.canvastriplescreen.CourseWareBean;

public interface ICourseWareView {

    /*
     * 切换课件
     */
    void switchCourseWare(CourseWareBean courseWareBean, boolean forceUpdate);

    /*
      对齐时间戳
     */
    void alignTimeStamp(long timestamp);

    /*
      开启时间对齐
     */
    void enableAlignTimeStamp(boolean enable);

    /*
      课件切换监听
     */
    void setOnSwitchStatusListener(OnSwitchStatusListener onSwitchStatusListener);

    /*
      滚动
     */
    void cScrollTo(float x, float y);

    /*
      滚动回到顶部
     */
    void cScrollToTop();

    /*
      画布View
     */
    View getView();

    /*
      失败重试
     */
    void failRetry();

    /*
      调整宽高比
     */
    void resetSize(int width, int height);

    /**
     * Sets whether pictures may come from files stored locally for the given plan.
     */
    void setIsLocal(boolean isLocal, String mPlanId);

    interface OnSwitchStatusListener {

        void onBegin(CourseWareBean courseWareBean);

        void onResult(boolean success, CourseWareBean courseWareBean);
    }
}
