/*
 * A video player view built on PlayVideoView that adds a custom media controller, an on-screen
 * countdown before in-video questions, touch forwarding to a comment list, and play-time
 * analytics. playNewVideo and attachMediaController build or refresh a
 * NewCtLivePlaybackMediaController. Questions, chapter and exercise settings are cached here so a
 * newly built controller gets them again. Each progress tick in uiOnPlaying checks the question
 * list and may start the QueQun countdown on the shared main handler. openStart, openSuccess, the
 * pause/start overrides and playingPosition keep timing fields up to date. stopPlayer,
 * playComplete, onDestroy and the next playNewVideo turn those fields into one played-seconds
 * report per session through playTime.
 */
package com.evrirex.parentsmeeting.modules.creative.videodetail.ui.widget.playerwrapper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Handler;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;

import com.evrirex.common.observer.OnPlayedDurationChangedListener;
import com.evrirex.common.pad.PadAdaptionPage;
import com.evrirex.common.pad.WindowAdaptionUtil;
import com.evrirex.contentcommon.comment.view.VoicePlayerBrowserLayout;
import com.evrirex.lib.framework.utils.AppMainHandler;
import com.evrirex.parentsmeeting.module.play.entity.EventMessage;
import com.evrirex.parentsmeeting.module.play.entity.NetConstant;
import com.evrirex.parentsmeeting.module.play.log.PlayerLog;
import com.evrirex.parentsmeeting.module.play.ui.widget.IPlayerCoverView;
import com.evrirex.parentsmeeting.module.play.ui.widget.PlayVideoView;
import com.evrirex.parentsmeeting.module.play.ui.widget.PlayerCoverStatusPager;
import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoQuestionEntity;
import com.evrirex.parentsmeeting.module.videoplayer.ps.MediaErrorInfo;
import com.evrirex.parentsmeeting.modules.creative.R;
import com.evrirex.parentsmeeting.modules.creative.databinding.CtVideoActivityDetailBinding;
import com.evrirex.parentsmeeting.modules.creative.videodetail.entity.CtLiteracyChapterInfoEntity;
import com.evrirex.parentsmeeting.modules.creative.videodetail.ui.widget.NewBottom;
import com.evrirex.parentsmeeting.modules.creative.videodetail.ui.widget.NewCtLivePlaybackMediaController;
import com.evrirex.parentsmeeting.modules.creative.videodetail.vmode.CtDetailLog;
import com.evrirex.parentsmeeting.modules.creative.videodetail.vmode.CtVideoClassDetailViewModel;
import com.evrirex.parentsmeeting.modules.creative.videodetail.weidget.VerticalTouchInter;

import java.util.HashMap;
import java.util.List;

public class MediaControllerVideoView extends PlayVideoView {
    /**
     * Chapter info is kept with a set flag so that attachMediaController can pass it to a
     * controller created after this setter ran.
     */
    private boolean isSetChapter = false;
    private CtLiteracyChapterInfoEntity chapterInfo;

    /**
     * The question list is cached for the same reason; checkQuestionPos also reads it on every
     * playing tick.
     */
    private boolean isSetQues = false;
    private List<VideoQuestionEntity> videoQuestionEntities;

    /**
     * The exercise flag and click listener are cached so a rebuilt controller shows the same
     * exercise entry.
     */
    private boolean isSetExercises = false;
    private boolean mIsShowExercises;
    private View.OnClickListener listener;

    /**
     * These are read from the outgoing controller in attachMediaController and copied onto its
     * replacement, so play-next state survives a controller rebuild.
     */
    private boolean playNextDisable = false;
    private boolean playNextVisable = true;
    /**
     * 是否在滚动操作完成中
     */
    private boolean scrollOver = false;

