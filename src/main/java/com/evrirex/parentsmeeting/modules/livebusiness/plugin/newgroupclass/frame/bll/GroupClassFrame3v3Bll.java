/*
 * Runs the 3v3 group-class video frames, and in in-class mode also the energy strip shown over the
 * ppt region. Plugin-bus observers take in gold totals, frame-activity changes and question
 * results. Each gold total is sent to teammates as a type-10150 peer message by syncMicState,
 * which also runs whenever a local or remote user joins the RTC room. Incoming 10150 messages are
 * parsed in onMessage to update other students' RTC status and redraw their frames. Question
 * events set isCloseResultPager, which decides whether the next group-honour result refreshes the
 * strip. Mode changes create or destroy the face camera.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.bll;

import android.text.TextUtils;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;

import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;
import com.evrirex.base.live.framework.http.LiveHttpAction;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.base.live.framework.live.entity.GroupHonorGroups3v3;
import com.evrirex.base.live.framework.live.entity.GroupHonorStudent;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.utils.LiveMainHandler;
import com.evrirex.base.live.rtc.data.GroupClassUserRtcStatus;
import com.evrirex.base.live.rtc.data.RtcStateChange;
import com.evrirex.base.live.rtc.util.RtcStateUtils;
import com.evrirex.common.base.XrsCrashReport;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.lib.log.XesLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.camera.AiFaceSupport;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.camera.GroupCamera;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.dividegroup.entity.TcpAudioStateChange;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.listener.IStateListener;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.pager.Group3v3EnergyPager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.pager.GroupClassRTCPager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.pager.UnInteractivePager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.weight.Student3v3FrameView;
import com.evrirex.parentsmeeting.modules.livebusiness.util.LiveBussUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 3v3小组课视频框业务逻辑
 */
public class GroupClassFrame3v3Bll extends GroupClassFrameBll<GroupClassUserRtcStatus, Student3v3FrameView> {

    /**
     * Created only in in-class mode when hasFaceSticker and AiFaceSupport.isSuport() are both
     * true, and destroyed and nulled on a switch to in-training or in onDestroy, so every use
     * checks it for null first.
     */
    protected GroupCamera groupCamera;
    /**
     * Kept as a field so that onDestroy can unregister the same observer instance from
     * "question_control".
     */
    private final QuestionResultEvent questionResultEvent;
    /**
     * Created in the constructor only when the room starts in class mode; while it is null,
     * isShowEnergyView returns false and the question events never reach the strip.
     */
    private Group3v3EnergyPager group3v3EnergyPager;

    /**
     * Latest total from an "achieve_data" event, zero until the first one arrives; it is resent as
     * goldcount on every join so that users who join late get the current value.
     */
    private int totalGoldNum;

    /**
     * Set from the isShowResultView flag of question events; while it is true, the next honour
     * result refreshes the strip even if the strip is hidden. Both honour callbacks reset it to
     * false.
     */
    private boolean isCloseResultPager;

    public GroupClassFrame3v3Bll(ILiveRoomProvider liveRoomProvider, BaseLivePluginDriver mDriver,
                                 LiveHttpAction httpAction, String mWebSocketUrl) {
        super(liveRoomProvider, mDriver, "3v3_main_class", httpAction, mWebSocketUrl);
        // Mode is read from the room data here rather than from the inherited mode field, which
        // may not be set yet during construction.
        String mode = mDataStorage.getRoomData().getMode();
        boolean isInClass = LiveBussUtil.isInClassMode(mode);
        if (isInClass) {
            createEnergyPager();
        }
        questionResultEvent = new QuestionResultEvent();
        PluginEventBus.register(mDriver, "question_control", questionResultEvent);
    }

