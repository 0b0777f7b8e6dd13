/*
 * Drives the team panel shown during a 3v3 group class: two team blocks of three student cards
 * with energy totals and win/draw/lose badges, a collapsed summary bar with a progress seekbar,
 * and a camera-monitor badge with a popup for switching the local camera. Data enters through
 * bindData, fed by the constructor, updateData and show, and through incremental calls such as
 * update, updateEnergy, updateEneryByTcp and setEnery, which adjust counters and then redraw the
 * bar and badges from mGroupsInfo. The pager also listens to RTC engine events, marking cards
 * online or offline as peers join and leave and sending the local camera and microphone state to
 * peers after a randomized delay. The expand flag is shared by the animations, anchor lookups,
 * toast and toggle text, and the listeners added in initData and initListeners are removed in
 * onDestroy.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.pager;

import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSeekBar;

import com.midatec.omni.RTCEngine;
import com.midatec.omni.listener.RTCConnectionStateType;
import com.evrirex.common.audio.XesAudioTrackList;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.common.permission.XesPermission;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.lib.malloc.AudioTrackHook;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.entity.AchievementEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.entity.UpdateRequest;
import com.evrirex.parentsmeeting.modules.livebusiness.business.auditclass.AuditHelper;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.bll.ILiveMsgService;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.pager.GroupClassMsgPager;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.entity.AnchorViewInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupspeech.bll.GroupSpeechAction;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupspeech.log.GroupSpeechLog;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.Item.UserRTCStatus;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.bll.MainClassAction;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.config.ShareDataConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.entity.GroupHonorGroups3v3;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.entity.GroupHonorInfo3v3;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.entity.GroupHonorStudent;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.log.MainClassLog;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.util.InteractivePermissionCheck;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.weight.StudentInfoView;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.monitor.MonitorRole;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.motivate.bll.BaseMotivateAction;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.motivate.bll.IMotivateAchievementAction;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.exception.HookAudioTrack;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.exception.RtcAudioException;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.rtc.RTCControler;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.rtc.listener.RTCActionHandler;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.rtc.listener.RTCMonitorListenerManager;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.util.BusinessDataUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.util.PopWindowUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.weight.SmoothAddView;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
import com.evrirex.parentsmeeting.modules.livevideo.business.graycontrol.entity.LivePlugin;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoConfig;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveVideoPoint;
import com.evrirex.parentsmeeting.modules.livevideo.entity.StableLogHashMap;
import com.evrirex.parentsmeeting.modules.livevideo.page.LiveBasePager;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveMainHandler;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;
import com.evrirex.parentsmeeting.modules.livevideo.util.ViewUtil;
import com.evrirex.parentsmeeting.modules.livevideo.utils.BuryUtil;
import com.evrirex.parentsmeeting.modules.livevideo.widget.BaseLiveMediaControllerTop;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 小组课主课听课页面UI展示效果
 */
public class Group3v3ClassPager extends LiveBasePager implements IMotivateAchievementAction, RTCEngine.IRtcEngineEventListener {

    private static final String TAG = "group3v3";
    private static final String LOTTIE_RES_ASSETS_ROOTDIR = "group3v3/class/";
    private LiveAndBackDebug liveAndBackDebug;
    protected BaseLiveMediaControllerTop controllerTop;
    /**
     * 我的小组
     */
    private View myGroupRoot;
    /**
     * Its width, not the outer root's, is how far toggleAnimation slides the my-group panel to the
     * right when collapsing, while showCameraMonitorView uses the outer myGroupRoot width for the
     * badge margin.
     */
    private View myGroupRootInner;

    /**
     * 其他小组
     */
    private View otherGroupRoot;

    private ImageView ivMyGroupIcon;
    private ImageView ivOtherGroupIcon;
    private TextView tvMyGroupPkStatus;
    private TextView tvOtherGroupPkStatus;
    private SmoothAddView tvMyGroupEnergy;
    private SmoothAddView tvOtherGroupEnergy;
    private StudentInfoView myStudentInfo;
    private View simpleRoot;
    private AppCompatSeekBar simplePkSeekbar;
    private TextView myContributeEnergyView;
    private SmoothAddView tvSimplePkMyCount;
    private SmoothAddView tvSimplePkOtherCount;
    private SmoothAddView tvSimpleMyGold;
    private SmoothAddView tvSimpleMyEnergy;
    private ImageView monitorDialogCameraIcon;
    private TextView monitorDialogCameraTv;

    /**
     * 是否展开
     */
    private boolean expand = true;
    /**
     * Last expand state handed to the message layout by checkMsgStatus; it starts false while
     * expand starts true, so the first check that finds a group-class message pager sends an
     * update, and onModeChange resets it to false after a mode change.
     */
    private boolean msgPagerMoved = false;
    /**
     * Limits showTips to one run per pager instance; the cross-session limit is the counter kept
     * in shared data by checkTips.
     */
    private boolean tipsShown = false;
    private final LiveGetInfo mGetInfo;
    /**
     * Local student's id, taken from the self entry in initData; it stays 0 when no self info
     * arrives, and showCameraMonitorView treats 0 as nothing to monitor. It is the key for the
     * local RTC status lookups in this class.
     */
    private int stuId = 0;

    private GroupHonorGroups3v3 mGroupsInfo;

    /**
     * Card slots in layout order, three per team; bindStudentsInfo fills slot i with the i-th
     * student and binds nothing unless a list holds exactly three views.
     */
    private List<StudentInfoView> myGroup;
    private List<StudentInfoView> otherGroup;
    /**
     * Hold the totals last passed to updatePkEnergyProgress; bindData also writes myGroupCount
     * directly, while the otherGroupCount in bindData and both names in updatePkStatus are locals
     * that shadow these fields.
     */
    private int myGroupCount = 0;
    private int otherGroupCount = 0;
    /**
     * While false, toggleAnimation leaves the summary bar alone and the anchor methods return an
     * empty list whenever the panel is collapsed.
     */
    private boolean isEnergyShow;
    private final LiveViewAction mLiveViewAction;
    private LogToFile mLogtf;
    /**
     * Handler for view work posted from RTC callbacks, listeners and animations; onDestroy removes
     * all of its pending callbacks and messages.
     */
    private Handler mainHandler = LiveMainHandler.getMainHandler();
    /**
     * Latest gold total received through update, handed on to the local card and the summary
     * counter.
     */
    private int goldNum = 0;

    /**
     * 当前显示的团队信息的id
     */
    private HashMap<String, StudentInfoView> myTeamMap = new HashMap<>(3);
    /**
     * Together with myTeamMap, keyed by the decimal string of a student id and rebuilt on every
     * bindStudentsInfo call; getInfoViewByUid checks my team first, so an id present in both
     * resolves to the my-team card.
     */
    private HashMap<String, StudentInfoView> otherTeamMap = new HashMap<>(3);

    private PopupWindow tipsWindow;
    private RelativeLayout monitorStatusView;
    private ImageView monitorStatusLogo;
    private TextView monitorStatusTv;

    /**
     * True while a teacher or tutor is monitoring, as reported by the monitor listener; events for
     * other roles leave it unchanged.
     */
    private boolean teacherOrTutorMonitor = false;
    private Button toggleButton;
    /**
     * Auto-collapse task armed 15 s after entering class; toggleExpandState cancels it, as do
     * narrow and expand when they actually change state, and onDestroy, so a manual toggle within
     * that window stops the automatic collapse.
     */
    private final Runnable initHiddenAndTips = new Runnable() {
        @Override
        public void run() {
            narrow();
        }
    };

    private View monitorDialogContent;
    private PopupWindow monitorCtrlWindow;
    private Button monitorDialogCameraBtn;
    private RTCMonitorListenerManager.OnMonitorListener monitorListener;
    private ImageView monitorDialogMonitorIv;
    private TextView monitorDialogMonitorTv;

    /**
     * Runs on every RTC action change: re-evaluates whether the badge should show for the new
     * action type, then re-syncs the popup camera row and badge from local RTC status. It is
     * registered in initData whatever the mode.
     */
    private RTCActionHandler.ActionChangeListener mActionChangeListener = new RTCActionHandler.ActionChangeListener() {
        @Override
        public void OnActionChanged(String actionType, String actionInfo) {
            // 监课状态改变
            showCameraMonitorView();
            // 摄像头状态始终以本地为准
            refreshMonitorTipsUI();
        }
    };

    /**
     * The fields are set before recoverRTCStatus and initData run, because initData binds
     * mGroupsInfo, derives stuId and may log through mLogtf and read mGetInfo.
     */
    public Group3v3ClassPager(Context context, LogToFile mLogtf, GroupHonorGroups3v3 groupsInfo,
                              LiveGetInfo mGetInfo, LiveViewAction mLiveViewAction) {
        super(context);
        this.mLiveViewAction = mLiveViewAction;
        liveAndBackDebug = ProxUtil.getProxUtil().get(mContext, LiveAndBackDebug.class);
        this.mGetInfo = mGetInfo;
        this.mLogtf = mLogtf;
        this.mGroupsInfo = groupsInfo;
        recoverRTCStatus(groupsInfo);
        initData();
    }

