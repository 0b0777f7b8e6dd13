/*
 * Switches a one-to-six live room between standard (1) and smooth (2) video modes, using a popup
 * chooser on the trailing edge and a tip shown over the video when playback stalls. changeMode
 * records the mode in room data and updates the chooser colours and the net-check flag. It then
 * either broadcasts a video-rate event or, in filter mode, completes the switch at once. The
 * startChangeMode flag blocks a further non-filter switch until onSwiftSuccess or onSwiftFail
 * clears it. Registered listeners hear about each changeMode call that is not rejected as busy,
 * until onDestroy drops them along with the host views and any pending tip hide.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.videorate.bll;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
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

/*
 * 1v6 改变模式
 */
public class VideoRate1v6Bll implements FluentAction {
    /**
     * Mode values kept in currentMode and passed to listeners; the UI and event code treat any
     * value other than SMOOTH_MODE as standard.
     */
    public static final int STANDARD_MODE = 1;// 标准模式
    public static final int SMOOTH_MODE = 2;// 流畅模式
    private String mTag;
    /**
     * Because the default is STANDARD_MODE, a first changeMode(STANDARD_MODE) switches nothing but
     * still notifies listeners.
     */
    private int currentMode = STANDARD_MODE; //当前处于什么模式，默认
    private Context mContext;

    private BaseLivePluginDriver mBaseLivePluginDriver;
    private ILiveRoomProvider mILiveRoomProvider;

    /**
     * 回调监听
     */
    private OnModeChangeHandler onModeChangeHandler = new OnModeChangeHandler();
    /**
     * 一对六加载模式选择布局
     */
    private View mChoiceView;
    /**
     * 一对六加载模式提示布局
     */
    private View mTipView;
    /**
     * Holds the mode chooser, not the tip; showModeChoice creates it once and reuses it on later
     * calls.
     */
    private PopupWindow mPopupWindowTip;
    private TextView tvStandard, tvSmooth;
    private LiveNetCheckTip mLiveNetCheckTip;
    /*是否正在改变模式*/
    private boolean startChangeMode;
    /**
     * Host containers added to the live room. The tip one wraps the tip layout, while the choice
     * one stays empty and only anchors the popup.
     */
    private EmptyRelePlugView tipLivePluginView;
    private EmptyRelePlugView choiceLivePluginView;
    private LinearLayout llSwiftFlow;
    private ILiveLogger mILiveLogger;

    public VideoRate1v6Bll(BaseLivePluginDriver baseLivePluginDriver, ILiveRoomProvider iLiveRoomProvider) {
        mBaseLivePluginDriver = baseLivePluginDriver;
        mILiveRoomProvider = iLiveRoomProvider;
        // Logger and context are resolved once here and reused by every later call.
        mILiveLogger = iLiveRoomProvider.getDLLogger();
        mContext = mILiveRoomProvider.getWeakRefContext().get();
    }

    private View initModeChoiceView() {
        View choiceView = LayoutInflater.from(mContext).inflate(R.layout.live_business_vedio_rate_layout, null);
        tvStandard = choiceView.findViewById(R.id.tv_vedio_rate_standard);
        tvStandard.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                // Each option switches first and then closes the chooser. Picking the mode already
                // in use still closes it and notifies listeners, without a switch.
                changeMode(STANDARD_MODE);
                hideModeChoice();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        tvSmooth = choiceView.findViewById(R.id.tv_vedio_rate_smooth);
        tvSmooth.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                changeMode(SMOOTH_MODE);
                hideModeChoice();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        return choiceView;
    }

