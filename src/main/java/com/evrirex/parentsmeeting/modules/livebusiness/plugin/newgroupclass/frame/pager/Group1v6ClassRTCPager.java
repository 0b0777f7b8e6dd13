/*
 * Drives the 1v6 group-class video strip. It fills two containers with student tiles, builds the
 * self-monitor control window and passes its mute requests to GroupClassFrameBll, and shows either
 * the collective-speech volume wave or a mute-all tips pager, depending on audio interaction. The
 * constructor picks the pad or phone layout and builds the monitor window. It then registers
 * MonitorComponent on the plugin event bus under "monitor_component", and onDestroy unregisters
 * it. updateTeam refills itemMap, keyed by student id string, and hands the local tile's monitor
 * icon to the monitor window. The flags isMuteMode, mAudioInteractOpen and supportInOrderspeak are
 * shared, and they steer showSpeechVolume, userClick and whether the dedicated local tile is used.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.pager;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.lifecycle.Observer;

import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.base.live.framework.live.datastorage.RoomData;
import com.evrirex.base.live.framework.live.entity.GroupHonorGroups3v3;
import com.evrirex.base.live.framework.live.entity.GroupHonorStudent;
import com.evrirex.base.live.framework.livelogger.DLLoggerToDebug;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.utils.LivePluginConfigUtil;
import com.evrirex.base.live.rtc.core.user.UserRTCStatus;
import com.evrirex.base.live.rtc.data.GroupClassUserRtcStatus;
import com.evrirex.base.live.rtc.view.AbsStudentView;
import com.evrirex.base.live.rtc.view.RTCVideoState;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.lib.framework.utils.DeviceUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.message.MessageActionBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.entity.AnchorViewInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.achievement.entity.UpdateRequest;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.collectivespeech.view.CollectiveSpeech1v6Pager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.collectivespeech.view.CollectiveSpeechPager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.livevote.ParserInitModuleUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.bll.GroupClassFrameBll;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.config.GroupClassConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.entity.AnswerStatusEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.listener.IStateListener;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.weight.Student1v6View;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.weight.StudentView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.monitor.ui.MonitorCtrlWindow;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.constants.PlayerConstants;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.LiveException;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Specializes the group-class RTC pager for 1v6 rooms, using Student1v6View for every tile in
 * itemMap and both containers.
 */
public class Group1v6ClassRTCPager extends GroupClassRTCPager<Student1v6View> {
    /**
     * Tips view added to the room's "ppt" region while mute-all mode is shown. It is null whenever
     * it is not on screen, and each show call builds a fresh instance.
     */
    MuteSpeechTipsPager muteSpeechTipsPager;
    /**
     * 是否在静音模式
     */
    private boolean isMuteMode = false;
    /**
     * 是否采集过数据
     **/
    private boolean isCollectData = true;
    private final List<Long> uidArrayList = new ArrayList<>();
    /**
     * 有序发言支持
     */
    protected int supportInOrderspeak;
    /**
     * 齐声 音柱
     */
    private CollectiveSpeechPager voiceWave;
    private CollectiveSpeechShow collectiveSpeechShow;
    /**
     * Stays null when RoomData was missing at construction, so every use below checks for null
     * first.
     */
    private MonitorCtrlWindow monitorCtrlWindow;
    /**
     * 是否为pad
     **/
    private boolean mIsPadMode;
    /**
     * The same object that is passed to the base constructor as groupClassBll. It is kept here for
     * active and video-always checks and for mute actions.
     */
    private GroupClassFrameBll groupClassFrameBll;
    /**
     * Kept as a field so that onDestroy can unregister the exact observer instance that was
     * registered.
     */
    private MonitorComponent monitorComponent;
    private String lastState;

