/*
 * Runs the 3v3 roll-call speech interaction on the group-class video frame. An IRC
 * "3v3_appointed_speech" message with pub true opens a session, and pub false tears it down
 * through onDestroy. Once the RTC room is joined, the class asks the server which student speaks,
 * waiting while other students' states are unsynced. The answer, or a "10137" message, sets
 * selectRollUid and plays the select animation that opens that student's audio stream. A separate
 * client-side roll loop steps a highlight across all student views on the main handler and slows
 * once a pick is known. selectRollUid is shared state, read by stream setup, volume reporting,
 * thumbs-up and teardown, where zero means nobody is picked.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.rollspeech.bll;

import android.media.AudioManager;
import android.text.TextUtils;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;

import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.base.live.framework.live.entity.GroupHonorInfo3v3;
import com.evrirex.base.live.framework.live.entity.GroupHonorStudent;
import com.evrirex.base.live.framework.livelogger.DLLoggerToDebug;
import com.evrirex.base.live.framework.utils.LiveMainHandler;
import com.evrirex.base.live.rtc.core.user.UserRTCStatus;
import com.evrirex.base.live.rtc.data.GroupClassUserRtcStatus;
import com.evrirex.base.live.rtc.data.RtcStateChange;
import com.evrirex.base.live.rtc.util.RtcStateUtils;
import com.evrirex.base.live.rtc.view.AbsStudentView;
import com.evrirex.common.base.XrsCrashReport;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.frameutils.string.XesConvertUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.lib.log.XesLog;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.groupclass.GroupClassActionBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.question.QuestionActionBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.resultview.ResultViewBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.thumbsup.ThumbsUpBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.achievement.event.AchieveEventBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.SwitchPlayerAudioToRtc;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.camera.AiFaceSupport;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.camera.GroupCamera;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.dividegroup.entity.TcpAudioStateChange;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.bll.GroupClassFrameBll;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.driver.GroupClassDriver;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.entity.ReportSpeakEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.log.GroupSpeechLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.pager.GroupClassRTCPager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.pager.InteractivePager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.weight.RtcItemPopupWindow;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.weight.Student3v3View;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.weight.StudentView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.rollspeech.entity.GetSpeechInfoParams;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.rollspeech.entity.RollSpeechGroupsEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.rollspeech.http.RollSpeechHttpManager;
import com.evrirex.parentsmeeting.modules.livebusiness.util.BusinessDataUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.util.LiveBussUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.util.SoundPoolHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Roll-call speech controller for the 3v3 frame; the constructor makes it its own view callback
 * (iGroupClassView is this), so view calls made through that field reach this class and its base
 * class.
 */
public class Group3v3RollSpeechBll extends GroupClassFrameBll<GroupClassUserRtcStatus, Student3v3View> {
    /**
     * Interaction id from the latest appointed-speech message; it is used for the speaker request
     * and for speak reports, which are skipped while it is empty.
     */
    private String interactId;
    /**
     * True while the client roll loop runs; clearing it makes the next scheduled step reset the
     * highlights and stop the chain.
     */
    private boolean isStartRollAnimation;
    /**
     * Created in initEvent only when hasFaceSticker is set and AiFaceSupport reports support;
     * every use checks for null.
     */
    protected GroupCamera groupCamera;
    boolean lastFullState;
    /**
     * 滚动出来的学生Id
     */
    private long selectRollUid = 0L;
    /**
     * Last pub value acted on; an incoming message with the same pub is ignored, so open and close
     * each run once per change.
     */
    private boolean rollSpeechStatus = false;
    /**
     * 老师滚动动画的时候，播放音效
     */
    private SoundPoolHelper soundPoolHelper;
    /**
     * Registered in initEvent only in in-class mode and unregistered in onDestroy.
     */
    private ViewEvent viewEvent;

    /**
     * 切麦
     */
    private SwitchPlayerAudioToRtc mSwitchPlayerAudioToRtc;
    /**
     * 滚动站队发言接口管理
     */
    private final RollSpeechHttpManager mRollSpeechHttpManager;