    @Override
    protected void initProperty() {
        super.initProperty();
        // Cleared after super so that this frame overrides any value set by the base class; both
        // face-camera branches, in initEvent and onModeChange, require it.
        hasFaceSticker = false;
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        //读取rtc状态
        readRTCStatus();

        PluginEventBus.register(mDriver, "group_frame_event", new FrameViewEvent());
        PluginEventBus.register(mDriver, "achieve", new Observer<PluginEventData>() {
            @Override
            public void onChanged(PluginEventData eventData) {
                // A nonzero increment is shown through updateGold, and otherwise the total is
                // displayed. For example, achieve_gold 30 and achieve_gold_add 5 give
                // updateGold(pluginId, 5), and 30 is stored and broadcast; with add 0,
                // displayGold(pluginId, 30) is called instead.
                if ("achieve_data".equals(eventData.getOperation())) {
                    int pluginId = eventData.getInt("pluginId");
                    totalGoldNum = eventData.getInt("achieve_gold");
                    int goldAdd = eventData.getInt("achieve_gold_add");
                    if (goldAdd != 0) {
                        updateGold(pluginId, goldAdd);
                    } else {
                        displayGold(pluginId, totalGoldNum);
                    }
                    // The display is already updated at this point; without group info there are
                    // no teammate ids to send to, so only the broadcast is skipped.
                    if (mGroupsInfo == null) {
                        return;
                    }
                    // Sends to every group member id; syncMicState drops zero and the local
                    // student, so passing the full list is harmless.
                    syncMicState(10150, TcpAudioStateChange.STATE_TYPE_3, totalGoldNum, false, mGroupsInfo.getAllIds());
                }
            }
        });

        if ("in-class".equals(mode)) {
            if (hasFaceSticker && AiFaceSupport.isSuport()) {
                // The null check keeps an existing camera from being created twice.
                if (groupCamera == null) {
                    groupCamera = new GroupCamera();
                    groupCamera.init((FragmentActivity) mContext, mLiveRoomProvider, mDriver);
                    if (rtcPager != null) {
                        rtcPager.setCameraTextureView(groupCamera.getCameraTextureView());
                    }
                }
            }
        }
    }

    public void changeActiveness(boolean videoActive, boolean audioActive, boolean hidden) {
        // A hidden frame marks the whole controller inactive, which later makes initAudioState and
        // initVideoState return early.
        isActive = !hidden;
        if (videoActive) {
            setVideoInteract(getClass().getSimpleName(), true);
        } else {
            // When video is not forced on, interaction falls back to the videoAlways setting
            // rather than to false.
            setVideoInteract(getClass().getSimpleName(), videoAlways);
        }
        setAudioInteract(getClass().getSimpleName(), audioActive);
        // The volume display is only switched on here and is never hidden when audio goes off;
        // rtcPager must already exist.
        if (audioActive) {
            rtcPager.showSpeechVolume(true);
        }
    }

