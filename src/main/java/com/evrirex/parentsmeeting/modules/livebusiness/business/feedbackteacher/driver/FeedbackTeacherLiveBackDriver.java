/*
 * Decides whether to offer a teacher-feedback page during live playback and shows it near the end
 * of the video. onCreate builds the HTTP wrapper and, when live info is present, schedules
 * checkIfShowFeedback ten seconds later. A status-1 response with isTrigger 1 builds pagerNew, but
 * does not attach it. showFeedbackPager attaches it later, once playback is past 70%, and stops
 * the player first. The pager's callbacks lead back here: closing it removes its view, and its
 * onClose finishes the activity through quitLive.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.feedbackteacher.driver;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoLivePlayBackEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.feedbackteacher.http.FeedbackHttpManger;
import com.evrirex.parentsmeeting.modules.livebusiness.business.feedbackteacher.listener.FeedBackTeacherInterface;
import com.evrirex.parentsmeeting.modules.livebusiness.business.feedbackteacher.pager.LiveFeedBackSecondPager;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBackBaseBll;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBackBll;
import com.evrirex.parentsmeeting.modules.livevideo.entity.FeedBackEntity;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.page.LiveBasePager;
import com.evrirex.parentsmeeting.modules.livevideo.widget.LiveBackPlayerFragment;
import com.evrirex.parentsmeeting.modules.livevideoOldIJK.evaluateteacher.http.EvaluateResponseParser;

import java.util.HashMap;

import org.json.JSONObject;

public class FeedbackTeacherLiveBackDriver extends LiveBackBaseBll {
    FeedbackHttpManger mHttpManager;
    VideoLivePlayBackEntity mVideoEntity;//视频业务对象
    EvaluateResponseParser mParser;
    RelativeLayout bottomContent;
    FeedBackEntity mFeedBackEntity;
    LiveBackPlayerFragment liveBackPlayVideoFragment;
    LiveFeedBackSecondPager pagerNew = null;

    public FeedbackTeacherLiveBackDriver(Activity activity, LiveBackBll liveBackBll) {
        super(activity, liveBackBll);
    }

    /**
     * new Handler() binds to the calling thread's Looper, so the check runs on that thread 10000
     * ms later. If getInfo is null, nothing is scheduled, pagerNew stays null and
     * showFeedbackPager returns false.
     */
    @Override
    public void onCreate(VideoLivePlayBackEntity videoEntity, LiveGetInfo getInfo, HashMap<String, Object> data) {
        super.onCreate(videoEntity, getInfo, data);
        Log.i("FeedbackTeacher", "back driver onCreate");
        mHttpManager = new FeedbackHttpManger(liveBackBll.getmHttpManager());
        mVideoEntity = videoEntity;
        mParser = new EvaluateResponseParser();
        if (null != getInfo) {
            //评价请求检测接口
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    checkIfShowFeedback();
                }
            }, 10 * 1000);
        }
    }

    /**
     * 找高老师反馈开关
     */
    private void checkIfShowFeedback() {
        // The property value is used directly as the request URL in checkFeedBack.
        final String getRule = liveGetInfo.getProperties(151, "getRule");
        Log.i("FeedbackTeacher", "checkIfShowFeedback  " + getRule);
        mHttpManager.checkFeedBack(getRule, liveGetInfo.getId(), liveGetInfo.getStudentLiveInfo().getCourseId(), new HttpCallBack(false) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                // Any other status, or an isTrigger other than 1, leaves pagerNew as it was.
                if (responseEntity.getmStatus() == 1) {
                    JSONObject jsonObject = (JSONObject) responseEntity.getJsonObject();
                    Log.i("checkIfShowFeedback dri", jsonObject.toString());
                    int isTrigger = jsonObject.optInt("isTrigger");
                    if (isTrigger == 1) {
                        // getJSONObject throws if "app" is missing, which onPmSuccess is declared
                        // to allow. With courseId 12 and id 34 the URL becomes highSchool +
                        // "?courseId=12&planId=34". optString gives an empty string when
                        // "highSchool" is absent.
                        JSONObject jsonObjectNew = jsonObject.getJSONObject("app");
                        String url = jsonObjectNew.optString("highSchool") + "?courseId=" + liveGetInfo.getStudentLiveInfo().getCourseId() + "&planId=" + liveGetInfo.getId();
                        // The pager is only built here; it is added to the view tree in
                        // showFeedbackPager.
                        pagerNew = new LiveFeedBackSecondPager(mContext, liveGetInfo, url);
                        pagerNew.setOnPagerClose(onPagerClose);
                        pagerNew.setFeedbackSelectInterface(feedBackTeacherInterface);
                    }
                }
            }
        });
    }

    /**
     * Both branches finish the activity; a landscape player is first switched back to portrait.
     */
    private void quitLive() {
        logger.i("quit livevideo");
        if (liveBackPlayVideoFragment != null && liveBackPlayVideoFragment.isLandSpace()) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            activity.finish();
        } else {
            activity.finish();
        }
    }

    /**
     * Until this is set, quitLive treats the player as not landscape.
     */
    public void setLiveFragment(LiveBackPlayerFragment liveBackPlayVideoFragment) {
        this.liveBackPlayVideoFragment = liveBackPlayVideoFragment;
    }

    /**
     * 本地添加评测老师
     */
    public boolean showFeedbackPager() {
        if (pagerNew != null) {
            // Both values are doubles, so the division is floating-point. Position 80000 of 100000
            // gives 0.8 and shows the pager; exactly 0.7 does not. A zero duration gives Infinity
            // when position is positive and NaN at position 0.
            if (((double) liveBackBll.getvPlayer().getCurrentPosition() + 0.0) / liveBackBll.getvPlayer().getDuration() > 0.7) {
                logger.i("showEvaluateTeacher");
                // Stop and release happen before the root view is checked, so a false return from
                // the null check still leaves the player released.
                liveBackBll.getvPlayer().stop();
                liveBackBll.getvPlayer().release();
                ViewGroup.LayoutParams params =
                        new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                View pagerView = pagerNew.getRootView();
                if (pagerView == null) return false;
                addView(pagerView, params);
                pagerNew.startLoading();
                return true;
            }
        }
        return false;
    }

    /**
     * Detaches the root view of whichever pager reports closing.
     */
    LiveBasePager.OnPagerClose onPagerClose = new LiveBasePager.OnPagerClose() {
        @Override
        public void onClose(LiveBasePager basePager) {
            removeView(basePager.getRootView());
        }
    };

    /**
     * Pager close leads to quitLive, and showPager re-runs the 70% check. removeView takes no
     * action and reports false.
     */
    FeedBackTeacherInterface feedBackTeacherInterface = new FeedBackTeacherInterface() {
        @Override
        public boolean removeView() {
            return false;
        }

        @Override
        public void onClose() {
            quitLive();
        }

        @Override
        public boolean showPager() {
            return showFeedbackPager();
        }
    };
}