    /**
     * 当前滚了多少次
     */
    private int rollAnimationCount = 0;
    /**
     * 获取滚动站队的数据的控制器
     */
    Runnable delayRunnable = new Runnable() {
        @Override
        public void run() {
            // Retry posted by getRollSpeechInfo after 6000 ms; it reads the interactId field at
            // run time, not the id passed originally, and does not re-check sync.
            requestRollSpeechInfo(interactId);
        }
    };
    private DLLoggerToDebug mLogtf;
    /**
     * Same driver as mDriver, kept with its concrete type for destroyInteractiveBll and for the
     * audio switcher's room provider.
     */
    private GroupClassDriver pluginDriver;

    /**
     * The base class takes its room provider and HTTP manager from the driver, while the logger
     * comes from the separate provider argument; the roll-speech HTTP manager wraps the base HTTP
     * manager with the given URL.
     */
    public Group3v3RollSpeechBll(GroupClassDriver mDriver, String channelName, String httpUrl, ILiveRoomProvider provider) {
        super(mDriver.getLiveRoomProvider(), mDriver, channelName, mDriver.getLiveRoomProvider().getHttpManager(), mDriver.getInitModuleJsonStr());
        this.pluginDriver = mDriver;
        this.iGroupClassView = this;
        this.mLogtf = new DLLoggerToDebug(provider.getDLLogger(), "group3v3");
        mRollSpeechHttpManager = new RollSpeechHttpManager(mLiveHttpManager, httpUrl);
    }

