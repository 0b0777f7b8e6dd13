/*
 * Drives a live room's video-quality switch between standard and smooth (fluent) playback, with a
 * side popup for picking the mode and a stall tip that offers smooth mode. A mode change goes
 * through changeMode, which stores the mode in room data, updates the controller UI and net-check
 * tip, and either asks the player to switch or, when filtering, completes at once. Then every
 * registered listener gets old mode, new mode and the pending tag. startChangeMode blocks a second
 * unfiltered switch until onSwiftSuccess or onSwiftFail clears it. Views are built lazily on first
 * show and released in onDestroy, after which listeners are no longer notified.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.videorate.bll;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.base.live.framework.livelogger.ILiveLogger;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.utils.LiveMainHandler;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.utils.NetWorkHelper;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.event.MediaControllerEventBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.constants.PlayerConstants;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.videorate.FluentAction;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.videorate.LiveNetCheckTip;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.videorate.event.VideoRateEventBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.videorate.log.LiveRoomLog;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;
import com.evrirex.parentsmeeting.modules.livebusiness.widgets.EmptyRelePlugView;

import java.util.concurrent.ConcurrentHashMap;

public class VideoRateBll implements FluentAction {
    private OnModeChangeHandler onModeChangeHandler = new OnModeChangeHandler();
    /**
     * Starts in standard mode, so the first changeMode(STANDARD_MODE) changes nothing but still
     * notifies listeners.
     */
    private int currentMode = STANDARD_MODE;
    private ILiveRoomProvider mILiveRoomProvider;
    private BaseLivePluginDriver mBaseLivePluginDriver;
    private LiveNetCheckTip mLiveNetCheckTip;
    private View mChoiceView;
    private View mTipView;
    private PopupWindow mPopupWindowTip;
    private Context mContext;
    private TextView tvSmooth;
    private TextView tvStandard;
    private Runnable mTipDelayDismissRunnable;
    public static final int STANDARD_MODE = 1;
    public static final int SMOOTH_MODE = 2;
    /**
     * When true, changeMode sends no player event and finishes the switch right away, so the busy
     * check never blocks.
     */
    private boolean filter = false;
    private String mTag;
    /**
     * True from an actual mode change until onSwiftSuccess or onSwiftFail; while true and
     * unfiltered, changeMode refuses new requests.
     */
    private boolean startChangeMode;

    private EmptyRelePlugView tipLivePluginView;
    private EmptyRelePlugView choiceLivePluginView;
    private LinearLayout ll_swift_flow;
    private ILiveLogger mILiveLogger;

    public VideoRateBll(BaseLivePluginDriver liveRoomProvider, ILiveRoomProvider mILiveRoomProvider) {
        this.mBaseLivePluginDriver = liveRoomProvider;
        this.mILiveRoomProvider = mILiveRoomProvider;
        mILiveLogger = mILiveRoomProvider.getDLLogger();
        mContext = mILiveRoomProvider.getWeakRefContext().get();
    }

    /**
     * Both options run changeMode before hideModeChoice, so the popup closes even when the change
     * is refused as busy.
     */
    private View initModeChoiceView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.live_business_vedio_rate_layout, null);
        tvStandard = view.findViewById(R.id.tv_vedio_rate_standard);
        tvStandard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeMode(VideoRateBll.STANDARD_MODE);
                hideModeChoice();
            }
        });
        tvSmooth = view.findViewById(R.id.tv_vedio_rate_smooth);
        tvSmooth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeMode(VideoRateBll.SMOOTH_MODE);
                hideModeChoice();
            }
        });

        return view;
    }

    /**
     * Inflates the stall tip and assigns ll_swift_flow, which onShow later relies on; the switch
     * button hides the tip before changing mode, so the delayed dismiss is cancelled too.
     */
    private View initTipsView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.live_business_vedio_rate_tip_layout, null);
        TextView iv_swift_flow_tip_change = view.findViewById(R.id.tv_swift_flow_tip_change);
        iv_swift_flow_tip_change.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideTips();
                changeMode(VideoRateBll.SMOOTH_MODE);
                LiveRoomLog.applyModePopup(mILiveLogger);
            }
        });
        ImageView iv_swift_flow_tip_close = view.findViewById(R.id.iv_swift_flow_tip_close);
        ll_swift_flow = view.findViewById(R.id.ll_swift_flow);
        iv_swift_flow_tip_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               hideTips();
                LiveRoomLog.closeModePopup(mILiveLogger);
            }
        });

        return view;
    }


    /**
     * 提示浮层可见时，按 isShow 调整其下边距
     */
    public void onShow(boolean isShow) {
        // ll_swift_flow is set in initTipsView, which runs whenever mTipView is created, so a
        // visible tip guarantees it is non-null. The margin is 62dp when isShow is true, otherwise
        // 16dp.
        if (mTipView != null && mTipView.getVisibility() == View.VISIBLE) {
            if (isShow) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ll_swift_flow.getLayoutParams();
                layoutParams.bottomMargin = XesDensityUtils.dp2px(62);
                ll_swift_flow.setLayoutParams(layoutParams);
            } else {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ll_swift_flow.getLayoutParams();
                layoutParams.bottomMargin = XesDensityUtils.dp2px(16);
                ll_swift_flow.setLayoutParams(layoutParams);
            }
        }
    }

    /**
     * Calls are ignored after onDestroy, since the handler is then null.
     */
    public void addModeChangeListener(OnModeChangeListener listener) {
        if (listener != null) {
            if (onModeChangeHandler != null) {
                onModeChangeHandler.addListener(listener);
            }
        }
    }

    public void removeModeChangeListener(OnModeChangeListener listener) {
        if (listener != null) {
            if (onModeChangeHandler != null) {
                onModeChangeHandler.removeEventHandler(listener);
            }
        }
    }

    /**
     * The popup is created once, 320dp wide and full height, and focusable so it can take touches
     * and dismiss. On each call its option colours are refreshed to the current mode before it is
     * shown.
     */
    public void showModeChoice() {
        if (mChoiceView == null) {
            mChoiceView = initModeChoiceView();
            mPopupWindowTip = new PopupWindow(mChoiceView, XesDensityUtils.dp2px(320f), RelativeLayout.LayoutParams.MATCH_PARENT);
            mPopupWindowTip.setFocusable(true);
        }
        changeChoiceView(currentMode);

        // An empty view is added to the "all" region once, at the "tip" level, only so the popup
        // has a root view to anchor to at the END edge.
        if (choiceLivePluginView == null) {
            choiceLivePluginView = new EmptyRelePlugView(mContext);
            String viewLevel = mBaseLivePluginDriver.getPluginConfData().getViewLevel("tip");
            mILiveRoomProvider.addView(mBaseLivePluginDriver, choiceLivePluginView, viewLevel, new LiveViewRegion("all"));
        }
        if (mPopupWindowTip != null) {
            mPopupWindowTip.showAtLocation(choiceLivePluginView.getRootView(), Gravity.END, 0, 0);
        }
        LiveRoomLog.changeMode(mILiveLogger);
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
     * The tip view is built and added to the "live_video" region only on the first call; later
     * calls just make it visible again.
     */
    public void showTips() {

        if (mTipView == null) {
            mTipView = initTipsView();
            tipLivePluginView = new EmptyRelePlugView(mContext);
            tipLivePluginView.addView(mTipView);
            String viewLevel = mBaseLivePluginDriver.getPluginConfData().getViewLevel("tip");
            mILiveRoomProvider.addView(mBaseLivePluginDriver, tipLivePluginView, viewLevel, new LiveViewRegion("live_video"));
        }

        if (mTipView != null) {
            mTipView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Also cancels any pending delayed dismiss, so a later hideTipsDelay timer cannot fire after a
     * manual close.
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
     * The tag is set first because changeMode passes it to the player event and listeners, then
     * clears it.
     */
    public void changeMode(int mode, String tag) {
        setTag(tag);
        changeMode(mode);
    }

    public void setFilter(boolean filter) {
        this.filter = filter;
    }

    @Override
    public void changeMode(int mode) {
        // A busy refusal returns before listeners are called, so they never see rejected requests.
        if (startChangeMode && !filter) {
            BigLiveToast.showToast("正在切换模式中", true);
            return;
        }
        int oldMode = currentMode;
        // Only a real change touches state. Example: from STANDARD_MODE, changeMode(SMOOTH_MODE)
        // unfiltered sets currentMode to 2, marks busy, stores fluent = true, updates the UI and
        // sends SMOOTH_MODE_FLUENCY with mTag. A second call before onSwiftSuccess then shows the
        // busy toast.
        if (currentMode != mode) {
            currentMode = mode;
            startChangeMode = true;
            mILiveRoomProvider.getDataStorage().getRoomData().setFluentMode(currentMode == SMOOTH_MODE);
            changeModeUi(currentMode);
            if (!filter) {
                //非过滤时通知播放器切换模式
                if (currentMode == SMOOTH_MODE) {
                    VideoRateEventBridge.videoRateChange(getClass(), PlayerConstants.SMOOTH_MODE_FLUENCY, mTag);
                    LiveRoomLog.fluentMode(mILiveLogger);
                } else {
                    VideoRateEventBridge.videoRateChange(getClass(), PlayerConstants.SMOOTH_MODE_NORMAL, mTag);
                    LiveRoomLog.standardMode(mILiveLogger);
                }
            } else {
                // Filtered changes complete immediately, which clears the busy flag and shows the
                // success toast.
                onSwiftSuccess();
            }

        }
        // Listeners are notified even when the mode did not change, receiving equal old and new
        // modes. After onDestroy the handler is null, so mTag is then not cleared here.
        if (onModeChangeHandler != null) {
            onModeChangeHandler.onModeChangeListener.onModeChange(oldMode, mode, mTag);
            mTag = null;
        }
    }

    /**
     * Smooth mode opens the net-check tip and hides the stall tip. Standard mode closes the
     * net-check tip, so stalls can raise the tip again through the stuck listener.
     */
    private void changeModeUi(int currentMode) {
        MediaControllerEventBridge.videoRateShow(getClass(), currentMode);
        if (currentMode == SMOOTH_MODE) {
            if (mLiveNetCheckTip != null) {
                mLiveNetCheckTip.setmOpen(true);
            }
            hideTips();
        } else {
            if (mLiveNetCheckTip != null) {
                mLiveNetCheckTip.setmOpen(false);
            }
        }
        changeChoiceView(currentMode);
    }

    /**
     * Does nothing until the popup view exists; the selected option is coloured COLOR_EB002A and
     * the other white.
     */
    private void changeChoiceView(int currentMode) {
        if (mChoiceView != null) {
            if (currentMode == SMOOTH_MODE) {
                tvSmooth.setTextColor(mContext.getResources().getColor(R.color.COLOR_EB002A));
                tvStandard.setTextColor(mContext.getResources().getColor(R.color.white));
            } else {
                tvSmooth.setTextColor(mContext.getResources().getColor(R.color.white));
                tvStandard.setTextColor(mContext.getResources().getColor(R.color.COLOR_EB002A));
            }
        }
    }


    /**
     * Only the first callback after a change shows a toast; repeated or unsolicited callbacks are
     * ignored because the flag is already false.
     */
    public void onSwiftSuccess() {
        if (startChangeMode) {
            startChangeMode = false;
            BigLiveToast.showToast(currentMode == SMOOTH_MODE ? "切换流畅模式成功" : "切换标准模式成功", true);
        }
    }


    /**
     * Clears the busy flag without reverting currentMode or room data, so the stored mode stays at
     * the requested value.
     */
    public void onSwiftFail() {
        if (startChangeMode) {
            startChangeMode = false;
        }
    }

    @Override
    public void showModeChange() {
        if (mLiveNetCheckTip != null) {
            mLiveNetCheckTip.setmOpen(false);
        }
    }


    private void replay() {
        if (NetWorkHelper.getNetWorkState(mContext) == 0) {
            XesToastUtils.showToast("网络未链接，请检查网络");
        }
    }

    /**
     * The tip must be non-null, since a listener is set on it immediately. A stall in standard
     * mode shows the tip for 5000ms and logs the popup; in smooth mode stalls are ignored.
     */
    public void setmLiveNetCheckTip(LiveNetCheckTip mLiveNetCheckTip) {
        this.mLiveNetCheckTip = mLiveNetCheckTip;
        this.mLiveNetCheckTip.setmOnStuckListen(new LiveNetCheckTip.onStuckListen() {
            @Override
            public void onStuckListen() {
                if (currentMode != SMOOTH_MODE) {
                    showTips();

                    hideTipsDelay(5000);
                    LiveRoomLog.modePopup(mILiveLogger);
                }
            }
        });
    }

    public void hideTipsDelay(int delay) {
        // Runs on the main handler after delay ms, in place of any pending one. It hides the tip
        // and clears any tag still pending.
        LiveMainHandler.removeCallbacks(mTipDelayDismissRunnable);
        mTipDelayDismissRunnable = new Runnable() {
            @Override
            public void run() {
                hideTips();
                mTag = null;
            }
        };
        LiveMainHandler.postDelayed(mTipDelayDismissRunnable, delay);
    }

    /**
     * Views are removed from the room before the popup is dismissed. Nulling the handler makes
     * later add, remove and notify calls no-ops, and cancelling the timer stops a delayed hide
     * from touching removed views.
     */
    public void onDestroy() {

        if (mILiveRoomProvider != null) {
            if (tipLivePluginView != null) {
                mILiveRoomProvider.removeView(tipLivePluginView);
            }
            if (choiceLivePluginView != null) {
                mILiveRoomProvider.removeView(choiceLivePluginView);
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

    /**
     * Keeps listeners as keys of a concurrent map used as a set, with every value 0. Adding the
     * same listener twice leaves one entry, and call order is not defined.
     */
    public class OnModeChangeHandler {

        private volatile ConcurrentHashMap<OnModeChangeListener, Integer> mEventHandlerList = new ConcurrentHashMap<>();

        public void addListener(OnModeChangeListener listener) {
            if (listener != null) {
                mEventHandlerList.put(listener, 0);
            }
        }

        public void removeEventHandler(OnModeChangeListener listener) {
            if (listener != null) {
                mEventHandlerList.remove(listener);
            }
        }

        public void removeAll() {
            mEventHandlerList.clear();
        }

        /**
         * Iterates the key set of a concurrent map, so a listener that removes itself or adds
         * another during dispatch does not cause a ConcurrentModificationException.
         */
        public final OnModeChangeListener onModeChangeListener = new OnModeChangeListener() {
            @Override
            public void onModeChange(int oldMode, int mode, String tag) {
                for (OnModeChangeListener listener : mEventHandlerList.keySet()) {
                    listener.onModeChange(oldMode, mode, tag);
                }
            }
        };

        public OnModeChangeListener getRtcEngineEventListener() {
            return onModeChangeListener;
        }
    }

    public interface OnModeChangeListener {
        void onModeChange(int oldMode, int mode, String tag);
    }
}
