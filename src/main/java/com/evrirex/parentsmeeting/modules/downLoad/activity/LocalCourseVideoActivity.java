/*
 * Plays a downloaded course section from local storage in full screen, on top of the player that
 * VideoActivity supplies. The file is opened through an IPlayPath (a FilePlay built from the
 * section's download path and key), and the path it returns goes to playPSVideo. During playback
 * each position tick is checked against the section's question time points, and a match opens the
 * browser module. When a video completes, LocalCourseBll is asked for the next section; the
 * LocalCourseEvent handler then plays it, offers to download it, or ends the course.
 * mSectionEntity and mLocalCourseEntity are shared by every step and must be set in initData
 * before anything else uses them.
 */
package com.evrirex.parentsmeeting.modules.downLoad.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrirex.common.entity.FooterIconEntity;
import com.evrirex.common.logerhelper.XesMobAgent;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.frameutils.string.XesStringUtils;
import com.evrirex.lib.frameutils.time.XesTimerUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.lib.xesrouter.route.EvriRexRouter;
import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoQuestionEntity;
import com.evrirex.parentsmeeting.module.videoplayer.media.VideoActivity;
import com.evrirex.parentsmeeting.module.videoplayer.widget.LivePlaybackMediaController;
import com.evrirex.parentsmeeting.module.videoplayer.widget.RecordPlaybackMediaController;
import com.evrirex.parentsmeeting.modules.downLoad.DownLoadEnter;
import com.evrirex.parentsmeeting.modules.downLoad.R;
import com.evrirex.parentsmeeting.modules.downLoad.business.FilePlay;
import com.evrirex.parentsmeeting.modules.downLoad.business.IPlayPath;
import com.evrirex.parentsmeeting.modules.downLoad.business.LocalCourseBll;
import com.evrirex.parentsmeeting.modules.downLoad.entity.LocalVideoCourseEntity;
import com.evrirex.parentsmeeting.modules.downLoad.entity.LocalVideoSectionEntity;
import com.evrirex.parentsmeeting.modules.downLoad.event.LocalCourseEvent;
import com.evrirex.ui.dialog.VerifyCancelAlertDialog;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 本地视频
 */
@SuppressLint("HandlerLeak")
public class LocalCourseVideoActivity extends VideoActivity implements LivePlaybackMediaController.OnPointClick {

    /**
     * 打开activity
     *
     * @param mContext
     * @param bundle   mSectionEntity /小节数据
     *                 mLocalCourseEntity/课程数据
     */
    public static void intentTo(Activity mContext, Bundle bundle, int requestCode) {
        // The caller's bundle is copied into the intent unchanged, so its keys must match the ones
        // initData reads.
        Intent intent = new Intent(mContext, LocalCourseVideoActivity.class);
        intent.putExtras(bundle);
        mContext.startActivityForResult(intent, requestCode);
    }

    public static void intentTo(Activity mContext, Bundle bundle) {
        // Uses a fixed request code for callers that do not supply one.
        intentTo(mContext, bundle, 210);
    }

    /**
     * Course and section being played; mSectionEntity is replaced when the next section starts.
     */
    LocalVideoCourseEntity mLocalCourseEntity;
    LocalVideoSectionEntity mSectionEntity;
    /**
     * Created with the activity on the main thread, so runnables posted to it run on the UI
     * thread.
     */
    Handler mHandler = new Handler();

    private RelativeLayout rlFirstBackgroundView;
    /**
     * Set when a question page is launched; while true, scanQuestion does nothing.
     */
    private boolean mIsShowQuestion;
    private LocalCourseBll mLocalCourseBll;
    private VerifyCancelAlertDialog mVerifyDialog;
    /**
     * Source of the play path; it is open from playVideoSection until the player opens, a new
     * section is played, or the activity is destroyed.
     */
    IPlayPath mPipePlay;
    TextView tvLoadingHint;
    ImageView ivLoading;

    @Override
    protected void onVideoCreate(Bundle savedInstanceState) {
        // Full-screen flag is set on the window before the superclass builds the video views.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onVideoCreate(savedInstanceState);
        setAutoOrientation(false);
        initView();
        initData();
    }

