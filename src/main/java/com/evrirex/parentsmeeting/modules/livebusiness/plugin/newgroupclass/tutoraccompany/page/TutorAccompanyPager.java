/*
 * Shows and drives the student video tiles of a group tutoring room: it maps each group member to
 * a tile, turns remote and local audio and video on or off through the business layer, and shows
 * popups for missing permissions and per-user mute actions. The constructor registers for player
 * and chat events, runs the permission check and binds the current group data. Group data flows
 * from updateData to updateTeam, which fills itemMap; the per-user methods then look tiles up
 * there. RTC callbacks such as remoteUserJoin, updateVideoState and reportAudioVolumeOfSpeaker,
 * together with the interact flags set from outside, decide what each tile shows. onDestroy undoes
 * the event registrations and the pending handler callbacks.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.tutoraccompany.page;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.Observer;

import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.entity.GroupHonorGroups3v3;
import com.evrirex.base.live.framework.live.entity.GroupHonorInfo3v3;
import com.evrirex.base.live.framework.live.entity.GroupHonorStudent;
import com.evrirex.base.live.framework.livelogger.DLLoggerToDebug;
import com.evrirex.base.live.framework.livelogger.ILiveLogger;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView;
import com.evrirex.base.live.framework.utils.LiveMainHandler;
import com.evrirex.base.live.framework.utils.LivePluginConfigUtil;
import com.evrirex.base.live.rtc.core.user.UserRTCStatus;
import com.evrirex.base.live.rtc.data.GroupClassUserRtcStatus;
import com.evrirex.base.live.rtc.view.AbsStudentView;
import com.evrirex.common.permission.XesPermission;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.string.XesConvertUtils;
import com.evrirex.lib.framework.utils.DeviceUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.audit.AuditHelper;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.config.GroupClassConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.listener.OnUserClickListener;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.weight.PermissionPopupWindow;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.rollspeech.pager.Group1v6RollSpeechPager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.tutoraccompany.bll.TutorAccompanyBll;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.tutoraccompany.listen.UserVideoActionListener;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.tutoraccompany.log.StudentTutorialLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.tutoraccompany.util.BusinessWidgetUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.tutoraccompany.widget.TutorAccompanyPopupWindow;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.tutoraccompany.widget.TutorAccompanyStudentView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.constants.PlayerConstants;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.videorate.event.VideoRateEventBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.util.PermissionChecker;
import com.evrirex.parentsmeeting.modules.livebusiness.util.SoundPoolHelper;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Also observes chat events itself; onChanged switches between showing and hiding this pager.
 */
public class TutorAccompanyPager extends BaseLivePluginView implements Observer<PluginEventData> {

    /**
     * 当前学生的userId
     */
    private long myStuId = 0;
    /**
     * Room provider used for room data, user and teacher info, and for removing this view on
     * destroy.
     */
    private ILiveRoomProvider iLiveRoomProvider;
    /**
     * Created on first need in checkPermissionTips and reused; dismissed whenever both permissions
     * turn out granted.
     */
    private PermissionPopupWindow permissionPopupWindow;
    /**
     * Maps a student id, as a decimal string, to its tile; rebuilt by updateData and read by every
     * per-user update. A value may be null when there are more students than tiles.
     */
    private final HashMap<String, TutorAccompanyStudentView> itemMap = new HashMap<>();
    private final DLLoggerToDebug mLogToFile;
    private ILiveLogger mDLLogger;
    private SoundPoolHelper soundPoolHelper;
    private TutorAccompanyStudentView myStudentView;
    /**
     * Set from outside; when false, the video tiles report video as disabled, and updateVideoState
     * closes remote video.
     */
    private boolean mVideoInteractOpen;
    /**
     * Set from outside; when false, updateAudioState closes audio for every user, including this
     * student.
     */
    private boolean mAudioInteractOpen;
    private final TutorAccompanyBll mTutorAccompanyBll;
    /**
     * Last group data passed to updateData; reused to rebuild the tiles and to collect all member
     * ids for state sync.
     */
    protected GroupHonorGroups3v3 mGroupsInfo;
    /**
     * Non-null only while this student's link-mic view is shown; created in showLinkMicPager and
     * cleared in hideLinkMicPager.
     */
    private Group1v6RollSpeechPager mGroup1v6RollSpeechPager;
    /**
     * Per-user mute popup; replaced on each tile click, with the previous one dismissed first.
     */
    private TutorAccompanyPopupWindow popupWindow;
    /**
     * Registered on the "media_player" topic so a smooth-mode change rebinds the group.
     */
    private VideoRateChangeEvent videoRateChangeEvent;
    private BaseLivePluginDriver pluginDriver;
    private String mInitModuleJsonStr;
    /**
     * 播放模式
     * 最流畅的 {@link PlayerConstants#SMOOTH_MODE_FLUENCY}
     * 标准模式 {@link PlayerConstants#SMOOTH_MODE_NORMAL}
     */
    protected int mSmoothMode = PlayerConstants.SMOOTH_MODE_NORMAL;

    /**
     * Fields are assigned before the calls below because the permission check and updateData use
     * the provider, business layer and logger. The student id falls back to 0 when the user id
     * cannot be parsed. The three registrations made here are undone in onDestroy.
     */
    public TutorAccompanyPager(final TutorAccompanyBll tutorAccompanyBll, final Context context,
                               final DLLoggerToDebug stableLogHelper, final ILiveRoomProvider iLiveRoomProvider, final ILiveLogger dlLogger, BaseLivePluginDriver pluginDriver, String mInitModuleJsonStr) {
        super(context);
        this.mTutorAccompanyBll = tutorAccompanyBll;
        mLogToFile = stableLogHelper;
        mDLLogger = dlLogger;
        this.iLiveRoomProvider = iLiveRoomProvider;
        this.pluginDriver = pluginDriver;
        this.mInitModuleJsonStr = mInitModuleJsonStr;
        mGroupsInfo = iLiveRoomProvider.getDataStorage().getGroupClassShareData().getGroupInfo();
        myStuId = XesConvertUtils.tryParseLong(iLiveRoomProvider.getDataStorage().getUserInfo().getId(), 0L);
        videoRateChangeEvent = new VideoRateChangeEvent();
        PluginEventBus.register(pluginDriver, "media_player", videoRateChangeEvent);
        PluginEventBus.register(pluginDriver, "chat_message_provider", this);
        PluginEventBus.register(pluginDriver, "chat_message", this);
        onPermissionInit();
        selectVideoTab();
        updateData(mGroupsInfo);
    }

