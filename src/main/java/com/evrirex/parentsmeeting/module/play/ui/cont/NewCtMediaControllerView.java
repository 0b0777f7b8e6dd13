/*
 * Builds the playback control overlay that sits in a PopupWindow over a BasePlayVideoView and
 * turns touches, seek bar drags and hardware keys into seek, volume, brightness, pause/resume and
 * screen-lock actions. The constructors create the window first; initResources then inflates the
 * portrait or landscape layout into this view, sets it as the window content and looks up the
 * child views, and setAnchorView must be called afterwards to actually display it. Timed behaviour
 * runs through MHandler messages: show schedules MSG_FADE_OUT and starts the MSG_SHOW_PROGRESS
 * loop, hide cancels them, and gestures and volume keys schedule the hiding of the
 * brightness/volume panel. mShowing, mDragging, mCurrentPosition and mDuration are shared by the
 * handler, the gesture listener and the seek bar listener, while lockStatus gates showing, touch
 * dispatch and which progress bar gets updated.
 */
package com.evrirex.parentsmeeting.module.play.ui.cont;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.RectF;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.common.pad.PadAdaptionPage;
import com.evrirex.common.pad.WindowAdaptionUtil;
import com.evrirex.lib.frameutils.screen.XesScreenUtils;
import com.evrirex.lib.frameutils.time.XesTimerUtils;
import com.evrirex.lib.frameutils.view.XesViewUtils;
import com.evrirex.lib.log.Loger;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.lib.share.entity.ShareEntity;
import com.evrirex.parentsmeeting.module.play.ui.widget.BasePlayVideoView;
import com.evrirex.parentsmeeting.module.play.ui.widget.NewCtSharePopWindowView;
import com.evrirex.parentsmeeting.module.play.ui.widget.VideoLightLayout;
import com.evrirex.parentsmeeting.module.play.ui.widget.VideoProgLayout;
import com.evrirex.parentsmeeting.module.play.ui.widget.VideoVoiceLayout;
import com.evrirex.parentsmeeting.module.player.R;
import com.evrirex.parentsmeeting.module.videoplayer.media.CommonGestures;
import com.evrirex.parentsmeeting.module.videoplayer.media.FractionalTouchDelegate;
import com.evrirex.parentsmeeting.module.videoplayer.media.VideoActivity;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 播放器播放视频的控制View
 */
public class NewCtMediaControllerView extends FrameLayout {
    String TAG = "NewCtMediaControllerView";
    /**
     * Status values passed to controllerBottom.onHide; hide chooses ALL_HIDE when the caller asks
     * for it or the screen is locked, PART_HIDE otherwise.
     */
    public static final int PART_HIDE = 0;
    public static final int ALL_HIDE = 1;

    protected static Logger logger = LoggerFactory.getLogger("NewCtMediaControllerView");
    /******
     * 停留时长
     ******/
    protected static final int DEFAULT_TIME_OUT = 5000;
    /**
     * Two minutes in milliseconds, used by showLong and pause; divided by 60 it also gives the
     * 2000 ms delay before the brightness/volume panel disappears.
     */
    private static final int DEFAULT_LONG_TIME_SHOW = 120000;
    /**
     * Full scale of the seek bars: progress 0..1000 maps linearly onto 0..mDuration, e.g. 30% of
     * the way through gives progress 300.
     */
    static final int DEFAULT_SEEKBAR_VALUE = 1000;
    /**
     * Message codes handled by MHandler; MSG_TIME_TICK is sent and removed alongside the progress
     * loop but its case does nothing.
     */
    protected static final int MSG_FADE_OUT = 1;
    private static final int MSG_SHOW_PROGRESS = 2;
    protected static final int MSG_HIDE_SYSTEM_UI = 3;
    private static final int MSG_TIME_TICK = 4;
    private static final int MSG_HIDE_OPERATION_INFO = 5;
    private static final int MSG_HIDE_OPERATION_VOLLUM = 6;
    /**
     * Period of the MSG_SHOW_PROGRESS loop in milliseconds; each next tick is aligned to the next
     * whole second of playback position.
     */
    private static final int TIME_TICK_INTERVAL = 1000;
    private View mAnchor;
    private static long clickCurrentTime;
    private PopupWindow mWindow;
    /** 音频管理器 **/
    private AudioManager mAM;
    private long mSeekBeginPosition = 0;
    protected CommonGestures mGestures;
    protected CommonGestures.GestureTouchListener mTouchListener;
    protected View mSystemInfoLayout;
    protected TextView mTvMessage;
    protected Handler mHandler;
    protected boolean mShowing;
    /**
     * Set by showMessage and cleared on hide; while true, show reveals mMessageLayout with the
     * text in mBuilderMessage.
     */
    private boolean mIsShowMessage = false;
    /**
     * Never set to true in this class, so seek bar drags only preview a position and seek once on
     * release; with it true, drags would seek live with the music stream muted.
     */
    private boolean mInstantSeeking = false;
    private boolean hideTitle = false;
    private boolean hideLock = false;
    /**
     * Window brightness captured when a gesture begins, kept in 0.01..1.0; left-side slides add
     * their percent to this base rather than to the live window value.
     */
    private float mBrightness = 0.01f;
    /**
     * Music stream volume captured at gesture start or at a volume key press; right-side slides
     * are applied as an offset from it.
     */
    private int mVolume = 0;
    private Animation mAnimSlideInBottom, mAnimSlideOutBottom, mAnimSlideInTop, mAnimSlideOutTop;
    /**
     * In portrait, makes the popup fill the parent height instead of using the video height; read
     * only in initResources.
     */
    private boolean isDrawHeight = false;
    private View mMessageLayout;
    private TextView mOperationInfo;
    /**
     * Containers for transient overlays: mOperationSeekQuick holds the seek preview,
     * mOperationVolLum holds either the brightness or the volume panel, with the setters swapping
     * one out for the other.
     */
    private ViewGroup mOperationSeekQuick, mOperationVolLum;// 滑屏seek界面
    private SpannableStringBuilder mBuilderMessage;
    private View mMediaController;
    private ImageView mBack;
    /**
     * Bottom control bar supplied later through setControllerBottom and placed inside
     * mControlsLayout; it receives progress, play state and show/hide notifications from this
     * view.
     */
    protected NewCtMediaControllerBottom controllerBottom;
    /**
     * Thin bottom seek bar shown only while the screen is locked; inflated lazily from a ViewStub
     * the first time the user locks.
     */
    ViewGroup seekBarBottomLayout;
    SeekBar bottomSeekBar;
    /** 最大音量 **/
    private int mMaxVolume;
    public ImageButton imgBtnVideoShare;
    /**
     * Returned by the gesture listener's canSeek unless a vertical slide already owns the gesture;
     * setCanSeek turns horizontal seeking off.
     */
    private boolean canSeek = true;
    /**
     * Cached so the settings can be applied to a bottom bar attached later; playNextVisable is
     * pushed on attach only in landscape.
     */
    private boolean playNextDisable = false;
    private boolean playNextVisable = true;
    protected ViewGroup mControlsLayout;
    protected BasePlayVideoView mPlayer;
    protected Activity mContext;
    protected ImageView ivLock;
    /**
     * VIDEO_LOCK or VIDEO_UNLOCK; while locked, show() does nothing, touches only reach the lock
     * icon, and progress goes to the thin bottom seek bar.
     */
    private int lockStatus;
    /**
     * The video view itself, used as the container into which the share popup view is added full
     * size.
     */
    protected ViewGroup parentView;
    /**
     * When true, dismissing the popup counts as a back press in a VideoActivity host; release
     * clears it first so its own dismiss does not trigger that.
     */
    boolean isBackDismiss = true;
    /**
     * Vertical gravity combined with LEFT when the window is shown at the anchor;
     * setmAnchorLocation must change it before setAnchorView to have effect.
     */
    private int mAnchorLocation = Gravity.TOP;
    /**
     * Duration and position in milliseconds shared by the progress loop, gestures and the seek bar
     * listener; mCurrentPosition doubles as the pending seek target committed by onSeekTo.
     */
    protected long mDuration, mCurrentPosition, mSeekPosition;
    protected TextView mFileName;
    /**
     * True while a delayed MSG_HIDE_OPERATION_VOLLUM is pending, so a new brightness or volume
     * change cancels it and keeps the panel on screen.
     */
    private boolean sendHideVollum = false;
    /**
     * Record which of the two panels currently occupies mOperationVolLum.
     */
    boolean lightShow = false;
    boolean audioShow = false;
    /**
     * Set when the user locks the screen; the next hide() consumes it to keep the lock icon
     * visible for DEFAULT_TIME_OUT before lockRunnable hides it.
     */
    private boolean isLock = false;
    /**
     * When false, onTouchEvent skips gesture detection and falls back to default touch handling.
     */
    protected boolean touch = true;
    private int mVideoMode;

