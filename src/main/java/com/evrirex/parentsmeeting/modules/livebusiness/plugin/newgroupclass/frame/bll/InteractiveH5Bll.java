/*
 * Runs a group "speak together" session for an interactive courseware page over an RTC room, and
 * shows the online members of the student's own group in a pager placed in the "ppt" region.
 * showInteractivePager stores the online uid list first, because the audio and video stream
 * switches (initAudioState, initVideoState) open a member's streams only when that list contains
 * them. openVideoSpeech and closeVideoSpeech are keyed by mInteractId, which marks the active
 * interaction. Joining the RTC room turns the pager to speaking mode and may start gesture
 * reporting. Mic state goes to teammates as peer messages of type 10150, and incoming 10150
 * messages update other members' state.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.bll;

import android.text.TextUtils;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;

import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;
import com.evrirex.base.live.framework.http.bean.CourseInfoProxy;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.base.live.framework.live.datastorage.GroupClassShareData;
import com.evrirex.base.live.framework.live.entity.GroupHonorGroups3v3;
import com.evrirex.base.live.framework.live.entity.GroupHonorInfo3v3;
import com.evrirex.base.live.framework.live.entity.GroupHonorStudent;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.utils.LiveMainHandler;
import com.evrirex.base.live.framework.utils.LivePluginConfigUtil;
import com.evrirex.base.live.rtc.data.GroupClassUserRtcStatus;
import com.evrirex.base.live.rtc.data.RtcStateChange;
import com.evrirex.base.live.rtc.util.RtcStateUtils;
import com.evrirex.base.live.rtc.view.AbsStudentView;
import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.base.XrsCrashReport;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.frameutils.string.XesConvertUtils;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.lib.log.XesLog;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.fullmodechange.FullChangeEventBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.groupclass.GroupClassActionBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.question.QuestionActionBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.resultview.ResultViewBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.entity.AnchorViewInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.gesture.SpeechGesture;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.gesture.SpeechSendMsg;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.livevote.ParserInitModuleUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.Group1v6MediaControlLiveDriver;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.SwitchPlayerAudioToRtc;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.camera.AiFaceSupport;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.camera.GroupCamera;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.dividegroup.entity.MotivateTcpEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.dividegroup.entity.TcpAudioStateChange;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.entity.ReportSpeakParams;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.listener.IStateListener;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.log.GroupSpeechLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.pager.GroupClassRTCPager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.pager.InteractiveH5Pager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.weight.RtcItemPopupWindow;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.weight.Student3v3View;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.teachinteraction.bll.InteractiveCourseWareAction;
import com.evrirex.parentsmeeting.modules.livebusiness.util.LiveBussUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.LiveException;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fills GroupClassFrameBll with GroupClassUserRtcStatus and Student3v3View as the state and view
 * types. Several callbacks post UI work to LiveMainHandler, so view changes happen after the
 * calling method returns.
 */
public class InteractiveH5Bll extends GroupClassFrameBll<GroupClassUserRtcStatus, Student3v3View> implements InteractiveCourseWareAction {

    /**
     * Created only in initEvent, when hasFaceSticker is true in in-class mode and AiFaceSupport
     * reports support. While it is set, obtainRendererView gives no RTC surface for the local
     * student. Destroyed and cleared in onDestroy.
     */
    protected GroupCamera groupCamera;
    /**
     * Id of the interaction that is now open; it is "" once closed. openVideoSpeech does nothing
     * for the id already held, and closeVideoSpeech logs the close and restores full screen only
     * when the given id matches it.
     */
    private String mInteractId;
    /**
     * 是否背包发送irc
     */
    boolean isPackageIrc = false;
    /**
     * Taken from the mode argument of openVideoSpeech; when true, all remote audio is muted on
     * room join and on local join.
     */
    private boolean isMuteMode = false;
    /**
     * Set by showInteractivePager and cleared by hideInteractivePager; setRemoteVolume ignores
     * calls while it is false.
     */
    boolean isShow = false;
    /**
     * Full-screen state saved just before openVideoSpeech forces full screen off, so
     * closeVideoSpeech can restore it.
     */
    boolean lastFullState = false;
    //玩游戏收集数据
    private boolean isCollectData = true;
    /**
     * Uids of remote users who joined while collection was on; entries are added only once,
     * checked with contains.
     */
    private final List<Long> uidArrayList = new ArrayList<>();
    /**
     * Registered on "group_frame_event" in in-class mode and unregistered in onDestroy.
     */
    private ViewEvent viewEvent;
    /**
     * Online uids from the last showInteractivePager call. A uid gets its audio and video streams
     * only if this list contains it (cast to int); while it is null every stream stays off.
     */
    private List<Integer> onlineUsers;
    SpeechGesture speechGesture;
    /**
     * Handed to the view through updateView in onJoinRtcRoom, so the view can ask this class to
     * reapply a member's stream state; set to null in onDestroy.
     */
    IStateListener stateListener = new IStateListener() {
        @Override
        public void initVideoState(long uid) {
            InteractiveH5Bll.this.initVideoState(uid);
        }

        @Override
        public void initAudioState(long uid) {
            InteractiveH5Bll.this.initAudioState(uid);
        }
    };
    BaseLivePluginDriver pluginDriver;
    private SwitchPlayerAudioToRtc mSwitchPlayerAudioToRtc;
    /**
     * Passed to each SpeechGesture created on room join.
     */
    private int pattern;