    public Group1v6ClassRTCPager(GroupClassFrameBll groupClassBll, Context context,
                                 ILiveRoomProvider iLiveRoomProvider, BaseLivePluginDriver pluginDriver,
                                 DLLoggerToDebug loggerToDebug, GroupHonorGroups3v3 groupsInfo,
                                 boolean anchorCloseFlag) {
        // The pad layout is used only when the room mode is "in-class" and the room is in pad
        // mode. Every other case uses the phone layout. The layout id is supplied here, while
        // getLayoutId returns 0.
        super(groupClassBll, context, iLiveRoomProvider, pluginDriver, loggerToDebug, groupsInfo, "in-class".equals(iLiveRoomProvider.getDataStorage().getRoomData().getMode()) &&
                iLiveRoomProvider.getDataStorage().getRoomData().isPadMode() ? R.layout.page_group3v3_three_class_pad_new : R.layout.page_group3v3_three_class_new);
        this.groupClassFrameBll = groupClassBll;

        // The monitor window is built before the observer is registered, so "exclude_stream"
        // events that arrive later can reach it if it exists.
        initMonitorComponent(anchorCloseFlag);

        monitorComponent = new MonitorComponent();
        PluginEventBus.register(pluginDriver, "monitor_component", monitorComponent);

    }

    /**
     * 初始化监控组件
     */
    private void initMonitorComponent(boolean anchorCloseFlag) {
        RoomData roomData = liveRoomProvider.getDataStorage().getRoomData();
        // When RoomData is null, the error is logged and no monitor window is created, so all
        // monitor features stay off.
        if (roomData == null) {
            loggerToDebug.e("initMonitorComponent RoomData is null", new LiveException("Group1v6ClassRTCPager"));
        } else {
            mIsPadMode = roomData.isPadMode();
            boolean isPlayback = roomData.isPlayback();
            // The window is built for the 1v6 class type with the local student's RTC status and
            // id. It must be initialized before the callbacks below are attached.
            monitorCtrlWindow = new MonitorCtrlWindow(mContext, mIsPadMode, MonitorCtrlWindow.ClassType.TYPE_1V6, loggerToDebug, myUserRtcStatus,
                    anchorCloseFlag, liveRoomProvider, myStuId);
            monitorCtrlWindow.initView();
            // Routes the monitor window's confirm, mute and permission actions to
            // GroupClassFrameBll.
            monitorCtrlWindow.setExtraFunction(new MonitorCtrlWindow.IExtraFunction() {
                @Override
                public void showConfirmDialog(AbsStudentView<? extends UserRTCStatus> view, boolean flag, int type) {
                    if (view != null && view.getUserRTCStatus() != null &&
                            liveRoomProvider != null && liveRoomProvider.getDataStorage() != null
                            && liveRoomProvider.getDataStorage().getPlanInfo() != null) {

                        // The per-student, per-plan key records whether the mic-off confirm dialog
                        // is still due. For example, stuId 123 and plan id 456 give
                        // "mute_tips_key__123_456_2"; the prefix's own trailing underscore
                        // produces the double underscore.
                        String sharePreKey = String.format(Locale.getDefault(), "%s_%s_%s_%s",
                                "mute_tips_key_",
                                view.getUserRTCStatus().getStuId(),
                                liveRoomProvider.getDataStorage().getPlanInfo().getId(),
                                2); //关麦弹框

                        // The default value is true, so a key that has never been stored counts as
                        // "dialog not yet shown".
                        boolean isShow = ShareDataManager.getInstance().getBoolean(sharePreKey, true, 1);
                        // Only a mute request (flag true) made while the stored value is still
                        // true opens the confirm dialog. Unmuting, or a stored false, goes
                        // straight to the mute action. The dialog's callback refreshes the window
                        // only when refresh is true.
                        if (isShow && flag) { //未弹出过关麦弹框
                            groupClassFrameBll.showConfirmDialog(2, view, refresh -> {
                                if (refresh && monitorCtrlWindow != null) {
                                    monitorCtrlWindow.refreshCtrlWindowUI();
                                }
                            });
                        } else {

                            boolean excludeNetStream = false;
                            // Type 1 checks the video exclusion flag and type 2 checks the audio
                            // one. Any other type leaves excludeNetStream false and falls through
                            // to plain muteSelf.
                            switch (type) {
                                case 1:
                                    excludeNetStream = monitorCtrlWindow.getExcludeVideoNetStream();
                                    break;
                                case 2:
                                    excludeNetStream = monitorCtrlWindow.getExcludeAudioNetStream();
                                    break;
                            }

                            if (excludeNetStream) {
                                muteSelfExcludeNetStream(view, flag, type);
                            } else {
                                muteSelf(view, flag, type);
                            }

                        }
                    } else {
                        // If the view, its status, the provider, the data storage or the plan info
                        // is missing, nothing is muted and only a debug line is written.
                        loggerToDebug.d("showConfirmDialog -> sharePreKey construction failed!");
                    }
                }

                @Override
                public void muteSelf(AbsStudentView<? extends UserRTCStatus> view, boolean mute, int type) {
                    if (groupClassFrameBll != null) {
                        groupClassFrameBll.muteSelf(type, mute, view);
                    }
                }

                @Override
                public void muteSelfExcludeNetStream(AbsStudentView<? extends UserRTCStatus> view, boolean mute, int type) {
                    if (groupClassFrameBll != null) {
                        groupClassFrameBll.muteSelfExcludeNetStream(type, mute, view);
                    }
                }

                @Override
                public void checkPermissionTips() {
                    // The permission check runs only while the business layer reports itself
                    // active.
                    if (groupClassFrameBll != null && groupClassFrameBll.isActive()) {
                        groupClassFrameBll.permissionCheck();
                    }
                }
            });
        }
    }

