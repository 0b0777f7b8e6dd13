/*
 * Runs the embedded course video on the literacy class detail screen. It sizes the player area to
 * a 16:9 portrait box, switches between that box and a landscape or pad full-screen layout, and
 * stores or clears the playback position for each video URI. Player events come in through this
 * class as a PlayerListener and through an anonymous VPlayerListener. They are turned into
 * loading, error or content pages on the page-state layout, or passed to the activity's
 * PlayerControlHelper for question pop-ups and punch and graduation checks. A question-showing
 * flag set during playback holds back the move to the next video until onPagerResume. Call init
 * before the other methods; methods without a null check, such as startPlayer or isPlaying, also
 * need onPagerDestroy not to have run yet.
 */
package com.evrirex.parentsmeeting.modules.creative.literacyclass.helper;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.evrirex.common.pad.PadAdaptionPage;
import com.evrirex.common.pad.WindowAdaptionUtil;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.lib.frameutils.screen.XesScreenUtils;
import com.evrirex.lib.log.Loger;
import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoQuestionEntity;
import com.evrirex.parentsmeeting.module.videoplayer.media.PlayerListener;
import com.evrirex.parentsmeeting.module.videoplayer.media.VPlayerCallBack;
import com.evrirex.parentsmeeting.modules.creative.R;
import com.evrirex.parentsmeeting.modules.creative.common.widget.pageState.CtPageStateLayout;
import com.evrirex.parentsmeeting.modules.creative.literacyclass.entity.CtLiteracyPlanSectionItemEntity;
import com.evrirex.parentsmeeting.modules.creative.literacyclass.entity.CtLiteracyVideoQuestionEntity;
import com.evrirex.parentsmeeting.modules.creative.literacyclass.ui.activity.CtLiteracyClassDetailActivity;
import com.evrirex.parentsmeeting.modules.creative.literacyclass.ui.widget.CtMediaController;
import com.evrirex.parentsmeeting.modules.creative.literacyclass.ui.widget.XESVideoView2;

import java.util.ArrayList;
import java.util.List;

/**
 * describe: 素养课视频控制
 */
public class PlayHelper implements PlayerListener {

    /**
     * Cast to CtLiteracyClassDetailActivity during playback and orientation toggles, and to
     * PadAdaptionPage on pads, so the activity passed in must be of those types.
     */
    private Activity activity;
    /**
     * Only onConfigurationChanged writes this flag, so it follows the layout last applied rather
     * than reading the live configuration.
     */
    private boolean isLandScape;

    // 竖屏模式下标题的显示状态
    private int titlePorVisible;

    // 标题控件
    private RelativeLayout titleLayout;

    // 视频
    private XESVideoView2 xesVideoView;
    /**
     * Set by setPlayParams and read only by playNewVideo; saved progress is keyed by the view's
     * current URI, not by this string.
     */
    private String mVideoUrl, mDisplayName;
    /**
     * videoFrameLayout is the container that gets translated and reset, while portraitContainer is
     * only given the portrait height once in init.
     */
    private FrameLayout videoFrameLayout, portraitContainer;
    /**
     * Hosts the video view and shows the loading, server-error and content states around it.
     */
    private CtPageStateLayout videoPageStateLayout;
    private ShareDataManager mShareDataManager;

    // 弹题
    private boolean isShowingQuestion;

    // 上一次锁定的TranslationY
    private float lastTranslationY;

    // 控制类
    private PlayerControlHelper playerControlHelper;
    /**
     * Computed once in init and reused whenever the layout returns to portrait.
     */
    private int portraitVideoHeight;
    /**
     * Set only in onPlaybackComplete while a question is showing, and read and cleared in
     * onPagerResume.
     */
    private boolean isNeedGoToNextByQuestion = false;// 弹题时是否需要跳转下一节

    /**
     * Only stores references; no views are looked up until init is called.
     */
    public PlayHelper(Activity activity, PlayerControlHelper controlHelper) {
        this.activity = activity;
        this.playerControlHelper = controlHelper;
    }

