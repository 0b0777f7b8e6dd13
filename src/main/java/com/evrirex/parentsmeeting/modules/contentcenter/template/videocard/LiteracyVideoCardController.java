/*
 * Runs one video card in a content feed. It inflates the card layout, binds the first item's video
 * URL, cover and aspect ratio, and connects play, pause, seek and full-screen controls to a
 * CardPlayVideoView. Player callbacks from both listener interfaces drive the preview image,
 * center button, bottom bar and seek bar, and a Handler hides the bottom bar five seconds after it
 * is shown. The host context must be an Activity implementing OnVideoCardControlListener, because
 * the constructor, the attach and detach hooks and playback completion all cast it. onCreateView
 * must run before onBindData and the event handlers, which use the views it finds.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.template.videocard;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwner;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.synevex.bury.xrsbury.XrsBury;
import com.evrirex.common.pad.PadAdaptionPage;
import com.evrirex.common.pad.WindowAdaptionUtil;
import com.evrirex.common.util.GSONUtil;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.lib.frameutils.network.XesNetworkUtils;
import com.evrirex.lib.frameutils.screen.XesScreenUtils;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.lib.framework.AppConfig;
import com.evrirex.lib.framework.config.SDKInfo;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.module.videoplayer.media.ExPlayerListener;
import com.evrirex.parentsmeeting.module.videoplayer.media.VPlayerCallBack;
import com.evrirex.parentsmeeting.modules.contentcenter.Literacy.LiteracyHomeActivity;
import com.evrirex.parentsmeeting.modules.contentcenter.R;
import com.evrirex.parentsmeeting.modules.contentcenter.subject.activity.SubjectHomeActivity;
import com.evrirex.parentsmeeting.modules.contentcenter.template.core.TemplateController;
import com.evrirex.parentsmeeting.modules.contentcenter.widget.CardPlayVideoView;

import java.util.HashMap;
import java.util.Locale;

public class LiteracyVideoCardController extends TemplateController<LiteracyVideoCardEntity> implements VPlayerCallBack.VPlayerListener, ExPlayerListener, SeekBar.OnSeekBarChangeListener {

    private static final Logger LOGGER = LoggerFactory.getLogger("===============LiteracyVideoCardController=========");

    /**
     * The only message code the handler acts on: it hides the bottom control bar.
     * startControlFadeOut posts and cancels it.
     */
    public static final int MSG_HIDE = 1;
    public static final int MSG_SEEK_TO = 2;
    /**
     * Builds controllers for the template system. lifecycleOwner is ignored, and a context that is
     * not an Activity implementing OnVideoCardControlListener makes the constructor throw
     * ClassCastException.
     */
    public static TemplateController.Factory FACTORY = new Factory<LiteracyVideoCardController>() {
        @Override
        public LiteracyVideoCardController get(Context context, LifecycleOwner lifecycleOwner) {
            return new LiteracyVideoCardController(context);
        }
    };

    /**
     * The player view. onConfigurationChanged moves it between parents, and destroy sets it to
     * null, after which the null-checked paths do nothing.
     */
    private CardPlayVideoView xesVideoView;
    FrameLayout     frameLayout;
    private View vBottomPlayMain;
    private ImageView ivCenterPlay;
    private ImageView ivPreview;
    private ImageView ivBottomPlay;
    private ImageView ivBottomExpand;
    private SeekBar   sbVideoProgress;
    private TextView  tvCurrTime;
    private TextView  tvTotalTime;
    private View llFlowPlayLayout;
    private View llFlowPlayBtn;


    /**
     * The parent and child position of the video view, saved when it moves into the root layout
     * for landscape. The portrait branch puts it back at exactly this spot and needs an earlier
     * landscape pass to have set them.
     */
    private ViewGroup oldGroup;
    private int       index;
    /**
     * Taken from the first bound item and passed to playNewVideo, which parses it as a Uri.
     */
    private String    mVideoUrl;


    /**
     * Set by resultFailed. While true, the next center-play tap reopens the URL instead of
     * resuming, then clears it.
     */
    private volatile boolean isOpenFail = false;
    /**
     * True while the user drags the seek bar, so player progress callbacks don't move the thumb
     * under their finger.
     */
    private Boolean mIsDragging = false;
    /**
     * While true and mobile data is on, a center-play tap shows the data tip instead of playing.
     * The tip's confirm button clears it, so later taps play directly.
     */
    private boolean isMobileFirst = true;

    private VideoProcessInterface videoProcessInterface;

    /**
     * Bound to the looper of the thread that creates the controller. A MSG_HIDE arriving after a
     * newer show request has already been removed by startControlFadeOut, so only the latest timer
     * fires.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_HIDE) {
                LOGGER.d("MSG_HIDE");
                if (vBottomPlayMain != null) {
                    vBottomPlayMain.setVisibility(View.GONE);
                }
            }
        }
    };


    /**
     * Makes the player's onCreate and listener registration happen once, even when onBindData runs
     * again for new data.
     */
    private boolean create = false;
    /**
     * True in landscape. On pads the pad full-screen state replaces the orientation test, here and
     * in onConfigurationChanged and changeLOrP.
     */
    private boolean mIsLand;
    private Activity activity;
    private LiteracyVideoCardEntity entity;

    /**
     * Casts the context to Activity, and on pads also to PadAdaptionPage. It then registers itself
     * with the host through onBindVideoCard before any view exists.
     */
    public LiteracyVideoCardController(Context context) {
        super(context);
        activity = (Activity) context;
        mIsLand = activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        if (WindowAdaptionUtil.getPadAdapterRules().isSupportPad(activity)) {
            mIsLand=((PadAdaptionPage) activity).isPadFullScreen();
        }
        ((LiteracyVideoCardController.OnVideoCardControlListener)context).onBindVideoCard(this);
    }

    /**
     * Moves the video view for full screen. In landscape it is taken out of its card and appended
     * to rl_subject_home_root, which puts it after the other children there. In portrait it goes
     * back into the saved parent at the saved index.
     */
    public void onConfigurationChanged(Configuration newConfig) {
        mIsLand = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
        if (WindowAdaptionUtil.getPadAdapterRules().isSupportPad(activity)) {
            mIsLand=((PadAdaptionPage) activity).isPadFullScreen();
        }
        if (mIsLand) {
            oldGroup = (ViewGroup) xesVideoView.getParent();
            index = oldGroup.indexOfChild(xesVideoView);
            oldGroup.removeView(xesVideoView);
            ViewGroup view = activity.findViewById(R.id.rl_subject_home_root);
            view.addView(xesVideoView);
        } else {
            ViewGroup view = activity.findViewById(R.id.rl_subject_home_root);
            view.removeView(xesVideoView);
            oldGroup.addView(xesVideoView, index);
        }

        if (WindowAdaptionUtil.getPadAdapterRules().isSupportPad(activity)) {
            // On pads the video layout is recomputed after the view changes parent.
            xesVideoView.setVideoLayout();

        }
    }


    @Override
    public View onCreateView(Context context, ViewGroup parent) {
        // Inflated with attachToRoot false; the caller adds the returned view to the parent.
        View view = LayoutInflater.from(context).inflate(R.layout.content_template_literacy_video_card, parent, false);

        frameLayout = view.findViewById(R.id.fl_course_detail_index);
        xesVideoView = view.findViewById(R.id.vv_course_detail_banner_video);
        ivCenterPlay = view.findViewById(R.id.iv_course_detail_banner_center_play);
        ivPreview = view.findViewById(R.id.iv_course_detail_banner_video_preview);
        vBottomPlayMain = view.findViewById(R.id.ll_course_detail_banner_play_bottom);
        ivBottomPlay = view.findViewById(R.id.iv_course_detail_banner_play_bottom_status);
        sbVideoProgress = view.findViewById(R.id.course_player_seekBar);
        tvCurrTime = view.findViewById(R.id.curr_time);
        tvTotalTime = view.findViewById(R.id.total_time);
        llFlowPlayLayout = view.findViewById(R.id.ll_course_detail_banner_video_tips);
        llFlowPlayBtn = view.findViewById(R.id.tv_course_detail_banner_video_jixu);


        // Starting look: bottom bar hidden, bottom play button unselected (paused), center play
        // button visible.
        vBottomPlayMain.setVisibility(View.GONE);
        ivBottomPlay.setSelected(false);
        ivCenterPlay.setVisibility(View.VISIBLE);
        sbVideoProgress.setOnSeekBarChangeListener(this);


        initEvent();
        return view;
    }

    @Override
    public void onBindData(View rootView, LiteracyVideoCardEntity mData, int pos) {

        // With null data or an empty item list the earlier binding and entity stay as they were.
        if (mData == null || XesEmptyUtils.isEmpty(mData.getItemList())) {
            return;
        }
        this.entity =mData;

        // Only the first item is used; any other items are ignored.
        LiteracyVideoCardEntity.ItemMsgBean item =  mData.getItemList().get(0).getItemMsg();
        mVideoUrl = item.getVideoUrl();

        // Height is the suggested width times the item's height/width ratio, in integer math. For
        // example, 1080 wide with a 1920x1080 item gives 1080*1080/1920 = 607. An item width of 0
        // throws ArithmeticException.
        int suggestWidth = XesScreenUtils.getSuggestWidth(mContext, true);
        suggestWidth = suggestWidth * item.getHeight() / item.getWidth();
        frameLayout.getLayoutParams().height = suggestWidth;
        ivPreview.getLayoutParams().height = suggestWidth;
        ivPreview.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;


        if (!create) {
            xesVideoView.onCreate();//创建view
            xesVideoView.setPlayerListener(this);//开放播放器监听
            xesVideoView.setVPlayerListener(this);
        }
        create = true;

        //预览图片
        loadPreview(item);


        // On mobile data the data-use tip replaces the center button, so nothing plays until the
        // user confirms.
        if (XesNetworkUtils.isMobileDataEnable(mContext)) {//4G 流量
            xesVideoView.setMute(false);
            llFlowPlayLayout.setVisibility(View.VISIBLE);

            if (ivCenterPlay != null) {
                ivCenterPlay.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onViewAttachedToWindow(LiteracyVideoCardEntity data, int pos, int type) {
        super.onViewAttachedToWindow(data, pos, type);

        LOGGER.d("onViewAttachedToWindow");


        ((LiteracyVideoCardController.OnVideoCardControlListener)mContext).onSwitchScreen(false,this,xesVideoView);
        if (data.getShowId()!=null&&type != 3) {
            XrsBury.showBury4id(data.getShowId(), GSONUtil.GsonString(data.getShowParameter()));
        }
    }

    @Override
    public void onViewDetachedFromWindow() {
        super.onViewDetachedFromWindow();

        LOGGER.d("onViewDetachedFromWindow");

        ((LiteracyVideoCardController.OnVideoCardControlListener)mContext).onSwitchScreen(true,this,xesVideoView);

    }

    /**
     * Chooses one of three paths. After a failed open it reopens the URL. If the player is already
     * initialized it resumes, hides the preview and shows the bottom bar with a five-second fade.
     * Otherwise it opens the URL for the first time.
     */
    private void btnCenterPlay() {
        LOGGER.d("ivCenterPlay");

        if (ivCenterPlay != null) {
            ivCenterPlay.setVisibility(View.GONE);
        }

        if (isOpenFail) {
            xesVideoView.setIsCanPlay(true);
            playNewVideo(mVideoUrl);
            isOpenFail = false;
            return;
        }

        if (xesVideoView.isInitialized()) {
            xesVideoView.startPlayer();
            if (ivPreview.getVisibility() == View.VISIBLE) {
                ivPreview.setVisibility(View.GONE);
            }

            if (xesVideoView != null) {
                vBottomPlayMain.setVisibility(View.VISIBLE);
                ivBottomPlay.setSelected(true);
                startControlFadeOut(true);
            }
        } else {
            xesVideoView.setIsCanPlay(true);
            playNewVideo(mVideoUrl);
        }
    }


    /**
     * With no cover URL it only resets padding and sets FIT_XY scaling, so ivPreview keeps
     * whatever drawable it had. Otherwise the image loader fills it.
     */
    private void loadPreview(LiteracyVideoCardEntity.ItemMsgBean item) {
        String coverUrl = item.getCoverImgUrl();
        if (TextUtils.isEmpty(coverUrl)) {
            ivPreview.setPadding(0, 0, 0, 0);
            ivPreview.setScaleType(ImageView.ScaleType.FIT_XY);
        } else {
            ImageLoader.with(mContext).load(coverUrl).into(ivPreview);
        }
    }

    /**
     * Inserts the view at index 0 of the card's FrameLayout, so it is drawn below the card's other
     * children.
     */
    public void addVideoView(CardPlayVideoView view) {
        view.setFlow(false);
        frameLayout.addView(view, 0);
    }


    /**
     * Always cancels any pending hide. Passing true schedules a new one 5000 ms later, so repeated
     * calls restart the countdown. Does nothing once destroy has cleared the handler.
     */
    private void startControlFadeOut(Boolean show) {
        if (handler != null) {
            handler.removeMessages(MSG_HIDE);
            if (show) {
                handler.sendEmptyMessageDelayed(MSG_HIDE, 5000);
            }
        }
    }

    public void setVideoProcessInterface(VideoProcessInterface videoProcessInterface) {
        this.videoProcessInterface = videoProcessInterface;
    }


    /**
     * Does nothing when the view is gone or the string is empty. The string is parsed as a Uri and
     * opened with the app name and an empty header map.
     */
    private void playNewVideo(String videoId) {
        if (xesVideoView != null && !TextUtils.isEmpty(videoId)) {
            xesVideoView.setIsCanPlay(true);
            xesVideoView.playNewVideo(Uri.parse(videoId), SDKInfo.appName, new HashMap<String, String>());
        }
    }

    /**
     * Every listener extends OnUnDoubleClickListener with the app's click delay, so taps closer
     * together than that delay are ignored.
     */
    private void initEvent() {
        ivCenterPlay.setOnClickListener(new OnUnDoubleClickListener(AppConfig.getClickDelay()) {
            @Override
            public void onUnDoubleClick(View v) {
                // The first tap on mobile data only shows the data tip; playback waits for
                // llFlowPlayBtn.
                if (XesNetworkUtils.isMobileDataEnable(mContext) && isMobileFirst) {
                    llFlowPlayLayout.setVisibility(View.VISIBLE);
                    if (ivCenterPlay != null) {
                        ivCenterPlay.setVisibility(View.GONE);
                    }
                    return;
                }
                // Plays, unmutes, then reports the click event when the bound entity has a click
                // id.
                btnCenterPlay();
                xesVideoView.setMute(false);

                if (entity!=null&&entity.getClickId()!=null){
                    XrsBury.clickBury4id(entity.getClickId(), GSONUtil.GsonString(entity.getClickParameter()));
                }
            }
        });


        // Confirming mobile playback hides the tip, plays, and clears isMobileFirst so the tip is
        // not shown again.
        llFlowPlayBtn.setOnClickListener(new OnUnDoubleClickListener(AppConfig.getClickDelay()) {
            @Override
            public void onUnDoubleClick(View v) {
                llFlowPlayLayout.setVisibility(View.GONE);
                btnCenterPlay();
                isMobileFirst = false;
            }
        });

        xesVideoView.setClickable(true);
        // While playing, a tap toggles the bottom bar: hiding cancels the timer, showing restarts
        // it. In every case it also asks videoProcessInterface to scroll to top.
        xesVideoView.setOnClickListener(new OnUnDoubleClickListener(AppConfig.getClickDelay()) {
            @Override
            public void onUnDoubleClick(View v) {
                LOGGER.d("xesVideoView");
                if (xesVideoView != null && xesVideoView.isPlaying()) {
                    if (vBottomPlayMain.getVisibility() == View.VISIBLE) {
                        vBottomPlayMain.setVisibility(View.GONE);
                        startControlFadeOut(false);
                    } else {
                        vBottomPlayMain.setVisibility(View.VISIBLE);
                        startControlFadeOut(true);
                    }
                }

                if (videoProcessInterface != null) {
                    videoProcessInterface.onScrollToTop();
                }
            }
        });

        // Works as a play/pause toggle. Its selected state means playing, and it is updated after
        // each action.
        ivBottomPlay.setOnClickListener(new OnUnDoubleClickListener(AppConfig.getClickDelay()) {
            @Override
            public void onUnDoubleClick(View v) {
                if (xesVideoView != null && xesVideoView.isPlaying()) {
                    onPageVideoPause();
                    ivBottomPlay.setSelected(false);
                } else {
                    btnCenterPlay();
                    ivBottomPlay.setSelected(true);
                }
            }
        });
    }

    /**
     * Acts only while playing. It shows the bar in the paused state for five seconds before
     * pausing the player.
     */
    public void onPageVideoPause() {
        if (xesVideoView != null && xesVideoView.isPlaying()) {
            vBottomPlayMain.setVisibility(View.VISIBLE);
            ivBottomPlay.setSelected(false);
            startControlFadeOut(true);
            pauseVideo();
        }
    }

    private void pauseVideo() {
        xesVideoView.pause();
    }

    /**
     * When the player is initialized, it restarts playback muted and, 50 ms later, pauses it and
     * restores full volume. The player ends up paused.
     */
    public void resume() {
        LOGGER.d("onPagerResume");
        if (xesVideoView != null && xesVideoView.isInitialized()) {
            pauseDelayStart();
        }
    }

    /**
     * Stops, releases and destroys the player, then clears the view and the handler, so later
     * null-checked calls do nothing. Any exception in this sequence is swallowed.
     */
    public void destroy() {
        LOGGER.d("onPagerDestroy");
        try {
            if (xesVideoView != null) {
                xesVideoView.stopPlayer();
                xesVideoView.release();
                xesVideoView.onDestroy();
                xesVideoView = null;
            }
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
                handler = null;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Pauses only if playing, but always hides the bottom bar.
     */
    public void pause() {
        LOGGER.d("onPagerPause");
        if (xesVideoView != null && xesVideoView.isPlaying()) {
            pauseVideo();
        }
        if (vBottomPlayMain != null) {
            vBottomPlayMain.setVisibility(View.GONE);
        }
    }

    private void pauseDelayStart() {
        // Muting first means the short restart is silent. The delayed Runnable runs on the view's
        // message queue.
        xesVideoView.setVolume(0.0f, 0.0f);
        xesVideoView.startPlayer();
        xesVideoView.postDelayed(new Runnable() {
            @Override
            public void run() {
                pauseVideo();
                xesVideoView.setVolume(1.0f, 1.0f);
            }
        }, 50);


    }

    /**
     * Turns milliseconds into clock text. For example, 3725000 gives 3725 s, which is hour 1,
     * minute 2, second 5, so "1:02:05". For 65000 there are no hours, so the result is "01:05".
     */
    private String stringForTime(float f) {
        int i = Math.round(f) / 1000;
        int second = i % 60;
        int minute = (i / 60) % 60;
        int hour = i / 3600;
        return (hour > 0) ?
                String.format(Locale.getDefault(), "%d:%02d:%02d", new Object[]{hour, minute, second}) :
                String.format(Locale.getDefault(), "%02d:%02d", new Object[]{minute, second});
    }


    /*****************************************VPlayerListener*****************************************/

    @Override
    public void onHWRenderFailed() {
        LOGGER.d("onHWRenderFailed");

    }

    @Override
    public void onOpenStart() {
        LOGGER.d("onOpenStart");
    }

    /**
     * If the center button is already hidden and the player is disabled or the last open failed,
     * it only clears the failure flag. Otherwise it hides the center button. The preview is hidden
     * in both cases.
     */
    @Override
    public void onOpenSuccess() {
        LOGGER.d("onOpenSuccess");
        if (ivCenterPlay != null) {
            if (ivCenterPlay.getVisibility() == View.GONE && (!xesVideoView.isIsPlayerEnable() || isOpenFail)) {
                isOpenFail = false;
            } else {
                ivCenterPlay.setVisibility(View.GONE);
            }
        }
        if (ivPreview.getVisibility() == View.VISIBLE) {
            ivPreview.setVisibility(View.GONE);
        }
    }

    @Override
    public void onOpenFailed(int arg1, int arg2) {
        LOGGER.d("onOpenFailed arg1=" + arg1 + " arg2=" + arg2);
    }

    @Override
    public void onBufferStart() {
        LOGGER.d("onBufferStart");
    }

    @Override
    public void onBufferComplete() {
        LOGGER.d("onBufferComplete");
    }

    @Override
    public void onSeekComplete() {
        LOGGER.d("onSeekComplete");
    }

    /**
     * Puts the card back to its starting look and tells the host. setIsCanPlay(false) and
     * stopPlayer follow onPageVideoPause, which by then only acts if the player still reports
     * playing. On phones in landscape it also forces portrait.
     */
    @Override
    public void onPlaybackComplete() {
        LOGGER.d("onPlaybackComplete");
        if (vBottomPlayMain != null) {
            vBottomPlayMain.setVisibility(View.GONE);
        }

        ((LiteracyVideoCardController.OnVideoCardControlListener)mContext).onPlayComplete();
        onPageVideoPause();
        ivPreview.setVisibility(View.VISIBLE);
        ivCenterPlay.setVisibility(View.VISIBLE);
        xesVideoView.setIsCanPlay(false);
        xesVideoView.stopPlayer();

        if (mIsLand && !WindowAdaptionUtil.getPadAdapterRules().isSupportPad(activity)) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

    }


    @Override
    public void onCloseStart() {
        LOGGER.d("onCloseStart");
    }

    @Override
    public void onCloseComplete() {
        LOGGER.d("onCloseComplete");
    }

    /**
     * Passes each position/duration tick on to videoProcessInterface when one is set.
     */
    @Override
    public void onPlaying(long currentPosition, long duration) {
        LOGGER.d("onPlaying");

        if (videoProcessInterface != null) {
            videoProcessInterface.onProcess(currentPosition, duration);
        }
    }

    @Override
    public void onPlayError() {
        LOGGER.d("onPlayError");
    }

    /**
     * A fresh open resets both seek bar progress values and shows the playing controls with a
     * five-second fade.
     */
    @Override
    public void onPlayOpenSuccess() {
        LOGGER.d("onPlayOpenSuccess");

        if (ivCenterPlay != null && ivCenterPlay.getVisibility() == View.GONE) {
            xesVideoView.isIsPlayerEnable();
        }

        sbVideoProgress.setProgress(0);
        sbVideoProgress.setSecondaryProgress(0);
        vBottomPlayMain.setVisibility(View.VISIBLE);
        ivBottomPlay.setSelected(true);
        startControlFadeOut(true);
    }

    @Override
    public void onPlayOpenStart() {
        LOGGER.d("onPlayOpenStart");
    }

    @Override
    public void onDownloadRateChanged(int rate) {

    }

    @Override
    public void getPSServerList(int server, int supportHh, boolean isCache) {

    }


    @Override
    public void onSeekTo(long position) {
        LOGGER.d("onSeekTo");
    }

    @Override
    public void removeLoadingView() {

    }

    /**
     * On pads there is no rotation. It flips pad full screen, hides the title when leaving full
     * screen, and calls onConfigurationChanged directly with the opposite orientation. On phones
     * it requests the opposite orientation from the Activity.
     */
    @Override
    public void changeLOrP() {
        if (WindowAdaptionUtil.getPadAdapterRules().isSupportPad(activity)) {
            mIsLand=((PadAdaptionPage) activity).isPadFullScreen();
        }

        if (WindowAdaptionUtil.getPadAdapterRules().isSupportPad(activity)) {
            boolean isFullScreen = getVideoIsFull();
            //全屏时隐藏标题

            xesVideoView.hideTitle(isFullScreen);
            Configuration newConfig = new Configuration(activity.getResources().getConfiguration());
            WindowAdaptionUtil.setFullScreen(activity, !isFullScreen);
            newConfig.orientation = isFullScreen ? Configuration.ORIENTATION_PORTRAIT : Configuration.ORIENTATION_LANDSCAPE;
            onConfigurationChanged(newConfig);
            return;
        }
        if (mIsLand) {

            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    /**
     * Always false off pads. On pads only SubjectHomeActivity and LiteracyHomeActivity are asked,
     * and any other activity gives false.
     */
    private boolean getVideoIsFull() {
        if (!WindowAdaptionUtil.getPadAdapterRules().isSupportPad(activity)) {
            return false;
        }
        boolean isFull=false;
        if (activity instanceof SubjectHomeActivity) {
            isFull=((SubjectHomeActivity) activity).isPadFullScreen();
        }

        if (activity instanceof LiteracyHomeActivity) {
            isFull=((LiteracyHomeActivity) activity).isPadFullScreen();
        }
        return isFull;
    }




    /*****************************************ExPlayerListener*****************************************/

    @Override
    public void onBufferProgress() {
        LOGGER.d("onBufferProgress");
    }

    /**
     * Treats progress as a percentage and multiplies it by 10 for the secondary progress. For
     * example, 42.6 rounds to 43 and gives 430. From 95 up it fills to the seek bar max.
     */
    @Override
    public void onBufferProgress(float progress) {
        LOGGER.d("onBufferProgress :duration = " + progress);
        int duration = Math.round(progress);

        if (duration >= 95) {
            sbVideoProgress.setSecondaryProgress(sbVideoProgress.getMax());
        } else {
            sbVideoProgress.setSecondaryProgress(duration * 10);
        }
    }

    /**
     * Only sets isOpenFail, so the next center-play tap takes the reopen path.
     */
    @Override
    public void resultFailed(int what, int extra) {
        LOGGER.d("resultFailed");
        isOpenFail = true;
    }

    @Override
    public void onVideoSizeChanged(int width, int height) {

    }


    @Override
    public void onUserBackPressed() {
        LOGGER.d("onUserBackPressed");
        if (ivBottomExpand != null) {
            ivBottomExpand.performClick();
        }
    }

    @Override
    public void onShare() {

    }

    /*****************************************ExPlayerListener*****************************************/
    @Override
    public void setProgress(final long position, final long duration) {
        LOGGER.d("onProgress ...:position =" + position + ",duration=" + duration);


        if (mIsDragging) {
            return;
        }

        if (sbVideoProgress != null) {
            if (duration > 0) {
                sbVideoProgress.setEnabled(true);
                int pos = (int) (position * 1.0 / duration * sbVideoProgress.getMax());
                sbVideoProgress.setProgress(pos);
            } else {
                sbVideoProgress.setEnabled(false);
            }
        }

        if (tvTotalTime != null) {
            tvTotalTime.setText(stringForTime(duration));
        }
        if (tvCurrTime != null) {
            tvCurrTime.setText(stringForTime(position));
        }
    }


    /**
     * Reacts only to user drags and updates the current-time label as a preview. Seeking waits for
     * the finger to lift. For example, duration 200000, progress 500 and max 1000 gives 100000,
     * shown as "01:40".
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (!fromUser) {
            return;
        }
        long duration = xesVideoView.getDuration();
        int i = (int) ((duration * progress) / sbVideoProgress.getMax());

        if (tvCurrTime != null) {
            tvCurrTime.setText(stringForTime(i));
        }
    }

    /**
     * Sets the drag flag and cancels the hide timer, so the controls stay visible while seeking.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        mIsDragging = true;
        startControlFadeOut(false);
    }

    /**
     * Seeks to the same fraction of the duration as the thumb, then clears the drag flag, restarts
     * the five-second fade and reports the touch to analytics.
     */
    @Override
    @SensorsDataInstrumented
    public void onStopTrackingTouch(SeekBar seekBar) {
        long duration = xesVideoView.getDuration() * seekBar.getProgress() / sbVideoProgress.getMax();
        xesVideoView.seekTo((int) duration);

        mIsDragging = false;
        startControlFadeOut(true);
        SensorsDataAutoTrackHelper.trackViewOnClick(seekBar);
    }


    /**
     * Callback for a page that follows this card. Only onProcess and onScrollToTop are called by
     * this controller.
     */
    public interface VideoProcessInterface {
        void onProcess(long position, long dration);

        void onScrollToTop();

        void onPlayComplete();

        void onPlayError(int i);
    }

    /**
     * Contract the host Activity must meet. onBindVideoCard runs from the constructor,
     * onSwitchScreen on every attach and detach, and onPlayComplete when playback ends.
     */
    public interface OnVideoCardControlListener {

        void onBindVideoCard(LiteracyVideoCardController controller);
        void onSwitchScreen(boolean remove, LiteracyVideoCardController controller, CardPlayVideoView videoView);

        void onPlayComplete();
    }
}
