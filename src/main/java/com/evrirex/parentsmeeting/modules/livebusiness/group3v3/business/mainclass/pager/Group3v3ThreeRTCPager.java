package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.pager;

import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.util.LongSparseArray;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.midatec.omni.RTCEngine;
import com.midatec.omni.listener.RTCConnectionStateType;
import com.evrirex.common.base.XrsCrashReport;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.common.permission.XesPermission;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.framework.utils.DeviceUtils;
import com.evrirex.lib.log.XesLog;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.entity.AchievementEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.entity.UpdateRequest;
import com.evrirex.parentsmeeting.modules.livebusiness.business.auditclass.AuditHelper;
import com.evrirex.parentsmeeting.modules.livebusiness.business.collectivespeech.view.CollectiveSpeechPager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.bll.ILiveMsgService;
import com.evrirex.parentsmeeting.modules.livebusiness.business.resultview.entity.ResultDataNotifyEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.common.animationfactory.AnimationBusiness;
import com.evrirex.parentsmeeting.modules.livebusiness.enter.LiveVideoScale;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.entity.AnchorViewInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.mediacontroller.VideoRateBll;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupphoto.bll.GroupPhotoAction;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupspeech.bll.SwitchPlayerAudioToRtc;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupspeech.entity.AnswerStatusEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupspeech.entity.ReportSpeakParams;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupspeech.entity.RtcStateChangeEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupspeech.log.GroupSpeechLog;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.Item.UserRTCStatus;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.bll.MainClassAction;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.bll.MainClassThreeBll;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.entity.GroupHonorGroups3v3;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.entity.GroupHonorStudent;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.listener.OnUserClickListener;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.listener.UserVideoActionListener;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.log.MainClassThreeLog;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.util.InteractivePermissionCheck;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.util.RtcStateUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.weight.PermissionPopupWindow;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.weight.RollSpeech3v3ThreeView;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.weight.RtcItemPopupWindow;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.weight.Student3v3ThreeView;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.monitor.MonitorRole;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.config.GroupClassConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.rtc.CameraControl;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.rtc.RTCControler;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.rtc.RTCWorkerThreadPool;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.rtc.listener.RTCMonitorListenerManager;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.rtc.view.AbsStudentView;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.rtc.view.RTCVideoState;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.util.BusinessDataUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.util.PopWindowUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.BusinessLiveUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
import com.evrirex.parentsmeeting.modules.livevideo.business.graycontrol.entity.LivePlugin;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoConfig;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoLevel;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveException;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveVideoPoint;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveMainHandler;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;
import com.evrirex.ui.dialog.ConfirmAlertDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ArrayBlockingQueue;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Relies on inherited members such as mGroupsInfo, mGetInfo, mView, mainHandler, stuId and
 * liveAndBackDebug, and reads and writes the per-student UserRTCStatus objects that RTCControler
 * hands out by student id.
 */
public class Group3v3ThreeRTCPager extends Base3v3ClassPager {
    private ViewGroup otherGroupRoot;
    private ViewGroup myGroupRoot;
    private Student3v3ThreeView myStudentView;
    /**
     * Parsed from the live info's student id in the constructor and left at 0 if parsing fails; it
     * is compared with RTC uids, tile keys and the selected roll speech uid.
     */
    private long myStuId = 0L;
    /**
     * Maps a student id, written as decimal text, to its tile; String.valueOf(id) and id + "" give
     * the same key. updateTeam(groupsInfo) clears and rebuilds it, so a lookup returns null for
     * anyone not placed in a tile.
     */
    private HashMap<String, Student3v3ThreeView> itemMap = new HashMap<>();
    private PopupWindow monitorCtrlWindow;
    private ConfirmAlertDialog confirmAlertDialog;
    /**
     * Written only by onMuteVideo while the action type is "idle": 1 after the camera is opened, 0
     * after it is closed, and -1 before either happens.
     */
    private int muteVideo = -1;
    private int muteAudio = -1;
    /**
     * Replaced in the constructor by speakTime multiplied by 1000; for example "3" becomes 3000.
     * If that parse throws, the default 2 stays.
     */
    private int activeSpeakingLength = 2;
    private LongSparseArray<Integer> selfSpeakedMap = new LongSparseArray<>();
    private Queue<Pair<Long, Integer>> activeVolumeQueue = new ArrayBlockingQueue<>(100, true);
    private PermissionPopupWindow permissionPopupWindow;
    private CollectiveSpeechPager voiceWave;
    /**
     * Set only by the monitor listener and only for teacher or tutor roles; refreshMonitorStatusUI
     * shows the "focus on" state only when this is true and the camera is effectively on.
     */
    private boolean teacherOrTutorMonitor = false;
    /**
     * Full-screen flag captured when a speech state is entered, so that changeState can compare
     * against it later.
     */
    boolean lastFullState = false;
    /**
     * True only while group speech mutes everyone: muteAllMode allows it only in "groupspeech",
     * and changeState clears it when leaving a speech state. It is passed to muteAllRemoteAudio
     * and decides whether the mute tip or the volume wave is shown.
     */
    boolean isMuteMode = false;
    View muteAllTip;
    private SwitchPlayerAudioToRtc mSwitchPlayerAudioToRtc;
    private AnimationBusiness animationBusiness;
    private Group1v6RollSpeechPager mGroup1v6RollSpeechPager;
    /**
     * Interaction id of the current speech round, set by changeState; showThumbUp only plays an
     * animation for a matching id, and the speech logs and reportSpeak carry it.
     */
    private String mSpeechInteractionId;
    /**
     * Both flags are reset when a speech state is entered. reportedSpeech is set by reportSpeak
     * and gates thumbs-up of type 0; reportedGesture is set through setReportedGesture and gates
     * type 1.
     */
    private boolean reportedSpeech;
    private boolean reportedGesture;
    private CollectiveSpeechShow collectiveSpeechShow;
    private ImageView monitorShowIv;
    private Button monitorDialogCameraBtn;
    private Button monitorDialogMicBtn;
    private ImageView monitorDialogCameraIcon;
    private ImageView monitorDialogMicIcon;
    private TextView monitorDialogCameraTv;
    private TextView monitorDialogMicTv;
    private TextView monitorDialogMonitorTv;
    private ImageView monitorDialogMonitorIv;
    private View monitorDialogContent;
    private ILiveMsgService msgService;
    private RTCEngine.IRtcEngineEventListener rtcEngineEventListener;
    private VideoRateBll videoRateBll;
    private LogToFile mLogtf;
    private MainClassThreeBll mainClassBll;
    private RTCMonitorListenerManager.OnMonitorListener monitorListener;

    /**
     * Shared callback run after a mute change, whether started from this student's own controls or
     * from the popup for another student; it broadcasts only this student's own changes to the
     * group.
     */
    private UserVideoActionListener userVideoActionListener = new UserVideoActionListener() {
        @Override
        public void onMuteAudio(UserRTCStatus rtcStatus, boolean isClose) {
            // Closing audio drops the wave to zero, so it does not stay frozen at the last level
            // it showed.
            if (isClose) {
                if (voiceWave != null) {
                    voiceWave.performVolume(0);
                }
            }
            if (mGroupsInfo != null) {
                long[] allIds = mGroupsInfo.getAllIds();
                // Only this student's own microphone change is sent; type 2 is the microphone in
                // syncMicState.
                if (rtcStatus.getStudentInfo().isMe()) {
                    syncMicState(2, 0, allIds);
                }
            }
        }

        @Override
        public void onMuteVideo(UserRTCStatus rtcStatus, boolean isClose) {
            if (mGroupsInfo != null) {
                // In "idle" the change is only recorded in muteVideo and no camera sync (type 1)
                // is sent; every other action type broadcasts it.
                if (RTCControler.getActionType().equals("idle")) {
                    muteVideo = !isClose ? 1 : 0;
                } else {
                    long[] allIds = mGroupsInfo.getAllIds();
                    if (rtcStatus.getStudentInfo().isMe()) {
                        syncMicState(1, 0, allIds);
                    }
                }

                // The audit status is sent only for this student's own camera: "cameraclosed" when
                // it is closed, "rtcready" when it is opened.
                if (rtcStatus != null && rtcStatus.getStudentInfo() != null) {
                    if (rtcStatus.getStudentInfo().isMe()) {
                        isAuditMuteVideo(isClose);
                    }
                }
            }
        }
    };

    /**
     * Batched status sync that localUserJoindWithUid schedules with a random delay when packaged
     * sending is on. It sends camera and microphone status to the remote uids gathered so far, and
     * the microphone message also carries the video status.
     */
    Runnable syncRunnable = new Runnable() {
        @Override
        public void run() {
            // The array is as long as the list but only the first ten slots are filled. For
            // example, 12 collected uids give 12 slots with slots 10 and 11 left at 0, and
            // syncMicState skips zero ids, so at most ten peers receive the status.
            long[] allIds = new long[uidArrayList.size()];
            for (int i = 0; i < uidArrayList.size(); i++) {
                if (i < 10) {
                    allIds[i] = uidArrayList.get(i);
                }
            }
            uidArrayList.clear();
            // After the first flush, collection stops, and each later remote join gets its own
            // delayed sync in remoteUserJoinWitnUid.
            isCollectData = false;
            syncMicState(1, 0, true, allIds);
            syncMicState(2, 0, true, allIds);

        }
    };

    /**
     * While true, remote joins are gathered into uidArrayList instead of being synced one by one.
     */
    private boolean isCollectData = true;
    private final List<Long> uidArrayList = new ArrayList<>();

    /**
     * Stores its collaborators, gives RTCControler the live info, reads the speakTime property,
     * resolves this student's id and status, and finally calls initData. If the id parse throws,
     * the rest of the try block is skipped: myStuId stays 0 and the status and speaking length
     * keep their defaults.
     */
    public Group3v3ThreeRTCPager(MainClassThreeBll mainClassBll, Context context, LogToFile logToFile, GroupHonorGroups3v3 groupsInfos, LiveGetInfo getInfo, LiveViewAction liveViewAction) {
        super(context, logToFile, getInfo, liveViewAction);
        mLiveViewAction = liveViewAction;
        this.mainClassBll = mainClassBll;
        liveAndBackDebug = ProxUtil.getProxUtil().get(mContext, LiveAndBackDebug.class);
        mGetInfo = getInfo;
        mLogtf = logToFile;
        mGroupsInfo = groupsInfos;
        // Done before any status lookups below, which go through the same RTCControler instance.
        RTCControler.getInstance(mContext).setGetInfo(mGetInfo);
        String speakTime = mGetInfo.getProperties(218, "speakTime");
        try {
            myStuId = Long.parseLong(getInfo.getStuId());
            myUserRtcStatus = RTCControler.getInstance(mContext).getUserRTCStatus(myStuId);
            activeSpeakingLength = Integer.parseInt(speakTime) * 1000;
        } catch (Exception e) {
        }
        initData();
    }
    /**
     * This student's shared status, first taken in the constructor and replaced in initData when
     * the group info carries a self entry flagged as this student.
     */
    private UserRTCStatus myUserRtcStatus;

    @Override
    public View initView() {
        // Tablets use a separate layout; both layouts must provide every view id looked up below.
        int layout = R.layout.page_group3v3_three_class;
        if (LiveVideoPoint.getInstance().isPad()) {
            layout = R.layout.page_group3v3_three_class_pad;
        }
        View mView = View.inflate(mContext, layout, null);
        // The right container holds this student's team and the left one the rival team;
        // updateTeam fills them in that order.
        myGroupRoot = mView.findViewById(R.id.ll_group3v3_container_right);
        otherGroupRoot = mView.findViewById(R.id.ll_group3v3_container_left);

        myStudentView = mView.findViewById(R.id.ll_group3v3_student_me);
        monitorShowIv = mView.findViewById(R.id.group1v6_monitor_show_iv);
        // The self-control dialog content is inflated once here; onUserClick later wraps it in
        // monitorCtrlWindow, and setListeners binds its buttons.
        monitorDialogContent = View.inflate(mContext, R.layout.layout_groupclass_camera_ack_dialog, null);
        monitorDialogCameraBtn = monitorDialogContent.findViewById(R.id.group3v3_monitor_dialog_camera_open_btn);
        monitorDialogMicBtn = monitorDialogContent.findViewById(R.id.group3v3_monitor_dialog_mic_open_btn);
        monitorDialogCameraIcon = monitorDialogContent.findViewById(R.id.group3v3_monitor_dialog_camera_iv);
        monitorDialogMicIcon = monitorDialogContent.findViewById(R.id.group3v3_monitor_dialog_mic_iv);
        monitorDialogCameraTv = monitorDialogContent.findViewById(R.id.group3v3_monitor_dialog_camera_tv);
        monitorDialogMicTv = monitorDialogContent.findViewById(R.id.group3v3_monitor_dialog_mic_tv);
        monitorDialogMonitorTv = monitorDialogContent.findViewById(R.id.group3v3_monitor_dialog_monitor_tv);
        monitorDialogMonitorIv = monitorDialogContent.findViewById(R.id.group3v3_monitor_dialog_monitor_iv);
        // Sets the first icon and text state of the dialog; in playback it returns early without
        // touching the views.
        refreshMonitorTipsUI();
        return mView;
    }

