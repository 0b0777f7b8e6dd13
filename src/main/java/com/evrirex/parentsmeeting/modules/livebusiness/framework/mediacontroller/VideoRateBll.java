/*
 * Switches a live stream between standard and smooth playback and shows the UI for it: a popup to
 * choose a mode, and an in-video tip that suggests smooth mode after a stall is reported.
 * changeMode updates the mode, the LiveGetInfo flag and the labels, then restarts the player
 * through replay(). A player listener, registered once, clears the in-progress flag
 * startChangeMode when opening succeeds, fails or closes, and shows a toast on success. Mode
 * changes are broadcast through OnModeChangeHandler, and the instance registers itself with
 * ProxUtil under its context so the static changeMode helpers can reach it.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.framework.mediacontroller;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.utils.NetWorkHelper;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.log.LiveRoomLog;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.BusinessLiveUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveVideoStateListener;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoConfig;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoLevel;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveMainHandler;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;
import com.evrirex.parentsmeeting.modules.livevideo.video.LiveVideoBll;
import com.evrirex.parentsmeeting.modules.livevideo.video.SampleLiveVPlayerListener;
import com.evrirex.parentsmeeting.modules.livevideo.videochat.business.VPlayerListenerReg;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.videorate.LiveNetCheckTip;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * desc:视频直播模式选择集合
 *
 */
public class VideoRateBll implements FluentAction {

    private Context mContext;

    private LiveGetInfo mGetInfo;
    private LiveViewAction mVideoAction;
    private LiveVideoBll mLiveVideoBll;
    private LiveVideoStateListener mLiveVideoAction;
    private ILiveControlBottom mLiveMediaControllerBottom;

    /**
     * Values held in currentMode and passed to listeners as oldMode/newMode; the UI code treats
     * any value other than SMOOTH_MODE as standard.
     */
    public final static int STANDARD_MODE = 1;
    public final static int SMOOTH_MODE = 2;

    /**
     * Starts in standard mode; changeMode compares against this to decide whether any switch work
     * is needed.
     */
    private int currentMode = STANDARD_MODE;

    /**
     * Set to null in onDestroy, which is why the listener methods and changeMode null-check it.
     */
    private OnModeChangeHandler onModeChangeHandler = new OnModeChangeHandler();

    private View mTipView;
    private View mChoiceView;

    /**
     * Control-bar label showing the current mode; its root view is also the anchor for the choice
     * popup, so showModeChoice shows nothing while it is unset.
     */
    private TextView mTvSwift;
    private PopupWindow mPopupWindowTip;
    /**
     * Fetched from ProxUtil on the first real switch and kept, so the player listener is added
     * only once; while it is null, a switch has nothing to wait for.
     */
    private VPlayerListenerReg vPlayerListenerReg;

    private LinearLayout llSwiftFlow;

    public void setSwiftTextView(TextView tvSwift) {
        mTvSwift = tvSwift;
    }

    private TextView tvStandard;
    private TextView tvSmooth;

    private LiveNetCheckTip mLiveNetCheckTip;

    /**
     * Pending auto-hide posted by hideTipsDelay; hideTips and onDestroy cancel it.
     */
    private Runnable mTipDelayDismissRunnable;

    /**
     * Optional label handed to listeners with the next changeMode call and cleared right after
     * that dispatch.
     */
    private String mTag;

    public VideoRateBll(Context context, LiveGetInfo liveGetInfo, LiveViewAction videoAction,
                        LiveVideoBll liveVideoBll, LiveVideoStateListener liveVideoAction, ILiveControlBottom mediaController) {
        mContext = context;
        mVideoAction = videoAction;
        mGetInfo = liveGetInfo;
        mLiveVideoBll = liveVideoBll;
        mLiveVideoAction = liveVideoAction;
        mLiveMediaControllerBottom = mediaController;
        // Registration keyed by context; the static changeMode overloads look this instance up
        // through it.
        ProxUtil.getProxUtil().put(context, VideoRateBll.class, this);
    }