    public InteractiveH5Bll(BaseLivePluginDriver baseLivePluginDriver, String mode, int pattern) {
        super(baseLivePluginDriver.getLiveRoomProvider(), baseLivePluginDriver, mode,
                baseLivePluginDriver.getLiveRoomProvider().getHttpManager(), baseLivePluginDriver.getInitModuleJsonStr());
        // iGroupClassView takes whatever rtcPager holds after the super constructor; onDestroy
        // clears both fields together.
        iGroupClassView = rtcPager;
        this.pluginDriver = baseLivePluginDriver;
        this.pattern = pattern;
    }

    @Override
    protected void initProperty() {
        super.initProperty();
        isPackageIrc = "1".equals(LivePluginConfigUtil.getStringValue(mInitModuleJsonStr, "packageSendIRC"));
        hasFaceSticker = false;
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        //实现组内讨论的全局事件分发:比如底下的麦克风点击时，在房间插件控制组内讨论发言切换、挂件控制发言切换
        if ("in-class".equals(mode)) {
            viewEvent = new ViewEvent();
            PluginEventBus.register(mDriver, "group_frame_event", viewEvent);
            if (hasFaceSticker && AiFaceSupport.isSuport()) {
                if (groupCamera == null) {
                    groupCamera = new GroupCamera();
                    groupCamera.init((FragmentActivity) mContext, mLiveRoomProvider, mDriver);
                    if (rtcPager != null) {
                        rtcPager.setCameraTextureView(groupCamera.getCameraTextureView());
                    }
                }
                GroupClassUserRtcStatus groupClassUserRtcStatus = mLiveRoomProvider.getRtcBridge().getUserStatus("", myStuId, GroupClassUserRtcStatus.class);
                if (groupClassUserRtcStatus.isJoined()) {
                    groupCamera.localUserJoindWithUid(myStuId);
                }
            }
        }
    }

    @Override
    public void onGetGroupHonourSuccess(GroupHonorGroups3v3 honorGroups) {
        requesting = false;
        onCheckPermission(honorGroups);
        ensurePk();
    }

    @Override
    public void showInteractivePager(List<Integer> onlineUsers, boolean isUser) {
        isShow = true;
        this.onlineUsers = onlineUsers;
        checkGroupData();
        createPager();
        rtcPager.updateData(adapterOnlineUser(onlineUsers, isUser));
        if (rtcPager instanceof InteractiveH5Pager) {
            ((InteractiveH5Pager) rtcPager).setSingleMode(isUser);
        }
        updateView();
    }

    @Override
    public void hideInteractivePager() {
        isShow = false;
        resetRtcStatus();
        destroy();
    }

    @Override
    public void setRemoteVolume(int uid, int volume) {
        if(isShow) {
            if (mRtcRoom != null) {
                mRtcRoom.setRemoteVolume(uid, volume);
            }
        }
    }

