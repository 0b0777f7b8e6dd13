/*
 * Runs a role-play voice room. preGrouping fetches a room token over HTTP and passes it to the
 * callback, and addRoom then joins the RTC room as broadcaster. Microphone frames from the RTC
 * bridge listener pass through an RTCDatePreprocessor into onDatePrepare, which feeds the speech
 * recognizer, plus a PCM file in debug builds. The speak and question methods switch the local
 * stream and the player volume, and leaveChannelEnd tears the room and preprocessor down. The
 * capture callback and teardown share mRTCDatePreprocessor, so both touch it only under
 * preprocessorLock.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.roleplay.room;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import com.midatec.omni.RTCEngine;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.garrora.speech.delegate.SpeechManagerDelegate;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.rtc.IRtcBridgeProvider;
import com.evrirex.base.live.rtc.core.room.IRtcRoom;
import com.evrirex.base.live.rtc.core.room.RoomListener;
import com.evrirex.base.live.rtc.core.user.UserRTCStatus;
import com.evrirex.base.live.rtc.data.RTCDatePreprocessor;
import com.evrirex.base.live.rtc.listener.PreprocessorListener;
import com.evrirex.base.live.rtc.strategy.DefaultStrategy;
import com.evrirex.common.business.UserBll;
import com.evrirex.common.config.AppConfig;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.log.Loger;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.player.PlayerActionBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.audit.AuditHelper;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.futurecourseware.pager.VoiceAnswerQuestionPager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.roleplay.constant.RoleplayConstant;
import com.evrirex.parentsmeeting.modules.livebusiness.roleplay.entity.RolePlayRequesEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.roleplay.http.LiveBusinessRolePlayerHttpManager;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;
import com.evrirex.ui.dialog.ConfirmAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Room bridge with RTC type 0. Its speak methods act only on the local user's own stream, never on
 * other members.
 */
public class BigRTCRoom implements RTCRoomBridge, PreprocessorListener {

    /**
     * Taken from the provider's weak reference in the constructor, so it can be null. initRoomRTC
     * may replace it, and debugRecordPCM checks it for null before use.
     */
    public Context mContext;

    protected Logger logger = LoggerFactory.getLogger(getClass().getSimpleName());

    /**
     * Debug PCM dump opened by debugRecordPCM. It stays null in release builds, so onDatePrepare
     * skips the write.
     */
    private OutputStream outputStream;

    RolePlayRequesEntity groupsEntity;

    protected boolean isUseNewRecognizer = false;


    private RTCDatePreprocessor mRTCDatePreprocessor;
    /**
     * Guards mRTCDatePreprocessor between the audio capture callback and leaveChannelEnd, so a
     * release cannot run in the middle of handleData.
     */
    private final Object preprocessorLock = new Object();

    /**
     * Stays null until addRoom and again after leaveChannelEnd. The speak methods check it for
     * null, so calls outside that window do nothing.
     */
    private IRtcRoom mRtcRoom;


    private ILiveRoomProvider liveRoomProvider;

    public BigRTCRoom(ILiveRoomProvider liveRoomProvider) {
        this.liveRoomProvider = liveRoomProvider;
        this.mContext = liveRoomProvider.getWeakRefContext().get();

    }

    @Override
    public int getRtcType() {
        // Returns 0, which marks this variant; the main-class room returns 2.
        return 0;
    }

    public void initRoomRTC(Context context) {
        this.mContext = context;
    }

    /**
     * Builds the session in a fixed order. It sets the audit status, creates the preprocessor,
     * gets the room tagged "roleplay_room" with the token, sets the strategy, joins, sets the role
     * and finally registers the capture listener. The preprocessor exists before any frame can
     * arrive.
     */
    public void initCloudEngineThread(final String token) {
        IRtcBridgeProvider mRtcBridgeImpl = liveRoomProvider.getRtcBridge();


        // Reports "rtchudong" to the audit helper. leaveChannelEnd reports "rtcready" when the
        // session ends.
        auditStatusChange(true);

        mRTCDatePreprocessor = new RTCDatePreprocessor(mContext, this);




        // Room errors are only shown as a toast. For example, code 5 with message "timeout" shows
        // "RtcRoom error [5]: timeout".
        mRtcRoom = mRtcBridgeImpl.
                getRoom("roleplay_room", token, UserRTCStatus.class, new RoomListener() {
                    @Override
                    public void onError(int error, String msg) {
                        BigLiveToast.showToast(String.format(Locale.getDefault(), "RtcRoom error [%d]: %s",
                                error, msg));
                    }
                });

        final DefaultStrategy defaultStrategy = new DefaultStrategy();

        // The strategy is set before joinRoom so that the join uses it.
        mRtcRoom.setStrategy(mContext, defaultStrategy);
        //加入房间
        mRtcRoom.joinRoom();

        // The broadcaster role lets the local microphone be published to the room.
        mRtcRoom.setRole(RTCEngine.RTCRole.RTCRoleBroadcaster);


        // In debug builds this opens a new PCM file for the captured audio.
        debugRecordPCM(true);

        // The listener is registered on the bridge, not on the room. Frames that arrive after
        // teardown find a null preprocessor and are dropped.
        liveRoomProvider.getRtcBridge().addMediaAudioProcessListener(new RTCEngine.IRTCMediaAudioProcess() {
            @Override
            public void didCapturedAuidoData(RTCEngine.RTCAudioData audioData) {
                synchronized (preprocessorLock) {
                    if (mRTCDatePreprocessor != null && audioData != null) {
                        mRTCDatePreprocessor.handleData(audioData.buffer, audioData.bufferLength);
                    }
                }
            }

            @Override
            public void didRenderAudioData(long uid, RTCEngine.RTCAudioData audioData) {

            }
        });

    }