    /**
     * Order matters: the state layout must be found before the video view, because the view is
     * looked up inside it, and onCreate runs before both listeners are attached.
     */
    public void init() {

        mShareDataManager = ShareDataManager.getInstance();
        portraitContainer = activity.findViewById(R.id.fl_video_por_container);

        // Integer math on the suggested width; for example, a width of 1080 gives 1080 * 9 = 9720,
        // and 9720 / 16 = 607.
        portraitVideoHeight = XesScreenUtils.getSuggestWidth(activity, WindowAdaptionUtil.getPadAdapterRules()
                .isSupportPad(activity)) * 9 / 16;
        portraitContainer.getLayoutParams().height = portraitVideoHeight;

        videoFrameLayout = activity.findViewById(R.id.fl_video_container);
        titleLayout = videoFrameLayout.findViewById(R.id.rl_stay_title);

        videoPageStateLayout = videoFrameLayout.findViewById(R.id.videoPageStateLayout);
        // Gets the same height as the portrait container, so the loading and error pages cover
        // just the video area in portrait.
        videoPageStateLayout.getLayoutParams().height = portraitVideoHeight;
        videoPageStateLayout.attachToActivity(activity);
        videoPageStateLayout.setOnStatePageClickListener(new CtPageStateLayout.OnStatePageClickListener() {
            @Override
            public void onErrorNetStateClick() {

            }

            @Override
            public void onErrorServerStateClick() {
                // The retry runs only if a callback was set through setVideoPlayerCallBack;
                // otherwise the click does nothing.
                if (videoPlayerCallBack != null) {
                    videoPlayerCallBack.handRetry();
                }
            }
        });

        xesVideoView = videoPageStateLayout.findViewById(R.id.vv_course_detail_banner_video);
        xesVideoView.onCreate();
        xesVideoView.setPlayerListener(this);
        xesVideoView.setVPlayerListener(getvPlayerListener());
    }

    /**
     * Progress is kept only when the control helper reports the first section; for every other
     * section saveCurPlayRecord removes the record.
     */
    public boolean isNeedSavePlayRecord() {
        return playerControlHelper.isFirstSection();
    }

    public RelativeLayout getTitleLayout() {
        return titleLayout;
    }

    public void setPlayParams(String videoUrl, String displayName) {
        mVideoUrl = videoUrl;
        mDisplayName = displayName;
    }

    public void setUserPause(boolean isUserPause) {
        if (xesVideoView != null) {
            xesVideoView.setUserPause(isUserPause);
        }
    }

    // 保存当前的播放进度
    public void saveCurPlayRecord() {
        // After onPagerDestroy the view is null, so nothing is saved or removed.
        if (xesVideoView == null) return;

        if (isNeedSavePlayRecord()) {
            // A video that has reached its end has its record removed rather than storing its
            // final position.
            if (xesVideoView.ismIsEnd()) {
                removeSavePosition();
            } else {
                updateSavePosition(xesVideoView.getCurrentPosition());
            }
        } else {
            removeSavePosition();
        }
    }

    /**
     * Applies the layout for the given orientation. The pad paths also call it directly with a
     * built Configuration, because no real rotation happens there.
     */
    public void onConfigurationChanged(Configuration newConfig) {
        isLandScape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;

        if (isLandScape) {
            Loger.d("*****>", "onConfigurationChanged 横屏");
            CtMediaController ctMediaController = getMediaControl();
            if (ctMediaController != null) {
                ctMediaController.showSystemUi(false);
            }

            // Saves the portrait visibility of the title before hiding it, so the portrait branch
            // can restore it as it was.
            titlePorVisible = titleLayout.getVisibility();
            titleLayout.setVisibility(View.GONE);

            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

            videoPageStateLayout.getLayoutParams().height = FrameLayout.LayoutParams.MATCH_PARENT;
            videoPageStateLayout.requestLayout();

            // 重置位移
            videoFrameLayout.setTranslationY(0);
        } else {
            Loger.d("*****>", "onConfigurationChanged 竖屏");

            titleLayout.setVisibility(titlePorVisible);

            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

            videoPageStateLayout.getLayoutParams().height = portraitVideoHeight;
            videoPageStateLayout.requestLayout();

            videoFrameLayout.setTranslationY(lastTranslationY);
        }

        // The video view gets the orientation after the container heights change, so it relayouts
        // and reattaches its controller to the new size.
        xesVideoView.setIsLand(isLandScape);
        xesVideoView.setVideoLayout();
        xesVideoView.attachMediaController();
    }