    @Override
    public void initViews() {
        super.initViews();
        myStudentView = (TutorAccompanyStudentView) findViewById(R.id.tutor_accompany_student_me);
    }

    @Override
    public int getLayoutId() {
        return R.layout.pager_tutor_accompany_video_inter_new;
    }

    public void setGroupsInfo(GroupHonorGroups3v3 groupsInfo) {
        mGroupsInfo = groupsInfo;
    }


    @Override
    public void onChanged(PluginEventData data) {
        switch (data.getOperation()) {
            case "chat_notice_show_video":
                if (data.getInt("chat_notice_show_video") == 0) {
                    checkPermissionTips(false, false);
                    selectVideoTab();
                } else {
                    selectChatTab();
                }
                break;
            default:
                break;
        }
    }


    /**
     * Records the two permission checks (201 and 202, read into the camera and mic flags) before
     * asking PermissionChecker, so the callback can tell whether anything changed.
     */
    public void onPermissionInit() {

        final boolean hasCameraBefore = XesPermission.checkPermissionHave(mContext, 201);
        final boolean hasMicBefore = XesPermission.checkPermissionHave(mContext, 202);

        PermissionChecker.getStatus((Activity) mContext, new PermissionChecker.OnPermissionFinish() {

            @Override
            public void onFinish(boolean isPermanentlyDenied) {

                // Device detection runs after the permission result, whatever that result is.
                deviceDetection();
                boolean hasCameraAfter = XesPermission.checkPermissionHave(mContext, 201);
                boolean hasMicAfter = XesPermission.checkPermissionHave(mContext, 202);

                // The tiles and the state shared with others are refreshed only when a flag
                // changed, so an unchanged result causes no extra sync.
                if (hasCameraBefore != hasCameraAfter || hasMicBefore != hasMicAfter) {
                    onCheckPermission();
                }
                // Any permission still missing shows the tip as a first-time hint, which in
                // getPermissionContent names only the camera unless an interaction is open.
                if (!hasCameraAfter || !hasMicAfter) {
                    checkPermissionTips(true, false);
                }
            }
        });

    }

    /**
     * Devices below API 23 or with less RAM than the fluent threshold are forced into fluent mode.
     * The rate change is sent with the "init" tag, which VideoRateChangeEvent treats as silent,
     * and a dialog explains the switch.
     */
    private void deviceDetection() {
        if (DeviceUtils.getSDKVersion() < 23 || DeviceUtils.getTotalRam(mContext) < GroupClassConfig.FLUENT_BASIS_RAM) {
            iLiveRoomProvider.getDataStorage().getRoomData().setFluentMode(true);
            VideoRateEventBridge.toVideoRateChange(getClass(), PlayerConstants.SMOOTH_MODE_FLUENCY, "init");
            //展示弹窗
            BusinessWidgetUtil.showDeviceDetectionDialog(mContext, iLiveRoomProvider);
        }
    }

    /**
     * Rebinds everything from new group data; a null argument only logs and leaves the current
     * tiles as they are.
     */
    public void updateData(GroupHonorGroups3v3 groupsInfo) {
        mLogToFile.d("TutorAccompanyPager -> updateData : " + groupsInfo);
        if (groupsInfo == null) {
            return;
        }
        // In fluent mode all remote video is muted before the tiles are rebuilt, and it is unmuted
        // again in standard mode.
        if (isFluentMode()) {
            mTutorAccompanyBll.muteAllRemoteVideo(true);
        } else {
            mTutorAccompanyBll.muteAllRemoteVideo(false);
        }

        mGroupsInfo = groupsInfo;
        //自己队伍人员
        GroupHonorInfo3v3 selfGroup = groupsInfo.getSelfGroup();
        if (selfGroup != null) {
            // Attaches each student record to its RTC status so later checks such as isMe and
            // isLinkMic can reach it.
            bindStudentsInfo(selfGroup.getList());
        }
        //对手队伍人员
        GroupHonorInfo3v3 rival = groupsInfo.getRival();
        if (rival != null) {
            bindStudentsInfo(rival.getList());
        }

        if (null != groupsInfo) {
            List<GroupHonorStudent> mySelfStudent = groupsInfo.getSelfList();
            List<GroupHonorStudent> rivalStudent = groupsInfo.getRivalList();
            // The map must be cleared first because updateTeam only inserts ids that are absent;
            // without the clear, old tiles would stay mapped to reordered students.
            itemMap.clear();

            // Own team first, then the rival team; this order decides which tile each student
            // gets, since updateTeam assigns tiles by position.
            List<GroupHonorStudent> honorStudentList = new ArrayList<>();
            honorStudentList.addAll(mySelfStudent);
            honorStudentList.addAll(rivalStudent);
            updateTeam(honorStudentList);
        }
    }

    /**
     * 刷新UI
     */
    public void updateStudentUI(final long stuId) {
        // Posted to the main handler so the redraw runs on its thread even when the caller is an
        // RTC callback.
        LiveMainHandler.post(new Runnable() {
            @Override
            public void run() {

                TutorAccompanyStudentView item = itemMap.get(String.valueOf(stuId));
                if (item != null) {
                    item.invalidate();
                }
            }
        });
    }

    /**
     * A uid of 0 is treated as the local speaker, so it updates this student's own tile.
     */
    public void reportAudioVolumeOfSpeaker(long uid, int volume) {
        TutorAccompanyStudentView item;
        if (uid == 0 || uid == myStuId) {
            item = itemMap.get(String.valueOf(myStuId));
        } else {
            item = itemMap.get(String.valueOf(uid));
        }
        if (item != null) {
            item.reportAudioVolumeOfSpeaker(volume);
        }
    }