    @Override
    public void onMessage(String type, String json) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(json);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (jsonObject == null) {
            return;
        }
        switch (type) {
            case "101":
                //麦克风状态
                boolean isOpen = jsonObject.optBoolean("open", false);
                if(!isOpen) {
                    classEnd();
                }
                break;
            case "10150":
                RtcStateChange rtcStateChange = JsonUtil.getEntityFromJson(jsonObject.optString("body"), RtcStateChange.class);
                if (rtcStateChange != null && rtcStateChange.data != null) {
                    String userId = rtcStateChange.data.id;
                    long uid;
                    try {
                        // Returns before parsing when there is no RTC room, since user statuses
                        // come from the room.
                        if (mRtcRoom == null)
                            return;
                        uid = Long.parseLong(userId);
                        GroupClassUserRtcStatus userStatus = getUserRtcStatus(uid);
                        // Echoes of the student's own state and ids with no known status are
                        // skipped, so local state is never overwritten by a message.
                        if (userStatus != null && userStatus.getStuId() != myStuId) {
                            RtcStateUtils.updateStateByIrc(rtcStateChange, userStatus);
                            if (iGroupClassView != null) {
                                iGroupClassView.updateStudentUI(uid);
                            }
                        }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
        }

    }

    /**
     * 创建pager
     *
     * @return
     */
    @Override
    protected GroupClassRTCPager createPager() {
        if (rtcPager == null) {
            rtcPager = new InteractiveH5Pager(this, mContext, mLiveRoomProvider, mDriver, loggerToDebug, adapterOnlineUser(onlineUsers, true), hasFaceSticker);
            mLiveRoomProvider.addView(mDriver, rtcPager, "InteractionRtcView", new LiveViewRegion("ppt"));
        }
        return rtcPager;
    }

    /**
     * 适配在线用户，过滤掉不在线的成员
     *
     * @param onlineUsers 在线用户
     * @param isUser 只保留本人
     * @return
     */
    public GroupHonorGroups3v3 adapterOnlineUser(List<Integer> onlineUsers, boolean isUser) {

        if (mGroupClassShareData == null ||
                mGroupClassShareData.getGroupInfo() == null || onlineUsers == null || onlineUsers.size() == 0) {
            return null;
        }

        GroupHonorGroups3v3 selfGroup = new GroupHonorGroups3v3();
        //只考虑同组的情况
        GroupHonorInfo3v3 selfG = new GroupHonorInfo3v3();
        selfG.setGroupId(mGroupClassShareData.getGroupInfo().getSelfGroup().getGroupId());
        selfG.setGroupName(mGroupClassShareData.getGroupInfo().getSelfGroup().getGroupName());
        selfG.setGroupNameIcon(mGroupClassShareData.getGroupInfo().getSelfGroup().getGroupNameIcon());
        selfG.setGroupEnergy(mGroupClassShareData.getGroupInfo().getSelfGroup().getGroupEnergy());
        selfG.setMyGroup(mGroupClassShareData.getGroupInfo().getSelfGroup().isMyGroup());
        List<GroupHonorStudent> selfGroupList = new ArrayList<>();
        selfG.setList(selfGroupList);
        selfGroup.setSelf(selfG);

        //添加成员信息
        if (mGroupClassShareData != null || mGroupClassShareData.getGroupInfo() != null) {
            // Rival members are never added; only the own group's list is filtered.
            final List<GroupHonorStudent> selfList = mGroupClassShareData.getGroupInfo().getSelfList();
            for (GroupHonorStudent honorStudent : selfList) {
                //在线用户添加，非在线用户名单不添加
                if (onlineUsers.contains(honorStudent.getStuId()) && (!isUser || honorStudent.isMe())) {
                    selfGroupList.add(honorStudent);
                }
            }

        }
        return selfGroup;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (LiveBussUtil.isInClassMode(mLiveRoomProvider)) {
            initVideoState(myStuId);
            initAudioState(myStuId);
        }
        GroupCamera videoPlayEngine = this.groupCamera;
        if (videoPlayEngine != null) {
            videoPlayEngine.onResume();
        }
    }

    /***
     * 麦克风的操作
     *
     */
    private void handleSpeechCommand(String type, final String roomID, boolean isOpen, int send, boolean isMute, boolean isCount) {
        View view = null;
        if (iGroupClassView != null) {
            view = iGroupClassView.getRootView();
        }
        if (!TextUtils.equals(mInteractId, roomID) && isOpen) {
            // 开麦
            GroupSpeechLog.sno100_1(mDLLogger, roomID, GroupSpeechLog.EVENT_TYPE_GROUP_SPEECH);
            monitor(true, view);
            LiveMainHandler.post(() -> openVideoSpeech(roomID, isMute));

            //背包发送消息
            QuestionActionBridge.questionPublishEvent(getClass(), type, roomID, send, isCount);
        }else if(TextUtils.equals(mInteractId, roomID) && !isOpen){
            // 关麦
            GroupSpeechLog.sno102_1(mDLLogger, roomID, GroupSpeechLog.EVENT_TYPE_GROUP_SPEECH);
            monitor(false, view);
            LiveMainHandler.post(() -> closeVideoSpeech(roomID));
            //背包关闭消息
            QuestionActionBridge.questionCloseEvent(getClass(), type, roomID, false, isCount);
        }
    }

    @Override
    public void showRtcItemPopupWindow(int x, int y, GroupClassUserRtcStatus rtcUserStatus, AbsStudentView absStudentView, boolean pk, boolean disableClick) {
        int[] location = new int[2];
        popupWindow = new RtcItemPopupWindow(mContext, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, mDataStorage, rtcUserStatus, false, disableClick);
        View anchor = absStudentView;
        if (absStudentView instanceof Student3v3View) {
            Student3v3View viewHolder = (Student3v3View) absStudentView;
            anchor = viewHolder.getNameView();
            anchor.getLocationInWindow(location);
        }
        super.showRtcItemPopupWindow(location[0] - ((popupWindow.getContentView().getMeasuredWidth() / 2) - (anchor.getWidth() / 2)),
                location[1] - popupWindow.getContentView().getMeasuredHeight(), rtcUserStatus, absStudentView, false, disableClick);
    }

    /***
     * 开始交互
     *
     * @param roomID 房间单号
     */
    private void openVideoSpeech(String roomID, boolean mode) {
        // mInteractId is set here, before any posted work runs, so later callbacks such as gesture
        // reports carry the new id.
        if (!TextUtils.equals(mInteractId, roomID)) {
            isMuteMode = mode;
            mInteractId = roomID;
            reportedSpeech = false;
            GroupSpeechLog.sno100_1(mDLLogger, roomID, GroupSpeechLog.EVENT_TYPE_GROUP_SPEECH);
            monitor(true, iGroupClassView.getRootView());
            //关闭全屏
            if (mDataStorage != null) {
                lastFullState = mDataStorage.getRoomData().isFullScreen();
            }
            FullChangeEventBridge.videoFull(Group1v6MediaControlLiveDriver.class, false);
            FullChangeEventBridge.fullEnable(Group1v6MediaControlLiveDriver.class, false);
            //通知房间消息显示隐藏
            liveMessageShow(1);
            if (popupWindow != null) {
                popupWindow.dismiss();
            }
            onCheckPermission(mGroupsInfo);
            checkGroupData();
            startSwitchAudio(true);
            BigLiveToast.showToast("老师开启同时发言");
        }
    }

    /***
     * 关闭交互
     *
     * @param roomID 房间单号
     */
    private void closeVideoSpeech(String roomID) {
        if (roomID != null && TextUtils.equals(mInteractId, roomID)) {
            GroupSpeechLog.sno102_1(mDLLogger, roomID, GroupSpeechLog.EVENT_TYPE_GROUP_SPEECH);
            monitor(false, iGroupClassView.getRootView());
            //恢复全屏状态
            FullChangeEventBridge.videoFull(Group1v6MediaControlLiveDriver.class, lastFullState);
            FullChangeEventBridge.fullEnable(Group1v6MediaControlLiveDriver.class, true);
        }
        GroupClassActionBridge.changeFrameActiveness(getClass(), true, true, true);
        mInteractId = "";
        if (mRtcRoom != null) {
            mRtcRoom.setActive(false);
        }
        liveMessageShow(0);
        if (iGroupClassView != null) {
            iGroupClassView.showSpeechVolume(false);
            iGroupClassView.setActive(true);
            iGroupClassView.updateView();
        }
        if (mLiveRoomProvider != null) {
            mLiveRoomProvider.removeView(rtcPager);
        }

        GroupSpeechLog.sno102_2(mDLLogger, roomID, GroupSpeechLog.EVENT_TYPE_GROUP_SPEECH);
        if(speechGesture!= null){
            // false here, while onDestroy passes true; SpeechGesture decides what the flag
            // changes.
            speechGesture.onStop(false);
        }
        startSwitchAudio(false);
    }

    @Override
    protected void onJoinRtcRoom(int uid) {
        super.onJoinRtcRoom(uid);
        if (isMuteMode) {
            mRtcRoom.muteAllRemoteAudio(true);
        }
        mRtcRoom.setActive(true);
        GroupClassActionBridge.changeFrameActiveness(getClass(), true, true, true);
        invalidateAllRtc();
        iGroupClassView.setActive(false);
        iGroupClassView.showSpeechVolume(true);//发言时显示频谱
        iGroupClassView.setVideoInteract(getClass().getSimpleName(), true);
        iGroupClassView.setAudioInteract(getClass().getSimpleName(), true, isMuteMode);
        iGroupClassView.updateView(stateListener);
        checkPermissionTips(iGroupClassView.getStudentView(myStuId), !iGroupClassView.isActive());
        //手势数据上报
        if("1".equals(ParserInitModuleUtils.getInitModuleString(mInitModuleJsonStr, "isSupportGesture"))){
            speechGesture = new SpeechGesture(mContext, mLiveRoomProvider, pluginDriver, pattern);
            speechGesture.setSendMsg(new SpeechSendMsg() {
                @Override
                public void reportSpeakGesture(final int gestureType, final AbstractBusinessDataCallBack callBack) {

                    ReportSpeakParams reportSpeakParams = new ReportSpeakParams();
                    try {
                        // tryParseInt falls back to 0 when the plan id is not numeric; the stuId
                        // line below does the same.
                        reportSpeakParams.setPlanId(XesConvertUtils.tryParseInt(mDataStorage.getPlanInfo().getId(), 0));
                        CourseInfoProxy courseInfo = mDataStorage.getCourseInfo();
                        if (courseInfo != null) {
                            reportSpeakParams.setClassId(courseInfo.getClassId());
                            reportSpeakParams.setTeamId(courseInfo.getTeamId());
                            reportSpeakParams.setCourseId(Integer.valueOf(courseInfo.getCourseId()));
                        }
                        reportSpeakParams.setStuCouId(mDataStorage.getPlanInfo().getStuCouId());
                        reportSpeakParams.setBizId(mDataStorage.getPlanInfo().getBizId());
                        reportSpeakParams.setStuId(XesConvertUtils.tryParseInt(mDataStorage.getUserInfo().getId(), 0));
                        reportSpeakParams.setInteractionId(mInteractId);
                        reportSpeakParams.setIsPlayback(0);//是否回放 1是0否
                        reportSpeakParams.setGestureType(gestureType);//手势类型
                        reportSpeakParams.setSpeakType(1);
                        GroupClassShareData shareData = mDataStorage.getGroupClassShareData();
                        if (shareData != null) {
                            reportSpeakParams.setPkId(shareData.getPkId());
                        }
                    } catch (Exception e) {
                        XrsCrashReport.postCatchedException(new LiveException("group3v3", e));
                    }
                    // Success hands the JSON to the gesture callback and to the result view with
                    // the interaction id. An error response is reported as HTTP_ERROR_ERROR and a
                    // transport failure as HTTP_ERROR_FAIL.
                    reportSpeak(2, reportSpeakParams, GroupSpeechLog.EVENT_TYPE_GROUP_SPEECH, new HttpCallBack() {
                        @Override
                        public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                            XesLog.dt("group3v3", "reportSpeakGesture:onPmSuccess:json=" + responseEntity.getJsonObject());
                            callBack.onDataSucess(responseEntity.getJsonObject());
                            ResultViewBridge.onResultData(getClass(), 218, responseEntity.getJsonObject().toString(), false, false, true, mInteractId, false);
                        }

                        @Override
                        public void onPmError(ResponseEntity responseEntity) {
                            super.onPmError(responseEntity);
                            XesLog.dt("group3v3", "reportSpeakGesture:onPmError:msg=" + responseEntity.getErrorMsg());
                            callBack.onDataFail(HTTP_ERROR_ERROR, responseEntity.getErrorMsg());
                        }

                        @Override
                        public void onPmFailure(Throwable error, String msg) {
                            super.onPmFailure(error, msg);
                            XesLog.dt("group3v3", "reportSpeakGesture:onPmFailure:msg=" + msg);
                            callBack.onDataFail(HTTP_ERROR_FAIL, msg);
                        }
                    });
                }

                @Override
                public void sendMessage(List<String> toSendNames, JSONObject message, int flag) {
                    // Passes the names and flag straight to the IRC peer-message call.
                    mLiveRoomProvider.getIrcControllerProvider().sendPeerMessage(toSendNames.toArray(new String[toSendNames.size()]), message.toString(), flag);
                }
            });
            speechGesture.onStart(mInteractId);
        }
    }

