/*
 * Plays recorded course replay videos on top of VideoActivity, with a course list in portrait and
 * in-video questions. Launchers put course ids into the intent, and initData turns them into a
 * VideoAllCoursePager. Later, an EventBus OnLoadQuestionList event delivers the VideoSectionEntity
 * that most other methods read. Playback starts only after a network check, which may show a Wi-Fi
 * or mobile-data dialog. Progress callbacks open question pages at their time points and send a
 * one-minute completion request. Two handlers run alongside: a heartbeat chain started on resume
 * and, when planType is "1", a speed-scaled one-second tick that syncs progress every
 * mSendPlayVideoTime ticks.
 */
package com.evrirex.parentsmeeting.modules.studycenter.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.evrirex.common.business.AppBll;
import com.evrirex.common.entity.FooterIconEntity;
import com.evrirex.common.event.AppEvent;
import com.evrirex.common.logerhelper.XesMobAgent;
import com.evrirex.common.pad.WindowAdaptionUtil;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.frameutils.string.XesStringUtils;
import com.evrirex.lib.frameutils.time.XesTimerUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.framework.utils.NetWorkHelper;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.lib.xesrouter.route.EvriRexRouter;
import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoQuestionEntity;
import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoSectionEntity;
import com.evrirex.parentsmeeting.module.videoplayer.media.VideoActivity;
import com.evrirex.parentsmeeting.module.videoplayer.widget.LivePlaybackMediaController;
import com.evrirex.parentsmeeting.module.videoplayer.widget.MiracastMediaController;
import com.evrirex.parentsmeeting.modules.studycenter.R;
import com.evrirex.parentsmeeting.modules.studycenter.activity.page.VideoAllCoursePager;
import com.evrirex.parentsmeeting.modules.studycenter.activity.page.VideoCourseQuestionPager;
import com.evrirex.parentsmeeting.modules.studycenter.business.CourseBll;
import com.evrirex.parentsmeeting.modules.studycenter.event.CourseVideoEvent;
import com.evrirex.parentsmeeting.modules.studycenter.event.CourseVideoListEvent;
import com.evrirex.ui.dataload.DataLoadManager;
import com.evrirex.ui.dialog.VerifyCancelAlertDialog;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 课程回看视频播放列表
 */