    /**
     * 更新音频状态
     */
    public void updateAudioState(final long uid) {
        // The teacher's uid has no tile here, so it is skipped; the same check guards
        // updateVideoState.
        if (iLiveRoomProvider.getDataStorage().getTeacherInfo().getId().equals(String.valueOf(uid))) {
            return;
        }
        GroupClassUserRtcStatus userRtcStatus = mTutorAccompanyBll.getUserRtcStatus(uid);
        // Audio follows the shared interact flag: when it is open, openAudio decides per user;
        // when it is closed, every user, this student included, is disabled.
        if (mAudioInteractOpen) {
            StudentTutorialLog.sno100_2(mDLLogger, "start");
            openAudio(uid, userRtcStatus);
        } else {
            StudentTutorialLog.sno100_2(mDLLogger, "end");
            closeAudio(uid);
        }

        mLogToFile.d("TutorAccompanyPager -> updateAudioState : " + userRtcStatus);
        // The redraw is posted so it runs on the main handler's thread after the enable call
        // above.
        LiveMainHandler.post(new Runnable() {
            @Override
            public void run() {
                TutorAccompanyStudentView item = itemMap.get("" + uid);
                if (item != null) {
                    item.invalidate();
                }
            }
        });
    }

    /**
     * 关闭音频
     */
    private void closeAudio(long uid) {
        mTutorAccompanyBll.enableAudio(uid, false);
    }

    /**
     * 打开音频
     */
    private void openAudio(long uid, GroupClassUserRtcStatus mUserRtcStatus) {
        // This student's own audio is always enabled. A remote user stays silent when either that
        // user or this student is on link mic, because the link-mic view then handles audio.
        boolean isMe = isMe(uid);
        if (isMe) {
            mTutorAccompanyBll.enableAudio(myStuId, true);
        } else {
            if (mUserRtcStatus.isLinkMic() || isMeLinkMic()) {
                mTutorAccompanyBll.enableAudio(uid, false);
            } else {
                mTutorAccompanyBll.enableAudio(uid, true);
            }
        }
    }

    /**
     * 更新视频状态
     */
    public void updateVideoState(final long uid) {
        // Mirrors updateAudioState: the teacher is skipped, and the video interact flag chooses
        // between opening and closing.
        if (iLiveRoomProvider.getDataStorage().getTeacherInfo().getId().equals(String.valueOf(uid))) {
            return;
        }
        final GroupClassUserRtcStatus userRtcStatus = mTutorAccompanyBll.getUserRtcStatus(uid);
        if (mVideoInteractOpen) {
            StudentTutorialLog.sno100_1(mDLLogger, "start");
            openVideo(uid, userRtcStatus);
        } else {
            StudentTutorialLog.sno100_1(mDLLogger, "end");
            closeVideo(uid, userRtcStatus);
        }


        mLogToFile.d("TutorAccompanyPager -> updateVideoState : " + userRtcStatus);
        // After the enable call, the tile gets the surface view from the business layer; when no
        // surface exists yet, the tile is left unchanged.
        LiveMainHandler.post(new Runnable() {
            @Override
            public void run() {
                TutorAccompanyStudentView item = itemMap.get("" + uid);
                mLogToFile.d("TutorAccompanyPager updateVideoState:uid=" + uid + ",item=" + (item == null));
                if (item != null) {
                    SurfaceView surfaceView = mTutorAccompanyBll.getSurfaceView(uid);
                    if (surfaceView != null) {
                        item.setVideoView(surfaceView);
                        item.invalidate();
                    }
                }
            }
        });
    }


    /**
     * 关闭视频
     */
    private void closeVideo(long uid, GroupClassUserRtcStatus userRtcStatus) {
        // Closing interaction keeps this student's own video enabled; only remote users are
        // disabled.
        if (userRtcStatus.getGroupHonorStudent() != null && userRtcStatus.getGroupHonorStudent().isMe()) {
            mTutorAccompanyBll.enableVideo(uid, true);
        } else {
            mTutorAccompanyBll.enableVideo(uid, false);

        }
    }


    /**
     * 打开视频
     */
    private void openVideo(long uid, GroupClassUserRtcStatus mUserRtcStatus) {
        boolean isMe = isMe(uid);
        if (isMe) {
            mTutorAccompanyBll.enableVideo(myStuId, true);
        } else {
            // Remote video is enabled only in standard mode, so fluent mode leaves remote tiles
            // dark even while interaction is open.
            boolean enableLocalVideo = !isFluentMode();
            mTutorAccompanyBll.enableVideo(uid, enableLocalVideo);
        }
    }


    /**
     * Puts this student's own surface into the tile for uid and starts the preview. The preview is
     * started even when the surface or the tile is missing; that case is only logged.
     */
    public void preview(final long uid) {
        mLogToFile.d("TutorAccompanyPager start preview");
        TutorAccompanyStudentView item = itemMap.get("" + uid);
        SurfaceView myView = mTutorAccompanyBll.getSurfaceView(myStuId);
        if (myView != null && item != null) {
            item.setVideoView(myView);
        } else {
            mLogToFile.d("TutorAccompanyPager rtc createRendererView fail");
        }
        mTutorAccompanyBll.startPreView(myView);
    }

    /**
     * Only in accompany mode: the own video and audio state is reapplied and permissions are
     * re-read, since they may have changed while the app was in the background.
     */
    public void onResume() {
        mLogToFile.d("TutorAccompanyPager -> onResume");
        if (iLiveRoomProvider.getDataStorage().getRoomData().isAccompany()) {
            updateVideoState(myStuId);
            updateAudioState(myStuId);
            onCheckPermission();
        }
    }

