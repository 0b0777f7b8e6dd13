/*
 * Builds and refreshes a popup control panel for the local user's camera, microphone and AI
 * sticker switches, plus an indicator showing whether a teacher or tutor is monitoring. The caller
 * constructs it, runs initView to inflate the panel and register a monitor-role listener, then
 * wires clicks through setListeners or setMuteSelfPushStream, and for 3v3 also through
 * setMonitorView3v3 and setListener3v3. The panel is shown with showCtrlWindow1V6 or by a click on
 * the 3v3 badge. The local RTC status is looked up once from the room's RTC bridge and cached.
 * Each refresh derives icons and texts from that status and from runtime permission checks. Clicks
 * hand the actual muting to a host-supplied IExtraFunction and then persist the control state.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.monitor.ui;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.livelogger.DLLoggerToDebug;
import com.evrirex.base.live.framework.utils.LiveMainHandler;
import com.evrirex.base.live.rtc.IRtcBridgeProvider;
import com.evrirex.base.live.rtc.core.user.UserRTCStatus;
import com.evrirex.base.live.rtc.data.GroupClassUserRtcStatus;
import com.evrirex.base.live.rtc.data.MonitorRole;
import com.evrirex.base.live.rtc.view.AbsStudentView;
import com.evrirex.common.permission.XesPermission;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.camera.AiFaceSupport;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.util.PopWindowUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.weight.Student1v6PadView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.weight.Student1v6View;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.monitor.listener.RTCMonitorListenerManager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.monitor.persistence.RTCLocalCtrlSaveHelper;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.rollspeech.weight.RollSpeech1v6PadView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.rollspeech.weight.RollSpeech3v3ThreeView;

/**
 * 监控控制PopWindow UI生成及刷新逻辑
 */
public class MonitorCtrlWindow {
    /** 音视频按钮 **/
    private Button monitorDialogCameraBtn, monitorDialogMicBtn;
    /** 音视频图标 **/
    private ImageView monitorDialogCameraIcon, monitorDialogMicIcon;
    /** 音视频Title **/
    private TextView monitorDialogCameraTv, monitorDialogMicTv;
    /** 监控Title **/
    private TextView monitorDialogMonitorTv, monitorView3v3Tv;
    /** 监控图标 **/
    private ImageView monitorDialogMonitorIv, monitorView3v3Icon;
    /** 1V6视图 **/
    private ImageView monitorView1v6;
    /** 3V3视图 **/
    private View monitorView3v3;
    /** 弹窗视图 **/
    private PopupWindow monitorCtrlWindow;
    /**
     * Panel root, null until initView runs; every method that touches the panel's buttons, icons
     * or texts needs initView to have run first.
     */
    private View monitorDialogContent;
    private Context mContext;
    private ILiveRoomProvider liveRoomProvider;
    private DLLoggerToDebug mLogtf;
    /**
     * Decides whether the mic row is hidden and which monitor refresh runs; when it is null,
     * neither monitor branch runs.
     */
    private ClassType mClassType;
    /**
     * Written only by monitorListener, and only for teacher or tutor roles; combined with the
     * camera state to light the monitoring indicator.
     */
    private boolean teacherOrTutorMonitor = false;
    private long myStuId;
    /**
     * Once non-null it is never replaced, so every refresh reads the same object, and the AI
     * toggle writes the sticker state into it.
     */
    private UserRTCStatus myUserRtcStatus;
    /**
     * Set by setListeners; setListener3v3 checks it for null to decide whether the panel buttons
     * still need wiring.
     */
    private AbsStudentView<? extends UserRTCStatus> studentView;
    /**
     * Selects the pad drawable variants and the pad anchor types when the popup is placed.
     */
    private boolean isPadMode;
    /** 是否排除网络流 **/
    private boolean excludeAudioNetStream = false, excludeVideoNetStream = false;
    /** 拓展功能接口 **/
    private IExtraFunction extraFunction;
    /**RTC本地控制状态保存帮助类 **/
    private RTCLocalCtrlSaveHelper rtcSaveHelper;
    /**
     * When false, initView hides the whole AI sticker row.
     */
    boolean hasFaceSticker;
    private Button monitorDialogAIBtn;
    /**
     * Starts true; setListeners sets it false if the RTC sticker state is 0, and each AI button
     * click toggles it.
     */
    private boolean isOpenAIPasterMode = true;
    private TextView monitorDialogAITv;
    private ImageView monitorDialogAIIcon;
    private View aiLayout;

