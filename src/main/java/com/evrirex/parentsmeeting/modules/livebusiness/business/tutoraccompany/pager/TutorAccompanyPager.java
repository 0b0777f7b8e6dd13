/*
 * Builds and runs the student video area of a tutoring accompany session inside a host layout,
 * matching each student in the self and rival groups to a TutorAccompanyStudentView and driving
 * local and remote audio and video through TutorAccompanyBll. Data enters through updateData,
 * which binds records to RTC statuses and calls updateTeam; updateTeam fills itemMap and, for each
 * student, starts a local preview or runs updateVideoState and updateAudioState. Those choose an
 * open or close path from two interaction flags set from outside, then redraw views on the main
 * handler. Checks of permissions 201 and 202 (kept as camera and microphone) drive a positioned
 * tip popup and re-sync state to peers. Remote joins can be batched by a delayed runnable that
 * replies with mic state.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.tutoraccompany.pager;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.common.permission.XesPermission;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.lib.framework.utils.DeviceUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.auditclass.AuditHelper;
import com.evrirex.parentsmeeting.modules.livebusiness.business.tutoraccompany.bll.TutorAccompanyBll;
import com.evrirex.parentsmeeting.modules.livebusiness.business.tutoraccompany.log.StudentTutorialLog;
import com.evrirex.parentsmeeting.modules.livebusiness.business.tutoraccompany.widget.TutorAccompanyPopupWindow;
import com.evrirex.parentsmeeting.modules.livebusiness.business.tutoraccompany.widget.TutorAccompanyStudentView;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.mediacontroller.VideoRateBll;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.Item.UserRTCStatus;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.bll.MainClassAction;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.entity.GroupHonorGroups3v3;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.entity.GroupHonorInfo3v3;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.entity.GroupHonorStudent;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.listener.OnUserClickListener;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.listener.UserVideoActionListener;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.log.MainClassThreeLog;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.pager.Group1v6RollSpeechPager;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.util.InteractivePermissionCheck;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.weight.PermissionPopupWindow;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.weight.Student3v3ThreeView;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.config.GroupClassConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.rtc.RTCControler;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.rtc.view.AbsStudentView;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.util.BusinessWidgetUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
import com.evrirex.parentsmeeting.modules.livevideo.business.graycontrol.entity.LivePlugin;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.page.LiveBasePager;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveMainHandler;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;
import com.evrirex.parentsmeeting.modules.livevideo.util.SoundPoolHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 辅导陪伴课 UI部分
 */
public class TutorAccompanyPager extends LiveBasePager implements View.OnClickListener {

    /**
     * Business layer that performs the real mute, preview, push and peer-message calls; this pager
     * only decides what to request.
     */
    private final TutorAccompanyBll mTutorAccompanyBll;
    private final LogToFile mLogToFile;
    private final LiveGetInfo mGetInfo;
    private final LiveViewAction mLiveViewAction;
    private TutorAccompanyStudentView myStudentView;
    /**
     * Local student id parsed from getInfo; stays 0 if parsing fails. It is the key for the local
     * RTC status, the local itemMap entry and the local preview surface.
     */
    private long myStuId = 0;

    //视图
    private TextView mVideoInterTab;
    private TextView mChatInfoTab;
    private FrameLayout mVideoInterContainer;
    /**
     * Student id, as a decimal string, mapped to its view slot. It is cleared and rebuilt by
     * updateData; a student past the number of view slots is still mapped, but to null.
     */
    private final HashMap<String, TutorAccompanyStudentView> itemMap = new HashMap<>();
    private RelativeLayout mRlMessageTop;
    private LinearLayout mLlTabContainer;
    private EditText etMessageContent;

    //弹窗
    private TutorAccompanyPopupWindow popupWindow;
    /**
     * Latest group data. Each non-null updateData replaces it, and the peer-sync methods read its
     * getAllIds from it.
     */
    protected GroupHonorGroups3v3 mGroupsInfo;
    //权限相关
    private PermissionPopupWindow permissionPopupWindow;
    /**
     * Main-thread handler; view redraws, the popup auto-hide and the delayed sync tasks are all
     * posted here.
     */
    protected Handler mainHandler = LiveMainHandler.getMainHandler();
    /**
     * Auto-hide task for the permission tip. checkPermissionTips reschedules it each time, and
     * onDestroy cancels it.
     */
    private final Runnable hidePermissionDelay = new Runnable() {
        @Override
        public void run() {
            if (permissionPopupWindow != null) {
                permissionPopupWindow.forceDismiss();
            }
        }
    };

    //互动
    private boolean mVideoInteractOpen;
    /**
     * True while the audio interaction is open. Together with the video flag it decides the open
     * or close path, the tip text and which student clicks are allowed.
     */
    private boolean mAudioInteractOpen;

    /**
     * Stays null until the task posted from the constructor runs, and also if no VideoRateBll is
     * registered for this context.
     */
    private VideoRateBll videoRateBll;