    /**
     * Stops own capture in accompany mode while paused; onResume turns it back on through
     * updateVideoState and updateAudioState.
     */
    public void onPause() {
        if (iLiveRoomProvider.getDataStorage().getRoomData().isAccompany()) {
            mTutorAccompanyBll.enableVideo(myStuId, false);
            mTutorAccompanyBll.enableAudio(myStuId, false);
        }
    }

    public void onDestroy() {
        mLogToFile.d("TutorAccompanyPager -> onDestroy");
        // Each tile is destroyed, and the bus registrations made in the constructor are removed.
        // The two handler callbacks are cancelled so that neither the sync nor the popup hide runs
        // after destroy.
        for (Map.Entry<String, TutorAccompanyStudentView> entry : itemMap.entrySet()) {
            TutorAccompanyStudentView value = entry.getValue();
            if (value != null) {
                value.destroy();
            }
        }
        PluginEventBus.unregister("chat_message", this);
        PluginEventBus.unregister("chat_message_provider", this);
        PluginEventBus.unregister("media_player", videoRateChangeEvent);
        if (null != mGroup1v6RollSpeechPager) {
            mGroup1v6RollSpeechPager.onDestroy();
        }
        LiveMainHandler.removeCallbacks(syncRunnable);
        LiveMainHandler.removeCallbacks(hidePermissionDelay);
        iLiveRoomProvider.removeView(this);
    }

    /**
     * Updates the shared RTC status only; tiles are bound later in updateTeam.
     */
    private void bindStudentsInfo(List<GroupHonorStudent> student) {

        for (GroupHonorStudent groupHonorStudent : student) {
            mTutorAccompanyBll.getUserRtcStatus(groupHonorStudent.getStuId()).setGroupHonorStudent(groupHonorStudent);
        }

    }

    /**
     * 当前视频接口
     */
    private void selectVideoTab() {
        mLogToFile.d("TutorAccompanyPager -> selectVideoTab");

        setVisibility(View.VISIBLE);

    }

    /**
     * 当前聊天界面
     */
    private void selectChatTab() {
        mLogToFile.d("TutorAccompanyPager -> selectChatTab");
        // Hiding the pager also force-dismisses the permission tip, which would otherwise float
        // over the chat.
        setVisibility(View.GONE);
        if (permissionPopupWindow != null) {
            permissionPopupWindow.forceDismiss();
        }
    }


