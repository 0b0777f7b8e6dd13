/*
 * Keeps the participant adapter in step with room changes while the state controller reports video
 * mode 1, which isCourseWareMode checks. The video, voice and voice-animation callbacks copy
 * VideoManyPeopleManger's room list in that mode. They swap my own first entry for a default one,
 * set the changed person's flags on the copy, and give the adapter the copy or the room list with
 * a position. A copy holds the same entity objects as the room list, so a flag set on one shows in
 * both. Roster changes can also reset or resync my own voice and camera through otherAllLeave and
 * the base class's synMyState.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.pager.state;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.adapter.VideoManyPeopleAdapter;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.controller.VideoManyPeopleStateController;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.entity.EnergyEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.entity.VideoManyPeopleEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event.NotifyControllerBottomVideoEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event.NotifyControllerBottomVoiceEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event.NotifyMyStateEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.manager.VideoManyPeopleManger;
import com.evrirex.parentsmeeting.modules.livebusiness.simple.SimpleBusinessPlayLog;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class CoursewareModeState extends ModeStateAbs {

    public CoursewareModeState(Context context, VideoManyPeopleAdapter adapter) {
        super(context, adapter);
    }

    /**
     * Two paths. Without needRefresh, the passed list is cut to at most 8 other people, each gets
     * voice and camera flags, and the list is padded by getFillSeatList and set without refresh.
     * With needRefresh, outside courseware mode the whole room list is set with refresh; inside it
     * only a NotifyMyStateEvent is posted and the adapter is not touched.
     */
    @Override
    public void onPeopleStateChange(List<VideoManyPeopleEntity> oldPeopleList, boolean needRefresh) {
        VideoManyPeopleManger manyPeopleManger = VideoManyPeopleManger.getInstance();
        boolean isLocalRecord = false;
        if (!needRefresh) {
            List<VideoManyPeopleEntity> currentStageList = new ArrayList<>();//临时存储8个人用来上台
            List<VideoManyPeopleEntity> temp = new ArrayList<>();
            // temp stays empty for a null list, because handleMorePeopleData has to iterate the
            // list.
            if (oldPeopleList != null) {
                temp.addAll(handleMorePeopleData(oldPeopleList));
            }
            // The leave reset runs only when the passed list is reported empty. A list holding
            // just my own entry or nulls is not empty, so otherAllLeave is skipped and an empty
            // temp goes on to getFillSeatList.
            if (XesEmptyUtils.isEmpty(oldPeopleList)) {

                otherAllLeave();
            } else {
                for (VideoManyPeopleEntity entity : temp) {
                    if (entity != null) {
                        boolean isVoiceBoolean = false;
                        boolean isVideoBoolean = false;
                        // Flags come from the manager's entity for the same uid, and a person the
                        // manager doesn't know gets both shown as open. Example: an unknown uid
                        // gives voice true and camera true, while a known uid with its camera off
                        // gives camera false.
                        VideoManyPeopleEntity entity2 = manyPeopleManger.getMyVideoManyPeopleEntity(entity.getUid());
                        if (entity2 != null) {
                            isVoiceBoolean = entity2.isOpenVoice();
                            isVideoBoolean = entity2.isOpenCamera();
                        } else {
                            isVoiceBoolean = true;
                            isVideoBoolean = true;
                        }
                        // For every kept person, loading is cleared and the same value goes to
                        // both the show flag and the open flag.
                        entity.setLoading(false);
                        entity.setShowMeVoice(isVoiceBoolean);
                        entity.setOpenVoice(isVoiceBoolean);
                        entity.setShowMeCamera(isVideoBoolean);
                        entity.setOpenCamera(isVideoBoolean);
                        currentStageList.add(entity);
                    }
                }
            }
            // The adapter gets getFillSeatList's result, not the trimmed list.
            currentStageList = manyPeopleManger.getFillSeatList(currentStageList);
            mAdapter.setNewData(currentStageList, false);
        } else {
            // isLocalRecord only holds the courseware-mode check here.
            isLocalRecord = CoursewareModeState.this.isCourseWareMode();
            if (!isLocalRecord) {
                List<VideoManyPeopleEntity> list = manyPeopleManger.getRoomPeopleList();
                mAdapter.setNewData(list, true);
            } else {
                NotifyMyStateEvent event = new NotifyMyStateEvent();
                EventBus.getDefault().post(event);
            }
        }
    }

    /**
     * Looked up through ProxUtil on every call; callers in this file check for null before using
     * it.
     */
    private VideoManyPeopleStateController getVideoManyPeopleStateController() {
        return ProxUtil.getProvide(mContext, VideoManyPeopleStateController.class);
    }

    /**
     * videoList is filled only in courseware mode. Outside it the per-user loop finds nothing, and
     * the adapter gets the room list with index 0. uid is matched as a decimal string against
     * entity uids, and index ends at the last match, or 0 when nothing matches.
     */
    @Override
    public void onSomeoneVideoStateChange(long uid, boolean isClosed, boolean isOnline, boolean isAll) {
        List<VideoManyPeopleEntity> data = VideoManyPeopleManger.getInstance().getRoomPeopleList();
        List<VideoManyPeopleEntity> videoList = new ArrayList<>();//供上台使用
        int index = 0;
        boolean isLocalRecord = CoursewareModeState.this.isCourseWareMode();
        if (isLocalRecord) {
            videoList.addAll(data);

            if (CoursewareModeState.this.isCourseWareMode()) {//课件模式下没有自己
                // My entry is swapped out only when it sits first: [me, A, B] becomes [A, B,
                // default]. The size stays the same and A and B each move down one position.
                if (videoList.size() > 0) {
                    VideoManyPeopleEntity entity = videoList.get(0);
                    if (entity != null && entity.getUid().equals(String.valueOf(getMyUid()))) {
                        videoList.remove(0);
                        videoList.add(VideoManyPeopleManger.getInstance().getOtherDefaultEntityState(""));
                    }
                }
            }

        }

        // When isOnline is false no flag changes, but a list still goes to the adapter below.
        if (isOnline) {
            if (!isAll) { // 这里不是所有人
                for (int i = 0; i < videoList.size(); i++) {
                    VideoManyPeopleEntity entity = videoList.get(i);
                    if (entity != null && String.valueOf(uid).equals(entity.getUid())) {
                        entity.setOpenCamera(!isClosed);
                        entity.setShowMeCamera(!isClosed);
                        index = i;
                    }
                }
            } else {
                //此处是为了避免收不到callback的情况
                VideoManyPeopleStateController stateController = getVideoManyPeopleStateController();
                // With isAll, no per-user flags are touched. isClosed is compared with the
                // controller's camera state, and when they differ a UI-only bottom-bar event
                // carrying isClosed is posted. If no controller is found, no event is posted.
                if (stateController != null) {
                    boolean nowIsOpenCameral = stateController.getMyCameraState();
                    if (isClosed != nowIsOpenCameral) {
                        NotifyControllerBottomVideoEvent notifyEvent = new NotifyControllerBottomVideoEvent();
                        notifyEvent.setOpenCamera(isClosed);
                        notifyEvent.setOnlyUpdateUI(true);
                        EventBus.getDefault().post(notifyEvent);
                    }
                }
            }
        }
        // The adapter receives videoList in courseware mode, else the room list. Flag changes still
        // show because addAll copied references to the same entity objects, not copies.
        if (videoList.size() > 0) {
            mAdapter.setNewDataForVideo(videoList, isAll, index);
        } else {
            mAdapter.setNewDataForVideo(data, isAll, index);
        }
    }

    /**
     * Follows the same steps as the video callback but sets voice flags. In its isAll branch,
     * isClosed is compared with the show-voice flag of my own entity from the manager, not with
     * controller state.
     */
    @Override
    public void onSomeoneVoiceStateChange(long uid, boolean isClosed, boolean isOnline, boolean isAll) {
        List<VideoManyPeopleEntity> data = VideoManyPeopleManger.getInstance().getRoomPeopleList();
        List<VideoManyPeopleEntity> voiceList = new ArrayList<>();//供上台使用
        int index = 0;
        boolean isLocalRecord = CoursewareModeState.this.isCourseWareMode();
        if (isLocalRecord) {
            voiceList.addAll(data);
            if (CoursewareModeState.this.isCourseWareMode()) {//课件模式下没有自己
                // Removal here depends on my own entry sitting at position 0.
                if (voiceList.size() > 0 && voiceList.get(0) != null
                        && String.valueOf(getMyUid()).equals(voiceList.get(0).getUid())) {
                    voiceList.remove(0);
                    voiceList.add(VideoManyPeopleManger.getInstance().getOtherDefaultEntityState(""));
                }
            }
        }
        if (isOnline) {
            if (!isAll) { // 这里不是所有人
                for (int i = 0; i < voiceList.size(); i++) {
                    VideoManyPeopleEntity entity = voiceList.get(i);
                    if (entity != null && String.valueOf(uid).equals(entity.getUid())) {
                        entity.setOpenVoice(!isClosed);
                        entity.setShowMeVoice(!isClosed);
                        index = i;
                    }
                }
            } else {
                //此处是为了避免收不到callback的情况
                if (isClosed != VideoManyPeopleManger.getInstance().getMyVideoManyPeopleEntity().isShowMeVoice()) {
                    NotifyControllerBottomVoiceEvent notifyEvent = new NotifyControllerBottomVoiceEvent();
                    notifyEvent.setOpenVoice(isClosed);
                    notifyEvent.setOnlyUpdateUI(true);
                    EventBus.getDefault().post(notifyEvent);
                }
            }
        }
        // Example: outside courseware mode voiceList stays empty, so the room list goes to the
        // adapter with index 0.
        if (voiceList.size() > 0) {
            mAdapter.setNewDataForVoice(voiceList, isAll, index);
        } else {
            mAdapter.setNewDataForVoice(data, isAll, index);
        }
    }

    /**
     * Nothing happens when the wave animation is closed for this uid under the manager's mute
     * state. A uid equal to my own sets isAll.
     */
    @Override
    public void onSomeoneVoiceAnimChange(long uid, boolean isQuiet) {
        VideoManyPeopleManger manyPeopleManger = VideoManyPeopleManger.getInstance();
        if (isCloseVoiceWaveAnimation(uid, manyPeopleManger.getMuteState(mContext))) {
            return;
        }
        boolean isAll = false;
        int index = 0;
        if (uid == VideoManyPeopleManger.getInstance().getMyUidForLong()) {
            isAll = true;
        }
        List<VideoManyPeopleEntity> ls = manyPeopleManger.getRoomPeopleList();
        List<VideoManyPeopleEntity> list = new ArrayList<>();//供上台使用
        if (isCourseWareMode()) {
            list.addAll(ls);
            // Unlike the video and voice callbacks, this drops the first copied entry without
            // checking its uid, and only when the speaker is me.
            if (CoursewareModeState.this.isCourseWareMode() && isAll) {//课件模式下没有自己
                if (list.size() > 0) {
                    list.remove(0);
                    list.add(VideoManyPeopleManger.getInstance().getOtherDefaultEntityState(""));
                }
            }
        }
        // Only the first matching entry of the copy gets the flag. Example: room [me, A, B] with
        // A's uid leaves isAll false and the copy unchanged, so A is found at 1 and index is 1.
        for (int i = 0; i < list.size(); i++) {
            VideoManyPeopleEntity entity = list.get(i);
            if (entity != null && String.valueOf(uid).equals(entity.getUid())) {
                entity.setShowVoiceAnimation(isQuiet);
                index = i;
                break;
            }
        }
        // The adapter gets the room list ls, not the copy; the flag still shows because both lists
        // hold the same entity objects.
        mAdapter.setNewDataForVoice(ls, isAll, index);
    }

    /**
     * A null list is replaced by a copy of the room list. The adapter is updated, with isAll true
     * and index 0, only for lists of 6 or fewer; a list of 7 or more causes no update at all.
     */
    @Override
    public void onMyVideoStateChange(boolean isClosed, List<VideoManyPeopleEntity> videoList) {
        if (videoList == null) {
            videoList = new ArrayList<>();
            videoList.addAll(VideoManyPeopleManger.getInstance().getRoomPeopleList());
        }
        if (videoList.size() <= 6) {
            mAdapter.setNewDataForVideo(videoList, true, 0);
        }
    }

    /**
     * Same rule as the video callback: null means a copy of the room list, and only lists of at
     * most 6 reach setNewDataForVoice.
     */
    @Override
    public void onMyVoiceStateChange(boolean isClosed, List<VideoManyPeopleEntity> voiceList) {
        if (voiceList == null) {
            voiceList = new ArrayList<>();
            voiceList.addAll(VideoManyPeopleManger.getInstance().getRoomPeopleList());
        }
        if (voiceList.size() <= 6) {
            mAdapter.setNewDataForVoice(voiceList, true, 0);
        }
    }

    /**
     * Calls setNewDataForEnergy once per non-null room entry, each time with the whole list and
     * that entry's position. Example: [A, null, B] gives calls for positions 0 and 2, and a null
     * mAdapter gets no call.
     */
    @Override
    public void onPeopleEnergyStateChange(List<EnergyEntity> energyLists, boolean isRefresh) {
        List<VideoManyPeopleEntity> list = VideoManyPeopleManger.getInstance().getRoomPeopleList();
        for (int i = 0; i < list.size(); i++) {
            VideoManyPeopleEntity entity = list.get(i);
            if (entity != null) {
                if (mAdapter != null)
                    mAdapter.setNewDataForEnergy(list, i);
            }
        }

    }

    /**
     * Passed on unchanged when an adapter exists.
     */
    @Override
    public void onPrivateCallStateChange(List<Pair<String, String>> callPair, boolean startVoice, boolean startCamera) {
        if (mAdapter != null) {
            mAdapter.onPrivateCallStateChange(callPair, startVoice, startCamera);
        }
    }

    /**
     * Drops null entries and my own entry, calling synMyState once for each own entry found, then
     * removes from the end until 8 remain. Example: 10 others keep positions 0 to 7 in order,
     * while 3 others are kept as they are.
     */
    private List<VideoManyPeopleEntity> handleMorePeopleData(List<VideoManyPeopleEntity> oldPeopleList) {
        List<VideoManyPeopleEntity> dataList = new ArrayList<>();
        String myUid = VideoManyPeopleManger.getMyUid();
        for (VideoManyPeopleEntity peopleEntity : oldPeopleList) {
            if (peopleEntity == null) {
                continue;
            }
            if (TextUtils.equals(peopleEntity.getUid(), myUid)) {
                // 跳过自己，并同步自己的状态
                synMyState();
                continue;
            }
            dataList.add(peopleEntity);
        }
        // 最多保留8个人
        while (dataList.size() > 8) {
            dataList.remove(dataList.size() - 1);
        }
        return dataList;
    }

    /**
     * Reads voice, in-room and camera state from the controller; each is false when no controller
     * is found. Voice opens only if both voice and in-room are true, the camera follows its own
     * state, and setMyVoiceAndVideoCamera(true, true) runs last. Example: voice on but not in the
     * room calls openMyVoice with false.
     */
    private void otherAllLeave() {//课件模式中，别人全退了，自己的音视频状态变默认
        VideoManyPeopleManger manyPeopleManger = VideoManyPeopleManger.getInstance();
        boolean finalCameraState = false;
        boolean finalVoiceState = false;
        boolean finalInRoom = false;
        VideoManyPeopleStateController stateController = getVideoManyPeopleStateController();
        if (stateController != null) {
            finalVoiceState = stateController.getMyVoiceState();
        }
        if (stateController != null) {
            finalInRoom = stateController.isMyStateInRoom();
        }
        if (stateController != null) {
            finalCameraState = stateController.getMyCameraState();
        }
        SimpleBusinessPlayLog.log("LightRemindEventHandler  otherAllLeave call openMyVoice");
        manyPeopleManger.openMyVoice(mContext, finalVoiceState && finalInRoom);
        manyPeopleManger.openMyVideoCamera(mContext, finalCameraState);
        manyPeopleManger.setMyVoiceAndVideoCamera(true, true);
    }

    /**
     * True only for a non-null entity whose onstage entity exists and reports a change.
     */
    private boolean isOnstage(VideoManyPeopleEntity peopleEntity) {
        if (peopleEntity != null) {
            VideoManyPeopleEntity.OnstageEntity onstageEntity = peopleEntity.getOnstageEntity();
            if (onstageEntity != null && onstageEntity.isChanged()) {
                return true;
            }
        }
        return false;
    }

    /**
     * True only when a controller is found and its video mode equals 1; a missing controller
     * counts as not courseware.
     */
    public boolean isCourseWareMode() {
        VideoManyPeopleStateController ctrl = getVideoManyPeopleStateController();
        if (ctrl != null) {
            return ctrl.getVideoMode() == 1;
        }
        return false;
    }
}