    /**
     * Each option applies its mode and then dismisses the popup, so a click both switches and
     * closes.
     */
    private View initModeChoiceView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.live_business_vedio_rate_layout, null);
        tvStandard = (TextView) view.findViewById(R.id.tv_vedio_rate_standard);
        tvStandard.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                changeMode(STANDARD_MODE);
                hideModeChoice();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        tvSmooth = (TextView) view.findViewById(R.id.tv_vedio_rate_smooth);
        tvSmooth.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                changeMode(SMOOTH_MODE);
                hideModeChoice();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        return view;
    }

    /**
     * The tip's switch button hides the tip and applies smooth mode; its close button only hides
     * it; both log the action.
     */
    private View initTipsView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.live_business_vedio_rate_tip_layout, null);
        TextView tvSwiftTip = (TextView) view.findViewById(R.id.tv_swift_flow_tip_change);
        tvSwiftTip.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                hideTips();
                changeMode(SMOOTH_MODE);
                LiveRoomLog.applyModePopup(ProxUtil.getProxUtil().get(mContext, LiveAndBackDebug.class));
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        ImageView ivClose = (ImageView) view.findViewById(R.id.iv_swift_flow_tip_close);
        llSwiftFlow = (LinearLayout) view.findViewById(R.id.ll_swift_flow);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                hideTips();
                LiveRoomLog.closeModePopup(ProxUtil.getProxUtil().get(mContext, LiveAndBackDebug.class));
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        // Keeps the tip clear of the control bar: while the tip is visible, its inner layout sits
        // 62dp above the bottom when the bar shows and 16dp when it hides. This is registered
        // once, because initTipsView only runs on the first showTips.
        ILiveControlBottom mediaController = mLiveMediaControllerBottom;
        if (mediaController != null) {
            mediaController.setOnShowListener(new OnControlBottomListener() {
                @Override
                public void onShow(boolean isShow) {
                    // In the 1v6 pattern the margin is left unchanged.
                    if (mGetInfo != null && LiveVideoConfig.is1v6(mGetInfo.getPattern())) {
                        return;
                    }
                    if (mTipView != null && mTipView.getVisibility() == View.VISIBLE) {
                        if (isShow) {
                            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) llSwiftFlow.getLayoutParams();
                            int dp = XesDensityUtils.dp2px(62f);
                            layoutParams.bottomMargin = dp;
                            llSwiftFlow.setLayoutParams(layoutParams);
                        } else {
                            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) llSwiftFlow.getLayoutParams();
                            int dp = XesDensityUtils.dp2px(16f);
                            layoutParams.bottomMargin = dp;
                            llSwiftFlow.setLayoutParams(layoutParams);
                        }
                    }
                }
            });
        }


        return view;
    }

    public interface OnModeChangeListener {
        /**
         * 模式切换时回调
         *
         * @param oldMode 切换前的模式
         * @param newMode 切换后的模式
         * @param tag     切换标记
         */
        void onModeChange(int oldMode, int newMode, String tag);
    }

    /**
     * 注册监听
     */
    @Override
    public void addModeChangeListener(OnModeChangeListener modeChangeListener) {
        if (modeChangeListener != null && onModeChangeHandler != null) {
            onModeChangeHandler.addListener(modeChangeListener);
        }
    }

    /**
     * 移除监听
     */
    @Override
    public void removeModeChangeListener(OnModeChangeListener modeChangeListener) {
        if (modeChangeListener != null && onModeChangeHandler != null) {
            onModeChangeHandler.removeEventHandler(modeChangeListener);
        }
    }

    /**
     * Built lazily on first use as a focusable popup 320dp wide and full height, shown at the end
     * edge of the label's root view. changeChoiceView runs before each showing so the highlighted
     * option matches currentMode. The log call runs even when the popup cannot be shown.
     */
    public void showModeChoice() {
        if (mChoiceView == null) {
            mChoiceView = initModeChoiceView();
            int width = XesDensityUtils.dp2px(320f);
            int height = ViewGroup.LayoutParams.MATCH_PARENT;
            mPopupWindowTip = new PopupWindow(mChoiceView, width, height);
            mPopupWindowTip.setFocusable(true);
        }
        changeChoiceView(currentMode);
        if (mPopupWindowTip != null && mTvSwift != null) {
            mPopupWindowTip.showAtLocation(mTvSwift.getRootView(), Gravity.END, 0, 0);
        }
        LiveRoomLog.changeMode(ProxUtil.getProxUtil().get(mContext, LiveAndBackDebug.class));
    }

    public String getTag() {
        return mTag;
    }

    public void setTag(String tag) {
        mTag = tag;
    }

    public void hideModeChoice() {
        if (mPopupWindowTip != null) {
            mPopupWindowTip.dismiss();
        }
    }

    /**
     * Adds the tip to the video layer only once, bottom-aligned with margins from
     * BusinessLiveUtil; later calls just make it visible again.
     */
    public void showTips() {
        if (mTipView == null) {
            mTipView = initTipsView();
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);


            layoutParams.leftMargin = BusinessLiveUtil.getLeftMargin(mGetInfo);
            layoutParams.bottomMargin = BusinessLiveUtil.getBottomMargin(mGetInfo);

            mVideoAction.addView(LiveVideoLevel.LEVEL_LIVE_VIDEO_RATE, mTipView, layoutParams);
        }
        if (mTipView != null) {
            mTipView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Also cancels the pending auto-hide, so a tip dismissed by a click leaves no runnable that
     * would later clear mTag.
     */
    private void hideTips() {
        if (mTipView != null) {
            mTipView.setVisibility(View.GONE);
        }
        if (mTipDelayDismissRunnable != null) {
            LiveMainHandler.removeCallbacks(mTipDelayDismissRunnable);
            mTipDelayDismissRunnable = null;
        }
    }

    /**
     * Static entry points for code that holds only a Context; they do nothing if no instance is
     * registered for it. The tag overload sets the tag first so changeMode hands it to listeners.
     */
    public static void changeMode(Context context, int mode) {
        VideoRateBll videoRateBll = ProxUtil.getProxUtil().get(context, VideoRateBll.class);
        if (videoRateBll != null) {
            videoRateBll.changeMode(mode);
        }
    }

    public static void changeMode(Context context, int mode, String tag) {
        VideoRateBll videoRateBll = ProxUtil.getProxUtil().get(context, VideoRateBll.class);
        if (videoRateBll != null) {
            videoRateBll.setTag(tag);
            videoRateBll.changeMode(mode);
        }
    }

    /**
     * When true, changeMode skips the busy check, the replay and the mode logging, and completes
     * the switch at once through onSwiftSuccess.
     */
    private boolean filter = false;

    public void setFilter(boolean b) {
        filter = b;
    }

    /**
     * Refuses with a toast while a previous switch is still pending, unless filter is set.
     * Listeners are notified even when mode equals currentMode, in which case nothing else
     * happens; for example, changeMode(STANDARD_MODE) while already standard reports (1, 1, tag).
     */
    @Override
    public void changeMode(int mode) {
        if (startChangeMode && !filter) {//正在切换中
            BigLiveToast.showToast("正在切换模式中", true);
            return;
        }
        int old = currentMode;
        if (currentMode != mode) {
            currentMode = mode;
            // Set before the UI and replay steps so that replay can clear it again when there is
            // no network.
            startChangeMode = true;
            mGetInfo.setSmoothMode(currentMode == SMOOTH_MODE);
            changeModeUi(currentMode);
            if (!filter) {
                replay();
                if (currentMode == SMOOTH_MODE) {
                    LiveRoomLog.fluentMode(ProxUtil.getProxUtil().get(mContext, LiveAndBackDebug.class));
                } else {
                    LiveRoomLog.standardMode(ProxUtil.getProxUtil().get(mContext, LiveAndBackDebug.class));
                }
                // Registers the player listener after playback has been restarted; onSwiftSuccess
                // toasts only while startChangeMode is still set.
                addSwiftListener();
                // With no player listener, nothing else would clear the flag and every later
                // switch would be refused, so it is cleared here.
                if (vPlayerListenerReg == null) {
                    startChangeMode = false;
                }
            } else {
                onSwiftSuccess();
            }
        }
        if (onModeChangeHandler != null) {
            onModeChangeHandler.onModeChangeListener.onModeChange(old, mode, mTag);
            mTag = null;
        }
    }

    /**
     * Smooth mode turns the net-check tip's open flag on and hides the stall tip, whose suggestion
     * no longer applies; standard mode turns that flag off.
     */
    private void changeModeUi(int mode) {
        if (mTvSwift != null) {
            if (mode == SMOOTH_MODE) {
                mTvSwift.setText("流畅");
            } else {
                mTvSwift.setText("标准");
            }
        }
        if (mode == SMOOTH_MODE) {
            if (mLiveNetCheckTip != null) {
                mLiveNetCheckTip.setmOpen(true);
            }
            hideTips();
        } else {
            if (mLiveNetCheckTip != null) {
                mLiveNetCheckTip.setmOpen(false);
            }

        }
        changeChoiceView(mode);
    }

    private boolean startChangeMode;

    /**
     * Has an effect only once the popup has been built; the chosen option gets COLOR_EB002A and
     * the other gets white.
     */
    private void changeChoiceView(int mode) {
        if (mChoiceView != null) {
            if (mode == SMOOTH_MODE) {
                tvSmooth.setTextColor(mContext.getResources().getColor(R.color.COLOR_EB002A));
                tvStandard.setTextColor(mContext.getResources().getColor(R.color.white));
            } else {
                tvSmooth.setTextColor(mContext.getResources().getColor(R.color.white));
                tvStandard.setTextColor(mContext.getResources().getColor(R.color.COLOR_EB002A));
            }

        }
    }

    /**
     * Toasts only while a switch is pending, so player opens not caused by a mode change stay
     * silent; filter mode also calls it directly.
     */
    public void onSwiftSuccess() {
        if (startChangeMode) {
            startChangeMode = false;
            String modeText = currentMode == SMOOTH_MODE ? "切换流畅模式成功" : "切换标准模式成功";
            BigLiveToast.showToast(modeText, true);
        }
    }

    /**
     * Open failure and close start clear startChangeMode without a toast, so the user can try
     * another switch.
     */
    private void addSwiftListener() {
        if (vPlayerListenerReg == null) {
            vPlayerListenerReg = ProxUtil.getProxUtil().get(mContext, VPlayerListenerReg.class);
            if (vPlayerListenerReg != null) {
                vPlayerListenerReg.addVPlayerListener(new SampleLiveVPlayerListener() {
                    @Override
                    public void onOpenSuccess() {
                        onSwiftSuccess();
                    }

                    @Override
                    public void onOpenFailed(int what, int extra) {
                        if (startChangeMode) {
                            startChangeMode = false;
                        }
                    }

                    @Override
                    public void onBufferComplete() {//结束
                        super.onBufferComplete();

                    }

                    @Override
                    public void onBufferStart() {
                        super.onBufferStart();
                    }

                    @Override
                    public void onBufferTimeOutRun() {

                    }

                    @Override
                    public void onCloseStart() {
                        startChangeMode = false;
                    }

                    @Override
                    public void onPlaybackComplete() {

                    }
                });
            }
        }

    }

    /**
     * Only turns the net-check tip's open flag off; the mode itself is unchanged.
     */
    @Override
    public void showModeChange() {

        if (mLiveNetCheckTip != null) {
            mLiveNetCheckTip.setmOpen(false);
        }
    }

    /**
     * With no network it clears startChangeMode and returns before touching the player. Otherwise
     * it requests a play server for the live topic's mode, if a topic exists, and then restarts
     * playback.
     */
    private void replay() {
        int netWorkState = NetWorkHelper.getNetWorkState(mContext);
        // 0 表示无可用网络
        if (netWorkState == 0) {
            XesToastUtils.showToast("网络未链接，请检查网络");
            startChangeMode = false;
            return;
        }
        if (mGetInfo != null && mGetInfo.getLiveTopic() != null) {
            mLiveVideoBll.liveGetPlayServer(mGetInfo.getLiveTopic().getMode(), false);
        }
        mLiveVideoAction.rePlay(false);
    }

    /**
     * Listeners are kept as keys of a concurrent map with a placeholder value. Adding the same
     * listener twice keeps one entry, and the dispatch loop does not fail if listeners change
     * during iteration.
     */
    public class OnModeChangeHandler {
        private volatile ConcurrentHashMap<OnModeChangeListener, Integer> mEventHandlerList = new ConcurrentHashMap<>();

        /**
         * 模式切换回调，分发给所有已注册的监听
         */
        public final OnModeChangeListener onModeChangeListener = new OnModeChangeListener() {
            @Override
            public void onModeChange(int oldMode, int newMode, String tag) {
                Set<OnModeChangeListener> onChatRoomListeners = mEventHandlerList.keySet();
                for (OnModeChangeListener listener : onChatRoomListeners) {
                    listener.onModeChange(oldMode, newMode, tag);
                }
            }
        };

        public void addListener(OnModeChangeListener eventListener) {
            if (eventListener != null) {
                mEventHandlerList.put(eventListener, 0);
            }
        }

        public void removeEventHandler(OnModeChangeListener eventListener) {
            if (eventListener != null) {
                mEventHandlerList.remove(eventListener);
            }
        }

        public void removeAll() {
            mEventHandlerList.clear();
        }

        /**
         * Returns the same dispatching listener that changeMode calls.
         */
        public OnModeChangeListener getRtcEngineEventListener() {
            return onModeChangeListener;
        }
    }

    /**
     * Replaces the tip's stall listener. On a stall while not in smooth mode, the suggestion tip
     * is shown and hidden again after 5000 ms unless it is dismissed first. The argument must be
     * non-null, since it is used at once.
     */
    public void setmLiveNetCheckTip(LiveNetCheckTip mLiveNetCheckTip) {
        this.mLiveNetCheckTip = mLiveNetCheckTip;
        mLiveNetCheckTip.setmOnStuckListen(new LiveNetCheckTip.onStuckListen() {
            @Override
            public void onStuckListen() {
                if (currentMode != SMOOTH_MODE) {
                    showTips();
                    hideTipsDelay(5000);
                    LiveRoomLog.modePopup(ProxUtil.getProxUtil().get(mContext, LiveAndBackDebug.class));
                }

            }
        });
    }

    public void hideTipsDelay(int delayMillis) {
        // Each call replaces any pending runnable with a new one, which also clears the pending tag
        // when it runs.
        LiveMainHandler.removeCallbacks(mTipDelayDismissRunnable);
        mTipDelayDismissRunnable = new Runnable() {

            @Override
            public void run() {
                hideTips();
                mTag = null;
            }
        };
        LiveMainHandler.postDelayed(mTipDelayDismissRunnable, delayMillis);
    }

    /**
     * Removes both views from the video layer, dismisses the popup, drops all listeners and
     * cancels the pending auto-hide. Afterwards changeMode skips listener dispatch, because the
     * handler is null.
     */
    public void onDestroy() {
        if (mVideoAction != null) {
            if (mTipView != null) {
                mVideoAction.removeView(mTipView);
            }
            if (mChoiceView != null) {
                mVideoAction.removeView(mChoiceView);
            }
        }
        hideModeChoice();
        if (onModeChangeHandler != null) {
            onModeChangeHandler.removeAll();
            onModeChangeHandler = null;
        }
        if (mTipDelayDismissRunnable != null) {
            LiveMainHandler.removeCallbacks(mTipDelayDismissRunnable);
            mTipDelayDismissRunnable = null;
        }
    }
}