@SuppressLint("HandlerLeak")
public class CourseVideoActivity extends VideoActivity implements LivePlaybackMediaController.OnPointClick,
        MiracastMediaController.RequestMiracastCallback {
    String TAG = "CourseVideoActivityLog";
    /**
     * Portrait container for the course list pager. It is set only in portrait and dropped in
     * landscape, and initData does nothing while it is null.
     */
    private RelativeLayout mRlVideoList;
    /**
     * Landscape container for in-video question pages. It is null in portrait, which makes
     * showQuestion do nothing there.
     */
    private RelativeLayout mRlQuestionContent;
    private ImageView mIvBack;
    /**
     * 试题视频展示区域是否展示
     */
    private boolean mIsShowQuestion = false;
    /**
     * 是否显示移动网络播放提示悬浮窗
     */
    private boolean mIsShowMobileAlert = true;
    /**
     * 是否同意展示移动网络视频
     */
    private boolean mIsUserAcceptMobile = false;

    private ImageView ivLoading;
    /**
     * Passed to setResult; it becomes 1 once an OnFinishLookCourseVideoEvent arrives.
     */
    private int mResultCode = 0;

    /**
     * Created in onVideoCreate and used for the user-record save on pause and for progress syncs.
     * sendHeartbeat skips the sync while this is null.
     */
    CourseBll mCourseBll;
    /**
     * 课程类型，默认 1
     **/
    int mCourseType = 1;

    /**
     * Current section, replaced on each OnLoadQuestionList event. It is null until then, so most
     * readers check it before use.
     */
    VideoSectionEntity mSectionEntity;

    private RelativeLayout mRlFirstBackgroundView;

    /**
     * 视频播放网页地址
     */
    private String mWebPath;
    private String mSectionName;

    @Override
    protected void onVideoCreate(Bundle savedInstanceState) {
        // The tick loop and first sync below start only if isMinCircle is already true at this
        // point. initData is what sets it from the planType extra.
        super.onVideoCreate(savedInstanceState);
        mCourseBll = new CourseBll(this);
        // This registration is undone by unRegisterAppEvent in onDestroy.
        AppBll.getInstance().registerAppEvent(this);

        if (isMinCircle) {
            sendPlayVideoHandler.sendEmptyMessageDelayed(1, 1000);
            sendHeartbeat();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Created on the first resume and reused on later resumes.
        if (heartbeatHandle == null) {
            heartbeatHandle = new HeartbeatHandler(new WeakReference<CourseVideoActivity>(this));
        }
        // isPause starts true, so the first resume also starts the heartbeat chain. Removing
        // pending messages first keeps a single chain, and its first tick comes 5 seconds later.
        if (isPause) {
            heartbeatHandle.removeMessages(HEARTBEAT_MESSAGE_WAIT);
            heartbeatHandle.sendEmptyMessageDelayed(HEARTBEAT_MESSAGE_WAIT, 5000);
            logger.d("lizheng onResume");
        }
        isPause = false;
        // Coming back from the question page clears the flag. Scanning then resumes, and the next
        // onPause marks the activity paused again.
        if (mIsShowQuestion) {
            mIsShowQuestion = false;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // While a question page is open the activity is not marked paused, so the heartbeat chain
        // keeps rescheduling itself during the question.
        if (!mIsShowQuestion) {
            isPause = true;
            logger.d("lizheng onPause");
        }
        // Only course type 1, as passed by intentToRecord, saves the current position as the user
        // record. intentTo passes 6 and skips this save.
        if (mSectionEntity != null && mCourseType == 1) {
            mSectionEntity.setVideoPlayedTime(mCurrentPosition);
            mCourseBll.setUserRecord(mSectionEntity);
        }
    }

    @Override
    public void onDestroy() {
        AppBll.getInstance().unRegisterAppEvent(this);
        super.onDestroy();
    }

    @Override

    public void onConfigurationChanged(Configuration newConfig) {
        // Detaches the pager root from the old list container before the layout is rebuilt. When
        // initData runs again, it finds the root without a parent and adds it to the new container
        // rather than only removing it.
        if (isInitialized() && null != mRlVideoList) {
            mRlVideoList.removeAllViews();
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void attachMediaController() {
        // Each call replaces the controller and releases the previous one first. The submit
        // handler in showQuestion also calls this to rebuild it.
        if (mMediaController != null) {
            mMediaController.release();
        }
        MiracastMediaController mediaController = new MiracastMediaController(this, this);
        mediaController.setMiracastCallback(this);
        mediaController.setSetSpeedVisable(true);
        // The cast button is shown only in min-circle mode. Auto-orientation is off when already
        // landscape and on in portrait.
        mediaController.showMiracast(isMinCircle);
        if (mIsLand) {
            mediaController.setAutoOrientation(false);
        } else {
            mediaController.setAutoOrientation(true);
        }
        this.mMediaController = mediaController;
        mMediaController.setAnchorView(videoView.getRootView());
        mediaController.setPadPopViewFullIfLandscape();
        setFileName();
        showLongMediaController();
        // Question time points are marked on the progress bar only when the current section has at
        // least one question. Before OnLoadQuestionList arrives there is no section and so no
        // markers.
        if (mSectionEntity != null) {
            List<VideoQuestionEntity> listQuestion = mSectionEntity.getLstVideoQuestion();
            if (listQuestion != null && listQuestion.size() != 0) {
                mediaController.setVideoQuestions("course-", listQuestion, vPlayer.getDuration());
            }
        }
    }

    @Override
    protected void loadLandOrPortView() {
        // Views must be found before initData runs, because initData builds the list only when
        // initView has set mRlVideoList.
        super.loadLandOrPortView();
        initView();
        initData();
    }

    private void initView() {
        mRlFirstBackgroundView = (RelativeLayout) findViewById(R.id.rl_course_video_first_backgroud);
        if (findViewById(R.id.iv_course_video_back) != null) {
            findViewById(R.id.iv_course_video_back).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackPressed();
                }
            });
        }
        // In portrait, the list container is looked up and a positive bottom margin is reset to 0.
        // In landscape, the reference is dropped so initData skips list setup.
        if (!mIsLand) {
            mRlVideoList = (RelativeLayout) findViewById(R.id.rl_course_video_video_list);
            ViewGroup.MarginLayoutParams layoutParam = (ViewGroup.MarginLayoutParams) mRlVideoList.getLayoutParams();
            if (layoutParam.bottomMargin > 0) {
                layoutParam.bottomMargin = 0;
                mRlVideoList.setLayoutParams(layoutParam);
            }
        } else {
            if (null != mRlVideoList) {
                mRlVideoList.removeAllViews();
                mRlVideoList = null;
            }
        }
        /*******************横屏如果做答题，启用如下部分 ...... begin...... ***********************/
        if (mIsLand) {
            videoBackgroundRefresh.setVisibility(View.GONE);
            mRlQuestionContent = (RelativeLayout) findViewById(R.id.rl_course_video_record_question_content);
        } else {
            if (null != mRlQuestionContent) {
                mRlQuestionContent.removeAllViews();
                mRlQuestionContent = null;
            }
        }
        /*******************横屏如果做答题，启用如下部分 ...... end...... ***********************/
        ivLoading = (ImageView) findViewById(R.id.iv_course_video_loading_bg);
        // Applies the cached loading image once ivLoading has been found.
        updateLoadingImage();
    }

    protected void initData() {
        // Runs only in portrait, where initView has set the list container.
        if (mRlVideoList != null) {
            Intent intent = getIntent();
            String stuCouId = intent.getStringExtra("vStuCourseID");
            String courseId = intent.getStringExtra("vCourseId");
            // Defaults to 1 when the extra is absent, which enables the record save in onPause.
            mCourseType = intent.getIntExtra("courseType", 1);
            String courseName = intent.getStringExtra("vCourseName");
            String chatperId = intent.getStringExtra("chapterId");
            String sourceType = intent.getStringExtra("sourceType");
            String planType = intent.getStringExtra("planType");

            this.planId = chatperId;
            this.stuCouId = stuCouId;
            this.courId = courseId;

            // "1" turns min-circle mode on with a 60-second sync interval, set only on the first
            // switch. Any other planType, including a missing one, turns the mode off.
            if ("1".equals(planType)) {
                if (!isMinCircle) { // planType 为 1 时发送间隔改成60
                    isMinCircle = true;
                    setmSendPlayVideoTime(60);
                }
            } else {
                isMinCircle = false;
            }

            boolean isRecord = intent.getBooleanExtra("isRecord", false);

            String vCourseTeacherData = intent.getStringExtra("vCourseTeacherData");
            MobAgentStatistics("video_page_online_open");
            // The pager is built once from the extras and attached later by OnGetDataEvent. On
            // later calls, an attached root is only detached, and a detached one is added to the
            // current container.
            if (mPager == null) {
                mPager = new VideoAllCoursePager(this, courseName, stuCouId, courseId, vCourseTeacherData, isRecord, chatperId, sourceType);
            } else {
                ViewGroup viewGroup1 = (ViewGroup) mPager.getRootView().getParent();
                if (viewGroup1 != null) {
                    viewGroup1.removeView(mPager.getRootView());
                } else {
                    ViewGroup.LayoutParams lp =
                            new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                    ViewGroup.LayoutParams.MATCH_PARENT);
                    mRlVideoList.addView(mPager.getRootView(), lp);
                }
            }
        }
    }

    @Override
    protected void onRefresh() {
        // Shows the first-frame background. It then reloads the list when the pager has no videos
        // yet, or replays the current video otherwise.
        if (mPager != null) {
            videoBackgroundRefresh.setVisibility(View.GONE);
            mRlFirstBackgroundView.setVisibility(View.VISIBLE);
            VideoAllCoursePager videoAllCoursePager = (VideoAllCoursePager) mPager;

            if (videoAllCoursePager.mLstShowVideo == null) {
                videoAllCoursePager.onRefresh();
            } else {
                videoAllCoursePager.playVideo();
            }

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CourseVideoListEvent event) {
        if (event instanceof CourseVideoListEvent.OnGetDataEvent) {
            // Adds the pager root only once data is ready, and only while the root has no parent,
            // since ViewGroup.addView throws for a child that already has one.
            if (mPager != null && mRlVideoList != null && mPager.getRootView().getParent() == null) {
                videoBackgroundRefresh.setVisibility(View.GONE);
                mRlVideoList.addView(mPager.getRootView());
            }
        }
    }

    @Override
    protected void startPlayNextVideo() {
        // After the base class handles the end of a video, the pager moves on to the next one in
        // its list.
        super.startPlayNextVideo();
        if (mPager != null) {
            VideoAllCoursePager videoAllCoursePager = (VideoAllCoursePager) mPager;
            videoAllCoursePager.nextVideoPlay();
        }
    }

    /**
     * 准备开始
     */
    @Override
    protected void onPlayOpenStart() {
        // The background stays visible from open start until open succeeds; onRefresh shows it
        // again.
        if (mRlFirstBackgroundView != null) {
            mRlFirstBackgroundView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 完成准备
     */
    @Override
    protected void onPlayOpenSuccess() {
        if (mRlFirstBackgroundView != null) {
            mRlFirstBackgroundView.setVisibility(View.GONE);
        }
    }

    //记录当前播放位置
    public long mPlayProgress;

    @Override
    protected void playingPosition(long currentPosition, long duration) {
        super.playingPosition(currentPosition, duration);
        logger.d("playingPosition currentPosition:" + currentPosition + "，duration=" + duration);
        // Each progress report first checks for a question at this second, then checks the
        // one-minute completion window, then stores the position.
        scanQuestion(currentPosition);
        scanFinishCourse(currentPosition);
        mPlayProgress = currentPosition;
        if (XesTimerUtils.gennerSecond(currentPosition) == 0) {
            uploadPlayProgress(currentPosition);
        }
    }

    @Override
    public void onOnPointClick(VideoQuestionEntity listQuestion, long nowPosition) {
        logger.d("onOnPointClick position:" + nowPosition);
        // Tapping a marker reuses the scan. A page opens only if the player is playing and this
        // position matches a question time point.
        scanQuestion(nowPosition);
    }

    public void scanQuestion(long position) {
        // Nothing opens while the player is paused or while another question is showing.
        if ((vPlayer != null && vPlayer.isPlaying()) && !mIsShowQuestion) {
            if (mSectionEntity != null && mSectionEntity.getLstVideoQuestion() != null) {
                List<VideoQuestionEntity> listQuestion = mSectionEntity.getLstVideoQuestion();
                for (int i = 0; i < listQuestion.size(); i++) {
                    VideoQuestionEntity courseVideoQuestionEntity = listQuestion.get(i);
                    // A question fires when its time point equals gennerSecond of the position.
                    // Each match logs a debug event with the question URL, the time and a
                    // section-question id such as "45-7".
                    if (courseVideoQuestionEntity.getTimePoint() == XesTimerUtils.gennerSecond(position)) {
                        Map<String, String> map = new HashMap<>();
                        map.put("questionUrl", courseVideoQuestionEntity.getUrl());
                        map.put("questionTime", "" + courseVideoQuestionEntity.getTimePoint());
                        map.put("questionId", mSectionEntity.getvSectionID() + "-" + courseVideoQuestionEntity.getvQuestionID());
                        UmsAgentManager.umsAgentDebug(ContextManager.getContext(), getClass().getSimpleName(), map);
                        // Setting the flag before leaving stops further scans and keeps onPause
                        // from marking the activity paused. onResume clears the flag when the
                        // browser returns.
                        mIsShowQuestion = true;
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("landscape", true);
                        bundle.putString("interactiveLog", mSectionEntity.getInteractiveLog());
                        bundle.putString("url", courseVideoQuestionEntity.getUrl());
                        EvriRexRouter.startModule(mContext,
                                "/module/Browser",
                                bundle);
                        // A portrait player is toggled through changeLandOrPort; a landscape one
                        // is left as it is.
                        if (!mIsLand) {
                            changeLandOrPort();
                        }
                    }
                }
            }
        }
    }

    /**
     * 在视频区域内展示试题
     */
    public void showQuestion(VideoQuestionEntity questionEntity) {
        // Works only in landscape, where mRlQuestionContent is set; otherwise the call does
        // nothing.
        if (mRlQuestionContent != null) {
            VideoCourseQuestionPager coursewareHtmlPager =
                    new VideoCourseQuestionPager(this, questionEntity, mSectionEntity);
            coursewareHtmlPager.addOnSubmitListener(new VideoCourseQuestionPager.OnSubmitListener() {
                @Override
                public void onSubmit(String answer) {
                    // Submitting clears the flag, rebuilds the media controller and empties the
                    // container. It then resumes playback through the new controller.
                    mIsShowQuestion = false;
                    attachMediaController();
                    if (mRlQuestionContent != null) {
                        mRlQuestionContent.removeAllViews();
                    }
                    mMediaController.doPauseResume(true);
                }
            });
            // Any earlier question page is removed before the new one is added.
            mRlQuestionContent.removeAllViews();
            mRlQuestionContent.addView(coursewareHtmlPager.getRootView(),
                    new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT));
            mRlQuestionContent.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Created in onResume; it reschedules itself while isPause is false.
     */
    private Handler heartbeatHandle;
    /**
     * The message code used by every heartbeat send and removal.
     */
    public static final int HEARTBEAT_MESSAGE_WAIT = 111;

    public void uploadPlayProgress(long currentPosition) {
        // Returns early until a section is loaded, and also when the section's heartbeat time is
        // negative.
        if (mSectionEntity == null) {
            return;
        }
        int hbtime = mSectionEntity.getHbTime();
        if (hbtime < 0) {
            return;
        }
        logger.d("lizheng uploadPlayProgress:" + XesTimerUtils.gennerSecond(currentPosition) + "hbtime:" + hbtime);

    }

    public void scanFinishCourse(long position) {
        if ((vPlayer != null && vPlayer.isPlaying()) && !mIsShowQuestion) {
            logger.d("lizheng 扫描是否发送观看到一分钟完成请求 isvSectionIsFinished："
                    + mSectionEntity.isvSectionIsFinished() + "  position :" + position);
            // The first position report between 60000 and 61000 ms inclusive sends the one-minute
            // completion request, unless the section is already finished.
            if ((mSectionEntity != null) && !mSectionEntity.isvSectionIsFinished()
                    && position >= 60 * 1000 && position <= 61 * 1000) {
                // The section is marked finished before the request, so only the first report
                // inside the window sends it, even if several reports land within that second. A
                // fresh CourseBll is made for the call.
                mSectionEntity.setvSectionIsFinished(true);
                logger.d("lizheng 发送观看到一分钟完成请求 ");
                CourseBll courseBll = new CourseBll(this);
                courseBll.finishLookCourseVideo(mSectionEntity);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CourseVideoEvent event) {
        if (event instanceof CourseVideoEvent.OnLoadQuestionList) {
            videoBackgroundRefresh.setVisibility(View.GONE);
            CourseVideoEvent.OnLoadQuestionList onLoadQuestionList = (CourseVideoEvent.OnLoadQuestionList) event;
            // Every other member that reads mSectionEntity depends on this event. It replaces the
            // section, web path and name, and the ids used for reporting.
            mSectionEntity = onLoadQuestionList.getData();
            mWebPath = onLoadQuestionList.getPlayWebPath();
            mSectionName = mSectionEntity.getvSectionName();
            stuCourId = mSectionEntity.getvStuCourseID();
            mVisitTimeKey = mSectionEntity.getVisitTimeKey();
            // Min-circle mode always syncs every 60 seconds; otherwise the section supplies the
            // interval.
            if (isMinCircle) {
                setmSendPlayVideoTime(60);
            } else {
                setmSendPlayVideoTime(mSectionEntity.getvCourseSendPlayVideoTime());
            }

            MobAgentStatistics("video_online_play");
            // mWebPath must be set before this check, because the NowMobileEvent it may post is
            // delivered under POSTING mode in the posting thread and returns early when the path
            // is blank. Playback starts at once for result 1, or for 2 once the user has accepted
            // mobile data. Example: a first load on mobile with only the mobile alert enabled
            // gives 2 with acceptance false, so nothing plays until the dialog is confirmed.
            int wifiType = showOnlyWIFIDialog(NetWorkHelper.getNetWorkState(this), false);
            boolean mIsMobileAndCanUse = wifiType == 1 || (wifiType == 2 && mIsUserAcceptMobile);
            if (mIsMobileAndCanUse) {
                playPSVideo(mWebPath, mSectionName);
            }
            AppBll.getInstance(mBaseApplication.getApplication());
        } else if (event instanceof CourseVideoEvent.OnFinishLookCourseVideoEvent) {
            //完成课程播放
            mResultCode = 1;
            // Result code 1 is reported to the caller, and the pager's list data is refreshed.
            setResult(mResultCode);
            SpannableStringBuilder message = ((CourseVideoEvent.OnFinishLookCourseVideoEvent) event).getMessageBuilder();
            if (message != null && mMediaController != null) {
                mMediaController.showMessage(message);
            }

            if (mPager != null) {
                VideoAllCoursePager videoAllCoursePager = (VideoAllCoursePager) mPager;
                videoAllCoursePager.notifyDataSet();
            }
        } else if (event instanceof CourseVideoEvent.OnVideoCourseDataErrorEvent) {
            //回看课程数据问题
            setResult(((CourseVideoEvent.OnVideoCourseDataErrorEvent) event).getError());
            finish();
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        } else if (event instanceof CourseVideoEvent.OnQuestionAnswerScuess) {
            //答题成功
            SpannableStringBuilder message = ((CourseVideoEvent.OnQuestionAnswerScuess) event).getAnswerSucessMessage();
            if (mMediaController != null) {
                mMediaController.showMessage(message);
            }
        } else if (event instanceof CourseVideoEvent.OnWebErrorEvent) {
            showRefresyLayout(0, 0);
        }
    }

    /**
     * 提示当前没有可用的wifi
     */
    public int showOnlyWIFIDialog(int type, boolean isCancelable) {
        // Maps the NetWorkHelper state to 0, 1 or 2. 0 means blocked and a dialog is shown; 2
        // means mobile with the mobile alert setting, where NowMobileEvent is posted and no dialog
        // is shown here; 1 means playable. The only-Wi-Fi setting is checked before the mobile
        // alert, so with both on, a mobile network returns 0. Any type other than 0 and 2, or type
        // 2 with neither setting, returns 1.
        VerifyCancelAlertDialog verifyCancelAlertDialog =
                new VerifyCancelAlertDialog(mContext, mBaseApplication.getApplication(), isCancelable, 3);
        if (type == 0) {
            verifyCancelAlertDialog.initInfo("无网络连接").showDialog();
            return 0;
        } else if (AppBll.getInstance().getAppInfoEntity().isNotificationOnlyWIFI()
                && type == 2) {
            EventBus.getDefault().post(new AppEvent.OnlyWIFIEvent());
            verifyCancelAlertDialog.initInfo("当前没有可用的Wi-Fi,请检查网络").showDialog();
            return 0;
        } else if (AppBll.getInstance().getAppInfoEntity()
                .isNotificationMobileAlert() && type == 2) {
            EventBus.getDefault().post(new AppEvent.NowMobileEvent());
            return 2;
        } else {
            return 1;
        }
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(AppEvent appEvent) {
        // A switch to network type 2 while the page is open re-posts the same events the initial
        // check posts, so the Wi-Fi or mobile prompt flow runs again.
        if (appEvent.netWorkType == 2) {
            if (AppBll.getInstance().getAppInfoEntity().isNotificationOnlyWIFI()) {
                EventBus.getDefault().post(new AppEvent.OnlyWIFIEvent());
            } else if (AppBll.getInstance().getAppInfoEntity().isNotificationMobileAlert()) {
                EventBus.getDefault().post(new AppEvent.NowMobileEvent());
            }
        }
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataLoadEvent(AppEvent.OnDataLoadingEvent onDataLoadingEvent) {
        // Loading events without an entity are ignored.
        if (onDataLoadingEvent.dataLoadEntity != null) {
            DataLoadManager.newInstance().loadDataStyle(this, onDataLoadingEvent.dataLoadEntity);
        }
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(AppEvent.OnlyWIFIEvent onlyWIFIEvent) {
        // Stops the refresh layout; this handler does not resume playback.
        stopShowRefresyLayout();
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(AppEvent.NowMobileEvent nowMobileEvent) {
        // There is nothing to prompt for until OnLoadQuestionList has set a web path.
        if (XesStringUtils.isSpace(mWebPath)) {
            return;
        }
        // The flag allows only one dialog at a time. Only Cancel re-arms it, so after Continue no
        // later mobile event prompts again.
        if (mIsShowMobileAlert) {
            mIsShowMobileAlert = false;
            boolean pause = false;
            final boolean initialized = isInitialized();
            // Playback is paused only if the player is initialized and playing. finalPause records
            // this, so Continue resumes only what this handler paused.
            if (initialized) {
                if (vPlayer.isPlaying()) {
                    vPlayer.pause();
                    pause = true;
                }
            }
            logger.i("onNowMobileEvent:initialized=" + initialized + ",pause=" + pause);
            final boolean finalPause = pause;
            // The dialog is posted to the main looper because POSTING delivery runs on whatever
            // thread posted the event.
            Handler mHandu = new Handler(Looper.getMainLooper());
            mHandu.post(new Runnable() {
                @Override
                public void run() {
                    VerifyCancelAlertDialog verifyCancelAlertDialog = new VerifyCancelAlertDialog(CourseVideoActivity.this,
                            mBaseApplication.getApplication(), false, 1);
                    verifyCancelAlertDialog.setCancelBtnListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            mIsShowMobileAlert = true;
                            stopShowRefresyLayout();
                        }
                    });
                    verifyCancelAlertDialog.setVerifyBtnListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            mIsUserAcceptMobile = true;
                            logger.i("onNowMobileEvent:onClick:initialized=" + initialized + ",finalPause=" + finalPause);
                            // An initialized player is resumed if it was paused here. Otherwise
                            // the video has not been opened yet, and Continue starts it from
                            // mWebPath.
                            if (initialized) {
                                if (finalPause && vPlayer != null) {
                                    vPlayer.start();
                                }
                            } else {
                                playPSVideo(mWebPath, mSectionName);
                            }
                        }
                    });
                    verifyCancelAlertDialog.setCancelShowText("取消")
                            .setVerifyShowText("继续观看")
                            .initInfo("您当前使用的是3G/4G网络，是否继续观看？", 200)
                            .showDialog();
                }
            });
        }
    }

    @Override
    protected void resultFailed(int type, int flag) {
        // A non-zero flag reports the open failure under the course-chapter-section key.
        if (flag != 0) {
            if (null != mSectionEntity) {
                XesMobAgent.onOpenFail("course", mSectionEntity.getvCoursseID() + "-" + mSectionEntity.getvChapterID() + "-" + mSectionEntity.getvSectionID(), mWebPath, flag);
            }
        }
        // Base failure handling and controller release run only while mIsPlayerEnable is true.
        if (mIsPlayerEnable) {
            super.resultFailed(type, flag);
            if (mMediaController != null) {
                mMediaController.release();
            }
        }
    }

    @Override
    protected String getVideoKey() {
        // Builds the key from the course, chapter and section ids, e.g. "12-3-45". Before any
        // section is loaded, it falls back to the base key.
        if (null != mSectionEntity) {
            return mSectionEntity.getvCoursseID() + "-" + mSectionEntity.getvChapterID() + "-" + mSectionEntity.getvSectionID();
        } else {
            return super.getVideoKey();
        }
    }

    private void MobAgentStatistics(String message) {
        XesMobAgent.playVideoStatisticsMessage("video_recorded", message, "xes_play_video_statistics");
    }

    @Override
    protected boolean isRemoveWindowBackgroundDrawable() {
        return false;
    }

    /**
     * 启动Activity
     *
     * @param courseId
     * @param isRecord
     */
    public static void intentTo(Activity activity, String courseName, String stuCourId, String courseId, boolean isRecord, String vCourseTeacherData) {
        // Launches with course type 6, so onPause skips the user-record save. No chapter, source
        // or plan type is passed, and the caller receives the result under request code 210.
        Bundle bundle = new Bundle();
        bundle.putString("vCourseName", courseName);
        bundle.putString("vStuCourseID", stuCourId);
        bundle.putString("vCourseId", courseId);
        bundle.putBoolean("isRecord", isRecord);
        bundle.putString("vCourseTeacherData", vCourseTeacherData);
        bundle.putInt("courseType", 6);
        Intent intent = new Intent(activity, CourseVideoActivity.class);
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, 210);
    }


    public static void intentToRecord(Activity activity, String courseName, String stuCourId, String courseId) {
        // Record launch with course type 1 and isRecord true. Chapter and source type are left
        // out, so planId stays null.
        Bundle bundle = new Bundle();
        bundle.putString("vCourseName", courseName);
        bundle.putString("vStuCourseID", stuCourId);
        bundle.putString("vCourseId", courseId);
        bundle.putBoolean("isRecord", true);
        bundle.putInt("courseType", 1);
        Intent intent = new Intent(activity, CourseVideoActivity.class);
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, 210);
    }

    public static void intentToRecord(Activity activity, String courseName, String stuCourId, String courseId, String chapterId, String sourceType) {
        // Same as the launcher above, but it also passes chapterId, which becomes planId for
        // progress syncs, and sourceType, which goes to the pager.
        Bundle bundle = new Bundle();
        bundle.putString("vCourseName", courseName);
        bundle.putString("vStuCourseID", stuCourId);
        bundle.putString("vCourseId", courseId);
        bundle.putString("chapterId", chapterId);
        bundle.putString("sourceType", sourceType);
        bundle.putBoolean("isRecord", true);
        bundle.putInt("courseType", 1);
        Intent intent = new Intent(activity, CourseVideoActivity.class);
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, 210);
    }

    @Override
    protected boolean shouldSendPlayVideo() {
        return false;
    }

    @Override
    protected void updateIcon() {
        updateLoadingImage();
        updateRefreshImage();
    }

    protected void updateLoadingImage() {
        // Reads the cached footer icon entity. When the entry with id "6" has a non-empty URL, it
        // loads that image into ivLoading, with the bundled logo as placeholder and error image;
        // otherwise the current image stays.
        FooterIconEntity footerIconEntity = (FooterIconEntity) mShareDataManager.getCacheEntity(FooterIconEntity.class, false, "sp_efficient_footer_icon", 2);
        if (footerIconEntity != null) {
            String bottomLoadingURL = footerIconEntity
                    .getNoClickUrlById("6");
            if (bottomLoadingURL != null && !"".equals(bottomLoadingURL)) {
                ImageLoader.with(this)
                        .load(bottomLoadingURL)
                        .placeHolder(R.drawable.bg_full_screen_video_loading_logo)
                        .error(R.drawable.bg_full_screen_video_loading_logo)
                        .into(ivLoading);
            }
        }
    }

    private Handler sendPlayVideoHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A tick counts only while the player is initialized and playing, and only in
            // min-circle mode.
            if (isInitialized() && null != vPlayer && vPlayer.isPlaying()) {
                if (isMinCircle) {
                    // mPlayVideoTime counts ticks, while mPlayDuration adds 1/mySpeed per tick. At
                    // speed 2.0, ticks come every 500 ms and add 0.5 each, so after 60 ticks (30 s
                    // of wall time) mPlayVideoTime is 60 and mPlayDuration is 30.
                    mPlayVideoTime++;
                    mPlayDuration += 1.0 / mySpeed;
                    /**
                     * 1.0/mySpeed
                     * 1.0转成double；
                     * mySpeed float型
                     * */
                    sendPlayVideo();
                }
            }
            // The loop reschedules every 1000/mySpeed ms until the activity is finishing, whether
            // playback is paused or not. For example, speed 1.5 gives a delay of 666 ms.
            if (!isFinishing()) {
                long deley = (long) (1000 / mySpeed);
                sendPlayVideoHandler.sendEmptyMessageDelayed(1, deley);
            }
        }
    };

    private class HeartbeatHandler extends Handler {
        private WeakReference<CourseVideoActivity> mWeakActivit;

        public HeartbeatHandler(WeakReference<CourseVideoActivity> mWeakActivit) {
            this.mWeakActivit = mWeakActivit;
        }

        @Override
        public void handleMessage(Message msg) {
            // Each message syncs progress when a section is loaded and the position is non-zero.
            // It then schedules the next message after the section's heartbeat time in seconds, or
            // after 5 s before any section is loaded. Once isPause is true the chain ends until
            // onResume restarts it.
            CourseVideoActivity mActivity = mWeakActivit.get();
            if (null != mActivity) {
                if (mActivity.mSectionEntity != null) {
                    if (mActivity.mCurrentPosition != 0) {
                        mActivity.uploadPlayProgress(mActivity.mCurrentPosition);
                    }
                    if (!mActivity.isPause) {
                        logger.d("lizheng 发送视频心跳包" + mActivity.mSectionEntity.getHbTime() * 1000);
                        mActivity.heartbeatHandle.sendEmptyMessageDelayed(HEARTBEAT_MESSAGE_WAIT, mActivity.mSectionEntity.getHbTime() * 1000);
                    }
                } else {
                    if (!mActivity.isPause) {
                        logger.d("lizheng 发送视频心跳包 默认5秒发送");
                        mActivity.heartbeatHandle.sendEmptyMessageDelayed(HEARTBEAT_MESSAGE_WAIT, 5000);
                    }
                }
            }
        }
    }

    private String courId;
    private String stuCouId;
    private String planId;
    /**
     * Starts true so the first onResume starts the heartbeat. onPause sets it unless a question is
     * open.
     */
    public boolean isPause = true;
    /**
     * Min-circle mode, switched on by planType "1" in initData. It gates the tick counting,
     * sendPlayVideo and the sync in onVideoCreate.
     */
    private boolean isMinCircle = false;
    /**
     * Seconds of wall time accumulated by the tick loop at the current speed; each sync sends it
     * truncated to a whole number.
     */
    private double mPlayDuration = 0;

    /**
     * Sends stuCouId and planId with the player position divided by 1000 (0 without a player) and
     * the truncated play duration. The return value is simply isMinCircle.
     */
    private boolean sendHeartbeat() {
        if (mCourseBll == null) {
            return isMinCircle;
        }

        mCourseBll.syncVideoProgress(stuCouId, planId, vPlayer == null ? 0 : vPlayer.getCurrentPosition() / 1000, (long) mPlayDuration);

        return isMinCircle;
    }


    @Override
    protected void sendPlayVideo() {
        if (isMinCircle) {
            sendUserOnline();
        }
    }

    private void sendUserOnline() {
        // mSendPlayVideoTime 为发送间隔（秒）
        if (mPlayVideoTime >= mSendPlayVideoTime) {
            sendHeartbeat();
            mPlayVideoTime = 0;
        }
    }

    @Override
    public void requestMiracast() {

    }

    @Override
    protected void setVideoLayout() {
        super.setVideoLayout();
        if (null != videoView) {
            // Makes the video view measure again after the base layout change.
            videoView.requestLayout();
        }
    }

    @Override
    public void changeLandOrPort() {
        // On supported pads the screen is not rotated. Fullscreen is set to the opposite of
        // mIsLand, and onConfigurationChanged is called directly with the current configuration;
        // any exception is printed.
        if (WindowAdaptionUtil.getPadAdapterRules().isSupportPad(this)) {
            WindowAdaptionUtil.setFullScreen(this, !mIsLand);
            try {
                onConfigurationChanged(this.getResources()
                        .getConfiguration());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            super.changeLandOrPort();
        }
    }

    @Override
    public void changeLOrP() {
        // Same pad handling as changeLandOrPort, for the other toggle entry point.
        if (WindowAdaptionUtil.getPadAdapterRules().isSupportPad(this)) {
            WindowAdaptionUtil.setFullScreen(this, !mIsLand);
            try {
                onConfigurationChanged(this.getResources()
                        .getConfiguration());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            super.changeLOrP();
        }
    }
}