    /**
     * Stores the offset as well as applying it, so it survives a trip through landscape.
     */
    public void translationVideoContainerY(int y) {
        lastTranslationY = y;
        videoFrameLayout.setTranslationY(lastTranslationY);
    }

    public boolean isLandScape() {
        return isLandScape;
    }

    public void startPlayer() {
        xesVideoView.startPlayer();
    }

    public void pausePlayer() {
        if (xesVideoView != null) {
            xesVideoView.pausePlayer();
        }
    }

    public void stopPlayer() {
        if (xesVideoView != null) {
            xesVideoView.stopPlayer();
        }
    }

    public void banCanChangeOrientation() {
        if (xesVideoView != null) {
            xesVideoView.banCanChangeOrientation();
        }
    }

    public void resetCanChangeOrientation() {
        if (xesVideoView != null) {
            xesVideoView.resetCanChangeOrientation();
        }
    }

    public boolean isCanChangeOrientation() {
        return xesVideoView.isCanChangeOrientation();
    }

    /**
     * Most callbacks are empty; only playback completion and the playing ticks change state.
     */
    private VPlayerCallBack.VPlayerListener getvPlayerListener() {
        VPlayerCallBack.VPlayerListener vPlayerListener = new VPlayerCallBack.VPlayerListener() {
            @Override
            public void onOpenStart() {

            }

            @Override
            public void onOpenSuccess() {

            }

            @Override
            public void onOpenFailed(int errorType, int errorCode) {

            }

            @Override
            public void onDownloadRateChanged(int downloadRatekbs) {

            }

            @Override
            public void onSeekComplete() {

            }

            @Override
            public void onBufferStart() {

            }

            @Override
            public void onBufferComplete() {

            }

            @Override
            public void onPlaybackComplete() {

                // 播放完成时，需要保存当前的进度
                saveCurPlayRecord();

                // While a question is showing, the move to the next video is only flagged and is
                // done later in onPagerResume; otherwise it starts at once.
                if (isShowingQuestion) {
                    isNeedGoToNextByQuestion = true;
                } else {
                    if (xesVideoView != null) {
                        xesVideoView.startPlayNextVideo();
                    }
                }
            }

            @Override
            public void onPlayError() {

            }

            @Override
            public void onCloseStart() {

            }

            @Override
            public void onCloseComplete() {

            }

            @Override
            public void onVideoSizeChanged(int width, int height) {

            }

            @Override
            public void getPSServerList(int retType, int status, boolean isReTry) {

            }

            @Override
            public void onPlaying(long elapsedTime, long videoDuration) {
                Loger.d("----->", "currentPosition=" + elapsedTime + ",duration=" + videoDuration + ",hehe" + (int) elapsedTime / 1000);

                if (xesVideoView == null) return;

                // Uses the activity's helper on each tick rather than the constructor field, which
                // this local hides.
                PlayerControlHelper playerControlHelper = ((CtLiteracyClassDetailActivity) activity).getPlayerControlHelper();
                // 未在弹题时检查当前进度是否需要弹题
                if (!isShowingQuestion) {
                    // Both values are divided by 1000 and cut to whole numbers, so 12900 becomes
                    // 12. After this returns true, no further checks run until onPagerResume
                    // clears the flag.
                    isShowingQuestion = playerControlHelper.checkGoToQuestion((int) (elapsedTime / 1000f), (int) (videoDuration / 1000f));
                }

                // Runs on every tick, even while a question is showing.
                checkPunchAndGraduation(elapsedTime, videoDuration);
            }

            @Override
            public void onHWRenderFailed() {

            }
        };
        return vPlayerListener;
    }

