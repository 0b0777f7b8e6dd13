/*
 * Runs role-play audio on the class's shared RTC engine from RTCControler instead of its own
 * channel. Each speaking method reads the engine again and switches the local microphone. It then
 * mutes the remote audio of every user in getAllRTCStatus except the teacher, the main teacher and
 * the current student. addRoom and startSpeech set the controller's action type to "roleplay", and
 * leaveChannel restores the controller's always-turn-video type. openQuestion and closedQuestions
 * set the main video player's volume to 0 and 1.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.roleplay.room;

import android.content.Context;

import com.midatec.omni.RTCEngine;
import com.evrirex.lib.log.Loger;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.Item.UserRTCStatus;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.rtc.RTCControler;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.rtc.RTCWorkerThreadPool;
import com.evrirex.parentsmeeting.modules.livebusiness.roleplay.entity.RolePlayRequesEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.roleplay.http.LiveBusinessRolePlayerHttpManager;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;
import com.evrirex.parentsmeeting.modules.livevideo.widget.BasePlayerFragment;

public class RTC3V3And1V6Room implements RTCRoomBridge {
    /**
     * 上下文
     */
    private Context mContext;
    private RolePlayRequesEntity groupsEntity;
    /**
     * Read again from RTCControler at the start of each speaking method and in leaveChannel; a
     * null engine makes those calls do nothing.
     */
    private RTCEngine rtcEngine;
    private LiveGetInfo mGetInfo;
    BasePlayerFragment videoFragment;


    public RTC3V3And1V6Room(Context mContext, LiveGetInfo getInfo) {
        this.mContext = mContext;
        this.mGetInfo = getInfo;
        rtcEngine = RTCControler.getInstance(mContext).getRTCEngine();
    }

    /**
     * No HTTP request is made. The only outcome is pmDataError when the shared engine is missing,
     * and callBack is dereferenced without a null check in that case. getDataSuccess is never
     * called.
     */
    @Override
    public void preGrouping(LiveBusinessRolePlayerHttpManager liveBusinessRolePlayerHttpManager, RolePlayRequesEntity rolePlayRequesEntity, CallBack callBack) {
        this.groupsEntity = rolePlayRequesEntity;
        if (RTCControler.getInstance(mContext).getRTCEngine() == null) {
            callBack.pmDataError();
        }
    }

    @Override
    public void addRoom(String channelName) {
        // channelName is ignored; no channel is joined, and only the controller's action type is
        // changed.
        RTCControler.setActionType("roleplay");
    }

    @Override
    public void startSpeech() {
        // Unmutes and enables the local microphone on the shared engine once the performance
        // starts.
        RTCControler.setActionType("roleplay");
        rtcEngine = RTCControler.getInstance(mContext).getRTCEngine();
        if(rtcEngine!=null){
            rtcEngine.muteLocalAudio(false);
            rtcEngine.enableLocalAudio(true);
    }
    }

    /**
     * Opens the local microphone and mutes every other student. Example: with statuses for teacher
     * 100, main teacher 101, self 200 and classmate 300, only 300 is muted. Nothing here unmutes a
     * student who was muted earlier.
     */
    @Override
    public void selfSpeak() {
        Loger.i("RolePlayerPagerThree", "自己发言发言");
        rtcEngine = RTCControler.getInstance(mContext).getRTCEngine();
        if (rtcEngine != null) {
            if (mGetInfo != null) {
                rtcEngine.muteLocalAudio(false);
                rtcEngine.enableLocalAudio(true);
                for (UserRTCStatus value : RTCControler.getInstance(mContext).getAllRTCStatus().values()) {
                    // Ids are compared as strings, and equals is called on the three LiveGetInfo
                    // ids, so they must be non-null.
                    if (!mGetInfo.getTeacherId().equals(String.valueOf(value.getStuId())) &&
                            !mGetInfo.getMainTeacherId().equals(String.valueOf(value.getStuId())) &&
                            !mGetInfo.getStuId().equals(String.valueOf(value.getStuId()))) {
                        System.out.println("Value = " + value.toString());
                        rtcEngine.muteRemoteAudio(value.getStuId(), true);
                    }
                }
            }
        }
    }

    /**
     * Same muting pass as selfSpeak, but the local microphone is muted and disabled while the
     * robot speaks.
     */
    @Override
    public void robotSpeak() {
        Loger.i("RolePlayerPagerThree", "机器人发言发言");
        rtcEngine = RTCControler.getInstance(mContext).getRTCEngine();
        if (rtcEngine != null) {
            if (mGetInfo != null) {
                rtcEngine.muteLocalAudio(true);
                rtcEngine.enableLocalAudio(false);
                for (UserRTCStatus value : RTCControler.getInstance(mContext).getAllRTCStatus().values()) {
                    if (!mGetInfo.getTeacherId().equals(String.valueOf(value.getStuId())) &&
                            !mGetInfo.getMainTeacherId().equals(String.valueOf(value.getStuId())) &&
                            !mGetInfo.getStuId().equals(String.valueOf(value.getStuId()))) {
                        System.out.println("Value = " + value.toString());
                        rtcEngine.muteRemoteAudio(value.getStuId(), true);
                    }
                }
            }
        }
    }

    /**
     * stuId must be numeric, because Long.parseLong throws NumberFormatException otherwise. The
     * speaker is unmuted first, and the loop skips that id so it stays audible. Example: stuId
     * "300" with classmates 300 and 301 leaves 300 on and mutes 301.
     */
    @Override
    public void otherSpeak(String stuId) {
        Loger.i("RolePlayerPagerThree", stuId + "同学发言");
        rtcEngine = RTCControler.getInstance(mContext).getRTCEngine();
        if (rtcEngine != null) {
            if (mGetInfo != null) {
                rtcEngine.muteLocalAudio(true);
                rtcEngine.enableLocalAudio(false);
                rtcEngine.muteRemoteAudio(Long.parseLong(stuId), false);
                for (UserRTCStatus value : RTCControler.getInstance(mContext).getAllRTCStatus().values()) {
                    Loger.i("RolePlayerPagerThree", "班级内同学" + value.getStuId());
                    if (!stuId.equals(String.valueOf(value.getStuId())) &&
                            !mGetInfo.getTeacherId().equals(String.valueOf(value.getStuId())) &&
                            !mGetInfo.getMainTeacherId().equals(String.valueOf(value.getStuId())) &&
                            !mGetInfo.getStuId().equals(String.valueOf(value.getStuId()))) {
                        rtcEngine.muteRemoteAudio(value.getStuId(), true);
                    }
                }
            }
        }
    }

    @Override
    public void rolePlayEnd(Context context, int patten) {
        // context and patten are ignored; ending the role-play only runs leaveChannel.
        leaveChannel();
    }

    @Override
    public void leaveChannel() {
        // Restores the controller's action type before touching audio, reversing the "roleplay"
        // type set by addRoom and startSpeech.
        RTCControler.setActionType(RTCControler.getInstance(mContext).getRtcAlwaysTurnVideoType());
        rtcEngine = RTCControler.getInstance(mContext).getRTCEngine();
        if (rtcEngine != null) {
            if (mGetInfo != null) {
                // Local audio ends up enabled but muted, and the loop below keeps the other
                // students' remote audio muted.
                rtcEngine.muteLocalAudio(true);
                rtcEngine.enableLocalAudio(true);
                for (UserRTCStatus value : RTCControler.getInstance(mContext).getAllRTCStatus().values()) {
                    if (!mGetInfo.getTeacherId().equals(String.valueOf(value.getStuId())) &&
                            !mGetInfo.getMainTeacherId().equals(String.valueOf(value.getStuId())) &&
                            !mGetInfo.getStuId().equals(String.valueOf(value.getStuId()))) {
                        System.out.println("Value = " + value.toString());
                        rtcEngine.muteRemoteAudio(value.getStuId(), true);
                    }
                }
            }
        }
    }

    @Override
    public void openVolume() {
     }

    /**
     * Silences the main video player during questions; closedQuestions sets it back to full
     * volume.
     */
    @Override
    public void openQuestion() {
        openVolume(false);
    }

    @Override
    public void closedQuestions() {
        openVolume(true);
    }

    /**
     * Returns the controller's shared worker pool, which this class does not own.
     */
    public RTCWorkerThreadPool getWorkThread() {
        return RTCControler.getRTCWorkerThreadPool();
    }
    /**
     * Finds the player fragment lazily through ProxUtil and retries on the next call while it is
     * missing. true sets both channels to 1, false sets both to 0.
     */
    private void openVolume(boolean openVolume) {
        if (videoFragment == null) {
            videoFragment = ProxUtil.getProxUtil().get(mContext, BasePlayerFragment.class);
        }
        if (videoFragment != null) {
            if (openVolume) {
                videoFragment.setVolume(1F, 1F, null);
            } else {
                videoFragment.setVolume(0F, 0F, null);
            }
        }
    }
}