    /**
     * Stays true until the first onPlayNew, which therefore never sends a play-time report.
     */
    private boolean first = true;
    /**
     * True while a question countdown tip is on screen; it stops uiOnPlaying from starting a
     * second countdown.
     */
    private boolean isCheckingQuestion = false;
    CtDetailLog ctDetailLog;
    private Handler handler = AppMainHandler.getMainHandler();
    /**
     * A single reusable countdown runnable; it is posted to and removed from the main handler
     * above.
     */
    private QueQun queQun = new QueQun();
    /**
     * -1 means no question has started a countdown yet, so any question index found differs from
     * it and can start one.
     */
    private int lastQuestionIndex = -1;
    private int nowQuestionIndex = 0;
    /**
     * Set in onDetachedFromWindow and used, then cleared, in onSurfaceCreated.
     */
    private boolean detached = false;
    private boolean isPlaying = true;

    public MediaControllerVideoView(Context context) {
        super(context);
        init(context);
    }

    public MediaControllerVideoView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // The context must be a FragmentActivity, because both this cast and the one in
        // getVerticalFullScreen are unchecked.
        ctDetailLog = CtDetailLog.getInstance((FragmentActivity) getContext());
        // The return value is ignored; the call only registers the observer that keeps
        // isVerticalFullScreen current.
        getVerticalFullScreen();
    }

    @Override
    protected void loadView() {
        // The inherited flag is set before super.loadView runs, so the base loading code already
        // sees it.
        onSizeChanged = true;
        super.loadView();
    }

    /**
     * The binding is needed whenever verticalTouchInter is non-null, because touchEvent then
     * forwards events to the binding's rvComment. Controllers built later receive the interface in
     * attachMediaController.
     */
    public void setVerticalTouchInter(VerticalTouchInter verticalTouchInter, CtVideoActivityDetailBinding binding) {
        this.verticalTouchInter = verticalTouchInter;
        this.mBinding = binding;
        if (mMediaController instanceof NewCtLivePlaybackMediaController) {
            ((NewCtLivePlaybackMediaController) mMediaController).setVerticalTouchInter(verticalTouchInter);
        }
    }

    @Override
    public void playNewVideo(Uri uri, String mediaFormat, HashMap<String, String> headers) {
        super.playNewVideo(uri, mediaFormat, headers);
        onPlayNew();
    }

    @Override
    public void playNewVideo(Uri uri, String mediaFormat, HashMap<String, String> headers, int initPos) {
        super.playNewVideo(uri, mediaFormat, headers, initPos);
        onPlayNew();
    }

    /**
     * Controller creation is posted to the main handler rather than done inline, and the end view
     * is removed first because attachMediaController builds nothing while endView exists. An
     * IllegalStateException from attaching is only printed.
     */
    private void onPlayNew() {
        if (mMediaController == null) {
            AppMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (endView != null) {
                        removeView(endView);
                        endView = null;
                    }
                    try {
                        attachMediaController();
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            mMediaController.playNewVideo();
        }
        // Reports the previous session only if it reached openSuccess (succTime > 0). Resetting
        // succTime to -1 stops stopPlayer, playComplete or onDestroy from reporting the same
        // session again.
        if (!first && succTime > 0) {
            StringBuilder sb = new StringBuilder();
            String playtime = playTime("" + "playNewVideo", sb) + "";
            PlayerLog.click_07_01_003(courseId, playId,
                    seekTime + "", playtime, itemId, "1", sb.toString(), ctDetailLog.getPlaysource(),
                    ctDetailLog.getVideo_screen(), ctDetailLog.getVideotype(), ctDetailLog.getAnthology_type());
            succTime = -1;
            succTimeSys = -1;
        }
        first = false;
    }

    /**
     * 标识是否在滚动
     *
     * @param scrollOver 是否在滚动
     */
    public void setScrollOver(boolean scrollOver) {
        // While true, onSurfaceCreated skips its brief muted restart.
        this.scrollOver = scrollOver;
    }

    /**
     * 准备就绪
     */
    @Override
    protected void onPlayOpenSuccess() {
        super.onPlayOpenSuccess();
        if (mMediaController != null) {
            // The controller is told whether the opened video is vertical.
            mMediaController.onPlayOpenSuccess(isVerticalVideo);
        }
    }

    @Override
    protected void createPlayer() {
        try {
            // If super.createPlayer throws, the exception is printed and showLongMediaController
            // is skipped.
            super.createPlayer();
            showLongMediaController();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void resetMediaController() {
        super.resetMediaController();
        showLongMediaController();
    }

    /**
     * Returns true only when a cover exists and its error layer is visible; with no cover it
     * returns false.
     */
    public boolean showError() {
        if (playerCoverView == null) {
            return false;
        }

        return playerCoverView.getErrorVisibility() == View.VISIBLE;
    }

    @Override
    protected void addCover() {
        super.addCover();
        if (playerCoverView != null && playerCoverView.getView() != null) {
            // Runs after super.addCover, so the refresh button in the cover layout exists and can
            // be hidden.
            View liveRefresh = playerCoverView.getView().findViewById(R.id.iv_layout_video_resfresh_back);
            if (liveRefresh != null) {
                liveRefresh.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void createCover() {
        // Each overridden state hook keeps the base UI behavior by calling super first, then sends
        // a show event with a fixed code through ctDetailLog.
        playerCoverView = new PlayerCoverStatusPager(getContext(), this) {

            @Override
            public void uiOpenStart() {
                super.uiOpenStart();
                ctDetailLog.show_07_01_008("7");
            }

            @Override
            public void uiBuffering(int type) {
                super.uiBuffering(type);
                // Only the start of buffering is reported; other buffer types only update the UI.
                if (type == NetConstant.VIDEO_PLAYER_BUFFER_START) {
                    ctDetailLog.show_07_01_008("8");
                }
            }

            @Override
            protected void handleNoNet(ClickListener listener) {
                super.handleNoNet(listener);
                ctDetailLog.show_07_01_008("9");
            }

            @Override
            protected void handleUseMobile(ClickListener listener) {
                super.handleUseMobile(listener);
                ctDetailLog.show_07_01_008("3");
            }

        };
    }

    /**
     * 添加MediaController
     */
    @Override
    public void attachMediaController() {
        // Any controller still held after super is released and removed. Its play-next flags are
        // copied before it is discarded.
        super.attachMediaController();
        if (mMediaController != null) {
            mMediaController.release();
            removeView(mMediaController);
            playNextDisable = mMediaController.isPlayNextDisable();
            playNextVisable = mMediaController.isPlayNextVisable();
        }
        // No new controller is built while the end view or the error layer is shown.
        // playerCoverView must be non-null at this point.
        if (endView != null) {
            return;
        }
        if (this.playerCoverView.getErrorVisibility() == View.VISIBLE) {
            return;
        }
        final NewCtLivePlaybackMediaController mediaController = new NewCtLivePlaybackMediaController(activity, this);
        //添加垂直触摸
        mediaController.setVerticalTouchInter(verticalTouchInter);
        mediaController.setPlayNextDisable(playNextDisable);
        mediaController.setPlayNextVisable(playNextVisable);
        mediaController.setiPlayerCoverView(playerCoverView);
        // The boolean lock state is passed as 1 for locked and 0 for unlocked.
        mediaController.setLock(tempVideoLock ? 1 : 0);
        mediaController.setControllerBottom(new NewBottom(getContext(), mediaController, this));
        this.mMediaController = mediaController;
        mediaController.setAutoOrientation(true);
        if (this.endView != null) {
            mediaController.setCanTouch(false);
        }
        addController(mediaController, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setControllerFileName();
        showLongMediaController();
        // This value is later replaced by the orientation-based one below.
        mediaController.setShareVisible(true);
        //如果预先设置了
        if (isSetQues) {
            mediaController.setLstQuestionEntity(videoQuestionEntities);
        }
        if (isSetChapter) {
            mediaController.setChapterInfo(chapterInfo);
        }
        if (isSetExercises) {
            mediaController.showExercises(mIsShowExercises, listener);
        }
        /*是否是横屏*/
        boolean shareVisible = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        // When pad adaptation is supported, the pad full-screen state replaces the orientation
        // result. In that case the context must also be a PadAdaptionPage.
        shareVisible = WindowAdaptionUtil.getPadAdapterRules().isSupportPad((Activity) getContext()) ? ((PadAdaptionPage) getContext()).isPadFullScreen() : shareVisible;
        mediaController.setShareVisible(shareVisible);
        playerCoverView.showBack(false);
    }

    @Override
    public void setHeight(int height, int width) {
        super.setHeight(height, width);
        // The cover's back button is hidden again after every height change.
        playerCoverView.showBack(false);
    }

    /**
     * 添加右下角评论等布局
     *
     * @param view 评论等布局
     */
    public void addRightBottomFollow(View view) {
        playerCoverView.addRightBottomFollow(view);
    }

    /**
     * 判断右边是否有显示
     *
     * @return true 布局显示 false 布局隐藏
     */
    public boolean isRightBottomFollowShow() {
        return playerCoverView.isRightBottomFollowShow();
    }

    /**
     * 删除右下角评论等布局
     *
     * @param view 评论等布局
     */
    public void removeRightBottomFollow(View view) {
        playerCoverView.removeRightBottomFollow(view);
    }


    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (playerCoverView != null) {
            boolean isLand = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
            // The gap from getGap(null) and the new orientation are passed on so the cover can
            // update its layout.
            int gap = getGap(null);
            playerCoverView.onConfigurationChanged(isLand, gap);
        }
    }

    @Override
    protected void uiOnPlaying(long cur, long duration) {
        super.uiOnPlaying(cur, duration);
        if (mMediaController != null) {
            int second = checkQuestionPos(cur / 1000);
            if (second > 0) {
                // The countdown starts only once per question. run() is called directly so the
                // first tip shows at once, and it then reschedules itself.
                if (!isCheckingQuestion && nowQuestionIndex != lastQuestionIndex) {
                    queQun.setTime(second);
                    queQun.run();
                    lastQuestionIndex = nowQuestionIndex;
                    isCheckingQuestion = true;
                }
            } else {
                //没有题
                lastQuestionIndex = -1;
                if (isCheckingQuestion) {
                    // Any pending countdown tick is cancelled before the tip is cleared, so it
                    // cannot redraw the tip afterwards.
                    handler.removeCallbacks(queQun);
                    playerCoverView.setTips(1, "");
                    isCheckingQuestion = false;
                }
            }
        }
    }

    @Override
    public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        super.onSurfaceChanged(holder, format, width, height);
    }

    public void onGetUrl() {
        if (playerCoverView != null) {
            playerCoverView.uiOpenStart();
        }
    }

    /**
     * Scans the list in order and returns the first question whose time point is 0 to 5 seconds
     * after cur. It records that question's index in nowQuestionIndex. It returns -1 for a null
     * list or when nothing is inside the window. Time points are compared in seconds.
     */
    int checkQuestionPos(long cur) {
        if (videoQuestionEntities != null) {
            for (int i = 0; i < videoQuestionEntities.size(); i++) {
                VideoQuestionEntity videoQuestionEntity = videoQuestionEntities.get(i);
                long play = videoQuestionEntity.getTimePoint() - cur;
                if (play <= 5 && play >= 0) {
                    nowQuestionIndex = i;
                    return (int) (play);
                }
            }
        }
        return -1;
    }

    public void setQuestionList(List<VideoQuestionEntity> videoQuestionEntities) {
        this.videoQuestionEntities = videoQuestionEntities;
        isSetQues = true;
        // lastQuestionIndex is reset so a question in the new list can count down even if its
        // index matches one already handled in the old list.
        lastQuestionIndex = -1;
        if (mMediaController instanceof NewCtLivePlaybackMediaController) {
            ((NewCtLivePlaybackMediaController) mMediaController).setLstQuestionEntity(videoQuestionEntities);
        }
    }

    public void setChapterInfo(CtLiteracyChapterInfoEntity chapterInfo) {
        this.chapterInfo = chapterInfo;
        this.isSetChapter = true;
        if (mMediaController instanceof NewCtLivePlaybackMediaController) {
            ((NewCtLivePlaybackMediaController) mMediaController).setChapterInfo(chapterInfo);
        }
    }

    /**
     * The state is cached for later controllers and forwarded to the current one if it is the
     * custom controller type.
     */
    public void showExercises(boolean isShow, View.OnClickListener listener) {
        this.mIsShowExercises = isShow;
        this.listener = listener;
        isSetExercises = true;
        if (mMediaController instanceof NewCtLivePlaybackMediaController) {
            NewCtLivePlaybackMediaController mediaController = (NewCtLivePlaybackMediaController) mMediaController;
            if (mediaController != null) {
                mediaController.showExercises(isShow, listener);
            }
        }
    }


    /**
     * exerciseUrl is forwarded only to the current controller. It is not cached, so a rebuilt
     * controller gets the two-argument showExercises without it.
     */
    public void showExercises(boolean isShow, String exerciseUrl, View.OnClickListener listener) {
        this.mIsShowExercises = isShow;
        this.listener = listener;
        isSetExercises = true;
        if (mMediaController instanceof NewCtLivePlaybackMediaController) {
            NewCtLivePlaybackMediaController mediaController = (NewCtLivePlaybackMediaController) mMediaController;
            mediaController.showExercises(isShow, exerciseUrl, listener);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        detached = true;
        // Records whether playback was running at detach time, for use when the surface comes
        // back.
        isPlaying = isPlaying();
    }

    @Override
    public void onSurfaceCreated(SurfaceHolder holder) {
        super.onSurfaceCreated(holder);
        // After a detach, a paused, initialized video with no end view, no error and no scroll in
        // progress is started with zero volume. After 180 ms the saved volumes are restored and it
        // is paused again. This start/pause pair also runs the pause click log, the pause timing
        // and the stop-voice broadcast.
        if (detached && endView == null && playerCoverView.getErrorVisibility() != View.VISIBLE && !isPlaying && isInitialized() && !scrollOver) {
            // The volumes are copied before they are zeroed, so the delayed runnable restores the
            // old levels.
            float leftVolume = this.leftVolume;
            float rightVolume = this.rightVolume;
            setVolume(0f, 0f);
            start();
            AppMainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    setVolume(leftVolume, rightVolume);
                    pause();
                }
            }, 180);
        }
        // Cleared in every case, so only the first surface creation after a detach is considered.
        detached = false;
    }

    public void startPlayNextVideo() {
        // The event is posted only while the host activity is not finishing.
        if (!activity.isFinishing()) {
            EventMessage.post(activity, 4873);
        }
    }

    /**
     * Posts a fixed event code and clears the internal user-pause flag so playback is not held
     * paused.
     */
    public void startPlayNextPlanVideo() {
        EventMessage.post(activity, 4874);
        setUserPauseInternal(false);
    }

    @Override
    public void next() {
        super.next();
        startPlayNextPlanVideo();
    }

    @Override
    protected void openStart() {
        super.openStart();
        // Starts a new timing session. The open time is taken from the monotonic clock, and all
        // pause and success marks are cleared.
        openTime = SystemClock.elapsedRealtime();
        pauseStartTime = -1;
        pauseStartTimeSys = -1;
        pauseTime = 0;
        succTime = -1;
        succTimeSys = -1;
    }

    @Override
    protected void openSuccess() {
        super.openSuccess();
        // Success is stamped on both the monotonic and the wall clock. The response time is the
        // gap since openStart in milliseconds. The ids stored next are the ones used by the later
        // play-time report.
        succTime = SystemClock.elapsedRealtime();
        succTimeSys = System.currentTimeMillis();
        ctDetailLog.setResponsetime(succTime - openTime + "");
        itemId = ctDetailLog.getItemId();
        courseId = ctDetailLog.getCourseId();
        playId = ctDetailLog.getPlayId();
        // The duration in seconds is put into buckets with inclusive upper limits of 60, 180, 300,
        // 600, 1800 and 3600. For example, 200 s falls below 301 and gives "3", and 60 s gives
        // "1".
        long time = getDuration() / 1000;
        String duration_type;
        if (time < 61) {
            duration_type = "1";
        } else if (time < 181) {
            duration_type = "2";
        } else if (time < 301) {
            duration_type = "3";
        } else if (time < 601) {
            duration_type = "4";
        } else if (time < 1801) {
            duration_type = "5";
        } else if (time < 3601) {
            duration_type = "6";
        } else {
            duration_type = "7";
        }
        logger.d("openSuccess:time=" + time + ",duration_type=" + duration_type);
        ctDetailLog.setDuration_type(duration_type);
        ctDetailLog.show_07_01_008("11");
        if (playedDurationChangedListener != null) {
            playedDurationChangedListener.onStatusChange();
        }
    }

    @Override
    public void pause() {
        // A pause click is logged first. If a pause was already open, its elapsed time is added to
        // pauseTime before the mark restarts, so repeated pause calls lose no paused time.
        super.pause();
        String itemId = ctDetailLog.getItemId();
        PlayerLog.click_07_01_002(ctDetailLog.getCourseId(), ctDetailLog.getPlayId(), itemId, "1");
        if (pauseStartTime != -1) {
            pauseTime += (SystemClock.elapsedRealtime() - pauseStartTime);
            logger.d("pause:pauseTime=" + pauseTime);
        }
        pauseStartTime = SystemClock.elapsedRealtime();
        pauseStartTimeSys = System.currentTimeMillis();
        logger.d("pause:time=" + pauseStartTime);
    }

    @Override
    protected void playingPosition(long currentMs, long totalMs) {
        super.playingPosition(currentMs, totalMs);
        // Each position callback adds 1000 ms divided by mySpeed to playingTime; a speed of 0
        // counts as 1000. At speed 2, for example, a call adds 500 ms.
        if (mySpeed == 0) {
            playingTime += 1000;
        } else {
            playingTime += (long) (1000f / mySpeed);
        }
        if (playedDurationChangedListener != null) {
            playedDurationChangedListener.accumulateSecond();
        }
    }

    /**
     * Notified when playback opens or starts, and on every position callback.
     */
    private OnPlayedDurationChangedListener playedDurationChangedListener = null;

    public void setPlayedDurationChangedListener(OnPlayedDurationChangedListener listener) {
        playedDurationChangedListener = listener;
    }

    @Override
    public void pausePlayer() {
        super.pausePlayer();
        // Same pause bookkeeping as pause(), without the click log.
        if (pauseStartTime != -1) {
            pauseTime += (SystemClock.elapsedRealtime() - pauseStartTime);
            logger.d("pausePlayer:pauseTime=" + pauseTime);
        }
        pauseStartTime = SystemClock.elapsedRealtime();
        pauseStartTimeSys = System.currentTimeMillis();
        logger.d("pausePlayer:time=" + pauseStartTime);
    }

    @Override
    public void start() {
        super.start();
        // An open pause interval is closed into pauseTime and the mark is cleared. A stop-voice
        // broadcast is sent whenever playback starts.
        if (pauseStartTime != -1) {
            pauseTime += (SystemClock.elapsedRealtime() - pauseStartTime);
            logger.d("start:pauseTime=" + pauseTime);
        }
        pauseStartTime = -1;
        pauseStartTimeSys = -1;
        if (playedDurationChangedListener != null) {
            playedDurationChangedListener.onStatusChange();
        }
        getContext().sendBroadcast(new Intent(VoicePlayerBrowserLayout.STOP_VOICE));
    }

    @Override
    public void startPlayer() {
        super.startPlayer();
        // Same bookkeeping as start(), without notifying the duration listener.
        if (pauseStartTime != -1) {
            pauseTime += (SystemClock.elapsedRealtime() - pauseStartTime);
            logger.d("startPlayer:pauseTime=" + pauseTime);
        }
        pauseStartTime = -1;
        pauseStartTimeSys = -1;
        getContext().sendBroadcast(new Intent(VoicePlayerBrowserLayout.STOP_VOICE));
    }

    @Override
    public void startPlayer(boolean isPlayWhenReady) {
        // Only the stop-voice broadcast is sent; pause timing is left unchanged.
        super.startPlayer(isPlayWhenReady);
        getContext().sendBroadcast(new Intent(VoicePlayerBrowserLayout.STOP_VOICE));
    }

    @Override
    public void stopPlayer() {
        super.stopPlayer();
        // Reports once per opened session; succTime is reset so later callers skip the report.
        if (succTime > 0) {
            StringBuilder sb = new StringBuilder();
            String playtime = playTime("" + "stopPlayer", sb) + "";
            PlayerLog.click_07_01_003(courseId, playId,
                    seekTime + "", playtime, itemId, "1", sb.toString(), ctDetailLog.getPlaysource(),
                    ctDetailLog.getVideo_screen(), ctDetailLog.getVideotype(), ctDetailLog.getAnthology_type());
            succTime = -1;
            succTimeSys = -1;
        }
    }

    /**
     * Monotonic-clock time of openStart, used for the response time.
     */
    private long openTime;
    private String courseId;
    private String playId;
    /**
     * -1 means no opened session is waiting to be reported; the Sys fields hold wall-clock copies
     * of the monotonic marks.
     */
    private long succTime = -1;
    private long succTimeSys = -1;
    /**
     * -1 means not currently paused; pauseTime collects closed pause intervals in milliseconds.
     */
    private long pauseStartTime = -1;
    private long pauseStartTimeSys = -1;
    private long pauseTime = 0;
    private String itemId;
    /**
     * Milliseconds of playback built up from position callbacks, used to cap the clock-based
     * result.
     */
    private long playingTime;

    /**
     * Played seconds are the end time minus succTime minus pauseTime, worked out on both clocks.
     * The end is the pause mark if paused, otherwise now. The smaller result is taken and then
     * capped by the callback count. Diagnostic values are added to sb. pauseTime and playingTime
     * are cleared, so each session needs exactly one call.
     */
    private long playTime(String method, StringBuilder sb) {
        if (sb == null) {
            sb = new StringBuilder();
        }
        sb.append("succTime_" + succTime);
        sb.append(",succTimeSys_" + succTimeSys);
        sb.append(",playingTime_" + playingTime);
        long time;
        long time2;
        if (pauseStartTime > 0) {
            time = pauseStartTime - succTime - pauseTime;
            time2 = pauseStartTimeSys - succTimeSys - pauseTime;
            sb.append(",pauseStartTime_" + pauseStartTime);
            sb.append(",pauseStartTimeSys_" + pauseStartTimeSys);
        } else {
            long now = SystemClock.elapsedRealtime();
            long now2 = System.currentTimeMillis();
            time = now - succTime - pauseTime;
            time2 = now2 - succTimeSys - pauseTime;
            sb.append(",elapsedRealtime_" + now);
            sb.append(",currentTimeMillis_" + now2);
        }
        time /= 1000;
        time2 /= 1000;
        sb.append(",method_" + method + ",time_" + time + ",time2=" + time2 + ",pauseTime_" + pauseTime);
        logger.d("playTime:method=" + method + ",time=" + time + ",time2=" + time2 + ",pauseTime=" + pauseTime);
        // The smaller result is kept so a wall-clock jump cannot inflate the total.
        time = Math.min(time, time2);
        // If the clock result exceeds playingTime by more than 10 s, playingTime is used instead.
        // For example, with succTime 10000, now 70000 and pauseTime 15000, the time is 45 s. If
        // playingTime is 30000, 45 > 40, so 30 is returned.
        if (time > 10 + (playingTime / 1000)) {
            time = playingTime / 1000;
        }
        pauseTime = 0;
        playingTime = 0;
        return time;
    }


    @Override
    protected void resultFailed(int errorType, int what) {
        super.resultFailed(errorType, what);
    }

    @Override
    public void seekTo(long msec) {
        super.seekTo(msec);
    }

    @Override
    protected void playComplete() {
        super.playComplete();
        if (succTime > 0) {
            StringBuilder sb = new StringBuilder();
            String playtime = playTime("" + "playComplete", sb) + "";
            PlayerLog.click_07_01_003(courseId, playId,
                    seekTime + "", playtime, itemId, "1", sb.toString(), ctDetailLog.getPlaysource(),
                    ctDetailLog.getVideo_screen(), ctDetailLog.getVideotype(), ctDetailLog.getAnthology_type());
            succTime = -1;
            succTimeSys = -1;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A report is sent only when playback has not reached its end and a session is open. The
        // null check guards against ctDetailLog being missing.
        if (!mIsEnd) {
            if (ctDetailLog != null && succTime > 0) {
                StringBuilder sb = new StringBuilder();
                String playtime = playTime("" + "onDestroy", sb) + "";
                PlayerLog.click_07_01_003(courseId, playId,
                        seekTime + "", playtime, itemId, "1", sb.toString(), ctDetailLog.getPlaysource(),
                        ctDetailLog.getVideo_screen(), ctDetailLog.getVideotype(), ctDetailLog.getAnthology_type());
                succTime = -1;
                succTimeSys = -1;
            }
        }
    }

    @Override
    public void openFailed(MediaErrorInfo errorInfo, int res, int what) {
        super.openFailed(errorInfo, res, what);
        // An open failure is reported with its own show code after the base handling.
        ctDetailLog.show_07_01_008("12");
    }

    @Override
    protected void uiOpenFailed(int res, int what) {
        super.uiOpenFailed(res, what);
    }

    @Override
    protected void onFailClick() {
        super.onFailClick();
        // The base retry handling runs first, then the click is logged with the current ids.
        PlayerLog.click_07_10_001(ctDetailLog.getItemId(), ctDetailLog.getCourseId(), ctDetailLog.getPlayId(), "1");
    }

    @Override
    protected void onNoWifiClick() {
        super.onNoWifiClick();
        PlayerLog.click_07_12_001(ctDetailLog.getItemId(), ctDetailLog.getCourseId(), ctDetailLog.getPlayId(), "1");
    }

    @Override
    protected void onMobileClick(Runnable onMobileRunable) {
        super.onMobileClick(onMobileRunable);
        PlayerLog.click_07_06_001(ctDetailLog.getItemId(), ctDetailLog.getCourseId(), ctDetailLog.getPlayId(), "1");
    }

    @Override
    protected void onPort() {
        String itemId = ctDetailLog.getItemId();
        String courseId = ctDetailLog.getCourseId();
        String playId = ctDetailLog.getPlayId();
        // The screen mode set here is read back by getVideo_screen in later play-time reports.
        ctDetailLog.setVideo_screen("2");
        PlayerLog.click_07_01_015(itemId, courseId, playId, "1", "1");
    }

    @Override
    protected void onLand() {
        String itemId = ctDetailLog.getItemId();
        String courseId = ctDetailLog.getCourseId();
        String playId = ctDetailLog.getPlayId();
        // Landscape sets screen mode "1", which later reports read back in the same way as
        // portrait's "2".
        ctDetailLog.setVideo_screen("1");
        PlayerLog.click_07_01_014(itemId, courseId, playId, "1", "1");
    }

    private CtVideoActivityDetailBinding mBinding;
    private VerticalTouchInter verticalTouchInter;
    /**
     * Kept up to date by the observer in getVerticalFullScreen; touchEvent reads it.
     */
    private boolean isVerticalFullScreen = false;//竖屏是否全屏的标记

    // 获取是否竖屏全屏的状态
    private boolean getVerticalFullScreen() {
        CtVideoClassDetailViewModel.getInstance((FragmentActivity) getContext()).playVerticalFullScreen.observe((FragmentActivity) getContext(), new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean isFullScreen) {
                isVerticalFullScreen = isFullScreen;
            }
        });
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return touchEvent(1, ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return touchEvent(2, event);
    }

    /**
     * Type 1 means intercept and any other value means touch. With a vertical touch interface set
     * and vertical full screen off, events go to the comment list instead of the player. Otherwise
     * the player's default handling runs.
     */
    public boolean touchEvent(int type, MotionEvent event) {
        if (verticalTouchInter != null && !isVerticalFullScreen) {
            return type == 1 ? mBinding.rvComment.onInterceptTouchEvent(event) : mBinding.rvComment.onTouchEvent(event);
        } else {
            return type == 1 ? super.onInterceptTouchEvent(event) : super.onTouchEvent(event);
        }
    }

    /**
     * Shows the remaining seconds as a tip. While time is above 1, it decrements and reposts
     * itself after 1000 ms. Starting from 4, it shows 4, 3, 2 and 1, then stops.
     */
    private class QueQun implements Runnable {
        private int time;

        public void setTime(int time) {
            this.time = time;
        }

        @Override
        public void run() {
            playerCoverView.setTips(2, time + "S进入互动题");
            if (time > 1) {
                time--;
                handler.postDelayed(this, 1000);
            }
        }

    }

}