    @Override
    protected void initProperty() {
        super.initProperty();
        // Face stickers are turned off after base setup; initEvent's camera branch and the pager
        // built in createPager read this flag.
        this.hasFaceSticker = false;
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        // Only in-class mode listens for frame events and may set up the camera.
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
                // Replays the local join for a camera created after the user had already joined,
                // since localUserJoindWithUidRtc forwards only joins that happen while groupCamera
                // exists.
                if (mLiveRoomProvider.getRtcBridge().getUserStatus("", myStuId, GroupClassUserRtcStatus.class).isJoined()) {
                    groupCamera.localUserJoindWithUid(myStuId);
                }
            }
        }
    }

    /**
     * Dispatches IRC messages by type; a message that is not valid JSON is only printed and
     * changes nothing.
     */
    @Override
    public void onMessage(String type, String message) {
        try {
            JSONObject jsonObject = new JSONObject(message);
            boolean localInitTopic = jsonObject.optBoolean("local_init_topic");
            if ("3v3_appointed_speech".equals(type)) {
                JSONObject speechObject = jsonObject.optJSONObject("3v3_appointed_speech");
                if (speechObject != null) {
                    boolean pub = speechObject.optBoolean("pub");
                    // interactId is stored before the training-mode and duplicate checks, so even
                    // a message that is then ignored updates it.
                    interactId = speechObject.optString("interactId");
                    int roundNum = speechObject.optInt("roundNum");
                    if (isInTraningMode()) {
                        return;
                    }
                    // Example: two pub=true messages in a row open the session once; the second
                    // matches rollSpeechStatus and returns here.
                    if (rollSpeechStatus == pub) {
                        return;
                    }
                    if (pub) {
                        rollSpeechStatus = true;
                        openRollSpeech(type, interactId, roundNum, localInitTopic);
                    } else {
                        rollSpeechStatus = false;
                        reportedSpeech = false;
                        // Only the picked student posts the result view and, on a new-record main
                        // stream, stops the audio switch started in showRollSpeechSelectAnimation.
                        if (selectRollUid == myStuId) {
                            ResultViewBridge.onIrcPub(getClass(), 101, speechObject.toString(), 2, 0);
                        }
                        if (myStuId == selectRollUid && LiveBussUtil.isNewRecordAndMain(mLiveRoomProvider)) {
                            startSwitchAudio(false);
                        }
                        GroupClassActionBridge.businessInteractive(getClass(), false);
                        GroupClassActionBridge.changeFrameActiveness(getClass(), false, false, false);
                        QuestionActionBridge.questionCloseEvent(getClass(), type, interactId, false, localInitTopic);
                        GroupSpeechLog.sno102_1(mDLLogger, interactId, GroupSpeechLog.EVENT_TYPE_3v3_POINTED_SPEECH);
                        // onDestroy finishes the teardown: pending retry, roll state, popups,
                        // driver and camera.
                        onDestroy();
                    }
                }
            } else if ("10137".equals(type)) {
                // 10137 pushes the picked student directly, skipping the HTTP request; the
                // animation does nothing if that view is already chosen.
                setSelectUid(jsonObject.optLong("selectStuId"));
                showRollSpeechSelectAnimation(selectRollUid);
            } else if ("10150".equals(type)) {
                // 10150 carries a peer's mic and camera state, the same type syncMicState sends;
                // the body string is parsed again from the raw message.
                RtcStateChange stateChange = JsonUtil.getEntityFromJson(new JSONObject(message).optString("body"),
                        RtcStateChange.class);
                if (stateChange != null && stateChange.data != null) {
                    try {
                        if (mRtcRoom == null) {
                            return;
                        }
                        // A non-numeric id throws NumberFormatException, which is caught below and
                        // drops this update.
                        long uid = Long.parseLong(stateChange.data.id);
                        GroupClassUserRtcStatus userRtcStatus = getUserRtcStatus(uid);
                        // State messages about the local student are ignored, so local device
                        // state stays as set on this device.
                        if (userRtcStatus != null && userRtcStatus.getStuId() != myStuId) {
                            RtcStateUtils.updateStateByIrc(stateChange, userRtcStatus);
                            if (iGroupClassView != null) {
                                iGroupClassView.updateStudentUI(uid);
                            }
                        }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
            } else if ("128".equals(type) && selectRollUid == myStuId) {
                // On type 128, only the picked student sends a common thumbs-up.
                ThumbsUpBridge.sendCommonThumbs(getClass(), null);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void syncMicState(int messageType, int speakId, boolean showGold, long... teamMate) {
        // Ignores the given messageType and calls the five-argument overload with 10150 and
        // TcpAudioStateChange.STATE_TYPE_2 as its first two arguments, followed by speakId as the
        // gold count.
        syncMicState(10150, TcpAudioStateChange.STATE_TYPE_2, speakId, showGold, teamMate);
    }

    @Override
    protected void syncMicState(int messageType, int speakId, int goldcount, boolean showGold, long... teamMate) {
        try {
            List<String> imStuName = new ArrayList<>();
            JSONObject jsonObject = new JSONObject();
            JSONArray jsonArray = new JSONArray();
            if (teamMate != null && teamMate.length > 0) {
                for (long uid : teamMate) {
                    if (uid != 0 && myStuId != uid) {
                        jsonArray.put(String.valueOf(uid));
                        GroupClassUserRtcStatus userStatus = getUserRtcStatus(uid);
                        // A teammate without RTC status or honor info throws here; the generic
                        // catch reports it and no message is sent.
                        imStuName.add("" + userStatus.getGroupHonorStudent().getNickName());
                    }
                }
            }
            if (imStuName.isEmpty()) {
                return;
            }
            jsonObject.put("team_mate", jsonArray);
            jsonObject.put("live_id", mDataStorage.getPlanInfo().getId());
            JSONObject data = new JSONObject();
            data.put("id", String.valueOf(myStuId));
            data.put("type", 2);
            // enable is 1 or 0 from the local student's audio state.
            data.put("enable", RtcStateUtils.isAudioEnable(getUserRtcStatus(myStuId)) ? 1 : 0);
            // videoEnable is added only when speakId is 2 and showGold is set.
            if (speakId == 2 && showGold) {
                data.put("videoEnable", RtcStateUtils.isVideoEnable(getUserRtcStatus(myStuId)) ? 1 : 0);
            }
            data.put("goldcount", goldcount);
            jsonObject.put("data", data);
            JSONObject keyValue = new JSONObject();
            keyValue.put("type", 10150);
            keyValue.put("body", jsonObject);
            String[] peerIds = imStuName.toArray(new String[imStuName.size()]);
            mLiveRoomProvider.getIrcControllerProvider().sendPeerMessage(peerIds, keyValue.toString(), 1);
            log2File("sendTcpMessage : " + jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
            log2File("sendTcpMessage : e = " + e.getMessage());
        } catch (Exception e) {
            XrsCrashReport.postCatchedException(e);
        }
    }


    @Override
    protected SurfaceView obtainRendererView(long id) {
        if (myStuId == id && groupCamera != null) {
            return null;
        }
        return super.obtainRendererView(id);
    }

    /**
     * 开启滚动站队
     */
    private void openRollSpeech(String type, String interactionId, int maxNum, boolean pub) {
        GroupClassActionBridge.businessInteractive(getClass(), true);
        QuestionActionBridge.questionPublishEvent(getClass(), type, interactionId, maxNum, pub);
        GroupSpeechLog.sno100_1(mDLLogger, interactionId, GroupSpeechLog.EVENT_TYPE_3v3_POINTED_SPEECH);
        liveMessageShow(1);
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        onCheckPermission(mGroupsInfo);
        checkGroupData();
    }


    /**
     * 切换切麦策略 切换滚动发言时，进行声网和普通帧流的切换
     */
    private void startSwitchAudio(boolean isChange) {
        if (isChange) {
            if (pluginDriver != null && LiveBussUtil.isNewRecordAndMain(pluginDriver.getLiveRoomProvider())) {
                if (mSwitchPlayerAudioToRtc == null) {
                    mSwitchPlayerAudioToRtc = new SwitchPlayerAudioToRtc(pluginDriver.getLiveRoomProvider(), mRtcRoom);
                }
                mSwitchPlayerAudioToRtc.start();
            }
        } else {
            if (mSwitchPlayerAudioToRtc != null) {
                mSwitchPlayerAudioToRtc.stop();
            }
        }
    }

    /**
     * 滚动动画
     */
    public void rollStudentAnimation() {
        if (selectRollUid != 0) {
            showRollSpeechSelectAnimation(selectRollUid);
        } else {
            if (!isStartRollAnimation()) {
                XesToastUtils.showToast("老师开启点名发言");
                setSelectUid(0);
                setRollAnimationCount(0);
                setStartRollAnimation(true);
                setStudentChooseAnimation(iGroupClassView.getAllStudentView(), 0, 166);
            }
        }
    }


    /**
     * 滚动选中后的动画
     */
    public void showRollSpeechSelectAnimation(long studentUid) {
        Student3v3View item = iGroupClassView.getStudentView(studentUid);
        if (item != null && !item.isChoose()) {
            boolean isChange = myStuId == studentUid && LiveBussUtil.isNewRecordAndMain(mLiveRoomProvider);
            if (isChange) {
                startSwitchAudio(isChange);
            }
            item.playRollSpeechSelectAnimation(new Student3v3View.AnimationEndListener() {
                @Override
                public void animationStart() {
                }

                @Override
                public void animationEnd() {
                    item.setChoose(true);
                    item.setOpenAudio(true);
                    if (studentUid == myStuId) {
                        if (rtcPager != null) {
                            rtcPager.setShowSpeechVolume(true);
                        }
                        if (iGroupClassView != null) {
                            iGroupClassView.showSpeechVolume(true);
                        }
                    }
                    boolean isMyTeam = BusinessDataUtil.isMyTeamByUid(mGroupsInfo, studentUid);
                    item.showSpeechTip(studentUid == myStuId, isMyTeam);
                    mRtcRoom.enableAudioNetStream(studentUid, true);
                    item.invalidate();
                }
            });
        }
    }

    /**
     * 获取点名发言数据：还有学生未同步状态时，延迟后再请求
     */
    public void getRollSpeechInfo(String interactionId) {
        if (selectRollUid != 0) {
            return;
        }
        boolean isAllSync = isAllAlreadySync();
        if (!isAllSync) {
            LiveMainHandler.postDelayed(delayRunnable, 6000);
            return;
        }
        requestRollSpeechInfo(interactionId);
    }

    /**
     * Views without status, with uid 0, without honor info, or for self are skipped; the first
     * remaining unsynced student makes the result false, and an empty view list gives true.
     */
    public boolean isAllAlreadySync() {
        boolean isAllSync = true;
        List<Student3v3View> allStudentView = iGroupClassView.getAllStudentView();
        for (Student3v3View studentView :
                allStudentView) {
            GroupClassUserRtcStatus userRTCStatus = studentView.getUserRTCStatus();
            if (userRTCStatus == null || userRTCStatus.getStuId() == 0 || userRTCStatus.getGroupHonorStudent() == null || userRTCStatus.getGroupHonorStudent().isMe()) {
                continue;
            }
            if (!userRTCStatus.isSyncStatus()) {
                isAllSync = false;
                break;
            }
        }
        return isAllSync;
    }

    /**
     * Sends both groups' device states; on success the returned stuId becomes the pick and its
     * select animation plays. optInt turns a missing stuId into 0. No failure handler is supplied
     * here.
     */
    public void requestRollSpeechInfo(String interactionId) {
        // 获取心跳站队信息
        GetSpeechInfoParams speechInfoParams = getSpeechInfoParams(interactionId);
        mLogtf.d("GroupSpeech start getRollSpeechInfo: " + speechInfoParams.toString());
        mRollSpeechHttpManager.getRollSpeechInfo(speechInfoParams, new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                JSONObject jsonObject = new JSONObject(responseEntity.getJsonObject().toString());
                setSelectUid(jsonObject.optInt("stuId"));
                showRollSpeechSelectAnimation(selectRollUid);
            }
        });
    }

    /**
     * Builds the request with speakType 4; plan id and student id strings that fail to parse
     * become 0. Any exception, such as a missing self group, is only printed and the partly filled
     * params are still returned and sent.
     */
    public GetSpeechInfoParams getSpeechInfoParams(String interactionId) {
        GetSpeechInfoParams speechInfoParams = new GetSpeechInfoParams();
        try {
            speechInfoParams.setPlanId(XesConvertUtils.tryParseInt(mDataStorage.getPlanInfo().getId(), 0));
            speechInfoParams.setClassId(mDataStorage.getCourseInfo().getClassId());
            speechInfoParams.setBizId(mDataStorage.getPlanInfo().getBizId());
            speechInfoParams.setStuId(XesConvertUtils.tryParseInt(mDataStorage.getUserInfo().getId(), 0));
            speechInfoParams.setSpeakType(4);
            speechInfoParams.setInteractionId(interactionId);
            speechInfoParams.setPkId(mGroupClassShareData.getPkId());
            List<RollSpeechGroupsEntity> groups = new ArrayList<>();
            GroupHonorInfo3v3 rival = mGroupsInfo.getRival();
            GroupHonorInfo3v3 selfG = mGroupsInfo.getSelfGroup();
            RollSpeechGroupsEntity speech = getSpeechStatusBeans(selfG.getGroupId(), selfG.getList());
            groups.add(speech);
            // The rival group is included only when it exists and has a student list.
            if (rival != null && rival.getList() != null) {
                RollSpeechGroupsEntity speech2 = getSpeechStatusBeans(rival.getGroupId(), rival.getList());
                groups.add(speech2);
            }
            speechInfoParams.setGroups(groups);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return speechInfoParams;
    }

    /**
     * 组装小组内学生的摄像头、麦克风和在线状态：1 正常，2 无设备或不在线，3 自己已关闭
     */
    private RollSpeechGroupsEntity getSpeechStatusBeans(long groupId, List<GroupHonorStudent> list) {
        RollSpeechGroupsEntity speech = new RollSpeechGroupsEntity();
        speech.setGroupId(groupId);
        ArrayList<RollSpeechGroupsEntity.SpeechStatusBean> speechStatusBeans = new ArrayList<>();
        // A robot student ends the loop, so it and every student listed after it are left out;
        // example: list A, robot, B yields only A.
        for (GroupHonorStudent groupHonorStudent : list) {
            RollSpeechGroupsEntity.SpeechStatusBean statusBean = new RollSpeechGroupsEntity.SpeechStatusBean();
            statusBean.setStuName(groupHonorStudent.getStuName());
            statusBean.setStuId(groupHonorStudent.getStuId());
            GroupClassUserRtcStatus userRtcStatus = getUserRtcStatus(groupHonorStudent.getStuId());
            if (userRtcStatus.isRobot()) {
                break;
            }
            if (!userRtcStatus.hasCamera()) {
                statusBean.setCameraStatus(2);
            } else {
                // Code 3 applies only to the local student with video state 0; a remote student
                // with video off still reports 1.
                if (userRtcStatus.getUserVideoState() == 0 && userRtcStatus.getGroupHonorStudent() != null && userRtcStatus.getGroupHonorStudent().isMe()) {
                    statusBean.setCameraStatus(3);
                } else {
                    statusBean.setCameraStatus(1);
                }
            }
            if (!userRtcStatus.hasMic()) {
                statusBean.setMicStatus(2);
            } else {
                // Same rule for the microphone: code 3 only for the local student with audio state
                // 0.
                if (userRtcStatus.getUserAudioState() == 0 && userRtcStatus.getGroupHonorStudent() != null && userRtcStatus.getGroupHonorStudent().isMe()) {
                    statusBean.setMicStatus(3);
                } else {
                    statusBean.setMicStatus(1);
                }
            }
            // Online is 1 when the student has joined the RTC room, otherwise 2.
            statusBean.setOnlineStatus(userRtcStatus.isJoined() ? 1 : 2);
            speechStatusBeans.add(statusBean);
        }
        speech.setList(speechStatusBeans);
        return speech;
    }

    /**
     * 显示弹框
     *
     * @param canOperate 是否能进行操作
     */
    @Override
    public void showRtcItemPopupWindow(int x, int y, GroupClassUserRtcStatus userRtcStatus, AbsStudentView absStudentView, boolean isSelf, boolean canOperate) {
        int[] xy = new int[2];
        popupWindow = new RtcItemPopupWindow(mContext,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                mDataStorage, userRtcStatus, false, canOperate);
        // 获取nameView
        View tempView;
        if (absStudentView instanceof Student3v3View) {
            tempView = ((Student3v3View) absStudentView).getNameView();
            tempView.getLocationInWindow(xy);
        } else {
            tempView = absStudentView;
        }
        int offsetX = (popupWindow.getContentView().getMeasuredWidth() / 2) - (tempView.getWidth() / 2);
        int offsetY = popupWindow.getContentView().getMeasuredHeight();
        super.showRtcItemPopupWindow(xy[0] - offsetX, xy[1] - offsetY, userRtcStatus, absStudentView, false, canOperate);
    }

    @Override
    protected void onJoinRtcRoom(int code) {
        // After joining, the frame becomes active with video interaction on and audio interaction
        // off, and the local speech volume is hidden until a pick.
        GroupClassActionBridge.changeFrameActiveness(getClass(), true, false, true);
        if (rtcPager != null) {
            rtcPager.setShowSpeechVolume(false);
        }
        if (iGroupClassView != null) {
            iGroupClassView.setActive(true);
            iGroupClassView.setVideoInteract(getClass().getSimpleName(), true);
            // Audio starts off for everyone; only the picked student's stream is enabled later, in
            // showRollSpeechSelectAnimation and initAudioState.
            iGroupClassView.setAudioInteract(getClass().getSimpleName(), false);
            // 在设置视频交互后，在检测授权
            checkPermissionTips(iGroupClassView.getStudentView(myStuId), !iGroupClassView.isActive());
        }
        // Starts the speaker lookup with the stored interactId; it returns at once if a pick is
        // already set.
        getRollSpeechInfo(interactId);
        if (groupCamera != null) {
            groupCamera.onJoinRtcRoom(mRtcRoom, false);
        }
    }

    @Override
    protected void onGetRtcTokenSuccess() {
        super.onGetRtcTokenSuccess();
        if (groupCamera != null) {
            GroupHonorStudent status = mGroupsInfo.getSelfInfo();
            if (status != null) {
                int rights = status.getContinueRights();
                String name = status.getContinueName();
                XesLog.dt("group3v3", "onGetGroupHonour:rights=" + rights + ",name=" + name);
                groupCamera.setContinueName(name);
            }
        }
    }

    /**
     * Stops a running roll loop, whose next step then resets the highlights. When the loop was
     * running, the pick is cleared before the refresh, so the refresh is for uid 0; otherwise the
     * picked student's view is refreshed before the pick is cleared.
     */
    public void hideRollSpeechPager() {
        if (isStartRollAnimation()) {
            setStartRollAnimation(false);
            resetRollSpeech();
        }
        iGroupClassView.updateStudentUI(selectRollUid);
        resetRollSpeech();
    }

    /**
     * Dismisses the permission popup, clears the pick and lap count, and unmarks every view; a
     * running loop keeps going until setStartRollAnimation(false) is called.
     */
    public void resetRollSpeech() {
        if (permissionPopupWindow != null) {
            permissionPopupWindow.forceDismiss();
        }
        setSelectUid(0);
        setRollAnimationCount(0);
        resetStudentChoose();
    }

    @Override
    protected void onRtcRoomCreate() {

    }

    @Override
    public void localUserJoindWithUidRtc(long uid) {
        super.localUserJoindWithUidRtc(uid);
        if (groupCamera != null) {
            // Forwards the local join so a camera that exists at join time learns the local uid.
            groupCamera.localUserJoindWithUid(uid);
        }
    }

    @Override
    public void didOfflineOfUidRtc(long id) {
        super.didOfflineOfUidRtc(id);
        if (groupCamera != null) {
            // Forwards the offline event to the camera when one exists.
            groupCamera.didOfflineOfUid(id);
        }
    }

    @Override
    public void initAudioState(long uid) {
        if (TextUtils.equals(mDataStorage.getTeacherInfo().getId(), String.valueOf(uid))) {
            return;
        }
        if (mRtcRoom != null && isActive) {
            mRtcRoom.enableAudioNetStream(uid, selectRollUid == uid);
        }
        LiveMainHandler.post(() -> {
            StudentView studentView = rtcPager.getStudentView(uid);
            if (studentView != null) {
                studentView.setUserStatus(getUserRtcStatus(uid));
                studentView.invalidate();
            }
        });
    }

    @Override
    public void initVideoState(long uid) {
        if (TextUtils.equals(mDataStorage.getTeacherInfo().getId(), String.valueOf(uid))) {
            return;
        }
        if (mRtcRoom != null && isActive) {
            mRtcRoom.enableVideoNetStream(uid, mVideoInteractOpen);
        }
        LiveMainHandler.post(() -> {
            StudentView studentView = rtcPager.getStudentView(uid);
            if (studentView != null && mRtcRoom != null) {
                studentView.setUserStatus(getUserRtcStatus(uid));
                SurfaceView sv = obtainRendererView(uid);
                if (sv != null) {
                    if (!sv.equals(studentView.getVideoView())) {
                        studentView.setVideoView(sv);
                    }
                }
                studentView.invalidate();
            }
        });
    }

    @Override
    protected void getRtcTokenOnError() {

    }

    @Override
    public void onPause() {
        super.onPause();
        // The camera follows the host's pause and resume.
        if (groupCamera != null) {
            groupCamera.onPause();
        }
    }


    /**
     * 滚动人员分组
     *
     * @param allStudentView 所有学生的view
     * @param position       选中第几个学生
     * @param time           滚动刷新的时间
     */
    private void setStudentChooseAnimation(final List<Student3v3View> allStudentView, final int position, long time) {
        if (allStudentView == null) {
            return;
        }
        boolean choosed = false;
        for (int i = 0, size = allStudentView.size(); i < size; i++) {
            Student3v3View item = allStudentView.get(i);
            UserRTCStatus userRTCStatus = item.getUserRTCStatus();
            if (userRTCStatus != null) {
                // Landing needs time 300, which is only reached once a speaker is known and at
                // least 3 laps are done; with 6 views and a known pick, laps 1 to 3 run at 166 ms,
                // then steps slow to 300 ms and stop on the picked view.
                if (position == i && userRTCStatus.getStuId() == selectRollUid && time == 300) {
                    choosed = true;
                }
                userRTCStatus.setChoosed(position == i);
            }
            item.setChoose(position == i);
            item.setOpenAudio(position == i);
        }
        // The tick sound plays on every step, including the one that lands, before the stop
        // checks.
        getSoundPoolHelper().playMusic(R.raw.live_business_1v6_roll, 1f, false);
        if (!isStartRollAnimation()) {
            resetStudentChoose();
            return;
        }
        if (choosed) {
            getSoundPoolHelper().playMusic(R.raw.live_business_1v6_roll_select, 1f, false);
            showRollSpeechSelectAnimation(selectRollUid);
            setStartRollAnimation(false);
            return;
        }
        int p;
        long t;
        // Within a lap the speed is kept once a speaker is known; without one it stays at 166 ms.
        if (position < allStudentView.size() - 1) {
            p = position + 1;
            if (selectRollUid != 0) {
                t = time;
            } else {
                t = 166;
            }
        } else {
            rollAnimationCount++;
            // After 15 laps only the highlights and lap count are reset here, and a toast is
            // shown.
            if (rollAnimationCount >= 15) {
                resetStudentChoose();
                XesToastUtils.showToast("啊喔，系统开小差了…");
                setRollAnimationCount(0);
                return;
            }
            if (selectRollUid != 0 && rollAnimationCount >= 3) {
                // 已有选中的学生，放慢滚动以便停在该学生上
                p = 0;
                t = 300;
            } else {
                t = 166;
                p = 0;
            }
        }
        final long finalTime = t;
        final int finalPosition = p;
        // Each step reposts a new Runnable that is not kept, so only clearing isStartRollAnimation
        // ends the chain.
        LiveMainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                setStudentChooseAnimation(allStudentView, finalPosition, finalTime);
            }
        }, finalTime);
    }

    public boolean isStartRollAnimation() {
        return isStartRollAnimation;
    }

    public void setStartRollAnimation(boolean startRollAnimation) {
        isStartRollAnimation = startRollAnimation;
    }

    public void setRollAnimationCount(int rollAnimationCount) {
        this.rollAnimationCount = rollAnimationCount;
    }

    public void setSelectUid(long selectUid) {
        this.selectRollUid = selectUid;
    }

    public long getSelectRollUid() {
        return selectRollUid;
    }

    /**
     * Clears the chosen flag on each status and view; the open-audio state of the views is left as
     * it is.
     */
    public void resetStudentChoose() {
        List<Student3v3View> allStudentView = iGroupClassView.getAllStudentView();
        for (Student3v3View studentView : allStudentView) {
            UserRTCStatus userRTCStatus = studentView.getUserRTCStatus();
            if (userRTCStatus != null) {
                userRTCStatus.setChoosed(false);
            }
            studentView.setChoose(false);
        }
    }

    /**
     * Created on first use, on the system audio stream.
     */
    public SoundPoolHelper getSoundPoolHelper() {
        if (soundPoolHelper == null) {
            soundPoolHelper = new SoundPoolHelper(mContext, AudioManager.STREAM_SYSTEM, 3);
        }
        return soundPoolHelper;
    }

    @Override
    protected GroupClassRTCPager createPager() {
        if (rtcPager == null) {
            rtcPager = new InteractivePager(this, mContext, mLiveRoomProvider, mDriver, loggerToDebug, mGroupClassShareData.getGroupInfo(), hasFaceSticker);
            mLiveRoomProvider.addView(mDriver, rtcPager, "frame_view", new LiveViewRegion("all"));
        }
        return rtcPager;
    }

    @Override
    public void reportAudioVolumeOfSpeakerRtc(long uid, int volume) {
        super.reportAudioVolumeOfSpeakerRtc(uid, volume);
        if (uid == 0 && selectRollUid == myStuId && !TextUtils.isEmpty(interactId)) {
            reportSpeak(interactId, GroupSpeechLog.EVENT_TYPE_3v3_POINTED_SPEECH);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (groupCamera != null) {
            groupCamera.onResume();
        }
    }

    /**
     * Refreshes all student views when the frame posts update_student_view.
     */
    private class ViewEvent implements Observer<PluginEventData> {
        @Override
        public void onChanged(PluginEventData pluginEventData) {
            String operation = pluginEventData.getOperation();
            if ("update_student_view".equals(operation)) {
                updateView();
            }
        }
    }

    @Override
    protected void onEnergyAdd(ReportSpeakEntity reportSpeakEntity) {
        AchieveEventBridge.onEnergyFlyAdd(getClass(), 101, reportSpeakEntity.getEnergy());
    }

    /**
     * 还原状态
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        PluginEventBus.unregister("group_frame_event", viewEvent);
        LiveMainHandler.removeCallbacks(delayRunnable);
        liveMessageShow(0);
        hideRollSpeechPager();
        dismissPopupWindow();
        // 将所有的学生视窗设为可交互状态
        iGroupClassView.setActive(true);
        iGroupClassView.updateView();
        if (pluginDriver != null) {
            pluginDriver.destroyInteractiveBll();
        }
        if (groupCamera != null) {
            groupCamera.destory();
            groupCamera = null;
        }
    }
}