    private View initTipsView() {
        View tipsView = LayoutInflater.from(mContext).inflate(R.layout.live_business_vedio_rate_tip_layout, null);
        TextView tvTip = tipsView.findViewById(R.id.tv_swift_flow_tip_change);
        tvTip.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                // Switching to smooth also reaches hideTips through changeModeUi, so the pending
                // delayed hide is cancelled whichever way the tip closes.
                hideTips();
                changeMode(SMOOTH_MODE);
                LiveRoomLog.applyModePopup(mILiveLogger);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        ImageView iv = tipsView.findViewById(R.id.iv_swift_flow_tip_close);
        llSwiftFlow = tipsView.findViewById(R.id.ll_swift_flow);
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                hideTips();
                LiveRoomLog.closeModePopup(mILiveLogger);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        return tipsView;
    }

    public void addModeChangeListener(OnModeChangeListener onModeChangeListener) {
        // The handler is nulled in onDestroy, so after that, registering or removing a listener
        // does nothing.
        if (onModeChangeListener != null && onModeChangeHandler != null) {
            onModeChangeHandler.addListener(onModeChangeListener);
        }
    }

    public void removeModeChangeListener(OnModeChangeListener onModeChangeListener) {
        if (onModeChangeListener != null && onModeChangeHandler != null) {
            onModeChangeHandler.removeEventHandler(onModeChangeListener);
        }
    }

    public void showModeChoice() {
        if (mChoiceView == null) {
            mChoiceView = initModeChoiceView();
            // The chooser is 320 dp wide and full height, and focusable so it receives key events
            // such as back.
            mPopupWindowTip = new PopupWindow(mChoiceView, XesDensityUtils.dp2px(320), ViewGroup.LayoutParams.MATCH_PARENT);
            mPopupWindowTip.setFocusable(true);
        }
        // Colours are set on every show, so a freshly inflated chooser matches currentMode.
        changeChoiceView(currentMode);
        if (choiceLivePluginView == null) {
            choiceLivePluginView = new EmptyRelePlugView(mContext);
            // Added once at the "tip" view level over the whole room ("all") to give the popup an
            // anchor.
            String viewLevel = mBaseLivePluginDriver.getPluginConfData().getViewLevel("tip");
            mILiveRoomProvider.addView(mBaseLivePluginDriver, choiceLivePluginView, viewLevel, new LiveViewRegion("all"));
        }
        if (mPopupWindowTip != null) {
            // Gravity.END with zero offsets pins the popup to the trailing edge of the anchor's
            // root view.
            mPopupWindowTip.showAtLocation(choiceLivePluginView.getRootView(), Gravity.END, 0, 0);
        }
        LiveRoomLog.changeMode(mILiveLogger);
    }

    public String getTag() {
        return mTag;
    }

    public void setTag(String mTag) {
        this.mTag = mTag;
    }

    /**
     * 隐藏模式选择弹窗
     */
    public void hideModeChoice() {
        // Does nothing until showModeChoice has created the popup.
        if (mPopupWindowTip != null) {
            mPopupWindowTip.dismiss();
        }
    }

