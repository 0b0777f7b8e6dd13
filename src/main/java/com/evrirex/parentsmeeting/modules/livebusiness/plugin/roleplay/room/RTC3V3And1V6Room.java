/*
 * Attaches the role play to the class's main RTC room instead of creating a new one. The
 * constructor reads the common token from the group-class share data, gets "1v6_main_class" when
 * liveType is 2 and "3v3_main_class" otherwise, joins as broadcaster and sends captured audio
 * through an RTCDatePreprocessor to onDatePrepare. selfSpeak, robotSpeak and otherSpeak choose
 * which group members' streams are on; the user, teacher and counselor are always skipped in the
 * member loops. leaveChannelEnd leaves main-class rooms alive and only releases this object's
 * references.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.roleplay.room;

import android.content.Context;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.midatec.omni.RTCEngine;
import com.garrora.speech.delegate.SpeechManagerDelegate;
import com.garrora.speechonline.recognizer2.SpeechManager2;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.datastorage.GroupClassShareData;
import com.evrirex.base.live.framework.live.datastorage.TokenEnum;
import com.evrirex.base.live.rtc.IRtcBridgeProvider;
import com.evrirex.base.live.rtc.core.room.IRtcRoom;
import com.evrirex.base.live.rtc.core.room.RoomListener;
import com.evrirex.base.live.rtc.core.user.UserRTCStatus;
import com.evrirex.base.live.rtc.data.RTCDatePreprocessor;
import com.evrirex.base.live.rtc.listener.PreprocessorListener;
import com.evrirex.base.live.rtc.strategy.DefaultStrategy;
import com.evrirex.common.config.AppConfig;
import com.evrirex.lib.log.Loger;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.player.PlayerActionBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.futurecourseware.pager.VoiceAnswerQuestionPager;
import com.evrirex.parentsmeeting.modules.livebusiness.roleplay.entity.RolePlayRequesEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.roleplay.http.LiveBusinessRolePlayerHttpManager;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;

import java.io.OutputStream;
import java.util.Locale;

/**
 * 普通直播教室rtc 大房间
 */
public class RTC3V3And1V6Room implements RTCRoomBridge, PreprocessorListener {

    protected Logger logger = LoggerFactory.getLogger(getClass().getSimpleName());

    private OutputStream outputStream;

    protected boolean isUseNewRecognizer = false;
    /**
     * A snapshot taken once in the constructor. The speak methods read their member ids from it,
     * while preGrouping reads storage again.
     */
    protected GroupClassShareData shareData;
    protected String rtcToken;
    /**
     * A value of 2 selects the 1v6 room; any other value selects the 3v3 room.
     */
    protected int liveType;

    private Context mContext;

    private ILiveRoomProvider liveRoomProvider;

    private RTCDatePreprocessor mRTCDatePreprocessor;
    private final Object preprocessorLock = new Object();
    private RolePlayRequesEntity groupsEntity;

    private IRtcRoom mRtcRoom;

