/*
 * Runs the small video frames of a group class: it reads flags from the init-module JSON, owns the
 * pager (rtcPager) that draws each student view, and turns RTC room streams on or off to match the
 * current interaction. Plugin events on "group_frame_event" and IRC messages through onMessage
 * update the shared state (isActive, mVideoInteractOpen, mAudioInteractOpen, mInteractId, h5Type).
 * That state is then pushed to the pager and the RTC room. initVideoState and initAudioState apply
 * the stream flags and refresh a student's view on the main handler. An optional face camera
 * exists only in in-class mode. A newly published interaction triggers an answer-status request
 * that can show completed markers and create PK energy.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.bll;

import android.text.TextUtils;
import android.view.SurfaceView;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;

import com.google.gson.Gson;
import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;
import com.evrirex.base.live.framework.http.LiveHttpAction;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.base.live.framework.live.entity.GroupHonorGroups3v3;
import com.evrirex.base.live.framework.live.entity.GroupHonorStudent;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.utils.LiveMainHandler;
import com.evrirex.base.live.framework.utils.LivePluginConfigUtil;
import com.evrirex.base.live.rtc.data.GroupClassUserRtcStatus;
import com.evrirex.base.live.rtc.data.RtcStateChangeEntity;
import com.evrirex.base.live.rtc.util.RtcStateUtils;
import com.evrirex.base.live.rtc.view.AbsStudentView;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.common.permission.XesPermission;
import com.evrirex.lib.frameutils.string.XesConvertUtils;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.lib.log.XesLog;
import com.evrirex.lib.xesmonitor.XesMonitor;
import com.evrirex.lib.xesmonitor.XesMonitorConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.livevote.ParserInitModuleUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.camera.AiFaceSupport;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.camera.GroupCamera;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.entity.AnswerStatusEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.entity.AnswerStatusRequestParams;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.listener.IStateListener;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.log.MainClassThreeLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.pager.Group1v6ClassRTCPager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.pager.GroupClassRTCPager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.weight.RtcItemPopupWindow;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.weight.Student1v6View;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.pk1v6.PkEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.pk1v6.QuePkEnergy;
import com.evrirex.parentsmeeting.modules.livebusiness.util.LiveBussUtil;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupClassFrame1v6Bll extends GroupClassFrameBll<GroupClassUserRtcStatus, Student1v6View> {

    /**
     * Created only when the mode is in-class, hasFaceSticker is set and AiFaceSupport.isSuport()
     * is true; it is null otherwise, and every use below checks for null first.
     */
    protected GroupCamera groupCamera;
    /**
     * Integer flag from the init JSON; a value of 1 forces videoAlways to false in initProperty.
     */
    protected int supportInOrderspeak;


    /**
     * Passes the fixed plugin key "1v6_main_class" to the parent, runs initData, then decides
     * whether a PkEvent is needed.
     */
    public GroupClassFrame1v6Bll(ILiveRoomProvider provider, BaseLivePluginDriver driver, LiveHttpAction liveHttpAction, String initModuleJson) {
        super(provider, driver, "1v6_main_class", liveHttpAction, initModuleJson);

        initData();

        // True only when the init JSON's hasPk value is exactly the string "1"; any other or
        // missing value leaves pkEvent null.
        hasPk = "1".equals(LivePluginConfigUtil.getStringValue(mInitModuleJsonStr, "hasPk"));
        if (hasPk) {
            pkEvent = new PkEvent(mContext, mLiveRoomProvider, mDriver);
        }
    }


    @Override
    protected void initProperty() {
        super.initProperty();
        // Without data storage every flag below keeps its default value.
        if (mDataStorage == null) {
            return;
        }
        supportInOrderspeak = LivePluginConfigUtil.getIntValue(mInitModuleJsonStr, "supportInOrderspeak");
        // Example: alwaysTurnOnVideo "1" with supportInOrderspeak 0 gives videoAlways true; with
        // supportInOrderspeak 1 it gives false whatever alwaysTurnOnVideo says.
        videoAlways = "1".equals(ParserInitModuleUtils.getInitModuleString(mInitModuleJsonStr, "alwaysTurnOnVideo")) && supportInOrderspeak != 1;
        isPackageIrc = "1".equals(LivePluginConfigUtil.getStringValue(mInitModuleJsonStr, "packageSendIRC"));
        hasPk = "1".equals(LivePluginConfigUtil.getStringValue(mInitModuleJsonStr, "hasPk"));
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        readRTCStatus();
        // After this call, the operations handled in FrameViewEvent reach this instance.
        PluginEventBus.register(mDriver, "group_frame_event", new FrameViewEvent());
        if ("in-class".equals(mode) && hasFaceSticker && AiFaceSupport.isSuport()) {
            // The null check keeps a second initEvent from building another camera; the texture
            // view is handed over only if the pager already exists.
            if (groupCamera == null) {
                groupCamera = new GroupCamera();
                groupCamera.init((FragmentActivity) mContext, mLiveRoomProvider, mDriver);
                if (rtcPager != null) {
                    rtcPager.setCameraTextureView(groupCamera.getCameraTextureView());
                }
            }
        }
    }

    /**
     * isActive is the inverse of muteFrameRtcUpdate, and video opens when activeUpdate is set,
     * otherwise it falls back to videoAlways. Example: (false, true, false) gives isActive true,
     * video = videoAlways, audio open and the speech volume shown.
     */
    public void changeActiveness(boolean activeUpdate, boolean audioInteract, boolean muteFrameRtcUpdate) {
        isActive = !muteFrameRtcUpdate;
        if (activeUpdate) {
            setVideoInteract(this.getClass().getSimpleName(), true);
        } else {
            setVideoInteract(this.getClass().getSimpleName(), videoAlways);
        }
        setAudioInteract(this.getClass().getSimpleName(), audioInteract);
        if (rtcPager != null) {
            rtcPager.showSpeechVolume(audioInteract);
        }
    }

    @Override
    public void setActive(boolean active) {
        isActive = active;
        if (active) {
            setVideoInteract("frame", videoAlways);
            setAudioInteract("frame", false);
            checkPermissionTips(getStudentView(myStuId), videoAlways);
        }
    }

    @Override
    public void updateStudentUI(long stuId) {
        if (rtcPager != null) {
            rtcPager.updateStudentUI(stuId);
        }
    }

    /**
     * Dispatches on the event's operation string; operations it does not know are ignored.
     */
    private class FrameViewEvent implements Observer<PluginEventData> {
        @Override
        public void onChanged(PluginEventData data) {
            String operation = data.getOperation();
            if ("change_frame_active".equals(operation)) {
                boolean videoActive = data.getBoolean("videoActive");
                boolean audioActive = data.getBoolean("audioActive");
                boolean muteFrameRtcUpdate = data.getBoolean("muteFrameRtcUpdate");
                changeActiveness(videoActive, audioActive, muteFrameRtcUpdate);
                // Runs after changeActiveness so the pager draws the new flags.
                updateView();
            } else if ("update_student_view".equals(operation)) {
                updateView();
            } else if ("enable_video_audio".equals(operation)) {
                boolean videoActive = data.getBoolean("videoActive");
                boolean audioActive = data.getBoolean("audioActive");
                // Acts only on the local student's streams and leaves mVideoInteractOpen and
                // mAudioInteractOpen unchanged.
                if (mRtcRoom == null) {
                    return;
                }
                mRtcRoom.enableAudioNetStream(myStuId, audioActive);
                mRtcRoom.enableVideoNetStream(myStuId, videoActive);
            }
        }
    }

    /**
     * Last states passed to setVideoInteract and setAudioInteract; initVideoState and
     * initAudioState reuse them when they enable a student's stream.
     */
    protected boolean mVideoInteractOpen;
    protected boolean mAudioInteractOpen;

    @Override
    public void setVideoInteract(String type, boolean open) {
        // Stored even when no pager exists yet, so later stream setup still sees the choice.
        mVideoInteractOpen = open;
        if (rtcPager != null) {
            rtcPager.setVideoInteract(type, open);
        }
    }

    @Override
    public void setAudioInteract(String type, boolean open) {
        mAudioInteractOpen = open;
        if (rtcPager != null) {
            rtcPager.setAudioInteract(type, open);
        }
    }

    @Override
    public void updateView() {
        updateView(null);
    }

    @Override
    public void updateView(IStateListener stateListener) {
        if (mRtcRoom != null) {
            // Fluent mode mutes all remote video; otherwise it is unmuted, and this is re-applied
            // on every view update.
            if (isFluentMode()) {
                mRtcRoom.muteAllRemoteVideo(true);
            } else {
                mRtcRoom.muteAllRemoteVideo(false);
            }
        }
        if (rtcPager != null) {
            rtcPager.updateView(stateListener);
        }
    }

    @Override
    public void onPermissionCheckOver() {
        // Tips are shown only while the frame is active.
        if (isActive) {
            checkPermissionTips(getStudentView(myStuId), videoAlways);
        }
    }

    @Override
    public void sendPeerMessage(List<String> idlist, JSONObject messageJson, int type) {
        // Missing inputs make this a silent no-op; the id list is converted to an array for the
        // IRC provider.
        if (mLiveRoomProvider == null || idlist == null || messageJson == null) {
            return;
        }
        mLiveRoomProvider.getIrcControllerProvider().sendPeerMessage(idlist.toArray(new String[]{}),
                messageJson.toString(), type);
    }

    @Override
    public void onGetGroupHonourSuccess(GroupHonorGroups3v3 groupInfo) {
        // The parent runs first; the camera then gets the continue name only when it exists and
        // self info is present.
        super.onGetGroupHonourSuccess(groupInfo);
        if (groupCamera != null) {
            GroupHonorStudent selfInfo = groupInfo.getSelfInfo();
            if (selfInfo != null) {
                int continueRights = selfInfo.getContinueRights();
                String continueName = selfInfo.getContinueName();
                XesLog.dt("group3v3", "onGetGroupHonour:rights=" + continueRights + ",name=" + continueName);
                groupCamera.setContinueName(continueName);
            }
        }
    }

    @Override
    public void localUserJoindWithUidRtc(long uid) {
        super.localUserJoindWithUidRtc(uid);
        if (groupCamera != null) {
            groupCamera.localUserJoindWithUid(uid);
        }
    }

    @Override
    public void didOfflineOfUidRtc(long uid) {
        super.didOfflineOfUidRtc(uid);
        // The camera is told only about the local student going offline.
        if (groupCamera != null && myStuId == uid) {
            groupCamera.didOfflineOfUid(uid);
        }
    }

    @Override
    public void ensurePk() {
        // Created once, and only when PK is enabled.
        if (quePkEnergy == null && hasPk) {
            quePkEnergy = new QuePkEnergy(mContext);
            quePkEnergy.setLiveGetInfo(mLiveRoomProvider, mDriver);
        }
    }

    @Override
    protected GroupClassRTCPager createPager() {
        // Builds the pager only once and applies videoAlways as its first video state. It is added
        // under "frame_view" in the "student_header" region; later calls return the same pager.
        if (rtcPager == null) {
            loggerToDebug.d("是否开启pad模式====" + ("in-class".equals(mLiveRoomProvider.getDataStorage().getRoomData().getMode()) && mLiveRoomProvider.getDataStorage().getRoomData().isPadMode()));
            rtcPager = new Group1v6ClassRTCPager(this, mContext, mLiveRoomProvider, mDriver, loggerToDebug, mGroupClassShareData.getGroupInfo(), hasFaceSticker);
            this.setVideoInteract(this.getClass().getSimpleName(), videoAlways);
            mLiveRoomProvider.addView(mDriver, rtcPager, "frame_view", new LiveViewRegion("student_header"));
        }
        return rtcPager;
    }

    @Override
    public void reportAudioVolumeOfSpeakerRtc(long uid, int volume) {
        if (rtcPager != null) {
            rtcPager.reportAudioVolumeOfSpeaker(uid, volume);
        }
    }

    @Override
    public void initAudioState(long stuId) {
        if (mDataStorage == null) {
            return;
        }
        String id = mDataStorage.getTeacherInfo().getId();
        // 老师的音频不处理
        if (TextUtils.equals(id, String.valueOf(stuId))) {
            return;
        }
        if (mRtcRoom != null && isActive) {
            mRtcRoom.enableAudioNetStream(stuId, mAudioInteractOpen);
        }
        // The view update is posted to the main handler so it runs on the main thread.
        LiveMainHandler.post(() -> {
            Student1v6View studentView = getStudentView(stuId);
            if (studentView != null) {
                studentView.setUserStatus(getUserRtcStatus(stuId));
                studentView.invalidate();
            }
        });
    }

    @Override
    public void initVideoState(long stuId) {
        if (mDataStorage == null) {
            return;
        }
        String id = mDataStorage.getTeacherInfo().getId();
        // 老师的视频不处理
        if (TextUtils.equals(id, String.valueOf(stuId))) {
            return;
        }
        if (mRtcRoom != null && (videoAlways || isActive)) {
            mRtcRoom.enableVideoNetStream(stuId, mVideoInteractOpen);
        }
        LiveMainHandler.post(() -> {
            Student1v6View studentView = getStudentView(stuId);
            if (studentView != null && mRtcRoom != null) {
                studentView.setUserStatus(getUserRtcStatus(stuId));
                SurfaceView surfaceView = obtainRendererView(stuId);
                // Rebinds the renderer only when it differs from the view's current one.
                if (surfaceView != null && !surfaceView.equals(studentView.getVideoView())) {
                    studentView.setVideoView(surfaceView);
                }
                studentView.invalidate();
            }
        });
    }

    @Override
    public void onMessage(String key, String command) {
        if (mDataStorage == null) {
            return;
        }
        JSONObject allJson;
        JSONObject object;
        try {
            allJson = new JSONObject(command);
            object = allJson.optJSONObject(key);
            if (object == null) {
                object = allJson;
            }
        } catch (Exception e) {
            return;
        }
        loggerToDebug.d("group3v3", "ircTypeKey = " + key);
        switch (key) {
            case "10127":
                RtcStateChangeEntity rtcStateChangeEntity = new Gson().fromJson(object.toString(), RtcStateChangeEntity.class);
                // A missing or non-numeric id becomes 0. The local student's own status is never
                // changed here.
                long id = XesConvertUtils.tryParseLong(rtcStateChangeEntity.body.id, 0L);
                GroupClassUserRtcStatus stuStatus;
                if (mRtcRoom == null) {
                    return;
                }
                stuStatus = getUserRtcStatus(id);
                if (stuStatus != null && stuStatus.getStuId() != myStuId) {
                    // Type 1 updates video; type 2 updates audio, plus video when videoStatus is
                    // present.
                    if (rtcStateChangeEntity.body.type == 1) {
                        RtcStateUtils.setUserVideoState(rtcStateChangeEntity.body.status, stuStatus);
                    } else if (rtcStateChangeEntity.body.type == 2) {
                        RtcStateUtils.setUserAudioState(rtcStateChangeEntity.body.status, stuStatus);
                        if (rtcStateChangeEntity.body.videoStatus != null) {
                            RtcStateUtils.setUserVideoState(Integer.parseInt(rtcStateChangeEntity.body.videoStatus), stuStatus);
                        }
                    }
                    // Sync event is sent before the single student view is redrawn.
                    sendSyncEvent();
                    if (rtcPager != null) {
                        rtcPager.updateStuView(id);
                    }
                }
                break;
            case "tutorial_ban_f":
                JSONArray banAudioStuList = object.optJSONArray("banAudioStuList");
                JSONArray banVideoStuList = object.optJSONArray("banVideoStuList");
                // The audio ban list is handled as type 2 and the video list as type 1; an absent
                // list is skipped inside handleBan.
                handleBan(banAudioStuList, 2);
                handleBan(banVideoStuList, 1);
                break;
            case "mode":
                // Reads mode from the full JSON, not from the nested object.
                onModeChange(allJson.optString("mode", ""));
                break;
            case "161":
                // Key 161 also ends the PK display; the other keys listed below only close popups.
                if (pkEvent != null) {
                    pkEvent.showFinish(allJson);
                }
                hideAllPopWindow();
                break;
            case "105":
            case "163":
            case "175":
            case "146":
            case "184":
                hideAllPopWindow();
                break;
            default:
                break;
        }
        // Every message that parsed, handled above or not, is also checked for interaction
        // changes.
        onAnswerMessage(key, command);
    }

    private void hideAllPopWindow() {
        // Both closings are posted to the main handler: the pager's monitor window and popup, then
        // the item popup.
        if (rtcPager != null) {
            LiveMainHandler.post(() -> {
                rtcPager.hideMonitorWindow();
                rtcPager.dismissPopupWindow();
            });
        }
        //关闭弹出框
        if (popupWindow != null) {
            LiveMainHandler.post(() -> popupWindow.dismiss());
        }
    }

    /**
     * 根据互动消息更新当前互动和答题状态
     */
    private void onAnswerMessage(String key, String command) {
        // For the first key group, pub true records the interaction id and h5Type (-1 when
        // absent). pub false hides the PK view for the old id before mInteractId is cleared, then
        // resets the completed state.
        try {
            JSONObject object = new JSONObject(command);
            switch (key) {
                case "110":
                case "113":
                case "112":
                case "115":
                case "137":
                    if (object.optBoolean("pub")) {
                        mInteractId = object.optString("interactId");
                        if (object.has("h5Type")) {
                            h5Type = object.optInt("h5Type");
                            // Key 137 with h5Type 4 also closes the pager popup.
                            if ("137".equals(key) && h5Type == 4 && rtcPager != null) {
                                rtcPager.dismissPopupWindow();
                            }
                        } else {
                            h5Type = -1;
                        }
                    } else {
                        if (quePkEnergy != null) {
                            quePkEnergy.hidePkView(mInteractId);
                        }
                        mInteractId = "";
                        isNeedShowCompleted = false;
                        h5Type = -1;
                        if (rtcPager != null) {
                            rtcPager.hideAllCompletedView();
                        }
                    }
                    break;
                case "slide_test":
                case "slide_bigtest":
                case "light_question":
                case "slide_voice":
                case "interact_test":
                    // Quiz-like keys fetch answer status and show completed views; vote and danmu
                    // only fetch.
                    checkAnswerStatus(object, key, true);
                    break;
                case "vote":
                case "danmu":
                    checkAnswerStatus(object, key, false);
                    break;
                default:
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void setActive() {
        if (mRtcRoom != null) {
            mRtcRoom.setActive(true);
        }
    }

    /**
     * For each group member except the local student, checks whether the id is in banStuList and
     * sets the teacher-mute flag to the opposite. Example: members {11,12,13}, self 11, list [12]:
     * 12 gets false, 13 gets true. Type 1 is video, anything else audio; a null mGroupsInfo gives
     * an empty id array.
     */
    private void handleBan(JSONArray banStuList, int type) {
        if (banStuList == null) {
            return;
        }
        long[] ids = new long[0];
        if (mGroupsInfo != null) {
            ids = mGroupsInfo.getAllIds();
        }
        for (long id : ids) {
            if (id == myStuId) {
                continue;
            }
            boolean find = false;
            for (int j = 0; j < banStuList.length(); j++) {
                try {
                    if (id == (Integer) banStuList.get(j)) {
                        find = true;
                        break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if (mRtcRoom == null) {
                return;
            }
            GroupClassUserRtcStatus myUserRtcStatus = getUserRtcStatus(id);
            if (type == 1) {
                myUserRtcStatus.setTeacherMuteVideo(!find);
                if (rtcPager != null) {
                    // Re-applies the stream and view for that student so the new mute flag takes
                    // effect.
                    initVideoState(id);
                }
            } else {
                myUserRtcStatus.setTeacherMuteAudio(!find);
                if (rtcPager != null) {
                    initAudioState(id);
                }
            }
        }
    }

    @Override
    protected void onUpdateEneryByIrc(PluginEventData allData) {
        // After the parent update, the continue name reaches the camera only when the event is for
        // the local student.
        super.onUpdateEneryByIrc(allData);
        if (groupCamera != null) {
            int stuid = allData.getInt("stuid");
            String continueName = allData.getString("continueName");
            if (stuid == myStuId) {
                groupCamera.setContinueName(continueName);
            }
        }
    }

    @Override
    public void onModeChange(String mode) {
        if (TextUtils.isEmpty(mode)) {
            return;
        }
        if (rtcPager != null) {
            rtcPager.getRootView().setTranslationY(0);
            rtcPager.dismissPopupWindow();
            rtcPager.onModeChange(mode);
        }
        loggerToDebug.d("MainClassBll onModeChange -> " + mode);
        if (LiveBussUtil.isInClassMode(mLiveRoomProvider)) {
            if (rtcPager == null) {
                rtcPager = createPager();
            }
            rtcPager.show();
            checkGroupData();
        }
        if (quePkEnergy != null) {
            quePkEnergy.onModeChange(mode);
        }
        if (TextUtils.equals(this.mode, mode)) {
            return;
        }
        if ("in-class".equals(mode)) {
            if (hasFaceSticker && AiFaceSupport.isSuport()) {
                groupCamera = new GroupCamera();
                groupCamera.init((FragmentActivity) mContext, mLiveRoomProvider, mDriver);
                if (rtcPager != null) {
                    rtcPager.setCameraTextureView(groupCamera.getCameraTextureView());
                }
                // The local user id from user info is parsed as an int for the camera.
                groupCamera.localUserJoindWithUid(Integer.parseInt(mDataStorage.getUserInfo().getId()));
            }
        } else if ("in-training".equals(mode)) {
            if (groupCamera != null) {
                groupCamera.destory();
                groupCamera = null;
            }
        }
        this.mode = mode;
    }

    @Override
    public void hidePager() {
        // Turns off video and audio for every student in both the own and rival lists before the
        // pager is hidden.
        if (mRtcRoom != null && mGroupsInfo != null) {
            for (GroupHonorStudent pkStudent : mGroupsInfo.getSelfList()) {
                mRtcRoom.enableVideoNetStream(pkStudent.getStuId(), false);
                mRtcRoom.enableAudioNetStream(pkStudent.getStuId(), false);
            }
            for (GroupHonorStudent pkStudent : mGroupsInfo.getRivalList()) {
                mRtcRoom.enableVideoNetStream(pkStudent.getStuId(), false);
                mRtcRoom.enableAudioNetStream(pkStudent.getStuId(), false);
            }
        }
        if (rtcPager != null) {
            rtcPager.hide();
        }
    }

    /**
     * Records whether the last monitor call started or ended monitoring.
     */
    private boolean isStartMonitor;

    /**
     * Start and end share the "collectiveSpeech" key and the CPU, memory and FPS config on the
     * pager's root view, so rtcPager must be non-null.
     */
    private void monitor(boolean start) {
        this.isStartMonitor = start;
        if (start) {
            XesMonitor.startMonitor("collectiveSpeech", new XesMonitorConfig().addCpu().addMem().addFps(rtcPager.getRootView()));
        } else {
            XesMonitor.endMonitor("collectiveSpeech", new XesMonitorConfig().addCpu().addMem().addFps(rtcPager.getRootView()));
        }
    }

    @Override
    public void showRtcItemPopupWindow(int x, int y, GroupClassUserRtcStatus rtcStatus, AbsStudentView view, boolean isMute, boolean waitingMute) {
        // Pad places the popup below the view with an up background; otherwise it sits above,
        // using its measured height. x centres it on the view. Example: view at x=100, width 80,
        // popup width 200: x1 = 100 - (100 - 40) = 40.
        int[] location = new int[2];
        view.getLocationInWindow(location);
        popupWindow = new RtcItemPopupWindow(mContext, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, mDataStorage, rtcStatus, isMute, waitingMute);
        int y1;
        if (isPad()) {
            popupWindow.setBackground(R.drawable.live_business_ps_3v3_hotword_bg_up);
            y1 = view.getHeight() + location[1];
        } else {
            int measuredHeight = popupWindow.getContentView().getMeasuredHeight();
            y1 = location[1] - measuredHeight;
        }
        int x1 = location[0];
        x1 -= (popupWindow.getContentView().getMeasuredWidth() / 2 - view.getWidth() / 2);
        super.showRtcItemPopupWindow(x1, y1, rtcStatus, view, isMute, waitingMute);
    }

    @Override
    public void onDestroy() {
        // The parent is destroyed first, then the RTC room and the camera.
        super.onDestroy();
        loggerToDebug.d("MainClassBll onActivityDestroy");
        if (mRtcRoom != null) {
            mRtcRoom.destroy();
        }
        if (groupCamera != null) {
            groupCamera.destory();
            groupCamera = null;
        }
    }

    @Override
    public void onPause() {
        // In class mode the local student stops sending audio and video; the camera is paused in
        // any mode.
        if (LiveBussUtil.isInClassMode(mLiveRoomProvider)) {
            if (mRtcRoom != null) {
                mRtcRoom.enableAudioNetStream(myStuId, false);
                mRtcRoom.enableVideoNetStream(myStuId, false);
            }
        }
        if (groupCamera != null) {
            groupCamera.onPause();
        }
    }

    @Override
    public void onResume() {
        // In class mode, logs both permission results, rechecks group permissions and re-applies
        // the local student's video and audio state; tips appear only while active.
        if (LiveBussUtil.isInClassMode(mLiveRoomProvider)) {
            boolean video = XesPermission.checkPermissionHave(mContext, 201);
            boolean audio = XesPermission.checkPermissionHave(mContext, 202);
            MainClassThreeLog.logVideoPermission(mDLLogger, video);
            MainClassThreeLog.logAudioPermission(mDLLogger, audio);
            onCheckPermission(mGroupsInfo);
            initVideoState(myStuId);
            initAudioState(myStuId);
            if (isActive) {
                checkPermissionTips(getStudentView(myStuId), videoAlways);
            }
        }
        if (groupCamera != null) {
            groupCamera.onResume();
        }
    }

    @Override
    protected void onJoinRtcRoom(int result) {
        // Runs on the main handler. Group info is refreshed before the pager is built, and remote
        // video is muted by fluent mode as in updateView.
        LiveMainHandler.post(() -> {
            mGroupsInfo = mGroupClassShareData.getGroupInfo();
            createPager();
            updateView();
            if (mDataStorage.getRoomData().isFluentMode()) {
                mRtcRoom.muteAllRemoteVideo(true);
            } else {
                mRtcRoom.muteAllRemoteVideo(false);
            }
            if (groupCamera != null) {
                groupCamera.onJoinRtcRoom(mRtcRoom, videoAlways);
            }
        });
    }

    /**
     * Reports the rtcInited flag.
     */
    public boolean isCompleteFirstRTC() {
        return rtcInited;
    }

    public void showMainClassPager() {


    }

    public void hideMainClassPager() {

    }

    @Override
    protected void getRtcTokenOnError() {
    }

    /**
     * Needs an active interaction. The animation plays only when displayDuration is 3 and
     * checkAnswerStatus has set isNeedShowCompleted.
     */
    private void showPlayCompleted(int userId, int displayDuration) {
        Student1v6View studentView = getStudentView(userId);
        if (studentView != null && !TextUtils.isEmpty(mInteractId)) {
            if (displayDuration == 3 && isNeedShowCompleted) {
                studentView.playCompletedAnimation();
            }
        }
    }

    @Override
    protected void onRtcRoomCreate() {
    }

    @Override
    public void updateStuView(long studentId) {
        if (rtcPager != null) {
            rtcPager.updateStuView(studentId);
        }
    }

    public void startScan(int type, boolean open) {
        GroupClassRTCPager rtcPager1 = rtcPager;
    }

    /**
     * Acts only on a nested object under key whose pub is true. isNeedShowCompleted is set on
     * every publish, but status is fetched only when the interaction id changes.
     */
    private void checkAnswerStatus(JSONObject jsonObject, String key, boolean showCom) {
        if (jsonObject != null) {
            JSONObject dataJson = jsonObject.optJSONObject(key);
            if (dataJson != null && dataJson.has("pub") && dataJson.optBoolean("pub")) {
                String interactId = dataJson.optString("interactId");
                isNeedShowCompleted = showCom;
                if (!TextUtils.equals(mInteractId, interactId)) {
                    mInteractId = interactId;
                    getAnswerStatusInfo(mInteractId, showCom);
                }
            }
        }
    }

    /**
     * Nothing is sent without group info. The request carries bizId, the plan id parsed as an int,
     * source 1 and all group student ids.
     */
    private void getAnswerStatusInfo(String interactId, boolean showCom) {
        if (mGroupsInfo == null) {
            return;
        }
        XesLog.dt("group3v3", "getAnswerStatusInfo:interactId=" + interactId + ",showCom=" + showCom);
        AnswerStatusRequestParams params = new AnswerStatusRequestParams();
        params.setBizId(mDataStorage.getPlanInfo().getBizId());
        params.setPlanId(Integer.parseInt(mDataStorage.getPlanInfo().getId()));
        params.setInteractionId(interactId);
        params.setSourceId(1);
        long[] allIds = mGroupsInfo.getAllIds();
        params.setStuIds(allIds);
        mGroupClassHttpManager.getAnswerStatus(params, new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                // Responses for an interaction that has since changed are dropped.
                if (interactId.equals(mInteractId)) {
                    if (rtcPager != null) {
                        AnswerStatusEntity entity = JsonUtil.jsonToObject(responseEntity.getJsonObject().toString(), AnswerStatusEntity.class);
                        List<AnswerStatusEntity.AnswerStatusBean> answerStatusList = entity.getStuList();
                        if (showCom) {
                            rtcPager.showAllCompletedView(answerStatusList);
                        }
                        if (answerStatusList != null) {
                            for (int i = 0; i < answerStatusList.size(); i++) {
                                AnswerStatusEntity.AnswerStatusBean bean = answerStatusList.get(i);
                                // Ids are compared as strings. PK energy is created only when the
                                // local student's status is 1 and the room is in class mode.
                                if (bean.getStuId().equals(mDataStorage.getUserInfo().getId())) {
                                    int answerStatus = bean.getAnswerStatus();
                                    if (answerStatus == 1 && "in-class".equals(mDataStorage.getRoomData().getMode())) {
                                        if (quePkEnergy != null) {
                                            quePkEnergy.createEnery(mInteractId, mGroupsInfo);
                                        }
                                    }
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        });
    }
}
