/*
 * Runs a role-play voice room on a CloudWorkerThreadPool that it creates itself. preGrouping
 * fetches an RTC token over HTTP and hands it to the callback, and addRoom starts the pool for the
 * channel. When the pool reports its engine, the microphone is muted, and every captured audio
 * buffer passes through RTCDatePreprocessor, which hands the result back to onDatePrepare for the
 * speech recognizer. selfSpeak and otherSpeak switch the local microphone. rolePlayEnd,
 * openVolume, openQuestion and closedQuestions set the main video player's volume and may restart
 * the RtcPlayer. leaveChannelEnd releases the pool, so addRoom must run again before the room is
 * used.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.roleplay.room;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import com.midatec.omni.RTCEngine;
import com.midatec.omni.listener.RTCConnectionStateType;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.garrora.speech.delegate.SpeechManagerDelegate;
import com.evrirex.common.business.UserBll;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.log.Loger;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.rtc.data.RTCDatePreprocessor;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.rtc.listener.PreprocessorListener;
import com.evrirex.parentsmeeting.modules.livebusiness.roleplay.constant.RoleplayConstant;
import com.evrirex.parentsmeeting.modules.livebusiness.roleplay.entity.RolePlayRequesEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.roleplay.http.LiveBusinessRolePlayerHttpManager;
import com.evrirex.parentsmeeting.modules.livevideo.business.agora.CloudWorkerThreadPool;
import com.evrirex.parentsmeeting.modules.livevideo.playbase.RtcAuditStatusListener;
import com.evrirex.parentsmeeting.modules.livevideo.playbase.RtcPlayer;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;
import com.evrirex.parentsmeeting.modules.livevideo.widget.BasePlayerFragment;
import com.evrirex.ui.dialog.ConfirmAlertDialog;

import org.json.JSONObject;

public class BigRTCRoom implements RTCRoomBridge, PreprocessorListener {

    /**
     * Used for the preprocessor, the pool, the ProxUtil lookups and the dialog; the dialog's
     * button casts it to Activity, so that path needs an Activity context.
     */
    public Context mContext;
    /**
     * Assigned only inside the pool's engine-created callback, so muteSelfVoice and openSelfVoice
     * do nothing until the engine exists.
     */
    private RTCEngine rtcEngine;
    protected Logger logger = LoggerFactory.getLogger(getClass().getSimpleName());
    protected boolean isUseNewRecognizer = false;
    private CloudWorkerThreadPool cloudWorkerThreadPool;
    private RtcAuditStatusListener rtcAuditStatusListener;
    /**
     * Looked up lazily by openVolume(boolean) and kept once found.
     */
    BasePlayerFragment videoFragment;
    RolePlayRequesEntity groupsEntity;

    private RTCDatePreprocessor mRTCDatePreprocessor;
    /**
     * context and patten are saved by rolePlayEnd and read again by closedQuestions; before
     * rolePlayEnd they are null and 0.
     */
    private Context context;
    private int patten;
    /**
     * Set to true only by the delayed task in rolePlayEnd after it restarts the RtcPlayer;
     * closedQuestions reads it but never sets it.
     */
    private boolean isJoinRoom = false;
    /**
     * Created on the first rolePlayEnd call and bound to the main looper, so the delayed task runs
     * on the UI thread.
     */
    private Handler mHandler;

    public BigRTCRoom(Context mContext, RtcAuditStatusListener rtcAuditStatusListener) {
        this.mContext = mContext;
        this.rtcAuditStatusListener = rtcAuditStatusListener;
        // Registers this object as the preprocessor's listener, so processed audio comes back
        // through onDatePrepare.
        mRTCDatePreprocessor = new RTCDatePreprocessor(mContext, this);

    }

    /**
     * Replaces both the context and the preprocessor; audio from an engine that is already running
     * goes to the new preprocessor from then on.
     */
    public void initRoomRTC(Context mContext) {
        this.mContext = mContext;
        mRTCDatePreprocessor = new RTCDatePreprocessor(mContext, this);

    }

    /**
     * Builds a fresh pool for the given channel, attaches the event listener and the
     * engine-created callback, then starts the pool, configures it and joins; each call overwrites
     * cloudWorkerThreadPool.
     */
    public void initCloudEngineThread(String chanelName) {

        cloudWorkerThreadPool = new CloudWorkerThreadPool(mContext, chanelName, rtcAuditStatusListener);
        // Local video is enabled only when an audit listener was given and it reports true; a null
        // listener disables it.
        cloudWorkerThreadPool.setEnableLocalVideo(rtcAuditStatusListener != null && rtcAuditStatusListener.getAuditStatus());
        cloudWorkerThreadPool.eventHandler().addEventHandler(iRtcEngineEventListener);
        cloudWorkerThreadPool.setOnEngineCreate(new CloudWorkerThreadPool.OnEngineCreate() {
            @Override
            public void onEngineCreate(RTCEngine rtcEngine, String channel) {
                BigRTCRoom.this.rtcEngine = rtcEngine;

                if (BigRTCRoom.this.rtcEngine != null) {
                    BigRTCRoom.this.rtcEngine.setRecordingAudioParameters(16000, 1);
                    // The room starts with the microphone off; it stays off until selfSpeak calls
                    // openSelfVoice.
                    muteSelfVoice();
                    BigRTCRoom.this.rtcEngine.setMediaAudioProcessListener(new RTCEngine.IRTCMediaAudioProcess() {
                        @Override
                        public void didCapturedAuidoData(RTCEngine.RTCAudioData rtcAudioData) {
                            // Each captured buffer is handed to the preprocessor together with its
                            // valid length, so only bufferLength bytes are processed.
                            mRTCDatePreprocessor.handleData(rtcAudioData.buffer, rtcAudioData.bufferLength);
                        }

                        @Override
                        public void didRenderAudioData(long l, RTCEngine.RTCAudioData rtcAudioData) {
                        }
                    });

                    // Registers the observer that shows the reconnect dialog when the engine
                    // reports a change.
                    BigRTCRoom.this.rtcEngine.setRtcEngineEventObserver(rtcEngineEventObserver);
                    logger.i("agora rtcEngine stop other");
                }
            }
        });
        cloudWorkerThreadPool.start();
        cloudWorkerThreadPool.configEngine(1, 0);
        cloudWorkerThreadPool.joinChannel(new CloudWorkerThreadPool.OnJoinChannel() {
            @Override
            public void onJoinChannel(int i) {
                // The join result is only logged; no path here reacts to a failed join.
                logger.i("channel: " + i);
                Loger.i("RolePlayerPagerThree", "channel: " + i);
            }
        });
    }

    @Override
    public void preGrouping(LiveBusinessRolePlayerHttpManager liveBusinessRolePlayerHttpManager, RolePlayRequesEntity rolePlayRequesEntity, CallBack callBack) {


        String psimId = UserBll.getInstance().getMyUserInfoEntity().getPsimId();
        // With a null manager no request is sent and the callback is never invoked.
        if (liveBusinessRolePlayerHttpManager != null) {
            // The live and business ids go through stringParseInt, so a non-numeric id is sent as
            // 0 instead of failing.
            liveBusinessRolePlayerHttpManager.getRTCToken(RoleplayConstant.RTC_TOKEN_URL, rolePlayRequesEntity.getLiveHttpAction(), stringParseInt(rolePlayRequesEntity.getLiveId(), "rolePlayRequesEntity.getLiveId()"), stringParseInt(rolePlayRequesEntity.getBizId(), "rolePlayRequesEntity.getBizId()"), psimId, rolePlayRequesEntity.getGroupId(), rolePlayRequesEntity.getInteractionId(), new HttpCallBack(true) {

                @Override
                public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                    JSONObject jsonObject = (JSONObject) responseEntity.getJsonObject();
                    logger.i("requestRTCToken onPmSuccess");

                    // A null JSON body calls neither callback method. A response without a "token"
                    // key still reaches getDataSuccess, with the empty string that optString
                    // returns.
                    if (jsonObject != null) {
                        String token = jsonObject.optString("token");
                        if (callBack != null) {
                            callBack.getDataSuccess(token);
                        }
                    }
                }

                @Override
                public void onPmError(ResponseEntity responseEntity) {
                    // Errors and failures are logged and reported to the callback as pmDataError.
                    super.onPmError(responseEntity);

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

    /**
     * Call leaveChannel before joining another channel, because this starts a new pool and
     * replaces the reference to the old one.
     */
    @Override
    public void addRoom(String channel) {
        initCloudEngineThread(channel);
    }

    @Override
    public void startSpeech() {

    }

    @Override
    public void selfSpeak() {
        openSelfVoice();
    }

    @Override
    public void robotSpeak() {

    }

    /**
     * stuId is ignored here; another speaker's turn only turns the local microphone off.
     */
    @Override
    public void otherSpeak(String stuId) {
        muteSelfVoice();
    }

    @Override
    public void leaveChannel() {
        leaveChannelEnd();
    }

    /**
     * Saves context and patten for closedQuestions, then posts a task that runs 2000 ms later on
     * the main thread. Example: rolePlayEnd(ctx, 13) with isJoinRoom false restarts the RtcPlayer
     * found through ProxUtil, sets isJoinRoom, and sets the player volume to 0. A second call with
     * 13 skips the restart because isJoinRoom is already true.
     */
    @Override
    public void rolePlayEnd(Context context, int patten) {
        this.patten = patten;
        this.context = context;
        if (mHandler == null) {
            mHandler = new Handler(Looper.getMainLooper());
        }
        mHandler.postDelayed(new Runnable() {
                                 @Override
                                 public void run() {
                                     if (!isJoinRoom && patten == 13) {

                                         RtcPlayer rtcPlayer = ProxUtil.getProxUtil().get(context, RtcPlayer.class);
                                         if (rtcPlayer != null) {
                                             rtcPlayer.reStart();
                                             isJoinRoom = true;
                                         }
                                     }
                                     // This runs whether or not the restart branch ran, so the
                                     // video player always ends up silent.
                                     openVolume(false);
                                 }
                             }
                , 2000);

    }

    @Override
    public void openVolume() {
        openVolume(true);
    }

    @Override
    public void openQuestion() {
        openVolume(false);
    }

    /**
     * removeCallbacksAndMessages(null) drops every pending post, including a task from rolePlayEnd
     * that has not run yet. Example: rolePlayEnd(ctx, 13) followed by closedQuestions within 2 s
     * cancels the delayed task, restarts the player here, sets the volume to 1 and leaves the
     * channel.
     */
    @Override
    public void closedQuestions() {
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        // If rolePlayEnd was never called, patten is 0, so this branch is skipped.
        if (!isJoinRoom && patten == 13) {

            RtcPlayer rtcPlayer = ProxUtil.getProxUtil().get(context, RtcPlayer.class);
            if (rtcPlayer != null) {
                // This branch does not set isJoinRoom, unlike the delayed task.
                rtcPlayer.reStart();
            }
        }
        openVolume(true);
        leaveChannelEnd();
    }

    /**
     * Registered with the pool's event handler in initCloudEngineThread; every callback body is
     * empty, so engine events are received but not acted on.
     */
    RTCEngine.IRtcEngineEventListener iRtcEngineEventListener = new RTCEngine.IRtcEngineEventListener() {
        @Override
        public void localUserJoindWithUid(long uid) {
        }

        @Override
        public void connectionChangedToState(RTCConnectionStateType s, String err) {
        }

        @Override
        public void remoteUserJoinWitnUid(long l) {

        }

        @Override
        public void didOccurError(RTCEngine.RTCEngineErrorCode s) {
        }

        @Override
        public void reportAudioVolumeOfSpeaker(long l, int i) {
        }

        @Override
        public void didOfflineOfUid(long l) {
        }

        @Override
        public void didAudioMuted(long l, boolean muted) {

        }

        @Override
        public void didVideoMuted(long l, boolean muted) {

        }

        @Override
        public void remotefirstAudioRecvWithUid(long uid) {

        }

        @Override
        public void remotefirstVideoRecvWithUid(long uid) {

        }

        @Override
        public void onOnceLastMileQuality(RTCEngine.RTC_LASTMILE_QUALITY rtc_lastmile_quality) {

        }


        @Override
        public void reportRtcStats(RTCEngine.ReportRtcStats reportRtcStats) {

        }

        @Override
        public void onRemoteVideoStateChanged(long l, int i) {
        }
    };
    /**
     * Calls the base implementation first, then shows the dialog that asks the user to leave and
     * re-enter.
     */
    private final RTCEngine.RtcEngineEventObserver rtcEngineEventObserver = new RTCEngine.RtcEngineEventObserver() {
        @Override
        public void onEngineChangeNotify() {
            super.onEngineChangeNotify();
            showChangeDialog();
        }
    };

    /**
     * Disables local capture and mutes the stream; openSelfVoice undoes both steps in reverse
     * order.
     */
    public void muteSelfVoice() {
        if (rtcEngine != null) {
            rtcEngine.enableLocalAudio(false);
            rtcEngine.muteAudio(true);
        }
    }

    public void openSelfVoice() {
        if (rtcEngine != null) {
            rtcEngine.muteAudio(false);
            rtcEngine.enableLocalAudio(true);
        }
    }

    /**
     * The pool leaves the channel before exit() and is then set to null, so a second call does
     * nothing. If an exception is thrown first, it is only logged and the field keeps the old
     * pool.
     */
    public void leaveChannelEnd() {
        try {
            if (cloudWorkerThreadPool != null) {
                cloudWorkerThreadPool.leaveChannel();
                cloudWorkerThreadPool.exit();
                cloudWorkerThreadPool = null;
            }

        } catch (Exception e) {
            logger.e(Log.getStackTraceString(e));
            Loger.i("rolePlay leave channel exception");
        }
    }

    /**
     * Forwards each preprocessed chunk to the SpeechManagerDelegate instance obtained with the
     * application context; any exception is printed and the chunk is dropped.
     */
    @Override
    public void onDatePrepare(byte[] bytes, int binaryLen) {
        try {
            SpeechManagerDelegate.getInstance(this.mContext.getApplicationContext()).transferData(bytes, binaryLen);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns 0 when parsing fails for any reason and logs the label str next to the bad value.
     * Example: "123" gives 123, while "12a" or null gives 0, because Integer.valueOf throws
     * NumberFormatException for both.
     */
    private int stringParseInt(String value, String str) {
        try {
            return Integer.valueOf(value);
        } catch (Exception e) {
            e.printStackTrace();
            Loger.i("RolePlayerPagerThree", str + " String数据转化Int失败,默认返回0" + value);
        }
        return 0;
    }

    /**
     * If the player fragment is not found, the call does nothing and the lookup is tried again
     * next time. true sets both channels to 1, false sets both to 0.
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

    public void showChangeDialog() {
        // mContext.getApplicationContext() is cast to Application for the dialog constructor.
        ConfirmAlertDialog confirmAlertDialog = new ConfirmAlertDialog(mContext, (Application) mContext.getApplicationContext(), false, 7);
        confirmAlertDialog.initInfo("", "连接不小心断开了，退出重进才能看到老师同学哦！");
        confirmAlertDialog.setVerifyShowText("好的");
        confirmAlertDialog.setVerifyBtnListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                ((Activity) mContext).finish();
                // The click is reported to the analytics helper after finish() has been requested.
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        confirmAlertDialog.showDialog();
    }
}