    /**
     * Hides the lock icon after a delay; show, hide and dispatchTouchEvent remove or re-post it to
     * cancel or restart that delay.
     */
    private Runnable lockRunnable = new Runnable() {
        @Override
        public void run() {
            if (ivLock != null) {
                ivLock.setVisibility(GONE);
            }
        }
    };

    /**
     * Gesture callbacks from CommonGestures; isHorStart and isVerStart make each gesture either a
     * seek or a brightness/volume slide, whichever axis starts first, until the gesture ends.
     */
    private CommonGestures.GestureTouchListener touchListener = new CommonGestures.GestureTouchListener() {

        boolean isHorStart = false;
        boolean isVerStart = false;

        @Override
        public void onGestureBegin() {
            // Reset the axis choice and snapshot brightness, volume and position so slide
            // percentages are applied relative to the start of this gesture.
            isHorStart = false;
            isVerStart = false;
            mBrightness = mContext.getWindow().getAttributes().screenBrightness;
            mVolume = mAM.getStreamVolume(AudioManager.STREAM_MUSIC);
            mCurrentPosition = mPlayer.getCurrentPosition();
            mDuration = mPlayer.getDuration();
            mSeekBeginPosition = mPlayer.getCurrentPosition();
            // A non-positive window brightness means no override is set, so the base becomes 0.5;
            // the next check keeps tiny positive values at the 0.01 floor that setBrightness also
            // uses.
            if (mBrightness <= 0.00f) {
                mBrightness = 0.5f;
            }
            if (mBrightness < 0.01f) {
                mBrightness = 0.01f;
            }
            if (mVolume < 0) {
                mVolume = 0;
            }
            if (lightShow || audioShow) {
                hindLightAndVoice();
            }
        }

        @Override
        public void onGestureEnd() {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    isHorStart = false;
                    isVerStart = false;
                }
            });
            // Schedule the panel to disappear 2000 ms (120000 / 60) after the finger lifts;
            // sendHideVollum marks that message as pending so new slides can cancel it.
            mHandler.removeMessages(MSG_HIDE_OPERATION_VOLLUM);
            sendHideVollum = true;
            mHandler.sendEmptyMessageDelayed(MSG_HIDE_OPERATION_VOLLUM, DEFAULT_LONG_TIME_SHOW / 60);
            // The seek preview is removed outright, and clearing mDragging lets the progress loop
            // and uiPlaying resume updating the bottom bar.
            mOperationSeekQuick.removeAllViews();
            mOperationSeekQuick.setVisibility(GONE);
            mDragging = false;
        }

        @Override
        public void onLeftSlide(float percent) {
            // Ignored once the gesture has become a horizontal seek or when vertical slides are
            // disabled through setCanVer.
            if ((!isHorStart) && canVer) {
                isVerStart = true;
                // 左侧屏幕上下滑动
                setBrightness(mBrightness + percent);
                // The panel shows the clamped value read back from the window, not the raw sum
                // passed to setBrightness.
                setBrightnessScale(mContext.getWindow().getAttributes().screenBrightness);
            }
        }

        @Override
        public void onRightSlide(float percent) {
            if ((!isHorStart) && canVer) {
                isVerStart = true;
                // 右侧屏幕上下滑动
                int v = (int) (mMaxVolume * percent) + mVolume;
                // Volume is the starting level plus percent of the maximum, e.g. max 15, start 5,
                // percent 0.2 gives 8; the panel receives 0.2 + 5/15 = 0.533, while setVolume
                // clamps the level to 0..15.
                setVolume(v, (percent + (float) mVolume / mMaxVolume));
            }
        }

        @Override
        public void onSingleTap() {
            // Single tap toggles the controller and also dismisses any open brightness/volume
            // panel.
            gestureOnSingleTop();
            if (lightShow || audioShow) {
                hindLightAndVoice();
            }
        }

        @Override
        public void onDoubleTap() {
            // Double tap toggles between playing and paused and refreshes the play button.
            doPauseResume();
        }

        @Override
        public void onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

        }

        @Override
        public void onSeekControl(float percent) {
            logger.d("onSeekControl:isVerStart=" + isVerStart);
            // A horizontal slide is refused once a vertical slide has started; otherwise it claims
            // the gesture for seeking.
            if (isVerStart) {
                return;
            }
            isHorStart = true;
            if (mPlayer.isPlayInitialized()) {
                // mDragging stops the progress loop and uiPlaying from overwriting the preview
                // position while the finger moves.
                mDragging = true;
                long duration = mDuration;
                // The offset is percent of one fifth of the duration, added to the position read
                // now from the player, e.g. percent 0.5 on a 600000 ms video moves 60000 ms
                // forward.
                float delta = percent * duration / 5;
                int delta_i = 0;
                if (delta < 0) {
                    delta_i = -1;
                } else if (delta == 0) {
                    delta_i = 0;
                } else {
                    delta_i = 1;
                }
                mCurrentPosition = mPlayer.getCurrentPosition();
                mCurrentPosition += delta;
                // setProgress clamps only what the bar shows; seekControlByPosition then clamps
                // mCurrentPosition itself to 0..mDuration and draws the preview.
                setProgress(mDuration, mCurrentPosition);
                seekControlByPosition();
            }
        }

        @Override
        public void onScale(float scale, int type) {
        }

        @Override
        public void onSeekTo() {
            // Commits the previewed mCurrentPosition and resumes playback, even if the video was
            // paused before the slide.
            mPlayer.seekTo(mCurrentPosition);
            mPlayer.start();
        }

        @Override
        public boolean canSeek() {
            logger.d("canSeek:isVerStart=" + isVerStart);
            // Reports false while a vertical slide owns the gesture, otherwise the flag set
            // through setCanSeek.
            if (isVerStart) {
                return false;
            }
            return canSeek;
        }
    };
    /**
     * Cleared through setCanVer to stop left and right vertical slides from changing brightness
     * and volume.
     */
    private boolean canVer = true;
    protected View viewPlayerStatusBottom;

    /**
     * The context must be an Activity, since it is cast and used for the window, brightness and
     * system services; initFloatingWindow must run before initResources, which sets this view as
     * the window content.
     */
    public NewCtMediaControllerView(Context context, BasePlayVideoView videoView) {
        super(context);
        mContext = (Activity) context;
        mPlayer = videoView;
        parentView = videoView;
        logger.setLogMethod(false);
        initFloatingWindow();
        initResources();
        updatePausePlay();
    }

    /**
     * Same as the two-argument constructor, but sets isDrawHeight before initResources, where the
     * portrait window height is chosen.
     */
    public NewCtMediaControllerView(Context context, BasePlayVideoView videoView, boolean drawHeight) {
        super(context);
        isDrawHeight = drawHeight;
        mContext = (Activity) context;
        mPlayer = videoView;
        parentView = videoView;
        logger.setLogMethod(false);
        initFloatingWindow();
        initResources();
        updatePausePlay();
    }

    /**
     * Creates the popup that hosts this view, with no background and not outside-touchable;
     * dismissing it is forwarded as a back press to a VideoActivity unless release cleared
     * isBackDismiss.
     */
    private void initFloatingWindow() {
        mWindow = new PopupWindow(mContext);
        mWindow.setBackgroundDrawable(null);
        mWindow.setOutsideTouchable(false);
        mWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            public void onDismiss() {
                if (isBackDismiss && mContext instanceof VideoActivity) {
                    ((VideoActivity) mContext).onBackPressed();
                }
            }
        });
        mWindow.setIgnoreCheekPress();
    }

    @SuppressLint("NewApi")
    protected void initResources() {
        // MHandler holds this view only weakly, so pending delayed messages do not keep the
        // controller alive.
        mHandler = new MHandler(this);
        mAM = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        mMaxVolume = mAM.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        mGestures = new CommonGestures(mContext);
        // getTouchListener is overridable, so a subclass can replace the gesture handling before
        // it is registered with CommonGestures.
        mTouchListener = getTouchListener();
        mGestures.setTouchListener(mTouchListener, true);
        mAnimSlideOutBottom = AnimationUtils.loadAnimation(mContext, R.anim.anim_mediactrl_slide_out_bottom);
        mAnimSlideOutTop = AnimationUtils.loadAnimation(mContext, R.anim.anim_mediactrl_slide_out_top);
        mAnimSlideInBottom = AnimationUtils.loadAnimation(mContext, R.anim.anim_mediactrl_slide_in_bottom);
        mAnimSlideInTop = AnimationUtils.loadAnimation(mContext, R.anim.anim_mediactrl_slide_in_top);
        showSystemUi(false);
        // When the slide-out ends, the controller is really hidden and system UI hiding is
        // requested at once; hide relies on this listener whenever playback is initialized.
        mAnimSlideOutBottom.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                logger.d("OutBottom_onAnimationStart");
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mMediaController.setVisibility(View.GONE);
                showButtons(false);
                mHandler.removeMessages(MSG_HIDE_SYSTEM_UI);
                mHandler.sendEmptyMessage(MSG_HIDE_SYSTEM_UI);
                logger.d("OutBottom_onAnimationEnd");
            }
        });
        // Existing children are cleared before inflating, so a repeated call replaces the layout
        // instead of adding a second copy.
        removeAllViews();
        inflateLayout();
        mWindow.setContentView(this);// 设置浮窗中的View
        mWindow.setWidth(LayoutParams.FILL_PARENT);
        // Landscape gets a focusable full-screen window so key events reach dispatchKeyEvent;
        // portrait uses full height only with isDrawHeight, otherwise the video's height.
        if (mPlayer.isLandSpace()) {
            mWindow.setFocusable(true);
            mWindow.setHeight(LayoutParams.FILL_PARENT);
        } else {
            showSystemUi(true);
            if (isDrawHeight) {
                mWindow.setHeight(LayoutParams.FILL_PARENT);
            } else {
                mWindow.setHeight(mPlayer.getVideoHeight());
            }
        }
        findViewItems();
        /** 获取焦点 **/
        setFocusableInTouchMode(true);
        // Whenever the navigation bar becomes visible again, MSG_HIDE_SYSTEM_UI is scheduled after
        // DEFAULT_TIME_OUT; the handler acts on it only if the controller is not showing.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
            setOnSystemUiVisibilityChangeListener(new OnSystemUiVisibilityChangeListener() {
                @Override
                public void onSystemUiVisibilityChange(int visibility) {
                    if ((visibility & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0) {
                        mHandler.sendEmptyMessageDelayed(MSG_HIDE_SYSTEM_UI, DEFAULT_TIME_OUT);
                    }
                }
            });
        }
    }

    protected View inflateLayout() {
        // Orientation comes from the configuration, except on supported pads where the host
        // Activity, which must then implement PadAdaptionPage, decides via isPadFullScreen.
        boolean isLand = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        if (WindowAdaptionUtil.getPadAdapterRules().isSupportPad(mContext)) {
            isLand = ((PadAdaptionPage) mContext).isPadFullScreen();
        }
        int layout = R.layout.player_pop_mediacontroller;
        if (isLand) {
            layout = R.layout.player_pop_mediacontroller_land;
        }
        return ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(layout, this);
    }

    /** 查找控件并设置点击事件 **/
    protected void findViewItems() {

        mMediaController = findViewById(R.id.rl_video_mediacontroller);

        viewPlayerStatusBottom = findViewById(R.id.view_player_status_bottom);
        mSystemInfoLayout = findViewById(R.id.rl_video_mediacontroller_info_panel);
        mFileName = (TextView) findViewById(R.id.tv_video_mediacontroller_filename);
        mControlsLayout = (ViewGroup) findViewById(R.id.ll_video_mediacontroller_controls);
        mMessageLayout = findViewById(R.id.ll_video_mediacontroller_message);
        mTvMessage = (TextView) findViewById(R.id.tv_video_mediacontroller_message);
        mOperationInfo = (TextView) findViewById(R.id.tv_video_mediacontroller_operation_info);
        mOperationVolLum = (ViewGroup) findViewById(R.id.icde_video_mediacontroller_operation_volume_brightness);
        imgBtnVideoShare = (ImageButton) findViewById(R.id.imgbtn_course_video_share);
        mOperationSeekQuick = (ViewGroup) findViewById(R.id.icde_video_mediacontroller_operation_seek_quick);
        mBack = (ImageView) findViewById(R.id.iv_video_mediacontroller_back);

        ivLock = (ImageView) findViewById(R.id.ct_iv_mediacontroller_video_lock);
        // Touches in a region of mSystemInfoLayout derived from this fractional rectangle are
        // delegated to the back button, enlarging its hit area.
        FractionalTouchDelegate.setupDelegate(mSystemInfoLayout, mBack, new RectF(1.0f, 1.0f, 1.2f, 1.2f));
        setAllClickListener();
    }

    public void hideTitle(boolean hide) {
        // Remembered so that later calls to show() leave the title bar and back button hidden.
        hideTitle = hide;
        if (hideTitle) {
            mBack.setVisibility(View.GONE);
            mSystemInfoLayout.setVisibility(View.GONE);
        } else {
            mBack.setVisibility(View.VISIBLE);
            mSystemInfoLayout.setVisibility(View.VISIBLE);
        }
    }

    protected void setAllClickListener() {
        if (mBack != null) {
            mBack.setOnClickListener(mBackClickListener);
        }
        if (imgBtnVideoShare != null) {
            imgBtnVideoShare.setOnClickListener(getOnShareClick());
        }
        if (ivLock != null) {
            // Unlocking restores the full controller and allows orientation changes; locking hides
            // the controller, shows the thin bottom seek bar at the current fraction and forbids
            // rotation.
            ivLock.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (checkLock()) {
                        setLockStatus(VIDEO_UNLOCK);
                        setIvLockImg(VIDEO_UNLOCK);
                        hideSeekBarBottom();
                        show();
                        if (mPlayer != null) {
                            mPlayer.resetCanChangeOrientation();
                            mPlayer.showLockTips(false);
                        }
                    } else {
                        setLockStatus(VIDEO_LOCK);
                        setIvLockImg(VIDEO_LOCK);
                        // isLock makes the hide() just below keep the lock icon visible and
                        // schedule its removal instead of hiding it at once.
                        isLock = true;
                        hide();
                        showSeekBarBottom();
                        // Progress is scaled to 0..1000, e.g. 150000 of 600000 ms gives 250; it is
                        // set after showSeekBarBottom because setSeekBarProgress ignores a hidden
                        // bar.
                        setSeekBarProgress((int) ((mCurrentPosition * 1.0 / mDuration) * DEFAULT_SEEKBAR_VALUE));
                        if (mPlayer != null) {
                            mPlayer.banCanChangeOrientation();
                            mPlayer.showLockTips(true);
                        }
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);

                }
            });
        }
    }

    /**
     * mCurrentPosition mDuration
     */
    public void uiPlaying(long currentPosition, long duration) {
        // While locked only the thin bar moves; otherwise the bottom bar is updated unless a drag
        // or seek gesture is previewing a position.
        if (checkLock()) {
            setSeekBarProgress((int) ((currentPosition * 1.0 / duration) * DEFAULT_SEEKBAR_VALUE));
        } else {
            if (controllerBottom != null && !mDragging) {
                controllerBottom.setProgress(duration, currentPosition);
            }
        }

    }

    void showSeekBarBottom() {
        // A ViewStub can be inflated only once and is then replaced in the hierarchy, so the
        // inflated layout is cached in seekBarBottomLayout and reused afterwards.
        if (seekBarBottomLayout == null) {
            ViewStub vs = (ViewStub) findViewById(R.id.vb_ct_mediacontroller_bottom_seekbar);
            if (vs != null) {
                try {
                    seekBarBottomLayout = (ViewGroup) vs.inflate();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (seekBarBottomLayout != null) {
                bottomSeekBar = (SeekBar) seekBarBottomLayout.findViewById(R.id.sbar_video_mediacontroller_controls_seekbar);
            }
        }
        if (seekBarBottomLayout != null) {
            seekBarBottomLayout.setVisibility(View.VISIBLE);
        }
    }

    void hideSeekBarBottom() {
        if (seekBarBottomLayout != null) {
            seekBarBottomLayout.setVisibility(GONE);
        }
    }

    protected void setSeekBarProgress(int progress) {
        // Progress updates are dropped while the bar is not visible.
        if (bottomSeekBar != null && bottomSeekBar.getVisibility() == VISIBLE) {
            bottomSeekBar.setProgress(progress);
        }
    }

    private void setIvLockImg(int lockStatus) {
        if (ivLock != null) {
            if (lockStatus == VIDEO_LOCK) {
                ivLock.setImageDrawable(getContext().getResources().getDrawable(R.drawable.ct_mediacontroller_video_lock_lock));
            } else {
                ivLock.setImageDrawable(getContext().getResources().getDrawable(R.drawable.ct_mediacontroller_video_lock_unlock));
            }
        }
    }

    public NewCtMediaControllerBottom getControllerBottom() {
        return controllerBottom;
    }

    public void setControllerBottom(NewCtMediaControllerBottom controllerBottom) {
        // Pushes the cached play state, auto orientation and play-next settings into the new bar
        // before adding it, full size, to mControlsLayout.
        controllerBottom.updatePausePlay(isPlayIng);
        controllerBottom.setAutoOrientation(autoOrientation);
        this.controllerBottom = controllerBottom;
        if (isLand()) {
            controllerBottom.setPlayNextVisable(playNextVisable);
        }
        controllerBottom.setPlayNextDisable(playNextDisable);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        mControlsLayout.addView(controllerBottom, params);
    }

    public View getTitleRightBtn() {
        return imgBtnVideoShare;
    }

    public void setCanSeek(boolean canSeek) {
        this.canSeek = canSeek;
    }

    public void setAnchorView(View view) {
        // Must be called after construction to display the window; the anchor's system UI flags
        // are adjusted first, and any exception from showing is ignored.
        mAnchor = view;
        setWindowLayoutType();
        try {
            mWindow.showAtLocation(mAnchor, mAnchorLocation | Gravity.LEFT, 0, 0);
        } catch (Exception localException) {
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void setWindowLayoutType() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            try {
                // Masking with SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION keeps only that bit of the
                // anchor's current flags and clears all the others.
                mAnchor.setSystemUiVisibility(mAnchor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
                // PopupWindow.setWindowLayoutType is invoked reflectively with a fixed type
                // constant; any failure silently leaves the default type.
                Method localMethod = PopupWindow.class.getMethod("setWindowLayoutType", Integer.TYPE);
                localMethod.invoke(mWindow, new Object[]{Integer.valueOf(1003)});
            } catch (Exception e) {
            }
        }
    }

    public void release() {
        // Dismisses the window without triggering the back press, nulls it, then detaches the
        // bottom bar and the share view from their parents.
        if (mWindow != null) {
            isBackDismiss = false;
            try {
                mWindow.dismiss();
            } catch (Exception localException) {
            }
            mWindow = null;
        }
        if (controllerBottom != null) {
            if (controllerBottom.getParent() != null) {
                ((ViewGroup) controllerBottom.getParent()).removeView(controllerBottom);
                controllerBottom.removeAllPopView();
            }
        }
        if (sharePopWindowView != null) {
            // 需要查一下当前父容器没有移除再移除
            if (sharePopWindowView.getmView().getParent() != null) {
                ((ViewGroup) sharePopWindowView.getmView().getParent()).removeView(sharePopWindowView.getmView());
            }
        }
    }

    private void showButtons(boolean show) {
        // Sets the window's buttonBrightness through reflection, -1 when showing and 0 when
        // hiding; if the field lookup fails, the attributes are reapplied unchanged.
        WindowManager.LayoutParams lp = mContext.getWindow().getAttributes();
        float value = show ? -1.0f : 0.0f;
        try {
            Field field = lp.getClass().getField("buttonBrightness");
            field.set(lp, value);
        } catch (Exception e) {
        }
        mContext.getWindow().setAttributes(lp);
    }

    /**
     * Runs the controller's delayed work on the looper it was created on, returning early once the
     * view has been collected.
     */
    private static class MHandler extends Handler {
        private WeakReference<NewCtMediaControllerView> mc;

        public MHandler(NewCtMediaControllerView view) {
            mc = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            NewCtMediaControllerView c = mc.get();
            if (c == null) {
                logger.d("handleMessage:c=null");
                return;
            }
            long pos;
            switch (msg.what) {
                case MSG_FADE_OUT:
                    c.hide();
                    break;
                case MSG_SHOW_PROGRESS:
                    pos = c.setProgress();
                    if (!c.mDragging && c.mShowing) {
                        msg = obtainMessage(MSG_SHOW_PROGRESS);
                        // The loop re-arms only while showing and not dragging, and aligns the
                        // next tick to the next whole second, e.g. position 12300 gives a delay of
                        // 1000 - 300 = 700 ms.
                        sendMessageDelayed(msg, TIME_TICK_INTERVAL - (pos % TIME_TICK_INTERVAL));
                        c.updatePausePlay();
                    }
                    break;
                case MSG_HIDE_SYSTEM_UI:
                    // System UI is hidden only if the controller did not come back while the
                    // message was waiting.
                    if (!c.mShowing) {
                        c.showSystemUi(false);
                    }
                    break;
                case MSG_HIDE_OPERATION_INFO:
                    c.mOperationInfo.setVisibility(View.GONE);
                    break;
                case MSG_HIDE_OPERATION_VOLLUM:
                    c.hindLightAndVoice();
                    break;
                case MSG_TIME_TICK:
                    break;
                default:
                    break;
            }
        }
    }

    private void setOperationInfo(String message, long millis) {
        // Shows a text hint and restarts its auto-hide timer, so only the latest call's delay
        // applies.
        mOperationInfo.setText(message);
        mOperationInfo.setVisibility(View.VISIBLE);
        mHandler.removeMessages(MSG_HIDE_OPERATION_INFO);
        mHandler.sendEmptyMessageDelayed(MSG_HIDE_OPERATION_INFO, millis);
    }

    private void hindLightAndVoice() {
        // Clears the pending-hide flag and both panel flags and empties the container; the
        // container's own visibility is left unchanged.
        sendHideVollum = false;
        lightShow = false;
        audioShow = false;
        mOperationVolLum.removeAllViews();
    }

    VideoLightLayout videoLightLayout;
    VideoVoiceLayout videoVoiceLayout;

    VideoProgLayout videoProgLayout;

    /**
     * 滑动亮度的时候显示亮度
     *
     * @param brightness
     */
    private void setBrightnessScale(float brightness) {
        // Cancel a scheduled hide so the panel stays while the finger keeps sliding; onGestureEnd
        // schedules it again.
        if (sendHideVollum) {
            mHandler.removeMessages(MSG_HIDE_OPERATION_VOLLUM);
        }
        // Brightness and volume share one container, so switching from the volume panel replaces
        // its child.
        if (audioShow) {
            mOperationVolLum.removeAllViews();
            audioShow = false;
        }

        lightShow = true;
        mOperationVolLum.setVisibility(View.VISIBLE);

        if (videoLightLayout == null) {
            videoLightLayout = new VideoLightLayout(getContext());
        }
        // The layout is added only into an empty container, so showBrightness runs once per panel
        // appearance, not on every slide step.
        if (mOperationVolLum.getChildCount() == 0) {
            mOperationVolLum.addView(videoLightLayout, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            showBrightness();
        }
        videoLightLayout.setProgress(brightness);
    }

    /**
     * Hook for subclasses, called when the brightness panel is first added to the container.
     */
    protected void showBrightness() {

    }

    /**
     * Hook for subclasses, called when the volume panel is first added to the container.
     */
    protected void showVolume() {

    }

    /**
     * 滑动声音的时候显示声音
     *
     * @param volume
     */
    private void setVolumeScale(float volume) {
        // Mirrors setBrightnessScale with the panel roles swapped; volume is a 0..1 fraction of
        // the maximum.
        if (sendHideVollum) {
            mHandler.removeMessages(MSG_HIDE_OPERATION_VOLLUM);
        }
        if (lightShow) {
            mOperationVolLum.removeAllViews();
            lightShow = false;
        }
        audioShow = true;
        mOperationVolLum.setVisibility(View.VISIBLE);

        if (videoVoiceLayout == null) {
            videoVoiceLayout = new VideoVoiceLayout(getContext());
        }
        if (mOperationVolLum.getChildCount() == 0) {
            mOperationVolLum.addView(videoVoiceLayout, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            showVolume();
        }
        videoVoiceLayout.setProgress(volume);
    }


    /**
     * 滑动seek
     *
     * @param progress
     */
    private void setSeekQuickOperationProgress(String current, String total, float progress) {
        // Removes either brightness/volume panel and hides the text hint, so only the seek preview
        // remains visible.
        if (audioShow) {
            mOperationVolLum.removeAllViews();
            audioShow = false;
        }
        if (lightShow) {
            mOperationVolLum.removeAllViews();
            lightShow = false;
        }
        if (videoProgLayout == null) {
            videoProgLayout = new VideoProgLayout(getContext());

        }
        mOperationInfo.setVisibility(GONE);
        // The preview layout is added once and stays until onGestureEnd empties the container.
        if (mOperationSeekQuick.getChildCount() == 0) {

            mOperationSeekQuick.addView(videoProgLayout);
        }
        mOperationSeekQuick.setVisibility(VISIBLE);
        videoProgLayout.setSeekQuickOperationProgress(current, total, progress);
    }

    private void setGraphicOperationProgress(int timeBase, float progress) {
    }

    public void setFileName(String fileName) {
        mFileName.setText(fileName);
    }

    public void show() {
        // Does nothing while locked; the lock icon is then managed by dispatchTouchEvent instead.
        if (checkLock()) {
            return;
        }
        show(DEFAULT_TIME_OUT);
    }

    public void showLong() {
        // Unlike show(), this does not check the lock state.
        show(DEFAULT_LONG_TIME_SHOW);
    }

    public void show(int dalayMs) {
        logger.d("show:mShowing=" + mShowing + ",timeout=" + dalayMs);
        // A zero delay keeps the controller up without scheduling MSG_FADE_OUT; any other value
        // restarts the fade-out timer, even when already showing.
        if (0 != dalayMs) {
            mHandler.removeMessages(MSG_FADE_OUT);
            mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_FADE_OUT), dalayMs);
        }
        // The first show reveals the panels, refreshes the play button and starts the progress
        // loop; later calls only refresh the message.
        if (!mShowing) {
            showButtons(true);
            mHandler.removeMessages(MSG_HIDE_SYSTEM_UI);
            if (controllerBottom != null) {
                controllerBottom.onShow();
            }
            if (!hideTitle) {
                // The title bar slides in only once playback is initialized; before that it stays
                // gone.
                if (mPlayer.isPlayInitialized()) {
                    mSystemInfoLayout.setVisibility(View.VISIBLE);
                    mSystemInfoLayout.startAnimation(mAnimSlideInBottom);
                } else {
                    mSystemInfoLayout.setAnimation(null);
                    mSystemInfoLayout.setVisibility(View.GONE);
                }
            } else {
                mSystemInfoLayout.setAnimation(null);
            }

            if (mIsShowMessage) {
                mMessageLayout.setVisibility(View.VISIBLE);
                mMessageLayout.startAnimation(mAnimSlideInTop);
                mTvMessage.setText(mBuilderMessage);
            } else {
                mMessageLayout.setVisibility(View.GONE);
            }
            mMediaController.setVisibility(View.VISIBLE);
            updatePausePlay();
            mHandler.sendEmptyMessage(MSG_TIME_TICK);
            // MSG_SHOW_PROGRESS starts the once-per-second refresh in MHandler, which stops when
            // hide removes it or a drag begins.
            mHandler.sendEmptyMessage(MSG_SHOW_PROGRESS);
            mShowing = true;
        } else {
            if (mIsShowMessage) {
                if (mMessageLayout.getVisibility() == View.GONE) {
                    mMessageLayout.setVisibility(View.VISIBLE);
                    mMessageLayout.startAnimation(mAnimSlideInTop);
                }
                mTvMessage.setText(mBuilderMessage);
            }
        }
        // Showing again cancels a pending lockRunnable, so the icon does not vanish while the
        // controller is up.
        if (ivLock != null && !hideLock) {
            mHandler.removeCallbacks(lockRunnable);
            ivLock.setVisibility(View.VISIBLE);
        }
    }

    public void showMessage(SpannableStringBuilder finalMessage) {
        // The message stays in effect until the next hide clears mIsShowMessage.
        mIsShowMessage = true;
        mBuilderMessage = finalMessage;
        show(DEFAULT_TIME_OUT);
    }

    /**
     * Like hide(), but the caller can force ALL_HIDE, and the lock icon is always hidden at once
     * without the post-lock delay or closing the brightness/volume panel.
     */
    public void hide(int tag) {
        logger.d("hide:mShowing=" + mShowing + ",status=" + tag);
        if (mShowing) {
            try {
                mHandler.removeMessages(MSG_TIME_TICK);
                mHandler.removeMessages(MSG_SHOW_PROGRESS);
                int status = PART_HIDE;
                if (tag == ALL_HIDE || checkLock()) {
                    status = ALL_HIDE;
                }
                controllerBottom.onHide(status);
                // With playback initialized, the GONE and system UI hiding happen in the slide-out
                // animation's end listener from initResources; otherwise they happen here
                // immediately.
                if (mPlayer.isPlayInitialized()) {
                    mSystemInfoLayout.startAnimation(mAnimSlideOutBottom);
                } else {
                    mMediaController.setVisibility(View.GONE);
                    showButtons(false);
                    mHandler.removeMessages(MSG_HIDE_SYSTEM_UI);
                    mHandler.sendEmptyMessage(MSG_HIDE_SYSTEM_UI);
                }
                // The message layout is set GONE right after its slide-out animation starts.
                if (mMessageLayout.getVisibility() == View.VISIBLE) {
                    mMessageLayout.startAnimation(mAnimSlideOutTop);
                    mMessageLayout.setVisibility(View.GONE);
                }
            } catch (IllegalArgumentException ex) {
            }
            mShowing = false;
            mIsShowMessage = false;
        }
        if (ivLock != null) {
            mHandler.removeCallbacks(lockRunnable);
            ivLock.setVisibility(View.GONE);
        }
    }

    public void hide() {
        logger.d("hide:mShowing=" + mShowing);
        if (mShowing) {
            try {
                mHandler.removeMessages(MSG_TIME_TICK);
                mHandler.removeMessages(MSG_SHOW_PROGRESS);
                int status = PART_HIDE;
                if (checkLock()) {
                    status = ALL_HIDE;
                }
                controllerBottom.onHide(status);
                // Same split as in hide(int): the animation's end listener finishes the hide when
                // playback is initialized.
                if (mPlayer.isPlayInitialized()) {
                    mSystemInfoLayout.startAnimation(mAnimSlideOutBottom);
                } else {
                    mMediaController.setVisibility(View.GONE);
                    showButtons(false);
                    mHandler.removeMessages(MSG_HIDE_SYSTEM_UI);
                    mHandler.sendEmptyMessage(MSG_HIDE_SYSTEM_UI);
                }
                if (mMessageLayout.getVisibility() == View.VISIBLE) {
                    mMessageLayout.startAnimation(mAnimSlideOutTop);
                    mMessageLayout.setVisibility(View.GONE);
                }
            } catch (Exception ex) {
                logger.e(Log.getStackTraceString(ex));
            }
            mShowing = false;
            mIsShowMessage = false;
            if (lightShow || audioShow) {
                hindLightAndVoice();
            }
        }

        // After a lock click the icon stays for DEFAULT_TIME_OUT and lockRunnable then hides it;
        // otherwise it goes away now.
        if (isLock) {
            isLock = false;
            mHandler.postDelayed(lockRunnable, DEFAULT_TIME_OUT);
        } else {
            if (ivLock != null) {
                ivLock.setVisibility(View.GONE);
            }
        }
    }

    protected boolean checkLock() {
        return lockStatus == VIDEO_LOCK;
    }

    protected void setLockStatus(int status){
        lockStatus = status;
    }

    public boolean isLock() {
        return checkLock();
    }

    /**
     * Applies a lock state from outside and updates the icon; unlike the lock click it does not
     * hide the controller, touch the seek bar or change orientation rules.
     */
    public void setLock(int locked) {
        setLockStatus(locked);
        setIvLockImg(locked);
    }

    private long setProgress() {
        // Reads live position and duration from the player and returns the clamped position shown,
        // which MHandler uses to align the next tick.
        mCurrentPosition = mPlayer.getCurrentPosition();
        mDuration = mPlayer.getDuration();
        return setProgress(mDuration, mCurrentPosition);
    }

    private long setProgress(long duration, long position) {
        // Negative positions show as 0, and anything within 800 ms of the end shows as the end,
        // e.g. 599300 of 600000 shows as 600000; only mDuration is stored here.
        if (position < 0) {
            position = 0;
        }
        if ((position + 800) > duration) {
            position = duration;
        }
        mDuration = duration;
        if (controllerBottom != null) {
            controllerBottom.setProgress(mDuration, position);
        }
        return position;
    }

    private void seekControlByPosition() {
        // Clamps the gesture or drag target to 0..mDuration and shows it as formatted times plus a
        // fraction, e.g. 90000 of 600000 gives 0.15.
        if (mCurrentPosition < 0) {
            mCurrentPosition = 0;
        }
        if (mCurrentPosition > mDuration) {
            mCurrentPosition = mDuration;
        }
        setSeekQuickOperationProgress(XesTimerUtils.generateTime(mCurrentPosition), XesTimerUtils.generateTime(mDuration), (float) mCurrentPosition / mDuration);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // While locked, touches on the lock icon pass through normally and every other touch is
        // consumed; each lift outside the icon toggles it, with a DEFAULT_TIME_OUT auto-hide when
        // it appears unless hideLock is set.
        if (checkLock()) {
            if (XesViewUtils.isTouchPointInView(ivLock, ev.getX(), ev.getY())) {
            } else {
                if (ev.getAction() == MotionEvent.ACTION_UP) {
                    if (ivLock != null) {
                        if (ivLock.getVisibility() == VISIBLE) {
                            ivLock.setVisibility(GONE);
                            mHandler.removeCallbacks(lockRunnable);
                        } else {
                            if (!hideLock) {
                                ivLock.setVisibility(VISIBLE);
                                mHandler.postDelayed(lockRunnable, DEFAULT_TIME_OUT);
                            }
                        }
                    }
                }
                return true;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    public void hideLock(boolean hidden) {
        // Does nothing until findViewItems has found the icon; once set, the flag also stops show
        // and dispatchTouchEvent from bringing it back.
        if (ivLock == null) {
            return;
        }
        hideLock = hidden;
        if (hidden) {
            ivLock.setVisibility(GONE);
        } else {
            ivLock.setVisibility(VISIBLE);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Each touch postpones system UI hiding by DEFAULT_TIME_OUT; touches over the lock icon
        // skip gesture detection, others go to CommonGestures and fall back to default handling if
        // not consumed.
        mHandler.removeMessages(MSG_HIDE_SYSTEM_UI);
        mHandler.sendEmptyMessageDelayed(MSG_HIDE_SYSTEM_UI, DEFAULT_TIME_OUT);
        if (XesViewUtils.isTouchPointInView(ivLock, event.getX(), event.getY())) {
        } else {
            if (touch && mGestures.onTouchEvent(event)) {
                return true;
            }
        }
        return super.onTouchEvent(event);
    }

    public void setCanTouch(boolean touch) {
        this.touch = touch;
    }

    protected CommonGestures.GestureTouchListener getTouchListener() {
        return touchListener;
    }

    protected void gestureOnSingleTop() {
        // Single tap toggles the controller fully with ALL_HIDE, removes the loading view once
        // buffering reports 100%, and closes an open share popup.
        if (mShowing) {
            hide(ALL_HIDE);
        } else {
            show();
        }
        if (mPlayer.getBufferPercentage() >= 100) {
            mPlayer.removeLoadingView();
        }
        if (sharePopWindowView != null && sharePopWindowView.isShow()) {
            sharePopWindowView.hide();
        }
    }

    private void setVolume(int volume) {
        // Clamps to 0..mMaxVolume, sets the stream with no flags so no system volume UI appears,
        // and shows the panel at the clamped fraction.
        if (volume > mMaxVolume) {
            volume = mMaxVolume;
        } else if (volume < 0) {
            volume = 0;
        }
        mAM.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
        setVolumeScale((float) volume / mMaxVolume);
    }

    public void setCanVer(boolean canVer) {
        this.canVer = canVer;
    }

    private void setVolume(int volume, float percent) {
        // Same clamping as setVolume(int), but the panel shows the fraction supplied by the
        // caller.
        if (volume > mMaxVolume) {
            volume = mMaxVolume;
        } else if (volume < 0) {
            volume = 0;
        }
        mAM.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
        setVolumeScale(percent);
    }

    private void setBrightness(float brightness) {
        // Overrides only this window's brightness, clamped to 0.01..1.0.
        WindowManager.LayoutParams lp = mContext.getWindow().getAttributes();
        lp.screenBrightness = brightness;
        if (lp.screenBrightness > 1.0f) {
            lp.screenBrightness = 1.0f;
        } else if (lp.screenBrightness < 0.01f) {
            lp.screenBrightness = 0.01f;
        }
        mContext.getWindow().setAttributes(lp);
    }

    @Override
    public boolean onTrackballEvent(MotionEvent ev) {
        // Any trackball movement shows the controller, but the event is not consumed.
        show(DEFAULT_TIME_OUT);
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Volume keys change the stream by one step on key-down and are consumed for every action;
        // mute passes through; play/pause keys toggle on the first key-down; stop pauses; back
        // stops the player; other keys show the controller and are handled normally.
        int keyCode = event.getKeyCode();
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP
                || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            if (event.getAction() != KeyEvent.ACTION_DOWN) {
                return true;
            }
            int pos = (keyCode == KeyEvent.KEYCODE_VOLUME_UP) ? +1 : -1;
            mVolume = mAM.getStreamVolume(AudioManager.STREAM_MUSIC);
            setVolume(mVolume + pos);
            mHandler.removeMessages(MSG_HIDE_OPERATION_VOLLUM);
            sendHideVollum = true;
            // Same 2000 ms auto-hide for the volume panel as after a slide gesture.
            mHandler.sendEmptyMessageDelayed(MSG_HIDE_OPERATION_VOLLUM, DEFAULT_LONG_TIME_SHOW / 60);
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_MUTE) {
            return super.dispatchKeyEvent(event);
        } else if (0 == event.getRepeatCount()
                && (keyCode == KeyEvent.KEYCODE_HEADSETHOOK
                || keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE
                || keyCode == KeyEvent.KEYCODE_SPACE)) {
            // Only the first key-down of a held key toggles playback, because repeats are filtered
            // above.
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                doPauseResume();
            }
            // Both the down and the up of such a key reach here with repeat count 0, so the
            // controller is shown for each.
            show(DEFAULT_TIME_OUT);
        } else if (keyCode == KeyEvent.KEYCODE_MEDIA_STOP) {
            if (mPlayer.isPlaying()) {
                mPlayer.pause();
                updatePausePlay();
            }
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back is consumed here after stopping the player and is not passed on.
            mPlayer.stop();
        } else {
            show(DEFAULT_TIME_OUT);
            return super.dispatchKeyEvent(event);
        }
        return true;
    }

    /**
     * 仅打印日志
     *
     * @param show
     */
    @TargetApi(11)
    public void showSystemUi(boolean show) {
        Loger.d("----->", "MediaController showSystemUi " + show);
    }

    /**
     * Cached for a bottom bar attached later through setControllerBottom.
     */
    boolean autoOrientation;

    /**
     * Last play state read from the player, pushed to the bottom bar by updatePausePlay and
     * setControllerBottom.
     */
    protected boolean isPlayIng = false;

    /**
     * 播放开始的状态回调
     */
    public void onPlayOpenSuccess(boolean useSystemPlayer) {
        updatePausePlay();
        // With the system player the controller starts hidden; otherwise it is shown unless the
        // screen is locked.
        if (!useSystemPlayer) {
            show();
        } else {
            hide();
        }

    }

    /**
     * 更新暂停播放按钮
     */
    protected void updatePausePlay() {
        isPlayIng = mPlayer.isPlaying();
        if (null != controllerBottom) {
            controllerBottom.updatePausePlay(isPlayIng);
        }
    }

    private void doPauseResume() {
        // Passes true when the player is not playing, which makes doPauseResume(boolean) start it.
        doPauseResume(!mPlayer.isPlaying());
    }

    public void doPauseResume(boolean pause) {
        // true starts playback and false pauses it; the play button is then refreshed from the
        // player's real state.
        if (pause) {
            mPlayer.start();
        } else {
            mPlayer.pause();
        }
        updatePausePlay();
    }

    /**
     * The back button stops the player through onBackClick, which subclasses can override.
     */
    private OnClickListener mBackClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            onBackClick();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    };

    protected void onBackClick() {
        mPlayer.stop();
    }

    protected boolean isLand() {
        // Same orientation rule as inflateLayout, including the pad override.
        boolean isLand = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        if (WindowAdaptionUtil.getPadAdapterRules().isSupportPad(mContext)) {
            isLand = ((PadAdaptionPage) mContext).isPadFullScreen();
        }
        return isLand;
    }

    public void setAutoOrientation(boolean autoOrientation) {
        this.autoOrientation = autoOrientation;
        if (controllerBottom != null) {
            controllerBottom.setAutoOrientation(autoOrientation);
        }
    }

    void pause() {
        // The timeout is chosen before toggling: if playing, the controller stays two minutes as
        // playback is about to pause; otherwise the normal timeout applies as it resumes.
        if (mPlayer.isPlaying()) {
            show(DEFAULT_LONG_TIME_SHOW);
        } else {
            show();
        }
        doPauseResume();
    }

    public boolean isShow() {
        return mShowing;
    }

    public void setPlayNextVisable(boolean playNextVisable) {
        this.playNextVisable = playNextVisable;
        if (controllerBottom != null) {
            controllerBottom.setPlayNextVisable(playNextVisable);
        }
    }

    public void setPlayNextDisable(boolean playNextDisable) {
        this.playNextDisable = playNextDisable;
        if (controllerBottom != null) {
            controllerBottom.setPlayNextDisable(playNextDisable);
        }
    }

    public boolean isPlayNextDisable() {
        return playNextDisable;
    }

    /**
     * 是否显示下一个视频按钮
     */
    public boolean isPlayNextVisable() {
        return playNextVisable;
    }

    /**
     * True during a seek bar drag or a horizontal seek gesture; stops the progress loop and keeps
     * uiPlaying from moving the bottom bar.
     */
    private boolean mDragging;
    /**
     * Handles drags on the bottom bar's seek bar, reached through the public onStartTrackingTouch,
     * onProgressChanged and onStopTrackingTouch wrappers below.
     */
    private SeekBar.OnSeekBarChangeListener mSeekListener = new SeekBar.OnSeekBarChangeListener() {
        private boolean wasStopped = false;

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            mDragging = true;
            // An hour-long timeout keeps the controller up during the drag, and the progress loop
            // is stopped so it cannot move the thumb.
            show(3600000);
            mHandler.removeMessages(MSG_SHOW_PROGRESS);
            wasStopped = !mPlayer.isPlaying();
            // Instant seeking mutes the music stream and starts a paused player so frames update
            // while dragging; both are restored on release.
            if (mInstantSeeking) {
                mAM.setStreamMute(AudioManager.STREAM_MUSIC, true);
                if (wasStopped) {
                    mPlayer.start();
                }
            }
        }

        @Override
        public void onProgressChanged(SeekBar bar, int progress, boolean fromuser) {
            if (!fromuser) {
                // We're not interested in programmatically generated changes to
                // the progress bar's position.
                return;
            }
            long duration = mDuration;
            // Progress maps onto the duration, e.g. progress 250 of a 600000 ms video gives 150000
            // ms; the preview is drawn even when no seek happens yet.
            long newposition = (duration * progress) / DEFAULT_SEEKBAR_VALUE;
            if (mInstantSeeking) {
                mPlayer.seekTo(newposition);
            }
            mCurrentPosition = newposition;
            seekControlByPosition();
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            if (!mInstantSeeking) {
                int progress = seekBar.getProgress();
                int newposition;
                // Without instant seeking the seek happens on release: the end of the bar maps to
                // 1000 ms before the end, other values use whole milliseconds per step, e.g.
                // duration 600500 gives 600 per step, so progress 250 seeks to 150000.
                if (progress == DEFAULT_SEEKBAR_VALUE) {
                    newposition = (int) (mDuration - DEFAULT_SEEKBAR_VALUE);
                } else {
                    newposition = (int) (((mDuration / DEFAULT_SEEKBAR_VALUE) * progress));
                }

                mPlayer.seekTo(newposition);
            } else {
                if (wasStopped) {
                    mPlayer.pause();
                }
            }
            // Reuses the gesture-end handling to remove the seek preview and schedule the panel
            // hide; then the fade-out timer restarts, sound is unmuted and the progress loop
            // resumes after one second.
            mTouchListener.onGestureEnd();
            show(DEFAULT_TIME_OUT);
            mHandler.removeMessages(MSG_SHOW_PROGRESS);
            mAM.setStreamMute(AudioManager.STREAM_MUSIC, false);
            mDragging = false;
            mHandler.sendEmptyMessageDelayed(MSG_SHOW_PROGRESS, 1000);

            SensorsDataAutoTrackHelper.trackViewOnClick(seekBar);

        }

    };

    public void onStartTrackingTouch(SeekBar seekBar) {
        mSeekListener.onStartTrackingTouch(seekBar);
    }

    public void onProgressChanged(SeekBar bar, int progress, boolean fromuser) {
        mSeekListener.onProgressChanged(bar, progress, fromuser);
    }

    public void onStopTrackingTouch(SeekBar seekBar) {
        // The public wrapper also starts playback after the drag, whether or not the video was
        // playing before.
        mSeekListener.onStopTrackingTouch(seekBar);
        mPlayer.start();
    }

    private OnClickListener onShareClick = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // Hides the controller, notifies the player, then opens the share UI.
            hide();
            mPlayer.onShare();
            clickShare();

            SensorsDataAutoTrackHelper.trackViewOnClick(v);

        }
    };

    public void setShareVisible(boolean visible) {
        if (visible) {
            imgBtnVideoShare.setVisibility(View.VISIBLE);
        } else {
            imgBtnVideoShare.setVisibility(View.GONE);
        }
    }

    public OnClickListener getOnShareClick() {
        return onShareClick;
    }

    ShareEntity shareEntity;

    public void setShareEntity(ShareEntity shareEntity) {
        this.shareEntity = shareEntity;
    }

    NewCtSharePopWindowView sharePopWindowView;

    protected void clickShare() {
        // If checkConfiguration reports true, sharing goes to the handleClickShare hook; otherwise
        // a share popup view is created once, with the entity set at that moment, attached to
        // parentView and shown.
        if (XesScreenUtils.checkConfiguration(getContext())) {
            handleClickShare();
        } else {
            if (sharePopWindowView == null) {
                sharePopWindowView = new NewCtSharePopWindowView(mContext, shareEntity, new NewCtSharePopWindowView.ShareClickListener() {

                    @Override
                    public void click(ShareEntity shareEntity, View view, int clickCurrentTime) {
                        logger.i("解决View点击问题");
                        // Closes the popup before forwarding the chosen entity and click time to
                        // the two-argument hook.
                        sharePopWindowView.hide();
                        handleClickShare(shareEntity, clickCurrentTime);

                    }
                });
                addShareWindow();

            } else {
                // An existing popup view is re-attached only when it is detached or sits in a
                // parent other than parentView.
                ViewGroup viewGroup = (ViewGroup) sharePopWindowView.getmView().getParent();
                if (viewGroup != null) {
                    if (viewGroup != parentView) {
                        viewGroup.removeView(sharePopWindowView.getmView());
                        addShareWindow();
                    }
                } else {
                    addShareWindow();
                }
            }
            sharePopWindowView.show();
        }
    }

    private void addShareWindow() {
        // Adds the share view full size over the video view.
        parentView.addView(sharePopWindowView.getmView(), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Hook for subclasses, used when checkConfiguration reports true; empty here.
     */
    protected void handleClickShare() {

    }

    public int getmAnchorLocation() {
        return mAnchorLocation;
    }

    public void setmAnchorLocation(int mAnchorLocation) {
        this.mAnchorLocation = mAnchorLocation;
    }

    /**
     * Hook for subclasses receiving the choice from the share popup; empty here.
     */
    protected void handleClickShare(ShareEntity shareEntity, int clickCurrentTime) {

    }

    public void setDrawHeight(boolean isDrawHeight) {
        // isDrawHeight is read only in initResources, which the constructors run, so a later
        // change takes effect only if initResources runs again.
        this.isDrawHeight = isDrawHeight;
    }

    /**
     * Hook for subclasses; empty here.
     */
    public void playNewVideo() {

    }

    /**
     * Values of lockStatus; checkLock compares only against VIDEO_LOCK, so any other value counts
     * as unlocked.
     */
    public static final int VIDEO_LOCK = 1;
    public static final int VIDEO_UNLOCK = 0;
}
