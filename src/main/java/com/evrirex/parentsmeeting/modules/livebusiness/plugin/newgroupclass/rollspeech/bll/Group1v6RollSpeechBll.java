/*
 * Runs a roll-call speech round in a one-to-six group class. A control message opens or closes the
 * round. Joining the RTC room starts a highlight that cycles over the student views. Meanwhile a
 * server request, sent once the other students have synced, returns the chosen student's id. The
 * cycle slows and stops on that student's view, and a select animation then opens a pager that
 * shows the speaker. Closing the round tears everything down through onDestroy, which also
 * unregisters the two event-bus observers added in the constructor.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.rollspeech.bll;

import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.lifecycle.Observer;

import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.entity.GroupHonorGroups3v3;
import com.evrirex.base.live.framework.live.entity.GroupHonorInfo3v3;
import com.evrirex.base.live.framework.live.entity.GroupHonorStudent;
import com.evrirex.base.live.framework.livelogger.DLLoggerToDebug;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.utils.LiveMainHandler;
import com.evrirex.base.live.rtc.core.user.UserRTCStatus;
import com.evrirex.base.live.rtc.data.GroupClassUserRtcStatus;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.frameutils.string.XesConvertUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.fullmodechange.FullChangeEventBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.question.QuestionActionBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.resultview.ResultViewBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.thumbsup.ThumbsUpBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.Group1v6MediaControlLiveDriver;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.SwitchPlayerAudioToRtc;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.bll.BaseGroupClassBll;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.driver.GroupClassDriver;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.log.GroupSpeechLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.pager.IGroupClassFrameView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.weight.RtcItemPopupWindow;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.weight.Student1v6View;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.rollspeech.entity.GetSpeechInfoParams;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.rollspeech.entity.RollSpeechGroupsEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.rollspeech.http.RollSpeechHttpManager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.rollspeech.pager.Group1v6RollSpeechPager;
import com.evrirex.parentsmeeting.modules.livebusiness.util.LiveBussUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.util.SoundPoolHelper;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Group1v6RollSpeechBll extends BaseGroupClassBll<GroupClassUserRtcStatus, Student1v6View> {

    /**
     * Built from the inherited HTTP manager and the recorded student id, and used only to ask the
     * server which student is called.
     */
    private final RollSpeechHttpManager mRollSpeechHttpManager;
    /**
     * Counts full passes of the highlight over the student list; 15 passes end the cycle without a
     * choice.
     */
    private int rollAnimationCount = 0;
    /**
     * True while the highlight cycle runs; clearing it makes the next scheduled step reset the
     * highlight and stop.
     */
    private boolean isStartRollAnimation;
    /**
     * Full-screen state saved when a round opens, restored when it closes.
     */
    boolean lastFullState;
    private Group1v6RollSpeechPager mGroup1v6RollSpeechPager;
    private SwitchPlayerAudioToRtc mSwitchPlayerAudioToRtc;
    private SoundPoolHelper soundPoolHelper;
    /**
     * Id of the called student; 0 means no student has been chosen yet, and the cycle, the server
     * request and the speech report all test this value.
     */
    private long selectRollUid = 0;
    private String interactId;
    /**
     * Mirrors the last pub flag handled, so a repeated open or close message is ignored.
     */
    private boolean rollSpeechStatus = false;

    private final GroupClassEvent groupClassEvent;
    private final GroupEnergyGold groupEnergyGold;
    private final BaseLivePluginDriver pluginDriver;
    private final GroupClassDriver groupClass1v6Driver;
    private DLLoggerToDebug mLogtf;

    public Group1v6RollSpeechBll(GroupClassDriver groupClassDriver, IGroupClassFrameView iGroupClassView, String liveId, String probablyRecordStuId,
                                 ILiveRoomProvider liveRoomProvider, BaseLivePluginDriver pluginDriver) {
        super(pluginDriver, iGroupClassView, liveId, probablyRecordStuId, liveRoomProvider);
        this.pluginDriver = pluginDriver;
        this.groupClass1v6Driver = groupClassDriver;
        mLogtf = new DLLoggerToDebug(liveRoomProvider.getDLLogger(), "group3v3");
        mRollSpeechHttpManager = new RollSpeechHttpManager(mLiveHttpManager, probablyRecordStuId);
        groupClassEvent = new GroupClassEvent();
        // Both observers stay registered until onDestroy unregisters them under the same keys.
        PluginEventBus.register(pluginDriver, "group_frame_event", groupClassEvent);
        groupEnergyGold = new GroupEnergyGold();
        PluginEventBus.register(pluginDriver, "group_tcp_event", groupEnergyGold);
    }

    /**
     * Parses the message body as JSON once, before the type switch; a body that is not JSON is
     * caught below, so nothing happens for any type.
     */
    public void onMessage(String type, String message) {
        try {
            JSONObject object = new JSONObject(message);
            boolean localInitTopic = object.optBoolean("local_init_topic");
            if ("3v3_appointed_speech".equals(type)) {
                JSONObject object3v3AppointedSpeech = object.optJSONObject("3v3_appointed_speech");
                if (object3v3AppointedSpeech != null) {
                    boolean pub = object3v3AppointedSpeech.optBoolean("pub");
                    interactId = object3v3AppointedSpeech.optString("interactId");
                    final int roundNumber = object3v3AppointedSpeech.optInt("roundNum");
                    // The interaction id is stored before this check, so it is kept even when
                    // training mode skips the rest.
                    if (isInTraningMode()) return;
                    // Duplicate messages stop here: an open while already open, or a close while
                    // already closed, changes nothing.
                    if (rollSpeechStatus == pub) {
                        return;
                    }
                    if (pub) {
                        rollSpeechStatus = true;
                        openRollSpeech(type, interactId, roundNumber, localInitTopic);
                    } else {
                        rollSpeechStatus = false;
                        reportedSpeech = false;
                        // Only the called student shows the result view and stops the audio switch
                        // begun when that student was selected.
                        if (selectRollUid == myStuId) {
                            ResultViewBridge.onIrcPub(getClass(), 218, object3v3AppointedSpeech.toString(), 2, 0);
                        }
                        if (myStuId == selectRollUid && LiveBussUtil.isNewRecordAndMain(mLiveRoomProvider)) {
                            startSwitchAudio(false);
                        }
                        //恢复视频之前的全屏状态
                        FullChangeEventBridge.videoFull(Group1v6MediaControlLiveDriver.class, lastFullState);
                        QuestionActionBridge.questionCloseEvent(getClass(), type, interactId, false, localInitTopic);
                        GroupSpeechLog.sno102_1(mDLLogger, interactId, GroupSpeechLog.EVENT_TYPE_POINTED_SPEECH);
                        // Closing the round ends this object's work: onDestroy hides the pager,
                        // unregisters the observers and asks the driver to destroy the interactive
                        // logic.
                        onDestroy();
                    }
                }
            } else if ("10137".equals(type)) {
                // Setting the id here is enough to steer a running highlight cycle, which reads
                // the field on every step.
                setSelectUid(object.optLong("selectStuId"));
            } else if ("128".equals(type)) {
                // The thumbs-up is sent only on the called student's own device.
                if (selectRollUid == myStuId) {
                    ThumbsUpBridge.sendCommonThumbs(getClass(), null);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Saves the current full-screen state first, so the close branch in onMessage can restore it
     * after forcing the video out of full screen.
     */
    private void openRollSpeech(String type, String interactId, int roundNumber, boolean localInitTopic) {
        if (mDataStorage != null) {
            lastFullState = mDataStorage.getRoomData().isFullScreen();
        }
        //视频退出全屏模式
        FullChangeEventBridge.videoFull(Group1v6MediaControlLiveDriver.class, false);
        QuestionActionBridge.questionPublishEvent(getClass(), type, interactId, roundNumber, localInitTopic);
        // Full-screen switching stays disabled for the whole round; onDestroy enables it again.
        FullChangeEventBridge.fullEnable(Group1v6MediaControlLiveDriver.class, false);
        GroupSpeechLog.sno100_1(mDLLogger, interactId, GroupSpeechLog.EVENT_TYPE_POINTED_SPEECH);
        liveMessageShow(1);

        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        // Runs the permission check, which also refreshes the pager through the override below,
        // then checks the group data.
        onCheckPermission(mGroupsInfo);
        checkGroupData();
    }

    /**
     * Extends the inherited permission check so an open pager is refreshed after it.
     */
    @Override
    public void onCheckPermission(GroupHonorGroups3v3 mGroupsInfo) {
        super.onCheckPermission(mGroupsInfo);
        updateRollSpeechView();
    }

    /**
     * 开始点名
     */
    public void rollStudentAnimation() {
        // Once an id is known, no cycle is started: an existing pager is refreshed, or the select
        // animation plays straight away.
        if (selectRollUid != 0) {//已经有人被点到
            if (mGroup1v6RollSpeechPager != null) {
                updateRollSpeechView();
            } else {
                showRollSpeechSelectAnimation(selectRollUid);
            }
        } else if (!isStartRollAnimation) {
            XesToastUtils.showToast("老师开启点名发言");
            selectRollUid = 0;
            rollAnimationCount = 0;
            isStartRollAnimation = true;
            // The cycle starts at the first view with the fast 166 ms step.
            setStudentChooseAnimation(iGroupClassView.getAllStudentView(), 0,
                    166);
        }
    }

    /**
     * 开始或停止把播放流音频搬运到RTC推流
     */
    private void startSwitchAudio(boolean isNeedSwitch) {
        // Only a new-record main room copies player audio to the RTC push; the helper is created
        // once and reused on later starts.
        if (isNeedSwitch) {
            if (pluginDriver != null && LiveBussUtil.isNewRecordAndMain(pluginDriver.getLiveRoomProvider())) {
                if (mSwitchPlayerAudioToRtc == null) {
                    //搬运音频-播放流音频到RTC推流
                    mSwitchPlayerAudioToRtc = new SwitchPlayerAudioToRtc(pluginDriver.getLiveRoomProvider(), mRtcRoom);
                }
                mSwitchPlayerAudioToRtc.start();
            }
        } else {
            // Stopping is a no-op when the helper was never created.
            if (mSwitchPlayerAudioToRtc != null) {
                mSwitchPlayerAudioToRtc.stop();
            }
        }
    }


    /**
     * 点名选中
     */
    public void showRollSpeechSelectAnimation(long uid) {
        Student1v6View peopleItem = iGroupClassView.getStudentView(uid);
        // The audio switch starts for the local student even when no view exists for the id,
        // before the null check below returns.
        if (myStuId == uid && LiveBussUtil.isNewRecordAndMain(mLiveRoomProvider)) {
            //需要准备搬运音频请求。-播放流音频到RTC推流
            startSwitchAudio(true);
        }
        if (peopleItem == null) {
            return;
        }
        // When the animation ends, the view's chosen highlight is cleared, the student is marked
        // as speaking, and the pager is shown for that status.
        peopleItem.playRollSpeechSelectAnimation(new Student1v6View.AnimationEndListener() {
            @Override
            public void animationEnd() {
                peopleItem.setChoose(false);
                peopleItem.getUserRTCStatus().setChoosed(false);
                peopleItem.getUserRTCStatus().setSpeak(true);
                peopleItem.invalidate();
                showRollSpeechPager(peopleItem.getUserRTCStatus());
            }

            @Override
            public void animationStart() {

            }
        });
    }

    public void updateRollSpeechView() {
        if (mGroup1v6RollSpeechPager != null) {
            mGroup1v6RollSpeechPager.updateRollSpeechView();
        }
    }

    /**
     * Retries the request with the interactId field as it is at run time; it calls
     * requestRollSpeechInfo directly, so the sync check is not repeated.
     */
    Runnable delayRunnable = new Runnable() {
        @Override
        public void run() {
            requestRollSpeechInfo(interactId);
        }
    };

    /**
     * Does nothing once a student is known. If some peers have not synced, the request is posted
     * to run once after 6000 ms instead of now.
     */
    public void getRollSpeechInfo(String interactionId) {
        if (selectRollUid != 0) {
            return;
        }
        if (!isAllAlreadySync()) {
            LiveMainHandler.postDelayed(delayRunnable, 6000);
            return;
        }
        requestRollSpeechInfo(interactionId);
    }

    /**
     * Only views whose status has a non-zero student id and belongs to a student other than the
     * local one are checked. One unsynced peer makes the result false. An empty list or only the
     * local student gives true.
     */
    public boolean isAllAlreadySync() {
        boolean isSync = true;
        List<Student1v6View> allStudentViews = iGroupClassView.getAllStudentView();
        for (int i = 0; i < allStudentViews.size(); i++) {
            Student1v6View view = allStudentViews.get(i);
            GroupClassUserRtcStatus userRtcStatus = view.getUserRTCStatus();
            if (userRtcStatus != null && userRtcStatus.getStuId() != 0 && userRtcStatus.getGroupHonorStudent() != null && !userRtcStatus.getGroupHonorStudent().isMe()) {
                if (!userRtcStatus.isSyncStatus()) {
                    isSync = false;
                }
            }
        }
        return isSync;
    }

    /**
     * The response's stuId becomes the called id, and a running highlight cycle then starts
     * slowing toward that student.
     */
    public void requestRollSpeechInfo(String interactionId) {
        GetSpeechInfoParams params = getSpeechInfoParams(interactionId);
        mRollSpeechHttpManager.getRollSpeechInfo(params, new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                JSONObject object = new JSONObject(responseEntity.getJsonObject().toString());
                int stuId = object.optInt("stuId");
                setSelectUid(stuId);
            }
        });
    }

    /**
     * 获取点名发言参数
     */
    public GetSpeechInfoParams getSpeechInfoParams(String interactionId) {
        GetSpeechInfoParams params = new GetSpeechInfoParams();
        try {
            params.setPlanId(XesConvertUtils.tryParseInt(mDataStorage.getPlanInfo().getId(), 0));
            params.setClassId(mDataStorage.getCourseInfo().getClassId());
            params.setBizId(mDataStorage.getPlanInfo().getBizId());
            params.setStuId(XesConvertUtils.tryParseInt(mDataStorage.getUserInfo().getId(), 0));
            params.setSpeakType(4);
            params.setInteractionId(interactionId);
            params.setPkId(mGroupClassShareData.getPkId());

            List<RollSpeechGroupsEntity> groupInfos = new ArrayList<>();
            GroupHonorInfo3v3 rivalGroup = mGroupsInfo.getRival();
            GroupHonorInfo3v3 selfGroup = mGroupsInfo.getSelfGroup();
            // The own group must be present. The rival group is added only when it and its student
            // list exist, so the request carries one or two groups.
            groupInfos.add(getSpeechStatusBeans(selfGroup.getGroupId(), selfGroup.getList()));
            if (rivalGroup != null && rivalGroup.getList() != null) {
                groupInfos.add(getSpeechStatusBeans(rivalGroup.getGroupId(), rivalGroup.getList()));
            }
            params.setGroups(groupInfos);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return params;
    }

    /**
     * 获取小组的学生信息状态
     */
    private RollSpeechGroupsEntity getSpeechStatusBeans(long groupId, List<GroupHonorStudent> stuList) {
        RollSpeechGroupsEntity groupsEntity = new RollSpeechGroupsEntity();
        groupsEntity.setGroupId(groupId);
        ArrayList<RollSpeechGroupsEntity.SpeechStatusBean> listRollSpeech = new ArrayList<>();
        for (GroupHonorStudent groupHonorStudent : stuList) {
            RollSpeechGroupsEntity.SpeechStatusBean bean = new RollSpeechGroupsEntity.SpeechStatusBean();
            bean.setStuName(groupHonorStudent.getStuName());
            bean.setStuId(groupHonorStudent.getStuId());
            GroupClassUserRtcStatus userRtcStatus = getUserRtcStatus(groupHonorStudent.getStuId());
            // The loop breaks before the robot is added, so the robot and every student listed
            // after it are left out of the group.
            if (userRtcStatus.isRobot()) {//遇到机器人就停止遍历
                break;
            }
            if (!userRtcStatus.hasCamera()) {//是否有摄像头设备
                bean.setCameraStatus(2);
            } else if (userRtcStatus.getUserVideoState() == 0 && userRtcStatus.getGroupHonorStudent() != null && userRtcStatus.getGroupHonorStudent().isMe()) {
                bean.setCameraStatus(3);//本人关闭了摄像头
            } else {
                bean.setCameraStatus(1);
            }
            if (!userRtcStatus.hasMic()) {//是否有麦克风设备
                bean.setMicStatus(2);
            } else if (userRtcStatus.getUserAudioState() == 0 && userRtcStatus.getGroupHonorStudent() != null && userRtcStatus.getGroupHonorStudent().isMe()) {
                bean.setMicStatus(3);//本人关闭了麦克风
            } else {
                bean.setMicStatus(1);
            }
            bean.setOnlineStatus(!userRtcStatus.isJoined() ? 2 : 1);
            listRollSpeech.add(bean);
        }
        groupsEntity.setList(listRollSpeech);
        return groupsEntity;
    }

    /**
     * Entering the room dims the group view, starts the highlight cycle, and asks the server for
     * the called student; the two then meet in setStudentChooseAnimation.
     */
    @Override
    protected void onJoinRtcRoom(int code) {
        if (iGroupClassView != null) {
            iGroupClassView.setActive(false);
        }
        rollStudentAnimation();
        getRollSpeechInfo(interactId);
    }

    @Override
    protected void getRtcTokenOnError() {

    }

    @Override
    protected void onRtcRoomCreate() {

    }

    /**
     * The pager is built only once per round; later calls do nothing until resetRollSpeech drops
     * it.
     */
    public void showRollSpeechPager(GroupClassUserRtcStatus userRTCStatus) {
        if (mGroup1v6RollSpeechPager == null) {
            mGroup1v6RollSpeechPager = new Group1v6RollSpeechPager(mLiveRoomProvider, userRTCStatus, mLogtf, 0
                    , Group1v6RollSpeechPager.RollType.ROLL_SPEECH_LIVE, mRtcRoom, pluginDriver, mInitModuleJsonStr);
            monitor(true, mGroup1v6RollSpeechPager);
            mGroup1v6RollSpeechPager.setUserClick((userRtcStatus, itemView) -> {
                popupWindow = new RtcItemPopupWindow(mContext, ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, mDataStorage, userRtcStatus, true, true);
                int[] loc = new int[2];
                itemView.getLocationInWindow(loc);
                // Centres the popup horizontally over the tapped item and places it just above it.
                // With the item at x 400 and 100 wide, and the popup 300 wide, x = 400 - (150 -
                // 50) = 300, so both centres sit at 450.
                showRtcItemPopupWindow(loc[0] - (popupWindow.getContentView().getMeasuredWidth() / 2 - itemView.getWidth() / 2),
                        loc[1] - popupWindow.getContentView().getMeasuredHeight(), userRtcStatus, itemView, true, true);
            });
            mGroup1v6RollSpeechPager.executeRollTranslation(new Group1v6RollSpeechPager.RollStudentAnimationListener() {
                @Override
                public void onAnimationEnd() {
                    if (mDataStorage.getRoomData().isFluentMode()) {
                        BigLiveToast.showToast("流畅模式下暂时无法看到上台学生视频", true, 1);
                    }
                    // Permission tips appear only on the called student's device, after the
                    // slide-in ends.
                    if (getSelectRollUid() == myStuId) {
                        checkPermissionTips(mGroup1v6RollSpeechPager, true);
                    }
                }
            });
        }
    }

    public void hideRollSpeechPager() {
        // A running cycle is stopped first, so its next step resets the highlight instead of going
        // on.
        if (isStartRollAnimation()) {
            setStartRollAnimation(false);
            resetRollSpeech();
        }
        if (mGroup1v6RollSpeechPager != null) {
            mGroup1v6RollSpeechPager.hideView();
            // The student UI is updated with the called id before resetRollSpeech clears it to 0.
            iGroupClassView.updateStudentUI(selectRollUid);
            resetRollSpeech();
        }
    }

    /**
     * Returns the round to its start: no pager, no called student, pass count 0 and no highlighted
     * view.
     */
    public void resetRollSpeech() {
        if (permissionPopupWindow != null) {
            permissionPopupWindow.forceDismiss();
        }
        mGroup1v6RollSpeechPager = null;
        setSelectUid(0);
        setRollAnimationCount(0);
        resetStudentChoose();
    }

    /**
     * Each call highlights one view, opens its audio, plays the roll sound, then either stops or
     * schedules the next step. A hit needs three things together: the index, the called id and the
     * slow 300 ms step. So the highlight cannot land on the student during the fast passes.
     */
    private void setStudentChooseAnimation(List<Student1v6View> allStudentView, int selectIndex, long delayMillis) {
        boolean hitRollSelect = false;
        for (int i = 0; i < allStudentView.size(); i++) {
            Student1v6View view = allStudentView.get(i);
            UserRTCStatus userRTCStatus = view.getUserRTCStatus();
            if (userRTCStatus != null) {
                // Views without a status are still highlighted, but they can never be the hit.
                if (selectIndex == i && userRTCStatus.getStuId() == selectRollUid && delayMillis == 300) {
                    hitRollSelect = true;
                }
                userRTCStatus.setChoosed(selectIndex == i);
            }
            view.setChoose(selectIndex == i);
            view.setOpenAudio(selectIndex == i);
        }
        //播放音乐
        getSoundPoolHelper().playMusic(R.raw.live_business_1v6_roll, 1.0f, false);

        // The sound and highlight for this step are already done; if the cycle was stopped
        // meanwhile, the highlight is cleared here.
        if (!isStartRollAnimation) {
            resetStudentChoose();
            return;
        }

        if (hitRollSelect) {
            //播放音乐  roll_select
            getSoundPoolHelper().playMusic(R.raw.live_business_1v6_roll_select, 1.0f, false);
            //点到了指定用户id，开始播放点名动画
            showRollSpeechSelectAnimation(selectRollUid);
            // Clearing the flag here means a later rollStudentAnimation does not start a new
            // cycle.
            isStartRollAnimation = false;
            return;
        }

        long nextDelayMillis;
        int nextSelectIndex;
        if (selectIndex < allStudentView.size() - 1) {
            nextSelectIndex = selectIndex + 1;
            // Within a pass the step stays at 166 ms while no id is known; otherwise the current
            // delay is kept, so a slow pass stays slow.
            nextDelayMillis = selectRollUid == 0 ? 166 : delayMillis;
        } else {
            // Worked case with 6 views and the id known early. Passes 1 to 3 run at 166 ms. When
            // pass 3 ends the count is 3, so pass 4 restarts at index 0 with 300 ms and stops on
            // the called view. If the id never arrives, the cycle gives up after 15 passes, about
            // 90 steps of 166 ms, roughly 15 s.
            rollAnimationCount++;
            if (rollAnimationCount >= 15) {
                resetStudentChoose();
                XesToastUtils.showToast("啊唔，系统开小差了…");
                rollAnimationCount = 0;
                return;
            }
            // If the id matches no view, passes keep running at 300 ms until the 15-pass limit
            // above.
            if (selectRollUid != 0 && rollAnimationCount >= 3) {
                nextSelectIndex = 0;
                nextDelayMillis = 300;
            } else {
                nextSelectIndex = 0;
                nextDelayMillis = 166;
            }
        }
        // The closure captures this step's list, and each step posts the next one to the main
        // handler.
        LiveMainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                setStudentChooseAnimation(allStudentView, nextSelectIndex, nextDelayMillis);
            }
        }, nextDelayMillis);
    }

    public boolean isStartRollAnimation() {
        return isStartRollAnimation;
    }

    public void setStartRollAnimation(boolean isStartRollAnimation) {
        this.isStartRollAnimation = isStartRollAnimation;
    }

    public void setRollAnimationCount(int rollAnimationCount) {
        this.rollAnimationCount = rollAnimationCount;
    }

    public void setSelectUid(long selectRollUid) {
        this.selectRollUid = selectRollUid;
    }

    public long getSelectRollUid() {
        return selectRollUid;
    }

    /**
     * Clears the highlight on every view and its status, but leaves the audio flag set by the
     * cycle as it is.
     */
    public void resetStudentChoose() {
        List<Student1v6View> allStudentView = iGroupClassView.getAllStudentView();
        for (int i = 0; i < allStudentView.size(); i++) {
            Student1v6View view = allStudentView.get(i);
            UserRTCStatus userRTCStatus = view.getUserRTCStatus();
            if (userRTCStatus != null) {
                userRTCStatus.setChoosed(false);
            }
            view.setChoose(false);
        }
    }

    /**
     * 声音播放处理
     */
    public SoundPoolHelper getSoundPoolHelper() {
        if (null == soundPoolHelper) {
            soundPoolHelper = new SoundPoolHelper(mContext, 1, 3);
        }
        return soundPoolHelper;
    }

    @Override
    protected void reportAudioVolumeOfSpeakerRtc(long uid, int totalRemoteVolume) {
        super.reportAudioVolumeOfSpeakerRtc(uid, totalRemoteVolume);
        // A uid of 0 or the own id stands for the local speaker. Speech is reported only while the
        // local student is the called one and an interaction id is known.
        if ((uid == 0 || uid == myStuId) && selectRollUid == myStuId && !TextUtils.isEmpty(interactId)) {
            reportSpeak(interactId, GroupSpeechLog.EVENT_TYPE_POINTED_SPEECH);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // An existing pager has its audio and video state re-initialised when the screen resumes.
        if (mGroup1v6RollSpeechPager != null) {
            mGroup1v6RollSpeechPager.initAudioAndVideoState();
        }
    }

    @Override
    public void onDestroy() {
        // Monitoring stops only if it was started. The pending retry is removed so it cannot send
        // a request after teardown. Full-screen switching is enabled again, and the pager and
        // popups are closed before the observers are unregistered.
        super.onDestroy();
        if (isStartMonitor) {
            monitor(false, mGroup1v6RollSpeechPager);
        }
        LiveMainHandler.removeCallbacks(delayRunnable);
        FullChangeEventBridge.fullEnable(Group1v6MediaControlLiveDriver.class, true);
        this.liveMessageShow(0);
        hideRollSpeechPager();
        dismissPopupWindow();
        PluginEventBus.unregister("group_frame_event", groupClassEvent);
        PluginEventBus.unregister("group_tcp_event", groupEnergyGold);
        // The group view is made active again, undoing the dimming done in onJoinRtcRoom.
        iGroupClassView.setActive(true);
        iGroupClassView.updateView();
        if (groupClass1v6Driver != null) {
            groupClass1v6Driver.destroyInteractiveBll();
        }
    }

    /**
     * Forwards the energy increment carried by the updateEneryByIrc operation to the pager, if one
     * is shown.
     */
    private class GroupEnergyGold implements Observer<PluginEventData> {

        @Override
        public void onChanged(PluginEventData pluginEventData) {
            String operation = pluginEventData.getOperation();
            if ("updateEneryByIrc".equals(operation)) {
                int incrEnergy = pluginEventData.getInt("incrEnergy");
                if (mGroup1v6RollSpeechPager != null) {
                    mGroup1v6RollSpeechPager.updateRollEnergy(incrEnergy);
                }
            }
        }
    }

    /**
     * Refreshes the pager whenever the group frame reports that the student views were updated.
     */
    private class GroupClassEvent implements Observer<PluginEventData> {

        @Override
        public void onChanged(PluginEventData pluginEventData) {
            String operation = pluginEventData.getOperation();
            switch (operation) {
                case "update_student_view":
                    updateRollSpeechView();
                    break;
            }
        }
    }

}