    private void checkPunchAndGraduation(long elapsedTime, long duration) {

        CtLiteracyClassDetailActivity ctLiteracyClassDetailActivity = (CtLiteracyClassDetailActivity) activity;
        PlayerControlHelper playerControlHelper = ctLiteracyClassDetailActivity.getPlayerControlHelper();

        playerControlHelper.checkPunchAndGraduation(elapsedTime, duration);
    }

    public long getCurrentPosition() {
        return xesVideoView.getCurrentPosition();
    }

    public long getDuration() {
        return xesVideoView.getDuration();
    }

    public void playNewVideo() {
        Loger.d("*****>", "playerHelper playNewVideo " + mVideoUrl);
        // Does nothing when the URL is null or empty, or after the view has been released.
        if (xesVideoView == null || TextUtils.isEmpty(mVideoUrl)) return;

        xesVideoView.playNewVideo(Uri.parse(mVideoUrl), mDisplayName);
    }

    /**
     * @return 返回true则拦截back事件
     */
    public boolean onBackPressed() {
        // On pads, landscape means the pad full-screen flag, not the configuration orientation.
        boolean isLand = activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;

        if (WindowAdaptionUtil.getPadAdapterRules().isSupportPad(activity)) {
            isLand = ((PadAdaptionPage) activity).isPadFullScreen();
        }

        // 横屏状态时设置全屏标志，否则清除
        if (isLand) {
            activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            // A value of 0 under the FULLSCREEN mask clears the flag.
            activity.getWindow().setFlags(0, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        // 横屏状态时切回竖屏
        if (isLand) {
            xesVideoView.setCurOrientationLock(0);

            // Pads leave full-screen and apply the portrait layout directly. Phones only request
            // portrait, and the layout changes when onConfigurationChanged runs.
            if (WindowAdaptionUtil.getPadAdapterRules().isSupportPad(activity)) {
                Configuration newConfig = new Configuration(activity.getResources().getConfiguration());
                WindowAdaptionUtil.setFullScreen(activity, false);
                newConfig.orientation = Configuration.ORIENTATION_PORTRAIT;
                onConfigurationChanged(newConfig);
            } else {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }

            // Returning true consumes the back press, so a landscape player goes back to portrait
            // instead of leaving the screen.
            return true;
        }

        return false;
    }

    // 视频回到前台
    public void onPagerResume() {
        // 回到页面时结束弹题状态
        isShowingQuestion = false;

        // The question flag is cleared before this check, so it resets even after the view is
        // destroyed.
        if (xesVideoView == null) return;

        xesVideoView.setIsPlayerEnable(true);

        // 在弹题过后重新启动播放器时会检测此值，并调用下一节
        if (isNeedGoToNextByQuestion) {
            // Cleared before advancing so the next resume does not skip another video.
            isNeedGoToNextByQuestion = false;

            xesVideoView.startPlayNextVideo();
        } else {

            // Restarts only a player that is already initialized and that the user did not pause.
            if (xesVideoView.isInitialized() && !xesVideoView.isUserPause()) {

                boolean isLocked = true;
                // If the KeyguardManager is null or the keyguard is in restricted input mode, the
                // screen counts as locked and playback stays paused.
                KeyguardManager keyguardManager = (KeyguardManager) activity.getSystemService(Context.KEYGUARD_SERVICE);
                if (keyguardManager != null && !keyguardManager.inKeyguardRestrictedInputMode()) {
                    isLocked = false;
                }

                if (!isLocked) {
                    startPlayer();
                }

            }
        }
    }

    // 视频暂停
    public void onPagerPause() {

        // Disables the player before saving, and saves before pausing, so the stored position is
        // the one at the moment the page left.
        if (xesVideoView == null) return;

        xesVideoView.setIsPlayerEnable(false);

        if (xesVideoView.isInitialized()) {

            // 保存进度
            saveCurPlayRecord();

            pausePlayer();
        }
    }

    private void updateSavePosition(long currentPosition) {

        // The key is the URI string followed by ".last"; with a null URI nothing is stored.
        Uri uri = xesVideoView.getmUri();
        if (uri != null) {
            mShareDataManager.put(uri + ".last", currentPosition, 1);
        }
    }

    private void removeSavePosition() {

        // Uses the same URI-based key as updateSavePosition.
        Uri uri = xesVideoView.getmUri();
        if (uri != null) {
            mShareDataManager.remove(1, uri + ".last");
        }
    }

    public boolean isShowingQuestion() {
        return isShowingQuestion;
    }

    public boolean isPlaying() {
        return xesVideoView.isPlaying();
    }

    /**
     * Any exception is caught and printed; if onDestroy or release throws, the field keeps its
     * reference.
     */
    public void onPagerDestroy() {
        try {
            if (xesVideoView != null) {
                xesVideoView.onDestroy();
                xesVideoView.release();
                xesVideoView = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void surePlayerLand() {
        // Keeps reverse landscape if the view already asked for it; any other request becomes
        // standard landscape.
        if (!isLandScape) {

            int orientation = xesVideoView.getCurRequestOrientation();

            if (orientation != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                    && orientation != ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            } else {
                activity.setRequestedOrientation(orientation);
            }

        }
    }

    @Override
    public void onPlayOpenSuccess() {
        Loger.d("*****>", "onPlayOpenSuccess 视频预加载成功");
        // 加载成功 显示内容
        handContent();
    }

    @Override
    public void onPlayOpenStart() {
        Loger.d("*****>", "onPlayOpenStart 准备加载新视频");
        // 开始加载处理
        handLoading();
    }

    @Override
    public void onSeekTo(long ms) {
        Loger.d("*****>", "onSeekTo 播放跳到指定位置");
    }

    /**
     * Toggles between orientations when the player asks for it. On pads it flips full-screen and
     * applies the layout at once, then returns early, so the activity's click handler is never
     * called there.
     */
    @Override
    public void changeLOrP() {
        int orientation = xesVideoView.getCurRequestOrientation();
        boolean isPad = WindowAdaptionUtil.getPadAdapterRules().isSupportPad(activity);
        if (isPad) {
            boolean isFullScreen = ((PadAdaptionPage) activity).isPadFullScreen();
            Configuration newConfig = new Configuration(activity.getResources().getConfiguration());
            WindowAdaptionUtil.setFullScreen(activity, !isFullScreen);
            newConfig.orientation = isFullScreen ? Configuration.ORIENTATION_PORTRAIT : Configuration.ORIENTATION_LANDSCAPE;
            onConfigurationChanged(newConfig);
            return;
        }
        if (isLandScape) {
            // Keeps a portrait or reverse-portrait request as it is; any other request is replaced
            // by standard portrait and recorded on the view before the activity is told.
            if (orientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                    && orientation != ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT) {
                xesVideoView.setCurRequestOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else {
                xesVideoView.setCurRequestOrientation(orientation);
                activity.setRequestedOrientation(orientation);
            }

            Loger.d("*****>", "changeLOrP 切换成竖屏");
        } else {
            // Mirrors the portrait branch: a landscape or reverse-landscape request is kept, and
            // anything else becomes standard landscape.
            if (orientation != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                    && orientation != ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
                xesVideoView.setCurRequestOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            } else {
                xesVideoView.setCurRequestOrientation(orientation);
                activity.setRequestedOrientation(orientation);
            }

            Loger.d("*****>", "changeLOrP 切换成横屏");
        }

        // 点击切换
        ((CtLiteracyClassDetailActivity) activity).handChangeOritationClickBluy();

    }

    @Override
    public void onBufferProgress() {
        Loger.d("*****>", "onBufferProgress 加载进度");
    }

    @Override
    public void onCloseStart() {
        Loger.d("*****>", "onCloseStart 播放器开始关闭");
    }

    @Override
    public void removeLoadingView() {
        Loger.d("*****>", "removeLoadingView 移除加载进度布局");
    }

    @Override
    public void resultFailed(int errorType, int what) {
        // Shows the server-error page, whose click reaches handRetry through IVideoPlayerCallBack.
        Loger.d("*****>", "resultFailed 播放失败");

        // 播放失败时- 显示错误页和重试
        handError();
    }

    @Override
    public void onUserBackPressed() {
        Loger.d("*****>", "onUserBackPressed 用户点返回");
        // Goes through the activity's own back handling instead of closing the player here.
        activity.onBackPressed();
    }

    @Override
    public void onShare() {
        Loger.d("*****>", "onShare 用户分享");
    }

    /**
     * Together with handError and handContent, this does nothing once the state layout is missing,
     * so calls made before init are ignored.
     */
    public void handLoading() {
        Loger.d("*****>", "PlayHelper handLoading");

        if (videoPageStateLayout != null) {
            videoPageStateLayout.showLoading(-1, -1);
        }
    }

    public void handError() {
        Loger.d("*****>", "PlayHelper handError");

        if (videoPageStateLayout != null) {
            videoPageStateLayout.showErrorServer();
        }
    }

    public void handContent() {
        Loger.d("*****>", "PlayHelper handContent");

        if (videoPageStateLayout != null) {
            videoPageStateLayout.showContent();
        }
    }

    /**
     * Converts the section's questions into the player's entity type. Every entry takes the
     * section id, and the question id, time point and H5 URL come from each source item.
     */
    public void initControllerByQuestion(CtLiteracyPlanSectionItemEntity ctLiteracyPlanSectionItemEntity, List<CtLiteracyVideoQuestionEntity> questionEntityList) {
        // If either argument is null, the view's current question list is left as it is; an empty
        // list sets an empty list.
        if (ctLiteracyPlanSectionItemEntity != null && questionEntityList != null) {
            int size = questionEntityList.size();
            List<VideoQuestionEntity> questions = new ArrayList<>();
            for (int i = 0; i < size; i++) {
                CtLiteracyVideoQuestionEntity tempQuestion = questionEntityList.get(i);
                VideoQuestionEntity videoQuestion = new VideoQuestionEntity();
                videoQuestion.setvSectionID(ctLiteracyPlanSectionItemEntity.id);
                videoQuestion.setvQuestionID(tempQuestion.test_id);
                videoQuestion.setTimePoint(tempQuestion.time_point);
                videoQuestion.setUrl(tempQuestion.interactiveH5);
                questions.add(videoQuestion);
            }

            xesVideoView.setQuestionList(questions);
        }
    }

    /**
     * Returns null after onPagerDestroy or before init, so callers must check the result.
     */
    public CtMediaController getMediaControl() {
        if (xesVideoView == null) {
            return null;
        }
        return xesVideoView.getmMediaController();
    }

    /**
     * Clearing the ended flag lets saveCurPlayRecord store a position again instead of removing
     * the record.
     */
    public void resetEnd() {
        if (xesVideoView != null) {
            xesVideoView.setmIsEnd(false);
        }
    }

    /**
     * May stay null, in which case server-error retries do nothing.
     */
    private IVideoPlayerCallBack videoPlayerCallBack;

    public void setVideoPlayerCallBack(IVideoPlayerCallBack videoPlayerCallBack) {
        this.videoPlayerCallBack = videoPlayerCallBack;
    }

    /**
     * Lets the owner reload the video when the user taps the server-error page.
     */
    public interface IVideoPlayerCallBack {
        void handRetry();
    }
}