    /**
     * 设置监控View
     */
    @Override
    protected void setMonitorView(HashMap<String, Student1v6View> itemMap) {
        // Acts only when the local student's tile is in the map. It is called at the end of
        // updateTeam, after the map has been rebuilt.
        if (itemMap != null && itemMap.containsKey(String.valueOf(myStuId))) {
            RoomData roomData = liveRoomProvider.getDataStorage().getRoomData();
            if (roomData == null) {
                loggerToDebug.e("initMonitorComponent RoomData is null", new LiveException("Group1v6ClassRTCPager"));
            } else {
                mIsPadMode = roomData.isPadMode();
                boolean isPlayback = roomData.isPlayback();
                Student1v6View student1v6View = itemMap.get(String.valueOf(myStuId));
                if (student1v6View != null) {
                    ImageView rtcIvMonitor = student1v6View.getIvMonitor();
                    if (monitorCtrlWindow != null && rtcIvMonitor != null) {
                        monitorCtrlWindow.setMonitorView1v6(rtcIvMonitor);
                        // The monitor icon is hidden during playback and shown in live rooms.
                        rtcIvMonitor.setVisibility(isPlayback ? View.GONE : View.VISIBLE);
                    }
                }
            }
        }
    }

    @Override
    public void initFrameData() {
        // The setting is read before super.initData runs. When it equals 1, the dedicated local
        // tile is not configured here or in setCameraTextureView, and all students go into the two
        // containers instead.
        supportInOrderspeak = LivePluginConfigUtil.getIntValue(mInitModuleJsonStr, "supportInOrderspeak");
        super.initData();
        if (supportInOrderspeak != 1) {
            myStudentView.setDataStorage(dataStorage, mInitModuleJsonStr);
            // With no group info, the local tile shows a default status with a no-video
            // placeholder and redraws without a status change.
            if (mGroupsInfo == null) {
                myStudentView.setUserStatus(getMyDefaultRtcStatus());
                myStudentView.changeVideoState(RTCVideoState.NO_VIDEO);
                myStudentView.invalidateWithoutStatusChange();
            } else {
                GroupHonorStudent groupHonorStudent = mGroupsInfo.getSelfInfo();
                // The status is replaced only when the self entry exists and is flagged as me.
                // myUserRtcStatus then takes the business layer's status for that id, with the
                // honor student attached.
                if (groupHonorStudent != null && groupHonorStudent.isMe()) {
                    myUserRtcStatus = groupClassBll.getUserRtcStatus(groupHonorStudent.getStuId());
                    myUserRtcStatus.setGroupHonorStudent(groupHonorStudent);
                    myStudentView.setUserStatus(myUserRtcStatus);
                }
                myStudentView.invalidate();
            }

            myStudentView.setOnUserClickListener(onUserClickListener);
        }
    }

