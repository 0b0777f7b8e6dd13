/*
 * Shows a video player's on-screen controls as a PopupWindow overlay and turns touches and keys
 * into playback, volume, brightness and seek actions on the injected player control. The popup
 * holds a top info panel, an optional message strip and a bottom control bar. CommonGestures calls
 * back into mTouchListener, which records brightness, volume and position when a gesture begins
 * and applies changes relative to those values. The public seek-bar methods delegate to
 * mSeekListener. A private Handler holds the controller weakly and drives the auto-hide timeout, a
 * progress refresh aligned to whole intervals, and delayed hiding of the system UI and of the
 * short-lived overlays. setAnchorView shows the popup, and release dismisses it without turning
 * that dismissal into a back press.
 */
package com.evrirex.parentsmeeting.module.videoplayer.media;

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
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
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
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.common.pad.PadAdaptionPage;
import com.evrirex.common.pad.WindowAdaptionUtil;
import com.evrirex.lib.frameutils.screen.XesScreenUtils;
import com.evrirex.lib.frameutils.time.XesTimerUtils;
import com.evrirex.lib.log.Loger;
import com.evrirex.parentsmeeting.module.player.R;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;

/**
 * The controller is the popup window's content view, so its own onTouchEvent and dispatchKeyEvent
 * receive the input delivered to the popup.
 */
public class MediaController extends FrameLayout {

    String TAG = "MediaController";
    /**
     * Every action goes through this player facade; the constructor sets it and it is also handed
     * to the bottom bar.
     */
    protected BackMediaPlayerControl mPlayer;

    /**
     * The constructors cast the context to Activity, so only an Activity may be passed; its window
     * supplies the brightness and button-backlight attributes changed here.
     */
    private Activity mContext;

    private PopupWindow mWindow;

    private View mMediaController;

    protected TextView mFileName;

    protected ViewGroup mControlsLayout;

    protected ControllerBottomInter controllerBottom;

    private Animation mAnimSlideOutBottom;

    private Animation mAnimSlideInBottom;

    private Animation mAnimSlideOutTop;

    private Animation mAnimSlideInTop;

    private AudioManager mAM;

    private CommonGestures mGestures;

    private TextView mOperationInfo;

    private TextView mTvSeekCurrentTime;

    private TextView mTvSeekIncrement;

    private View mOperationVolLum;

    private View mOperationSeekQuick;

    private ImageView mVolLumBg;

    private ImageView mVolLumNum;

    private ImageView mBack;

    /**
     * Working seek target, updated by seek gestures and the seek bar, clamped to [0, mDuration] by
     * seekControlByPosition and sent to the player by onSeekTo.
     */
    protected long mCurrentPosition;

    protected long mDuration;

    private int mMaxVolume;

    /**
     * Stream volume recorded at gesture start or on a volume key; slide deltas are added to this
     * base, not to the live level.
     */
    private int mVolume = 0;

    /**
     * Window brightness recorded at gesture start; left slides add their percent to this base.
     */
    private float mBrightness = 0.01f;

    /**
     * True while a seek gesture or seek-bar drag is active; the handler then stops rescheduling
     * MSG_SHOW_PROGRESS, so refreshes don't move the bar under the finger.
     */
    private boolean mDragging;

    /**
     * Position when the gesture began; seekControlByPosition shows the signed distance from it.
     */
    private long mSeekBeginPosition = 0;

    private boolean mShowing;

    /**
     * Handler message codes; most senders remove a pending copy first, so each timer restarts
     * instead of stacking.
     */
    protected static final int MSG_FADE_OUT = 1;

    private static final int MSG_SHOW_PROGRESS = 2;

    private static final int MSG_HIDE_SYSTEM_UI = 3;

    private static final int MSG_TIME_TICK = 4;

    private static final int MSG_HIDE_OPERATION_INFO = 5;

    private static final int MSG_HIDE_OPERATION_VOLLUM = 6;

    /**
     * Auto-hide delay used by show() and after a seek-bar drag.
     */
    private static final int DEFAULT_TIME_OUT = 3000;

    /**
     * Two minutes (120000), used by showLong and when pause() is about to pause.
     */
    private static final int DEFAULT_LONG_TIME_SHOW = 1000 * 60 * 2;

    /**
     * Progress refresh period; the handler also aligns each refresh to a multiple of it.
     */
    private static final int TIME_TICK_INTERVAL = 1000;

    /**
     * When true, seek-bar moves seek at once with the stream muted; while false the only seek is
     * made in onStopTrackingTouch.
     */
    private boolean mInstantSeeking = false;

    protected TextView mTvMessage;

    protected View mSystemInfoLayout;

    private View mMessageLayout;

    /**
     * Message strip state: showMessage sets both fields and hide clears the flag, so a message
     * lasts for one visible period.
     */
    private boolean mIsShowMessage = false;