    /**
     * isFirst marks the startup check and isClick a tap on the own tile; both change the wording
     * and the timeout. Other popups are closed first through a posted call.
     */
    public void checkPermissionTips(final boolean isFirst, final boolean isClick) {
        closePopupWindow();
        final boolean hasCamera = XesPermission.checkPermissionHave(mContext, 201);
        final boolean hasMic = XesPermission.checkPermissionHave(mContext, 202);
        mLogToFile.d("TutorAccompanyPager -> checkPermissionTips ：" + hasCamera + " , " + hasMic);

        boolean checkPermissionHave = hasCamera && hasMic;

        // With both permissions granted there is nothing to show, so any visible tip is removed.
        if (checkPermissionHave) {
            if (permissionPopupWindow != null) {
                permissionPopupWindow.forceDismiss();
            }
            return;
        }

        // A second tap while the tip is showing toggles it off instead of re-showing it.
        if (permissionPopupWindow != null && permissionPopupWindow.isShowing() && isClick) {
            permissionPopupWindow.forceDismiss();
        } else {
            if (permissionPopupWindow == null) {
                permissionPopupWindow = new PermissionPopupWindow(mContext);
            }
            final String content = "";
            // The tip is anchored to the link-mic view when this student is on link mic, otherwise
            // to the student's own tile.
            final View finalView = isMeLinkMic() ? mGroup1v6RollSpeechPager.getRootView() : myStudentView;
            // Deferred with post so the anchor's window position and width are read on the UI
            // thread rather than inside this call.
            finalView.post(new Runnable() {
                @Override
                public void run() {
                    int[] location = new int[2];
                    finalView.getLocationInWindow(location);

                    String permissionContent = getPermissionContent(content, isFirst, isClick, hasCamera, hasMic);
                    // An empty text means no tip applies to this combination, so nothing is shown.
                    if (TextUtils.isEmpty(permissionContent)) {
                        return;
                    }

                    permissionPopupWindow.initData(permissionContent);
                    // Centers the tip horizontally over the anchor and places it directly above.
                    // For an anchor at x=300 and 100 px wide, with content 200 px wide, xOff = 300
                    // - (100 - 50) = 250.
                    int xOff = location[0] - (permissionPopupWindow.getContentView().getMeasuredWidth() / 2 - (finalView.getWidth() / 2));
                    int yOff = location[1] - permissionPopupWindow.getContentView().getMeasuredHeight();
                    permissionPopupWindow.showAtLocation(((Activity) mContext).getWindow().getDecorView(), Gravity.NO_GRAVITY, xOff, yOff);

                    // Tapping the tip asks for permissions again through permissionCheck.
                    permissionPopupWindow.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            permissionCheck();
                        }
                    });
                }
            });

            //定时关闭权限弹窗
            LiveMainHandler.removeCallbacks(hidePermissionDelay);
            // The tip stays 10 s after a tap, during link mic or while any interaction is open,
            // and 5 s otherwise; the earlier timer is removed first so only the newest delay
            // applies.
            long delayTime = isClick || isMeLinkMic() || mVideoInteractOpen || mAudioInteractOpen ? 10000 : 5000;
            LiveMainHandler.postDelayed(hidePermissionDelay, delayTime);
        }
    }

    /**
     * Returns the device name to mention, or the unchanged content (empty from the only caller) to
     * show nothing. First-time or tap checks with no interaction open mention only a missing
     * camera. Otherwise the mic is named only while audio interaction is open. For example, camera
     * granted, mic missing and audio closed returns empty.
     */
    private String getPermissionContent(String content, boolean isFirst, boolean isClick, boolean hasCamera, boolean hasMic) {
        if ((isFirst && !mVideoInteractOpen && !mAudioInteractOpen) || isClick) {
            if (!hasCamera) {
                content = "摄像头";
            } else {
                return content;
            }
        } else {
            if (!hasCamera && !hasMic) {
                // Both missing: both devices are named only when audio interaction is open, else
                // only the camera.
                content = mAudioInteractOpen ? "摄像头、麦克风" : "摄像头";
            } else if (!hasMic) {
                if (mAudioInteractOpen) {
                    content = "麦克风";
                } else {
                    return content;
                }
            } else {
                // Reached when the mic is granted, so the camera must be the missing one.
                content = "摄像头";
            }
        }
        return content;
    }

    /**
     * Posted with the delay from checkPermissionTips and cancelled in onDestroy.
     */
    private final Runnable hidePermissionDelay = new Runnable() {
        @Override
        public void run() {
            if (permissionPopupWindow != null) {
                permissionPopupWindow.forceDismiss();
            }

        }
    };

    /**
     * Started from a tap on the tip; unlike onPermissionInit, it does not run device detection or
     * re-show the tip.
     */
    private void permissionCheck() {
        if (mContext == null) {
            return;
        }
        final boolean hasCameraBefore = XesPermission.checkPermissionHave(mContext, 201);
        final boolean hasMicBefore = XesPermission.checkPermissionHave(mContext, 202);

        PermissionChecker.getStatus((Activity) mContext, new PermissionChecker.OnPermissionFinish() {

            @Override
            public void onFinish(boolean isPermanentlyDenied) {
                boolean hasCameraAfter = XesPermission.checkPermissionHave(mContext, 201);
                boolean hasMicAfter = XesPermission.checkPermissionHave(mContext, 202);

                // Dismisses only when both are granted; a partial grant leaves the tip up until
                // its timer ends.
                if (hasCameraAfter && hasMicAfter) {
                    if (permissionPopupWindow != null) {
                        permissionPopupWindow.forceDismiss();
                    }
                }

                if (hasCameraBefore != hasCameraAfter || hasMicBefore != hasMicAfter) {
                    onCheckPermission();
                }
            }
        });
    }

    /**
     * Re-reads both permissions and copies them into this student's shared RTC status. Only a real
     * change is sent to the group, which avoids repeated messages. The tiles are always rebuilt.
     */
    public void onCheckPermission() {
        boolean hasCamera = XesPermission.checkPermissionHave(mContext, 201);
        boolean hasMic = XesPermission.checkPermissionHave(mContext, 202);

        mLogToFile.d("TutorAccompanyPager onCheckPermission:camera=" + hasCamera + ",audio=" + hasMic);

        GroupClassUserRtcStatus status = mTutorAccompanyBll.getMyUserRtcStatus();
        // Compared before the setters below; once they run, the change could no longer be
        // detected.
        boolean isNew = status.hasCamera() != hasCamera
                || status.hasMic() != hasMic;
        status.setHasCamera(hasCamera);
        status.setHasMic(hasMic);
        if (isNew) {
            syncGroupRtcState();
        }

        if (permissionPopupWindow != null) {
            if (hasCamera && hasMic) {
                permissionPopupWindow.forceDismiss();
            }
        }
        updateData(mGroupsInfo);
        // Lets the business layer reapply local audio against the new permission state.
        mTutorAccompanyBll.permissionUpdateLocalAudio();
        if (isMeLinkMic() && null != mGroup1v6RollSpeechPager) {
            mGroup1v6RollSpeechPager.updateRollSpeechView();
        }
    }


    /**
     * Tiles are taken in layout order from the first child of the inflated layout, and the i-th
     * student gets the i-th tile. For example, 7 students and 6 tiles leave the seventh mapped to
     * null.
     */
    private void updateTeam(List<GroupHonorStudent> groupHonorStudentList) {
        mLogToFile.d("TutorAccompanyPager updateTeam: size-" + groupHonorStudentList.size());
        ViewGroup inflateView = (ViewGroup) getInflateView();
        ViewGroup group = (ViewGroup) inflateView.getChildAt(0);
        int childCount = group.getChildCount();
        List<TutorAccompanyStudentView> userStatusViewList = new ArrayList<>();
        for (int i = 0; i < childCount; i++) {
            View view = group.getChildAt(i);
            if (view instanceof TutorAccompanyStudentView) {
                TutorAccompanyStudentView userStatusView = (TutorAccompanyStudentView) view;
                userStatusViewList.add(userStatusView);
            }
        }

        for (int i = 0; i < groupHonorStudentList.size(); i++) {
            GroupHonorStudent student = groupHonorStudentList.get(i);
            GroupClassUserRtcStatus userRtcStatus = mTutorAccompanyBll.getUserRtcStatus(student.getStuId());
            userRtcStatus.setGroupHonorStudent(student);

            TutorAccompanyStudentView view = null;
            if (i < userStatusViewList.size()) {
                view = userStatusViewList.get(i);
            }

            // If a student id appears twice, the first tile mapped to it is kept.
            if (!itemMap.containsKey(String.valueOf(student.getStuId()))) {
                itemMap.put("" + student.getStuId(), view);
            }
            if (view != null) {
                view.setDataStorage(iLiveRoomProvider.getDataStorage());
                // Each tile gets the shared switches, so a later tile reads the current interact
                // flags through them.
                view.setRecoveryLasState(true);
                view.setOnUserClickListener(onUserClickListener);
                view.setOutsideAudioSwitch(outsideAudioSwitch);
                view.setOutsideVideoSwitch(outsideVideoSwitch);
                view.setUserStatus(userRtcStatus);
                view.setEnableMute(true);
            }
            // The ids are longs, so this check is true only on exact equality. The own student
            // starts a local preview, and every other student has its remote streams set.
            if (Math.abs(student.getStuId() - myStuId) < 0.0001) {
                mTutorAccompanyBll.updateSelfAudioVideoState();
                preview(student.getStuId());
            } else {
                updateVideoState(student.getStuId());
                updateAudioState(student.getStuId());
            }
        }
    }


    /**
     * Tiles query this at draw time, so a change to mVideoInteractOpen needs no rebinding.
     */
    private final TutorAccompanyStudentView.IOutsideVideoSwitch outsideVideoSwitch = new TutorAccompanyStudentView.IOutsideVideoSwitch() {
        @Override
        public boolean videoDisable() {
            return !mVideoInteractOpen;
        }
    };

    private final TutorAccompanyStudentView.IOutsideAudioSwitch outsideAudioSwitch = new TutorAccompanyStudentView.IOutsideAudioSwitch() {
        @Override
        public boolean audioDisable() {
            return !mAudioInteractOpen;
        }
    };


    /**
     * Sends the own video (type 1) and audio (type 2) state to every group member; value 0 is what
     * all senders in this class pass.
     */
    private void syncGroupRtcState() {
        if (null != mGroupsInfo) {
            long[] uids = mGroupsInfo.getAllIds();
            sendMicState(1, 0, uids);
            sendMicState(2, 0, uids);
        }
    }

    /**
     * 自己是否显示权限弹窗
     */
    private boolean isShowPermissionPopupWindow(GroupClassUserRtcStatus userRtcStatus) {
        // Used to ignore taps on the own tile while the permission tip is up.
        return permissionPopupWindow != null
                && permissionPopupWindow.isShowing() && isMe(userRtcStatus.getStuId());
    }

    /**
     * Reads the mode from room data each time rather than caching it, so deviceDetection and other
     * writers take effect immediately.
     */
    private boolean isFluentMode() {
        return iLiveRoomProvider.getDataStorage().getRoomData().isFluentMode();
    }

    private final OnUserClickListener onUserClickListener = new OnUserClickListener() {
        @Override
        public void onUserClick(UserRTCStatus userRtcStatus, final AbsStudentView mUserStatusView) {
            GroupClassUserRtcStatus mUserRtcStatus = (GroupClassUserRtcStatus) userRtcStatus;
            if (mUserRtcStatus != null && mUserRtcStatus.getGroupHonorStudent() != null && !mUserRtcStatus.isRobot() && mUserRtcStatus.isJoined() && !isShowPermissionPopupWindow(mUserRtcStatus)) {
                if (mUserRtcStatus.getGroupHonorStudent().isMe() || !mUserRtcStatus.isLinkMic()) {
                    if (mUserRtcStatus.getGroupHonorStudent().isMe() || mVideoInteractOpen || mAudioInteractOpen) {
                        //创建弹窗
                        if (!mUserRtcStatus.hasCamera() && !mVideoInteractOpen && mUserRtcStatus.getGroupHonorStudent().isMe()) {
                            checkPermissionTips(false, true);
                            return;
                        }
                        // A video or audio side counts as muted when the device permission is
                        // missing, when the teacher muted it, or when audio interaction is closed
                        // (audio) or the tile is remote in fluent mode (video). On link mic
                        // neither counts as muted.
                        boolean isMuteVideo = !isMeLinkMic() && (!mUserRtcStatus.hasCamera() || (!mUserRtcStatus.getGroupHonorStudent().isMe() && isFluentMode()) || mUserRtcStatus.isTeacherMuteVideo());
                        boolean isMuteAudio = !isMeLinkMic() && (!mUserRtcStatus.hasMic() || !mAudioInteractOpen || mUserRtcStatus.isTeacherMuteAudio());
                        // The popup appears only if at least one side can still be toggled.
                        if (!isMuteVideo || !isMuteAudio) {

                            if (popupWindow != null) {
                                popupWindow.dismiss();
                            }

                            popupWindow = new TutorAccompanyPopupWindow(mContext, ViewGroup.LayoutParams.WRAP_CONTENT
                                    , ViewGroup.LayoutParams.WRAP_CONTENT, mUserRtcStatus, mVideoInteractOpen, mAudioInteractOpen, iLiveRoomProvider.getDataStorage());
                            int[] location = new int[2];
                            mUserStatusView.getLocationInWindow(location);
                            int xOff = location[0] - (popupWindow.getContentView().getMeasuredWidth() / 2 - (mUserStatusView.getWidth() / 2));

                            int yOff = location[1] - popupWindow.getContentView().getMeasuredHeight();

                            // The popup is shown only if it has at least one visible button, since
                            // its own layout may hide both.
                            if (popupWindow.getAudioButton().getVisibility() != View.GONE || popupWindow.getVideoButton().getVisibility() != View.GONE) {
                                popupWindow.showAtLocation(((Activity) mContext).getWindow().getDecorView(), Gravity.NO_GRAVITY, xOff, yOff);
                                popupWindow.setUserVideoActionListener(new UserVideoActionListener() {
                                    @Override
                                    public void onMuteVideo(UserRTCStatus userRtcStatus, boolean isMuted) {
                                        popupWindow.dismiss();
                                        GroupClassUserRtcStatus rtcStatus = (GroupClassUserRtcStatus) userRtcStatus;
                                        // Own video goes through muteSelf, which also saves the
                                        // tip flag, audits and broadcasts; a remote toggle only
                                        // changes local playback of that user.
                                        if (rtcStatus.getGroupHonorStudent() != null && rtcStatus.getGroupHonorStudent().isMe()) {
                                            muteSelf(1, isMuted);
                                        } else {
                                            // State 1 means on and 0 means muted; the listener
                                            // receives true when the stored state is 0.
                                            rtcStatus.setUserVideoState(isMuted ? 0 : 1);
                                            mTutorAccompanyBll.enableVideo(rtcStatus.getStuId(), rtcStatus.getUserVideoState() == 1);
                                            mUserStatusView.invalidate();
                                            if (TutorAccompanyPager.this.userVideoActionListener != null) {
                                                TutorAccompanyPager.this.userVideoActionListener.onMuteVideo(rtcStatus, rtcStatus.getUserVideoState() == 0);
                                            }
                                        }
                                    }

                                    @Override
                                    public void onMuteAudio(UserRTCStatus userRtcStatus, boolean isMuted) {
                                        GroupClassUserRtcStatus rtcStatus = (GroupClassUserRtcStatus) userRtcStatus;
                                        popupWindow.dismiss();
                                        if (rtcStatus.getGroupHonorStudent() != null && rtcStatus.getGroupHonorStudent().isMe()) {
                                            muteSelf(2, isMuted);
                                        } else {
                                            rtcStatus.setUserAudioState(isMuted ? 0 : 1);
                                            // For a remote user, playback is switched only when
                                            // that user has a mic, though the stored state and the
                                            // tile still change.
                                            if (rtcStatus.hasMic()){
                                                mTutorAccompanyBll.enableAudio(rtcStatus.getStuId(), rtcStatus.getUserAudioState() == 1);
                                            }
                                            mUserStatusView.invalidate();
                                            if (TutorAccompanyPager.this.userVideoActionListener != null) {
                                                TutorAccompanyPager.this.userVideoActionListener.onMuteAudio(rtcStatus, rtcStatus.getUserAudioState() == 0);
                                            }
                                        }
                                    }

                                });
                            }
                        }
                    }

                }
            }
        }
    };


    /**
     * type 1 is video and any other value is audio, matching sendMicState. A per-student, per-plan
     * flag is stored under a key built from the type, then the state is applied, sent to the group
     * through the listener, and pushed to the business layer.
     */
    public void muteSelf(int type, boolean isMuted) {
        String key = String.format(Locale.getDefault(), "%s_%s_%s_%s", "mute_tips_key_", myStuId, iLiveRoomProvider.getDataStorage().getPlanInfo().getId(), type);
        ShareDataManager.getInstance().put(key, false, 1);

        GroupClassUserRtcStatus myRtcStatus = mTutorAccompanyBll.getMyUserRtcStatus();
        if (type == 1) {
            StudentTutorialLog.sno101_2(mDLLogger, isMuted);

            //本地视频状态
            myRtcStatus.setUserVideoState(isMuted ? 0 : 1);
            if (userVideoActionListener != null) {
                userVideoActionListener.onMuteVideo(myRtcStatus, myRtcStatus.getUserVideoState() == 0);
            }
            if (null != mTutorAccompanyBll) {
                mTutorAccompanyBll.enableVideo(myStuId, !isMuted);
            }

            // Camera on/off is reported to the audit helper; audio changes are not.
            auditSendMsg(isMuted);
        } else {
            StudentTutorialLog.sno101_3(mDLLogger, isMuted);

            myRtcStatus.setUserAudioState(isMuted ? 0 : 1);
            if (userVideoActionListener != null) {
                userVideoActionListener.onMuteAudio(myRtcStatus, myRtcStatus.getUserAudioState() == 0);
            }

            if (null != mTutorAccompanyBll) {
                mTutorAccompanyBll.enableAudio(myStuId, !isMuted);
            }
        }
        // While on link mic the own image sits in the link-mic view, so that view is refreshed
        // instead of the own tile.
        if (isMeLinkMic() && null != mGroup1v6RollSpeechPager) {
            mGroup1v6RollSpeechPager.updateRollSpeechView();
        } else {
            myStudentView.invalidate();
        }
    }

    /**
     * Sends only changes to this student's own state to all group members; video changes are sent
     * only while video interaction is open.
     */
    private final UserVideoActionListener userVideoActionListener = new UserVideoActionListener() {
        @Override
        public void onMuteVideo(UserRTCStatus userRtcStatus, boolean isMuted) {
            if (null != mGroupsInfo && mVideoInteractOpen) {
                long[] honorStudent = mGroupsInfo.getAllIds();
                if (isMe(userRtcStatus.getStuId())) {
                    sendMicState(1, 0, honorStudent);
                }
            }
        }

        @Override
        public void onMuteAudio(UserRTCStatus userRtcStatus, boolean isMuted) {
            if (null != mGroupsInfo) {
                long[] honorStudent = mGroupsInfo.getAllIds();
                if (isMe(userRtcStatus.getStuId())) {
                    sendMicState(2, 0, honorStudent);
                }
            }
        }
    };

    /**
     * type 1 carries video state and type 2 audio state in this class; honorStudent lists the
     * recipient ids.
     */
    public void sendMicState(int type, int value, long... honorStudent) {
        mTutorAccompanyBll.sendPeerMessage(type, value, honorStudent);
    }

    public void syncMicState(int type, int value, boolean isReplace, long... users) {
        mTutorAccompanyBll.syncPeerMessage(type, value, isReplace, users);
    }

    /**
     * Sends the remote uids collected since this student joined as one batch of at most ten, with
     * isReplace true. Collecting then ends, so later joins are synced one by one from
     * remoteUserJoin.
     */
    Runnable syncRunnable = new Runnable() {
        @Override
        public void run() {
            long[] uids = new long[Math.min(uidArrayList.size(), 10)];
            for (int i = 0; i < uids.length; i++) {
                uids[i] = uidArrayList.get(i);
            }
            uidArrayList.clear();
            isCollectData = false;
            syncMicState(1, 0, true, uids);
            syncMicState(2, 0, true, uids);
        }
    };
    /**
     * True until syncRunnable has run once; while true and batching is configured, remoteUserJoin
     * only adds to uidArrayList.
     */
    private boolean isCollectData = true;
    private List<Long> uidArrayList = new ArrayList<>();


    /**
     * With batching configured, joining restarts the timer, so only the last call's random delay
     * counts. The uid itself is not used.
     */
    public void localUserJoindWithUid(final long uid) {
        if (!isPackageSendIRC()) {
            return;
        }
        int delayTime = getDelayTime();
        LiveMainHandler.removeCallbacks(syncRunnable);
        LiveMainHandler.postDelayed(syncRunnable, delayTime);
    }

    public void remoteUserJoin(final long uid) {
        // Each remote uid is added only once, and only while collecting.
        if (!uidArrayList.contains(uid) && isCollectData && isPackageSendIRC()) {
            uidArrayList.add(uid);
        }
        final TutorAccompanyStudentView item = getInfoViewByUid(uid);
        int delayTime = getDelayTime();
        // Outside the batching window, each joining user gets its own sync after a random delay;
        // this posted runnable is not removed in onDestroy.
        if (!isCollectData || !isPackageSendIRC()) {
            LiveMainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    syncMicState(1, 0, true, uid);
                    syncMicState(2, 0, true, uid);
                }
            }, delayTime);
        }
        if (item != null) {
            updateVideoState(uid);
            updateAudioState(uid);
        } else {
            // A user without a tile is missing from the current group data, so a group refresh is
            // requested on the "divide_group" topic.
            PluginEventBus.onEvent("divide_group", PluginEventData.obtainData(getClass(), "getGroupHonor"));
        }

    }

    /**
     * Batching is on only when the module config value is exactly "1"; a missing value turns it
     * off.
     */
    private boolean isPackageSendIRC() {
        String stringValue = LivePluginConfigUtil.getStringValue(mInitModuleJsonStr, "packageSendIRC");
        return "1".equals(stringValue);
    }

    /**
     * Returns a random delay in milliseconds between the two seconds values in the config array,
     * falling back to 5 and 10 when parsing fails. For [2,4] and a random value of 0.5 it gives (2
     * + 0.5 * 2) * 1000 = 3000.
     */
    private int getDelayTime() {
        String stringValue = LivePluginConfigUtil.getStringValue(mInitModuleJsonStr, "statusSyncDelayInterval");
        int min = 5;
        int max = 10;
        try {
            JSONArray jsonArray = new JSONArray(stringValue);
            min = jsonArray.optInt(0);
            max = jsonArray.optInt(1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        double randomValue = (min + Math.random() * (max - min));
        return ((int) (randomValue * 1000));
    }

    private TutorAccompanyStudentView getInfoViewByUid(long uid) {
        TutorAccompanyStudentView item = null;
        if (itemMap != null) {
            item = itemMap.get(String.valueOf(uid));
        }
        return item;
    }


    public void setVideoInteractOpen(boolean mVideoInteractOpen) {
        this.mVideoInteractOpen = mVideoInteractOpen;
    }

    public void setAudioInteractOpen(boolean mAudioInteractOpen) {
        this.mAudioInteractOpen = mAudioInteractOpen;
    }

    /**
     * Posted, so the popups close on the main handler's thread some time after this returns rather
     * than at once.
     */
    public void closePopupWindow() {
        LiveMainHandler.post(new Runnable() {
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

    public SoundPoolHelper getSoundPoolHelper() {
        if (null == soundPoolHelper) {
            soundPoolHelper = new SoundPoolHelper(mContext, 1, 3);
        }
        return soundPoolHelper;
    }


    /**
     * A second call while the link-mic view exists is ignored. When the roll animation ends, the
     * permission tip is re-checked, so it can anchor to the new view.
     */
    public void showLinkMicPager(final GroupClassUserRtcStatus rtcStatus) {
        if (null == mGroup1v6RollSpeechPager) {
            //开启连麦
            mGroup1v6RollSpeechPager = new Group1v6RollSpeechPager(iLiveRoomProvider, rtcStatus, mLogToFile, XesDensityUtils.dp2px(65.0F),
                    Group1v6RollSpeechPager.RollType.VIDEO_LINK_MIC, mTutorAccompanyBll.getRtcRoom(), pluginDriver, mInitModuleJsonStr);
            mGroup1v6RollSpeechPager.setUserClick(onUserClickListener);
            mGroup1v6RollSpeechPager.executeRollTranslation(new Group1v6RollSpeechPager.RollStudentAnimationListener() {
                @Override
                public void onAnimationEnd() {
                    checkPermissionTips(false, false);
                }
            });
        }
    }

    /**
     * 关闭连麦
     */
    public void hideLinkMicPager() {
        // The view is hidden and cleared before the tip and own streams are rechecked, so those
        // updates see no link-mic view.
        if (null != mGroup1v6RollSpeechPager) {
            BigLiveToast.showToast("连麦已结束");
            mGroup1v6RollSpeechPager.hideView();
            mGroup1v6RollSpeechPager = null;
            checkPermissionTips(false, false);
            updateVideoState(myStuId);
            updateAudioState(myStuId);
        }
    }

    /**
     * 是否自己连麦
     */
    public boolean isMeLinkMic() {
        GroupClassUserRtcStatus myUserRtcStatus = mTutorAccompanyBll.getMyUserRtcStatus();
        return myUserRtcStatus.isLinkMic() && myUserRtcStatus.getGroupHonorStudent().isMe();
    }

    public void onModeChange(String mode) {

    }

    public boolean isMe(long userId) {
        return myStuId == userId;
    }

    public void auditSendMsg(boolean cameraClosed) {
        AuditHelper.getInstance(iLiveRoomProvider.getDataStorage()).auditStatusChange(false, cameraClosed ? "cameraclosed" : "rtcready");
    }

    /**
     * Rebinds the group when the smooth mode reported by the player changes; repeated reports of
     * the same mode are ignored.
     */
    private class VideoRateChangeEvent implements Observer<PluginEventData> {
        @Override
        public void onChanged(PluginEventData data) {
            switch (data.getOperation()) {
                case "smooth_mode":
                    int currentMode = data.getInt("video_rate_mode");
                    String source = data.getString("video_rate_tag");
                    if (mSmoothMode == currentMode) {
                        break;
                    }
                    mSmoothMode = currentMode;
                    updateData(mGroupsInfo);
                    // Changes tagged "init" come from deviceDetection and show no toast.
                    // Otherwise, switching away from fluent mode on a low-RAM device warns that
                    // video may stutter.
                    if ("init".equals(source)) {
                        //初始化不提示
                    } else if (currentMode != PlayerConstants.SMOOTH_MODE_FLUENCY
                            && DeviceUtils.getTotalRam(mContext) < GroupClassConfig.FLUENT_BASIS_RAM) {
                        BigLiveToast.showToast("切换至标准模式可能导致视频卡顿。", true);
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