    @Override
    public void updateTeam(GroupHonorGroups3v3 groupsInfo, IStateListener iStateListener) {
        if (null != groupsInfo) {
            // The map is cleared after updateData so that tiles from the previous roster do not
            // remain when setMonitorView reads it.
            updateData(groupsInfo);
            itemMap.clear();
            List<GroupHonorStudent> selfList = groupsInfo.getSelfList();
            List<GroupHonorStudent> rivalList = groupsInfo.getRivalList();

            // In ordered-speak mode, self students followed by rivals form one list, passed with
            // otherGroupRoot before myGroupRoot. Otherwise self students go to myGroupRoot (flag
            // true) and rivals go to otherGroupRoot (flag false).
            if (supportInOrderspeak == 1) {
                List<GroupHonorStudent> list = new ArrayList<>();
                list.addAll(selfList);
                list.addAll(rivalList);
                updateTeam(list, otherGroupRoot, myGroupRoot, iStateListener);
            } else {
                updateTeam(selfList, myGroupRoot, true, iStateListener);
                updateTeam(rivalList, otherGroupRoot, false, iStateListener);
            }
            setMonitorView(itemMap);
        }
    }

    @Override
    public void muteAllMode(boolean isMuteMode) {
        // Mute mode takes effect only while audio interaction is open. When audio is closed, the
        // flag resets to false and both the volume wave and the tips are removed.
        if (mAudioInteractOpen) {
            this.isMuteMode = isMuteMode;
            showSpeechVolume(true);
        } else {
            this.isMuteMode = false;
            showSpeechVolume(false);
        }
    }

    @Override
    public void initViews() {
        // The right container holds the local group and the left holds the other. fillViewList
        // runs after all three views are assigned.
        myGroupRoot = (ViewGroup) findViewById(R.id.ll_group3v3_container_right);
        otherGroupRoot = (ViewGroup) findViewById(R.id.ll_group3v3_container_left);
        myStudentView = (Student1v6View) findViewById(R.id.ll_group3v3_student_me);
        fillViewList();
    }

    @Override
    public int getLayoutId() {
        // Returns 0 because the real layout id is passed to the base constructor.
        return 0;
    }

    @Override
    public void show() {
        // The strip is never shown in "in-class" mode, and it is not shown without a business
        // layer either. In both cases it returns before binding data.
        if (dataStorage != null && TextUtils.equals("in-class", dataStorage.getRoomData().getMode())) {
            //1v6辅导态直接屏蔽小班课抽象成的「课堂结构」
            loggerToDebug.d("辅导态尝试展示课堂结构，屏蔽");
            return;
        }
        if (groupClassFrameBll == null) {
            return;
        }
        setVisibility(View.VISIBLE);
        bindData();
    }

    public HashMap<String, Student1v6View> getItemMap() {
        return itemMap;
    }

    @Override
    public void hide() {
        // Notifies the message bridge, turns off video in every tile, removes both speech visuals,
        // and then hides the strip itself.
        MessageActionBridge.questionShow(getClass(), 1);
        setAllVideoViewVisibility(false);
        showSpeechVolume(false);
        setVisibility(View.GONE);
    }

    @Override
    public void setAllVideoViewVisibility(boolean visible) {
        hideAllStudentView(myGroupRoot, visible);
        hideAllStudentView(otherGroupRoot, visible);
    }

    /**
     * Despite the name, this applies the given visibility to the video of every Student1v6View
     * child. Other child types are skipped.
     */
    private void hideAllStudentView(ViewGroup viewGroup, boolean visible) {
        int childCount = viewGroup.getChildCount();
        for (int i = 0; i < childCount; i++) {
            if (viewGroup.getChildAt(i) instanceof Student1v6View) {
                ((Student1v6View) viewGroup.getChildAt(i)).setVideoViewVisibility(visible);
            }
        }
    }