    protected void initData() {
        mVerifyDialog = new VerifyCancelAlertDialog(this, ContextManager.getApplication(), false, 3);
        mLocalCourseBll = new LocalCourseBll(this);
        // The extra keys are read exactly as written; a missing extra yields null, and the later
        // dereferences in this method fail.
        mSectionEntity = (LocalVideoSectionEntity) getIntent().getExtras().getSerializable("localideoSectionEntity");
        mLocalCourseEntity = (LocalVideoCourseEntity) getIntent().getExtras().getSerializable("localVideoCourseEntity");
        boolean isQuality = getIntent().getExtras().getBoolean("isQuality", false);
        // The isQuality flag picks definition 3, otherwise 1; the value is passed to the
        // question-info lookup.
        int definition = isQuality ? 3 : 1;
        mLocalCourseBll.getDownloadQuestionInfo(mSectionEntity, definition, mLocalCourseEntity.getvStuCourseID(),
                mLocalCourseEntity.getvCourseID(), mSectionEntity.getvChapterID(), mSectionEntity.getvSectionID());
        // Plays first, then marks the section as played and stored, then passes the section's
        // send-play time to the superclass.
        playVideoSection();
        saveSectionState();
        setmSendPlayVideoTime(mSectionEntity.getvCourseSendPlayVideoTime());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears the flag when the user returns, for example from the question page, so later
        // ticks can open the next question.
        if (mIsShowQuestion) {
            mIsShowQuestion = false;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Progress is saved only for course type 0 with a non-empty course ID that does not
        // contain "ac"; in every other case nothing is recorded.
        if (mLocalCourseEntity != null && mLocalCourseEntity.getCourseType() == 0
                && !TextUtils.isEmpty(mLocalCourseEntity.getvCourseID())
                && !mLocalCourseEntity.getvCourseID().contains("ac")) {
            mLocalCourseBll.setUserRecord(mSectionEntity, mLocalCourseEntity, mCurrentPosition);
        }
    }

    @Override
    public void onDestroy() {

        // Stops event delivery before the play path is closed, so a late play-next event cannot
        // start a section on a closing activity.
        EventBus.getDefault().unregister(this);
        closePipePlay();
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }


    @Override
    protected void loadLandOrPortView() {
        super.loadLandOrPortView();

    }

    private void initView() {
        rlFirstBackgroundView = findViewById(R.id.rl_course_video_first_backgroud);
        ivLoading = findViewById(R.id.iv_course_video_loading_bg);
        // Runs after ivLoading is found, because updateLoadingImage loads into that view.
        updateLoadingImage();
        tvLoadingHint = (TextView) findViewById(R.id.tv_course_video_loading_content);
        if (tvLoadingHint != null) {
            tvLoadingHint.setText("正在获取本地资源，请稍候");
        }

        findViewById(R.id.iv_course_video_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    protected void startPlayNextVideo() {
        super.startPlayNextVideo();
        // Only asks the business layer for the following section; the actual switch happens in
        // onEventMainThread.
        mLocalCourseBll.nextVideoPlayer(mLocalCourseEntity);
    }

    @Override
    protected void onPlayOpenStart() {
        if (rlFirstBackgroundView != null) {
            rlFirstBackgroundView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onPlayOpenSuccess() {
        if (rlFirstBackgroundView != null) {
            rlFirstBackgroundView.setVisibility(View.GONE);
        }
        // Once the player has opened the stream, the play path is released.
        closePipePlay();
    }

    @Override
    protected void playingPosition(long currentPosition, long duration) {
        super.playingPosition(currentPosition, duration);
        // Every position update from the superclass is also checked for a question at this moment.
        scanQuestion(currentPosition);
    }

    /**
     * 检测当前的播放时间 是否需要跳转页面
     *
     * @param currentPosition
     */
    public void scanQuestion(long currentPosition) {
        // Checks happen only while a player exists, is playing and no question page is already
        // open.
        if (!(vPlayer != null && vPlayer.isPlaying() && !mIsShowQuestion)) {
            return;
        }
        if (mSectionEntity == null) {
            return;
        }
        List<VideoQuestionEntity> posLst = mSectionEntity.getLstVideoQuestion();
        if (posLst == null) {
            return;
        }
        for (int i = 0; i < posLst.size(); i++) {
            VideoQuestionEntity videoQuestionEntity = posLst.get(i);
            logger.d("hanmei  time point =" + videoQuestionEntity.getTimePoint() + " position :" + XesTimerUtils.gennerSecond(currentPosition));
            // The question's time point must equal the converted position exactly, so it triggers
            // only on a tick whose converted value matches; for example, a time point of 120 fires
            // on the tick converting to 120 and never on 119 or 121.
            if (videoQuestionEntity.getTimePoint() == XesTimerUtils.gennerSecond(currentPosition)) {
                logger.d("hanmei 跳转到互动题h5页面");
                Map<String, String> logHashMap = new HashMap<>();
                logHashMap.put("questionUrl", videoQuestionEntity.getUrl());
                logHashMap.put("questionTime", "" + videoQuestionEntity.getTimePoint());
                logHashMap.put("questionId", mSectionEntity.getvSectionID() + "-" + videoQuestionEntity.getvQuestionID());
                UmsAgentManager.umsAgentDebug(ContextManager.getContext(), this.getClass().getSimpleName(), logHashMap);
                // Set before the browser starts, so ticks that arrive before the activity pauses
                // do not open the page again.
                mIsShowQuestion = true;
                final Bundle bundle = new Bundle();
                bundle.putBoolean("landscape", true);
                bundle.putString("interactiveLog", mSectionEntity.getInteractiveLog());
                bundle.putString("url", videoQuestionEntity.getUrl());
                EvriRexRouter.startModule(mContext, "/module/Browser", bundle);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LocalCourseEvent event) {
        if (event instanceof LocalCourseEvent.OnLocalVideoPlayNext) {
            LocalCourseEvent.OnLocalVideoPlayNext onVideoPlayNext = (LocalCourseEvent.OnLocalVideoPlayNext) event;
            LocalVideoSectionEntity playSection = onVideoPlayNext.getPlaySectionEntity();
            boolean isNext = onVideoPlayNext.isNextSection();
            // Three outcomes: isNext with a section plays that section; not isNext pauses and
            // offers to download; isNext with a null section means every downloaded section has
            // been played.
            if (isNext && playSection != null) {
                mSectionEntity = playSection;
                playVideoSection();
                saveSectionState();
            } else if (!isNext) {
                // Pauses only if playback has not already ended.
                if (vPlayer != null && !mIsEnd) {
                    vPlayer.pause();
                }
                String tips = "下一节课程还没有下载";
                noNextSection(tips);
            } else if (playSection == null) {
                if (vPlayer != null && !mIsEnd) {
                    vPlayer.pause();
                }
                mIsShowMediaController = false;
                // The controller is released so it does not stay over the closing dialog.
                mMediaController.release();
                mVerifyDialog
                        .setCancelBtnListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Cancel on the end-of-course dialog leaves the player.
                                onUserBackPressed();
                            }
                        });
                mVerifyDialog
                        .initInfo("下载课程已全部播放完")
                        .showDialog(true, false);
            }
        }

    }

    private void playVideoSection() {
        // The course entity records the current chapter and local section, and the visit-time key
        // is taken from the section, before playback starts.
        mLocalCourseEntity.setCurrentPlayerChapterID(mSectionEntity.getvChapterID());
        mLocalCourseEntity.setCurrentPlayerSectionID(mSectionEntity.getvLocalSectionId());
        mVisitTimeKey = mSectionEntity.getVisitTimeKey();
        File targetFile = new File(mSectionEntity.getvDownLoadPath());
        // FilePlay receives both the directory and the file of the download path.
        File parent = targetFile.getParentFile();
        // A new FilePlay replaces mPipePlay on every call, including refresh and next-section
        // playback. The previous one is closed before it is replaced.
        closePipePlay();
        mPipePlay = new FilePlay(this, parent, targetFile, mSectionEntity.getvSectionKey());
        // Playback uses the path from mPipePlay rather than the raw download path.
        playPSVideo(mPipePlay.getPath(), mSectionEntity.getvSectionName(), mSectionEntity.getvLocalSectionId());
        MobAgentStatistics("video_local_play");
    }

    private void closePipePlay() {
        if (mPipePlay != null) {
            try {
                // Close errors are only printed; the field is cleared in every case, so a repeated
                // call does nothing.
                mPipePlay.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            mPipePlay = null;
        }
    }

    /**
     * 保存当前播放的小节状态
     */
    private void saveSectionState() {
        // Marks the section as played ("1") and not deleted (0), then persists it through
        // LocalCourseBll.
        mSectionEntity.setvIsPlayed("1");
        mSectionEntity.setIsVDelete(0);
        mLocalCourseBll.updatePlayedVideoSection(mSectionEntity);
    }

    @Override
    protected void attachMediaController() {
        if (mMediaController != null) {
            // Any previous controller is released before it is replaced.
            mMediaController.release();
        }
        // This activity is passed in as the point-click listener, so clicks on question markers
        // reach onOnPointClick.
        RecordPlaybackMediaController mediaController = new RecordPlaybackMediaController(this, this);
        mediaController.setSetSpeedVisable(true);
        mediaController.setAutoOrientation(false);
        // Assigned to the field before the anchor is set and the controller is shown, because
        // setFileName and showLongMediaController may use mMediaController.
        mMediaController = mediaController;
        mediaController.setAnchorView(videoView.getRootView());
        setFileName();
        showLongMediaController();

        if (mSectionEntity != null) {
            List<VideoQuestionEntity> videoQuestionLiveEntities = mSectionEntity.getLstVideoQuestion();
            if (videoQuestionLiveEntities != null && videoQuestionLiveEntities.size() != 0) {
                // Markers are placed against the player's current duration, and only when the
                // section has at least one question.
                mediaController.setVideoQuestions("course-", videoQuestionLiveEntities, vPlayer.getDuration());
            }
        }
    }

    @Override
    public void onOnPointClick(VideoQuestionEntity question, long pos) {
        logger.d("onOnPointClick position:" + pos);
        // A marker click is handled like a playback tick at that position, with the same playing
        // and not-already-shown checks.
        scanQuestion(pos);
    }

    private void noNextSection(String tips) {
        mIsShowMediaController = false;
        mMediaController.release();
        VerifyCancelAlertDialog verifyDialog = new VerifyCancelAlertDialog(mContext, ContextManager.getApplication(), false,
                1);
        verifyDialog
                .setVerifyBtnListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Leaves the player, then opens the course's download list.
                        onUserBackPressed();
                        String courseId = mLocalCourseEntity.getvCourseID();
                        // IDs containing "ac" are converted through getCourseId before the
                        // download list is opened.
                        if (courseId.contains("ac")) {
                            courseId = mLocalCourseBll.getCourseId(courseId, false);
                        }
                        DownLoadEnter.openDownLoadCourseActivityRecord((Activity) mContext, "", courseId, mLocalCourseEntity.getCourseType(), mLocalCourseEntity.getvStuCourseID(), "");
                    }
                });
        verifyDialog
                .setCancelBtnListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onUserBackPressed();
                    }
                });
        verifyDialog
                .setVerifyShowText("现在去下载")
                .initInfo(tips)
                .showDialog();
    }

    @Override
    protected void resultFailed(int what, int extra) {
        // A non-zero extra code is reported with the section's course, chapter and section IDs,
        // plus the file path and its length.
        if (extra != 0 && mSectionEntity != null) {
            XesMobAgent.onOpenFail("local", mSectionEntity.getvCourseID() + "-" + mSectionEntity.getvChapterID() + "-" + mSectionEntity.getvSectionID(),
                    mSectionEntity.getvDownLoadPath() + "," + new File(mSectionEntity.getvDownLoadPath()).length(), extra);
        }

        // File.length() is 0 both for an empty file and for one that no longer exists; in either
        // case a re-download message is shown instead of the superclass's handling.
        if (mSectionEntity != null && new File(mSectionEntity.getvDownLoadPath()).length() == 0) {
            videoBackgroundRefresh.setVisibility(View.VISIBLE);
            TextView tvErrorInfo = (TextView) videoBackgroundRefresh.findViewById(R.id.tv_course_video_errorinfo);
            tvErrorInfo.setVisibility(View.VISIBLE);
            tvErrorInfo.setText("文件可能被删除，请重新下载");
        } else {
            super.resultFailed(what, extra);
        }
    }

    @Override
    protected void onRefresh() {
        super.onRefresh();
        // After the superclass refresh, a fresh FilePlay is built for the same section and
        // playback starts again.
        playVideoSection();
    }

    @Override
    protected void resultComplete() {
        // Saves position 0 so the finished section starts from the beginning next time, then asks
        // for the next section.
        savePosition(0L);
        startPlayNextVideo();
    }

    @Override
    protected void onPlayError() {
        // Posted to mHandler so the view changes run on the UI thread whatever thread reports the
        // error.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (tvLoadingHint != null) {
                    tvLoadingHint.setText("您的手机暂时不支持播放本地资源");
                }
                // Hides the progress bar and leaves the unsupported-device message showing.
                findViewById(R.id.probar_course_video_loading_progress).setVisibility(View.INVISIBLE);
            }
        });
    }

    private void MobAgentStatistics(String status) {
        String courseType = mLocalCourseEntity.getvCourseID();
        String method = "";
        // A blank course ID sends no statistic; otherwise IDs containing "ac" report
        // "video_additional" and all others "video_recorded".
        if (!XesStringUtils.isSpace(courseType)) {
            if (courseType.contains("ac")) {
                method = "video_additional";
                XesMobAgent.playVideoStatisticsMessage(method, status, "xes_play_video_statistics");
            } else {
                method = "video_recorded";
                XesMobAgent.playVideoStatisticsMessage(method, status, "xes_play_video_statistics");
            }
        }
    }

    @Override
    protected void updateIcon() {
        updateLoadingImage();
        updateRefreshImage();
    }

    protected void updateLoadingImage() {
        // The icon entity comes from the shared-data cache; with no entry, or an empty URL for ID
        // "6", the layout's default image stays.
        FooterIconEntity footerIconEntity = (FooterIconEntity) mShareDataManager.getCacheEntity(FooterIconEntity.class, false, "sp_efficient_footer_icon", 2);
        if (footerIconEntity != null) {
            String recycleUrl = footerIconEntity.getNoClickUrlById("6");
            if (recycleUrl != null && !"".equals(recycleUrl)) {
                // The bundled logo serves as placeholder while the image loads and as fallback if
                // loading fails.
                ImageLoader.with(this).load(recycleUrl).placeHolder(R.drawable.bg_full_screen_video_loading_logo)
                        .error(R.drawable.bg_full_screen_video_loading_logo).into(ivLoading);
            }
        }
    }
}