    /**
     * 主讲或辅导老师的监控状态变化时刷新UI
     */
    private final RTCMonitorListenerManager.OnMonitorListener monitorListener = (teacherOrTutorMonitor, role) -> {
        // Monitor flags from other roles are ignored, so they never change the indicator.
        if (MonitorRole.TEACHER.equals(role) || MonitorRole.TUTOR.equals(role)) {
            this.teacherOrTutorMonitor = teacherOrTutorMonitor;
            // The refresh touches views, so it is posted to the main handler instead of running on
            // the notifier's thread.
            LiveMainHandler.post(this::refreshCtrlWindowUI);
        }
    };

    public MonitorCtrlWindow(Context mContext, boolean isPadMode, ClassType mClassType, DLLoggerToDebug mLogtf,
                             GroupClassUserRtcStatus status, boolean hasFaceSticker,
                             ILiveRoomProvider liveRoomProvider, long myStuId) {
        this.mContext = mContext;
        this.isPadMode = isPadMode;
        this.mClassType = mClassType;
        this.mLogtf = mLogtf;
        this.hasFaceSticker = hasFaceSticker;
        this.liveRoomProvider = liveRoomProvider;
        // Later clicks call saveLocalRtcCtrlStatus on this helper, so the status passed in here is
        // what gets persisted.
        this.rtcSaveHelper = new RTCLocalCtrlSaveHelper(status);
        this.myStuId = myStuId;
    }

    /**
     * 设置拓展功能接口
     *
     * @param extraFunction 拓展接口
     */
    public void setExtraFunction(IExtraFunction extraFunction) {
        this.extraFunction = extraFunction;
    }

    /**
     * Must run before setListeners, setListener3v3, showCtrlWindow1V6 and refreshCtrlWindowUI,
     * because those dereference the views looked up here.
     */
    public void initView() {
        monitorDialogContent = View.inflate(mContext, R.layout.live_business_monitor_dialog_layout, null);
        monitorDialogCameraBtn = monitorDialogContent.findViewById(R.id.group3v3_monitor_dialog_camera_open_btn);
        monitorDialogMicBtn = monitorDialogContent.findViewById(R.id.group3v3_monitor_dialog_mic_open_btn);
        monitorDialogCameraIcon = monitorDialogContent.findViewById(R.id.group3v3_monitor_dialog_camera_iv);
        monitorDialogMicIcon = monitorDialogContent.findViewById(R.id.group3v3_monitor_dialog_mic_iv);
        monitorDialogCameraTv = monitorDialogContent.findViewById(R.id.group3v3_monitor_dialog_camera_tv);
        monitorDialogMicTv = monitorDialogContent.findViewById(R.id.group3v3_monitor_dialog_mic_tv);
        monitorDialogMonitorTv = monitorDialogContent.findViewById(R.id.group3v3_monitor_dialog_monitor_tv);
        monitorDialogMonitorIv = monitorDialogContent.findViewById(R.id.group3v3_monitor_dialog_monitor_iv);
        monitorDialogAIIcon = monitorDialogContent.findViewById(R.id.group3v3_monitor_dialog_ai_iv);
        monitorDialogAITv = monitorDialogContent.findViewById(R.id.group3v3_monitor_dialog_ai_tv);
        monitorDialogAIBtn = monitorDialogContent.findViewById(R.id.group3v3_monitor_dialog_ai_open_btn);
        aiLayout = monitorDialogContent.findViewById(R.id.group3v3_monitor_ai_layout);
        RelativeLayout mic_layout = monitorDialogContent.findViewById(R.id.group3v3_monitor_mic_layout);
        // In 3v3 the mic row is removed, so only the camera and AI rows remain.
        if (ClassType.TYPE_3V3.equals(mClassType)) {
            mic_layout.setVisibility(View.GONE);
        }
        if (hasFaceSticker) {
            aiLayout.setVisibility(View.VISIBLE);
            //相机不支持AI贴纸
            if (!AiFaceSupport.isSuport()) {
                monitorDialogContent.findViewById(R.id.rl_group3v3_monitor_dialog_ai_open).setVisibility(View.GONE);
                monitorDialogAITv.setText(R.string.group_class_ai_nosupport);
            }
        } else {
            aiLayout.setVisibility(View.GONE);
        }
        // After this registration, teacher or tutor monitor changes reach refreshCtrlWindowUI.
        RTCMonitorListenerManager.addListener(monitorListener);
    }