    /**
     * Order matters here: initView must run first, because selectVideoTab uses the tab views and
     * updateTeam walks the children of mView. After that come the id parse, the first data bind,
     * the permission check and the deferred listener registration.
     */
    public TutorAccompanyPager(TutorAccompanyBll mTutorAccompanyBll, Context context,
                               LogToFile mLogToFile, GroupHonorGroups3v3 mGroupsInfo, LiveGetInfo getInfo,
                               LiveViewAction liveViewAction) {
        super(context, false);
        this.mTutorAccompanyBll = mTutorAccompanyBll;
        this.mLogToFile = mLogToFile;

        this.mGetInfo = getInfo;
        this.mLiveViewAction = liveViewAction;
        this.mGroupsInfo = mGroupsInfo;
        // mView is the inflated video layout; updateTeam later casts it to ViewGroup to find the
        // student slots.
        mView = initView();
        selectVideoTab();

        // Debug logger handed to the StudentTutorialLog and MainClassThreeLog calls; it may be
        // null if none is registered.
        liveAndBackDebug = ProxUtil.getProxUtil().get(mContext, LiveAndBackDebug.class);
        try {
            // Any parse failure is swallowed, so myStuId keeps 0.
            myStuId = Long.parseLong(getInfo.getStuId());
        } catch (Exception e) {

        }

        // The first bind uses the group data from the constructor; a null value makes updateData
        // return at once.
        updateData(mGroupsInfo);

        onPermissionInit();

        // Registration is deferred to a later main-loop turn. Removing before adding keeps the
        // same listener from being registered twice.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                videoRateBll = ProxUtil.getProxUtil().get(mContext, VideoRateBll.class);
                if (videoRateBll != null) {
                    videoRateBll.removeModeChangeListener(onFluentModeListener);
                    videoRateBll.addModeChangeListener(onFluentModeListener);
                }
            }
        });
    }

    /**
     * Reacts to video mode switches. Each real change re-runs updateData, which mutes or unmutes
     * all remote video for smooth mode. A toast follows only for switches not from "init" to a
     * mode other than 2 on a device with less RAM than the fluent threshold. Example: old 2, new
     * 1, from a user action, low RAM gives a rebind and then the toast.
     */
    private VideoRateBll.OnModeChangeListener onFluentModeListener = new VideoRateBll.OnModeChangeListener() {
        @Override
        public void onModeChange(int oldMode, int newMode, String from) {
            // A switch to the same mode does nothing, not even a rebind.
            if (oldMode == newMode) {
                return;
            }
            updateData(mGroupsInfo);

            // deviceDetection switches with source "init", so that switch refreshes data without
            // the toast.
            if ("init".equals(from)) {
                return;
            }
            if (newMode != 2 && DeviceUtils.getTotalRam(mContext) < GroupClassConfig.FLUENT_BASIS_RAM) {
                BigLiveToast.showToast("切换至标准模式可能导致视频卡顿。", true);
            }
        }
    };

    @Override
    public View initView() {
        // Views come from the host layout and may be absent; the tab listeners are only attached
        // when the view is found.
        mVideoInterTab = (TextView) mLiveViewAction.findViewById(R.id.tutor_accompany_video_tab);
        mChatInfoTab = (TextView) mLiveViewAction.findViewById(R.id.tutor_accompany_chat_tab);
        mVideoInterContainer = (FrameLayout) mLiveViewAction.findViewById(R.id.fl_video_area_container);
        mRlMessageTop = (RelativeLayout) mLiveViewAction.findViewById(R.id.rl_livevideo_message_top);
        mLlTabContainer = (LinearLayout) mLiveViewAction.findViewById(R.id.ll_tab_container);
        if (mVideoInterTab != null) {
            mVideoInterTab.setOnClickListener(this);
        }
        if (mChatInfoTab != null) {
            mChatInfoTab.setOnClickListener(this);
        }

        etMessageContent = (EditText) mLiveViewAction.findViewById(R.id.et_livevideo_message_content);
        // The student layout is inflated even when the container is missing; it is still returned
        // and becomes mView.
        View mVideoInter = mLiveViewAction.inflateView(R.layout.pager_tutor_accompany_video_inter);
        if (mVideoInterContainer != null) {
            mLogToFile.d("TutorAccompanyPager->添加学生view " + mVideoInter.toString());
            // -1 for width and height is ViewGroup.LayoutParams.MATCH_PARENT.
            mVideoInterContainer.addView(mVideoInter, -1, -1);
        }

        // The local student's view; it anchors the permission tip when the user is not on the link
        // mic, and muteSelf redraws it.
        myStudentView = (TutorAccompanyStudentView) mVideoInter.findViewById(R.id.tutor_accompany_student_me);

        return mVideoInter;
    }

    @Override
    public void initData() {
        super.initData();
    }

    /**
     * Takes a snapshot of both permissions before InteractivePermissionCheck runs and compares it
     * with the result in the callback. Only a change re-applies state, but any missing permission
     * shows the tip in its "hang on" form (first argument true).
     */
    public void onPermissionInit() {
        boolean camera = XesPermission.checkPermissionHave(mContext, 201);
        boolean microphone = XesPermission.checkPermissionHave(mContext, 202);
        InteractivePermissionCheck.getStatus((Activity) mContext, new InteractivePermissionCheck.OnPermissionFinish() {
            @Override
            public void onFinish(boolean isForbiddenMaster) {
                // Device detection runs inside the callback, so it comes after the permission flow
                // has finished.
                deviceDetection();
                boolean cameraAt = XesPermission.checkPermissionHave(mContext, 201);
                boolean microphoneAt = XesPermission.checkPermissionHave(mContext, 202);
                // onCheckPermission runs only when at least one grant changed during the check.
                if (camera != cameraAt || microphone != microphoneAt) {
                    onCheckPermission();
                }
                if (!cameraAt || !microphoneAt) {
                    checkPermissionTips(true, false);
                }
            }
        });
    }


    /**
     * 设备检测，兼容提示
     */
    private void deviceDetection() {
        // Forces smooth mode on devices below Android 6.0 (M) or with RAM under
        // GroupClassConfig.FLUENT_BASIS_RAM, then shows the device dialog.
        int SDKVersion = DeviceUtils.getSDKVersion();
        //安卓版本小于6.0 或者低/中端机
        if ((SDKVersion < Build.VERSION_CODES.M || DeviceUtils.getTotalRam(mContext) < GroupClassConfig.FLUENT_BASIS_RAM)) {
            if (mGetInfo != null) {
                // Smooth mode makes updateData mute all remote video and makes openVideo keep
                // remote video off.
                mGetInfo.setSmoothMode(true);
            }
            //流畅模式
            VideoRateBll.changeMode(mContext, 2, "init");
            // Casting mContext to Activity requires that the pager was built with an Activity
            // context.
            BusinessWidgetUtil.showDeviceDetectionDialog(mContext, (Activity) mContext);
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Returning to the video tab re-evaluates the permission tip before the area is shown
        // again.
        if (v == mVideoInterTab) {
            checkPermissionTips(false, false);
            selectVideoTab();
        } else if (v == mChatInfoTab) {
            selectChatTab();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Applies new group data. It sets remote video muting from smooth mode when the RTC engine
     * exists, attaches each student record to its RTC status, then lays out self students followed
     * by rival students. A null argument is logged and ignored, and the stored data stays as it
     * was.
     */
    public void updateData(GroupHonorGroups3v3 mAllUser) {
        mLogToFile.d("TutorAccompanyPager -> updateData : " + mAllUser);

        if (mAllUser == null) {
            return;
        }

        // Without an engine the global remote-video mute is skipped, but the layout still runs.
        if (mGetInfo != null && RTCControler.getInstance(mContext).getRTCEngine() != null) {
            if (mGetInfo.isSmoothMode()) {
                RTCControler.getInstance(mContext).getRTCEngine().muteAllRemoteVideo(true);
            } else {
                RTCControler.getInstance(mContext).getRTCEngine().muteAllRemoteVideo(false);
            }
        }
        // Stored before layout so that callbacks fired during updateTeam read the new data.
        this.mGroupsInfo = mAllUser;
        GroupHonorInfo3v3 selfGroup = mAllUser.getSelfGroup();
        if (selfGroup != null) {
            bindStudentsInfo(selfGroup.getList());
        }
        GroupHonorInfo3v3 rivalGroup = mAllUser.getRival();
        if (rivalGroup != null) {
            bindStudentsInfo(rivalGroup.getList());
        }

        if (mAllUser != null) {
            //布局
            List<GroupHonorStudent> selfGroupStudent = mAllUser.getSelfList();
            List<GroupHonorStudent> rivalGroupStudent = mAllUser.getRivalList();

            // updateTeam only inserts ids that are missing, so clearing first makes the mapping
            // follow the current list order instead of keeping stale slots.
            itemMap.clear();
            List<GroupHonorStudent> allUser = new ArrayList<>();
            // Self students come first, so they take the lowest view slots; rival students take
            // the slots that remain.
            allUser.addAll(selfGroupStudent);
            allUser.addAll(rivalGroupStudent);
            updateTeam(allUser);
        }
    }

    /**
     * Posts a redraw of one student's view; an unknown uid, or one mapped to a null slot, only
     * logs.
     */
    public void updateStudentUI(final long uid) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                TutorAccompanyStudentView tutorAccompanyStudentView = itemMap.get(String.valueOf(uid));
                mLogToFile.d("TutorAccompanyPager -> updateStudentUI : " +
                        (tutorAccompanyStudentView != null ? tutorAccompanyStudentView.getUserRTCStatus() : "tutorAccompanyStudentView is null"));
                if (tutorAccompanyStudentView != null) {
                    tutorAccompanyStudentView.invalidate();
                }
            }
        });
    }

    /**
     * Routes a volume report to a view. Both 0 and the local id resolve to the local student's
     * view, and any other uid uses its own entry.
     */
    public void reportAudioVolumeOfSpeaker(long uid, int totalVolume) {
        TutorAccompanyStudentView view = null;
        if (uid == 0 || uid == myStuId) {
            view = itemMap.get(String.valueOf(myStuId));
        } else {
            view = itemMap.get(String.valueOf(uid));
        }
        if (view != null) {
            view.reportAudioVolumeOfSpeaker(totalVolume);
        }
    }

    /**
     * Applies the audio interaction flag to one user: open or close the stream, then redraw that
     * user's view on the main thread. The main teacher's id is skipped entirely.
     */
    public void updateAudioState(final long uid) {
        if (mGetInfo.getMainTeacherId().equals(String.valueOf(uid))) {
            return;
        }
        // The status is changed in place by openAudio or closeAudio before it is handed to the
        // business layer.
        UserRTCStatus userStatus = RTCControler.getUserRTCStatus(mContext, uid);
        if (mAudioInteractOpen) {
            StudentTutorialLog.sno100_2(liveAndBackDebug, "start");
            openAudio(uid, userStatus);
        } else {
            StudentTutorialLog.sno100_2(liveAndBackDebug, "end");
            closeAudio(uid, userStatus);
        }
        mLogToFile.d("TutorAccompanyPager -> updateAudioState : " + userStatus);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                TutorAccompanyStudentView tutorAccompanyStudentView = itemMap.get(uid + "");
                if (tutorAccompanyStudentView != null) {
                    tutorAccompanyStudentView.invalidate();
                }
            }
        });
    }

    /**
     * Both branches mark audio disabled. The local user mutes the microphone upload, and a remote
     * user gets that user's incoming stream muted.
     */
    private void closeAudio(long uid, UserRTCStatus userStatus) {
        if (isMe(uid)) {
            userStatus.setEnableAudio(false);
            mTutorAccompanyBll.muteSelfAudio(true);
        } else {
            userStatus.setEnableAudio(false);
            mTutorAccompanyBll.muteRemoteAudio(uid, userStatus);
        }
    }

    /**
     * The local user follows their own audio state, where 0 means off. A remote user is enabled
     * only if their state is not 0, the teacher mute value is not 0, and neither that user nor the
     * local user is on the link mic. Example: state 1, teacher value 1, nobody linked gives
     * enabled, and muteRemoteAudio receives the status with audio enabled.
     */
    private void openAudio(long uid, UserRTCStatus userStatus) {
        if (isMe(uid)) {
            if (userStatus.getUserAudioState() == 0) {
                userStatus.setEnableAudio(false);
            } else {
                userStatus.setEnableAudio(true);
            }
            // Mute is the inverse of the decided enable flag.
            mTutorAccompanyBll.muteSelfAudio(!userStatus.isEnableAudio());
        } else {
            if (userStatus.getUserAudioState() == 0 ||
                    userStatus.getTeacherMuteAudio() == 0 || userStatus.isLinkMic() || isMeLinkMic()) {
                userStatus.setEnableAudio(false);
            } else {
                userStatus.setEnableAudio(true);
            }
            mTutorAccompanyBll.muteRemoteAudio(uid, userStatus);
        }
    }

    /**
     * Same flow as updateVideoState's audio twin, plus a step on the main thread that attaches the
     * cached SurfaceView for this uid to its slot. If no surface is cached, the view keeps its
     * current renderer.
     */
    public void updateVideoState(final long uid) {
        if (mGetInfo.getMainTeacherId().equals(String.valueOf(uid))) {
            return;
        }
        // Unlike updateAudioState, this reads the status through the RTCControler instance rather
        // than the static helper.
        UserRTCStatus userStatus = RTCControler.getInstance(mContext).getUserRTCStatus(uid);
        if (mVideoInteractOpen) {
            StudentTutorialLog.sno100_1(liveAndBackDebug, "start");
            openVideo(uid, userStatus);
        } else {
            StudentTutorialLog.sno100_1(liveAndBackDebug, "end");
            closeVideo(uid, userStatus);
        }
        mLogToFile.d("TutorAccompanyPager -> updateVideoState : " + userStatus);

        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                TutorAccompanyStudentView tutorAccompanyItem = itemMap.get(uid + "");
                mLogtf.d("TutorAccompanyPager updateVideoState:uid=" + uid + ",item=" + (tutorAccompanyItem == null));
                if (tutorAccompanyItem != null) {
                    SurfaceView surfaceView = RTCControler.getInstance(mContext).getCachedSurfaceView(uid);
                    if (surfaceView != null) {
                        tutorAccompanyItem.setVideoView(surfaceView);
                        tutorAccompanyItem.invalidate();
                    }
                }
            }
        });
    }

    /**
     * Closing the interaction does not always stop the local camera. If the user left video on
     * (state not 0), it stays enabled and is published only when the business layer reports
     * tutoring push; otherwise it is muted. Remote video is always disabled.
     */
    private void closeVideo(long uid, UserRTCStatus userStatus) {
        if (userStatus.getStudentInfo() != null && userStatus.getStudentInfo().isMe()) {
            if (userStatus.getUserVideoState() == 0) {
                userStatus.setEnableVideo(false);
                mTutorAccompanyBll.muteSelfVideo(true);
            } else {
                userStatus.setEnableVideo(true);
                //校验是否辅导推流
                if (mTutorAccompanyBll.isTutorialPush()) {
                    mTutorAccompanyBll.muteSelfVideo(false);
                } else {
                    mTutorAccompanyBll.muteSelfVideo(true);
                }
            }
        } else {
            userStatus.setEnableVideo(false);
            mTutorAccompanyBll.muteRemoteVideo(uid, userStatus);
        }
    }

    /**
     * Local video follows the user's own state. Remote video stays off if the user turned it off,
     * the teacher muted it, or smooth mode is on.
     */
    private void openVideo(long uid, UserRTCStatus userStatus) {
        if (isMe(uid)) {
            //本地视频可选
            if (userStatus.getUserVideoState() == 0) {
                userStatus.setEnableVideo(false);
            } else {
                userStatus.setEnableVideo(true);
            }
            mTutorAccompanyBll.muteSelfVideo(!userStatus.isEnableVideo());
        } else {
            //远端视频不可选
            if (userStatus.getUserVideoState() == 0 ||
                    userStatus.isTeacherMuteVideo() || mGetInfo.isSmoothMode()) {
                userStatus.setEnableVideo(false);
            } else {
                userStatus.setEnableVideo(true);
            }
            mTutorAccompanyBll.muteRemoteVideo(uid, userStatus);
        }
    }

    /**
     * The renderer is always the local student's cached surface, whatever uid is passed.
     * startPreView is called even when the surface is null or the uid has no slot.
     */
    public void preview(long uid) {
        mLogtf.d("TutorAccompanyPager start preview");
        TutorAccompanyStudentView tutorAccompanyItem = itemMap.get(uid + "");
        SurfaceView mRendererView = RTCControler.getInstance(mContext).getCachedSurfaceView(myStuId);
        if (mRendererView != null && tutorAccompanyItem != null) {
            tutorAccompanyItem.setVideoView(mRendererView);
        } else {
            mLogtf.d("TutorAccompanyPager rtc createRendererView fail");
        }
        mTutorAccompanyBll.startPreView(mRendererView);
    }

    /**
     * Only during accompany status, this re-applies local video and audio and re-reads
     * permissions, since grants may have changed while paused.
     */
    @Override
    public void onResume() {
        super.onResume();
        mLogToFile.d("TutorAccompanyPager -> onResume");
        if (mGetInfo.getLiveStatus().isAccompany()) {
            updateVideoState(myStuId);
            updateAudioState(myStuId);
            onCheckPermission();
        }
    }

    /**
     * Mutes the local camera and microphone while paused; onResume restores them from the
     * interaction flags.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (mGetInfo.getLiveStatus().isAccompany()) {
            mTutorAccompanyBll.muteSelfVideo(true);
            mTutorAccompanyBll.muteSelfAudio(true);
        }
    }

    /**
     * Releases every student view, cancels the pending peer sync and popup auto-hide, then
     * destroys the shared RTCControler instance.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        mLogToFile.d("TutorAccompanyPager -> onDestroy");
        Set<Map.Entry<String, TutorAccompanyStudentView>> entries = itemMap.entrySet();
        for (Map.Entry<String, TutorAccompanyStudentView> entry : entries) {
            TutorAccompanyStudentView value = entry.getValue();
            if (value != null) {
                value.destroy();
            }
        }
        mainHandler.removeCallbacks(syncRunnable);
        mainHandler.removeCallbacks(hidePermissionDelay);
        RTCControler.getInstance(mContext).destroy();
    }

    /**
     * 将数据绑定至UserRTCStatus
     *
     * @param mStudents 学生列表
     */
    private void bindStudentsInfo(List<GroupHonorStudent> mStudents) {
        // Attaches each student record to the RTC status looked up by that student's id, so later
        // status reads can reach the student info.
        for (GroupHonorStudent groupHonorStudent : mStudents) {
            UserRTCStatus userRTCStatus = RTCControler.getUserRTCStatus(mContext, groupHonorStudent.getStuId());
            userRTCStatus.setGroupHonorStudent(groupHonorStudent);
        }
    }

    /**
     * 选择视频tab
     */
    private void selectVideoTab() {
        // Highlights the video tab, dims the chat tab and shows the video area.
        mChatInfoTab.setTextColor(mContext.getResources().getColor(R.color.COLOR_999999));
        mChatInfoTab.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
        mVideoInterTab.setTextColor(mContext.getResources().getColor(R.color.COLOR_333333));
        mVideoInterTab.setBackgroundResource(R.drawable.bg_tutor_accompany_msg_tab_select);
        mLogToFile.d("TutorAccompanyPager -> selectVideoTab");
        mVideoInterContainer.setVisibility(View.VISIBLE);
    }

    /**
     * 选择聊天tab
     */
    private void selectChatTab() {
        // Hiding the video area also hides the tip's anchor, so the permission popup is dismissed
        // too.
        mVideoInterTab.setTextColor(mContext.getResources().getColor(R.color.COLOR_999999));
        mVideoInterTab.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
        mChatInfoTab.setTextColor(mContext.getResources().getColor(R.color.COLOR_333333));
        mChatInfoTab.setBackgroundResource(R.drawable.bg_tutor_accompany_msg_tab_select);
        mLogToFile.d("TutorAccompanyPager -> selectChatTab");
        mVideoInterContainer.setVisibility(View.GONE);
        if (permissionPopupWindow != null) {
            permissionPopupWindow.forceDismiss();
        }
    }

    /**
     * Shows the permission tip above the anchor view. It returns early when both permissions are
     * granted, or when a must-show request finds the popup already open (this toggles it off). The
     * text is built after layout by getPermissionContent, and an empty text shows nothing. The
     * hide timer is 10 s, or 5 s for a tip that is not must-show while nothing is linked and both
     * interactions are closed.
     */
    public void checkPermissionTips(final boolean showHangOnTipsWhenCloseCamera, final boolean isMustShow) {
        // Dismissal is posted, so it runs on a later main-loop turn, not before the checks below.
        closePopupWindow();
        final boolean hasCamera = XesPermission.checkPermissionHave(mContext, 201);
        final boolean hasMic = XesPermission.checkPermissionHave(mContext, 202);
        mLogToFile.d("TutorAccompanyPager -> checkPermissionTips ：" + hasCamera + " , " + hasMic);

        //有权限
        if (hasCamera && hasMic) {
            if (permissionPopupWindow != null) {
                permissionPopupWindow.forceDismiss();
            }
            return;
        }
        //弹窗显示中
        if (permissionPopupWindow != null && permissionPopupWindow.isShowing() && isMustShow) {
            permissionPopupWindow.forceDismiss();
            return;
        }

        if (permissionPopupWindow == null) {
            permissionPopupWindow = new PermissionPopupWindow(mContext);
        }

        final View finalView;
        if (isMeLinkMic()) {
            // While linked, the roll-speech pager's root is the anchor, so the tip follows the
            // linked layout.
            finalView = mGroup1v6RollSpeechPager.getRootView();
        } else {
            finalView = myStudentView;
        }
        finalView.post(new Runnable() {
            @Override
            public void run() {
                int[] location = new int[2];
                finalView.getLocationInWindow(location);
                //提示文案
                String permissionContent = getPermissionContent("", showHangOnTipsWhenCloseCamera, isMustShow, hasCamera, hasMic);
                if (TextUtils.isEmpty(permissionContent)) {
                    return;
                }
                permissionPopupWindow.initData(permissionContent);
                // Centres the popup over the anchor. Example: anchor at x 300, 200 wide, popup 400
                // wide gives 300 - (200 - 100) = 200, so the popup spans 200 to 600 around the
                // anchor centre 400.
                int x = location[0] - (permissionPopupWindow.getContentView().getMeasuredWidth() / 2 - finalView.getWidth() / 2);
                // Puts the popup's bottom edge on the anchor's top edge.
                int y = location[1] - permissionPopupWindow.getContentView().getMeasuredHeight();
                permissionPopupWindow.showAtLocation(((Activity) mContext).getWindow().getDecorView(), Gravity.NO_GRAVITY, x, y);
                permissionPopupWindow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        permissionCheck();
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            }
        });
        // Rescheduling replaces any earlier hide, and it happens even when the posted step ends up
        // showing nothing.
        mainHandler.removeCallbacks(hidePermissionDelay);
        int delayTime = 10000;
        if (!isMustShow && !isMeLinkMic() && !mVideoInteractOpen && !mAudioInteractOpen) {
            delayTime = 5000;
        }

        mainHandler.postDelayed(hidePermissionDelay, delayTime);
    }

    /**
     * 提示文案
     */
    private String getPermissionContent(String permissionContent, boolean showHangOnTipsWhenCloseCamera,
                                        boolean isMustShow, boolean hasCamera, boolean hasMic) {
        // Returns the label of the missing device, or the passed-in value (callers pass "") when
        // no tip applies. The first branch covers ordinary tips, or any tip while an interaction
        // is open. In that branch a missing microphone is named only while audio interaction is
        // open, and the final else means only the camera is missing, because callers return
        // earlier when both are granted. Example: the "hang on" form, interactions closed, not
        // must-show, only the microphone missing gives "", so no popup.
        if ((!showHangOnTipsWhenCloseCamera || mVideoInteractOpen || mAudioInteractOpen) && !isMustShow) {
            if (!hasCamera && !hasMic) {
                if (mAudioInteractOpen) {
                    permissionContent = "摄像头、麦克风";
                } else {
                    permissionContent = "摄像头";
                }
            } else if (!hasMic) {
                if (mAudioInteractOpen) {
                    permissionContent = "麦克风";
                }
            } else {
                permissionContent = "摄像头";
            }
        } else {
            // Must-show and closed "hang on" tips name only the camera; a missing microphone alone
            // yields the input value.
            if (!hasCamera) {
                permissionContent = "摄像头";
            }
        }
        return permissionContent;
    }

    /**
     * Runs from a tap on the tip. It repeats the system permission flow, dismisses the tip once
     * both are granted, and re-applies state only if a grant changed.
     */
    private void permissionCheck() {
        if (mContext == null) {
            return;
        }
        final boolean camera = XesPermission.checkPermissionHave(mContext,
                201);
        final boolean microphone = XesPermission.checkPermissionHave(mContext,
                202);
        InteractivePermissionCheck.getStatus((Activity) mContext, new InteractivePermissionCheck.OnPermissionFinish() {
            @Override
            public void onFinish(boolean isForbiddenMaster) {

                boolean cameraAt = XesPermission.checkPermissionHave(mContext,
                        201);
                boolean microphoneAt = XesPermission.checkPermissionHave(mContext,
                        202);
                if (cameraAt && microphoneAt && permissionPopupWindow != null) {
                    permissionPopupWindow.forceDismiss();
                }
                if (camera != cameraAt || microphone != microphoneAt) {
                    onCheckPermission();
                }
            }
        });
    }

    /**
     * Records the current grants on the local RTC status and pushes the change to the group when
     * it differs from what was stored. It then rebinds the whole layout, lets the business layer
     * refresh local audio, and refreshes the link-mic view while linked.
     */
    public void onCheckPermission() {
        boolean camera = XesPermission.checkPermissionHave(mContext, 201);
        boolean microphone = XesPermission.checkPermissionHave(mContext, 202);
        MainClassThreeLog.logVideoPermission(liveAndBackDebug, camera);
        MainClassThreeLog.logAudioPermission(liveAndBackDebug, microphone);
        mLogtf.d("TutorAccompanyPager onCheckPermission:camera=" + camera + ",audio=" + microphone);
        boolean stateChange = false;
        final UserRTCStatus self = RTCControler.getInstance(mContext).getUserRTCStatus(myStuId);
        // The comparison must come before the setters below; otherwise no change would ever be
        // seen.
        if (self.hasCamera() != camera || self.hasMic() != microphone) {
            stateChange = true;
        }
        self.setHasCamera(camera);
        self.setHasMic(microphone);

        if (stateChange) {
            // Broadcasts the local video and audio state to every group member.
            syncGroupRtcState();
        }
        if (permissionPopupWindow != null && camera && microphone) {
            permissionPopupWindow.forceDismiss();
        }

        // Rebuilding re-runs preview and the per-user state updates, so the new grants take effect
        // on the streams.
        updateData(mGroupsInfo);
        mTutorAccompanyBll.permissionUpdateLocalAudio();
        if (isMeLinkMic()) {
            if (mGroup1v6RollSpeechPager != null) {
                mGroup1v6RollSpeechPager.updateRollSpeechView();
            }
        }
    }

    /**
     * 更新组员列表
     *
     * @param chatList 组员信息
     */
    private void updateTeam(List<GroupHonorStudent> chatList) {
        // Gives student i the i-th TutorAccompanyStudentView among mView's direct children, in
        // child order. For a duplicate id only its first slot is kept in itemMap. Example: 3 slots
        // and 4 students means the fourth is mapped to null but still has its RTC status updated.
        mLogtf.d("TutorAccompanyPager updateTeam: size-" + chatList.size());
        ViewGroup studentViewRoot = (ViewGroup) mView;
        int childCount = studentViewRoot.getChildCount();
        List<TutorAccompanyStudentView> allItemView = new ArrayList<>();

        for (int i = 0; i < childCount; i++) {
            View childAt = studentViewRoot.getChildAt(i);
            if (childAt instanceof TutorAccompanyStudentView) {
                allItemView.add((TutorAccompanyStudentView) childAt);
            }
        }

        for (int i = 0; i < chatList.size(); i++) {
            GroupHonorStudent groupHonorStudent = chatList.get(i);
            final UserRTCStatus studentInfo = RTCControler.getInstance(mContext).
                    getUserRTCStatus(groupHonorStudent.getStuId());
            studentInfo.setGroupHonorStudent(groupHonorStudent);
            TutorAccompanyStudentView item = null;
            if (i < allItemView.size()) {
                item = allItemView.get(i);
            }

            //记录stuId和View的绑定关系
            if (!itemMap.containsKey(String.valueOf(groupHonorStudent.getStuId()))) {
                // The key is the id as decimal text, the same form String.valueOf gives, so
                // lookups by either form match.
                itemMap.put(groupHonorStudent.getStuId() + "", item);
            }

            // A null slot is skipped here, but the state updates below still run for that student.
            if (item != null) {
                item.setGetInfo(mGetInfo);
                item.setRecoveryLasState(true);
                item.setOnUserClickListener(onUserClickListener);
                item.setOutsideAudioSwitch(outsideAudioSwitch);
                item.setOutsideVideoSwitch(outsideVideoSwitch);
                // For the local id this is followed by the business layer's self update and a
                // preview; every other id gets updateVideoState and then updateAudioState.
                item.setUserStatus(studentInfo);
                //是否显示暂停浮层
                item.setEnableMute(true);
            }
            //更新本地和远端的状态
            if (Math.abs(groupHonorStudent.getStuId() - myStuId) < 0.0001) {
                //更新本地的视频和音频
                mTutorAccompanyBll.updateSelfAudioVideoState();
                //本地预览
                //渲染到view上
                preview(groupHonorStudent.getStuId());
            } else {
                //更新远端的视频和音频
                updateVideoState(groupHonorStudent.getStuId());
                // Runs for remote students only; the local student's audio is handled by
                // updateSelfAudioVideoState above.
                updateAudioState(groupHonorStudent.getStuId());
            }
        }
    }

    /**
     * 外部视频显示开关
     */
    private final TutorAccompanyStudentView.IOutsideVideoSwitch outsideVideoSwitch =
            new TutorAccompanyStudentView.IOutsideVideoSwitch() {
                // Read live by the views, so a change to the video flag through the setter shows
                // on the next redraw without rebinding.
                @Override
                public boolean videoDisable() {
                    return !mVideoInteractOpen;
                }
            };

    /**
     * 外部音频显示开关
     */
    private final TutorAccompanyStudentView.IOutsideAudioSwitch outsideAudioSwitch = new TutorAccompanyStudentView.IOutsideAudioSwitch() {
        // Same live read for the audio flag.
        @Override
        public boolean audioDisable() {
            return !mAudioInteractOpen;
        }
    };

    /**
     * 同步互动音视频
     */
    private void syncGroupRtcState() {
        // Sends peer type 1 (video, as muteSelf pairs them) and then type 2 (audio), each with
        // target 0, to every id in the current group.
        if (mGroupsInfo != null) {
            long[] allIds = mGroupsInfo.getAllIds();
            sendMicState(1, 0, allIds);
            sendMicState(2, 0, allIds);
        }
    }

    /**
     * Leaving for in-class mode drops the fluent-mode listener; otherwise, in accompany status it
     * is re-registered, with remove-before-add to avoid duplicates.
     */
    public void onModeChange(String nowMode, String toMode, boolean isPortrait) {
        if ("in-class".equals(toMode)) {
            if (videoRateBll != null) {
                videoRateBll.removeModeChangeListener(onFluentModeListener);
            }
        } else if (mGetInfo.getLiveStatus().isAccompany()) {
            if (videoRateBll != null) {
                videoRateBll.removeModeChangeListener(onFluentModeListener);
                videoRateBll.addModeChangeListener(onFluentModeListener);
            }
        }
    }

    /**
     * True while the tip is open and the clicked user is the local one, so the click does not
     * stack a second popup.
     */
    private boolean isShowPermissionPopupWindow(UserRTCStatus status) {
        return permissionPopupWindow != null && permissionPopupWindow.isShowing()
                && isMe(status.getStuId());
    }

    /**
     * 用户点击显示
     */
    private final OnUserClickListener onUserClickListener = new OnUserClickListener() {
        // Opens the per-user control popup after a chain of guards: a valid, non-robot user who is
        // online; no tip already open for the local user; not a remote user on the link mic; and
        // for remote users at least one interaction open. A local user without a camera while
        // video interaction is closed gets the must-show tip instead.
        @Override
        public void onUserClick(UserRTCStatus user, final AbsStudentView v) {
            if (user == null || user.getStudentInfo() == null || mGetInfo == null || user.isRobot()) {
                return;
            }
            //校验用户是否在线
            boolean isOnline = user.isJoined();
            if (!isOnline) {
                return;
            }

            if (isShowPermissionPopupWindow(user)) {
                return;
            }

            //别人连麦，不可触发
            boolean isOtherLinkMic = !user.getStudentInfo().isMe() && user.isLinkMic();
            if (isOtherLinkMic) {
                return;
            }

            // Remote users can only be controlled while some interaction is open.
            boolean othersAndInteractOpen = !user.getStudentInfo().isMe() && !mVideoInteractOpen && !mAudioInteractOpen;
            //校验别人是否可进行互动
            if (othersAndInteractOpen) {
                return;
            }

            //本地学生校验相机不可用
            boolean cameraEmpty = !user.hasCamera();
            if (cameraEmpty && !mVideoInteractOpen &&
                    user.getStudentInfo().isMe()) {
                // Must-show toggles the tip, so a second tap closes it.
                checkPermissionTips(false, true);
                return;
            }
            //校验是否连麦
            boolean isMeLinkMic = isMeLinkMic();
            //视频是否可接上麦
            boolean isHideCamera = !isMeLinkMic && (cameraEmpty ||
                    (!user.getStudentInfo().isMe() && (mGetInfo.isSmoothMode())) || user.isTeacherMuteVideo());
            //音频是否可接上麦
            boolean isHideMic = !isMeLinkMic && (!user.hasMic() || !mAudioInteractOpen
                    || user.isTeacherMuteAudio());

            //摄像头不可用、禁止视频、模式、本地禁止（上麦、别人不允许）+（麦克风、麦克风禁止、本地禁止（上麦、别人不允许））
            if (isHideCamera && isHideMic) {
                // Returns only when both controls would be hidden. Example: remote user, smooth
                // mode, audio interaction closed, not linked gives hidden camera and hidden mic,
                // so no popup. While the local user is linked, both are false and the popup can
                // open.
                return;
            }

            // Each click builds a fresh popup with the current flags; the previous one is
            // dismissed first.
            if (popupWindow != null) {
                popupWindow.dismiss();
            }
            popupWindow = new TutorAccompanyPopupWindow(mContext,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, mGetInfo,
                    user, mVideoInteractOpen, mAudioInteractOpen);
            //倒三角的位置
            int[] location = new int[2];
            v.getLocationInWindow(location);
            // Centres the popup on the clicked view and places it above, the same way as the
            // permission tip.
            int x = location[0] - (popupWindow.getContentView().getMeasuredWidth() /
                    2 - v.getWidth() / 2);
            int y = location[1] - popupWindow.getContentView().getMeasuredHeight();
            // The popup and its action listener are set up only if at least one button is visible.
            if (popupWindow.getAudioButton().getVisibility() != View.GONE ||
                    popupWindow.getVideoButton().getVisibility() != View.GONE) {
                popupWindow.showAtLocation(((Activity) mContext).getWindow().getDecorView(), Gravity.NO_GRAVITY, x, y);
                popupWindow.setUserVideoActionListener(new UserVideoActionListener() {
                    @Override
                    public void onMuteAudio(UserRTCStatus item, boolean isMute) {
                        //小弹窗界面的操作
                        popupWindow.dismiss();
                        // The local user goes through muteSelf type 2. A remote user's audio is
                        // toggled, stored as state 1 or 0, and the stream is muted only if that
                        // user has a microphone; the broadcast below sends nothing for remote
                        // users.
                        if (item.getStudentInfo() != null && item.getStudentInfo().isMe()) {
                            muteSelf(2, isMute);
                        } else {
                            item.setEnableAudio(!item.isEnableAudio());
                            item.setUserAudioState(item.isEnableAudio() ? 1 : 0);
                            if (item.hasMic()) {
                                mTutorAccompanyBll.muteRemoteAudio(item.getStuId(), item);
                            }
                            v.invalidate();
                            if (userVideoActionListener != null) {
                                userVideoActionListener.onMuteAudio(item, !item.isEnableAudio());
                            }
                        }
                    }

                    @Override
                    public void onMuteVideo(UserRTCStatus item, boolean isMute) {
                        // The video toggle mirrors the audio one, but calls muteRemoteVideo
                        // whether or not the user has a camera.
                        popupWindow.dismiss();
                        if (item.getStudentInfo() != null && item.getStudentInfo().isMe()) {
                            muteSelf(1, isMute);
                        } else {
                            item.setEnableVideo(!item.isEnableVideo());
                            item.setUserVideoState(item.isEnableVideo() ? 1 : 0);
                            mTutorAccompanyBll.muteRemoteVideo(item.getStuId(), item);
                            v.invalidate();

                            if (userVideoActionListener != null) {
                                userVideoActionListener.onMuteVideo(item, !item.isEnableVideo());
                            }
                        }
                    }
                });
            }
        }
    };

    /**
     * 外部点击事件监听
     */
    private final UserVideoActionListener userVideoActionListener = new UserVideoActionListener() {
        // Broadcasts the local user's changes to the whole group. Audio is always sent; video only
        // while video interaction is open. Events for remote users send nothing.
        @Override
        public void onMuteAudio(UserRTCStatus item, boolean isMute) {
            if (mGroupsInfo != null) {
                long[] allIds = mGroupsInfo.getAllIds();
                if (item.getStudentInfo() != null && item.getStudentInfo().isMe()) {
                    //发送
                    sendMicState(2, 0, allIds);
                }
            }
        }

        @Override
        public void onMuteVideo(UserRTCStatus item, boolean isMute) {
            if (mGroupsInfo != null && mVideoInteractOpen) {
                long[] allIds = mGroupsInfo.getAllIds();
                if (item.getStudentInfo() != null && item.getStudentInfo().isMe()) {
                    //发送
                    sendMicState(1, 0, allIds);
                }
            }
        }
    };

    /**
     * Remote uids that joined while batching is active; syncRunnable drains it.
     */
    private List<Long> uidArrayList = new ArrayList<>();

    /**
     * Replies with video and audio state to the batched uids and ends batching.
     */
    Runnable syncRunnable = new Runnable() {
        @Override
        public void run() {
            // At most the first ten collected uids are copied and sent.
            long[] uids = new long[Math.min(uidArrayList.size(), 10)];
            for (int i = 0; i < uids.length; i++) {
                uids[i] = uidArrayList.get(i);
            }
            // Clearing drops any uids beyond the first ten. Because batching ends here, later
            // joins are answered one by one in remoteUserJoin.
            uidArrayList.clear();
            isCollectData = false;
            syncMicState(1, 0, true, uids);
            syncMicState(2, 0, true, uids);
        }
    };

    /**
     * Starts true and is only set false by syncRunnable, so batching covers just the window before
     * the first sync.
     */
    private boolean isCollectData = true;
    /**
     * Toggles the local user's video (type 1) or audio (any other type). It writes a per-user,
     * per-live, per-type flag, updates the status, broadcasts it, enables and mutes through the
     * business layer and, for video, reports an audit status. It then refreshes the link-mic view
     * and returns when linked, and otherwise redraws the local view.
     */
    public void muteSelf(int type, boolean isMute) {
        // Example key: stuId 123, live id abc, type 1 gives "mute_tips_key__123_abc_1"; the
        // prefix's own underscore plus the format's gives the double underscore.
        ShareDataManager.getInstance().put(String.format(Locale.getDefault(), "%s_%s_%s_%s", "mute_tips_key_",
                myStuId, mGetInfo.getId(), type), false, 1);
        UserRTCStatus status = RTCControler.getInstance(mContext).getUserRTCStatus(myStuId);
        if (type == 1) {
            StudentTutorialLog.sno101_2(liveAndBackDebug, isMute);
            status.setEnableVideo(!isMute);
            status.setUserVideoState(isMute ? 0 : 1);
            if (userVideoActionListener != null) {
                userVideoActionListener.onMuteVideo(status, !status.isEnableVideo());
            }
            if (mTutorAccompanyBll != null) {
                mTutorAccompanyBll.enableSelfVideo(!isMute);
                mTutorAccompanyBll.muteSelfVideo(isMute);
            }
            //屏蔽视频
            isAuditMuteVideo(isMute);
        } else {
            StudentTutorialLog.sno101_3(liveAndBackDebug, isMute);
            status.setEnableAudio(!isMute);
            status.setUserAudioState(isMute ? 0 : 1);
            if (userVideoActionListener != null) {
                userVideoActionListener.onMuteAudio(status, !status.isEnableAudio());
            }
            if (mTutorAccompanyBll != null) {
                mTutorAccompanyBll.enableSelfAudio(!isMute);
                mTutorAccompanyBll.muteSelfAudio(isMute);
            }
        }
        if (isMeLinkMic()) {
            if (mGroup1v6RollSpeechPager != null) {
                mGroup1v6RollSpeechPager.updateRollSpeechView();
                return;
            }
        }
        myStudentView.invalidate();
    }

    /**
     * Delegates to the business layer's peer send; targetStuId 0 is what every caller here passes.
     */
    public void sendMicState(int peerType, int targetStuId, long... uids) {
        mTutorAccompanyBll.sendPeerMessage(peerType, targetStuId, uids);
    }

    /**
     * Like sendMicState, but with the reply flag that syncRunnable and remoteUserJoin set to true.
     */
    public void syncMicState(int peerType, int targetStuId, boolean isReply, long... uids) {
        mTutorAccompanyBll.syncPeerMessage(peerType, targetStuId, isReply, uids);
    }

    /**
     * With packaged sending on, schedules one batched sync after a random delay. Removing first
     * makes repeated calls restart the wait instead of queuing several syncs.
     */
    public void localUserJoindWithUid(long uid) {
        if (!isPackageSendIRC()) {
            return;
        }
        int delayTime = getDelayTime();
        mainHandler.removeCallbacks(syncRunnable);
        mainHandler.postDelayed(syncRunnable, delayTime);
    }

    /**
     * Records the uid for the batch while batching is on. Otherwise it sends this uid its own
     * video and audio sync after a random delay. A known slot gets its state updated; an unknown
     * uid triggers a group refresh, after which the slot is looked up again and redrawn if it now
     * exists.
     */
    public void remoteUserJoin(final long uid) {
        if (!uidArrayList.contains(uid) && isCollectData && isPackageSendIRC()) {
            uidArrayList.add(uid);
        }
        final TutorAccompanyStudentView infoViewByUid = getInfoViewByUid(uid);
        int delayTime = getDelayTime();
        if (!isCollectData || !isPackageSendIRC()) {
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    syncMicState(1, 0, true, uid);
                    syncMicState(2, 0, true, uid);
                }
            }, delayTime);
        }
        if (infoViewByUid != null) {
            updateVideoState(uid);
            updateAudioState(uid);
        } else {
            //拉去团队信息
            MainClassAction mainClassAction = ProxUtil.getProxUtil().get(mContext, MainClassAction.class);
            mainClassAction.refreshGroupHonor(new HttpCallBack() {
                @Override
                public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                    // The lookup runs again inside the callback because the slot may only appear
                    // after the refresh.
                    final Student3v3ThreeView infoView = getInfoViewByUid(uid);
                    if (infoView != null) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                infoView.invalidate();
                            }
                        });
                    }
                }
            }, false);
        }
    }

    /**
     * 是否可以发送IRC
     *
     * @return 是否可以发送
     */
    private boolean isPackageSendIRC() {
        // Packaged sending is on only when plugin 234 exists and its property packageSendIRC
        // equals "1". A missing plugin or key gives false, and an exception (such as a null
        // property map) is printed and also gives false.
        LivePlugin livePlugin = mGetInfo.getLivePluginByModuleId(234);
        boolean isPackageSendIRC = false;
        if (livePlugin != null) {
            try {
                isPackageSendIRC = "1".equals(livePlugin.properties.get("packageSendIRC"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return isPackageSendIRC;
    }

    /**
     * 获取延迟时间间隔
     *
     * @return ms
     */
    private int getDelayTime() {
        // Returns a random delay in milliseconds between two second values, 5 and 10 by default.
        // They can be overridden by the JSON array in property statusSyncDelayInterval of plugin
        // 234. Example: "[2,4]" with random 0.5 gives (2 + 0.5 × 2) × 1000 = 3000. Unparsable JSON
        // keeps the defaults, and a one-element array makes the end 0, because optInt returns 0
        // for a missing index.
        LivePlugin livePlugin = mGetInfo.getLivePluginByModuleId(234);
        Map<String, String> properties = null;
        int startValue = 5, endValue = 10;
        if (livePlugin != null) {
            properties = livePlugin.properties;
            if (properties != null) {
                Set<Map.Entry<String, String>> entries = properties.entrySet();
                for (Map.Entry<String, String> entry : entries) {
                    String value = entry.getValue();
                    String key = entry.getKey();
                    if (key.equals("statusSyncDelayInterval")) {
                        try {
                            JSONArray jsonArr = new JSONArray(value);
                            startValue = jsonArr.optInt(0);
                            endValue = jsonArr.optInt(1);
                            break;
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        return (int) ((startValue + (Math.random()) * (endValue - startValue)) * 1000);
    }

    /**
     * 根据uid获取学生view
     */
    private TutorAccompanyStudentView getInfoViewByUid(long uid) {
        // Null for an unknown uid and for a uid mapped to a missing view slot.
        return itemMap != null ? itemMap.get(String.valueOf(uid)) : null;
    }

    /**
     * Only stores the flag; streams change on the next updateVideoState call, while the view
     * switches read it at once.
     */
    public void setVideoInteractOpen(boolean videoInteractOpen) {
        mVideoInteractOpen = videoInteractOpen;
    }

    /**
     * Only stores the flag; streams change on the next updateAudioState call.
     */
    public void setAudioInteractOpen(boolean audioInteractOpen) {
        mAudioInteractOpen = audioInteractOpen;
    }

    /**
     * Posted, so both popups close on a later main-loop turn rather than right away.
     */
    public void closePopupWindow() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (permissionPopupWindow != null) {
                    permissionPopupWindow.forceDismiss();
                }
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            }
        });
    }

    private SoundPoolHelper soundPoolHelper;

    /**
     * Created lazily on first request and reused afterward.
     */
    public SoundPoolHelper getSoundPoolHelper() {
        if (soundPoolHelper == null) {
            soundPoolHelper = new SoundPoolHelper(mContext, 1, 3);
        }
        return soundPoolHelper;
    }

    /**
     * Non-null while the link-mic view is shown; isMeLinkMic chooses its root as the tip anchor.
     */
    private Group1v6RollSpeechPager mGroup1v6RollSpeechPager;

    /**
     * Builds the link-mic view once; later calls do nothing while it exists. Its height offset is
     * the measured tab bar plus message header, which is 0 if they have not been laid out yet.
     * When the roll animation ends, the permission tip is re-evaluated.
     */
    public void showLinkMicPager(UserRTCStatus status) {
        if (mGroup1v6RollSpeechPager == null) {
            int height = mLlTabContainer.getMeasuredHeight() + mRlMessageTop.getMeasuredHeight();
            mGroup1v6RollSpeechPager = new Group1v6RollSpeechPager(mContext, mGetInfo, status, mLogtf,
                    mLiveViewAction, height, null, Group1v6RollSpeechPager.RollType.VIDEO_LINK_MIC, this.mVideoInterContainer);
            mGroup1v6RollSpeechPager.setUserClick(onUserClickListener);
            mGroup1v6RollSpeechPager.executeRollTranslation(new Group1v6RollSpeechPager.RollStudentAnimationListener() {
                @Override
                public void onAnimationEnd() {
                    //显示弹窗
                    checkPermissionTips(false,false);
                }
            });
        }
    }

    /**
     * On the main thread, announces the end of the link mic and tears the view down. It then
     * re-evaluates the tip and re-applies local video and audio so the camera and microphone
     * follow the interaction flags again. It does nothing if no link-mic view exists.
     */
    public void hideLinkMicPager() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mGroup1v6RollSpeechPager != null) {
                    BigLiveToast.showToast("连麦已结束");
                    mGroup1v6RollSpeechPager.hideView();
                    mGroup1v6RollSpeechPager = null;
                    //显示弹窗
                    checkPermissionTips(false,false);
                    //主动调起摄像头更新
                    updateVideoState(myStuId);
                    updateAudioState(myStuId);
                }
            }
        });
    }

    /**
     * 是否我连麦啦
     *
     * @return 是否连麦了
     */
    public boolean isMeLinkMic() {
        // True only when the local status is on the link mic and its student info is marked as the
        // local user.
        UserRTCStatus myRTCStatus = RTCControler.getUserRTCStatus(mContext, myStuId);
        return myRTCStatus.isLinkMic() && myRTCStatus.getStudentInfo().isMe();
    }


    /**
     * False when the status has no student info, so a user whose records have not been bound yet
     * counts as remote.
     */
    public boolean isMe(long uid) {
        UserRTCStatus userRTCStatus = RTCControler.getUserRTCStatus(mContext, uid);
        return userRTCStatus.getStudentInfo() != null && userRTCStatus.getStudentInfo().isMe();
    }

    /**
     * Set once in the constructor and used by every log helper in this pager.
     */
    private LiveAndBackDebug liveAndBackDebug;

    /**
     * Reports "cameraclosed" to the audit helper when video is muted and "rtcready" when it is
     * restored.
     */
    private void isAuditMuteVideo(boolean isMute) {
       AuditHelper.getInstance().auditStatusChange(mContext, false, mGetInfo, isMute ? "cameraclosed" : "rtcready");
    }
}