    public void setCollectiveSpeechShow(CollectiveSpeechShow collectiveSpeechShow) {
        this.collectiveSpeechShow = collectiveSpeechShow;
    }

    @Override
    public Student1v6View getStudentView(long stuId) {
        return super.getStudentView(stuId);
    }


    @Override
    public void showSpeechVolume(boolean isShow) {

        // Exactly one visual is left on at most. When hidden, both are off. In mute mode, the tips
        // are on and the wave is off. Otherwise the wave is on and the tips are off.
        if (!isShow) {
            showMuteAllTips(false);
            showSpeechVolumeInner(false);
        } else if (isMuteMode) {
            showMuteAllTips(isShow);
            showSpeechVolumeInner(!isShow);
        } else {
            showSpeechVolumeInner(isShow);
            showMuteAllTips(!isShow);
        }
    }

    private void showMuteAllTips(boolean show) {
        // Any existing tips pager is removed before a new one is added, so repeated show calls do
        // not stack views. If the provider or the driver is null, the else branch runs and clears
        // the pager.
        if (show && liveRoomProvider != null && pluginDriver != null) {
            if (muteSpeechTipsPager != null) {
                liveRoomProvider.removeView(muteSpeechTipsPager);
            }
            muteSpeechTipsPager = new MuteSpeechTipsPager(mContext, pluginDriver, liveRoomProvider);
            LiveViewRegion liveViewRegion = new LiveViewRegion("ppt");
            liveRoomProvider.addView(pluginDriver, muteSpeechTipsPager, "speech_view", liveViewRegion);
        } else {
            if (muteSpeechTipsPager != null && liveRoomProvider != null) {
                liveRoomProvider.removeView(muteSpeechTipsPager);
            }
            muteSpeechTipsPager = null;
        }
    }

    /**
     * 展示/关闭 视频音柱
     */
    private void showSpeechVolumeInner(boolean isShow) {

        if (isShow) {
            // The wave is created and added only once; later show calls just restart it.
            if (voiceWave == null) {
                voiceWave = new CollectiveSpeech1v6Pager(mContext, null, pluginDriver, liveRoomProvider);
                LiveViewRegion liveViewRegion = new LiveViewRegion("ppt");
                liveRoomProvider.addView(pluginDriver, voiceWave, "speech_view", liveViewRegion);
            }
            if (voiceWave != null) {
                voiceWave.startWithoutClose();
            }
        } else {
            // The wave is stopped before it is removed and the field is reset, so the next show
            // builds and adds a new one.
            if (voiceWave != null) {
                voiceWave.setStart(false);
                liveRoomProvider.removeView(voiceWave);
            }
            voiceWave = null;
        }
    }

    @Override
    public void updateStudentUI(long stuId) {
        Student1v6View studentView = getStudentView(stuId);
        if (studentView != null) {
            studentView.invalidate();
        }
    }

    @Override
    public void setVideoInteract(String anchorId, boolean open) {
        this.mVideoInteractOpen = open;
    }

    @Override
    public void setAudioInteract(String anchorId, boolean isOpen) {
        // The two-argument form treats the change as not being mute-all.
        setAudioInteract(anchorId, isOpen, false);
    }

    @Override
    public void setAudioInteract(String anchorId, boolean isOpen, boolean isMuteAll) {
        this.mAudioInteractOpen = isOpen;

        // Every audio change re-evaluates mute mode. Closing audio therefore also clears mute mode
        // and removes both speech visuals.
        muteAllMode(isMuteAll);
    }

    @Override
    public void updateView() {
        // Rebuilds the roster from the cached mGroupsInfo. When that is null, updateTeam does
        // nothing.
        updateView(null);
    }

    @Override
    public void updateView(IStateListener iStateListener) {
        updateTeam(mGroupsInfo, iStateListener);
    }

