/*
 * Loads old-style courseware pages as an OldCourseWareNativePager on the main thread, and builds
 * the result page once an answer comes back. The posted task reads detailInfo and mNewCourseSec
 * when it runs, so setDetailInfo and setNewCourseSec must be called before loadCourseWare for the
 * pager to receive them. loadCourseWare stores the interaction id and the page entity, which
 * showResultPager and createResultPager read later. The result pager's close listener closes the
 * courseware only after the pager has been submitted.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.futurecourseware.oldcourseware;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.evrirex.lib.framework.utils.AppMainHandler;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futruecoursewarenew.interfaces.CloseViewPagerListener;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futurecourseware.FutureCourseWareBll;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futurecourseware.FutureCourseWareSnoLog;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futurecourseware.entity.CourseWarePageEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futurecourseware.oldcourseware.page.OldCourseWareNativePager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.goldreward.ResultPagerManager;
import com.evrirex.parentsmeeting.modules.livebusiness.config.entity.QuestionResultEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.BusinessLiveUtil;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.business.WebViewRequest;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoLevel;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.VideoQuestionLiveEntity;
import com.evrirex.parentsmeeting.modules.livevideo.http.LiveHttpAction;
import com.evrirex.parentsmeeting.modules.livevideo.question.entity.NewCourseSec;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class OldFutureCourseWareBll extends FutureCourseWareBll {

    public OldFutureCourseWareBll(Context context, LiveViewAction viewAction, LiveGetInfo getInfo,
                                  LiveHttpAction liveHttpAction, LiveAndBackDebug liveAndBackDebug) {
        super(context, viewAction, getInfo, liveHttpAction, liveAndBackDebug, true);
    }


    VideoQuestionLiveEntity detailInfo;

    public void setDetailInfo(VideoQuestionLiveEntity detailInfo) {
        this.detailInfo = detailInfo;
    }

    NewCourseSec mNewCourseSec;

    public void setNewCourseSec(NewCourseSec MNewCourseSec) {
        this.mNewCourseSec = MNewCourseSec;
    }

    @Override
    public void loadCourseWare(int healthPackageId, String pageIds, int solutionId, int pageTimeout, String id, int solutionShowType, CourseWarePageEntity courseWarePageEntity, int usePackage) {
        // Stored right away, before the post, so later result handling uses this interaction's id,
        // type and page list even while the pager is still being built.
        this.interactId = id;
        this.mInteractType = solutionShowType;
        this.courseWarePageEntity = courseWarePageEntity;
        FutureCourseWareBll.FutureCourseWareBack futureCourseWareBack = new FutureCourseWareBll.FutureCourseWareBackImpl();
        // Pager creation and view insertion are posted to the main handler, because views are
        // added to the screen.
        AppMainHandler.post(new Runnable() {
            @Override
            public void run() {
                // After closeView, a new pager is created only if h5CoursewarePager is null by
                // then; otherwise the existing instance is added and reloaded.
                if (h5CoursewarePager != null) {
                    closeView();
                }
                if (h5CoursewarePager == null) {
                    h5CoursewarePager = new OldCourseWareNativePager(mContext, mGetInfo, healthPackageId, pageIds, solutionId, pageTimeout, id, futureCourseWareBack, Boolean.valueOf(true), mLiveAndBackDebug);
                }
                ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                // Added at the question level with match-parent size in both dimensions.
                mViewManager.addView(LiveVideoLevel.LEVEL_QUES, h5CoursewarePager.getRootView(), layoutParams);
                ((OldCourseWareNativePager) h5CoursewarePager).setDetailInfo(detailInfo);
                ((OldCourseWareNativePager) h5CoursewarePager).setNewCourseSec(mNewCourseSec);
                // The HTTP action, the view action and the pager-back callback are attached before
                // the page starts loading, so the pager has them from its first request.
                h5CoursewarePager.setLiveHttpAction(mHttpBusiness);
                h5CoursewarePager.setLiveViewAction(viewAction);
                h5CoursewarePager.setLivePagerBack(OldFutureCourseWareBll.this);
                h5CoursewarePager.loadCourseWare(courseWarePageEntity, false);
                // If a WebViewRequest is registered for this context, it is asked to prepare its
                // web view.
                WebViewRequest webViewRequest = ProxUtil.getProxUtil().get(mContext, WebViewRequest.class);
                if (webViewRequest != null) {
                    webViewRequest.requestWebView();
                }
            }
        });
    }

    @Override
    public void showResultPager(int isForce, JSONObject object) {
        // A QuestionResultEvent with notice type 112 is posted on the default EventBus before the
        // result pager is built; isArts is passed in as a string.
        QuestionResultEvent resultEvent = new QuestionResultEvent();
        resultEvent.setInteractionId(interactId);
        resultEvent.setNoticeType(112);
        resultEvent.setShowResultView(true);
        EventBus.getDefault().post(resultEvent);
        createResultPager(isForce, object, mGetInfo.getIsArts() + "");
    }

    @Override
    protected void createResultPager(int isForce, JSONObject object, String isArts) {
        // When the result view closes, the courseware is closed only if the pager's isSubmit is
        // true; an unsubmitted pager stays on screen.
        resultPager = new ResultPagerManager(mContext, viewAction, mGetInfo, new CloseViewPagerListener() {
            @Override
            public void closeActionView() {
                if (h5CoursewarePager != null) {
                    boolean isSubmit = h5CoursewarePager.isSubmit;
                    if (isSubmit) {
                        closeView();
                    }
                }
            }
        });
        resultPager.isForce(isForce == 1 ? true : false);
        // Uses the page list from the last loadCourseWare call; full screen needs a 4:3 ratio, a
        // live that is not half-body, and a class that is not a 1v2 group class.
        String pageList = courseWarePageEntity.getPageList();
        String radio = BusinessLiveUtil.getRadio(pageList);
        boolean isFullScreen = BusinessLiveUtil.isCourseSize4_3(radio)
                && !mGetInfo.isHalfBodyLive() && !is1v2GroupClass();
        // The answer view is added only when the result carries a right answer, and it is laid out
        // using the same page ratio.
        if (resultPager.isHasRightAnswer(object)) {
            addQuestionAnswerView(object, radio);
        }
        // The arts flag is true only when isArts equals "1"; for example, "0" or "2" passes false.
        resultPager.addGoldRewardView(0, object, isFullScreen, TextUtils.equals(isArts, "1"), null);
        FutureCourseWareSnoLog.snoReceiveResult(mLiveAndBackDebug, interactId);

        // isRight is read with optInt, so a missing key passes 0.
        startGroupClassRollCallbyResult(object.optInt("isRight"));
        // For a forced submit, any pending delayed display of the result is removed.
        if (isForce == 1 && resultPager != null) {//强制提交时移除结果页的延迟展示
            resultPager.removeCurrentResultShowDelayForSafe();
        }
    }
}
