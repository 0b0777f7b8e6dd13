/*
 * For group classes (partner type 2), tracks playback progress and turns the first back press into
 * a prompt instead of a plain exit. Before 90% progress it shows an exit confirmation; from 90% on
 * it loads and shows the class report. Each prompt is shown at most once per plan, because the
 * shown flags are persisted in shared data under keys suffixed with planId. ClassReportPager
 * reports user choices back through onEvent, which can close the pager, finish the activity or
 * retry the report request.
 */
package com.evrirex.parentsmeeting.modules.groupclass.business.classreport;

import android.app.Activity;
import android.view.ViewGroup;

import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBaseBll;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoLevel;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveBll2;
import com.evrirex.parentsmeeting.modules.livevideo.core.ProgressAction;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;

public class ClassReportBll extends LiveBaseBll implements BackEventIntercept.InterceptBackPressed, ProgressAction,
        ClassReportPager.OnEventListener {

    private static final String SP_KEY_EXIT_PREFIX = "live_video_1v2_class_report_exit_flag_";
    private static final String SP_KEY_RESULT_PREFIX = "live_video_1v2_class_report_result_flag_";

    private GroupClassReportHttpManager groupClassReportHttpManager;
    private String planId;
    private String stuCouId;
    private String courseId;

    private ClassReportPager classReportPager;
    /**
     * Set from the live info's end minus start time; curTime is the latest playback offset from
     * onProgressChanged, and both feed the percentage in onBack.
     */
    private int totalTime;
    private int curTime;
    private boolean hasShowExit = false;
    private boolean hasShowResult = false;

    public ClassReportBll(Activity activity, LiveBll2 liveBll) {
        super(activity, liveBll);
    }

    @Override
    public void onLiveInited(LiveGetInfo getInfo) {
        super.onLiveInited(getInfo);
        boolean isGroupClass = getInfo.getRecordStandliveEntity().getPartnerType() == 2;
        if (!isGroupClass){
            return;
        }

        // Computed before the try block, so the total is still set when reading the ids fails.
        totalTime = (int) (getInfo.geteTime() - getInfo.getsTime());
        try {
            planId = getInfo.getId();
            stuCouId = getInfo.getStuCouId();
            courseId = getInfo.getStudentLiveInfo().getCourseId();
        } catch (Exception e) {
            mLogtf.d(e.getMessage());
        }

        // Reading the flags here means that reopening the same plan does not show a prompt that
        // was already shown.
        hasShowExit = mShareDataManager.getBoolean(SP_KEY_EXIT_PREFIX + planId, false, 1);
        hasShowResult = mShareDataManager.getBoolean(SP_KEY_RESULT_PREFIX + planId, false, 1);

        // The intercept registers itself with the page in its constructor, so only its listener
        // needs to be set here.
        BackEventIntercept backEventIntercept = new BackEventIntercept(this.mContext);
        backEventIntercept.setInterceptBackPressed(this);  // 监听
    }

    /**
     * Requires classReportPager to be non-null; every caller ensures this through checkPagerAdd or
     * a null check. The loading view shows at once and the request starts after 0 ms on retry, or
     * 500 ms otherwise.
     */
    private void getClassReport(boolean immediate) {
        if (groupClassReportHttpManager == null) {
            groupClassReportHttpManager = new GroupClassReportHttpManager(getHttpManager());
        }

        classReportPager.showResultLoadingView();
        postDelayed(new Runnable() {
            @Override
            public void run() {
                groupClassReportHttpManager.getClassReport(planId, stuCouId, courseId, new HttpCallBack() {
                    @Override
                    public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                        ClassReportEntity reportEntity = null;
                        if (responseEntity != null) {
                            reportEntity = groupClassReportHttpManager.parseClassReport(responseEntity);
                        }

                        if (reportEntity != null) {
                            if (classReportPager != null) {
                                classReportPager.showResultLoadSucView(reportEntity);
                                // The result flag is persisted only after a successful parse. A
                                // failed or empty response shows the fail view and leaves the
                                // report eligible for a later back press.
                                hasShowResult = true;
                                mShareDataManager.put(SP_KEY_RESULT_PREFIX + planId, true, 1, true);
                            }
                        } else {
                            if (classReportPager != null) {
                                classReportPager.showResultLoadFailView();
                            }
                        }
                    }

                    @Override
                    public void onPmFailure(Throwable error, String msg) {
                        super.onPmFailure(error, msg);
                        if (classReportPager != null) {
                            classReportPager.showResultLoadFailView();
                        }
                    }

                    @Override
                    public void onPmError(ResponseEntity responseEntity) {
                        super.onPmError(responseEntity);
                        if (classReportPager != null) {
                            classReportPager.showResultLoadFailView();
                        }
                    }
                });
            }
        }, immediate ? 0 : 500);
    }

    /**
     * Creates the pager once and adds it full screen at level 31 only when it is not already
     * attached, so repeated calls never add it twice.
     */
    private void checkPagerAdd() {
        if (classReportPager == null) {
            classReportPager = new ClassReportPager(mContext);
            classReportPager.setOnEventListener(this);
        }

        if (!classReportPager.isAttach()) {
            getLiveViewAction().addView(new LiveVideoLevel(31), classReportPager.getRootView(),
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * Returns true to consume the back press. Example: with curTime 2700 and totalTime 3000, the
     * progress is 90%, so the report branch runs. With curTime 1500, the exit branch runs and
     * shows 25 minutes. While the pager is attached, every back press is consumed.
     */
    private boolean onBack() {
        if (classReportPager == null || !classReportPager.isAttach()) {
            if (curTime * 100f / totalTime >= 90) {   // 大于90% 了
                mLogtf.d("classReport:hasShowResult:" + hasShowResult);
                if (hasShowResult) {
                    return false;
                }

                checkPagerAdd();
                getClassReport(false);  // 弹出'上课小结'
            } else {
                mLogtf.d("classReport:hasShowExit:" + hasShowExit);
                if (hasShowExit) {
                    return false;
                }

                int mins = (totalTime - curTime) / 60;
                // Less than a minute remaining would display 0, so the value is raised to 1.
                if (mins <= 0) {
                    mins = 1;
                }
                checkPagerAdd();
                classReportPager.showExitConfirmView("距离完课只差" + mins + "分钟啦，再坚持一下！");

                // Unlike the result flag, the exit flag is saved as soon as the dialog appears.
                hasShowExit = true;
                mShareDataManager.put(SP_KEY_EXIT_PREFIX + planId, true, 1, true);
            }
            return true;
        }

        return true;
    }

    @Override
    public void onProgressBegin(int videoTotalTime) {

    }

    @Override
    public void onProgressChanged(int offsetTime) {
        curTime = offsetTime;
    }

    @Override
    public boolean onInterceptBack() {
        // Before any progress has been reported, curTime is 0, so back presses pass through
        // without a prompt.
        return curTime > 0 && onBack();
    }

    @Override
    public void onEvent(int eventType) {
        // Event 2 closes the pager, 3 finishes the hosting activity and 1 retries the report
        // immediately; any other value is ignored.
        if (eventType == 2) {
            if (classReportPager != null) {
                getLiveViewAction().removeView(classReportPager.getRootView());
            }
        } else if (eventType == 3) {
            if (mContext instanceof Activity) {
                ((Activity) mContext).finish();
            }
        } else if (eventType == 1) {
            if (classReportPager != null) {
                getClassReport(true); // 再次尝试，立即请求
            }
        }
    }
}