    /*设置摄像头，扩音开关 */
    private void setListeners(AbsStudentView item) {
        // Runs on every tile click and rebinds both dialog buttons, so muteSelf redraws the tile
        // that was last clicked. The status used by the button handlers is captured once, at the
        // moment of binding.
        UserRTCStatus userStatus = RTCControler.getInstance(mContext).getUserRTCStatus(myStuId);
        monitorDialogCameraBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLogtf.d("monitorDialogCameraBtn click");
                /*先检测权限*/
                if (!XesPermission.checkPermissionHave(mContext, 201)) {
                    mLogtf.d("无权限，无法打开摄像头");
                    checkPermissionTips();
                }

                int state;
                /*0关闭，1打开*/
                state = userStatus.getUserVideoState() == 0 ? 0 : 1;
                muteSelf(1, state == 1, item);
                userStatus.setUserVideoState(state ^ 1);
                userStatus.setEnableVideo((state ^ 1) == 1);
                refreshMonitorTipsUI();
            }
        });
        monitorDialogMicBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLogtf.d("monitorDialogMicBtn click");
                /*先检测权限*/
                if (!XesPermission.checkPermissionHave(mContext, 202)) {
                    mLogtf.d("无权限，无法打开麦克风");
                    checkPermissionTips();
                }

                int state;
                // Same toggle for the microphone: 0 leads to an open and a stored 1; 1 or -1 leads
                // to a close and a stored 0.
                state = userStatus.getUserAudioState() == 0 ? 0 : 1;
                muteSelf(2, state == 1, item);
                userStatus.setEnableAudio((state ^ 1) == 1);
                userStatus.setUserAudioState(state ^ 1);
                if (userVideoActionListener != null) {
                    userVideoActionListener.onMuteAudio(userStatus, (state == 1));
                }
                refreshMonitorTipsUI();
            }
        });

        // Registered only once for the life of this view; onDestroy removes it again.
        if (monitorListener == null) {
            monitorListener = new RTCMonitorListenerManager.OnMonitorListener() {
            @Override
            public void onMonitorChangeWithRole(boolean isMonitor, MonitorRole role) {
                // Only teacher or tutor monitoring changes the flag, and the UI refresh is posted
                // to mainHandler rather than run in the callback.
                if (MonitorRole.TEACHER.equals(role) || MonitorRole.TUTOR.equals(role)) {
                    teacherOrTutorMonitor = isMonitor;
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            refreshMonitorStatusUI();
                        }
                    });
                }
            }
            };
            RTCMonitorListenerManager.addListener(monitorListener);
        }
    }

    /**
     * Updates the monitor indicator next to this student's tile and the monitor row of the dialog;
     * it looks up the status by the inherited stuId.
     */
    private void refreshMonitorStatusUI() {
        boolean permissionHaveOfCamera = XesPermission.checkPermissionHave(mContext, 201);
        UserRTCStatus selfUserStatus = RTCControler.getInstance(mContext).getUserRTCStatus(stuId);
        /*0关闭，1打开*/
        int state = (permissionHaveOfCamera && (selfUserStatus != null && selfUserStatus.getUserVideoState() != 0)) ? 1 : 0;
        // The open icon and the "focus on" text need both a teacher or tutor monitoring and a
        // camera that is on; any other case shows the closed set.
        if (teacherOrTutorMonitor && state == 1) {
            if (LiveVideoPoint.getInstance().isPad()) {
                monitorShowIv.setImageResource(R.drawable.icon_group3v3_monitor_show_open_pad);
            } else {
                monitorShowIv.setImageResource(R.drawable.icon_group3v3_monitor_show_open);
            }
            monitorDialogMonitorTv.setText(R.string.group_class_monitor_focus_on);
            monitorDialogMonitorIv.setImageResource(R.drawable.icon_group3v3_monitor_show_open);
        } else {
            if (LiveVideoPoint.getInstance().isPad()) {
                monitorShowIv.setImageResource(R.drawable.icon_group3v3_monitor_show_close_pad);
            } else {
                monitorShowIv.setImageResource(R.drawable.icon_group3v3_monitor_show_close);
            }
            monitorDialogMonitorTv.setText(R.string.group_class_monitor_focus_off);
            monitorDialogMonitorIv.setImageResource(R.drawable.icon_group3v3_monitor_show_close);
        }
    }

    /**
     * 摄像头、麦克风弹窗状态刷新
     */
    private void refreshMonitorTipsUI() {
        // Playback shows no self controls, so nothing is refreshed there.
        if (mainClassBll != null) {
            if (mainClassBll.isPlayBack()) {
                return;
            }
        }
        monitorShowIv.setVisibility(View.VISIBLE);
        UserRTCStatus myUserRTCStatus = RTCControler.getInstance(mContext).getUserRTCStatus(myStuId);
        boolean permissionHaveOfCamera = XesPermission.checkPermissionHave(mContext, 201);
        boolean permissionHaveOfMic = XesPermission.checkPermissionHave(mContext, 202);

        /*0关闭，1打开*/
        if (permissionHaveOfCamera && (myUserRTCStatus != null && (myUserRTCStatus.getUserVideoState() == 1 || myUserRTCStatus.getUserVideoState() == -1))) {
            monitorDialogCameraIcon.setImageResource(R.drawable.icon_group3v3_monitor_dialog_camera_open);
            monitorDialogCameraBtn.setBackgroundResource(R.drawable.icon_group3v3_monitor_dialog_open_btn);
            monitorDialogCameraTv.setText(R.string.group_class_camera_open);
        } else {
            monitorDialogCameraIcon.setImageResource(R.drawable.icon_group3v3_monitor_dialog_camera_close);
            monitorDialogCameraBtn.setBackgroundResource(R.drawable.icon_group3v3_monitor_dialog_close_btn);
            monitorDialogCameraTv.setText(R.string.group_class_camera_close);
        }

        // The same rule for the microphone, using the microphone permission and the audio state.
        if (permissionHaveOfMic && (myUserRTCStatus != null && (myUserRTCStatus.getUserAudioState() == 1 || myUserRTCStatus.getUserAudioState() == -1))) {
            monitorDialogMicIcon.setImageResource(R.drawable.icon_group3v3_monitor_dialog_mic);
            monitorDialogMicBtn.setBackgroundResource(R.drawable.icon_group3v3_monitor_dialog_open_btn);
            monitorDialogMicTv.setText(R.string.group_class_mic_open);
        } else {
            monitorDialogMicIcon.setImageResource(R.drawable.icon_group3v3_monitor_dialog_mic_close);
            monitorDialogMicBtn.setBackgroundResource(R.drawable.icon_group3v3_monitor_dialog_close_btn);
            monitorDialogMicTv.setText(R.string.group_class_mic_close);
        }
        // Runs last, so the monitor row matches the camera state that was just rendered.
        refreshMonitorStatusUI();
    }

    @Override
    public void onLiveInited(LiveGetInfo getInfo) {
        super.onLiveInited(getInfo);
    }

    /**
     * Builds this student's status for use when no group info exists yet. It marks the status
     * joined and attaches a student record holding the name, icon and zero energy and gold; it
     * returns null when the live info is missing or the id does not parse.
     */
    private UserRTCStatus getMyDefaultRtcStatus() {
        if (mGetInfo == null) {
            return null;
        }
        long myStuId = 0;
        try {
            myStuId = Long.parseLong(mGetInfo.getStuId());
        } catch (Exception e) {
            return null;
        }

        UserRTCStatus myRtcStatus = RTCControler.getInstance(mContext).getUserRTCStatus(myStuId);
        myRtcStatus.setJoined(true);
        GroupHonorStudent student = new GroupHonorStudent();
        // The id is narrowed to int here, so ids above Integer.MAX_VALUE would wrap.
        student.setStuId((int) myStuId);
        student.setStuName(BusinessDataUtil.getNameForChineseClass(mGetInfo));
        student.setEnName(BusinessDataUtil.getNameForEnglishClass(mGetInfo));
        student.setIconUrl(mGetInfo.getStuImg());
        student.setMe(true);
        student.setTeacher(false);
        student.setEnergy(0);
        student.setGold(0);
        myRtcStatus.setGroupHonorStudent(student);
        return myRtcStatus;
    }

    /**
     * Registers the fluent-mode listener on the main handler and binds this student's own tile,
     * either to a placeholder status or to the self entry from the group info.
     */
    @Override
    public void initData() {
        super.initData();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                videoRateBll = ProxUtil.getProxUtil().get(mContext, VideoRateBll.class);
                if (videoRateBll != null) {
                    // Removing before adding means repeated calls leave a single registration.
                    videoRateBll.removeModeChangeListener(onFluentModeListener);
                    videoRateBll.addModeChangeListener(onFluentModeListener);
                }
            }
        });
        myStudentView.setGetInfo(mGetInfo);
        // Without group info the tile gets the placeholder status and is forced to NO_VIDEO, and
        // it is redrawn without a status refresh.
        if (mGroupsInfo == null) {
            myStudentView.setUserStatus(getMyDefaultRtcStatus());
            myStudentView.changeVideoState(RTCVideoState.NO_VIDEO);
            myStudentView.invalidateWithoutStatusChange();
        } else {
            GroupHonorStudent mine = mGroupsInfo.getSelfInfo();
            if (mine != null) {
                // The self entry is used only when it is flagged as this student; otherwise the
                // tile keeps whatever status it already had.
                if (mine.isMe()) {
                    myUserRtcStatus = RTCControler.getUserRTCStatus(mContext, mine.getStuId());
                    myUserRtcStatus.setGroupHonorStudent(mine);
                    myStudentView.setUserStatus(myUserRtcStatus);
                }
            }
            myStudentView.invalidate();
        }
        myStudentView.setOnUserClickListener(onUserClickListener);
    }

    @Override
    protected void bindData() {
        if (mGroupsInfo == null) {
            return;
        }
        if (mGroupsInfo.getSelfGroup() != null) {
            bindStudentsInfo(mGroupsInfo.getSelfGroup().getList());
        }

        if (mGroupsInfo.getRival() != null) {
            bindStudentsInfo(mGroupsInfo.getRival().getList());
        }
    }

    /**
     * The smooth-mode remote video mute is applied even when groupsInfo is null: smooth mode mutes
     * all remote video, and standard mode unmutes it.
     */
    public void updateTeam(GroupHonorGroups3v3 groupsInfo) {
        if (mGetInfo != null) {
            if (RTCControler.getInstance(mContext).getRTCEngine() != null) {
                if (mGetInfo.isSmoothMode()) {
                    RTCControler.getInstance(mContext).getRTCEngine().muteAllRemoteVideo(true);
                } else {
                    RTCControler.getInstance(mContext).getRTCEngine().muteAllRemoteVideo(false);
                }
            }
        }

        if (groupsInfo == null) {
            return;
        }

        // updateData stores the new info and binds records to statuses before any tile is touched.
        updateData(groupsInfo);
        List<GroupHonorStudent> selfList = groupsInfo.getSelfList();
        List<GroupHonorStudent> rivalList = groupsInfo.getRivalList();
        // Cleared first, so students who left lose their tile mapping before both teams are placed
        // again.
        itemMap.clear();
        updateTeam(selfList, myGroupRoot, true);
        updateTeam(rivalList, otherGroupRoot, false);
    }

    /**
     * 根据团队信息刷新视图
     *
     * @param teamMates
     * @param teamRoot  负责承载实际视图的容器
     */
    private void updateTeam(List<GroupHonorStudent> teamMates, ViewGroup teamRoot, boolean isSelfTeam) {
        // Binds each teammate to a tile by position and sets up audio and video for each one.
        // Teammates beyond the container's child count get no tile, but their audio and video
        // state is still set up below.
        logToFile("Group3v3ThreeRTCPager " + "updateTeam: size-" + teamMates.size());
        int rootChildCount = teamRoot.getChildCount();
        for (int i = 0; i < teamMates.size(); i++) {
            GroupHonorStudent mate = teamMates.get(i);
            UserRTCStatus targetRtcStatus = RTCControler.getInstance(mContext).getUserRTCStatus(mate.getStuId());
            targetRtcStatus.setGroupHonorStudent(mate);
            Student3v3ThreeView target = null;
            // The own team fills tiles in list order, the rival team from the far end. For
            // example, with 3 children the rivals at i = 0, 1, 2 go to tags 2, 1, 0.
            if (i < rootChildCount) {
                int tag;
                if (isSelfTeam) {
                    tag = i;
                } else {
                    tag = rootChildCount - i - 1;
                }
                // A child that is not a student tile leaves this teammate without a tile.
                if (teamRoot.getChildAt(tag) instanceof Student3v3ThreeView) {
                    target = (Student3v3ThreeView) teamRoot.getChildAt(tag);
                    // If the same id appears twice, the first tile keeps the mapping.
                    if (!itemMap.containsKey(String.valueOf(mate.getStuId()))) {
                        itemMap.put(mate.getStuId() + "", target);
                    }
                }
            }
            if (target != null) {
                target.setGetInfo(mGetInfo);
                // Each placed tile is handed the live info, the click listener and the shared
                // status, so later status changes show up when the tile is redrawn.
                target.setRecoveryLasState(true);
                target.setOnUserClickListener(onUserClickListener);
                target.setUserStatus(targetRtcStatus);
            }

            // Since both values are long ids, this test is true only when they are equal. This
            // student gets local state and a camera preview; everyone else gets remote video, then
            // remote audio, set up.
            if (Math.abs(mate.getStuId() - myStuId) < 0.0001) {
                updateSelfAudioVideoState();
                preview(myStudentView);
            } else {
                initVideoState(mate.getStuId());
                initAudioState(mate.getStuId());
            }
        }
    }

    /**
     * 同步音视频状态给所有团队成员
     */
    public void syncGroupRtcState() {
        // Sends camera status (type 1), then microphone status (type 2), to every member;
        // syncMicState drops this student's own id and any zero id.
        if (mGroupsInfo != null) {
            long[] devids = mGroupsInfo.getAllIds();
            syncMicState(1, 0, devids);
            syncMicState(2, 0, devids);
        }
    }

    /**
     * 开始预览, 预览自身摄像头
     */
    private void preview(Student3v3ThreeView view) {
        // Always uses the cached surface for this student's own id, whatever view is passed in. It
        // binds that surface, sets it as the local video and starts the preview, and only logs
        // when the surface or the engine is missing.
        logToFile("Group3v3ThreeRTCPager " + "start preview");
        SurfaceView surfaceView = RTCControler.getInstance(mContext).getCachedSurfaceView(myStuId);
        if (surfaceView != null && getRTCEngine() != null) {
            view.setVideoView(surfaceView);
            RTCEngine rtcEngine = getRTCEngine();
            if (rtcEngine != null) {
                rtcEngine.setupLocalVideo(surfaceView);
                rtcEngine.startPreview();
            }
        } else {
            logToFile("Group3v3ThreeRTCPager " + "rtc createRendererView fail");
        }
    }

    /*组讨论模式，全员禁言*/
    public void muteAllMode(boolean b) {
        // Only group speech may switch everyone's audio off; any other state forces the flag
        // false. The engine then applies the flag, and in group speech the wave or tip is
        // refreshed to match.
        String actionType = RTCControler.getActionType();
        if ("groupspeech".equals(actionType)) {
            isMuteMode = b;
            /*只有组讨论模式才会有全员禁言的模式*/
        } else {
            isMuteMode = false;
        }
        if (getRTCEngine() != null) {
            getRTCEngine().muteAllRemoteAudio(isMuteMode);
        }
        if ("groupspeech".equals(actionType)) {
            showSpeechVolume(true);
        }
    }

    /**
     * 当前状态变化回调
     *
     * @param state
     * @param interactionId
     */
    public void changeState(String state, String interactionId, int type, boolean muteMode, boolean isBySelf) {
        // The interaction id, mute mode and global action type are stored first, because
        // onChangeState and the helpers it calls read them.
        mSpeechInteractionId = interactionId;

        isMuteMode = muteMode;
        RTCControler.setActionType(state);
        boolean isSpeech;
        // Only these two states count as speech for full-screen handling and the entry and exit
        // branches below.
        isSpeech = (state.equals("groupspeech") || state.equals("rollspeech"));

        LiveVideoScale liveVideoScale = ProxUtil.getProxUtil().get(mContext, LiveVideoScale.class);
        // Full-screen handling runs only when this student started the change and the scale
        // service exists; during speech, scaling is switched off.
        if (liveVideoScale != null && isBySelf) {
            if (isSpeech) {
                lastFullState = liveVideoScale.isFull();
                liveVideoScale.callFull(!isSpeech);
            }
            // On leaving speech, if the screen no longer matches the flag recorded on entry,
            // callFull(true) restores it; for example, entering while full and leaving while small
            // switches back to full.
            if (lastFullState != liveVideoScale.isFull()) {//现在不是原全屏状态
                liveVideoScale.callFull(!isSpeech);
            }
            liveVideoScale.setEnable(!isSpeech);
        }

        // False when the state equals the last one applied, in which case the entry and exit work
        // below is skipped but the volume display is still refreshed.
        boolean isChange = onChangeState(state);

        String actionType = RTCControler.getActionType();
        // The wave or mute tip is shown for group speech only in the in-class mode.
        if (actionType.equals("groupspeech") && "in-class".equals(mGetInfo.getMode())) {
            showSpeechVolume(true);
        }

        if (isChange) {
            /*切为发言模式*/
            if (isSpeech) {
                if (mainClassBll != null) {
                    if (mainClassBll.getClassInfo() != null) {
                        if (isBySelf) {
                            // Start-of-speech log, only when this student started the change and
                            // class info exists; roll speech is logged as a pointed event.
                            GroupSpeechLog.sno100_2(liveAndBackDebug, mSpeechInteractionId, (int) mainClassBll.getClassInfo().getPkId(), String.valueOf(mainClassBll.getClassInfo().getGroupId()), getEventType(state));
                        }
                    }

                }
                if (mGetInfo.isSmoothMode()) {
                    BigLiveToast.showToast(mContext.getString(R.string.group_class_fluent_tips), true, Toast.LENGTH_LONG);
                }
                // Fresh flags for the new round, so speech can be reported once and thumbs-up
                // accepted again.
                reportedSpeech = false;
                reportedGesture = false;
            } else {
                // Leaving speech always drops mute-all before the engine call below.
                isMuteMode = false;
                if (isBySelf) {
                    // The end log is written only for types 129 and 131, each with its own event
                    // type; other types log nothing.
                    if (type == 129) {
                        GroupSpeechLog.sno102_2(liveAndBackDebug, mSpeechInteractionId, GroupSpeechLog.EVENT_TYPE_GROUP_SPEECH);
                    } else if (type == 131) {
                        GroupSpeechLog.sno102_2(liveAndBackDebug, mSpeechInteractionId, GroupSpeechLog.EVENT_TYPE_POINTED_SPEECH);
                    }
                }
            }
            // Applies the final mute-all flag: the passed value on entering speech, false on
            // leaving it.
            if (getRTCEngine() != null) {
                getRTCEngine().muteAllRemoteAudio(isMuteMode);
            }
            // The popup for another student is closed because the controls it offered may not
            // match the new state.
            if (popupWindow != null) {
                popupWindow.dismiss();
            }
            // Re-reads permissions and, except in roll speech, rebuilds the tiles for the new
            // state.
            onCheckPermission(mGroupsInfo);
        }
    }

    /**
     * Roll speech is logged as a pointed speech and every other state as a group speech.
     */
    private String getEventType(String state) {
        if ("rollspeech".equals(state)) {
            return GroupSpeechLog.EVENT_TYPE_POINTED_SPEECH;
        }
        return GroupSpeechLog.EVENT_TYPE_GROUP_SPEECH;
    }

    /**
     * Last state applied by onChangeState; its only role is to spot repeats.
     */
    private String lastState;

    public String getLastActionType() {
        return lastState;
    }

    /**
     * Lets callers reset the stored state; setting it to null, for example, makes the next
     * changeState act on the same state again.
     */
    public void setLastActionType(String lastState) {
        this.lastState = lastState;
    }

    /*权限检测*/
    private void permissionCheck() {
        // Takes a snapshot of both permissions, runs the permission flow, and then compares again.
        // The prompt is dismissed only when both are granted, and the permission setup reruns only
        // if either permission changed. mContext is cast to Activity, so it must be one.
        if (mContext == null) {
            return;
        }
        boolean beforeCamera = XesPermission.checkPermissionHave(mContext, 201);
        boolean beforeMic = XesPermission.checkPermissionHave(mContext, 202);
        InteractivePermissionCheck.getStatus((Activity) mContext, new InteractivePermissionCheck.OnPermissionFinish() {
            @Override
            public void onFinish(boolean success) {
                boolean afterCamera = XesPermission.checkPermissionHave(mContext, 201);
                boolean afterMic = XesPermission.checkPermissionHave(mContext, 202);
                MainClassThreeLog.logVideoPermission(liveAndBackDebug, afterCamera);
                MainClassThreeLog.logAudioPermission(liveAndBackDebug, afterMic);
                if (afterCamera && afterMic) {
                    if (permissionPopupWindow != null) {
                        permissionPopupWindow.dismiss();
                    }
                }
                if (beforeCamera != afterCamera || beforeMic != afterMic) {
                    onCheckPermission(mGroupsInfo);
                }
            }
        });
    }

    /**
     * Shows a prompt naming the missing permissions, anchored to this student's tile, or to the
     * roll speech view when this student was picked. Nothing is shown until the checks of the
     * class logic have finished and prompts are allowed, the mode is in-class, and the action type
     * is not "1v1speech".
     */
    public void checkPermissionTips() {
        /*权限修改提示框只在允许展示时弹出*/
        if (mainClassBll != null && mainClassBll.isPermissionCheckOver()
                && mainClassBll.isShowPermissionWindow()
                && "in-class".equals(mGetInfo.getMode())
                && !RTCControler.getActionType().equals("1v1speech")) {
            // With both permissions granted, any visible prompt is removed instead.
            final boolean hasCamera = XesPermission.checkPermissionHave(mContext, 201);
            final boolean hasMic = XesPermission.checkPermissionHave(mContext, 202);
            if (hasCamera && hasMic) {
                if (permissionPopupWindow != null) {
                    permissionPopupWindow.forceDismiss();
                }
                return;
            }
            if (permissionPopupWindow == null) {
                permissionPopupWindow = new PermissionPopupWindow(mContext);
            }
            final View finalView;
            // In roll speech the prompt appears only for the picked student, anchored to the roll
            // speech view; everyone else gets no prompt.
            if ("rollspeech".equals(RTCControler.getActionType())) {
                if (mGroup1v6RollSpeechPager != null && mainClassBll.getSelectRollUid() == myStuId) {
                    finalView = mGroup1v6RollSpeechPager.getRootView();
                } else {
                    return;
                }
            } else {
                finalView = myStudentView;
            }

            if (finalView == null) {
                return;
            }
            // Posted to the anchor view, so position and size are read after that view has been
            // laid out.
            finalView.post(new Runnable() {
                @Override
                public void run() {
                    int[] loc = new int[2];

                    finalView.getLocationInWindow(loc);

                    String permissionContent = "";
                    // Both missing names both, a missing microphone names the microphone, and
                    // otherwise the camera is named.
                    if (!(hasCamera || hasMic)) {
                        permissionContent = "麦克风、摄像头";
                    } else if (!hasMic) {//关麦
                        permissionContent = "麦克风";
                    } else {//关视频
                        permissionContent = "摄像头";
                    }
                    permissionPopupWindow.initData(permissionContent);

                    // On tablets the prompt sits below the tile found in itemMap under stuId,
                    // centered on it: x = loc[0] - (prompt width / 2 - tile width / 2). For
                    // example, 100 - (200/2 - 120/2) = 60. On phones it sits above the anchor.
                    if (LiveVideoPoint.getInstance().isPad()) {
                        Student3v3ThreeView selfItem = itemMap.get(String.valueOf(stuId));
                        permissionPopupWindow.getContentView().setBackgroundResource(R.drawable.live_business_ps_3v3_hotword_bg_up);
                        permissionPopupWindow.showAtLocation(((Activity) mContext).getWindow().getDecorView(), Gravity.NO_GRAVITY
                                , loc[0] - (permissionPopupWindow.getContentView().getMeasuredWidth() / 2 - selfItem.getWidth() / 2)
                                , loc[1] + selfItem.getHeight());
                    } else {
                        permissionPopupWindow.showAtLocation(((Activity) mContext).getWindow().getDecorView(), Gravity.NO_GRAVITY
                                , loc[0] - (permissionPopupWindow.getContentView().getMeasuredWidth() / 2 - finalView.getWidth() / 2)
                                , loc[1] - permissionPopupWindow.getContentView().getMeasuredHeight());
                    }
                    // Tapping the prompt runs the permission flow again.
                    permissionPopupWindow.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            permissionCheck();
                        }
                    });
                }
            });
            // Any pending auto-hide is removed first, so only the latest five-second timer can
            // close the prompt.
            mainHandler.removeCallbacks(hidePermissionDelay);
            if (!RTCControler.getActionType().equals("idle") && !RTCControler.getActionType().equals("alwayturnvideo")) {
                // In speech-type states the prompt stays until it is force-dismissed; in "idle"
                // and "alwayturnvideo" it hides itself after 5000 ms.
                permissionPopupWindow.enableDismiss(false);
            } else {
                mainHandler.postDelayed(hidePermissionDelay, 5000L);
            }
        } else {
            Log.d(TAG, "1v6 permission check not over, wait");
        }
    }

    private void logToFile(String log) {
        // Null or empty messages and a missing logger are skipped quietly.
        if (mLogtf != null) {
            if (!TextUtils.isEmpty(log)) {
                mLogtf.d(log);
            }
        }
    }

    private boolean onChangeState(String state) {
        // A repeated state returns false and changes nothing.
        if (state.equals(lastState)) {
            return false;
        }
        lastState = state;
        // Stays an empty array without group info, so the member loops below do nothing.
        long[] allIds = new long[0];
        if (mGroupsInfo != null) {
            allIds = mGroupsInfo.getAllIds();
        }
        if (msgService == null) {
            msgService = ProxUtil.getProvide(mContext, ILiveMsgService.class);
        }
        // Called after lastState is updated, so the prompt checks see the new action type.
        checkPermissionTips();
        switch (state) {
            // Roll speech disables and hides live chat and closes the self-control dialog.
            case "rollspeech":
                if (msgService != null) {
                    msgService.autoDisableLiveMessage(true);
                }
                if (msgService != null) {
                    msgService.autoHideLiveMessage(true);
                }
                if (monitorCtrlWindow != null) {
                    monitorCtrlWindow.dismiss();
                }
                break;
            // Group speech disables chat without hiding it, turns on recording and all streams in
            // the worker pool, and shows the wave when this student has a microphone in class.
            case "groupspeech":
                if (msgService != null) {
                    msgService.autoDisableLiveMessage(true);
                }
                UserRTCStatus myUserRTCStatus = RTCControler.getInstance(mContext).getUserRTCStatus(myStuId);
                if (RTCControler.getRTCWorkerThreadPool() != null) {
                    RTCWorkerThreadPool rtcWorkerThreadPool = RTCControler.getRTCWorkerThreadPool();
                    rtcWorkerThreadPool.enableRecord(true);
                    rtcWorkerThreadPool.enableAllStream(true);
                }
                if (myUserRTCStatus.hasMic()) {
                    if ("in-class".equals(mGetInfo.getMode())) {
                        showSpeechVolume(true);
                    }
                }
                // Every member starts with audio and video allowed, and every mapped tile allows
                // its mute control.
                for (long id : allIds) {
                    UserRTCStatus userStatus = RTCControler.getInstance(mContext).getUserRTCStatus(id);
                    userStatus.setEnableAudio(true);
                    userStatus.setEnableVideo(true);

                    Student3v3ThreeView target = itemMap.get(String.valueOf(id));
                    if (target != null) {
                        target.setEnableMute(true);
                    }
                }
                if (monitorCtrlWindow != null) {
                    monitorCtrlWindow.dismiss();
                }
                break;
            // Free states bring chat back and reset video status. This student keeps the audio
            // flag on with video off; everyone else is switched off and their tiles lose the mute
            // control. Speaking is cleared for all.
            case "idle":
            case "alwayturnvideo":
                if (msgService != null) {
                    msgService.autoDisableLiveMessage(false);
                }
                if (msgService != null) {
                    msgService.autoHideLiveMessage(false);
                }
                RTCControler.getInstance(mContext).resetVideoStatus();
                for (long idT : allIds) {
                    UserRTCStatus userStatus = RTCControler.getInstance(mContext).getUserRTCStatus(idT);
                    Student3v3ThreeView target = itemMap.get(String.valueOf(idT));
                    if (userStatus.getStudentInfo() != null && userStatus.getStudentInfo().isMe()) {
                        userStatus.setEnableAudio(true);
                        userStatus.setEnableVideo(false);
                    } else {
                        userStatus.setEnableAudio(false);
                        userStatus.setEnableVideo(false);
                        if (target != null) {
                            target.setEnableMute(false);
                        }
                    }
                    userStatus.setSpeak(false);
                }
                // The speech UI is torn down: the wave or tip goes, the roll speech pager is
                // hidden and reset, and any mute confirmation is cancelled.
                showSpeechVolume(false);
                hideRollSpeechPager();

                if (confirmAlertDialog != null) {
                    confirmAlertDialog.cancelDialog();
                    confirmAlertDialog = null;
                }
                refreshMonitorTipsUI();
                break;
            // Gesture has no extra setup here but still counts as a change, so changeState still
            // runs its follow-up work.
            case "gesture":
                break;
        }
        return true;
    }

    /**
     * Closes the permission prompt once its five-second delay has passed; checkPermissionTips
     * schedules it only in free states.
     */
    private Runnable hidePermissionDelay = new Runnable() {
        @Override
        public void run() {
            if (permissionPopupWindow != null) {
                permissionPopupWindow.forceDismiss();
            }
        }
    };


    /**
     * 初始化麦克风
     *
     * @param uid
     */
    private void initAudioState(long uid) {
        // The main teacher's audio is never touched here.
        if (mGetInfo.getMainTeacherId().equals(String.valueOf(uid))) {
            return;
        }
        UserRTCStatus userStatus = RTCControler.getUserRTCStatus(mContext, uid);
        /*获取成员麦克风权限*/
        int state = userStatus.getUserAudioState();
        // In group speech, remote volume is set to 50 and the flag follows the member's own state:
        // 0 is off, and 1 or -1 is on.
        if (RTCControler.getActionType().equals("groupspeech")) {
            if (getRTCEngine() != null) {
                getRTCEngine().setRemoteVolume(uid, 50);
            }
            if (state == 0) {
                userStatus.setEnableAudio(false);
            } else {
                userStatus.setEnableAudio(true);
            }
        } else if (RTCControler.getActionType().equals("roleplay")) {
            // Role play mutes first and then sets the flag from the member's state; the final
            // muteRemoteAudio below overrides this call, so state 1, for example, ends up unmuted.
            if (getRTCEngine() != null) {
                getRTCEngine().muteRemoteAudio(uid, true);
            }
            if (state == 0) {
                userStatus.setEnableAudio(false);
            } else {
                userStatus.setEnableAudio(true);
            }
        } else if (RTCControler.getActionType().equals("idle") ||
                RTCControler.getActionType().equals("alwayturnvideo") ||
                RTCControler.getActionType().equals("gesture")) {
            /*idle和手势模式：允许修改发言状态，但用户无论是关麦还是开麦都不应该听到声音*/
            userStatus.setEnableAudio(false);
        }
        // A teacher mute (1) always wins over the member's own state. Action types not named
        // above, such as roll speech, keep whatever flag was set before.
        if (userStatus.getTeacherMuteAudio() == 1) {
            userStatus.setEnableAudio(false);
        }
        // The engine mute is always the inverse of the final flag.
        if (getRTCEngine() != null) {
            getRTCEngine().muteRemoteAudio(uid, !userStatus.isEnableAudio());
        }
        // The tile redraw is posted to the main handler.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (itemMap != null) {
                    Student3v3ThreeView target = itemMap.get(uid + "");
                    if (target != null) {
                        target.invalidate();
                    }
                }
            }
        });
    }

    /**
     * 初始化摄像头
     *
     * @param uid
     */
    private void initVideoState(long uid) {
        // The main teacher's video is never touched here.
        if (mGetInfo.getMainTeacherId().equals(String.valueOf(uid))) {
            return;
        }
        UserRTCStatus userStatus = RTCControler.getInstance(mContext).getUserRTCStatus(uid);

        // Group speech, "alwayturnvideo" and gesture all follow the member's own state, where only
        // 0 is off. "idle" forces video off, and other types keep the previous flag.
        if (RTCControler.getActionType().equals("groupspeech") || RTCControler.getActionType().equals("alwayturnvideo")) {
            if (userStatus.getUserVideoState() == 0) {
                userStatus.setEnableVideo(false);
            } else {
                userStatus.setEnableVideo(true);
            }
        } else if (RTCControler.getActionType().equals("gesture")) {
            if (userStatus.getUserVideoState() == 0) {
                userStatus.setEnableVideo(false);
            } else {
                userStatus.setEnableVideo(true);
            }
        } else if (RTCControler.getActionType().equals("idle")) {
            userStatus.setEnableVideo(false);
        }

        // A teacher mute (1) overrides everything above.
        if (userStatus.getTeacherMuteVideo() == 1) {
            userStatus.setEnableVideo(false);
        }
        if (getRTCEngine() != null) {
            getRTCEngine().muteRemoteVideo(uid, !userStatus.isEnableVideo());
        }
        // On the main handler, the cached surface is attached to the member's tile when both
        // exist, and the self-control dialog is refreshed.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Student3v3ThreeView target = itemMap.get(uid + "");
                if (target != null) {
                    SurfaceView surfaceView = RTCControler.getInstance(mContext).getCachedSurfaceView(uid);
                    if (surfaceView != null) {
                        target.setVideoView(surfaceView);
                        target.invalidate();
                    }
                }
                refreshMonitorTipsUI();
            }
        });
    }

    /**
     * 同步音视频状态，没有真正开启停止响应的音视频设备，只是同步用户设备状态。
     *
     * @param type   1 摄像头  2 麦克风
     * @param gold   开关摄像头奖励金币
     * @param devids 同步学生的id
     */
    public void syncMicState(int type, int gold, long... devids) {
        // Same as the four-argument form, with no extra video status on microphone messages.
        syncMicState(type, gold, false, devids);
    }

    /**
     * Builds one peer message for the listed students. It carries their ids in "team_mate" and, in
     * "body", this student's id, the type, the gold count and the current status. Nothing is sent
     * when live info is missing, the id list is null or empty, or the list holds only zeros and
     * this student's own id.
     */
    public void syncMicState(int type, int gold, boolean syncAudio, long... devids) {
        if (mGetInfo == null) {
            return;
        }
        try {
            List<String> receiverIds = new ArrayList<>();
            JSONObject jo = new JSONObject();
            JSONArray teamMate = new JSONArray();
            if (devids != null) {
                if (devids.length > 0) {
                    for (int i = 0; i < devids.length; i++) {
                        // Zero ids, such as unfilled slots from syncRunnable, are skipped.
                        if (devids[i] == 0) {
                            continue;
                        }
                        if (!mGetInfo.getStuId().equals(String.valueOf(devids[i]))) {
                            teamMate.put(String.valueOf(devids[i]));
                            // Receivers are given by nickname from the group info, looked up by
                            // the id narrowed to int; a null mGroupsInfo throws here and ends in
                            // the generic catch below.
                            receiverIds.add("" + mGroupsInfo.getNickname((int) devids[i]));
                        }
                    }
                } else {
                    return;
                }
            } else {
                return;
            }
            if (receiverIds.isEmpty()) {
                return;
            }
            jo.put("team_mate", teamMate);
            // Message type sent as text; the body type selects camera (1) or microphone (2).
            jo.put("type", String.valueOf(10127));
            JSONObject body = new JSONObject();
            body.put("id", mGetInfo.getStuId());
            body.put("type", type);
            body.put("goldcount", gold);
            jo.put("body", body);

            // The status is worked out from this student's current shared status when the message
            // is built, not from any argument.
            if (type == 1) {//摄像头
                body.put("status", RtcStateUtils.getRtcVideoState(RTCControler.getInstance(mContext).getUserRTCStatus(myStuId)));
            } else if (type == 2) {//麦克风
                body.put("status", RtcStateUtils.getRtcAudioState(RTCControler.getInstance(mContext).getUserRTCStatus(myStuId)));
                // With syncAudio, a microphone message also carries the video status, so one
                // message updates both on the receiving side.
                if (syncAudio) {//同步摄像头状态
                    body.put("videoStatus", RtcStateUtils.getRtcVideoState(RTCControler.getInstance(mContext).getUserRTCStatus(myStuId)));
                }
            }
            mainClassBll.sendPeerMessage(receiverIds, jo, 1);
            logToFile("sendTcpMessage : " + jo.toString());
        } catch (JSONException e) {
            e.printStackTrace();
            logToFile("sendTcpMessage : e = " + e.getMessage());
        } catch (Exception e) {
            // Failures other than JSON errors are reported and no message is sent.
            XrsCrashReport.postCatchedException(e);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if ("in-class".equals(mGetInfo.getMode())) {
            RTCEngine rtcEngine = getRTCEngine();
            if (rtcEngine != null) {
                rtcEngine.muteLocalAudio(true);
                rtcEngine.muteLocalVideo(true);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mGetInfo != null) {
            if ("in-class".equals(mGetInfo.getMode())) {
                boolean permissionHaveOfCamera = XesPermission.checkPermissionHave(mContext, 201);
                boolean permissionHaveOfMic = XesPermission.checkPermissionHave(mContext, 202);
                MainClassThreeLog.logVideoPermission(liveAndBackDebug, permissionHaveOfCamera);
                MainClassThreeLog.logAudioPermission(liveAndBackDebug, permissionHaveOfMic);
                onCheckPermission(mGroupsInfo);
                updateSelfAudioVideoState();
                checkPermissionTips();
                refreshMonitorTipsUI();
            }
        }
    }

    /*tcp收到音视频变化*/
    public void onReceiveStateChange(RtcStateChangeEntity entity) {
        // Applies a state change that a teammate reported through a peer message, then redraws the
        // sender's tile or the roll speech view.
        if (entity == null) {
            logToFile("Group3v3ThreeRTCPager " + "收到tcp消息，但消息内容为空");
            return;
        }
        // getTestDes turns the status code into a readable label for this log only.
        logToFile("Group3v3ThreeRTCPager " + "onReceiveAudioStateChangeTcp: " + (entity.body.type == 1 ? "视频" : "音频") + getTestDes(entity.body.status));
        String devId = entity.body.id;
        Student3v3ThreeView item = null;
        UserRTCStatus itemData = null;
        try {
            // If the id does not parse, both the status and the tile stay null and only the redraw
            // step below runs.
            long id = Long.parseLong(devId);
            itemData = RTCControler.getUserRTCStatus(mContext, id);
            item = itemMap.get(String.valueOf(devId));
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (itemData != null) {
            // A message carrying this student's own id is ignored, so a peer cannot overwrite
            // local state.
            if (itemData.getStuId() != myStuId) {
                if (entity.body.type == 1) {//摄像头
                    RtcStateUtils.setUserVideoState(mContext, itemData.getStuId(), entity.body.status);
                } else if (entity.body.type == 2) {//麦克风
                    RtcStateUtils.setUserAudioState(mContext, itemData.getStuId(), entity.body.status);
                    if (entity.body.videoStatus != null) {//额外同步了摄像头状态
                        logToFile("新功能 收到用户状态同步学生ID：" + itemData.getStuId() + "视频状态 ：" + entity.body.videoStatus);
                        // videoStatus must be numeric text; it is parsed here with
                        // Integer.parseInt, outside the try block above.
                        RtcStateUtils.setUserVideoState(mContext, itemData.getStuId(), Integer.parseInt(entity.body.videoStatus));
                    }
                }
                itemData.setSyncStatus(true);
            }
        }
        UserRTCStatus finalItemData = itemData;
        Student3v3ThreeView finalItem = item;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // While the roll speech pager exists and the sender is speaking, the pager view is
                // refreshed instead of the tile.
                if (mGroup1v6RollSpeechPager != null) {
                    if (finalItemData != null && finalItemData.isSpeak()) {
                        mGroup1v6RollSpeechPager.updateRollSpeechView();
                    } else {
                        if (finalItem != null) {
                            finalItem.invalidate();
                        }
                    }
                } else {
                    if (finalItem != null) {
                        finalItem.invalidate();
                    }
                }
            }
        });
    }

    /**
     * 更新音视频状态
     */
    private void updateSelfAudioVideoState() {

        // Sets this student's own enable flags and local engine mutes for the current action type,
        // then applies the camera overrides, enables local audio and redraws.
        UserRTCStatus userStatus = RTCControler.getInstance(mContext).getUserRTCStatus(myStuId);
        RTCEngine rtcEngine = RTCControler.getInstance(mContext).getRTCEngine();
        // In "idle" the audio flag stays on but the microphone is muted, and the audio relay and
        // roll speech audio are stopped.
        if (RTCControler.getActionType().equals("idle")) {
            userStatus.setEnableVideo(false);
            userStatus.setEnableAudio(true);
            if (rtcEngine != null) {
                rtcEngine.muteLocalAudio(true);
                boolean useNewPlayback = mGetInfo.isNewRecordLive() && "in-class".equals(mGetInfo.getMode());
                if (mSwitchPlayerAudioToRtc != null && useNewPlayback) {
                    mSwitchPlayerAudioToRtc.stop();
                }
                if (mGroup1v6RollSpeechPager != null) {
                    mGroup1v6RollSpeechPager.stopAudio();
                }
                //关闭摄像头
                if (!userStatus.isMonitor()) {
                    // The camera is muted unless monitored, in which case it follows the user's
                    // own state (0 means muted).
                    rtcEngine.muteLocalVideo(true);
                } else {
                    /*监控状态下按用户摄像头状态处理*/
                    rtcEngine.muteLocalVideo(userStatus.getUserVideoState() == 0);
                }
            }
        } else if (RTCControler.getActionType().equals("groupspeech")) {
            // In group speech -1 (not yet set) counts as on for both camera and microphone, and
            // the local mutes follow the flags.
            if (userStatus.getUserVideoState() != -1) {
                userStatus.setEnableVideo(userStatus.getUserVideoState() == 0 ? false : true);
            } else {
                userStatus.setEnableVideo(true);
            }
            if (userStatus.getUserAudioState() != -1) {
                userStatus.setEnableAudio(userStatus.getUserAudioState() == 0 ? false : true);
            } else {
                userStatus.setEnableAudio(true);
            }
            if (rtcEngine != null) {
                rtcEngine.muteLocalAudio(!userStatus.isEnableAudio());
                rtcEngine.muteLocalVideo(!userStatus.isEnableVideo());
                boolean useNewPlayback = mGetInfo.isNewRecordLive() && "in-class".equals(mGetInfo.getMode());
                // The relay of player audio into RTC runs only with audio enabled in a new-record
                // in-class live; it is created on first use and stopped otherwise.
                if (userStatus.isEnableAudio() && useNewPlayback) {
                    if (mSwitchPlayerAudioToRtc == null) {
                        mSwitchPlayerAudioToRtc = new SwitchPlayerAudioToRtc(mContext, rtcEngine);
                    }
                    mSwitchPlayerAudioToRtc.start();
                } else {
                    if (mSwitchPlayerAudioToRtc != null) {
                        mSwitchPlayerAudioToRtc.stop();
                    }
                }
            }

        } else if (RTCControler.getActionType().equals("alwayturnvideo")) {
            // "alwayturnvideo" keeps the audio flag on but mutes the microphone; video follows the
            // user's state, with -1 counted as on.
            userStatus.setEnableAudio(true);
            if (rtcEngine != null) {
                rtcEngine.muteLocalAudio(true);
                boolean useNewPlayback = mGetInfo.isNewRecordLive() && "in-class".equals(mGetInfo.getMode());
                if (mSwitchPlayerAudioToRtc != null && useNewPlayback) {
                    mSwitchPlayerAudioToRtc.stop();
                }
                if (mGroup1v6RollSpeechPager != null) {
                    mGroup1v6RollSpeechPager.stopAudio();
                }
            }
            if (userStatus.getUserVideoState() != -1) {
                userStatus.setEnableVideo(userStatus.getUserVideoState() == 0 ? false : true);
            } else {
                userStatus.setEnableVideo(true);
            }
            if (rtcEngine != null) {
                rtcEngine.muteLocalVideo(!userStatus.isEnableVideo());
            }
        } else if (RTCControler.getActionType().equals("rollspeech")) {
            // Roll speech tracks the engine's enable values apart from the flags, because
            // monitoring can open the camera for a student who is not speaking without setting the
            // flags.
            boolean enableAudio = false;
            boolean enableVideo = false;
            // In "alwayturnvideo" roll speech, flags and engine both follow the user's state,
            // where only 0 is off.
            if (RTCControler.getInstance(mContext).getRtcAlwaysTurnVideoType().equals("alwayturnvideo")) {
                userStatus.setEnableVideo((userStatus.getUserVideoState() == 0 ? false : true));
                userStatus.setEnableAudio((userStatus.getUserAudioState() == 0 ? false : true));
                enableAudio = userStatus.isEnableAudio();
                enableVideo = userStatus.isEnableVideo();
            } else {
                if (userStatus.isSpeak()) {
                    enableAudio = userStatus.getUserAudioState() == 0 ? false : true;
                    enableVideo = userStatus.getUserVideoState() == 0 ? false : true;
                    userStatus.setEnableVideo((userStatus.getUserVideoState() == 0 ? false : true));
                    userStatus.setEnableAudio((userStatus.getUserAudioState() == 0 ? false : true));
                } else {
                    userStatus.setEnableVideo(false);
                    userStatus.setEnableAudio(false);
                    enableAudio = false;
                    enableVideo = false;
                }
                // When monitored, the engine values follow the user's own state even though the
                // flags were cleared. For example, a student who is not speaking, is monitored and
                // has video state 1 keeps the flag false while the camera is unmuted.
                if (userStatus.isMonitor()) {
                    enableAudio = userStatus.getUserAudioState() == 0 ? false : true;
                    enableVideo = userStatus.getUserVideoState() == 0 ? false : true;
                }
            }
            if (rtcEngine != null) {
                // The microphone is touched only for the speaking student, so for everyone else it
                // keeps its previous mute.
                if (userStatus.isSpeak()) {
                    rtcEngine.muteLocalAudio(!enableAudio);
                }
                rtcEngine.muteLocalVideo(!enableVideo);
            }
        } else if (RTCControler.getActionType().equals("gesture")) {
            // Gesture turns off the audio flag and leaves the microphone as it was; video follows
            // the user's state, with -1 counted as on.
            userStatus.setEnableAudio(false);
            if (userStatus.getUserVideoState() != -1) {
                userStatus.setEnableVideo(userStatus.getUserVideoState() == 0 ? false : true);
            } else {
                userStatus.setEnableVideo(true);
            }
            if (rtcEngine != null) {
                rtcEngine.muteLocalVideo(!userStatus.isEnableVideo());
            }
        }
        if (rtcEngine != null) {
            GroupPhotoAction groupPhotoAction = ProxUtil.getProxUtil().get(mContext, GroupPhotoAction.class);
            // An open group photo forces the camera on and unmuted. If the camera is started by
            // CameraControl instead, local video is disabled and every tile's video is hidden;
            // otherwise video is enabled and shown.
            if (groupPhotoAction != null && groupPhotoAction.isShow()) {
                rtcEngine.enableLocalVideo(true);
                rtcEngine.muteLocalVideo(false);
            } else if (CameraControl.getInstance().isStartCamera()){
                logToFile("[warn] Group3v3ThreeRTCPager photoWall starting, disableLocalVideo");
                rtcEngine.enableLocalVideo(false);
                setAllVideoViewVisibility(false);
            } else {
                rtcEngine.enableLocalVideo(true);
                setAllVideoViewVisibility(true);
            }
            // In gesture the local audio device is left untouched.
            if (!RTCControler.getActionType().equals("gesture")) {
                rtcEngine.enableLocalAudio(true);
            }
        }

        myStudentView.invalidate();
        refreshMonitorTipsUI();
    }

    private RTCEngine getRTCEngine() {
        // Null until the engine exists, so callers check it first.
        return RTCControler.getInstance(mContext).getRTCEngine();
    }


    @Override
    public void updateData(GroupHonorGroups3v3 groupsInfo) {
        mGroupsInfo = groupsInfo;
        bindData();
    }

    /**
     * Every listed student gets their record attached to the status RTCControler holds for that
     * id.
     */
    private void bindStudentsInfo(List<GroupHonorStudent> students) {
        for (GroupHonorStudent data : students) {
            UserRTCStatus status = RTCControler.getUserRTCStatus(mContext, data.getStuId());
            status.setGroupHonorStudent(data);
        }
    }

    /**
     * Popup for another student's controls; a new one replaces the old on each click, and
     * changeState closes it.
     */
    private RtcItemPopupWindow popupWindow;

    /**
     * Handles taps on any tile or on the roll speech view. This student's own tile opens the
     * self-control dialog; another student's tile opens a popup to mute that student's audio or
     * video locally.
     */
    private OnUserClickListener onUserClickListener = new OnUserClickListener() {
        @Override
        public void onUserClick(final UserRTCStatus data, final AbsStudentView view) {
            mLogtf.i("OnUserClickListener click");
            // The tap is ignored without a status, a student record or live info.
            if (data == null) {
                mLogtf.i("OnUserClickListener click 1");
                return;
            }
            if (data.getStudentInfo() == null) {
                mLogtf.i("OnUserClickListener click 1");
                return;
            }
            if (mGetInfo == null) {
                mLogtf.i("OnUserClickListener click 1");
                return;
            }

            // Rebinds the dialog buttons to the tapped view, so later changes redraw that view.
            setListeners(view);

            /*区分自己, 他人*/
            if (!data.getStudentInfo().isMe()) {
                /*摄像头和麦克风都不可操作时不弹窗*/
                int cameraType = ((data.hasCamera() && (data.getStudentInfo().isMe() || !mGetInfo.isSmoothMode())) ? 0 : 1);
                // cameraType above is 0 (usable) only when the student has a camera and smooth
                // mode is off. Here, 0 means the microphone is usable: the student has one and the
                // state is neither "idle" nor "alwayturnvideo".
                int micType = (data.hasMic() && !RTCControler.getActionType().equals("idle") && !RTCControler.getActionType().equals("alwayturnvideo")) ? 0 : 1;
                // During gesture the microphone control is always unusable.
                if (RTCControler.getActionType().equals("gesture")) {
                    micType = 1;
                }
                // With neither control usable no popup opens; otherwise a fresh popup replaces any
                // old one.
                if (cameraType == 0 || micType == 0) {
                    if (popupWindow != null) {
                        popupWindow.dismiss();
                    }
                    popupWindow = new RtcItemPopupWindow(mContext, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, mGetInfo, data);
                    int[] loc = new int[2];
                    view.getLocationInWindow(loc);
                    int showX = 0;
                    int showY = 0;
                    // The popup is centered on the tile, as in checkPermissionTips: below it on
                    // tablets outside roll speech, above it otherwise.
                    if (LiveVideoPoint.getInstance().isPad() && !RTCControler.getActionType().equals("rollspeech")) {
                        /*pad下弹窗在下方*/
                        popupWindow.setBackground(R.drawable.live_business_ps_3v3_hotword_bg_up);
                        showX = loc[0] - (popupWindow.getContentView().getMeasuredWidth() / 2 - view.getWidth() / 2);
                        showY = loc[1] + view.getHeight();
                    } else {
                        showX = loc[0] - (popupWindow.getContentView().getMeasuredWidth() / 2 - view.getWidth() / 2);
                        showY = loc[1] - popupWindow.getContentView().getMeasuredHeight();

                    }
                    popupWindow.showAtLocation(((Activity) mContext).getWindow().getDecorView(), Gravity.NO_GRAVITY, showX, showY);
                    popupWindow.setUserVideoActionListener(new UserVideoActionListener() {
                        // Closes the popup first, then handles this student's own microphone or
                        // another student's audio.
                        @Override
                        public void onMuteAudio(UserRTCStatus rtcStatus, boolean isClose) {
                            popupWindow.dismiss();
                            if (rtcStatus.getStudentInfo().isMe()) {
                                /*是否提示过*/
                                String keyT = String.format(Locale.getDefault(), "%s_%s_%s_%s", "mute_tips_key_", rtcStatus.getStuId(), mGetInfo.getId(), 2);
                                // The key combines student id, live id and type 2; it defaults to
                                // true until muteSelf stores false, so the confirmation appears at
                                // most once.
                                boolean isShowTips = ShareDataManager.getInstance().getBoolean(keyT, true, 1);
                                boolean isSpeaking = !RTCControler.getActionType().equals("idle");
                                // Only a first close during a non-idle state asks for
                                // confirmation; every other case applies the change directly.
                                if (isShowTips && isClose && isSpeaking) {
                                    showConfirmDialog(2, view);
                                } else {
                                    muteSelf(2, isClose, view);
                                }
                            } else {
                                // In mute-all mode other students' audio cannot be toggled. The
                                // toast text comes from the "clickTips" property, and the built-in
                                // text stays only when the property is not valid JSON.
                                if (isMuteMode) {
                                    String props = mGetInfo.getProperties(218, "videoSpeakModeLabel");
                                    String showToast = "沉浸状态中，无法操作";
                                    try {
                                        JSONObject jo = new JSONObject(props);
                                        showToast = jo.optString("clickTips");
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    BigLiveToast.showToast(showToast);
                                    return;
                                }
                                // Holds the old enabled value, which becomes the engine mute. For
                                // example, enabled true leads to flag false, state 0 and a remote
                                // mute of true.
                                boolean muteAudio = rtcStatus.isEnableAudio();
                                /*管理员控制静音的时候需要记录*/
                                MainClassThreeLog.logMuteAudio(liveAndBackDebug, rtcStatus.isEnableAudio());
                                rtcStatus.setEnableAudio(!rtcStatus.isEnableAudio());
                                rtcStatus.setUserAudioState(rtcStatus.isEnableAudio() ? 1 : 0);
                                // The engine is called only when the student reports a microphone.
                                if (rtcStatus.hasMic()) {
                                    RTCEngine rtcEngine = RTCControler.getInstance(mContext).getRTCEngine();
                                    if (rtcEngine != null) {
                                        rtcEngine.muteRemoteAudio(rtcStatus.getStuId(), muteAudio);
                                    }
                                }
                                /*通知view更新*/
                                view.invalidate();

                                // The shared listener gets isClose as the inverse of the new flag;
                                // for another student it sends nothing, only clears the wave on
                                // close.
                                if (userVideoActionListener != null) {
                                    userVideoActionListener.onMuteAudio(rtcStatus, !rtcStatus.isEnableAudio());
                                }
                            }
                        }

                        // This student's own camera goes through muteSelf; for another student the
                        // flag and user state are flipped and the remote video mute follows.
                        @Override
                        public void onMuteVideo(UserRTCStatus rtcStatus, boolean isClose) {
                            popupWindow.dismiss();
                            if (rtcStatus.getStudentInfo() != null && rtcStatus.getStudentInfo().isMe()) {
                                muteSelf(1, isClose, view);
                            } else {
                                /*控制静音的时候需要记录*/
                                MainClassThreeLog.logMuteVideo(liveAndBackDebug, rtcStatus.isEnableVideo());
                                rtcStatus.setEnableVideo(!rtcStatus.isEnableVideo());
                                rtcStatus.setUserVideoState(rtcStatus.isEnableVideo() ? 1 : 0);
                                RTCEngine rtcEngine = RTCControler.getInstance(mContext).getRTCEngine();
                                if (rtcEngine != null) {
                                    rtcEngine.muteRemoteVideo(rtcStatus.getStuId(), !rtcStatus.isEnableVideo());
                                }
                                /*通知view更新*/
                                view.invalidate();
                                if (userVideoActionListener != null) {
                                    userVideoActionListener.onMuteVideo(rtcStatus, !rtcStatus.isEnableVideo());
                                }
                            }
                        }
                    });
                }
            } else {
                // Any open dialog is dismissed and measured again, so PopWindowUtils can place it
                // using its content size.
                if (monitorCtrlWindow != null) {
                    monitorCtrlWindow.dismiss();
                }
                monitorDialogContent.measure(0, 0);
                if (monitorCtrlWindow == null) {
                    // Created once, 210 dp wide and focusable, then reused on later taps.
                    monitorCtrlWindow = new PopupWindow(monitorDialogContent, XesDensityUtils.dp2px(210), ViewGroup.LayoutParams.WRAP_CONTENT, true);
                }
                /*可点关闭*/
                monitorCtrlWindow.setOutsideTouchable(true);
                monitorCtrlWindow.setTouchable(true);
                // This student's tile is disabled while the dialog is open, so another tap cannot
                // stack a second one; dismissing it enables the tile again.
                myStudentView.setEnabled(false);
                // Tablets place the dialog below this student's tile. Phones place it left of a
                // roll speech view or above this student's tile for a student tile; for other view
                // types on phones it is not shown.
                if (LiveVideoPoint.getInstance().isPad()) {
                    PopWindowUtils.showBottomCenter(monitorCtrlWindow, myStudentView);
                } else {
                    if (view instanceof RollSpeech3v3ThreeView) { //点名发言
                        PopWindowUtils.showLeftCenter(monitorCtrlWindow, view);
                    } else if (view instanceof Student3v3ThreeView) { //分组讨论
                        PopWindowUtils.showTopCenter(monitorCtrlWindow, myStudentView);
                    }
                }
                monitorCtrlWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        myStudentView.setEnabled(true);
                    }
                });
                refreshMonitorTipsUI();
            }
        }
    };


    /**
     * Returns the tile mapped to the id, or null if that student has none.
     */
    private Student3v3ThreeView getInfoViewByUid(long devId) {
        if (itemMap != null) {
            return itemMap.get(devId + "");
        }
        return null;
    }

    /**
     * Plays the thumbs-up only for the current speech round. Roll speech requires this student to
     * be the picked one, type 0 needs a reported speech and type 1 a reported gesture; other types
     * skip these checks.
     */
    public void showThumbUp(String interactionId, int type) {
        /*点名发言的时候, 只有自己被选到的时候才可以收到点赞*/
        if (RTCControler.getActionType().equals("rollspeech")) {
            if (mainClassBll.getSelectRollUid() != myStuId) {
                logToFile("点名发言下, 只有自己被选中时，才显示点赞动画");
                return;
            }
        }
        if (type == 0) {
            if (!reportedSpeech) {//未发言，不可以点赞
                logToFile("点名发言，同时发言，需要有效发言后，才能收到点赞");
                return;
            }
        } else if (type == 1) {
            if (!reportedGesture) {
                logToFile("点名发言，同时发言，需要有效发言后，才能收到点赞");
                return;
            }
        }
        // The thumbs-up must carry the current interaction id; speech states also log that it was
        // received.
        if (!TextUtils.isEmpty(mSpeechInteractionId) && mSpeechInteractionId.equals(interactionId)) {
            if (RTCControler.getActionType().equals("groupspeech") || RTCControler.getActionType().equals("rollspeech")) {
                /*上报收到点赞*/
                GroupSpeechLog.sno101_1(liveAndBackDebug, mSpeechInteractionId, getEventType(RTCControler.getActionType()));
            }
            // The animation helper is created on first use and then reused.
            if (animationBusiness == null) {
                animationBusiness = new AnimationBusiness(mContext);
            }
            animationBusiness.showThumbUp(mGetInfo);
        } else {
            logToFile("点赞，非当前3v3临场互动所触发");
        }
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    public void hide() {
        super.hide();
        // The action type is reset to "idle" first, so code running later sees a free state.
        RTCControler.setActionType("idle");
        RTCEngine rtcEngine = getRTCEngine();
        if (rtcEngine != null) {
            // Remote muting is applied only with group info present. Teammates other than this
            // student and every rival are muted, then local audio and video, and video status is
            // reset.
            if (mGroupsInfo != null) {
                for (GroupHonorStudent stu : mGroupsInfo.getSelfList()) {
                    if (!stu.isMe()) {
                        rtcEngine.muteRemoteAudio(stu.getStuId(), true);
                        rtcEngine.muteRemoteVideo(stu.getStuId(), true);
                    }
                }
                for (GroupHonorStudent stu : mGroupsInfo.getRivalList()) {
                    rtcEngine.muteRemoteAudio(stu.getStuId(), true);
                    rtcEngine.muteRemoteVideo(stu.getStuId(), true);
                }
                getRTCEngine().muteLocalAudio(true);
                getRTCEngine().muteLocalVideo(true);
                RTCControler.getInstance(mContext).resetVideoStatus();
            }
        }
        // Chat is enabled and shown again, and the video, wave and panel views are hidden.
        ILiveMsgService liveMsgService = ProxUtil.getProvide(mContext, ILiveMsgService.class);
        if (liveMsgService != null) {
            liveMsgService.autoDisableLiveMessage(false);
        }
        if (liveMsgService != null) {
            liveMsgService.autoHideLiveMessage(false);
        }
        /*隐藏所有视频画面*/
        setAllVideoViewVisibility(false);
        /*关闭音量的波动提示*/
        showSpeechVolume(false);
        /*隐藏控制视图*/
        mView.setVisibility(View.GONE);

        // An open roll speech pager is hidden, and the roll selection state in the class logic is
        // reset.
        if (mGroup1v6RollSpeechPager != null) {
            mGroup1v6RollSpeechPager.hideView();
            resetRollSpeech();
        }
    }

    /**
     * Shows or hides the video surface of every tile in both team containers.
     */
    public void setAllVideoViewVisibility(boolean isVisible) {
        hideAllStudentView(myGroupRoot, isVisible);
        hideAllStudentView(otherGroupRoot, isVisible);
    }

    /**
     * Children that are not student tiles are skipped.
     */
    private void hideAllStudentView(ViewGroup root, boolean isVisible) {
        int childCount = root.getChildCount();
        for (int j = 0; j < childCount; j++) {
            if (root.getChildAt(j) instanceof Student3v3ThreeView) {
                ((Student3v3ThreeView) root.getChildAt(j)).setVideoViewVisibility(isVisible);
            }
        }
    }

    /*配置当前摄像头开关麦克风开关*/
    public void onCheckPermission(GroupHonorGroups3v3 groupsInfo) {
        // Records this student's camera and microphone permissions in the shared status, and on
        // any change tells the group and cycles local audio off and on.
        boolean permissionHaveOfCamera = XesPermission.checkPermissionHave(mContext, 201);
        boolean permissionHaveOfMic = XesPermission.checkPermissionHave(mContext, 202);
        logToFile("Group3v3ThreeRTCPager " + "onCheckPermission:camera=" + permissionHaveOfCamera + ",audio=" + permissionHaveOfMic);
        UserRTCStatus userStatus = RTCControler.getInstance(mContext).getUserRTCStatus(myStuId);
        // A change means either permission differs from what the status last held; for example, a
        // newly granted microphone with the camera unchanged counts.
        boolean isChange = !(userStatus.hasCamera() == permissionHaveOfCamera && userStatus.hasMic() == permissionHaveOfMic);
        userStatus.setHasCamera(permissionHaveOfCamera);
        userStatus.setHasMic(permissionHaveOfMic);
        if (isChange) {
            /*音视频有了变化，同步给其他人*/
            syncGroupRtcState();
            RTCEngine rtcEngine = RTCControler.getInstance(mContext).getRTCEngine();
            if (rtcEngine != null) {
                rtcEngine.enableLocalAudio(false);
                rtcEngine.enableLocalAudio(true);
            }
        }
        // Stored even when null, so a null argument clears the group info.
        mGroupsInfo = groupsInfo;

        if (mGetInfo != null)
            if ("in-class".equals(mGetInfo.getMode())) {
                // In class, the tiles are rebuilt except during roll speech, which uses its own
                // pager.
                if (!RTCControler.getActionType().equals("rollspeech")) {
                    updateTeam(mGroupsInfo);
                }
            }

        if (mGroupsInfo != null) {
            // In class, roll speech starts the selection animation and fetches the roll
            // information for the current interaction.
            if (RTCControler.getActionType().equals("rollspeech")) {
                if ("in-class".equals(mGetInfo.getMode())) {
                    mainClassBll.rollStudentAnimation();
                    mainClassBll.getRollSpeechInfo(mSpeechInteractionId);
                }
            }
            if (RTCControler.getActionType().equals("groupspeech")) {
                if ("in-class".equals(mGetInfo.getMode())) {
                    showSpeechVolume(true);
                }
            }
        }
    }


    public void setCollectiveSpeechShow(CollectiveSpeechShow collectiveSpeechShow) {
        this.collectiveSpeechShow = collectiveSpeechShow;
    }

    /**
     * Without show, both are hidden. With show and mute-all, the tip is shown and the wave hidden;
     * with show and no mute-all, the wave is shown and the tip hidden.
     */
    private void showSpeechVolume(boolean show) {
        if (!show) {
            showMuteAllTips(false);
            showSpeechVolumeInner(false);
        } else if (isMuteMode) {
            showMuteAllTips(show);
            showSpeechVolumeInner(!show);
        } else {
            showSpeechVolumeInner(show);
            showMuteAllTips(!show);
        }
    }

    /**
     * Shows or removes the group speech volume wave.
     */
    private void showSpeechVolumeInner(boolean show) {
        if (show) {
            // The wave is created and added at the speech level only when none exists; the margins
            // follow the live layout. The collective speech hook is notified only on creation.
            if (voiceWave == null) {
                voiceWave = new CollectiveSpeechPager(mContext, null, (ViewGroup) (mView.getRootView()), mGetInfo);
                RelativeLayout.LayoutParams voiceParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                voiceParams.rightMargin = BusinessLiveUtil.getRightMargin(mGetInfo);
                voiceParams.leftMargin = LiveVideoPoint.getInstance().x2;
                mLiveViewAction.addView(LiveVideoLevel.LEVEL_1V6_3V3_SPEECH, voiceWave.getRootView(), voiceParams);

                if (collectiveSpeechShow != null) {
                    collectiveSpeechShow.showSpeechVolume(mSpeechInteractionId, true);
                }
            }
            // The wave is started on every show call, including when it already existed.
            if (voiceWave != null) {
                voiceWave.startWithoutClose();
            }
        } else {
            // On hide the wave is stopped, zeroed and removed, and the hook is told. The reference
            // is then cleared, so the next show builds a new wave.
            if (voiceWave != null) {
                voiceWave.setStart(false);
                voiceWave.performVolume(0);
                mLiveViewAction.removeView(voiceWave.getRootView());

                if (collectiveSpeechShow != null) {
                    collectiveSpeechShow.showSpeechVolume(mSpeechInteractionId, false);
                }
            }
            voiceWave = null;
        }
    }

    /**
     * Shows or removes the mute-all tip on the live view.
     */
    private void showMuteAllTips(boolean show) {
        if (show && mGetInfo != null) {
            // Any old tip is removed before a new one is inflated, so repeated shows leave exactly
            // one tip.
            if (muteAllTip != null) {
                mLiveViewAction.removeView(muteAllTip);
            }
            LayoutInflater inflater = LayoutInflater.from(mContext);
            muteAllTip = inflater.inflate(R.layout.pop_group_class_muteall, (ViewGroup) mView.getRootView(), false);
            TextView textView = muteAllTip.findViewById(R.id.pop_group_class_mute_text);
            // The tip text comes from the "open" property, and the built-in text stays only when
            // the property is not valid JSON.
            String props = mGetInfo.getProperties(218, "videoSpeakModeLabel");
            String showTips = "已开启沉浸模式";
            try {
                JSONObject jo = new JSONObject(props);
                showTips = jo.optString("open");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            textView.setText(showTips);
            RelativeLayout.LayoutParams linearLayoutParams;
            // On tablets the tip sits centered near the top; on phones it sits in the bottom-right
            // corner, offset by the live margins plus 8 dp.
            if (LiveVideoPoint.getInstance().isPad()) {
                textView.setPadding(XesDensityUtils.dp2px(25), 0, XesDensityUtils.dp2px(25), 0);
                linearLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, XesDensityUtils.dp2px(32));
                linearLayoutParams.topMargin = (BusinessLiveUtil.getTopMargin(mGetInfo) + XesDensityUtils.dp2px(8));
                linearLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            } else {
                textView.setPadding(XesDensityUtils.dp2px(12), 0, XesDensityUtils.dp2px(12), 0);
                linearLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, XesDensityUtils.dp2px(26));
                linearLayoutParams.bottomMargin = (BusinessLiveUtil.getBottomMargin(mGetInfo) + XesDensityUtils.dp2px(8));
                linearLayoutParams.rightMargin = (BusinessLiveUtil.getRightMargin(mGetInfo) + XesDensityUtils.dp2px(8));
                linearLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                linearLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            }
            mLiveViewAction.addView(LiveVideoLevel.LEVEL_1V6_3V3_SPEECH, muteAllTip, linearLayoutParams);
        } else {
            if (muteAllTip != null) {
                mLiveViewAction.removeView(muteAllTip);
            }
            muteAllTip = null;
        }
    }

    public void showRollSpeechPager(UserRTCStatus userStatus) {
        // Only the first call creates the pager; later calls while it exists do nothing.
        if (mGroup1v6RollSpeechPager == null) {
            mGroup1v6RollSpeechPager = new Group1v6RollSpeechPager(mContext, mGetInfo, userStatus, mLogtf, mLiveViewAction, 0, null, Group1v6RollSpeechPager.RollType.ROLL_SPEECH_LIVE, null);
            mGroup1v6RollSpeechPager.setUserClick(onUserClickListener);
            // When the entry animation ends, smooth mode shows a toast, and the permission prompt
            // is checked, now anchored to the roll speech view.
            mGroup1v6RollSpeechPager.executeRollTranslation(new Group1v6RollSpeechPager.RollStudentAnimationListener() {
                @Override
                public void onAnimationEnd() {
                    /*播放动画结束回调*/
                    if (mGetInfo.isSmoothMode()) {
                        BigLiveToast.showToast("流畅模式下暂时无法看到上台学生视频", true, Toast.LENGTH_LONG);
                    }
                    checkPermissionTips();
                }
            });
        }
    }

    public void hideRollSpeechPager() {
        // The reset runs if the selection animation had started, and again if a pager exists, so
        // both cases end with a cleared selection.
        if (mainClassBll.isStartRollAnimation()) {
            mainClassBll.setStartRollAnimation(false);
            resetRollSpeech();
        }
        if (mGroup1v6RollSpeechPager != null) {
            mGroup1v6RollSpeechPager.hideView();
            resetRollSpeech();
        }
    }

    /*上台发言动画后, 需要进行上台的重置*/
    public void resetRollSpeech() {
        // Dismisses the permission prompt, drops the pager, and clears the picked uid, the
        // animation counter and the choices held by the class logic.
        if (permissionPopupWindow != null) {
            permissionPopupWindow.forceDismiss();
        }
        mGroup1v6RollSpeechPager = null;
        /*将选中的人置为0*/
        mainClassBll.setSelectUid(0);
        /*点名发言状态下, 动画轮询参数需要重置*/
        mainClassBll.setRollAnimationCount(0);
        /*点名发言结束后, 清理原来的中奖选项*/
        mainClassBll.resetStudentChoose();
    }

    /*点名发言数据刷新*/
    public void updateRollSpeechView() {
        // Does nothing when no roll speech pager exists.
        if (mGroup1v6RollSpeechPager != null) {
            mGroup1v6RollSpeechPager.updateRollSpeechView();
        }
    }

    /*开展点名发言三部曲*/
    public void showRollSpeechSelectAnimation(long devId) {
        /*找到指定人*/
        Student3v3ThreeView luckyItem = itemMap.get(devId + "");
        // A student without a tile gets no animation and no pager.
        if (luckyItem == null) {
            return;
        }
        luckyItem.playRollSpeechSelectAnimation(new Student3v3ThreeView.AnimationEndListener() {
            @Override
            public void animationStart() {
            }

            @Override
            public void animationEnd() {
                // When the animation ends, the tile's chosen mark is cleared and the student is
                // marked as speaking before the pager is built from that status.
                luckyItem.setChoose(false);
                luckyItem.getUserRTCStatus().setChoosed(false);
                luckyItem.getUserRTCStatus().setSpeak(true);
                luckyItem.invalidate();
                /*创建课堂弹窗，同时记录选中项的状态*/
                showRollSpeechPager(luckyItem.getUserRTCStatus());
            }
        });
    }

    /**
     * 获取所有的学生视图
     *
     * @return
     */
    public List<Student3v3ThreeView> getAllStudentView() {
        // Rival tiles come first, then own-team tiles, each in container order.
        int view1Count = otherGroupRoot.getChildCount();
        List<Student3v3ThreeView> studentViews = new ArrayList<>();
        for (int i = 0; i < view1Count; i++) {
            if (otherGroupRoot.getChildAt(i) instanceof Student3v3ThreeView) {
                studentViews.add(((Student3v3ThreeView) otherGroupRoot.getChildAt(i)));
            }
        }
        int view2Count = myGroupRoot.getChildCount();
        for (int i = 0; i < view2Count; i++) {
            if (myGroupRoot.getChildAt(i) instanceof Student3v3ThreeView) {
                studentViews.add(((Student3v3ThreeView) myGroupRoot.getChildAt(i)));
            }
        }
        return studentViews;
    }

    /**
     * Created once and cached, so onModeChange adds and removes the same listener instance.
     */
    @Override
    protected RTCEngine.IRtcEngineEventListener getRtcEngineEventListener() {
        if (rtcEngineEventListener == null) {
            rtcEngineEventListener = new RTCEngine.IRtcEngineEventListener() {
                @Override
                public void reportAudioVolumeOfSpeaker(long dev_id, int volume) {
                    // A uid of 0 or this student's own id is local audio, which may trigger the
                    // one-time speech report.
                    if (dev_id == 0 || dev_id == myStuId) {
                        noteSpeaking(volume);
                    }
                    Student3v3ThreeView itemS = null;
                    if (dev_id == 0 || dev_id == myStuId) {
                        itemS = itemMap.get(String.valueOf(myStuId));
                        if (voiceWave != null) {//麦克风波动监听
                            // The engine volume is scaled to the wave's range; for example 255
                            // gives 30 and 128 gives 15 after integer division.
                            int volVal = volume * 30 / 255;
                            voiceWave.performVolume(volVal);
                        }
                    } else {
                        itemS = itemMap.get(dev_id + "");
                    }
                    if (itemS != null) {
                        itemS.reportAudioVolumeOfSpeaker(volume);
                    }
                }

                @Override
                public void connectionChangedToState(RTCConnectionStateType connectionStateType, String reason) {
                }

                @Override
                public void localUserJoindWithUid(long uid) {
                    /*加入后重新应用全员禁言*/
                    if (isMuteMode && getRTCEngine() != null) {
                        // Mute-all is applied again after joining, since it only takes effect on a
                        // joined engine.
                        getRTCEngine().muteAllRemoteAudio(isMuteMode);
                    }
                    // After joining, local state is applied, the preview started and this
                    // student's tile redrawn.
                    updateSelfAudioVideoState();
                    preview(myStudentView);
                    myStudentView.invalidate();
                    if (isPackageSendIRC()) {
                        final int delayTime = getDelayTime();
                        // Any pending batched sync is removed first, so only one flush runs after
                        // the latest join.
                        mainHandler.removeCallbacks(syncRunnable);
                        mainHandler.postDelayed(syncRunnable, delayTime);
                    }
                }

                @Override
                public void remoteUserJoinWitnUid(final long uid) {
                    Student3v3ThreeView infoView = getInfoViewByUid(uid);
                    logToFile("remoteUserJoinWithUid " + uid + " -> " + (infoView == null ? "null" : "Student3v3ThreeView@" + infoView.hashCode()));
                    // While collecting with packaged sending on, each remote uid is kept once for
                    // the batched flush.
                    if (!uidArrayList.contains(uid) && isCollectData && isPackageSendIRC()) {
                        uidArrayList.add(uid);
                    }
                    int delayTime = getDelayTime();
                    // Otherwise this uid gets its own camera and microphone sync after a random
                    // delay.
                    if (!isCollectData || !isPackageSendIRC()) {
                        mainHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                syncMicState(1, 0, true, uid);
                                syncMicState(2, 0, true, uid);
                            }
                        }, delayTime);
                    }
                    // A known tile has its remote video and audio set up and is redrawn. Without a
                    // tile, the group info is refreshed and the tile is redrawn if a lookup then
                    // finds one.
                    if (infoView != null) {
                        initVideoState(uid);
                        initAudioState(uid);
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                infoView.invalidate();
                            }
                        });
                    } else {//没有找到view，刷新学生信息
                        ProxUtil.getProxUtil().get(mContext, MainClassAction.class).refreshGroupHonor(new HttpCallBack() {
                            @Override
                            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                                Student3v3ThreeView infoView = getInfoViewByUid(uid);
                                if (infoView != null) {
                                    mainHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (infoView != null) {
                                                infoView.invalidate();
                                            }
                                        }
                                    });
                                }
                            }
                        }, false);
                    }
                }

                @Override
                public void remotefirstVideoRecvWithUid(long uid) {
                    logToFile("Group3v3ThreeRTCPager " + "remotefirstVideoRecvWithUid:uid=" + uid);
                    initVideoState(uid);
                }

                @Override
                public void remotefirstAudioRecvWithUid(long uid) {
                    initAudioState(uid);
                }

                @Override
                public void didOfflineOfUid(final long uid) {
                    Student3v3ThreeView infoView = getInfoViewByUid(uid);
                    logToFile("didOfflineOfUid " + uid + " -> " + (infoView == null ? "null" : "Student3v3ThreeView@" + infoView.hashCode()));
                    if (infoView != null) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (uid != stuId) {
                                    if (infoView != null) {
                                        infoView.invalidate();
                                    }
                                }
                            }
                        });
                    }
                }

                @Override
                public void onRemoteVideoStateChanged(long uid, int state) {
                }

                @Override
                public void onOnceLastMileQuality(RTCEngine.RTC_LASTMILE_QUALITY quality) {

                }

                @Override
                public void reportRtcStats(RTCEngine.ReportRtcStats stats) {

                }

                @Override
                public void didOccurError(RTCEngine.RTCEngineErrorCode errorCode) {

                }

                @Override
                public void didAudioMuted(long uid, boolean muted) {

                }

                @Override
                public void didVideoMuted(long uid, boolean muted) {

                }
            };
        }
        return rtcEngineEventListener;
    }

    /**
     * Reads the "packageSendIRC" property of plugin 101 in the 3v3 pattern or plugin 218
     * otherwise; only the exact text "1" turns it on. A missing plugin or a read error gives
     * false.
     */
    private boolean isPackageSendIRC() {
        int pluginId = LiveVideoConfig.is3v3(mGetInfo.getPattern()) ? 101 : 218;
        LivePlugin plugin = mGetInfo.getLivePluginByModuleId(pluginId);
        boolean isPackageSendIRC = false;
        if (plugin != null) {
            try {
                isPackageSendIRC = "1".equals(plugin.properties.get("packageSendIRC"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return isPackageSendIRC;
    }

    /**
     * Random sync delay in milliseconds, between min and max seconds, taken from the two-item
     * "statusSyncDelayInterval" array or 5 to 10 by default. For example, a random value of 0.4
     * gives (5 + 0.4 * 5) * 1000 = 7000; missing array items read as 0.
     */
    private int getDelayTime() {
        int pluginId = LiveVideoConfig.is3v3(mGetInfo.getPattern()) ? 101 : 218;
        LivePlugin plugin = mGetInfo.getLivePluginByModuleId(pluginId);
        int min = 5;
        int max = 10;
        if (plugin != null) {
            if (plugin.properties != null) {
                for (Map.Entry<String, String> stringStringEntry : plugin.properties.entrySet()) {
                    String value = stringStringEntry.getValue();
                    if (stringStringEntry.getKey().equals("statusSyncDelayInterval")) {
                        try {
                            JSONArray jsonObject = new JSONArray(value);
                            min = jsonObject.optInt(0);
                            max = jsonObject.optInt(1);
                            break;
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        // The random part is below 1, so the result is at least min seconds and below max seconds;
        // the cast then drops any fraction of a millisecond.
        int delayTime = (int) ((min + Math.random() * (max - min)) * 1000);
        return delayTime;
    }

    /**
     * 自己有声音时上报发言
     *
     * @param volume
     */
    private void noteSpeaking(final int volume) {
        // Reports at most once per round; whether it reports depends on the action type, not on
        // the volume passed in.
        if (reportedSpeech) {
            return;
        }
        if (checkReport()) {
            reportSpeak();
        }
    }

    /**
     * Reporting applies in group speech, in roll speech only for the picked student, and in the
     * "audio" type.
     */
    private boolean checkReport() {
        //分组讨论模式，都需要打点
        if (RTCControler.getActionType().equals("groupspeech")) {
            return true;
        }
        if (RTCControler.getActionType().equals("rollspeech")
                && myStuId == mainClassBll.getSelectRollUid()) {
            return true;
        }
        if (RTCControler.getActionType().equals("audio")) {
            return true;
        }
        return false;
    }

    /**
     * Set from outside; showThumbUp needs it for gesture thumbs-up (type 1).
     */
    public void setReportedGesture(boolean reportedGesture) {
        this.reportedGesture = reportedGesture;
    }

    /**
     * 上报发言
     */
    private void reportSpeak() {
        // The flag is set before the request, so a round reports once even if the request fails.
        if (reportedSpeech) {
            return;
        }
        reportedSpeech = true;
        if (mainClassBll != null) {
            ReportSpeakParams params = new ReportSpeakParams();
            // A parse failure is reported, but the request is still sent with whatever fields were
            // filled before the failure.
            try {
                params.setPlanId(Integer.parseInt(mGetInfo.getId()));
                if (mGetInfo.getStudentLiveInfo() != null) {
                    params.setClassId(Integer.parseInt(mGetInfo.getStudentLiveInfo().getClassId()));
                    params.setTeamId(Integer.parseInt(mGetInfo.getStudentLiveInfo().getTeamId()));
                    params.setCourseId(Integer.parseInt(mGetInfo.getStudentLiveInfo().getCourseId()));
                }
                params.setStuCouId(mGetInfo.getStuCouId());
                params.setBizId(mGetInfo.getBizId());
                params.setStuId(Integer.parseInt(mGetInfo.getStuId()));
                params.setInteractionId(mSpeechInteractionId);
                params.setIsPlayback(0);
                params.setSpeakType(1);
                params.setPkId((int) mainClassBll.getPkId());
                params.setIsVoice(1);
            } catch (Exception e) {
                XrsCrashReport.postCatchedException(new LiveException(TAG, e));
            }
            // On success a result event with delayed display and no energy or gold fly is posted
            // on the default EventBus for this interaction.
            mainClassBll.reportSpeak(1, params, new HttpCallBack() {
                @Override
                public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                    ResultDataNotifyEvent event = new ResultDataNotifyEvent();
                    event.setDelayShowResult(true);
                    event.setFlyEnergy(false);
                    event.setFlyGold(false);
                    event.setInteractId(mSpeechInteractionId);
                    event.setResultData((JSONObject) responseEntity.getJsonObject());
                    EventBus.getDefault().post(event);
                }
            });
        }
    }

    @Override
    public AchievementEntity getAchieveState() {
        return null;
    }

    @Override
    public void classEnd() {

    }

    @Override
    public void onModeChange(String video, String voice, boolean isPresent) {
        logToFile("Group3v3ClassPager onModeChange:oldMode=" + video + ", mode=" + voice + ", isPresent=" + isPresent);
        if (!voice.equals("in-class")) {
            if (mGetInfo.getLiveStatus().isAccompany()) {
                if (videoRateBll != null) {
                    videoRateBll.removeModeChangeListener(onFluentModeListener);
                }
                RTCControler.getInstance(mContext).removeRtcEngineEventListener(getRtcEngineEventListener());
            }
        } else {
            if (videoRateBll != null) {
                videoRateBll.removeModeChangeListener(onFluentModeListener);
                videoRateBll.addModeChangeListener(onFluentModeListener);
            }
            RTCControler.getInstance(mContext).addRtcEngineEventListener(getRtcEngineEventListener());
        }
        if (mGroup1v6RollSpeechPager != null) {
            mGroup1v6RollSpeechPager.onModeChange(video, voice, isPresent);
        }
    }

    @Override
    public void update(UpdateRequest updateRequest) {
        int goldNum = updateRequest.getGoldNum();
    }

    @Override
    public boolean showContiRightAnim(UpdateRequest updateRequest, AnimatorListenerAdapter animatorListenerAdapter) {
        return false;
    }

    /**
     * Asks before this student closes their own audio or video. The dialog's verify button shows
     * "取消" (cancel) and its cancel button shows "确认关闭" (confirm close), so the cancel-button
     * listener is the one that performs the close.
     */
    public void showConfirmDialog(int type, AbsStudentView view) {
        confirmAlertDialog = new ConfirmAlertDialog(mContext,
                (Application) mContext.getApplicationContext(), false, 6);
        String message = type == 2 ? "音频" : "视频";
        confirmAlertDialog.initInfo(null, String.format(Locale.getDefault(), "关闭自己%s后，无法获得发言能量", message));
        confirmAlertDialog.setVerifyShowText("取消");
        confirmAlertDialog.setCancelShowText("确认关闭");
        // Dark style is used unless the live info marks a big-live primary-school class.
        if (mGetInfo == null || !mGetInfo.isBigLivePrimarySchool()) {
            confirmAlertDialog.setDarkStyle();
        }
        confirmAlertDialog.setCancelBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                muteSelf(type, true, view);
            }
        });
        confirmAlertDialog.showDialog();
    }

    /**
     * Applies this student's own camera (type 1) or microphone (any other type) change to the
     * engine and the shared status; it works only in class with an engine.
     */
    public void muteSelf(int type, boolean isClose, AbsStudentView view) {
        long myStuId = 0;
        try {
            myStuId = Long.parseLong(mGetInfo.getStuId());
        } catch (Exception e) {

        }
        // Storing false under this key stops the close confirmation for this student, live and
        // type from appearing again.
        String keyT = String.format(Locale.getDefault(), "%s_%s_%s_%s", "mute_tips_key_", myStuId, mGetInfo.getId(), type);
        ShareDataManager.getInstance().put(keyT, false, 1);
        RTCEngine rtcEngine = RTCControler.getInstance(mContext).getRTCEngine();
        if (rtcEngine != null) {
            if ("in-class".equals(mGetInfo.getMode())) {
                UserRTCStatus userStatus = RTCControler.getInstance(mContext).getUserRTCStatus(myStuId);
                if (type == 1) {
                    GroupSpeechLog.sno101_2(liveAndBackDebug, mSpeechInteractionId, !isClose);
                    // Outside "idle" the user state is stored too and the status is posted on
                    // EventBus; in "idle" only the enable flag changes, so the stored preference
                    // survives.
                    if (!RTCControler.getActionType().equals("idle")) {//非自由讨论
                        userStatus.setEnableVideo(!isClose);
                        userStatus.setUserVideoState(!isClose ? 1 : 0);
                        EventBus.getDefault().post(userStatus);
                    } else {
                        userStatus.setEnableVideo(!isClose);
                    }
                    rtcEngine.muteLocalVideo(isClose);
                    if (userVideoActionListener != null) {
                        userVideoActionListener.onMuteVideo(userStatus, !userStatus.isEnableVideo());
                    }
                } else {
                    GroupSpeechLog.sno101_3(liveAndBackDebug, mSpeechInteractionId, !isClose);
                    // The microphone mute, flag and user state always change together; for example
                    // isClose true gives muted, flag off and state 0.
                    rtcEngine.muteLocalAudio(isClose);
                    userStatus.setEnableAudio(!isClose);
                    userStatus.setUserAudioState(!isClose ? 1 : 0);
                    if (userVideoActionListener != null) {
                        userVideoActionListener.onMuteAudio(userStatus, !userStatus.isEnableAudio());
                    }
                }
                // Redraws the given view and refreshes the self-control dialog.
                view.invalidate();
                refreshMonitorTipsUI();
            }
        }
    }

    /**
     * Rebuilds the tiles when the video rate mode really changes, which also applies or lifts the
     * smooth-mode remote video mute.
     */
    private VideoRateBll.OnModeChangeListener onFluentModeListener = new VideoRateBll.OnModeChangeListener() {
        @Override
        public void onModeChange(int oldMode, int newMode, String why) {
            if (oldMode == newMode) {
                return;
            }
            updateTeam(mGroupsInfo);
            // Mode 2 is logged as fluency and any other mode as standard.
            MainClassThreeLog.logFluencyMode(liveAndBackDebug, newMode == 2 ? "fluency" : "standard");
            // The initial mode report stops here, so no toast appears at startup.
            if ("init".equals(why)) {
                return;
            }
            /*标准质量模式*/
            if (newMode != 2 && DeviceUtils.getTotalRam(mContext) < GroupClassConfig.FLUENT_BASIS_RAM) {
                BigLiveToast.showToast("切换至标准模式可能导致视频卡顿。", true);
            }
        }
    };


    @Override
    public List<AnchorViewInfo> getAnchorViews() {
        List<AnchorViewInfo> data = new ArrayList<>();
        AnchorViewInfo anchorViewInfo = new AnchorViewInfo();
        return data;
    }

    @Override
    public List<AnchorViewInfo> getEnergyAnchorViews() {
        return new ArrayList<>();
    }

    @Override
    public void displayEnergy(int onceNum, int totalNum) {
    }

    @Override
    public void updateEnergy(int type, int num) {

        if (mGroup1v6RollSpeechPager != null) {
            mGroup1v6RollSpeechPager.updateRollEnergy(num);
        }
        myStudentView.smoothAddNum(num);
        if (mGroupsInfo == null) {
            return;
        }

        /*显示连击动画*/
        GroupHonorStudent selfInfo = mGroupsInfo.getStudentInfo((int) myStuId);
        if (selfInfo != null) {
            updateTitleByTcp(selfInfo.getStuId(), selfInfo.getContinueName());
        }
        // For these plugin types the update is only logged; for others the completion animation
        // plays when an interaction id is set.
        if (type == 5
                || type == 7
                || type == 101
                || type == 218
                || type == 27
        ) {
            logger.d("updateEnergy:pluginId=" + type);
        } else {
            if (!TextUtils.isEmpty(interactionId)) {
                myStudentView.playCompletedAnimation();
            }
        }
    }

    public Group1v6RollSpeechPager getGroup1v6RollSpeechPager() {
        return mGroup1v6RollSpeechPager;
    }

    @Override
    public void displayMyContributeToast(String msg) {
    }

    /**
     * The argument is used as a student id to find the tile to redraw.
     */
    public void updateStuView(int position) {
        Student3v3ThreeView view = getInfoViewByUid(position);
        if (view != null) {
            view.invalidate();
        }
    }

    /**
     * Starts or stops the scan effect on the tile of that student id, if mapped.
     */
    public void startScan(int position, boolean isStart) {
        Student3v3ThreeView view = getInfoViewByUid(position);
        if (view != null) {
            view.startScan(isStart);
        }
    }

    @Override
    public void setTotalEnergy(int energy) {
    }

    @Override
    public int getTotalEnergy() {
        return 0;
    }

    /**
     * Ignores updates with fromType 1 and updates about this student. It adds energy to the roll
     * speech pager and the sender's tile, and plays the completion animation only for fromType 3
     * with a name outside roll speech when isShow is set.
     */
    public void updateEneryByTcp(int headChange, int energy, int fromType, long fromId, String fromName, boolean isShow) {
        if (fromType == 1 || myStuId == headChange) {
            return;
        }
        if (mGroup1v6RollSpeechPager != null) {
            mGroup1v6RollSpeechPager.updateRollEnergy(energy);
        }
        Student3v3ThreeView checkedItem = getInfoViewByUid(headChange);
        if (checkedItem != null) {
            if (fromType == 3 && !TextUtils.isEmpty(fromName) && !RTCControler.getActionType().equals("rollspeech") && isShow) {
                checkedItem.playCompletedAnimation();
            }
            checkedItem.smoothAddNum(energy);
        }
    }

    @Override
    public void onModeChange(String mode) {
    }

    /**
     * A null name is ignored; the title change is posted, and an unmapped id is only logged.
     */
    public void updateTitleByTcp(final int studentId, final String name) {
        if (name != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    Student3v3ThreeView view = getInfoViewByUid(studentId);
                    if (view != null) {
                        view.updateTitle(name);
                    } else {
                        XesLog.dt(TAG, "updateTitleByTcp:studentId=" + studentId);
                    }
                }
            });
        }
    }

    @Override
    public void updateGoldByTcp(int num, int devId) {
        getInfoViewByUid(devId);
    }

    /**
     * Hides the completion animation on every tile in both containers.
     */
    public void hideAllCompletedView() {
        hideAnimation(otherGroupRoot);
        hideAnimation(myGroupRoot);
    }


    private void hideAnimation(ViewGroup root) {
        int childCount = root.getChildCount();
        for (int j = 0; j < childCount; j++) {
            if (root.getChildAt(j) instanceof Student3v3ThreeView) {
                ((Student3v3ThreeView) root.getChildAt(j)).hideCompletedAnimation();
            }
        }
    }

    /**
     * Plays the completion animation only for entries with answer status 1 whose student has a
     * tile.
     */
    public void showAllCompletedView(List<AnswerStatusEntity.AnswerStatusBean> answerStatusBeans) {
        for (AnswerStatusEntity.AnswerStatusBean answerStatusBean : answerStatusBeans) {
            Student3v3ThreeView target = itemMap.get(answerStatusBean.getStuId());
            if (target != null) {
                if (answerStatusBean.getAnswerStatus() == 1) {
                    target.playCompletedAnimation();
                }
            }
        }
    }

    /**
     * Set through setInteractionId; updateEnergy plays the completion animation only while it is
     * non-empty.
     */
    private String interactionId;
    private String lastInteractionId;

    public void setInteractionId(String interactionId) {
        this.interactionId = interactionId;
    }

    /**
     * Removes the monitor listener and destroys every tile and any roll speech pager; RTC
     * listeners are handled in onModeChange.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (monitorListener != null) {
            RTCMonitorListenerManager.removeListener(monitorListener);
        }
        for (int i = 0; i < myGroupRoot.getChildCount(); i++) {
            View child = myGroupRoot.getChildAt(i);
            if (child instanceof Student3v3ThreeView) {
                ((Student3v3ThreeView) child).destroy();
            }
        }
        for (int i = 0; i < otherGroupRoot.getChildCount(); i++) {
            View child = otherGroupRoot.getChildAt(i);
            if (child instanceof Student3v3ThreeView) {
                ((Student3v3ThreeView) child).destroy();
            }
        }
        if (mGroup1v6RollSpeechPager != null) {
            mGroup1v6RollSpeechPager.onDestroy();
        }
    }

    /**
     * Closes the other-student popup, permission prompt, confirmation dialog and self-control
     * dialog; the confirmation dialog is also dropped.
     */
    public void dismissPopupWindow() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        if (permissionPopupWindow != null) {
            permissionPopupWindow.forceDismiss();
        }
        if (confirmAlertDialog != null) {
            confirmAlertDialog.cancelDialog();
            confirmAlertDialog = null;
        }
        if (monitorCtrlWindow != null) {
            monitorCtrlWindow.dismiss();
        }
    }

    public String getSpeechInteractionId() {
        return mSpeechInteractionId;
    }

    /**
     * Returns the live map itself, so callers see changes that updateTeam makes later.
     */
    public HashMap<String, Student3v3ThreeView> getItemMap() {
        return itemMap;
    }

    /**
     * 发言类模式下，重新初始化除自己外所有组员的音视频状态
     */
    public void disableUserByTeacher() {
        // Only in group speech, roll speech or "alwayturnvideo" is every other member's audio and
        // video set up again, so teacher mutes take effect; other states and missing group info do
        // nothing.
        if (RTCControler.getActionType().equals("groupspeech") || RTCControler.getActionType().equals("rollspeech")
                || RTCControler.getActionType().equals("alwayturnvideo")) {
            if (mGroupsInfo == null)
                return;
            for (long allId : mGroupsInfo.getAllIds()) {
                if (allId != stuId) {
                    initAudioState(allId);
                    initVideoState(allId);
                }
            }
            // In roll speech the pager also sets up its own audio and video again and redraws.
            if (RTCControler.getActionType().equals("rollspeech") && getGroup1v6RollSpeechPager() != null) {
                getGroup1v6RollSpeechPager().initAudioAndVideoState();
                getGroup1v6RollSpeechPager().updateRollSpeechView();
            }
        }
    }

    /**
     * Sends "cameraclosed" or "rtcready" to the audit helper.
     */
    private void isAuditMuteVideo(boolean isClose) {
        AuditHelper.getInstance().auditStatusChange(mContext, false, mGetInfo,
                isClose ? "cameraclosed" : "rtcready");
    }

    /**
     * Dismisses the self-control dialog through LiveMainHandler.post rather than directly.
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
     * Labels for the log only: 1 normal, 2 no permission, 3 closed by the user, 4 offline, and
     * empty for anything else.
     */
    private String getTestDes(int status) {
        return status == 1 ? "正常" : status == 2 ? "无权限" : status == 3 ? "主动关闭" : status == 4 ? "离线" : "";
    }
}