    /**
     * Copies the local camera and microphone switch states saved in shared data into the RTC
     * status of the self student, passing -1 as the fallback value for each read;
     * refreshMonitorTipsUI later counts a video state of -1 as camera open. With no groups or no
     * self entry nothing is restored.
     */
    private void recoverRTCStatus(GroupHonorGroups3v3 groupsInfo) {
        if (groupsInfo == null) {
            return;
        }
        GroupHonorStudent self = groupsInfo.getSelfInfo();
        if (self == null) {
            return;
        }
        UserRTCStatus rtcStatus = RTCControler.getInstance(mContext).getUserRTCStatus(self.getStuId());
        rtcStatus.setUserAudioState(ShareDataManager.getInstance().getInt("group3v3_rtc_local_ctrl_audio", -1, 1));
        rtcStatus.setUserVideoState(ShareDataManager.getInstance().getInt("group3v3_rtc_local_ctrl_video", -1, 1));
    }

    @Override
    public View initView() {
        View root = View.inflate(mContext, R.layout.page_group3v3_class, null);
        // 我的小组布局
        myGroupRoot = root.findViewById(R.id.ll_group3v3_my_group_layout);
        myGroupRootInner = root.findViewById(R.id.ll_group3v3_my_group_layout_inner);

        // 其他小组布局
        otherGroupRoot = root.findViewById(R.id.ll_group3v3_other_group_layout);

        ivMyGroupIcon = (ImageView) root.findViewById(R.id.iv_group3v3_my_group_icon);
        ivOtherGroupIcon = (ImageView) root.findViewById(R.id.iv_group3v3_other_group_icon);

        tvMyGroupPkStatus = (TextView) root.findViewById(R.id.tv_group3v3_my_group_pk_status);
        tvOtherGroupPkStatus = (TextView) root.findViewById(R.id.tv_group3v3_other_group_pk_status);

        tvMyGroupEnergy = (SmoothAddView) root.findViewById(R.id.tv_group3v3_my_group_energy);
        tvOtherGroupEnergy = (SmoothAddView) root.findViewById(R.id.tv_group3v3_other_group_energy);

        myStudentInfo = (StudentInfoView) root.findViewById(R.id.fl_group3v3_my_group_student_1);
        monitorStatusView = root.findViewById(R.id.rl_camera_acknowledge);
        monitorStatusLogo = monitorStatusView.findViewById(R.id.group3v3_monitor_show_camera_logo);
        monitorStatusTv = monitorStatusView.findViewById(R.id.group3v3_monitor_show_tv);

        // Creation is guarded so an existing list is kept; views are appended in slot order 1 to
        // 3, which bindStudentsInfo relies on to match students by index. myStudentInfo and
        // my-group slot 1 are the same view, so whichever student bindData places first in the
        // self group is the card that update and updateEnergy change.
        if (myGroup == null) {
            myGroup = new ArrayList<>(3);
        }
        if (otherGroup == null) {
            otherGroup = new ArrayList<>(3);
        }
        // 加载3个人的信息
        myGroup.add(
                (StudentInfoView) root.findViewById(R.id.fl_group3v3_my_group_student_1)
        );
        myGroup.add(
                (StudentInfoView) root.findViewById(R.id.fl_group3v3_my_group_student_2)
        );
        myGroup.add(
                (StudentInfoView) root.findViewById(R.id.fl_group3v3_my_group_student_3)
        );

        otherGroup.add(
                (StudentInfoView) root.findViewById(R.id.fl_group3v3_other_group_student_1)
        );
        otherGroup.add(
                (StudentInfoView) root.findViewById(R.id.fl_group3v3_other_group_student_2)
        );
        otherGroup.add(
                (StudentInfoView) root.findViewById(R.id.fl_group3v3_other_group_student_3)
        );

        simpleRoot = root.findViewById(R.id.group3v3_simple_layout_root);
        simplePkSeekbar = (AppCompatSeekBar) root.findViewById(R.id.energy_progress_seek_bar);
        myContributeEnergyView = (TextView) root.findViewById(R.id.tv_my_contribute_energy);
        tvSimplePkMyCount = (SmoothAddView) root.findViewById(R.id.group3v3_simple_pk_my_energy_count);
        tvSimplePkOtherCount = (SmoothAddView) root.findViewById(R.id.group3v3_simple_pk_other_energy_count);
        tvSimplePkOtherCount.setPreFix("对手 ");
        tvSimpleMyGold = (SmoothAddView) root.findViewById(R.id.group3v3_simple_gold_count);
        tvSimpleMyEnergy = (SmoothAddView) root.findViewById(R.id.group3v3_simple_energy_count);

        // 收起状态下seekBar不允许手动拖动
        simplePkSeekbar.setFocusable(false);
        // Returning true consumes every touch, so the seekbar only displays the balance computed
        // in updatePkEnergyProgress.
        simplePkSeekbar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });

        // The popup content is inflated once here and reused by every popup created in
        // showCameraMonitorView, so refreshMonitorTipsUI can update these views whether or not a
        // popup is open.
        monitorDialogContent = View.inflate(mContext, R.layout.layout_groupclass_camera_ack_dialog, null);
        monitorDialogCameraBtn = monitorDialogContent.findViewById(R.id.group3v3_monitor_dialog_camera_open_btn);
        monitorDialogCameraIcon = monitorDialogContent.findViewById(R.id.group3v3_monitor_dialog_camera_iv);
        monitorDialogCameraTv = monitorDialogContent.findViewById(R.id.group3v3_monitor_dialog_camera_tv);
        monitorDialogMonitorTv = monitorDialogContent.findViewById(R.id.group3v3_monitor_dialog_monitor_tv);
        monitorDialogMonitorIv = monitorDialogContent.findViewById(R.id.group3v3_monitor_dialog_monitor_iv);

        // Listeners are attached after every dialog view is looked up, since the click handler and
        // the monitor callback both end in refreshes that touch these views.
        initListeners();

        return root;
    }

    private void initListeners() {
        // Camera button in the monitor popup. When permission 201 is missing it starts the
        // permission request, then toggles the camera state straight away without waiting for the
        // outcome; onFinish only refreshes the UI when everything was granted.
        monitorDialogCameraBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 打开摄像头
                if (!XesPermission.checkPermissionHave(mContext, 201)) {
                    mLogtf.d("无权限，无法打开摄像头，进入申请权限");
                    InteractivePermissionCheck.getStatus((Activity) mContext, new InteractivePermissionCheck.OnPermissionFinish() {
                        @Override
                        public void onFinish(boolean allOK) {
                            mLogtf.d("InteractivePermissionCheck allOK = " + allOK);
                            if (allOK) {
                                refreshMonitorTipsUI();
                            }
                        }
                    });
                }
                UserRTCStatus userRTCStatus = RTCControler.getInstance(mContext).getUserRTCStatus(stuId);
                // Collapses the stored video state to 1 (anything non-zero, including -1) or 0;
                // for example a stored -1 gives state 1, so muteSelf mutes the camera and the
                // stored state becomes 1 ^ 1 = 0, while a stored 0 unmutes and becomes 1.
                int state = userRTCStatus.getUserVideoState() != 0 ? 1 : 0;
                muteSelf(1, state == 1);
                userRTCStatus.setEnableVideo(!(state == 1));
                userRTCStatus.setUserVideoState(1 ^ state);
                // 摄像头状态始终以本地为准
                refreshMonitorTipsUI();
            }
        });

        // The instance is kept in monitorListener so onDestroy can remove exactly this listener
        // from the static manager.
        RTCMonitorListenerManager.addListener(monitorListener = new RTCMonitorListenerManager.OnMonitorListener() {
            @Override
            public void onMonitorChangeWithRole(boolean monitor, MonitorRole role) {
                // Only teacher and tutor roles update the flag; the refresh is posted to
                // mainHandler so the view changes run through the pager's handler rather than on
                // the caller's thread.
                if (MonitorRole.TEACHER.equals(role) || MonitorRole.TUTOR.equals(role)) {
                    teacherOrTutorMonitor = monitor;
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            refreshMonitorStatusUI();
                        }
                    });
                }

            }
        });
    }

    /**
     * Computes the badge and popup monitor line: they show the focus_on icon and text only when a
     * teacher or tutor is monitoring and the local camera counts as open, meaning permission 201
     * is held and the video state is non-zero (so -1 counts too). Every other combination shows
     * the focus_off resources.
     */
    private void refreshMonitorStatusUI() {
        boolean hasCameraPermission = XesPermission.checkPermissionHave(mContext, 201);
        UserRTCStatus userRTCStatus = RTCControler.getInstance(mContext).getUserRTCStatus(stuId);
        boolean cameraOpen = false;
        if (hasCameraPermission) {
            if (userRTCStatus != null && userRTCStatus.getUserVideoState() != 0) {
                cameraOpen = true;
            }
        }
        if (teacherOrTutorMonitor && cameraOpen) {
            monitorStatusLogo.setImageResource(R.drawable.icon_group3v3_monitor_show_open);
            monitorStatusTv.setText(R.string.group_class_monitor_focus_on);
            monitorDialogMonitorTv.setText(R.string.group_class_monitor_focus_on);
            monitorDialogMonitorIv.setImageResource(R.drawable.icon_group3v3_monitor_show_open);
        } else {
            monitorStatusLogo.setImageResource(R.drawable.icon_group3v3_monitor_show_close);
            monitorStatusTv.setText(R.string.group_class_monitor_focus_off);
            monitorDialogMonitorTv.setText(R.string.group_class_monitor_focus_off);
            monitorDialogMonitorIv.setImageResource(R.drawable.icon_group3v3_monitor_show_close);
        }
    }

    /**
     * Called once live info is known; sets up the top-bar toggle button for the current mode,
     * which stays hidden unless the mode is "in-class" and group info exists.
     */
    public void onLiveInited(LiveGetInfo getInfo) {
        if (getInfo != null) {
            setMediaControllerTop(getInfo.getMode());
        }
    }

    /**
     * 展示摄像头提示的内容
     */
    public void showCameraMonitorView() {
        // Three gates come before anything is drawn: a known local student and live info, the
        // "in-class" mode, and an RTC action type outside the four speaking modes, for which the
        // badge is hidden instead. getMode() is called on its result directly, so it must not be
        // null here.
        if (stuId == 0 || mGetInfo == null) {
            mLogtf.d("非主讲态无需监课");
            return;
        }

        if (!mGetInfo.getMode().equals("in-class")) {
            mLogtf.d("非主讲态无需监课");
            return;
        }

        if (RTCControler.getActionType().equals("interactive")
                || RTCControler.getActionType().equals("1v1speech")
                || RTCControler.getActionType().equals("groupspeech")
                || RTCControler.getActionType().equals("rollspeech")
        ) {
            mLogtf.d("互动态：演讲、同时发言、点名发言、1V1上台发言 隐藏监课提示");
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    monitorStatusView.setVisibility(View.GONE);
                }
            });
            return;
        }

        mLogtf.d("ShowCameraMonitorView");
        // Layout work is posted to mainHandler; a group speech panel that is shown at that moment
        // still hides the badge, even though the earlier checks passed.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (monitorStatusView == null) {
                    mLogtf.d("cameraAcknowledgeView为空");
                    return;
                }
                GroupSpeechAction groupSpeechAction = ProxUtil.getProxUtil().get(mContext, GroupSpeechAction.class);
                if (groupSpeechAction != null && groupSpeechAction.isShow()) {
                    mLogtf.d("同时发言时不显示监课提示");
                    monitorStatusView.setVisibility(View.GONE);
                    return;
                }
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) monitorStatusView.getLayoutParams();

                // 用做动画的两个位置参数
                LiveVideoPoint liveVideoPoint = LiveVideoPoint.getInstance();
                // pointA is the collapsed right margin: screen width minus liveVideoPoint.x4 plus
                // 6 dp; pointC is the expanded margin, the my-group panel width plus 6 dp. For
                // example, with a 2000 px screen, x4 at 1700 and 6 dp being 18 px, pointA = 318,
                // and a 400 px panel gives pointC = 418.
                int pointA = liveVideoPoint.screenWidth - liveVideoPoint.x4 + XesDensityUtils.dp2px(6);
                int pointC = myGroupRoot.getWidth() + XesDensityUtils.dp2px(6);

                // 初始化摄像头监课提示
                if (View.GONE == monitorStatusView.getVisibility()) {
                    // First appearance, with the badge still GONE: the margin jumps straight to
                    // the value for the current expand state and the click listener is attached;
                    // while the badge stays visible, later calls only animate between the two
                    // margins.
                    if (expand) {
                        layoutParams.rightMargin = pointC;
                    } else {
                        layoutParams.rightMargin = pointA;
                    }
                    layoutParams.topMargin = XesDensityUtils.dp2px(5);
                    monitorStatusView.setLayoutParams(layoutParams);
                    monitorStatusView.setVisibility(View.VISIBLE);
                    monitorStatusView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            RelativeLayout rlMic = monitorDialogContent.findViewById(R.id.group3v3_monitor_mic_layout);
                            rlMic.setVisibility(View.GONE);
                            // measure(0, 0) measures with unspecified size specs so the content
                            // has a size before the popup is placed; the popup is 210 dp wide,
                            // wraps its height and takes focus.
                            monitorDialogContent.measure(0, 0);
                            monitorCtrlWindow = new PopupWindow(monitorDialogContent, XesDensityUtils.dp2px(210), ViewGroup.LayoutParams.WRAP_CONTENT, true);
                            monitorCtrlWindow.setOutsideTouchable(true);
                            monitorCtrlWindow.setTouchable(true);
                            // Disabling the badge while the popup is up stops a second click from
                            // stacking another popup; the dismiss listener enables it again. The
                            // camera row is then refreshed for the newly opened popup.
                            monitorStatusView.setEnabled(false);
                            monitorCtrlWindow.setContentView(monitorDialogContent);
                            PopWindowUtils.showBottomRightAlign(monitorCtrlWindow, monitorStatusView);
                            monitorCtrlWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                                @Override
                                public void onDismiss() {
                                    monitorStatusView.setEnabled(true);
                                }
                            });
                            refreshMonitorTipsUI();
                        }
                    });
                } else {
                    // Animates the margin over 300 ms from pointA to pointC when expanding, or the
                    // reverse when collapsing, applying new layout params on every frame. The
                    // start value is the opposite end point, not the margin the badge currently
                    // has.
                    if (expand) {
                        mLogtf.d("战队信息展开");
                        ValueAnimator valueAnimator2 = ValueAnimator.ofInt(pointA, pointC).setDuration(300);
                        valueAnimator2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator animation) {
                                layoutParams.rightMargin = (int) animation.getAnimatedValue();
                                monitorStatusView.setLayoutParams(layoutParams);
                            }
                        });
                        valueAnimator2.start();
                    } else {
                        mLogtf.d("战队信息收起");
                        ValueAnimator valueAnimator1 = ValueAnimator.ofInt(pointC, pointA).setDuration(300);
                        valueAnimator1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator animation) {
                                layoutParams.rightMargin = (int) animation.getAnimatedValue();
                                monitorStatusView.setLayoutParams(layoutParams);
                            }
                        });
                        valueAnimator1.start();
                    }
                }

            }
        });
    }

    @Override
    public void initData() {
        // stuId is derived first because bindStudentsInfo, called from bindData, compares each
        // student against it to decide whose online state to set. Only in "in-class" mode does the
        // pager listen to RTC events, offer the tip, show the badge and arm the 15 s
        // auto-collapse; any other mode hides the panel.
        if (mGroupsInfo != null && mGroupsInfo.getSelfInfo() != null) {
            stuId = mGroupsInfo.getSelfInfo().getStuId();
        }
        bindData();
        if (mGetInfo != null && "in-class".equals(mGetInfo.getMode())) {
            RTCControler.getInstance(mContext).addRtcEngineEventListener(this);
            checkTips();
            showCameraMonitorView();
            // 默认展示15秒后自动收起
            LiveMainHandler.postDelayed(initHiddenAndTips, 15 * 1000);
        } else {
            hide();
        }
        // The action listener is added regardless of mode, so badge checks keep running across
        // mode changes; showCameraMonitorView filters by mode itself.
        RTCControler.getInstance(mContext).addRTCActionListener(mActionChangeListener);
    }

    /**
     * The shown count persists in shared data, so the tip appears on at most three entries
     * overall, and tipsShown adds a once-per-instance limit. For example a stored 2 shows the tip
     * and stores 3, after which it stays hidden. The count is raised even when showTips returns
     * early for lack of a top bar or button.
     */
    private void checkTips() {
        int tipsShownTime = mShareDataManager.getInt(ShareDataConfig.GROUP3V3_MAINCLASS_TIPS_COUNT, 0, 1);
        if (tipsShownTime < 3 && !tipsShown) {
            showTips();
            mShareDataManager.put(ShareDataConfig.GROUP3V3_MAINCLASS_TIPS_COUNT, ++tipsShownTime, 1);
        }
    }

    /**
     * 更新指定用户的标题
     * @param uid
     * @param status
     */
    public void updateTitle(final int uid, final String status) {
        // Runs through post; a uid with no card in either team map is ignored.
        post(new Runnable() {
            @Override
            public void run() {
                StudentInfoView infoView = getInfoViewByUid(uid);
                if (infoView != null) {
                    infoView.updateTitle(status);
                }
            }
        });
    }

    /**
     * Marks the tip as shown before any early return, forces the top bar visible so the toggle
     * button is on screen, and anchors a 105 by 29 dp non-focusable popup under the button. The
     * state listener dismisses the tip once the top bar hides.
     */
    private void showTips() {
        tipsShown = true;
        BaseLiveMediaControllerTop mediaControllerTop = ProxUtil.getProxUtil().get(mContext, BaseLiveMediaControllerTop.class);
        if (mediaControllerTop == null) {
            return;
        }
        toggleButton = (Button) mediaControllerTop.findViewById(R.id.bt_group3v3_toggle_groups);

        if (toggleButton == null) {
            return;
        }

        mediaControllerTop.setStateChangeListener(new BaseLiveMediaControllerTop.StateChangeListener() {
            @Override
            public void onHide() {
                if (tipsWindow != null) {
                    tipsWindow.dismiss();
                }
            }

            @Override
            public void onShow() {

            }
        });

        mediaControllerTop.show();
        toggleButton.setVisibility(View.VISIBLE);

        View rootView = View.inflate(mContext, R.layout.pop_group3v3_layout_mainclass_tips, null);
        tipsWindow = new PopupWindow(rootView, XesDensityUtils.dp2px(105), XesDensityUtils.dp2px(29), false);
        tipsWindow.setOutsideTouchable(false);
        tipsWindow.setFocusable(false);
        tipsWindow.setContentView(rootView);

        tipsWindow.showAsDropDown(toggleButton);
    }

    /**
     * Redraws everything from mGroupsInfo: icons, totals, PK badges, student cards, the progress
     * bar and the summary gold and energy. A missing self or rival group counts as 0 energy and
     * leaves that team's block as it was.
     */
    private void bindData() {
        if (mGroupsInfo == null) {
            return;
        }
        myGroupCount = mGroupsInfo.getSelfGroup() == null ? 0 : mGroupsInfo.getSelfGroup().getGroupEnergy();
        int otherGroupCount = mGroupsInfo.getRival() == null ? 0 : mGroupsInfo.getRival().getGroupEnergy();
        if (mGroupsInfo.getSelfGroup() != null) {
            GroupHonorInfo3v3 myGroupInfo = mGroupsInfo.getSelfGroup();
            ImageLoader.with(ContextManager.getContext())
                    .placeHolder(R.drawable.ic_group3v3_group_icon_default)
                    .load(myGroupInfo.getGroupNameIcon())
                    .into(ivMyGroupIcon);
            tvMyGroupEnergy.setText("" + myGroupCount);
            // Each team's badge gets the rival total minus its own, so a negative difference means
            // that team leads: with 12 for us and 9 for them, my badge gets -3 (win) and theirs +3
            // (lose).
            setPkStatus(otherGroupCount - myGroupCount, tvMyGroupPkStatus);
            bindStudentsInfo(myGroup, myGroupInfo.getList(), true);

        }

        if (mGroupsInfo.getRival() != null) {
            GroupHonorInfo3v3 otherGroupInfo = mGroupsInfo.getRival();
            ImageLoader.with(ContextManager.getContext())
                    .placeHolder(R.drawable.ic_group3v3_group_icon_default)
                    .load(otherGroupInfo.getGroupNameIcon())
                    .into(ivOtherGroupIcon);
            tvOtherGroupEnergy.setText("" + otherGroupCount);
            setPkStatus(myGroupCount - otherGroupCount, tvOtherGroupPkStatus);
            bindStudentsInfo(otherGroup, otherGroupInfo.getList(), false);
        }

        updatePkEnergyProgress(myGroupCount, otherGroupCount);

        // The summary values are read back from myStudentInfo after bindStudentsInfo filled it, so
        // they match my-group slot 1.
        tvSimpleMyGold.setText("" + myStudentInfo.getGold());
        tvSimpleMyEnergy.setText("" + myStudentInfo.getEnergy());
    }

    /**
     * Recomputes both badges from the model's current totals; mGroupsInfo must not be null.
     */
    public void updatePkStatus() {
        int otherGroupCount = mGroupsInfo.getOtherGroupEnergy();
        int myGroupCount = mGroupsInfo.getMyGroupEnergy();
        setPkStatus(otherGroupCount - myGroupCount, tvMyGroupPkStatus);
        setPkStatus(myGroupCount - otherGroupCount, tvOtherGroupPkStatus);
    }

    /**
     * 更新数据
     * @param groupsInfo
     */
    public void updateData(GroupHonorGroups3v3 groupsInfo) {
        // Replaces the model reference and redraws; passing null keeps the current views, because
        // bindData returns early.
        mGroupsInfo = groupsInfo;
        bindData();
    }

    /**
     * Writes the rival and own labels, stores both totals in the fields, then sets the seekbar to
     * max = sum and progress = rival total. For example 30 vs 10 gives max 40 and progress 10; for
     * 0 vs 0 a max of 0 is avoided by using max 2, progress 1, an even bar.
     */
    public void updatePkEnergyProgress(int myGroupCount, int otherGroupCount) {
        if (tvSimplePkOtherCount != null) {
            tvSimplePkOtherCount.setText(String.format(Locale.CHINA,"对手 %d", otherGroupCount));
        }
        if (tvSimplePkMyCount != null) {
            tvSimplePkMyCount.setText(String.format(Locale.CHINA,"%d 本队", myGroupCount));
        }
        this.otherGroupCount = otherGroupCount;
        this.myGroupCount = myGroupCount;
        if (simplePkSeekbar != null) {
            int sum = myGroupCount + otherGroupCount;
            if (0 == sum) {
                simplePkSeekbar.setMax(2);
                simplePkSeekbar.setProgress(1);
            } else {
                simplePkSeekbar.setMax(sum);
                simplePkSeekbar.setProgress(otherGroupCount);
            }
        }
    }

    /**
     * 绑定学生信息，姓名、头像等
     * @param studentInfoViews
     * @param students
     * @param isMyTeam
     */
    private void bindStudentsInfo(List<StudentInfoView> studentInfoViews, List<GroupHonorStudent> students, boolean isMyTeam) {
        // The team map is cleared before refilling, so ids of students no longer in the list stop
        // resolving to a card.
        HashMap<String, StudentInfoView> teamInfoMap;
        if (isMyTeam) {
            teamInfoMap = myTeamMap;
            myTeamMap.clear();
        } else {
            teamInfoMap = otherTeamMap;
            otherTeamMap.clear();
        }
        // For each of the three slots, a student at that index is bound and mapped; without one
        // the slot gets bindData(null) and no map entry. Online state is set only for other
        // students, from their RTC join status; the local student's card keeps whatever state it
        // had.
        if (studentInfoViews.size() == 3) {
            for (int i = 0; i < 3; i++) {
                if (students != null && students.size() > i) {
                    teamInfoMap.put("" + students.get(i).getStuId(), studentInfoViews.get(i));
                    studentInfoViews.get(i).bindData(students.get(i), BusinessDataUtil.isEnglish(mGetInfo));

                    if (students.get(i).getStuId() != stuId) {
                        boolean isOnline = RTCControler.getUserRTCStatus(mContext, students.get(i).getStuId()).isJoined();
                        studentInfoViews.get(i).setOnlineState(isOnline ? StudentInfoView.OnlineState.ONLINE : StudentInfoView.OnlineState.OFFLINE);
                    }
                } else {
                    studentInfoViews.get(i).bindData(null, BusinessDataUtil.isEnglish(mGetInfo));
                }
            }
        }
    }

    /**
     * Re-reads permission and RTC state whenever the pager resumes, so a permission change made
     * while the screen was away shows in the popup and badge.
     */
    @Override
    public void onResume() {
        super.onResume();
        refreshMonitorTipsUI();
    }

    /**
     * Popup camera row: counts as open with permission 201 and a video state of 1 or -1; other
     * states, such as 0, show the closed icon, button and text. It then chains into
     * refreshMonitorStatusUI, so one call updates both the popup and the badge.
     */
    private void refreshMonitorTipsUI() {
        boolean cameraHasPermission = XesPermission.checkPermissionHave(mContext, 201);
        UserRTCStatus userRTCStatus = RTCControler.getInstance(mContext).getUserRTCStatus(stuId);
        if (cameraHasPermission && userRTCStatus != null
                && (userRTCStatus.getUserVideoState() == 1 || userRTCStatus.getUserVideoState() == -1)) {
            // 摄像头开启
            monitorDialogCameraIcon.setImageResource(R.drawable.icon_group3v3_monitor_dialog_camera_open);
            monitorDialogCameraBtn.setBackgroundResource(R.drawable.icon_group3v3_monitor_dialog_open_btn);
            monitorDialogCameraTv.setText(R.string.group_class_camera_open);
        } else {
            // 摄像头未开启
            monitorDialogCameraIcon.setImageResource(R.drawable.icon_group3v3_monitor_dialog_camera_close);
            monitorDialogCameraBtn.setBackgroundResource(R.drawable.icon_group3v3_monitor_dialog_close_btn);
            monitorDialogCameraTv.setText(R.string.group_class_camera_close);
        }

        refreshMonitorStatusUI();
    }

    /**
     * Keys are built with "" + uid, so int and long ids give the same key: 1234 and 1234L both
     * look up "1234". Returns null for ids not in the current teams.
     */
    private StudentInfoView getInfoViewByUid(long uid) {
        if (myTeamMap.containsKey("" + uid)) {
            return myTeamMap.get("" + uid);
        } else if (otherTeamMap.containsKey("" + uid)) {
            return otherTeamMap.get("" + uid);
        }
        return null;
    }

    /**
     * 获取展开的状态
     * @return
     */
    public boolean getExpandState() {
        return expand;
    }

    /**
     * 切换展开收起的状态
     */
    public void toggleExpandState() {
        // Flips the flag first, then show() rebinds and moves the message layout for the new
        // state, the pending auto-collapse is dropped and the panels animate. show() can return
        // early in training, during an interaction or a started group speech, yet the flag and
        // animation still change.
        expand = !expand;
        show();
        LiveMainHandler.removeCallbacks(initHiddenAndTips);
        toggleAnimation();
    }

    /**
     * 展开与收起的动画
     */
    public void toggleAnimation() {
        // The badge is handled first and animates its own margin to match; the panel animation is
        // then posted to mainHandler, and both read expand as it is when they run.
        showCameraMonitorView();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (myGroupRoot == null || otherGroup == null || simpleRoot == null) {
                    return;
                }

                otherGroupRoot.clearAnimation();
                myGroupRoot.clearAnimation();
                simpleRoot.clearAnimation();

                // Targets are 0 when expanding; when collapsing, my group slides right by its
                // inner width and the rival block slides left by its full width. Each animator
                // starts from the view's current translation, so a toggle in mid-animation
                // continues from where the view is.
                float translationXMy = 0;
                float translationXOther = 0;

                if (!expand) {
                    int myGroupWidth = myGroupRootInner.getWidth();
                    translationXMy = myGroupWidth;
                    translationXOther = -otherGroupRoot.getWidth();
                }

                // 收起小组PK内容
                ObjectAnimator animatorLeft = ObjectAnimator.ofFloat(otherGroupRoot, "translationX", otherGroupRoot.getTranslationX(), translationXOther);
                // 收起小组信息内容
                ObjectAnimator animatorRight = ObjectAnimator.ofFloat(myGroupRoot, "translationX", myGroupRoot.getTranslationX(), translationXMy);

                animatorLeft.setDuration(300);
                animatorRight.setDuration(300);

                // Staggering: on expand the panels wait 200 ms while the summary bar starts at
                // once; on collapse the panels move at once and the bar waits 200 ms.
                animatorLeft.setStartDelay(expand ? 200 : 0);
                animatorRight.setStartDelay(expand ? 200 : 0);

                animatorLeft.start();
                animatorRight.start();

                // Only with isEnergyShow: the bar is made visible and moved to -(height + 14 dp)
                // when expanding and back to 0 when collapsing. If the bar has not been laid out
                // yet (height 0), the negated current translationY stands in for the height, e.g.
                // a translationY of -120 gives 120.
                if (isEnergyShow) {
                    simpleRoot.setVisibility(View.VISIBLE);
                    int simpleRootHeight = simpleRoot.getHeight();
                    if (simpleRootHeight == 0) {
                        // 如果没有获取到高，可以用translationY估算
                        simpleRootHeight = -(int) simpleRoot.getTranslationY();
                    }
                    float translateY = 0f;
                    if (expand) {
                        translateY = -simpleRootHeight - XesDensityUtils.dp2px(14);
                    }
                    ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(simpleRoot, "translationY", otherGroupRoot.getTranslationY(), translateY);
                    objectAnimator.setDuration(300);
                    objectAnimator.setStartDelay(expand ? 0 : 200);
                    objectAnimator.start();
                }

                // The message layout check runs inside the posted task, after the animations have
                // started.
                checkMsgStatus();
            }
        });
    }

    /**
     * Skips when the message layout already matches expand, when no group-class message pager is
     * registered, or without live info; otherwise records the state and posts moveMsgLayout with 1
     * for expanded or 2 for collapsed, along with the my-group panel width.
     */
    private void checkMsgStatus() {
        if (msgPagerMoved == expand) {
            return;
        }
        final ILiveMsgService iLiveMsgService = ProxUtil.getProxUtil().get(mContext, ILiveMsgService.class);
        if (null == iLiveMsgService || !(iLiveMsgService.getMessagePager() instanceof GroupClassMsgPager)) {
            return;
        }
        if (mGetInfo == null) {
            return;
        }
        msgPagerMoved = expand;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                iLiveMsgService.moveMsgLayout(expand ? 1 : 2, myGroupRoot.getWidth());
            }
        });
    }

    /**
     * Hides the whole panel, including the badge found inside it, and closes the monitor popup if
     * one was created.
     */
    public void hide() {
        mView.setVisibility(View.GONE);
        mLogtf.d("进入互动态，monitorCtrlWindow关闭");
        if (monitorCtrlWindow != null) {
            monitorCtrlWindow.dismiss();
        }
    }

    public void show() {
        // Three conditions stop show() before the panel becomes visible: training mode, an
        // interaction in progress and a started group speech. Past them it sets up the toggle as
        // for "in-class", rebinds the data and updates the message layout.
        if (mGetInfo != null && "in-training".equals(mGetInfo.getMode())) {
            mLogtf.d("辅导态尝试展示课堂结构，屏蔽");
            return;
        }
        MainClassAction mainClassAction = ProxUtil.getProxUtil().get(mContext, MainClassAction.class);
        if (mainClassAction != null && mainClassAction.isInteractiving()) {
            return;
        }
        // 同时发言期间不展示
        GroupSpeechAction groupSpeechAction = ProxUtil.getProxUtil().get(mContext, GroupSpeechAction.class);
        if (groupSpeechAction != null && groupSpeechAction.isStarted()) {
            return;
        }
        mView.setVisibility(View.VISIBLE);
        setMediaControllerTop("in-class");
        bindData();
        checkMsgStatus();
    }

    /**
     * 收起
     */
    public void narrow() {
        // When already collapsed the state is left alone but the toggle text is still refreshed; a
        // real change also cancels the auto-collapse and runs the animation.
        if (expand) {
            expand = false;
            LiveMainHandler.removeCallbacks(initHiddenAndTips);
            toggleAnimation();
        }
        initToggleButtonState();
    }

    /**
     * 展开
     */
    public void expand() {
        // Mirror of narrow: a real change to expanded cancels the auto-collapse and animates, and
        // the toggle text is refreshed either way.
        if (!expand) {
            expand = true;
            LiveMainHandler.removeCallbacks(initHiddenAndTips);
            toggleAnimation();
        }
        initToggleButtonState();
    }

    /**
     * Batched state sync: reads local camera and mic state (permission held and a non-zero state),
     * takes up to the first 10 collected remote ids, clears the list and turns collection off so
     * later joins use the per-user path in remoteUserJoinWitnUid. It then sends type 1 for video
     * and type 2 for audio, each with the video flag as the third argument and the local card's
     * gold.
     */
    Runnable syncRunnable = new Runnable() {
        @Override
        public void run() {
            boolean hasCameraPermission = XesPermission.checkPermissionHave(mContext, 201);
            boolean hasAudioPermission = XesPermission.checkPermissionHave(mContext, 202);
            UserRTCStatus userRTCStatus = RTCControler.getInstance(mContext).getUserRTCStatus(stuId);
            boolean enableRtcVideo = false;
            boolean enableRtcAudio = false;
            if (hasCameraPermission) {
                if (userRTCStatus.getUserVideoState() != 0) {
                    enableRtcVideo = true;
                }
            }

            if (hasAudioPermission) {
                if (userRTCStatus.getUserAudioState() != 0) {
                    enableRtcAudio = true;
                }
            }

            // 收集到的远端用户id，最多取前10个
            long[] ids = new long[Math.min(uidArrayList.size(), 10)];
            // With 14 ids collected, ids has length 10, the loop breaks at index 10, and the
            // remaining 4 are dropped by clear() below.
            for (int i = 0; i < uidArrayList.size(); i++) {
                if (i < 10) {
                    ids[i] = uidArrayList.get(i);
                } else {
                    break;
                }
            }
            uidArrayList.clear();
            isCollectData = false;
            GroupSpeechAction groupSpeechAction = ProxUtil.getProxUtil().get(mContext, GroupSpeechAction.class);
            if (groupSpeechAction != null) {
                groupSpeechAction.sendSyncStateMessage(1, enableRtcVideo, enableRtcVideo, (int) myStudentInfo.getGold(), ids);
                groupSpeechAction.sendSyncStateMessage(2, enableRtcAudio, enableRtcVideo, (int) myStudentInfo.getGold(), ids);
            }
        }
    };
    /**
     * Starts true so remote joins are gathered for the first batched sync; syncRunnable sets it
     * false and nothing in this class sets it back.
     */
    private boolean isCollectData = true;
    /**
     * Remote uids waiting for the batched sync, kept without duplicates; filled in
     * remoteUserJoinWitnUid and emptied by syncRunnable.
     */
    private List<Long> uidArrayList = new ArrayList<>();

    /**
     * When the plugin enables packaged sending, the local join schedules syncRunnable after
     * getDelayTime; removing it first means repeated joins restart the wait instead of queueing
     * several syncs.
     */
    @Override
    public void localUserJoindWithUid(long uid) {
        if (!isPackageSendIRC()) {
            return;
        }
        int delayTime = getDelayTime();
        mainHandler.removeCallbacks(syncRunnable);
        mainHandler.postDelayed(syncRunnable, delayTime);
    }

    /**
     * videooraudio 1 selects the camera, anything else the microphone. The local track is muted or
     * unmuted in the engine when one exists, the enabled flag and state (1 on, 0 off) are recorded
     * in the local status, the group is told through sendMicStateMessage with all member ids when
     * group data exists, and the change is logged. Only the camera branch reports to AuditHelper,
     * as "camerataken" on mute or "rtcready" on unmute.
     */
    private void muteSelf(int videooraudio, boolean mute) {
        UserRTCStatus rtcStatus1 = RTCControler.getInstance(mContext).getUserRTCStatus(stuId);
        if (rtcStatus1 == null) {
            return;
        }
        GroupSpeechAction groupSpeechAction = ProxUtil.getProxUtil().get(mContext, GroupSpeechAction.class);
        RTCEngine rtcEngine = RTCControler.getInstance(mContext).getRTCEngine();
        if (videooraudio == 1) {
            if (rtcEngine != null) {
                rtcEngine.muteLocalVideo(mute);
                rtcEngine.enableLocalVideo(!mute);
            }

            rtcStatus1.setEnableVideo(!mute);
            rtcStatus1.setUserVideoState(!mute ? 1 : 0);
            if (groupSpeechAction != null && mGroupsInfo != null) {
                groupSpeechAction.sendMicStateMessage(1, !mute, 0, mGroupsInfo.getAllIds());
            }
            AuditHelper.getInstance().auditStatusChange(mContext, false, mGetInfo, mute ? "camerataken" : "rtcready");
            GroupSpeechLog.sno3_4(liveAndBackDebug, "-1", mute, stuId);
        } else {
            if (rtcEngine != null) {
                rtcEngine.muteLocalAudio(mute);
                rtcEngine.enableLocalAudio(!mute);
            }

            rtcStatus1.setEnableAudio(!mute);
            rtcStatus1.setUserAudioState(!mute ? 1 : 0);
            if (groupSpeechAction != null && mGroupsInfo != null) {
                groupSpeechAction.sendMicStateMessage(2, !mute, 0, mGroupsInfo.getAllIds());
            }
            GroupSpeechLog.sno3_3(liveAndBackDebug, "-1", mute, stuId);
        }
    }

    /**
     * Module id is 101 for a 3v3 pattern and 218 otherwise; the result is true only when that
     * plugin's "packageSendIRC" property equals "1". A null properties map throws inside the try
     * and yields false. mGetInfo must not be null.
     */
    private boolean isPackageSendIRC() {
        int moduleId = LiveVideoConfig.is3v3(mGetInfo.getPattern()) ? 101 : 218;
        LivePlugin plugin = mGetInfo.getLivePluginByModuleId(moduleId);
        boolean packageSendIRC = false;
        try {
            if (plugin != null) {
                if ("1".equals(plugin.properties.get("packageSendIRC"))) {
                    packageSendIRC = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return packageSendIRC;
    }

    /**
     * In the idle action type, every remote user other than the main teacher has audio and video
     * muted on join; the teacher check compares the id as a string, e.g. uid 500 against "500".
     */
    @Override
    public void remoteUserJoinWitnUid(final long uid) {
        if (RTCControler.getActionType().equals("idle")) {
            if (mGetInfo != null && !mGetInfo.getMainTeacherId().equals(String.valueOf(uid))) {
                if (RTCControler.getRTCWorkerThreadPool() != null && RTCControler.getRTCWorkerThreadPool().getRtcEngine() != null) {
                    // 在常态要保持所有同学静音
                    RTCControler.getRTCWorkerThreadPool().getRtcEngine().muteRemoteAudio(uid, true);
                    RTCControler.getRTCWorkerThreadPool().getRtcEngine().muteRemoteVideo(uid, true);
                }
            }

        }

        // While collection is on and packaged sending is enabled, the uid is added to the batch
        // for syncRunnable.
        if (!uidArrayList.contains(uid) && isCollectData && isPackageSendIRC()) {
            uidArrayList.add(uid);
        }
        final StudentInfoView infoView = getInfoViewByUid(uid);
        mLogtf.d("remoteUserJoinWithUid " + uid + " -> " + (infoView == null ? "null" : "StudentInfoView@" + infoView.hashCode()));

        final GroupSpeechAction groupSpeechAction = ProxUtil.getProxUtil().get(mContext, GroupSpeechAction.class);
        if (groupSpeechAction != null) {
            int delayTime = getDelayTime();
            // Per-user path: once the batch has gone out, or when packaged sending is off, each
            // join gets its own delayed pair of sync messages aimed at that uid, with the local
            // state read when the delay ends rather than at join time.
            if (!isCollectData || !isPackageSendIRC()) {
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        boolean hasCameraPermission = XesPermission.checkPermissionHave(mContext, 201);
                        boolean hasAudioPermission = XesPermission.checkPermissionHave(mContext, 202);
                        UserRTCStatus userRTCStatus = RTCControler.getInstance(mContext).getUserRTCStatus(stuId);
                        boolean enableRtcVideo = false;
                        boolean enableRtcAudio = false;
                        if (hasCameraPermission) {
                            if (userRTCStatus.getUserVideoState() != 0) {
                                enableRtcVideo = true;
                            }
                        }

                        if (hasAudioPermission) {
                            if (userRTCStatus.getUserAudioState() != 0) {
                                enableRtcAudio = true;
                            }
                        }

                        groupSpeechAction.sendSyncStateMessage(1, enableRtcVideo, enableRtcVideo, (int) myStudentInfo.getGold(), uid);
                        groupSpeechAction.sendSyncStateMessage(2, enableRtcAudio, enableRtcVideo, (int) myStudentInfo.getGold(), uid);
                    }
                }, delayTime);
            }
        }

        // A known card is marked online through mainHandler; an unknown uid triggers a group honor
        // refresh, and the card is looked up again in the success callback and marked online only
        // if it is found then.
        if (infoView != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    infoView.setOnlineState(StudentInfoView.OnlineState.ONLINE);
                }
            });
        } else {
            MainClassAction mainClassAction = ProxUtil.getProxUtil().get(mContext, MainClassAction.class);
            mainClassAction.refreshGroupHonor(new HttpCallBack() {
                @Override
                public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                    StudentInfoView infoView = getInfoViewByUid(uid);
                    if (infoView != null) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                infoView.setOnlineState(StudentInfoView.OnlineState.ONLINE);
                            }
                        });
                    }
                }
            }, false);
        }
    }

    /**
     * 获取延迟时间
     * @return
     */
    private int getDelayTime() {
        // Returns a random delay in milliseconds between a start and end given in seconds: 5 and
        // 10 by default, replaced by the JSON array in the plugin's "statusSyncDelayInterval"
        // property. For "[2,4]" and a random draw of 0.25 the result is (2 + 0.25 × 2) × 1000 =
        // 2500 ms; the default range gives 5000 up to just under 10000 ms.
        int randomStart = 5;
        int randomEnd = 10;

        int moduleId = LiveVideoConfig.is3v3(mGetInfo.getPattern()) ? 101 : 218;
        LivePlugin plugin = mGetInfo.getLivePluginByModuleId(moduleId);
        if (plugin != null && plugin.properties != null) {
            for (Map.Entry<String, String> entry : plugin.properties.entrySet()) {
                String value = entry.getValue();
                // If the array cannot be parsed both defaults stay; a parsed array missing an
                // element gives 0 for it through optInt, so "[3]" means start 3 and end 0, and the
                // delay falls between just above 0 and 3000 ms.
                if (entry.getKey().equals("statusSyncDelayInterval")) {
                    try {
                        JSONArray jsonArray = new JSONArray(value);
                        randomStart = jsonArray.optInt(0);
                        randomEnd = jsonArray.optInt(1);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                }
            }
        }
        return (int) ((randomStart + Math.random() * (randomEnd - randomStart)) * 1000);
    }

    /**
     * Marks a known card offline through mainHandler, except the local student's own card.
     */
    @Override
    public void didOfflineOfUid(final long uid) {
        final StudentInfoView infoView = getInfoViewByUid(uid);
        mLogtf.d("didOfflineOfUid " + uid + " -> " + (infoView == null ? "null" : "StudentInfoView@" + infoView.hashCode()));
        if (infoView != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (uid != stuId) {
                        infoView.setOnlineState(StudentInfoView.OnlineState.OFFLINE);
                    }
                }
            });
        }
    }

    @Override
    public void connectionChangedToState(RTCConnectionStateType type, String statusString) {

    }

    @Override
    public void didAudioMuted(long uid, boolean muted) {

    }

    @Override
    public void didVideoMuted(long uid, boolean muted) {

    }

    /**
     * Only the audio-track overflow error is handled: with a debug logger present, hook state and
     * the audio track list log are gathered into a "3v3rtcEngine" map and sent; then, with or
     * without the logger, the message is passed to RtcAudioException.throwException. Other error
     * codes are ignored.
     */
    @Override
    public void didOccurError(RTCEngine.RTCEngineErrorCode errorType) {
        if (RTCEngine.RTCEngineErrorCode.RTC_ERR_AUDIOTRACKOVERFLOW == errorType) {
            if (liveAndBackDebug != null) {
                StableLogHashMap map = new StableLogHashMap("3v3rtcEngine");
                HookAudioTrack.init(ContextManager.getContext());
                HookAudioTrack.test();
                XesAudioTrackList.uploadLog(map.getData());
                map.put("state1", HookAudioTrack.mState + "");
                map.put("state2", AudioTrackHook.state + "");
                liveAndBackDebug.umsAgentDebugSys("rtcDebug", map.getData());
            }
            String msg = "RTCChannel teacher AudioTrack init error 1109";
            RtcAudioException.throwException(msg);
        }
    }

    @Override
    public void reportAudioVolumeOfSpeaker(long uid, int volume) {

    }

    /**
     * 根据pk计数显示PK的状态
     */
    private void setPkStatus(int differ, TextView status) {
        // A draw shares the win colour and background and differs only in its text; a positive
        // difference shows the lose text, colour and background.
        if (differ < 0) {
            status.setText(mContext.getResources().getString(R.string.group3v3_pk_win));
            status.setTextColor(mContext.getResources().getColor(R.color.COLOR_FEF788));
            status.setBackgroundResource(R.drawable.bg_group3v3_group_pk_win);
        } else if (differ == 0) {
            status.setText(mContext.getResources().getString(R.string.group3v3_pk_draw));
            status.setTextColor(mContext.getResources().getColor(R.color.COLOR_FEF788));
            status.setBackgroundResource(R.drawable.bg_group3v3_group_pk_win);
        } else {
            status.setText(mContext.getResources().getString(R.string.group3v3_pk_lose));
            status.setTextColor(mContext.getResources().getColor(R.color.COLOR_9BEDFF));
            status.setBackgroundResource(R.drawable.bg_group3v3_group_pk_lose);
        }
    }

    @Override
    public void remotefirstVideoRecvWithUid(long uid) {

    }

    @Override
    public void remotefirstAudioRecvWithUid(long uid) {

    }

    @Override
    public void reportRtcStats(RTCEngine.ReportRtcStats stats) {

    }

    @Override
    public void onOnceLastMileQuality(RTCEngine.RTC_LASTMILE_QUALITY quality) {

    }

    @Override
    public void onRemoteVideoStateChanged(long uid, int state) {

    }

    /**
     * Both the global LiveMainHandler callback and everything queued on mainHandler are dropped,
     * so no delayed collapse, sync or badge work runs after the pager is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        LiveMainHandler.removeCallbacks(initHiddenAndTips);
        if (mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
        }
        // The controller and the monitor listeners outlive the pager, so its listeners leave them.
        RTCControler.getInstance(mContext).removeRtcEngineEventListener(this);
        RTCControler.getInstance(mContext).removeRTCActionListener(mActionChangeListener);
        RTCMonitorListenerManager.removeListener(monitorListener);
    }

    /**
     * Acts only on a real change from a known old mode: the message-layout flag is reset and, 1800
     * ms later, the toggle is set for the new mode. Entering class re-registers the RTC listener,
     * removing it first so it is not added twice, shows the panel, offers the tip and re-arms the
     * 15 s collapse; any other mode unregisters, hides the panel and hides the toggle.
     */
    public void onModeChange(String oldMode, final String mode, boolean isPresent) {
        mLogtf.d("Group3v3ClassPager onModeChange:oldMode=" + oldMode + ", mode=" + mode + ", isPresent=" + isPresent);
        if (oldMode != null && !oldMode.equals(mode)) {
            msgPagerMoved = false;
            // 模式切换时，延迟刷界面
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    setMediaControllerTop(mode);
                    if ("in-class".equals(mode)) {
                        RTCControler.getInstance(mContext).removeRtcEngineEventListener(Group3v3ClassPager.this);
                        RTCControler.getInstance(mContext).addRtcEngineEventListener(Group3v3ClassPager.this);
                        show();
                        checkTips();
                        LiveMainHandler.postDelayed(initHiddenAndTips, 15 * 1000);
                    } else {
                        RTCControler.getInstance(mContext).removeRtcEngineEventListener(Group3v3ClassPager.this);
                        hide();
                        if (toggleButton != null) {
                            toggleButton.setVisibility(View.GONE);
                        }
                    }
                }
            }, 1800);
        }
    }

    @Override
    public void onModeChange(String mode) {

    }

    /**
     * 设置战队信息开关是否可见
     *
     * @param visible
     */
    public void setExpandToggleVisible(boolean visible) {
        // Does nothing before a toggle button has been found; hiding it also closes the tip popup
        // anchored to it.
        if (toggleButton != null) {
            toggleButton.setVisibility(visible ? View.VISIBLE : View.GONE);
            if (!visible && tipsWindow != null) {
                tipsWindow.dismiss();
            }
        }
    }

    /**
     * Looks the top bar up again on every call and rebinds the toggle button: text from the expand
     * state, visible only for "in-class" with group data, clicks handled by hideGroupsListener.
     */
    private void setMediaControllerTop(String mode) {
        controllerTop = ProxUtil.getProxUtil().get(mContext, BaseLiveMediaControllerTop.class);
        boolean inClass = "in-class".equals(mode);
        if (inClass) {
            if (mGroupsInfo == null) {
                inClass = false;
            }
        }

        if (controllerTop != null) {
            toggleButton = (Button) controllerTop.findViewById(R.id.bt_group3v3_toggle_groups);
            if (toggleButton != null) {
                toggleButton.setText(getExpandState() ? "收起战队" : "展开战队");
                toggleButton.setVisibility(inClass ? View.VISIBLE : View.GONE);
                toggleButton.setOnClickListener(hideGroupsListener);
            }
        }
    }

    /**
     * Closes the tip, then toggles whichever panel is in charge: the group speech panel while it
     * is shown, otherwise this panel after logging which direction the user chose. The button text
     * is refreshed at the end through a posted task.
     */
    private View.OnClickListener hideGroupsListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (tipsWindow != null) {
                tipsWindow.dismiss();
            }
            GroupSpeechAction groupSpeechAction = ProxUtil.getProxUtil().get(mContext, GroupSpeechAction.class);
            if (groupSpeechAction != null && groupSpeechAction.isShow()) {
                groupSpeechAction.toggleExpandState();
                groupSpeechAction.isExpand();
            } else {
                if (getExpandState()) {
                    MainClassLog.sno2_2(liveAndBackDebug);
                    BuryUtil.click(R.string.click_08_10_017);
                } else {
                    MainClassLog.sno1_2(liveAndBackDebug);
                    BuryUtil.click(R.string.click_08_10_017);
                }
                toggleExpandState();
            }
            initToggleButtonState();
        }
    };

    public void initToggleButtonState() {
        LiveMainHandler.post(new Runnable() {
            @Override
            public void run() {
                initToggleButtonStateRun();
            }
        });
    }

    /**
     * Shows "展开战队" when the panel in charge is collapsed and "收起战队" when it is expanded; the group
     * speech panel is in charge while it is shown.
     */
    public void initToggleButtonStateRun() {
        if (toggleButton == null) {
            return;
        }
        GroupSpeechAction groupSpeechAction = ProxUtil.getProxUtil().get(mContext, GroupSpeechAction.class);
        if (groupSpeechAction != null && groupSpeechAction.isShow()) {
            toggleButton.setText(!groupSpeechAction.isExpand() ? "展开战队" : "收起战队");
        } else {
            toggleButton.setText(!getExpandState() ? "展开战队" : "收起战队");
        }
    }

    /**
     * Gives another button the same click behaviour as the top-bar toggle.
     */
    public void addTestToggleButton(Button testToggleBtn) {
        testToggleBtn.setOnClickListener(hideGroupsListener);
    }

    /**
     * Anchors for the gold animation, in coordinates relative to the activity content view: the
     * gold view of the local card when expanded, or the summary gold icon when collapsed with the
     * summary bar in use; otherwise the list is empty. Sizes are measured sizes, so they read 0
     * before the first layout pass.
     */
    @Override
    public List<AnchorViewInfo> getAnchorViews() {
        List<AnchorViewInfo> anchorViewInfos = new ArrayList<>();
        AnchorViewInfo anchorViewInfo = new AnchorViewInfo();
        if (expand) {
            // 战队信息为展开状态时，获取该视图的位置信息
            View info = myStudentInfo.getGoldView();
            anchorViewInfo.setHeight(info.getMeasuredHeight());
            anchorViewInfo.setWidth(info.getMeasuredWidth());
            int[] point = ViewUtil.getLoc(info, (ViewGroup) mLiveViewAction.findViewById(android.R.id.content));
            anchorViewInfo.setX(point[0]);
            anchorViewInfo.setY(point[1]);
            anchorViewInfos.add(anchorViewInfo);
        } else if (isEnergyShow) {
            // 收起状态
            if (tvSimpleMyGold != null && tvSimpleMyGold.getImageView() != null) {
                View imageView = tvSimpleMyGold.getImageView();
                anchorViewInfo.setHeight(imageView.getMeasuredHeight());
                anchorViewInfo.setWidth(imageView.getMeasuredWidth());
                int[] point = ViewUtil.getLoc(imageView, (ViewGroup) mLiveViewAction.findViewById(android.R.id.content));
                anchorViewInfo.setX(point[0]);
                anchorViewInfo.setY(point[1]);
                anchorViewInfos.add(anchorViewInfo);
            }
        }
        return anchorViewInfos;
    }

    @Override
    public void setVisibility(int visibility) {

    }

    @Override
    public void displayEnergy(int history, int incrEnergy) {

    }

    @Override
    public boolean showContiRightAnim(UpdateRequest updateRequest, AnimatorListenerAdapter listener) {
        return false;
    }

    @Override
    public AchievementEntity getAchieveState() {
        return null;
    }

    @Override
    public void setTotalEnergy(int history) {

    }

    @Override
    public int getTotalEnergy() {
        return 0;
    }

    /**
     * Stores the new gold total and feeds it to the local card and the summary counter; the card
     * call passes 0 for energy, matching the (energy, gold) order used by updateEnergy and
     * updateGoldByTcp.
     */
    @Override
    public void update(UpdateRequest updateRequest) {
        goldNum = updateRequest.getGoldNum();
        if (myStudentInfo != null) {
            myStudentInfo.updateData(0, goldNum);
        }
        if (tvSimpleMyGold != null) {
            tvSimpleMyGold.smoothAddNum(goldNum);
        }
    }

    /**
     * Same rules as getAnchorViews, using the energy view of the local card when expanded and the
     * summary energy icon when collapsed with the bar in use.
     */
    @Override
    public List<AnchorViewInfo> getEnergyAnchorViews() {
        List<AnchorViewInfo> anchorViewInfos = new ArrayList<>();
        AnchorViewInfo anchorViewInfo = new AnchorViewInfo();
        if (expand) {
            // 战队信息为展开状态时，获取该视图的位置信息
            View info = myStudentInfo.getEnergyView();
            anchorViewInfo.setHeight(info.getMeasuredHeight());
            anchorViewInfo.setWidth(info.getMeasuredWidth());
            int[] point = ViewUtil.getLoc(info, (ViewGroup) mLiveViewAction.findViewById(android.R.id.content));
            anchorViewInfo.setX(point[0]);
            anchorViewInfo.setY(point[1]);
            anchorViewInfos.add(anchorViewInfo);
        } else if (isEnergyShow) {
            // 收起状态
            if (tvSimpleMyEnergy != null && tvSimpleMyEnergy.getImageView() != null) {
                View imageView = tvSimpleMyEnergy.getImageView();
                anchorViewInfo.setHeight(imageView.getMeasuredHeight());
                anchorViewInfo.setWidth(imageView.getMeasuredWidth());
                int[] point = ViewUtil.getLoc(imageView, (ViewGroup) mLiveViewAction.findViewById(android.R.id.content));
                anchorViewInfo.setX(point[0]);
                anchorViewInfo.setY(point[1]);
            }
            anchorViewInfos.add(anchorViewInfo);
        }
        return anchorViewInfos;
    }

    /**
     * The gained energy is added to the local card, the summary energy and the my-team total, then
     * the bar and badges are redrawn from the mGroupsInfo totals, so mGroupsInfo must not be null.
     * The contribution toast appears only while collapsed.
     */
    @Override
    public void updateEnergy(int index, int energy) {
        if (myStudentInfo != null) {
            myStudentInfo.updateData(energy, 0);
        }
        if (tvSimpleMyEnergy != null) {
            tvSimpleMyEnergy.smoothAddNum(energy);
        }
        if (tvMyGroupEnergy != null) {
            tvMyGroupEnergy.smoothAddNum(energy);
        }
        updatePkEnergyProgress(mGroupsInfo.getMyGroupEnergy(), mGroupsInfo.getOtherGroupEnergy());
        updatePkStatus();

        displayMyContributeToast("我贡献了" + energy + "个能量");
    }

    /**
     * 我贡献的能量提示
     */
    public void displayMyContributeToast(String content) {
        // Shows nothing while expanded or before the view exists; otherwise a new task shows the
        // text and hides it about 2 s later.
        if (myContributeEnergyView == null || getExpandState()) {
            return;
        }
        new EneryToastAsynTask(content).execute();
    }

    /**
     * Dismisses the monitor popup through the main handler; does nothing when no popup has been
     * created.
     */
    public void hideMonitorTips() {
        LiveMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (monitorCtrlWindow != null) {
                    monitorCtrlWindow.dismiss();
                }
            }
        });
    }

    /**
     * energyType 1 is a team-wide grant: batchId decides the team, and for my team the tip
     * animation plays if the panel is expanded and visible, plus a collapsed-only toast. Any other
     * type is one student's gain: that card, the summary if it is the local student, and the team
     * total all grow by money. Both paths then redraw the bar and badges from mGroupsInfo, not
     * from the animated counters.
     */
    public void updateEneryByTcp(final int triggerId, final int money, final int energyType, final long batchId) {
        post(new Runnable() {
            @Override
            public void run() {
                boolean isMyTeam = BusinessDataUtil.isMyTeam(mGroupsInfo, batchId);
                if (energyType == 1) {
                    // 团队能量获取
                    BaseMotivateAction baseMotivateAction = ProxUtil.getProxUtil().get(mContext, BaseMotivateAction.class);
                    if (isMyTeam) {
                        if (baseMotivateAction != null && expand && mView.getVisibility() == View.VISIBLE) {
                            baseMotivateAction.showEnergyTip(tvMyGroupEnergy, 3, money);
                        }
                        tvMyGroupEnergy.smoothAddNum(money);
                        displayMyContributeToast("小队获得补偿能量" + money);
                    } else {
                        tvOtherGroupEnergy.smoothAddNum(money);
                    }
                } else {
                    StudentInfoView infoView = getInfoViewByUid(triggerId);
                    if (infoView != null) {
                        infoView.updateData(money, 0);
                    }
                    if (BusinessDataUtil.isMe(mGetInfo, triggerId) && tvSimpleMyEnergy != null) {
                        tvSimpleMyEnergy.smoothAddNum(money);
                    }

                    if (isMyTeam) {
                        tvMyGroupEnergy.smoothAddNum(money);
                    } else {
                        tvOtherGroupEnergy.smoothAddNum(money);
                    }

                    if (BusinessDataUtil.isMe(mGetInfo, triggerId)) {
                        displayMyContributeToast("我贡献了" + money + "个能量");
                    }
                }
                updatePkEnergyProgress(mGroupsInfo.getMyGroupEnergy(), mGroupsInfo.getOtherGroupEnergy());
                updatePkStatus();
            }
        });
    }

    /**
     * Sets the given student's gold on their card when it is shown; unlike the energy TCP update
     * it runs on the caller's thread without posting.
     */
    public void updateGoldByTcp(int toltal, int stuid) {
        StudentInfoView studentInfoView = getInfoViewByUid(stuid);
        if (studentInfoView != null) {
            studentInfoView.updateData(0, toltal);
        }
    }

    /**
     * Writes absolute values from mGroupsInfo instead of animating increments. objectType 1
     * refreshes one team total and the bar; any other type refreshes the student's card, the
     * summary if it is the local student, the team total, the bar and both badges.
     */
    public void setEnery(int stuid, int objectType, long batchId) {
        boolean isMyTeam = BusinessDataUtil.isMyTeam(mGroupsInfo, batchId);

        if (objectType == 1) {
            if (isMyTeam) {
                tvMyGroupEnergy.setText("" + mGroupsInfo.getMyGroupEnergy());
            } else {
                tvOtherGroupEnergy.setText("" + mGroupsInfo.getOtherGroupEnergy());
            }
            updatePkEnergyProgress(mGroupsInfo.getMyGroupEnergy(), mGroupsInfo.getOtherGroupEnergy());
        } else {
            int energy = mGroupsInfo.getStudentEnergy(stuid);
            StudentInfoView studentInfoView = getInfoViewByUid(stuid);
            if (studentInfoView != null) {
                studentInfoView.setData(energy, 0);
            }

            if (BusinessDataUtil.isMe(mGetInfo, stuid)) {
                if (tvSimpleMyEnergy != null) {
                    tvSimpleMyEnergy.setText("" + energy);
                }
            }
            if (isMyTeam) {
                tvMyGroupEnergy.setText("" + mGroupsInfo.getMyGroupEnergy());
            } else {
                tvOtherGroupEnergy.setText("" + mGroupsInfo.getOtherGroupEnergy());
            }

            updatePkEnergyProgress(mGroupsInfo.getMyGroupEnergy(), mGroupsInfo.getOtherGroupEnergy());
            updatePkStatus();
        }
    }

    public void classEnd() {

    }

    /**
     * doInBackground publishes progress first, so onProgressUpdate shows the text on the main
     * thread, then sleeps 2 s before onPostExecute hides the view again. execute() uses
     * AsyncTask's default serial executor, so several toasts take turns rather than running at
     * once.
     */
    class EneryToastAsynTask extends AsyncTask<Void, Void, Void> {

        private String mContent;

        public EneryToastAsynTask(String content) {
            mContent = content;
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                publishProgress();
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            myContributeEnergyView.setVisibility(View.VISIBLE);
            myContributeEnergyView.setText(mContent);
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            myContributeEnergyView.setVisibility(View.INVISIBLE);
        }
    }
}