    @Override
    public void localUserJoindWithUidRtc(long uid) {
        super.localUserJoindWithUidRtc(uid);
        loggerToDebug.d("Group3v3ThreeRTCPager localUserJoindWithUidRtc:uid=" + uid);
        if (mRtcRoom == null) {
            return;
        }
        if (isMuteMode) {
            mRtcRoom.muteAllRemoteAudio(isMuteMode);
        }
        initVideoState(uid);
    }

    @Override
    public void remotefirstVideoRecvWithUidRtc(long uid) {
        loggerToDebug.d("Group3v3ThreeRTCPager remotefirstVideoRecvWithUid:uid=" + uid);
        initVideoState(uid);
    }

    @Override
    public void remotefirstAudioRecvWithUidRtc(long uid) {
        initAudioState(uid);
    }

    @Override
    public void remoteUserJoinWitnUidRtc(final long uid) {
        if (iGroupClassView == null) {
            return;
        }
        Student3v3View infoView = iGroupClassView.getStudentView(uid);
        loggerToDebug.d("remoteUserJoinWithUid " + uid + " -> " + (infoView == null ? "null" : "Student3v3ThreeView@" + infoView.hashCode()));

        if (!uidArrayList.contains(uid) && isCollectData) {
            if (isPackageIrc) {
                uidArrayList.add(uid);
            }
        }

        int delayTime = getDelayTime();
        // Sends per user when collection is off or packing is off; in every other case the uid was
        // only recorded above.
        if (!isCollectData || !isPackageIrc) {
            LiveMainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    syncMicState(1, 0, true, uid);
                    syncMicState(2, 0, true, uid);
                }
            }, delayTime);
        }

        if (infoView != null) {
            initVideoState(uid);
            initAudioState(uid);
            LiveMainHandler.post(() -> {
                infoView.invalidate();
            });
        } else {
            // 获取分组信息
            PluginEventBus.onEvent("divide_group", PluginEventData.obtainData(getClass(), "getDivideGroup"));
        }
    }

    @Override
    public void syncMicState(int type, int gc, boolean withAnim, long... excludeUsers) {
        syncMicState(10150, TcpAudioStateChange.STATE_TYPE_2, gc, withAnim, excludeUsers);
    }

    //批量通知组员
    @Override
    protected void syncMicState(int action, int type, int gc, boolean withAnim, long... excludeUsers) {
        try {
            List<String> permList = new ArrayList<>();
            JSONObject json = new JSONObject();
            JSONArray jsonArray = new JSONArray();
            if (excludeUsers != null && excludeUsers.length > 0) {
                for (long uid : excludeUsers) {
                    if (uid == 0) {
                        continue;
                    }
                    if (myStuId != uid) {
                        jsonArray.put(String.valueOf(uid));
                        permList.add(getUserRtcStatus(uid).getGroupHonorStudent().getNickName() + "");
                    }
                }
            }
            if (permList.isEmpty()) {
                return;
            }

            json.put("team_mate", jsonArray);
            json.put("live_id", mDataStorage.getPlanInfo().getId());
            JSONObject data = new JSONObject();
            data.put("id", String.valueOf(myStuId));
            data.put("type", 2);
            data.put("enable", RtcStateUtils.isAudioEnable(getUserRtcStatus(myStuId)) ? 1 : 0);
            if (type == 2 && withAnim) {
                data.put("videoEnable", RtcStateUtils.isVideoEnable(getUserRtcStatus(myStuId)) ? 1 : 0);
            }
            data.put("goldcount", gc);
            json.put("data", data);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("type", 10150);
            jsonObject.put("body", json);

            String[] toList = permList.toArray(new String[permList.size()]);
            mLiveRoomProvider.getIrcControllerProvider().sendPeerMessage(toList, jsonObject.toString(), 1);
            log2File("sendTcpMessage : " + json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
            log2File("sendTcpMessage : e = " + e.getMessage());
        } catch (Exception e) {
            XrsCrashReport.postCatchedException(e);
        }
    }

    @Override
    public void didOfflineOfUidRtc(final long uid) {
        if (iGroupClassView == null) {
            return;
        }
        final Student3v3View infoView = iGroupClassView.getStudentView(uid);
        loggerToDebug.d("didOfflineOfUid " + uid + " -> " + (infoView == null ? "null" : "Student3v3ThreeView@" + infoView.hashCode()));

        if (infoView != null) {
            LiveMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (uid != myStuId) {
                        infoView.invalidate();
                    }
                }
            });
        }
        GroupCamera videoPlayEngine = this.groupCamera;
        if (videoPlayEngine != null) {
            videoPlayEngine.didOfflineOfUid(uid);
        }
    }

    /**
     * Starting needs isNewRecordAndMain and creates the switcher once, bound to the RTC room of
     * that moment; stopping only touches a switcher that exists.
     */
    private void startSwitchAudio(boolean isStart) {
        if (isStart) {
            if (LiveBussUtil.isNewRecordAndMain(pluginDriver.getLiveRoomProvider())) {
                if (mSwitchPlayerAudioToRtc == null) {
                    mSwitchPlayerAudioToRtc = new SwitchPlayerAudioToRtc(pluginDriver.getLiveRoomProvider(), mRtcRoom);
                }
                mSwitchPlayerAudioToRtc.start();
            }
        }else{
            if(mSwitchPlayerAudioToRtc != null){
                mSwitchPlayerAudioToRtc.stop();
            }
        }
    }
    @Override
    public void reportAudioVolumeOfSpeakerRtc(long uid, int totalVolume) {
        if (uid == 0) {
            uid = myStuId;
        }
        if (rtcPager != null) {
            rtcPager.reportAudioVolumeOfSpeaker(uid, totalVolume);
        }
    }

    /**
     * Reapplies audio and video state for each member of both the own and rival groups. It does
     * nothing while group info is missing.
     */
    public void invalidateAllRtc() {
        if (mDataStorage == null || mDataStorage.getGroupClassShareData() == null
                || mDataStorage.getGroupClassShareData().getGroupInfo() == null) {
            return;
        }
        GroupHonorInfo3v3 group3v3 = mDataStorage.getGroupClassShareData().getGroupInfo().getSelfGroup();
        if (group3v3 != null) {
            for (GroupHonorStudent groupHonorStudent : group3v3.getList()) {
                initVideoState(groupHonorStudent.getStuId());
                initAudioState(groupHonorStudent.getStuId());
            }
        }
        group3v3 = mDataStorage.getGroupClassShareData().getGroupInfo().getRival();
        if (group3v3 != null) {
            for (GroupHonorStudent groupHonorStudent : group3v3.getList()) {
                initVideoState(groupHonorStudent.getStuId());
                initAudioState(groupHonorStudent.getStuId());
            }
        }
    }

    /**
     * 重置RTC状态
     */
    public void resetRtcStatus() {
        if (mRtcRoom == null) {// RTC房间实例未建立时，无法进行相关操作
            return;
        }
        if (mDataStorage == null || mDataStorage.getGroupClassShareData() == null) {
            return;
        }
        GroupHonorInfo3v3 group3v3 = mDataStorage.getGroupClassShareData().getGroupInfo().getSelfGroup();
        if (group3v3 != null) {
            for (GroupHonorStudent groupHonorStudent : group3v3.getList()) {
                if (getUserRtcStatus(groupHonorStudent.getStuId()) != null) {
                    setRemoteVolume(groupHonorStudent.getStuId(), 100);
                    mRtcRoom.enableAudioNetStream(groupHonorStudent.getStuId(), false);//关闭音流
                    mRtcRoom.enableVideoNetStream(groupHonorStudent.getStuId(), false);//关闭视频流
                }
            }
        }
        group3v3 = mDataStorage.getGroupClassShareData().getGroupInfo().getRival();
        if (group3v3 != null) {
            for (GroupHonorStudent groupHonorStudent : group3v3.getList()){
                if(getUserRtcStatus(groupHonorStudent.getStuId()) != null) {
                    setRemoteVolume(groupHonorStudent.getStuId(), 100);
                    mRtcRoom.enableAudioNetStream(groupHonorStudent.getStuId(), false);//关闭音流
                    mRtcRoom.enableVideoNetStream(groupHonorStudent.getStuId(), false);//关闭视频流
                }
            }
        }
    }

    @Override
    public void initAudioState(final long uid) {
        if (TextUtils.equals(mDataStorage.getTeacherInfo().getId(), String.valueOf(uid))) {
            return;
        }
        if (mRtcRoom != null) {
            boolean permission = onlineUsers != null && onlineUsers.contains((int) uid);
            mRtcRoom.enableAudioNetStream(uid, permission);
            if (getUserRtcStatus(uid) != null) {
                setRemoteVolume((int) uid, getUserRtcStatus(uid).getVolume());
            }
        }
        LiveMainHandler.post(() -> {
            if (iGroupClassView != null) {
                Student3v3View teamThreeView = iGroupClassView.getStudentView(uid);
                if (teamThreeView != null) {
                    teamThreeView.invalidate();
                }
            }
        });
    }

    @Override
    protected void onSmoothChange(boolean isSmooth) {
        super.onSmoothChange(isSmooth);
    }

    @Override
    public void initVideoState(final long uid) {
        if (TextUtils.equals(mDataStorage.getTeacherInfo().getId(), String.valueOf(uid))) {
            return;
        }

        if (mRtcRoom != null) {
            //判断在线用户是否需要开通视频流权限
            boolean permission = onlineUsers != null && onlineUsers.contains((int) uid);
            mRtcRoom.enableVideoNetStream(uid, permission);
        }

        LiveMainHandler.post(() -> {
            if (iGroupClassView != null) {
                Student3v3View teamThreeView = iGroupClassView.getStudentView(uid);
                if (teamThreeView != null && mRtcRoom != null) {
                    SurfaceView view = obtainRendererView(uid);
                    if (view != null) {
                        if (!view.equals(teamThreeView.getVideoView())) {
                            teamThreeView.setVideoView(view);
                        }
                        teamThreeView.invalidate();
                    }
                }
            }
        });
    }

    @Override
    protected SurfaceView obtainRendererView(final long uid) {
        SurfaceView surfaceView = null;
        if (myStuId == uid) {
            if (groupCamera != null) {
                return null;
            }
        }
        surfaceView = super.obtainRendererView(uid);
        return surfaceView;
    }

    /**
     * Reads mInteractId when the posted task runs, not when classEnd is called.
     */
    public void classEnd() {
        LiveMainHandler.post(new Runnable() {
            @Override
            public void run() {
                closeVideoSpeech(mInteractId);
            }
        });
    }

    @Override
    public void destroy() {
        onDestroy();
    }

    /**
     * Refreshes the member views when another plugin posts "update_student_view" on
     * "group_frame_event".
     */
    private class ViewEvent implements Observer<PluginEventData> {
        @Override
        public void onChanged(PluginEventData eventData) {
            if ("update_student_view".equals(eventData.getOperation())) {
                updateView();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        PluginEventBus.unregister("group_frame_event", viewEvent);
        dismissPopupWindow();
        stateListener = null;
        if(speechGesture != null){
            speechGesture.onStop(true);
        }
        if (rtcPager != null) {
            rtcPager.onDestroy();
            mLiveRoomProvider.removeView(rtcPager);
            rtcPager = null;
            iGroupClassView = null;
        }
        speechGesture = null;
        if(mSwitchPlayerAudioToRtc != null){
            mSwitchPlayerAudioToRtc.stop();
        }
        pluginDriver = null;
        mSwitchPlayerAudioToRtc = null;
        GroupCamera videoPlayEngine = this.groupCamera;
        if (videoPlayEngine != null) {
            videoPlayEngine.destory();
            groupCamera = null;
        }
    }

    @Override
    public List<AnchorViewInfo> getEnergyAnchorViews() {
        return null;
    }

    public void updateEneryByTcp(MotivateTcpEntity energyResult) {

    }

    public void initView() {

    }

}