    /**
     * Joining happens here, so the room is live once the object is built, and addRoom has nothing
     * to do.
     */
    public RTC3V3And1V6Room(ILiveRoomProvider liveRoomProvider, int liveType) {
        this.liveRoomProvider = liveRoomProvider;
        shareData = liveRoomProvider.getDataStorage().getGroupClassShareData();
        this.liveType = liveType;
        rtcToken = liveRoomProvider.getDataStorage().getGroupClassShareData().getToken(TokenEnum.COMMON);
        IRtcBridgeProvider mRtcBridgeImpl = liveRoomProvider.getRtcBridge();

        mContext = liveRoomProvider.getWeakRefContext().get();
        mRTCDatePreprocessor = new RTCDatePreprocessor(mContext, this);
        if (this.liveType == 2) {
            mRtcRoom = mRtcBridgeImpl.
                    getRoom("1v6_main_class", rtcToken, UserRTCStatus.class,
                            new RoomListener() {
                                @Override
                                public void onError(int error, String msg) {
                                    BigLiveToast.showToast(String.format(Locale.getDefault(), "RtcRoom error [%d]: %s",
                                            error, msg));
                                }
                            });
        } else {
            mRtcRoom = mRtcBridgeImpl.
                    getRoom("3v3_main_class", rtcToken, UserRTCStatus.class,
                            new RoomListener() {
                                @Override
                                public void onError(int error, String msg) {
                                    BigLiveToast.showToast(String.format(Locale.getDefault(), "RtcRoom error [%d]: %s",
                                            error, msg));
                                }
                            });
        }


        // If the bridge returns no room, there is no strategy, no join and no capture listener,
        // and every later room call is skipped.
        if (mRtcRoom != null) {

            final DefaultStrategy defaultStrategy = new DefaultStrategy();

            mRtcRoom.setStrategy(mContext, defaultStrategy);
            //加入房间
            mRtcRoom.joinRoom();

            mRtcRoom.setRole(RTCEngine.RTCRole.RTCRoleBroadcaster);
            liveRoomProvider.getRtcBridge().addMediaAudioProcessListener(new RTCEngine.IRTCMediaAudioProcess() {
                @Override
                public void didCapturedAuidoData(RTCEngine.RTCAudioData audioData) {


                    if (AppConfig.DEBUG) {
                        if (outputStream != null) {
                            try {
                                outputStream.write(audioData.buffer);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    // The lock keeps handleData from overlapping leaveChannelEnd's release. Frames
                    // that arrive after teardown are dropped.
                    synchronized (preprocessorLock) {
                        if (mRTCDatePreprocessor != null) {
                            mRTCDatePreprocessor.handleData(audioData.buffer, audioData.bufferLength);
                        }
                    }

                }

                @Override
                public void didRenderAudioData(long l, RTCEngine.RTCAudioData audioData) {

                }
            });
        }
    }


    /**
     * Does nothing because the constructor has already joined the main room.
     */
    @Override
    public void addRoom(String token) {

    }


    @Override
    public void preGrouping(LiveBusinessRolePlayerHttpManager httpManager, RolePlayRequesEntity rolePlayRequesEntity, CallBack callBack) {
        // Reads the token again. If the share data is missing, it returns without any callback.
        // pmDataError is called only for a null or empty token, and a valid token triggers no
        // callback.
        this.groupsEntity = rolePlayRequesEntity;
        if (liveRoomProvider.getDataStorage().getGroupClassShareData() == null)
            return;
        rtcToken = liveRoomProvider.getDataStorage().getGroupClassShareData().getToken(TokenEnum.COMMON);

        if (rtcToken == null || rtcToken.isEmpty()) {
            callBack.pmDataError();
        }
    }

    @Override
    public void selfSpeak() {

        // Turns on capture and the local stream. The loop then mutes every other student. For
        // example, ids [user, teacher, 101, 102] mute 101 and 102 and leave the teacher as is.
        if (mRtcRoom != null) {
            mRtcRoom.enableAudioCapture(true);
            mRtcRoom.enableAudioNetStream(Long.parseLong(liveRoomProvider.getDataStorage().getUserInfo().getId()), true);
            debugRecordPCM(true);
        }
        if (mRtcRoom != null && shareData != null) {


            // Ids are compared as decimal strings against the user, teacher and counselor ids.
            for (long id : shareData.getGroupInfo().getAllIds()) {
                if (!liveRoomProvider.getDataStorage().getUserInfo().getId().equals(String.valueOf(id)) &&
                        !liveRoomProvider.getDataStorage().getTeacherInfo().getId().equals(String.valueOf(id)) &&
                        !liveRoomProvider.getDataStorage().getCounselorInfo().getId().equals(String.valueOf(id))) {
                    mRtcRoom.enableAudioNetStream(id, false);
                }

            }
        }
    }

    @Override
    public void robotSpeak() {

        // The robot's turn mutes the local stream and every other student and sets the player to
        // 0. The teacher and counselor streams are not changed.
        debugRecordPCM(false);

        if (mRtcRoom != null) {
            mRtcRoom.enableAudioNetStream(Long.parseLong(liveRoomProvider.getDataStorage().getUserInfo().getId()), false);
        }
        if (mRtcRoom != null && shareData != null) {


            for (long id : shareData.getGroupInfo().getAllIds()) {
                if (!liveRoomProvider.getDataStorage().getUserInfo().getId().equals(String.valueOf(id)) &&
                        !liveRoomProvider.getDataStorage().getTeacherInfo().getId().equals(String.valueOf(id)) &&
                        !liveRoomProvider.getDataStorage().getCounselorInfo().getId().equals(String.valueOf(id))) {
                    mRtcRoom.enableAudioNetStream(id, false);
                }

            }
        }


        openVolume(false);
    }


    @Override
    public void otherSpeak(String stuId) {

        debugRecordPCM(false);

        if (mRtcRoom != null) {
            // stuId must be numeric for Long.parseLong. With stuId "101" and ids [101, 102],
            // stream 101 is on and 102 is off, and the local stream is left as it was.
            mRtcRoom.enableAudioNetStream(Long.parseLong(stuId), true);
        }
        if (shareData != null) {
            for (long id : shareData.getGroupInfo().getAllIds()) {
                if (!liveRoomProvider.getDataStorage().getUserInfo().getId().equals(String.valueOf(id)) &&
                        !liveRoomProvider.getDataStorage().getTeacherInfo().getId().equals(String.valueOf(id)) &&
                        !liveRoomProvider.getDataStorage().getCounselorInfo().getId().equals(String.valueOf(id))) {
                    if (!TextUtils.equals(stuId, String.valueOf(id))) {
                        if (mRtcRoom != null) {
                            mRtcRoom.enableAudioNetStream(id, false);
                        }

                    }
                }

            }
        }


        openVolume(false);

    }

    @Override
    public void rolePlayEnd(Context content, int stateValue) {

        // Ignores both arguments and leaves the channel.
        leaveChannel();
    }

    @Override
    public void leaveChannel() {
        leaveChannelEnd();
    }

    public void leaveChannelEnd() {
        try {
            // Only rooms that carry another tag are destroyed. The shared main-class rooms keep
            // running for the live class.
            if (mRtcRoom != null && !TextUtils.equals("1v6_main_class", mRtcRoom.getTag())
                    && !TextUtils.equals("3v3_main_class", mRtcRoom.getTag())) {
                mRtcRoom.destroy();
            }
            // The reference is cleared in every case, so the speak methods do nothing after
            // leaving.
            mRtcRoom = null;

            synchronized (preprocessorLock) {
                if (mRTCDatePreprocessor != null) {
                    mRTCDatePreprocessor.release();
                }
                mRTCDatePreprocessor = null;
            }
        } catch (Exception e) {
            logger.e(Log.getStackTraceString(e));
            Loger.i("rolePlay leave channel exception");
        }
    }

    @Override
    public void openQuestion() {
        openVolume(false);
    }

    @Override
    public void closedQuestions() {
        openVolume(true);
    }

    @Override
    public void openVolume() {
        openVolume(true);
    }


    /**
     * 设置视频音量
     */
    private void openVolume(boolean b) {
        debugRecordPCM(false);
        if (b) {
            PlayerActionBridge.setVolume(VoiceAnswerQuestionPager.class, 100.0F);


        } else {
            PlayerActionBridge.setVolume(VoiceAnswerQuestionPager.class, 0.0F);
        }
    }

    private void debugRecordPCM(boolean start) {
        if (!AppConfig.DEBUG) {
            return;
        }


    }

    @Override
    public void onDatePrepare(byte[] bbuffer, int length) {
        try {
            // Uses SpeechManager2 when isUseNewRecognizer is true and SpeechManagerDelegate
            // otherwise; the flag defaults to false. Only RemoteException is caught, so any other
            // exception reaches the preprocessor's caller.
            if (isUseNewRecognizer) {
                //使用新的采集方式
                SpeechManager2.getInstance(mContext.getApplicationContext()).transferData(bbuffer, length);
            } else {
                Loger.i("RolePlayerPagerThree", " onDatePrepare采集数据" + length);
                //使用旧的采集方式
                SpeechManagerDelegate.getInstance(mContext.getApplicationContext()).transferData(bbuffer, length);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void startSpeech() {

    }

    @Override
    public int getRtcType() {
        // Returns 2, which marks the main-class variant; BigRTCRoom returns 0.
        return 2;
    }
}