    private SpannableStringBuilder mBuilderMessage;

    /**
     * Last mode passed to toggleVideoMode; the pinch mode switch always sets it to 4.
     */
    private int mVideoMode;

    protected Handler mHandler;

    private View mAnchor;

    /**
     * In portrait, true makes the popup match the parent height instead of the video height; only
     * initResources reads it.
     */
    private boolean isDrawHeight = false;

    /**
     * Reported to CommonGestures through the listener's canSeek().
     */
    private boolean canSeek = true;

    private static long clickCurrentTime;

    public ImageButton imgBtnVideoShare;

    /**
     * Vertical gravity that setAnchorView combines with LEFT; set it before the popup is shown.
     */
    private int mAnchorLocation = Gravity.TOP;

    /**
     * Callbacks from CommonGestures; onGestureBegin must run first so the relative slides and the
     * seek delta have base values.
     */
    private CommonGestures.GestureTouchListener mTouchListener = new CommonGestures.GestureTouchListener() {

        /**
         * 手势开始事件
         */
        @Override
        public void onGestureBegin() {
            mBrightness = mContext.getWindow().getAttributes().screenBrightness;
            mVolume = mAM.getStreamVolume(AudioManager.STREAM_MUSIC);
            mCurrentPosition = mPlayer.getCurrentPosition();
            mDuration = mPlayer.getDuration();
            mSeekBeginPosition = mPlayer.getCurrentPosition();
            // screenBrightness is negative when the window follows the system level, so any value
            // of zero or less becomes 0.5, e.g. -1 starts the slide at half brightness.
            if (mBrightness <= 0.00f) {
                mBrightness = 0.5f;
            }
            // Values between 0 and 0.01 are raised to the same 0.01 floor that setBrightness
            // enforces.
            if (mBrightness < 0.01f) {
                mBrightness = 0.01f;
            }
            if (mVolume < 0) {
                mVolume = 0;
            }
        }

        /**
         * 手势结束事件
         */
        @Override
        public void onGestureEnd() {
            // Hides both gesture overlays and ends dragging, so the progress loop, which stopped
            // rescheduling during the drag, can restart.
            mOperationVolLum.setVisibility(GONE);
            mOperationSeekQuick.setVisibility(GONE);
            mDragging = false;
            // Progress restarts only while the controls are showing; removing the message first
            // leaves a single pending tick.
            if (mShowing) {
                mHandler.removeMessages(MSG_SHOW_PROGRESS);
                mHandler.sendEmptyMessage(MSG_SHOW_PROGRESS);
            }
        }

        /**
         * 左侧上下滑动
         *
         * @param percent
         */
        @Override
        public void onLeftSlide(float percent) {
            // percent is a delta on the starting brightness, e.g. 0.5 + 0.2 gives 0.7; the
            // indicator then reads the clamped value back from the window.
            setBrightness(mBrightness + percent);
            setBrightnessScale(mContext.getWindow().getAttributes().screenBrightness);
        }

        /**
         * 右侧上下滑动
         *
         * @param percent
         */
        @Override
        public void onRightSlide(float percent) {
            // The slide fraction is scaled to volume steps: with a maximum of 15 and a base of 5,
            // a slide of 0.2 gives 5 + 3 = 8; the cast truncates toward zero and setVolume clamps
            // the result.
            int volume = (int) (percent * mMaxVolume) + mVolume;
            setVolume(volume);
        }

        /**
         * 单击事件
         */
        @Override
        public void onSingleTap() {
            if (mShowing) {
                hide();
            } else {
                show();
            }
            // Once the player reports 100% buffered, a tap also removes its loading view.
            if (mPlayer.getBufferPercentage() >= 100) {
                mPlayer.removeLoadingView();
            }
        }

        /**
         * 双击事件
         */
        @Override
        public void onDoubleTap() {
            doPauseResume();
        }

        /**
         * 缩放大小
         *
         * @param scaleFactor 系数
         * @param modeChange  0 切换视频模式，1 按系数缩放
         */
        @Override
        public void onScale(float scaleFactor, int modeChange) {
            // Mode 1 applies the factor and shows the returned scale for 500, e.g. 1.25 shows as
            // 125%; mode 0 switches the video mode instead.
            if (modeChange == 1) {
                float scale = mPlayer.scale(scaleFactor);
                setOperationInfo(((int) (scale * 100)) + "%", 500);
            } else if (modeChange == 0) {
                mVideoMode = 4;
                mPlayer.toggleVideoMode(mVideoMode);
            }
        }

        /**
         * 快进快退
         */
        @Override
        public void onSeekControl(float percent) {
            if (mPlayer.isPlayInitialized()) {
                mDragging = true;
                // A swipe with percent 1 moves a fifth of the duration, e.g. a duration of 100000
                // gives +20000.
                float seekIncrement = ((float) mDuration) * percent / 5;
                int seekSymbol = seekIncrement < 0 ? -1 : (seekIncrement == 0) ? 0 : 1;
                // The increment is added to the live player position on every callback, not to the
                // position at gesture start.
                mCurrentPosition = mPlayer.getCurrentPosition();
                mCurrentPosition += seekIncrement;
                // setProgress clamps only its local copy; mCurrentPosition itself is clamped by
                // seekControlByPosition before onSeekTo uses it.
                setProgress(mDuration, mCurrentPosition);
                seekControlByPosition();
            }
        }

        /**
         * seek到指定位置
         */
        @Override
        public void onSeekTo() {
            // Seeks to the target computed by the last onSeekControl call.
            mPlayer.seekTo(mCurrentPosition);
        }

        @Override
        public boolean canSeek() {
            return canSeek;
        }

        @Override
        public void onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        }

    };

    /**
     * 返回按键
     */
    private OnClickListener mBackClickListener = new OnClickListener() {

        // Stops the player and reports the click to the analytics helper.
        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            mPlayer.stop();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    };

    /***
     * 弹窗关闭时是否触发返回
     **/
    boolean isBackDismiss = true;

    /**
     * Order matters: the popup must exist before initResources sets its content and size, and
     * initResources creates controllerBottom, which updatePausePlay needs.
     */
    public MediaController(Context context, BackMediaPlayerControl playerControl) {
        super(context);
        mContext = (Activity) context;
        mPlayer = playerControl;
        initFloatingWindow();
        initResources();
        updatePausePlay();
    }

    /**
     * Same as the other constructor, but sets isDrawHeight first so that a portrait popup can fill
     * the parent height.
     */
    public MediaController(Context context, BackMediaPlayerControl playerControl, boolean isHeight) {
        super(context);
        isDrawHeight = isHeight;
        mContext = (Activity) context;
        mPlayer = playerControl;
        initFloatingWindow();
        initResources();
        updatePausePlay();
    }

    private void initFloatingWindow() {
        mWindow = new PopupWindow(mContext);
        mWindow.setBackgroundDrawable(null);
        mWindow.setOutsideTouchable(false);
        // While isBackDismiss is true, any dismissal of the popup is forwarded as a back press to
        // VideoActivity; release clears the flag first so its own dismiss is not.
        mWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                if (isBackDismiss) {
                    if (mContext instanceof com.evrirex.parentsmeeting.module.videoplayer.media.VideoActivity) {
                        ((com.evrirex.parentsmeeting.module.videoplayer.media.VideoActivity) mContext).onBackPressed();
                    }
                }
            }
        });
        // Makes the popup ignore touches the platform classifies as cheek presses.
        mWindow.setIgnoreCheekPress();
    }

    @SuppressLint("NewApi")
    protected void initResources() {
        // Created first, because the listeners and later steps post messages to it.
        mHandler = new MHandler(this);

        mAM = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        // The maximum step count converts slide fractions and volume levels into bar percentages.
        mMaxVolume = mAM.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        mGestures = new CommonGestures(mContext);
        mGestures.setTouchListener(mTouchListener, true);

        mAnimSlideOutBottom = AnimationUtils.loadAnimation(mContext, R.anim.anim_mediactrl_slide_out_bottom);
        mAnimSlideOutTop = AnimationUtils.loadAnimation(mContext, R.anim.anim_mediactrl_slide_out_top);
        mAnimSlideInBottom = AnimationUtils.loadAnimation(mContext, R.anim.anim_mediactrl_slide_in_bottom);
        mAnimSlideInTop = AnimationUtils.loadAnimation(mContext, R.anim.anim_mediactrl_slide_in_top);
        // Starts in full-screen mode; the portrait branch below shows the system UI again.
        showSystemUi(false);

        // 动画执行完毕，将mMediaController隐藏并隐藏系统UI
        mAnimSlideOutBottom.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            // When the player is initialized, the end of this slide-out finishes a hide: it hides
            // the root, turns off the button backlight and requests hiding of the system UI.
            @Override
            public void onAnimationEnd(Animation animation) {
                mMediaController.setVisibility(View.GONE);
                showButtons(false);
                mHandler.removeMessages(MSG_HIDE_SYSTEM_UI);
                mHandler.sendEmptyMessage(MSG_HIDE_SYSTEM_UI);
            }
        });

        // Clears earlier children so a repeated initResources does not stack layouts.
        removeAllViews();
        inflateLayout();

        // The controller becomes the popup's content; the popup's size below depends on the
        // player's orientation.
        mWindow.setContentView(this);
        mWindow.setWidth(LayoutParams.MATCH_PARENT);
        // Landscape gets a focusable, full-screen popup so key events reach dispatchKeyEvent;
        // portrait leaves focus at the PopupWindow default and sizes the height from isDrawHeight.
        if (mPlayer.isLandSpace()) {
            mWindow.setFocusable(true);
            mWindow.setHeight(LayoutParams.MATCH_PARENT);
        } else {
            showSystemUi(true);
            if (isDrawHeight) {
                mWindow.setHeight(LayoutParams.MATCH_PARENT);
            } else {
                mWindow.setHeight(mPlayer.getVideoHeight());
            }
        }

        // The views must be bound before setHaveBottom adds the bar into mControlsLayout.
        findViewItems();

        setHaveBottom(true);

        setFocusableInTouchMode(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            setOnSystemUiVisibilityChangeListener(new OnSystemUiVisibilityChangeListener() {

                @Override
                public void onSystemUiVisibilityChange(int visibility) {
                    // Whenever the navigation bar becomes visible, hiding is scheduled 3000 later;
                    // the handler hides the system UI only if the controls are not showing.
                    if ((visibility & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0) {
                        mHandler.sendEmptyMessageDelayed(MSG_HIDE_SYSTEM_UI, 3000);
                    }
                }
            });
        }
    }

    /**
     * 初始化布局
     */
    protected View inflateLayout() {
        View rootView;
        // On pads that support adaption, the page's full-screen state replaces the device
        // orientation, so the context must then implement PadAdaptionPage or the cast throws.
        boolean isLand = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        if (WindowAdaptionUtil.getPadAdapterRules().isSupportPad(mContext)) {
            isLand = ((PadAdaptionPage) mContext).isPadFullScreen();
        }
        int layoutId = isLand ? R.layout.pop_mediacontroller_land : R.layout.pop_mediacontroller;
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated straight into this view, so the returned root is the controller itself.
        rootView = inflater.inflate(layoutId, this);
        return rootView;
    }

    /**
     * 初始化布局中的控件
     */
    protected void findViewItems() {
        mMediaController = findViewById(R.id.rl_video_mediacontroller);
        mSystemInfoLayout = findViewById(R.id.rl_video_mediacontroller_info_panel);
        mFileName = (TextView) findViewById(R.id.tv_video_mediacontroller_filename);

        mControlsLayout = (ViewGroup) findViewById(R.id.ll_video_mediacontroller_controls);
        mMessageLayout = findViewById(R.id.ll_video_mediacontroller_message);
        mTvMessage = (TextView) findViewById(R.id.tv_video_mediacontroller_message);

        mOperationInfo = (TextView) findViewById(R.id.tv_video_mediacontroller_operation_info);
        mOperationVolLum = findViewById(R.id.icde_video_mediacontroller_operation_volume_brightness);
        mVolLumBg = (ImageView) findViewById(R.id.iv_video_mediacontroller_operation_volume_brightness_bg);
        mVolLumNum = (ImageView) findViewById(R.id.iv_video_mediacontroller_operation_volume_brightness_percent);
        imgBtnVideoShare = (ImageButton) findViewById(R.id.imgbtn_course_video_share);
        mOperationSeekQuick = findViewById(R.id.icde_video_mediacontroller_operation_seek_quick);
        mTvSeekIncrement = (TextView) findViewById(R.id.tv_video_mediacontroller_operation_seek_quick_increment);
        mTvSeekCurrentTime = (TextView) findViewById(R.id.tv_video_mediacontroller_operation_seek_quick_current_time);

        mBack = (ImageView) findViewById(R.id.iv_video_mediacontroller_back);
        mBack.setOnClickListener(mBackClickListener);
        // Widens the back icon's touch area within the info panel using the given fractional
        // rectangle.
        FractionalTouchDelegate.setupDelegate(mSystemInfoLayout, mBack, new RectF(1.0f, 1.0f, 1.2f, 1.2f));
    }

    /**
     * Each true call adds a new bar view to mControlsLayout; false removes the bars and installs a
     * no-op implementation, so calls on controllerBottom stay valid.
     */
    public void setHaveBottom(boolean haveBottom) {
        if (haveBottom) {
            controllerBottom = new MediaControllerBottom(mContext, this, mPlayer);
            LayoutParams bottomlayoutParams = new LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            mControlsLayout.addView((View) controllerBottom, bottomlayoutParams);
        } else {
            mControlsLayout.removeAllViews();
            controllerBottom = new EmptyControllerBottomInter();
        }

    }

    public View getTitleRightBtn() {
        return imgBtnVideoShare;
    }

    /**
     * Read by the gesture detector through mTouchListener.canSeek().
     */
    public void setCanSeek(boolean canSeek) {
        this.canSeek = canSeek;
    }

    /**
     * The popup is shown only once this is called; any exception while showing is swallowed and
     * leaves it hidden.
     */
    public void setAnchorView(View view) {
        mAnchor = view;
        setWindowLayoutType();
        try {
            mWindow.showAtLocation(mAnchor, Gravity.LEFT | mAnchorLocation, 0, 0);
        } catch (Exception e) {

        }
    }

    /**
     * Acts only on pads whose page is in full-screen mode, widening the popup content's layout
     * params to the screen width.
     */
    public void setPadPopViewFullIfLandscape() {
        if (!WindowAdaptionUtil.getPadAdapterRules().isSupportPad(mContext) ||
                null == mWindow || !(mContext instanceof PadAdaptionPage)) {
            return;
        }

        try {
            PadAdaptionPage activity = (PadAdaptionPage) mContext;
            if (activity.isPadFullScreen()) {
                View mPopupContainerView = mWindow.getContentView();
                ViewGroup.LayoutParams layoutParams
                        = mPopupContainerView.getLayoutParams();
                // Before the popup has been laid out the layout params may be missing; the
                // resulting exception is caught and printed.
                layoutParams.width = XesScreenUtils.getScreenWidth();
                mPopupContainerView.setLayoutParams(layoutParams);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Calls PopupWindow.setWindowLayoutType by reflection so the popup becomes an attached dialog
     * window, after rewriting the anchor's system UI flags; failures are ignored.
     */
    @TargetApi(11)
    public void setWindowLayoutType() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            try {
                int currVis = 0;
                currVis = mAnchor.getSystemUiVisibility();
                mAnchor.setSystemUiVisibility(currVis & View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
                PopupWindow.class.getMethod("setWindowLayoutType", int.class).invoke(mWindow,
                        WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG);
            } catch (Exception e) {
            }
        }
    }

    /**
     * The null check and clearing mWindow make a second call do nothing; isBackDismiss is cleared
     * first so this dismissal is not turned into a back press.
     */
    public void release() {
        if (mWindow != null) {
            isBackDismiss = false;
            try {
                mWindow.dismiss();
            } catch (Exception e) {
            }
            mWindow = null;
        }
    }

    /**
     * 显示提示信息
     *
     * @param s
     * @param timeout
     */
    private void setOperationInfo(String s, long timeout) {
        mOperationInfo.setText(s);
        mOperationInfo.setVisibility(View.VISIBLE);
        mHandler.removeMessages(MSG_HIDE_OPERATION_INFO);
        mHandler.sendEmptyMessageDelayed(MSG_HIDE_OPERATION_INFO, timeout);
    }

    /**
     * 显示亮度Bar
     *
     * @param percent
     */
    private void setBrightnessScale(float percent) {
        setGraphicOperationProgress(R.drawable.ic_video_brightness_bg, percent);
    }


    private void setVolumeScale(float percent) {
        setGraphicOperationProgress(R.drawable.ic_video_volumn_bg, percent);
    }

    /**
     * The fill width is a fraction of the full bar's layout width, e.g. a full width of 200 at 0.4
     * gives 80; this needs a fixed pixel width there, not a match or wrap constant.
     */
    private void setGraphicOperationProgress(int id, float percent) {
        mVolLumBg.setImageResource(id);
        mOperationInfo.setVisibility(View.GONE);
        mOperationVolLum.setVisibility(View.VISIBLE);
        ViewGroup.LayoutParams lp = mVolLumNum.getLayoutParams();
        int fullWidth = findViewById(R.id.iv_video_mediacontroller_operation_volume_brightness_full).getLayoutParams().width;
        lp.width = (int) (fullWidth * percent);
        mVolLumNum.setLayoutParams(lp);
    }

    /**
     * 设置快进快退界面显示信息
     *
     * @param increm
     * @param current
     */
    private void setSeekQuickOperationProgress(String increm, String current) {
        mOperationInfo.setVisibility(View.GONE);
        mOperationSeekQuick.setVisibility(View.VISIBLE);
        mTvSeekIncrement.setText(increm);
        mTvSeekCurrentTime.setText(current);
    }

    public void setFileName(String name) {
        mFileName.setText(name);
    }

    public void show() {
        show(DEFAULT_TIME_OUT);
    }

    public void showLong() {
        show(DEFAULT_LONG_TIME_SHOW);
    }

    /**
     * 显示mediaController，并根据情况显示动画以及msg
     *
     * @param timeout
     */
    public void show(int timeout) {
        if (timeout != 0) {
            mHandler.removeMessages(MSG_FADE_OUT);
            mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_FADE_OUT), timeout);
        }
        // The first show slides the panels in and starts the progress loop; when already showing,
        // only the message strip is refreshed.
        if (!mShowing) {
            showButtons(true);
            mHandler.removeMessages(MSG_HIDE_SYSTEM_UI);
            controllerBottom.onShow();

            // The info panel appears only once playback is initialized, and its slide-out later
            // finishes the hide.
            if (mPlayer.isPlayInitialized()) {
                mSystemInfoLayout.setVisibility(View.VISIBLE);
                mSystemInfoLayout.startAnimation(mAnimSlideInBottom);
            } else {
                mSystemInfoLayout.setVisibility(View.GONE);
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
    }

    /**
     * 显示自定义Message
     *
     * @param messge
     */
    public void showMessage(SpannableStringBuilder messge) {
        mIsShowMessage = true;
        mBuilderMessage = messge;
        show(DEFAULT_TIME_OUT);
    }

    /**
     * 隐藏mediaController
     */
    public void hide() {
        // When the player is initialized, hiding the root waits for the slide-out animation to
        // end; otherwise it happens at once.
        if (mShowing) {
            try {
                mHandler.removeMessages(MSG_TIME_TICK);
                mHandler.removeMessages(MSG_SHOW_PROGRESS);
                controllerBottom.onHide();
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
            } catch (IllegalArgumentException ex) {
            }
            // The state is reset even if an IllegalArgumentException was caught, so the next tap
            // shows the controls again.
            mShowing = false;
            mIsShowMessage = false;
        }
    }

    /**
     * 设置Progress
     */
    private long setProgress() {
        final long position = mCurrentPosition = mPlayer.getCurrentPosition();
        final long duration = mDuration = mPlayer.getDuration();
        return setProgress(duration, position);
    }

    /**
     * @param position 设置Progress
     */
    private long setProgress(long duration, long position) {

        // Negative positions show as 0, and within 800 of the end the bar snaps to the end, e.g. a
        // duration of 60000 and a position of 59300 display 60000.
        if (position < 0) {
            position = 0;
        }
        if (position + 800 > duration) {
            position = duration;
        }
        final int percent = mPlayer.getBufferPercentage();
        mDuration = duration;
        controllerBottom.setProgress(mDuration, position);
        return position;

    }

    /**
     * Clamps the target, then formats its signed distance from the start position, e.g. a start of
     * 30000 and a target of 20000 gives "-" plus the time for 10000.
     */
    private void seekControlByPosition() {
        if (mCurrentPosition < 0) {
            mCurrentPosition = 0;
        }
        if (mCurrentPosition > mDuration) {
            mCurrentPosition = mDuration;
        }
        String seekIncrement = null;
        float real = mCurrentPosition - mSeekBeginPosition;
        if (real >= 0) {
            seekIncrement = "+" + XesTimerUtils.generateTime((long) Math.abs(real));
        } else {
            seekIncrement = "-" + XesTimerUtils.generateTime((long) Math.abs(real));
        }
        setSeekQuickOperationProgress(seekIncrement,
                XesTimerUtils.generateTime(mCurrentPosition) + "/" + XesTimerUtils.generateTime(mDuration));
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every touch pushes hiding of the system UI 3000 further out.
        mHandler.removeMessages(MSG_HIDE_SYSTEM_UI);
        mHandler.sendEmptyMessageDelayed(MSG_HIDE_SYSTEM_UI, 3000);

        // Gestures see the event first, and the default handling runs only if they don't consume
        // it.
        return mGestures.onTouchEvent(event) || super.onTouchEvent(event);
    }

    @Override
    public boolean onTrackballEvent(MotionEvent event) {
        // The trackball shows the controls for 3000 but leaves the event unconsumed.
        show(3000);
        return false;
    }

    @SuppressWarnings("deprecation")
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Clamps to [0, mMaxVolume]; flags 0 keeps the system volume panel hidden, since the
     * controller draws its own bar.
     */
    private void setVolume(int volume) {
        if (volume > mMaxVolume) {
            volume = mMaxVolume;
        } else if (volume < 0) {
            volume = 0;
        }
        mAM.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
        setVolumeScale(volume / (float) mMaxVolume);
    }

    /**
     * Clamps the window brightness to [0.01, 1.0] and applies it to the activity window at once.
     */
    private void setBrightness(float percent) {
        WindowManager.LayoutParams lp = mContext.getWindow().getAttributes();
        lp.screenBrightness = percent;
        if (lp.screenBrightness > 1.0f) {
            lp.screenBrightness = 1.0f;
        } else if (lp.screenBrightness < 0.01f) {
            lp.screenBrightness = 0.01f;
        }
        mContext.getWindow().setAttributes(lp);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        // Volume keys are always consumed; the base is re-read on every event, so steps follow
        // changes made elsewhere, and the bar hides 500 after the last key event.
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            mVolume = mAM.getStreamVolume(AudioManager.STREAM_MUSIC);
            if (event.getAction() != KeyEvent.ACTION_DOWN) {
                // Only the key down steps the level; the key up is consumed without a step.
            } else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
                setVolume(mVolume + 1);
            } else {
                setVolume(mVolume - 1);
            }
            mHandler.removeMessages(MSG_HIDE_OPERATION_VOLLUM);
            mHandler.sendEmptyMessageDelayed(MSG_HIDE_OPERATION_VOLLUM, 500);
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_MUTE) {// 静音键
            // The mute key passes through to normal dispatch without showing the controls.
            return super.dispatchKeyEvent(event);
        }

        // Only the first down event of a press toggles playback, so holding the key toggles it
        // once.
        final boolean uniqueDown = event.getRepeatCount() == 0
                && event.getAction() == KeyEvent.ACTION_DOWN;
        if (uniqueDown
                && (keyCode == KeyEvent.KEYCODE_HEADSETHOOK
                || keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE
                || keyCode == KeyEvent.KEYCODE_SPACE)) {
            doPauseResume();
            show(3000);
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_MEDIA_STOP) {
            if (mPlayer.isPlaying()) {
                mPlayer.pause();
                updatePausePlay();
            }
            return true;
        }
        // Back stops the player on both down and up events and is consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            mPlayer.stop();
            return true;
        }

        // Any other key shows the controls for 3000 before normal dispatch.
        show(3000);
        return super.dispatchKeyEvent(event);
    }

    /**
     * Setting one flag replaces the view's other requested flags; FULLSCREEN hides only the status
     * bar.
     */
    @TargetApi(11)
    public void showSystemUi(boolean visible) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            int flag = visible ? View.SYSTEM_UI_FLAG_VISIBLE : View.SYSTEM_UI_FLAG_FULLSCREEN;
            setSystemUiVisibility(flag);
            Loger.d(TAG, "showSystemUi:visible=" + visible);
        }
    }

    /**
     * 设置按键背光
     *
     * @param show
     */
    @SuppressLint("NewApi")
    private void showButtons(boolean show) {
        Window win = mContext.getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        try {
            Field buttonBrightness = winParams.getClass().getField("buttonBrightness");
            buttonBrightness.set(winParams, show ? -1.0f : 0.0f);
        } catch (Exception e) {
        }
        win.setAttributes(winParams);
    }

    /**
     * Holds the controller weakly, so pending delayed messages don't keep it alive; messages
     * arriving after it is collected are dropped.
     */
    private static class MHandler extends Handler {

        private WeakReference<MediaController> mc;

        public MHandler(MediaController controller) {
            mc = new WeakReference<MediaController>(controller);
        }

        @Override
        public void handleMessage(Message msg) {
            MediaController controller = mc.get();
            if (controller == null) {
                return;
            }
            long pos;
            switch (msg.what) {
                case MSG_FADE_OUT:
                    controller.hide();
                    break;
                case MSG_SHOW_PROGRESS:
                    pos = controller.setProgress();
                    if (!controller.mDragging && controller.mShowing) {
                        msg = obtainMessage(MSG_SHOW_PROGRESS);
                        // Reschedules to the next whole interval of the position, e.g. at position
                        // 12345 the delay is 1000 - 345 = 655; the loop stops while dragging or
                        // hidden.
                        sendMessageDelayed(msg, TIME_TICK_INTERVAL - pos % TIME_TICK_INTERVAL);
                        controller.updatePausePlay();
                    }
                    break;
                case MSG_HIDE_OPERATION_INFO:
                    controller.mOperationInfo.setVisibility(View.GONE);
                    break;
                case MSG_HIDE_OPERATION_VOLLUM:
                    controller.mOperationVolLum.setVisibility(View.GONE);
                    break;
                case MSG_HIDE_SYSTEM_UI:
                    // The system UI is hidden only while the controls are hidden.
                    if (!controller.mShowing) {
                        controller.showSystemUi(false);
                    }
                    break;
            }
        }
    }


    /**
     * Syncs the bottom bar's play/pause button with the player's current state.
     */
    private void updatePausePlay() {
        controllerBottom.updatePausePlay(mPlayer.isPlaying());
    }

    private void doPauseResume() {
        doPauseResume(!mPlayer.isPlaying());
    }

    /**
     * 播放状态切换
     */
    public void doPauseResume(boolean isPlay) {
        if (isPlay) {
            mPlayer.start();
        } else {
            mPlayer.pause();
        }
        updatePausePlay();
    }

    public void setAutoOrientation(boolean auto) {
        controllerBottom.setAutoOrientation(auto);
    }

    /**
     * Shows the controls for two minutes when about to pause and for 3000 when about to resume,
     * then toggles playback.
     */
    void pause() {
        if (mPlayer.isPlaying()) {
            show(DEFAULT_LONG_TIME_SHOW);
        } else {
            show();
        }
        doPauseResume();
    }

    /**
     * @return the mShowing
     */
    public boolean isShow() {
        return mShowing;
    }


    /**
     * Seek bar scale: at a duration of 80000, progress 250 of 1000 maps to 20000.
     */
    static final int DEFAULT_SEEKBAR_VALUE = 1000;

    public void setPlayNextVisable(boolean visable) {
        controllerBottom.setPlayNextVisable(visable);
    }

    public void setSetSpeedVisable(boolean visable) {
        controllerBottom.setSetSpeedVisable(visable);
    }


    /**
     * These three methods forward seek-bar events to mSeekListener, for whoever owns the bar.
     */
    public void onStartTrackingTouch(SeekBar bar) {
        mSeekListener.onStartTrackingTouch(bar);
    }

    public void onProgressChanged(SeekBar bar, int progress, boolean fromuser) {
        mSeekListener.onProgressChanged(bar, progress, fromuser);
    }

    public void onStopTrackingTouch(SeekBar bar) {
        mSeekListener.onStopTrackingTouch(bar);
    }

    /**
     * 播放进度切换监听
     */
    private SeekBar.OnSeekBarChangeListener mSeekListener = new SeekBar.OnSeekBarChangeListener() {

        // Records whether playback was paused at drag start; with instant seeking, playback is
        // started for the drag and paused again on release.
        private boolean wasStopped = false;

        @Override
        public void onStartTrackingTouch(SeekBar bar) {
            mDragging = true;
            // 拖动期间保持显示一小时
            show(3600000);
            // Stops the progress loop so refreshes don't move the thumb during the drag.
            mHandler.removeMessages(MSG_SHOW_PROGRESS);

            wasStopped = !mPlayer.isPlaying();
            if (mInstantSeeking) {
                mAM.setStreamMute(AudioManager.STREAM_MUSIC, true);
                if (wasStopped) {
                    mPlayer.start();
                }
            }
        }

        @Override
        public void onProgressChanged(SeekBar bar, int progress, boolean fromuser) {
            // Ignores changes that were not made by the user, such as the bar updates from
            // setProgress.
            if (!fromuser) {
                return;
            }
            // Converts bar progress to a position; multiplying before dividing keeps precision,
            // e.g. 80000 * 250 / 1000 = 20000.
            long newposition = (mDuration * progress) / DEFAULT_SEEKBAR_VALUE;
            CharSequence cs = XesTimerUtils.generateTime(newposition);
            if (mInstantSeeking) {
                mPlayer.seekTo(newposition);
            }
            mCurrentPosition = newposition;
            seekControlByPosition();
        }

        @Override
        @SensorsDataInstrumented
        public void onStopTrackingTouch(SeekBar bar) {
            // Without instant seeking this is the only real seek, taken from the final progress.
            if (!mInstantSeeking) {
                mPlayer.seekTo((mDuration * bar.getProgress()) / DEFAULT_SEEKBAR_VALUE);
            } else if (wasStopped) {
                mPlayer.pause();
            }
            // onGestureEnd hides the seek overlay; the immediate progress tick it may post is then
            // replaced by one a full interval later, so the first refresh follows the seek.
            mTouchListener.onGestureEnd();
            show(DEFAULT_TIME_OUT);
            mHandler.removeMessages(MSG_SHOW_PROGRESS);
            // Unmutes on every release, matching the mute applied when instant seeking starts.
            mAM.setStreamMute(AudioManager.STREAM_MUSIC, false);
            mDragging = false;
            mHandler.sendEmptyMessageDelayed(MSG_SHOW_PROGRESS, TIME_TICK_INTERVAL);
            SensorsDataAutoTrackHelper.trackViewOnClick(bar);
        }
    };

    /**
     * Toggles the title-bar share button between VISIBLE and GONE.
     */
    public void setShareVisible(boolean visable) {
        if (visable) {
            imgBtnVideoShare.setVisibility(View.VISIBLE);
        } else {
            imgBtnVideoShare.setVisibility(View.GONE);
        }
    }

    /**
     * Forwards a click to the player's share action and reports it to the analytics helper.
     */
    private OnClickListener onShareClick = new OnClickListener() {

        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            mPlayer.onShare();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    };

    public int getmAnchorLocation() {
        return mAnchorLocation;
    }

    /**
     * Read only in setAnchorView, so a change applies the next time the popup is shown.
     */
    public void setmAnchorLocation(int mAnchorLocation) {
        this.mAnchorLocation = mAnchorLocation;
    }

    /**
     * Read only in initResources, so it changes the popup height only when that runs again.
     */
    public void setDrawHeight(boolean drawHeight) {
        isDrawHeight = drawHeight;
    }
}