    public void setMonitorView1v6(ImageView view) {
        this.monitorView1v6 = view;
    }

    /**
     * Caches the 3v3 badge with its icon and text, then offsets the badge from the right so it
     * sits left of videoView.
     */
    public void setMonitorView3v3(View view, View videoView) {
        this.monitorView3v3 = view;
        this.monitorView3v3Icon = monitorView3v3.findViewById(R.id.group3v3_monitor_show_camera_logo);
        this.monitorView3v3Tv = monitorView3v3.findViewById(R.id.group3v3_monitor_show_tv);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) monitorView3v3.getLayoutParams();
        int margin = XesDensityUtils.dp2px(6);
        // measure(0, 0) gives unspecified specs, so the view's wanted width is known before
        // layout; for example, a width of 120px plus 6dp at 3x density (18px) gives a rightMargin
        // of 138.
        videoView.measure(0, 0);
        layoutParams.rightMargin = videoView.getMeasuredWidth() + margin;
    }

    /**
     * Records the target student view and makes sure the RTC status is cached, then wires the
     * camera, mic and AI buttons; each click refreshes the panel and saves state.
     */
    public void setListeners(AbsStudentView<? extends UserRTCStatus> view) {
        studentView = view;
        refreshRtcStatus();
        monitorDialogCameraBtn.setOnClickListener(v -> {
            mLogtf.d("monitorDialogCameraBtn click");
            // 201: 摄像头权限
            if (!XesPermission.checkPermissionHave(mContext, 201)) {
                this.mLogtf.d("无权限，无法打开摄像头");
                extraFunction.checkPermissionTips();
            }
            // Any video state other than 0 counts as on, so the request asks to mute; for example,
            // state -1 gives cameraMute true and state 0 asks to unmute.
            boolean cameraMute = myUserRtcStatus.getUserVideoState() != 0;
            if (extraFunction != null) {
                // The trailing 1 marks the camera and 2 marks the mic; the value is passed through
                // to the host unchanged.
                if (excludeVideoNetStream) {
                    extraFunction.muteSelfExcludeNetStream(view, cameraMute, 1);
                } else {
                    extraFunction.muteSelf(view, cameraMute, 1);
                }
            }
            // The panel is redrawn from the RTC status straight after the request, and the state
            // is saved after that.
            refreshCtrlWindowUI();
            rtcSaveHelper.saveLocalRtcCtrlStatus();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        monitorDialogMicBtn.setOnClickListener(v -> {
            // 202: 麦克风权限
            if (!XesPermission.checkPermissionHave(mContext, 202)) {
                mLogtf.d("无权限，无法打开麦克风");
                extraFunction.checkPermissionTips();
            }
            // The mic path goes through the host's confirm dialog rather than muting directly,
            // with type 2.
            boolean micMute = myUserRtcStatus.getUserAudioState() != 0;
            if (extraFunction != null) {
                extraFunction.showConfirmDialog(studentView, micMute, 2);
            }
            refreshCtrlWindowUI();

            rtcSaveHelper.saveLocalRtcCtrlStatus();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        // A sticker state of 0 turns the default-on flag off and pushes the off look and event
        // once; otherwise the button keeps its layout's default look and no event is sent here.
        if (myUserRtcStatus.getUserStickerState() == 0) {
            isOpenAIPasterMode = false;
            changeAIPaster(isOpenAIPasterMode);
        }
        monitorDialogAIBtn.setOnClickListener(v -> {
            // Flips the flag, redraws and broadcasts, then writes 1 or 0 back into the RTC status
            // before saving, so the saved state matches the button.
            isOpenAIPasterMode = !isOpenAIPasterMode;
            changeAIPaster(isOpenAIPasterMode);
            myUserRtcStatus.setUserStickerState(isOpenAIPasterMode ? 1 : 0);
            rtcSaveHelper.saveLocalRtcCtrlStatus();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    /**
     * Lookup happens once: after the first non-null result it returns at once. If the provider or
     * bridge is null, the status stays null and every refresh shows the devices as closed.
     */
    private void refreshRtcStatus() {
        if (myUserRtcStatus != null) {
            return;
        }
        if (liveRoomProvider != null) {
            IRtcBridgeProvider rtcApi = liveRoomProvider.getRtcBridge();
            if (rtcApi != null) {
                // The user is found by myStuId with an empty first argument and is read as
                // GroupClassUserRtcStatus.
                myUserRtcStatus = rtcApi.getUserStatus("", myStuId, GroupClassUserRtcStatus.class);
            }
        }
    }

    /**
     * Both branches post the "my_sticker_open" event with a boolean "status" equal to open, so
     * receivers get on and off on one key.
     */
    private void changeAIPaster(boolean open) {
        if (open) {
            monitorDialogAIBtn.setBackgroundResource(R.drawable.live_business_monitor_dialog_open_btn);
            monitorDialogAIIcon.setImageResource(R.drawable.live_business_monitor_dialog_ai_paster_open);
            monitorDialogAITv.setText(R.string.group_class_ai_open);
            PluginEventData eventData = PluginEventData.obtainData(this.getClass(), "");
            eventData.putBoolean("status", true);
            PluginEventBus.onEvent("my_sticker_open", eventData);
        } else {
            monitorDialogAIBtn.setBackgroundResource(R.drawable.live_business_monitor_dialog_close_btn);
            monitorDialogAIIcon.setImageResource(R.drawable.live_business_monitor_dialog_ai_paster_close);
            monitorDialogAITv.setText(R.string.group_class_ai_close);
            PluginEventData eventData = PluginEventData.obtainData(this.getClass(), "");
            eventData.putBoolean("status", false);
            PluginEventBus.onEvent("my_sticker_open", eventData);
        }
    }

    /**
     * 依据最新控制动态生成 音视频、监控 ui视图
     *
     * @param dependView 依赖View
     */
    public void showCtrlWindow1V6(View dependView) {
        // With a null anchor, the request is logged and nothing is shown.
        if (dependView == null) {
            mLogtf.d("参考View为null，无法展示PopWindow");
            return;
        }
        // The popup is created on first use and then reused: 210dp wide, with wrap-content height
        // and focusable set.
        if (monitorCtrlWindow == null) {
            monitorDialogContent.measure(0, 0);
            int width = XesDensityUtils.dp2px(210);
            monitorCtrlWindow = new PopupWindow(monitorDialogContent, width, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        }
        // The anchor stays disabled while the popup is open so it can't be triggered again. It is
        // re-enabled through the dismiss listener set below, or at once if the popup is not shown.
        dependView.setEnabled(false);
        refreshCtrlWindowUI();
        // The anchor type picks the placement: pad roll speech above with offset 0, pad student
        // below, phone 3v3 roll speech to the left, phone student above.
        if (isPadMode) {
            if (dependView instanceof RollSpeech1v6PadView) {
                PopWindowUtils.showTopCenter(monitorCtrlWindow, dependView, 0);
            } else if (dependView instanceof Student1v6PadView) {
                PopWindowUtils.showBottomCenter(monitorCtrlWindow, dependView);
            } else {
                mLogtf.d("无匹配View类型，dependView -> " + dependView);
                dependView.setEnabled(true);
            }
        } else {
            if (dependView instanceof RollSpeech3v3ThreeView) {
                PopWindowUtils.showLeftCenter(monitorCtrlWindow, dependView);
            } else if (dependView instanceof Student1v6View) {
                PopWindowUtils.showTopCenter(monitorCtrlWindow, dependView);
            } else {
                mLogtf.d("无匹配View类型，dependView -> " + dependView);
                dependView.setEnabled(true);
            }
        }
        // Set after every show, so it replaces the earlier listener and re-enables the anchor of
        // this call.
        monitorCtrlWindow.setOnDismissListener(() -> dependView.setEnabled(true));
    }

    /**
     * 更新 音视频、监控 ui视图样式
     * 音视频状态 以rtc数据为准
     */
    public void refreshCtrlWindowUI() {
        // Camera and mic each count as open only with permission and a state of exactly 1 or -1; a
        // null status, 0 or any other value shows closed.
        refreshRtcStatus();
        boolean hasCameraRuntimePermission = XesPermission.checkPermissionHave(mContext, 201);
        boolean hasMicRuntimePermission = XesPermission.checkPermissionHave(mContext, 202);
        if (hasCameraRuntimePermission && (myUserRtcStatus != null &&
                (myUserRtcStatus.getUserVideoState() == 1 || myUserRtcStatus.getUserVideoState() == -1))) {
            monitorDialogCameraIcon.setImageResource(R.drawable.live_business_monitor_dialog_camera_open);
            monitorDialogCameraBtn.setBackgroundResource(R.drawable.live_business_monitor_dialog_open_btn);
            monitorDialogCameraTv.setText(R.string.group_class_camera_open);
        } else {
            monitorDialogCameraIcon.setImageResource(R.drawable.live_business_monitor_dialog_camera_close);
            monitorDialogCameraBtn.setBackgroundResource(R.drawable.live_business_monitor_dialog_close_btn);
            monitorDialogCameraTv.setText(R.string.group_class_camera_close);
        }
        if (hasMicRuntimePermission && (myUserRtcStatus != null &&
                (myUserRtcStatus.getUserAudioState() == 1 || myUserRtcStatus.getUserAudioState() == -1))) {
            monitorDialogMicIcon.setImageResource(R.drawable.live_business_monitor_dialog_mic);
            monitorDialogMicBtn.setBackgroundResource(R.drawable.live_business_monitor_dialog_open_btn);
            monitorDialogMicTv.setText(R.string.group_class_mic_open);
        } else {
            monitorDialogMicIcon.setImageResource(R.drawable.live_business_monitor_dialog_mic_close);
            monitorDialogMicBtn.setBackgroundResource(R.drawable.live_business_monitor_dialog_close_btn);
            monitorDialogMicTv.setText(R.string.group_class_mic_close);
        }
        // With a null or other class type, the monitor indicator is left unchanged.
        if (ClassType.TYPE_1V6.equals(mClassType)) {
            refreshMonitorUI1V6();
        } else if (ClassType.TYPE_3V3.equals(mClassType)) {
            refreshMonitorUI3V3();
        }
    }

    /**
     * 1v6的监控视图刷新
     */
    private void refreshMonitorUI1V6() {
        boolean cameraOrPermissionOpen = isCameraOrPermissionOpen();
        // The indicator is on only when someone is monitoring and the camera is usable; for
        // example, monitoring true with video state 0 shows focus off.
        if (teacherOrTutorMonitor && cameraOrPermissionOpen) {
            monitorDialogMonitorTv.setText(R.string.group_class_monitor_focus_on);
            monitorDialogMonitorIv.setImageResource(R.drawable.live_business_monitor_show_open);
            if (monitorView1v6 != null) {
                monitorView1v6.setImageResource(isPadMode ?
                        R.drawable.live_business_monitor_show_open_pad :
                        R.drawable.live_business_monitor_show_open);
            }
        } else {
            monitorDialogMonitorTv.setText(R.string.group_class_monitor_focus_off);
            monitorDialogMonitorIv.setImageResource(R.drawable.live_business_monitor_show_close);
            if (monitorView1v6 != null) {
                monitorView1v6.setImageResource(isPadMode ?
                        R.drawable.live_business_monitor_show_close_pad :
                        R.drawable.live_business_monitor_show_close);
            }
        }
    }

    /**
     * 3v3的监控视图刷新(图标及文字)
     */
    private void refreshMonitorUI3V3() {
        boolean cameraOrPermissionOpen = isCameraOrPermissionOpen();
        if (teacherOrTutorMonitor && cameraOrPermissionOpen) {
            monitorDialogMonitorTv.setText(R.string.group_class_monitor_focus_on);
            monitorDialogMonitorIv.setImageResource(R.drawable.live_business_monitor_show_open);
            if (monitorView3v3 != null) {
                monitorView3v3Icon.setImageResource(isPadMode ?
                        R.drawable.live_business_monitor_show_open_pad :
                        R.drawable.live_business_monitor_show_open);
                monitorView3v3Tv.setText(R.string.group_class_monitor_focus_on);
            }
        } else {
            monitorDialogMonitorTv.setText(R.string.group_class_monitor_focus_off);
            monitorDialogMonitorIv.setImageResource(R.drawable.live_business_monitor_show_close);
            if (monitorView3v3 != null) {
                monitorView3v3Icon.setImageResource(isPadMode ?
                        R.drawable.live_business_monitor_show_close_pad :
                        R.drawable.live_business_monitor_show_close);
                monitorView3v3Tv.setText(R.string.group_class_monitor_focus_off);
            }
        }
    }

    /**
     * Counts any nonzero video state as open, which is a wider test than the 1 or -1 used for the
     * camera button.
     */
    private boolean isCameraOrPermissionOpen() {
        return XesPermission.checkPermissionHave(mContext, 201)
                && myUserRtcStatus != null && myUserRtcStatus.getUserVideoState() != 0;
    }

    /**
     * 设置是否排除网络流
     *
     * @param excludeAudioNetStream 音频是否排除网络流
     * @param excludeVideoNetStream 视频是否排除网络流
     */
    public void setMuteSelfPushStream(boolean excludeAudioNetStream, boolean excludeVideoNetStream, AbsStudentView<? extends UserRTCStatus> view) {
        // Only excludeVideoNetStream affects a click in this class, choosing the host method for
        // the camera; both flags are readable through the getters.
        this.excludeAudioNetStream = excludeAudioNetStream;
        this.excludeVideoNetStream = excludeVideoNetStream;
        setListeners(view);
    }

    public boolean getExcludeAudioNetStream() {
        return excludeAudioNetStream;
    }

    public boolean getExcludeVideoNetStream() {
        return excludeVideoNetStream;
    }

    /**
     * 隐藏控制弹窗
     */
    public void hideCtrlWindow() {
        if (monitorCtrlWindow != null) {
            // Posted to the main handler, so it can be called from any thread; dismissing also
            // fires the anchor-re-enabling listener if showCtrlWindow1V6 set one.
            LiveMainHandler.post(() -> monitorCtrlWindow.dismiss());
        }
    }

    /**
     * 设置点击事件
     */
    public void setListener3v3(AbsStudentView<? extends UserRTCStatus> view) {
        // Does nothing beyond the status lookup unless setMonitorView3v3 ran first.
        refreshRtcStatus();
        if (monitorView3v3 != null) {
            // Same lazily built popup as showCtrlWindow1V6, so both paths share one window.
            if (monitorCtrlWindow == null) {
                monitorDialogContent.measure(0, 0);
                int width = XesDensityUtils.dp2px(210);
                monitorCtrlWindow = new PopupWindow(monitorDialogContent, width, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            }
            monitorView3v3.setOnClickListener(v -> {
                // The first badge click wires the panel buttons to this view if setListeners has
                // not yet run.
                if (studentView == null) {
                    setListeners(view);
                }
                refreshCtrlWindowUI();
                // Anchored at the badge's bottom right; unlike showCtrlWindow1V6, the anchor is
                // not disabled while the popup is open.
                PopWindowUtils.showBottomRightAlign(monitorCtrlWindow, monitorView3v3);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
        }
    }

    /**
     * 团队展开收起变化
     *
     * @param ctrlView 收起区域View
     * @param expand   团队模式是否展开
     */
    public void groupExpandChange(View ctrlView, boolean expand) {
        // Animates the badge's right margin over 300ms between the collapsed offset and the
        // expanded offset; monitorView3v3 must already be set.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) monitorView3v3.getLayoutParams();
        int end = 0;
        if (liveRoomProvider != null) {
            Rect rect = liveRoomProvider.getAnchorPointViewRect("ppt");
            Rect all = liveRoomProvider.getAnchorPointViewRect("all");
            // The gap between the right edges of the whole area and the ppt area; for example,
            // 1920 minus 1600 gives 320.
            end = all.right - rect.right;
        }
        // Collapsed offset: 6dp plus that gap. Expanded offset: 6dp plus the current width of
        // ctrlView.
        int start = XesDensityUtils.dp2px(6) + end;
        int margin = XesDensityUtils.dp2px(6) + ctrlView.getWidth();
        // Expanding runs from the collapsed to the expanded offset and collapsing runs back; each
        // frame reassigns the same LayoutParams instance.
        if (expand) {
            ValueAnimator animator = ValueAnimator.ofInt(start, margin).setDuration(300);
            animator.addUpdateListener(animation -> {
                layoutParams.rightMargin = (Integer) animation.getAnimatedValue();
                monitorView3v3.setLayoutParams(layoutParams);
            });
            animator.start();
        } else {
            ValueAnimator animator = ValueAnimator.ofInt(margin, start).setDuration(300);
            animator.addUpdateListener(animation -> {
                layoutParams.rightMargin = (Integer) animation.getAnimatedValue();
                monitorView3v3.setLayoutParams(layoutParams);
            });
            animator.start();
        }
    }

    /**
     * 拓展接口
     */
    public interface IExtraFunction {
        /**
         * Direct mute request used for the camera when net streams are not excluded; muted is true
         * when the device is currently on.
         */
        void muteSelf(AbsStudentView<? extends UserRTCStatus> studentView,
                      boolean muted, int type);

        /**
         * Camera mute request used while excludeVideoNetStream is set.
         */
        void muteSelfExcludeNetStream(AbsStudentView<? extends UserRTCStatus> studentView,
                                      boolean muted, int type);

        /**
         * Mic request; the host decides whether to confirm before muting.
         */
        void showConfirmDialog(AbsStudentView<? extends UserRTCStatus> studentView,
                               boolean muted, int type);

        /**
         * Called when a camera or mic click lacks permission; the mute request still follows
         * afterwards.
         */
        void checkPermissionTips();
    }


    /**
     * Controls whether the mic row is hidden and which monitor refresh runs.
     */
    public enum ClassType {
        /**
         * 3v3
         */
        TYPE_3V3,
        /**
         * 1v6
         */
        TYPE_1V6
    }

}