    private void createEnergyPager() {
        if (group3v3EnergyPager == null) {
            // Wrap-content params pinned to both parent edges centre the strip horizontally; they
            // are applied after addView, once the inflated view exists.
            ConstraintLayout.LayoutParams layoutParam = new ConstraintLayout.LayoutParams(ConstraintLayout.
                    LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
            layoutParam.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
            layoutParam.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
            group3v3EnergyPager = new Group3v3EnergyPager(mContext, loggerToDebug, mGroupsInfo);
            mLiveRoomProvider.addView(mDriver, group3v3EnergyPager, "energy_strip", new LiveViewRegion("ppt"));
            group3v3EnergyPager.getInflateView().setLayoutParams(layoutParam);
        } else {
            // A second call only refreshes the existing strip with the current group info.
            group3v3EnergyPager.updateData(mGroupsInfo);
        }
    }

    /**
     * 创建视频框界面
     */
    @Override
    protected GroupClassRTCPager createPager() {
        // The pager is built once and added to the "all" region, and later calls return the same
        // instance.
        if (rtcPager == null) {
            rtcPager = new UnInteractivePager(this, mContext, mLiveRoomProvider, mDriver,
                    loggerToDebug, mGroupClassShareData.getGroupInfo());
            mLiveRoomProvider.addView(mDriver, rtcPager, "frame_view", new LiveViewRegion("all"));
        }
        return rtcPager;
    }

    @Override
    protected void localJoinSync(long... uids) {
        XesLog.dt("group3v3", "localJoinSync:totalGoldNum=" + totalGoldNum);
        super.localJoinSync(uids);
        // After the base sync, the current gold total is pushed only to the given uids.
        syncMicState(10150, TcpAudioStateChange.STATE_TYPE_3, totalGoldNum, false, uids);
    }

    @Override
    protected void remoteUserJoinSync(long uid) {
        XesLog.dt("group3v3", "remoteUserJoinSync:uid=" + uid + ",totalGoldNum=" + totalGoldNum);
        super.remoteUserJoinSync(uid);
        syncMicState(10150, TcpAudioStateChange.STATE_TYPE_3, totalGoldNum, false, uid);
    }

    @Override
    protected void syncMicState(int msgType, int type, int goldcount, boolean isLocalAudioMute, long... uids) {
        // The message always carries type 10150; recipients are addressed by nickname, while the
        // team_mate array holds their ids. For uids {0, myStuId, 123, 456}, peerIds becomes
        // ["123","456"] and two nicknames are targeted, with an empty name when no honour student
        // is known.
        try {
            List<String> targetList = new ArrayList<>();
            JSONObject extraData = new JSONObject();
            JSONArray peerIdsArray = new JSONArray();
            if (uids != null && uids.length > 0) {
                for (long uid : uids) {
                    if (uid == 0 || myStuId == uid) {
                        continue;
                    }
                    peerIdsArray.put(String.valueOf(uid));
                    GroupHonorStudent honorStudent = getUserRtcStatus(uid).getGroupHonorStudent();
                    targetList.add("" + (honorStudent == null ? "" : honorStudent.getNickName()));
                }
            }
            // When every uid was skipped, or none was given, nothing is sent.
            if (targetList.isEmpty()) {
                return;
            }
            extraData.put("team_mate", peerIdsArray);
            extraData.put("live_id", mDataStorage.getPlanInfo().getId());
            JSONObject obj = new JSONObject();
            obj.put("id", String.valueOf(myStuId));
            obj.put("type", 2);
            // The enable field reports the local student's own audio state, not the recipients'
            // audio state.
            obj.put("enable", RtcStateUtils.isAudioEnable(getUserRtcStatus(myStuId)) ? 1 : 0);
            // Video state is added only for a type-2 sync that carries a local mute.
            if (type == 2 && isLocalAudioMute) {
                obj.put("videoEnable", RtcStateUtils.isVideoEnable(getUserRtcStatus(myStuId)) ? 1 : 0);
            }
            obj.put("goldcount", goldcount);
            extraData.put("data", obj);
            JSONObject baseMessage = new JSONObject();
            baseMessage.put("type", 10150);
            baseMessage.put("body", extraData);
            String[] targetArrays = new String[targetList.size()];
            targetList.toArray(targetArrays);
            mLiveRoomProvider.getIrcControllerProvider().sendPeerMessage(targetArrays, baseMessage.toString(), 1);
            log2File("sendTcpMessage : " + extraData.toString());
        } catch (JSONException e) {
            e.printStackTrace();
            log2File("sendTcpMessage : e = " + e.getMessage());
        } catch (Exception e) {
            XrsCrashReport.postCatchedException(e);
        }
    }

    private void showEnergyView(boolean isShowResultPager) {
        // When no result page is involved and the strip is gone, no refresh is requested.
        // Otherwise a getGroupHonor request is posted to divide_group, and the strip itself is
        // left untouched. Callers pass isShowEnergyView first, which guarantees the pager is
        // non-null.
        if (!isShowResultPager && group3v3EnergyPager.getRootView().getVisibility() == View.GONE) {
            return;
        }
        PluginEventBus.onEvent("divide_group", PluginEventData.obtainData(getClass(), "getGroupHonor"));
    }

    /**
     * Returns true only when the room is not in training, the strip exists, and the key is
     * slide_test or slide_voice. The key must be non-null, and the observers default it to "".
     */
    public boolean isShowEnergyView(String ircTypeKey) {
        if ("in-training".equals(mDataStorage.getRoomData().getMode())) {
            return false;
        }
        if (group3v3EnergyPager == null) {
            return false;
        }
        boolean isEqualsKey = ircTypeKey.equals("slide_test")
                || ircTypeKey.equals("slide_voice");
        if (!isEqualsKey) {
            return false;
        }
        return true;
    }

    @Override
    public void setActive(boolean isActive) {
        this.isActive = isActive;
        // Deactivating removes the frame view and hides its monitor window; reactivating only sets
        // the flag and does not re-add the view.
        if (!isActive) {
            if (rtcPager != null) {
                mLiveRoomProvider.removeView(rtcPager);
                rtcPager.hideMonitorWindow();
            }
        }
    }

    @Override
    public void onTutorMonitor(JSONArray jsonArray) {

    }

    @Override
    public void setAudioInteract(String key, boolean isOpen, boolean scale) {

    }

    @Override
    public void setAudioInteract(String key, boolean isOpen) {
        mAudioInteractOpen = isOpen;
        if (rtcPager != null) {
            rtcPager.setAudioInteract(key, isOpen);
        }
    }

    @Override
    public void muteAllMode(boolean guget) {
    }

    /**
     * Always returns false, whatever the isActive field holds; the methods here read the field
     * directly instead.
     */
    @Override
    public boolean isActive() {
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (null != groupCamera) {
            groupCamera.onResume();
        }
    }

    @Override
    public void updateView() {
        if (mRtcRoom != null) {
            // In fluent mode all remote video is muted before the pager redraws.
            if (isFluentMode()) {
                mRtcRoom.muteAllRemoteVideo(true);
            } else {
                mRtcRoom.muteAllRemoteVideo(false);
            }
        }
        if (rtcPager != null) {
            rtcPager.updateView();
        }
    }

    @Override
    public void updateView(IStateListener listener) {
        if (rtcPager != null) {
            rtcPager.updateView(listener);
        }
    }


    @Override
    protected void onJoinRtcRoom(int errorCode) {
        super.onJoinRtcRoom(errorCode);
        // The camera hand-off is posted to the main thread, after the base join handling has run.
        LiveMainHandler.post(() -> {
            if (null != groupCamera) {
                groupCamera.onJoinRtcRoom(mRtcRoom, false);
            }
        });
    }

    @Override
    public void onGetGroupHonourSuccess(GroupHonorGroups3v3 groupHonorGroups3v3) {
        super.onGetGroupHonourSuccess(groupHonorGroups3v3);
        if (group3v3EnergyPager != null) {
            // 根据能量条是否显示或结果页是否关闭来判断是否刷新
            if (group3v3EnergyPager.getVisibility() == View.VISIBLE || isCloseResultPager) {
                group3v3EnergyPager.updateData(groupHonorGroups3v3);
                group3v3EnergyPager.showEnergyView(true);
                group3v3EnergyPager.hideEnergyView(5000);
                isCloseResultPager = false;
            }
        }

        if (groupCamera != null) {
            GroupHonorStudent selfInfo = groupHonorGroups3v3.getSelfInfo();
            if (selfInfo != null) {
                // Rights are only logged; the camera receives just the continue name.
                int rights = selfInfo.getContinueRights();
                String s = selfInfo.getContinueName();
                XesLog.dt("group3v3", "onGetGroupHonour:rights=" + rights + ",name=" + s);
                groupCamera.setContinueName(s);
            }
        }
    }

    @Override
    public void localUserJoindWithUidRtc(long uid) {
        super.localUserJoindWithUidRtc(uid);
        if (null != groupCamera) {
            groupCamera.localUserJoindWithUid(uid);
        }
    }

    @Override
    public void didOfflineOfUidRtc(long uid) {
        super.didOfflineOfUidRtc(uid);
        // The camera is notified only when the local student goes offline.
        if (groupCamera != null && myStuId == uid) {
            groupCamera.didOfflineOfUid(uid);
        }
    }

    @Override
    protected void onGetGroupHonourError() {
        super.onGetGroupHonourError();
        // On failure no data is shown; the strip is scheduled to hide and the result-page flag is
        // cleared just as on success.
        if (group3v3EnergyPager != null) {
            group3v3EnergyPager.hideEnergyView(5000);
            isCloseResultPager = false;
        }
    }

    @Override
    protected void onUpdateEneryByIrc(PluginEventData eventData) {
        super.onUpdateEneryByIrc(eventData);
        final int userId = eventData.getInt("stuid");
        final int energyType = eventData.getInt("energyType");
        final int incrEnergy = eventData.getInt("incrEnergy");
        // The continue name reaches the camera only for the local student's own event.
        if (groupCamera != null) {
            String name = eventData.getString("continueName");
            if (userId == myStuId) {
                groupCamera.setContinueName(name);
            }
        }
        if (group3v3EnergyPager != null) {
            // Only the local student's type-3 energy is applied as an increment; every other
            // update refreshes the strip from the group info.
            if (userId == myStuId && energyType == 3) {
                group3v3EnergyPager.updateMyEnergy(incrEnergy, mGroupsInfo);
            } else {
                group3v3EnergyPager.updateEnergyByTcp(mGroupsInfo);
            }
        }
    }

    @Override
    public void onMessage(String type, String content) {
        super.onMessage(type, content);
        // Only messages of type 10150, the same type syncMicState sends, are handled here.
        if (!TextUtils.equals("10150", type)) {
            return;
        }
        try {
            JSONObject object = new JSONObject(content);
            String contentJson = object.optString("body");
            RtcStateChange info = JsonUtil.getEntityFromJson(contentJson, RtcStateChange.class);
            if (info != null && info.data != null) {
                try {
                    // A null room means the RTC side has been released, so the status update is
                    // dropped.
                    if (mRtcRoom == null) {//已释放
                        return;
                    }
                    // A non-numeric id throws NumberFormatException, which is caught just below
                    // and drops the message.
                    final long id = Long.parseLong(info.data.id);
                    GroupClassUserRtcStatus userRtcStatus = getUserRtcStatus(id);
                    // Echoes about the local student are ignored so that the local RTC state is
                    // never overwritten by a peer's copy.
                    if (userRtcStatus != null && userRtcStatus.getStuId() != myStuId) {
                        RtcStateUtils.updateStateByIrc(info, userRtcStatus);
                        if (iGroupClassView != null) {
                            iGroupClassView.updateStudentUI(id);
                        }
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onModeChange(String newMode) {
        // The old mode is captured before super runs; an unchanged mode returns early, and the
        // field is assigned only at the end.
        String mOldMode = mode;
        super.onModeChange(newMode);
        if (TextUtils.equals(mOldMode, newMode)) {
            return;
        }
        if ("in-class".equals(newMode)) {
            if (hasFaceSticker && AiFaceSupport.isSuport()) {
                // A new camera is built here without checking for an existing one; it is told of
                // the local join at once, because the RTC join has already happened.
                groupCamera = new GroupCamera();
                groupCamera.init((FragmentActivity) mContext, mLiveRoomProvider, mDriver);
                if (rtcPager != null) {
                    rtcPager.setCameraTextureView(groupCamera.getCameraTextureView());
                }
                groupCamera.localUserJoindWithUid(Integer.parseInt(mDataStorage.getUserInfo().getId()));
            }
        } else if ("in-training".equals(newMode)) {
            // Leaving class for training releases the camera and its texture.
            if (groupCamera != null) {
                groupCamera.destory();
                groupCamera = null;
            }
        }
        mode = newMode;
    }

    /**
     * 初始化自带子窗口学生语音状态
     *
     * @param uid
     */
    @Override
    public void initAudioState(long uid) {
        // Teacher uids are skipped. The stream is then turned off for this student, and the frame
        // is refreshed on the main thread, where rtcPager is used without a null check.
        String stu = mDataStorage.getTeacherInfo().getId();
        if (TextUtils.equals(stu, String.valueOf(uid))) {
            return;
        }
        if (!isActive) {
            return;
        }
        // Always false, so the remote audio stream of this uid is disabled on initialisation.
        boolean enable = false;
        if (mRtcRoom != null) {
            mRtcRoom.enableAudioNetStream(uid, enable);
        }
        LiveMainHandler.post(() -> {
            Student3v3FrameView sv = rtcPager.getStudentView(uid);
            if (sv != null) {
                GroupClassUserRtcStatus status = getUserRtcStatus(uid);
                sv.setUserStatus(status);
                sv.invalidate();
            }
        });
    }

    /**
     * 初始化自带子窗口学生视频状态
     *
     * @param uid
     */
    @Override
    public void initVideoState(long uid) {
        String stu = mDataStorage.getTeacherInfo().getId();
        //老师的跳过
        if (TextUtils.equals(stu, String.valueOf(uid))) {
            return;
        }
        if (!isActive) {//关闭非互动状态view处理
            loggerToDebug.d("Group3v3RTCPager isActive=false");
            return;
        }
        // The status is read before posting, so the frame shows the state as it was when this call
        // ran.
        GroupClassUserRtcStatus status = getUserRtcStatus(uid);
        boolean enable = false;
        if (mRtcRoom != null) {
            mRtcRoom.enableVideoNetStream(uid, enable);
        }

        LiveMainHandler.post(() -> {
            Student3v3FrameView sv = rtcPager.getStudentView(uid);
            if (sv != null) {
                sv.setUserStatus(status);
                sv.invalidate();
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        if (null != groupCamera)
            groupCamera.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The RTC room is destroyed here after the base teardown, and the camera is released and
        // nulled last.
        PluginEventBus.unregister("question_control", questionResultEvent);
        if (mRtcRoom != null) {
            mRtcRoom.destroy();
        }
        if (groupCamera != null) {
            groupCamera.destory();
            groupCamera = null;
        }
    }

    /**
     * Handles the end and close of question results, gated by isShowEnergyView. On toast end with
     * the result view shown, a forced end requests fresh honour data, while an unforced end shows
     * the strip directly. On close, showEnergyView decides from the flag whether to request data.
     */
    private class QuestionResultEvent implements Observer<PluginEventData> {
        @Override
        public void onChanged(PluginEventData eventData) {
            if ("question_toast_end".equals(eventData.getOperation())) {
                loggerToDebug.d("question_toast_end===" + eventData.toString());
                isCloseResultPager = eventData.optBoolean("isShowResultView", false);
                boolean isForce = eventData.optBoolean("isForce", false);
                String ircTypeKey = eventData.optString("ircTypeKey", "");

                if (!isShowEnergyView(ircTypeKey)) {
                    return;
                }
                if (isCloseResultPager) {
                    if (isForce) {
                        showEnergyView(isCloseResultPager);
                    } else {
                        if (group3v3EnergyPager != null) {
                            group3v3EnergyPager.showEnergyView(false);
                        }
                    }
                }
            } else if ("question_close".equals(eventData.getOperation())) {
                loggerToDebug.d("question_close===" + eventData.toString());
                isCloseResultPager = eventData.optBoolean("isShowResultView", false);
                String ircTypeKey = eventData.optString("ircTypeKey", "");

                if (!isShowEnergyView(ircTypeKey)) {
                    return;
                }
                showEnergyView(isCloseResultPager);
            }
        }
    }

    private class FrameViewEvent implements Observer<PluginEventData> {
        @Override
        public void onChanged(PluginEventData eventData) {
            // The frame's activity flags are updated and then the view is redrawn, so that
            // fluent-mode muting is applied again.
            if ("change_frame_active".equals(eventData.getOperation())) {
                boolean videoActive = eventData.getBoolean("videoActive");
                boolean audioActive = eventData.getBoolean("audioActive");
                boolean hidden = eventData.getBoolean("muteFrameRtcUpdate");

                changeActiveness(videoActive, audioActive, hidden);
                updateView();
            } else if ("update_student_view".equals(eventData.getOperation())) {
                updateView();
            } else if ("enable_video_audio".equals(eventData.getOperation())) {
                boolean videoActive = eventData.getBoolean("videoActive");
                boolean audioActive = eventData.getBoolean("audioActive");
                if (mRtcRoom == null) {
                    return;
                }
                // The local renderer is obtained before the local audio and video streams are
                // enabled or disabled.
                mRtcRoom.obtainRendererView(myStuId);
                mRtcRoom.enableAudioNetStream(myStuId, audioActive);
                mRtcRoom.enableVideoNetStream(myStuId, videoActive);
            }
        }
    }
}