    /**
     * 加载帧率转换提示布局
     */
    public void showTips() {
        // The tip is built and added to the "live_video" region only once; later calls just make
        // it visible again.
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

    private Runnable mTipDelayDismissRunnable;

    /**
     * Also cancels any scheduled delayed hide, so an old runnable cannot fire after the tip was
     * closed by hand.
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

    public void changeMode(int mode, String tag) {
        // changeMode clears the tag right after notifying listeners, so it applies to this one
        // call only.
        setTag(tag);
        changeMode(mode);
    }

    /*是否是过滤器*/
    private boolean filter = false;

    /**
     * When true, changeMode skips the busy check and sends no rate event; it finishes straight
     * away through onSwiftSuccess.
     */
    public void setFilter(boolean filter) {
        this.filter = filter;
    }

    @Override
    public void changeMode(int mode) {
        // While an earlier non-filter switch is still awaiting onSwiftSuccess or onSwiftFail, this
        // shows a toast and returns without notifying listeners.
        if (startChangeMode && (!filter)) {
            BigLiveToast.showToast("正在切换模式中", true);
            return;
        }
        // Captured before the update, so going from standard to smooth reports (1, 2, tag), and
        // asking for smooth again reports (2, 2, tag).
        int oldMode = currentMode;
        if (currentMode != mode) {
            currentMode = mode;
            startChangeMode = true;
            // Room data keeps a boolean that is true only for SMOOTH_MODE.
            mILiveRoomProvider.getDataStorage().getRoomData().setFluentMode(currentMode == SMOOTH_MODE);
            changeModeUi(currentMode);
            if (!filter) {
                if (currentMode == SMOOTH_MODE) {
                    // The request and tag go out as an event. startChangeMode stays set until
                    // onSwiftSuccess or onSwiftFail is called.
                    VideoRateEventBridge.videoRateChange(getClass(), PlayerConstants.SMOOTH_MODE_FLUENCY, mTag);
                    //记录切换到流畅模式
                    LiveRoomLog.fluentMode(mILiveLogger);
                } else {
                    VideoRateEventBridge.videoRateChange(getClass(), PlayerConstants.SMOOTH_MODE_NORMAL, mTag);
                    //记录切换到标准模式
                    LiveRoomLog.standardMode(mILiveLogger);
                }
            } else {
                // No event is sent in filter mode, so success is reported here: the flag clears
                // and the success toast shows.
                onSwiftSuccess();
            }
        }
        if (onModeChangeHandler != null) {
            // Fans out through the handler even when the mode did not change, then clears mTag.
            onModeChangeHandler.onModeChangeListener.onModeChange(oldMode, currentMode, mTag);
            mTag = null;
        }
    }

    private void changeModeUi(int currentMode) {
        // Tells the media controller the current mode before the local UI is updated.
        MediaControllerEventBridge.videoRateShow(getClass(), currentMode);
        if (currentMode == SMOOTH_MODE) {
            /*修改检测卡顿的逻辑 设置是否能够提醒*/
            if (mLiveNetCheckTip != null) {
                // The net-check tip's open flag is set to true in smooth mode and false otherwise,
                // and in smooth mode the stall tip is hidden.
                mLiveNetCheckTip.setmOpen(true);
            }
            //流畅模式 隐藏提示
            hideTips();
        } else {
            if (mLiveNetCheckTip != null) {
                mLiveNetCheckTip.setmOpen(false);
            }
        }
        changeChoiceView(currentMode);
    }

    private void changeChoiceView(int mode) {
        if (mChoiceView != null) {
            // The selected option uses the COLOR_EB002A colour resource and the other uses white.
            if (mode == SMOOTH_MODE) {
                tvSmooth.setTextColor(mContext.getResources().getColor(R.color.COLOR_EB002A));
                tvStandard.setTextColor(mContext.getResources().getColor(R.color.white));
            } else {
                tvSmooth.setTextColor(mContext.getResources().getColor(R.color.white));
                tvStandard.setTextColor(mContext.getResources().getColor(R.color.COLOR_EB002A));
            }
        }
    }

    public void onSwiftSuccess() {
        // Acts only while a switch is pending, so repeated success callbacks produce one toast.
        if (startChangeMode) {
            startChangeMode = false;
            BigLiveToast.showToast(currentMode == SMOOTH_MODE ? "切换流畅模式成功" : "切换标准模式成功", true);
        }
    }

    public void onSwiftFail() {
        // Clears the pending flag without a toast so another switch can start; currentMode and
        // room data keep the requested mode.
        if (startChangeMode) {
            startChangeMode = false;
        }
    }

    @Override
    public void showModeChange() {
        /*不在提示*/
        if (mLiveNetCheckTip != null) {
            // Only turns the net-check tip's open flag off.
            mLiveNetCheckTip.setmOpen(false);
        }
    }

    private void replay() {
        /*重试 先检测网络*/
        int state = NetWorkHelper.getNetWorkState(mContext);
        if (state == 0) {
            XesToastUtils.showToast("网络未链接，请检查网络");
        }
    }

    /**
     * Expects a non-null tip, because its stall listener is replaced right away.
     */
    public void setmLiveNetCheckTip(LiveNetCheckTip liveNetCheckTip) {
        this.mLiveNetCheckTip = liveNetCheckTip;
        mLiveNetCheckTip.setmOnStuckListen(new LiveNetCheckTip.onStuckListen() {
            @Override
            public void onStuckListen() {
                // The tip appears only outside smooth mode and is scheduled to hide after 5000 ms.
                if (currentMode != SMOOTH_MODE) {
                    showTips();
                    hideTipsDelay(5000);
                    //记录显示模式切换提示
                    LiveRoomLog.modePopup(mILiveLogger);
                } /*模式提醒*/
            }
        });
    }

    public void hideTipsDelay(int delayMillis) {
        // Each call replaces any pending runnable with a new one, so only the last hide is scheduled.
        LiveMainHandler.removeCallbacks(mTipDelayDismissRunnable);
        // Besides hiding the tip, the runnable clears mTag when it fires.
        mTipDelayDismissRunnable = new Runnable() {
            @Override
            public void run() {
                hideTips();
                mTag = null;
            }
        };
        LiveMainHandler.postDelayed(mTipDelayDismissRunnable, delayMillis);
    }

    public void onDestroy(){

        // Each host view is removed only if it was created.
        if (mILiveRoomProvider != null) {
            if (tipLivePluginView != null) {
                mILiveRoomProvider.removeView(tipLivePluginView);
            }
            if (choiceLivePluginView != null) {
                mILiveRoomProvider.removeView(choiceLivePluginView);
            }
        }
        hideModeChoice();
        if (onModeChangeHandler != null){
            onModeChangeHandler.removeAll();
            // Once this is null, later add, remove and notify calls become no-ops.
            onModeChangeHandler = null;
        }
        if (mTipDelayDismissRunnable != null) {
            LiveMainHandler.removeCallbacks(mTipDelayDismissRunnable);
            mTipDelayDismissRunnable = null;
        }
    }

    /**
     * Fans mode changes out to registered listeners. The map works as a concurrent set: values are
     * always 0, and adding the same listener twice keeps one entry.
     */
    public class OnModeChangeHandler {
        private volatile ConcurrentHashMap<OnModeChangeListener, Integer> mEventHandlerList = new ConcurrentHashMap<>();

        public final OnModeChangeListener onModeChangeListener = new OnModeChangeListener() {
            @Override
            public void onModeChange(int oldMode, int currentMode, String tag) {
                // The key set of a ConcurrentHashMap is weakly consistent, so listeners can be
                // added or removed during dispatch without an exception; call order is
                // unspecified.
                for (OnModeChangeListener onModeChangeListener : mEventHandlerList.keySet()) {
                    onModeChangeListener.onModeChange(oldMode, currentMode, tag);
                }
            }
        };

        public void addListener(OnModeChangeListener onModeChangeListener) {
            if (onModeChangeListener != null) {
                mEventHandlerList.put(onModeChangeListener, 0);
            }
        }

        public void removeEventHandler(OnModeChangeListener onModeChangeListener) {
            if (onModeChangeListener != null) {
                mEventHandlerList.remove(onModeChangeListener);
            }
        }

        public void removeAll() {
            mEventHandlerList.clear();
        }

        /**
         * Returns the same fan-out listener that changeMode invokes.
         */
        public OnModeChangeListener getRtcEngineEventListener() {
            return onModeChangeListener;
        }
    }

    /**
     * Receives the old and new modes (equal when nothing switched) and the tag from
     * changeMode(int, String), or null when none was set.
     */
    public interface OnModeChangeListener {
        /**
         * @param oldMode
         * @param currentMode 1.标准，2.流畅
         * @param tag         切换原因
         */
        void onModeChange(int oldMode, int currentMode, String tag);
    }
}