    @Override
    public void reportAudioVolumeOfSpeaker(long uid, int volume) {
        if (voiceWave != null) {
            // Scales a 0–255 volume onto 0–30 with integer math. For example, 128 * 30 = 3840, and
            // 3840 / 255 = 15. The uid is not used, so any speaker's volume drives the wave.
            voiceWave.performVolume(volume * 30 / 255);
        }
    }

    /**
     * 多久延迟同步状态
     **/
    private int getDelayTime() {
        // Reads a two-element JSON array of seconds. The defaults of 5 and 10 survive only if
        // parsing throws JSONException; a parsed array with missing entries yields 0 through
        // optInt. The result lies between a*1000 and b*1000 ms. For example, [5,10] with a random
        // value of 0.5 gives (5 + 2.5) * 1000 = 7500 ms.
        String statusSyncDelayInterval = ParserInitModuleUtils.getInitModuleString(mInitModuleJsonStr, "statusSyncDelayInterval");
        int a = 5;
        int b = 10;
        try {
            JSONArray jsonArray = new JSONArray(statusSyncDelayInterval);
            a = jsonArray.optInt(0);
            b = jsonArray.optInt(1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return (int) ((a + Math.random() * (b - a)) * 1000);
    }


    @Override
    public void update(UpdateRequest updateRequest) {
        updateRequest.getGoldNum();
    }

    @Override
    public void updateStuView(long uid) {
        Student1v6View infoViewByUid = getInfoViewByUid(uid);
        if (infoViewByUid != null) {
            infoViewByUid.invalidate();
        }
    }

    @Override
    protected void userClick(GroupClassUserRtcStatus status, AbsStudentView<? extends GroupClassUserRtcStatus> item) {
        // The base handling runs first. A click on the local tile opens the monitor window, a
        // click on another tile in mute mode only shows a toast, and any other click may open the
        // RTC popup.
        super.userClick(status, item);
        if (status.getGroupHonorStudent().isMe()) {
            if (monitorCtrlWindow != null) {
                monitorCtrlWindow.setListeners(item);
                monitorCtrlWindow.showCtrlWindow1V6(item);
            }
        } else if (isMuteMode) {
            // On JSONException the built-in default text is kept. Otherwise the toast shows
            // whatever optString returns for "clickTips".
            String videoSpeakModeLabel = LivePluginConfigUtil.getStringValue(mInitModuleJsonStr, "videoSpeakModeLabel");
            String clickTip = "沉浸状态中，无法操作";
            try {
                JSONObject jsonObject = new JSONObject(videoSpeakModeLabel);
                clickTip = jsonObject.optString("clickTips");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            BigLiveToast.showToast(clickTip);
        } else {
            // While the business layer is active, the click continues only in video-always mode or
            // when ordered speak is supported, and every other case returns. When the layer is
            // inactive, the click always continues.
            if (groupClassFrameBll.isActive()) {
                if (groupClassFrameBll.isActive() && groupClassFrameBll.isVideoAlways()) {
                } else if (groupClassFrameBll.isActive() && !groupClassFrameBll.isVideoAlways() && supportInOrderspeak == 1) {

                } else {
                    return;
                }
            }

            // The popup is considered only when the teacher has muted this student's video or
            // audio (a non-zero value).
            if (status.getTeacherMuteVideo() != 0 || status.getTeacherMuteAudio() != 0) {
                GroupHonorStudent student = status.getGroupHonorStudent();
                // noCamera is false only when the student has a camera and is either the local
                // student or the room is not in fluent mode. For example, a peer with a camera in
                // fluent mode counts as having no camera. A missing mic counts only in
                // video-always mode.
                boolean noCamera = !(status.hasCamera() && (student.isMe() || !dataStorage.getRoomData().isFluentMode()));
                boolean noMic = !status.hasMic() && groupClassFrameBll.isVideoAlways();
                // When neither camera nor mic could be offered, no popup is shown.
                if (noCamera && noMic) {
                    return;
                }
                groupClassFrameBll.showRtcItemPopupWindow(0, 0, status, item, mAudioInteractOpen, mVideoInteractOpen);
            }
        }
    }

    @Override
    public List<AnchorViewInfo> getEnergyAnchorViews() {
        // Returns an empty list, so this strip offers no energy anchor views.
        return new ArrayList<>();
    }

    @Override
    public void onModeChange(String mode) {
        log2Debug("Group3v3ClassPager onModeChange:mode=" + mode);
    }

    @Override
    public void updateEnergy(int messageId, int energy) {
        if (itemMap != null) {
            // Energy from this message path is added only to the local student's tile.
            if (itemMap.containsKey(String.valueOf(myStuId))) {
                Student1v6View student1v6View = itemMap.get(String.valueOf(myStuId));
                if (student1v6View != null) {
                    student1v6View.smoothAddEnergyNum(energy);
                }
            }
        }
    }

    @Override
    public void updateEneryByIrc(int stuId, int gold, int neadPopProp) {
        // Energy from IRC is applied only to other students and only when neadPopProp is not 1.
        // The local tile gets its energy through updateEnergy instead.
        if (neadPopProp != 1 && stuId != myStuId) {
            Student1v6View infoViewByUid = getInfoViewByUid(stuId);
            if (infoViewByUid != null) {
                infoViewByUid.smoothAddEnergyNum(gold);
            }
        }
    }

    @Override
    public void updateGoldByIrc(int stuId, int gold) {

    }

    @Override
    public void updateTitleByIrc(int stuId, final String title) {
        if (title != null) {
            // Posted to the view's message queue, so the tile lookup and the title change run
            // later on the UI thread.
            post(new Runnable() {
                @Override
                public void run() {
                    Student1v6View infoViewByUid = getInfoViewByUid(stuId);
                    if (infoViewByUid != null) {
                        infoViewByUid.updateTitle(title);
                    }
                }
            });
        }
    }

    @Override
    public void hideAllCompletedView() {
        hideAnimation(otherGroupRoot);
        hideAnimation(myGroupRoot);

    }

    /**
     * Stops the completed animation on every Student1v6View child of the given container.
     */
    private void hideAnimation(ViewGroup viewGroup) {
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            if (viewGroup.getChildAt(i) instanceof Student1v6View) {
                ((Student1v6View) viewGroup.getChildAt(i)).hideCompletedAnimation();
            }
        }
    }

    @Override
    public void setActive(boolean active) {

    }

    @Override
    public boolean isActive() {
        return false;
    }

    @Override
    public void showThumbUp(String id, int lastGold) {

    }

    @Override
    public void classEnd() {
    }

    private void isAuditMuteVideo(boolean isAuditMute) {
    }

    /**
     * Reacts to "smooth_mode" events by comparing the new rate (1 means fluent) with the room's
     * current fluent flag.
     */
    private class VideoRateChangeEvent implements Observer<PluginEventData> {

        @Override
        public void onChanged(PluginEventData liveEventData) {
            switch (liveEventData.getOperation()) {
                case "smooth_mode":
                    int videoRateMode = liveEventData.getInt("video_rate_mode");
                    String videoRateTag = liveEventData.getString("video_rate_tag");

                    boolean isFluent = videoRateMode == 1;
                    // An unchanged mode is ignored. Otherwise data is refreshed first, because
                    // tile camera choices depend on fluent mode.
                    if (dataStorage.getRoomData().isFluentMode() == isFluent) {
                        return;
                    }

                    updateData(mGroupsInfo);

                    // The "init" tag refreshes the data but never shows the low-memory toast.
                    if ("init".equals(videoRateTag)) {
                        return;
                    }

                    if (videoRateMode != PlayerConstants.SMOOTH_MODE_FLUENCY) {
                        //内存较低的设备提示可能卡顿
                        long ram = DeviceUtils.getTotalRam(mContext);
                        // When switching to a non-fluency mode on a device with less total RAM
                        // than the configured basis, a stutter warning is shown.
                        if (ram < GroupClassConfig.FLUENT_BASIS_RAM) {
                            BigLiveToast.showToast("切换至标准模式可能导致视频卡顿。", true);
                        }
                    }
                    break;
            }
        }
    }

    @Override
    public void displayEnergy(int energy, int uid) {

    }

    @Override
    public void onTutorMonitor(JSONArray jsonArray) {

    }

    @Override
    public void disableUserByTeacher(){
    }

    @Override
    public void onDestroy() {
        // Unregisters the monitor observer, then destroys every Student1v6View in both containers.
        PluginEventBus.unregister("monitor_component", monitorComponent);

        for (int i = 0; i < myGroupRoot.getChildCount(); i++) {
            View child = myGroupRoot.getChildAt(i);
            if (child instanceof Student1v6View) {
                Student1v6View student = (Student1v6View) child;
                student.destroy();
            }
        }

        for (int i = 0; i < otherGroupRoot.getChildCount(); i++) {
            View child = otherGroupRoot.getChildAt(i);
            if (child instanceof Student1v6View) {
                Student1v6View student = (Student1v6View) child;
                student.destroy();
            }
        }
    }

    @Override
    public void dismissPopupWindow() {
        // Closes every popup this pager may hold: the permission popup, the confirm dialog (whose
        // reference is dropped) and the monitor window.
        if (permissionPopupWindow != null) {
            permissionPopupWindow.forceDismiss();
        }
        if (confirmAlertDialog != null) {
            confirmAlertDialog.cancelDialog();
            confirmAlertDialog = null;
        }
        if (monitorCtrlWindow != null) {
            monitorCtrlWindow.hideCtrlWindow();
        }
    }

    @Override
    public void setCameraTextureView(View textureView) {
        // The camera preview goes to the dedicated local tile only when ordered speak is off,
        // which matches initFrameData.
        if (supportInOrderspeak != 1) {
            myStudentView.setVideoView(textureView);
        }
    }

    @Override
    public void hideMonitorWindow() {
        if (monitorCtrlWindow != null) {
            monitorCtrlWindow.hideCtrlWindow();
        }
    }


    @Override
    public void showAllCompletedView(List<AnswerStatusEntity.AnswerStatusBean> completedBeanList) {
        for (AnswerStatusEntity.AnswerStatusBean answerStatusBean : completedBeanList) {
            // Each entry's student id is used directly as the map key. Entries with no matching
            // tile are skipped.
            Student1v6View completedView = itemMap.get(answerStatusBean.getStuId());
            if (completedView != null) {
                // Only answer status 1 plays the completed animation.
                if (answerStatusBean.getAnswerStatus() == 1) {
                    completedView.playCompletedAnimation();
                }
            }
        }
    }


    /**
     * Maps test states 1 to 4 to labels meaning normal, no permission, actively closed and
     * offline. Any other value gives an empty string.
     */
    private String getTestDes(int testState) {
        if (testState == 1) {
            return "正常";
        } else if (testState == 2) {
            return "无权限";
        } else if (testState == 3) {
            return "主动关闭";
        } else if (testState == 4) {
            return "离线";
        } else {
            return "";
        }
    }

    /**
     * Listens for "exclude_stream" events and passes the audio and video exclusion flags, together
     * with the local tile, to the monitor window.
     */
    private class MonitorComponent implements Observer<PluginEventData> {

        @Override
        public void onChanged(PluginEventData liveEventData) {
            if ("exclude_stream".equals(liveEventData.getOperation())) {
                boolean isExcludeAudioNet = liveEventData.getBoolean("exclude_audio_stream");
                boolean isExcludeVideoNet = liveEventData.getBoolean("exclude_video_stream");
                // Does nothing when the monitor window was never built. If the local tile is not
                // in the map, the window receives null.
                if (monitorCtrlWindow != null && itemMap != null) {
                    monitorCtrlWindow.setMuteSelfPushStream(isExcludeAudioNet, isExcludeVideoNet, itemMap.get(String.valueOf(myStuId)));
                }
            }
        }
    }

}