    @Override
    public void robotSpeak() {

    }

    @Override
    public void startSpeech() {

    }

    @Override
    public void preGrouping(LiveBusinessRolePlayerHttpManager httpManager, RolePlayRequesEntity
            rolePlayRequesEntity, CallBack callBack) {
        final String uuid = UserBll.getInstance().getMyUserInfoEntity().getPsimId();

        if (httpManager != null) {
            // liveId and bizId go through stringParseInt, so a malformed id is sent as 0 instead
            // of throwing.
            httpManager.getRTCToken(RoleplayConstant.RTC_TOKEN_URL,
                    rolePlayRequesEntity.getLiveHttpAction(),
                    stringParseInt(rolePlayRequesEntity.getLiveId(), "rolePlayRequesEntity.getLiveId()"),
                    stringParseInt(rolePlayRequesEntity.getBizId(), "rolePlayRequesEntity.getBizId()"),
                    uuid,
                    rolePlayRequesEntity.getGroupId(),
                    rolePlayRequesEntity.getInteractionId(), new
                            HttpCallBack(true) {
                                @Override
                                public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                                    // optString returns an empty string when "token" is missing,
                                    // and that empty string still reaches getDataSuccess. A null
                                    // JSON body produces no callback at all.
                                    JSONObject jsonObject = (JSONObject) responseEntity.getJsonObject();
                                    logger.i("requestRTCToken onPmSuccess");
                                    if (jsonObject != null) {
                                        String token = jsonObject.optString("token");
                                        if (callBack != null) {
                                            callBack.getDataSuccess(token);
                                        }

                                    }
                                }

                                @Override
                                public void onPmError(ResponseEntity responseEntity) {
                                    super.onPmError(responseEntity);

                                    // On error and on failure a log line is written and the
                                    // callback gets pmDataError.
                                    if (callBack != null) {
                                        logger.i("requestRTCToken onPmError");
                                        callBack.pmDataError();
                                    }
                                }

                                @Override
                                public void onPmFailure(Throwable error, String msg) {
                                    super.onPmFailure(error, msg);
                                    logger.i("requestRTCToken onPmFailure");
                                    if (callBack != null) {
                                        callBack.pmDataError();
                                    }
                                }
                            });
        }
    }


    @Override
    public void addRoom(String token) {
        // Callers must first get the token from preGrouping's getDataSuccess.
        initCloudEngineThread(token);
    }

    @Override
    public void selfSpeak() {
        // Turns the local network stream back on. The capture switch that muteSelfVoice turned off
        // is not changed here.
        openSelfVoice();

    }

    @Override
    public void otherSpeak(String stuId) {

        // Mutes the local user whichever student is named.
        muteSelfVoice();
    }

    @Override
    public void leaveChannel() {
        leaveChannelEnd();
    }

    @Override
    public void openQuestion() {
        openVolume(false);
    }

    @Override
    public void closedQuestions() {
        // Passing a null token removes every pending runnable on this handler, including the
        // delayed mute posted by rolePlayEnd.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        openVolume(true);
        leaveChannelEnd();
    }

    @Override
    public void openVolume() {
        openVolume(true);
    }

    /**
     * Turns off both capture and the outgoing stream for the local user. The user id goes through
     * Long.parseLong, so a non-numeric id throws NumberFormatException.
     */
    public void muteSelfVoice() {
        if (mRtcRoom != null) {
            mRtcRoom.enableAudioCapture(false);
            mRtcRoom.enableAudioNetStream(Long.parseLong(liveRoomProvider.getDataStorage().getUserInfo().getId()), false);
        }


    }

    public void openSelfVoice() {
        if (mRtcRoom != null) {
            mRtcRoom.enableAudioNetStream(Long.parseLong(liveRoomProvider.getDataStorage().getUserInfo().getId()), true);
        }
    }

    /**
     * Teardown order is: destroy the room, clear the reference, release the preprocessor, then
     * reset the audit status. One catch covers all steps, so if destroy throws, the later steps
     * are skipped and the error is only logged.
     */
    public void leaveChannelEnd() {
        try {
            if (mRtcRoom != null) {
                mRtcRoom.destroy();
            }
            mRtcRoom = null;

            // Holding the lock makes any running handleData call finish before release. The null
            // assignment then stops later frames.
            synchronized (preprocessorLock) {
                if (mRTCDatePreprocessor != null) {
                    mRTCDatePreprocessor.release();
                }
                mRTCDatePreprocessor = null;
            }

            auditStatusChange(false);
        } catch (Exception e) {
            logger.e(Log.getStackTraceString(e));
            Loger.i("rolePlay leave channel exception");
        }
    }


    @Override
    public void onDatePrepare(byte[] bbuffer, int length) {
        try {
            if (outputStream != null) {
                try {
                    outputStream.write(bbuffer);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            SpeechManagerDelegate.getInstance(mContext.getApplicationContext()).transferData(bbuffer, length);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    private void debugRecordPCM(boolean start) {
        // Records only in debug builds that have a context.
        if (!AppConfig.DEBUG || mContext == null) {
            return;
        }
        File file = new File(mContext.getFilesDir(), "parentsmeeting/testSpeech");
        if (!file.exists()) {
            file.mkdirs();
        }
        // The name is "ise" plus the current milliseconds, so each call creates a new file in the
        // testSpeech folder.
        File file1 = new File(file, "ise" + System.currentTimeMillis() + ".pcm");
        try {
            outputStream = new FileOutputStream(file1);
        } catch (Exception e) {
        }
    }

    /**
     * Returns the parsed int, or 0 on failure. For example, "42" gives 42, while "12a" or null is
     * logged with the field label and gives 0.
     */
    private int stringParseInt(String str, String object) {
        int value = 0;
        try {
            value = Integer.valueOf(str);
        } catch (Exception e) {
            e.printStackTrace();
            Loger.i("RolePlayerPagerThree", object + " String数据转化Int失败,默认返回0" + str);
        }
        return value;
    }

    /**
     * 设置视频音量
     */
    private void openVolume(boolean b) {
        // Sets the player volume for VoiceAnswerQuestionPager to 100 when true and to 0 when
        // false.
        if (b) {
            PlayerActionBridge.setVolume(VoiceAnswerQuestionPager.class, 100.0F);


        } else {
            PlayerActionBridge.setVolume(VoiceAnswerQuestionPager.class, 0.0F);
        }
    }

    /**
     * Called from rtcEngineEventObserver when the engine reports a change. The confirm button
     * returns through the provider. Without a provider it casts mContext to Activity and finishes
     * it, so the context must then be an Activity.
     */
    public void showChangeDialog() {
        ConfirmAlertDialog confirmAlertDialog = new ConfirmAlertDialog(mContext, (Application) mContext
                .getApplicationContext(), false, 7);
        confirmAlertDialog.initInfo("", "连接不小心断开了，退出重进才能看到老师同学哦！");
        confirmAlertDialog.setVerifyShowText("好的");
        confirmAlertDialog.setVerifyBtnListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (liveRoomProvider != null) {
                    liveRoomProvider.backLiveRoom();
                } else {
                    ((Activity) mContext).finish();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        confirmAlertDialog.showDialog();
    }

    protected void auditStatusChange(boolean run) {
        // true maps to "rtchudong" and false maps to "rtcready".
        AuditHelper.getInstance(liveRoomProvider.getDataStorage()).auditStatusChange(run ? "rtchudong" : "rtcready");
    }

    private Handler mHandler;
    private boolean isJoinRoom = false;
    private final RTCEngine.RtcEngineEventObserver rtcEngineEventObserver = new RTCEngine.RtcEngineEventObserver() {
        @Override
        public void onEngineChangeNotify() {
            super.onEngineChangeNotify();
            showChangeDialog();
        }
    };

    private  int rolePlayType;
    @Override
    public void rolePlayEnd(Context activity, int stateValue) {

        // The handler is created lazily on the main looper, so the delayed mute runs on the UI
        // thread.
        rolePlayType = stateValue;

        if (mHandler == null) {
            mHandler = new Handler(Looper.getMainLooper());
        }

        // The player is muted 2 * 1000 = 2000 ms later, unless closedQuestions cancels it.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                openVolume(false);
            }
        }, 2 * 1000);
    }
}
