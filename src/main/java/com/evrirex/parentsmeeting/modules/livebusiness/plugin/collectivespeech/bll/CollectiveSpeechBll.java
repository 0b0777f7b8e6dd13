/*
 * Runs one collective speech round in a live class: it shows the speech view, checks the
 * microphone permission, may fetch an RTC token and join an RTC room, and then runs the online
 * speech recognizer in a loop. Recognized text is uploaded, and volume drives ripples on the view.
 * Control goes start → addView → permission check → getUserRTCToken → initRtc or a direct fallback
 * → startAIAndShowView → startEvaluator → evaluatorOnlineListener, which re-arms the recognizer
 * after finals or errors through delayed main-thread runnables. The shared flags start, isStop,
 * isPause and isRecord gate those restarts, so stop() must run to clear them, drop pending
 * runnables, release the recognizer and leave the room. A persisted liveid/interactId marker stops
 * start() from showing a round that was already closed.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.collectivespeech.bll;

import android.Manifest;
import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioRecordingConfiguration;
import android.media.MediaRecorder;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;

import com.midatec.omni.RTCEngine;
import com.garrora.speech.speechrecognizer.SpeechParamEntity;
import com.garrora.speechonline.recognizer2.SpeechManager2;
import com.garrora.speechonline.speechrecognizer.EvaluatorOnlineListener;
import com.garrora.speechonline.speechrecognizer.ResultOnlineEntity;
import com.garrora.speechonline.speechrecognizer.SpeechOnlineParamEntity;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.base.live.framework.livelogger.DLLoggerToDebug;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.utils.LiveMainHandler;
import com.evrirex.base.live.rtc.IRtcBridgeProvider;
import com.evrirex.base.live.rtc.core.room.IRtcRoom;
import com.evrirex.base.live.rtc.core.room.RoomListener;
import com.evrirex.base.live.rtc.listener.RtcEventListenerAdapter;
import com.evrirex.base.live.rtc.strategy.StrategyFactory;
import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.config.AppConfig;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.common.permission.XesPermission;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.player.PlayerActionBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.resultview.ResultViewBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.audit.AuditHelper;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.collectivespeech.config.CollectiveSpeechLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.collectivespeech.config.SpeechCollectiveConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.collectivespeech.http.CollectiveSpeechHttp;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.collectivespeech.presenter.CollectiveSpeechPresenter;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.collectivespeech.view.CollSpeechStartDialog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.collectivespeech.view.CollectiveSpeechPager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.collectivespeech.view.CollectiveSpeechView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.collectivespeech.view.SoundWaveView;
import com.evrirex.parentsmeeting.modules.livebusiness.util.LiveActivityPermissionCallback;
import com.evrirex.parentsmeeting.modules.livebusiness.util.LiveBussUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.LiveCrashReport;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.LiveException;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;
import com.evrirex.parentsmeeting.modules.livebusiness.widgets.LiveCacheFile;
import com.evrirex.ui.dialog.VerifyCancelAlertDialog;

import java.io.File;
import java.math.BigDecimal;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

/**
 * One instance is reused across rounds. Most per-round flags are reset in start() or stop(), but
 * isFirstSpeech, isFirstResult, addEnergy and lottieLastPlayTime are never reset here, so they act
 * once per instance.
 */
public class CollectiveSpeechBll {


    /**
     * Called on the main thread at the end of stop(), after the view has been removed.
     */
    BllStateListener bllStateListener;
    /**
     * 本模块Tag
     */
    private String TAG = "CollectiveSpeechBll";
    /**
     * 本地存储Tag
     */
    private String SP_COLLECTIVE_SPEECH = "sp_live_collectivespeech";
    /**
     * Backs the debug and info traces. The log(String) helper below writes nothing.
     */
    private Logger logger = LoggerFactory.getLogger(TAG);
    /**
     * Fetched lazily from SpeechManager2.getInstance on the first startEvaluator. Each later
     * session calls cancel() on it before starting again, so only one recognition runs at a time.
     */
    private SpeechManager2 mSpeechManager;

    /**
     * Created anew for each round in addView(). Set to null by stop()'s posted runnable once it is
     * detached, so every use checks for null first.
     */
    CollectiveSpeechView speechCollectiveView;

    protected BaseLivePluginDriver baseLivePluginDriver;
    protected Context context;
    private String from;
    protected ILiveRoomProvider liveRoomProvider;
    protected String interactId;
    CollectiveSpeechHttp collectiveHttp;
    private DLLoggerToDebug mLogtf;
    private SpeechParamEntity param;
    private CollSpeechStartDialog speechStartDialog;
    private String agoraLogFilePath;
    /**
     * 专属网络Token
     */
    private String mRTCToken;
    /**
     * Status from the token response. RTC is joined only when this is 1 and rtcToken is non-empty;
     * any other combination falls back to the plain recognizer.
     */
    private int getRTCStatus;
    /**
     * Set on the first successful upload so showLottieView runs once. stop() does not reset it.
     */
    private boolean addEnergy = false;
    /**
     * True while a tip is on the view. Cleared by the view's OnTipHide callbacks.
     */
    private boolean tipIsShow = false;
    /**
     * Only the first onBeginOfSpeech of this instance schedules the eight-second tip.
     */
    private boolean isFirstSpeech = true;
    /**
     * Reset to true by start() and stop(). Cleared by the first level-1 ripple, so that ripple's
     * log fires once per round.
     */
    private AtomicBoolean isFirstShowLottie = new AtomicBoolean(true);
    private boolean hasShowTip = false;
    /**
     * Set by any non-empty recognized text. Once true, the eight-second tip no longer shows.
     */
    private boolean recognizeSuccess = false;
    private SpeechOnlineParamEntity paramOnline;
    /**
     * While true, startAIAndShowView does not schedule the six-second watchdog.
     */
    private boolean isUseNewRecognizer = true;
    /**
     * Lets the first non-empty partial result be uploaded early, once per instance.
     */
    private boolean isFirstResult = true;
    /**
     * Holds the latest non-empty text. An empty final result therefore still uploads the last
     * partial text.
     */
    private String recognizeStr = "";
    private StringBuilder ansStr = new StringBuilder();
    /**
     * True from startEvaluator until a final result, onPause or stop. Final results are uploaded
     * only while it is true.
     */
    private AtomicBoolean isRecord = new AtomicBoolean(false);
    /**
     * -1 means no gold-microphone volume has been seen yet. performVolume tests for that value.
     */
    private long lottieLastPlayTime = -1;
    /**
     * Last time a level-2 or level-3 ripple was added. It gates all ripple levels in
     * performVolume.
     */
    private long lastVolumeTime = -1;
    /**
     * Set false by start() and true by stop(). Every delayed restart checks it before calling
     * startEvaluator.
     */
    private AtomicBoolean isStop = new AtomicBoolean(false);
    /**
     * True between start() and stop(). It makes a repeated start() return early and a stray stop()
     * do nothing.
     */
    private boolean start = false;
    private boolean userClose = false;
    private boolean denyAudioClose = false;
    int lastvolume;
    long bigVolumeTime;
    private long lastOneLevelTime = -1;
    private long lastTwoLevelTime = -1;
    private long lastThreeLevelTime = -1;
    long startTime;
    /**
     * Time of the last recognizer result. It is zeroed when the view starts, so the watchdog
     * treats a round with no results as overdue.
     */
    long resultTime;
    boolean isFirstEngInit = true;
    boolean isFirstChInit = true;
    private String oldMode = "";
    private String newMode = "";

    /**
     * Counts token requests since the last success. After the third network failure the round
     * continues without RTC.
     */
    private int getTokenCount = 0;
    /**
     * Set by onPause. While true, startEvaluator returns without starting a session.
     */
    private boolean isPause = false;
    /**
     * Set when the RTC join callback fires. It decides the record flag passed to each recognizer
     * session.
     */
    private boolean isJoinedRTC = false;
    /**
     * Cache directory that receives each session's local recording file.
     */
    private File dir;
    /**
     * Allows only the first non-null upload response of a round to reach ResultViewBridge. start()
     * resets it.
     */
    private boolean fristUploadSuccess = true;
    /** ================RTC相关================ */
    private long mUid = 0L;
    /**
     * Non-null only between initRtc and stopRTC. onPause and onResume use it with mUid to toggle
     * the network audio stream.
     */
    private IRtcRoom mRtcRoom;

    public CollectiveSpeechBll(Context context, BaseLivePluginDriver baseLivePluginDriver, ILiveRoomProvider liveRoomProvider) {
        this.context = context;
        this.baseLivePluginDriver = baseLivePluginDriver;
        this.liveRoomProvider = liveRoomProvider;
        this.mLogtf = baseLivePluginDriver.getDLLoggerToDebug();
        // The cache directory is created up front. The result of mkdirs is not checked.
        dir = LiveCacheFile.geCacheFile(context, "speechCollective");
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }


    /**
     * 设置网络请求类
     *
     * @param collectiveHttp 网络请求类
     */
    public void setCollectiveHttp(CollectiveSpeechHttp collectiveHttp) {
        this.collectiveHttp = collectiveHttp;
    }

    /**
     * 设置InteractId
     *
     * @param interactId
     */
    public void setInteractId(String interactId) {
        this.interactId = interactId;
    }

    public String getVoiceId() {
        return interactId;
    }

    public String getFrom() {
        return from;
    }

    public boolean useEnglishRecognization() {
        return LiveBussUtil.isEnglish(liveRoomProvider);
    }

    public void setModeState(String oldMode, String newMode) {
        this.oldMode = oldMode;
        this.newMode = newMode;
    }

    /**
     * 开启集体发言
     */
    public void start(String from, String interact_id, String method) {
        // Logged before the duplicate check, so repeated start calls are also recorded.
        CollectiveSpeechLog.snoReceive(context, interact_id, method, start);
        // The id and source are overwritten even when a round is already running and the call
        // returns early.
        this.interactId = interact_id;
        this.from = from;
        if (start) {
            return;
        }
        start = true;
        isStop.set(false);
        isFirstShowLottie.set(true);
        // A new round may forward its first upload response again.
        fristUploadSuccess = true;
        try {
            mLogtf.addCommon("interactId", interact_id);
            mLogtf.addCommon("from", from);
            mLogtf.d("start:interactId=" + interact_id + ",from=" + from + ",method=" + method);
        } catch (Exception e) {
            LiveCrashReport.postCatchedException(new LiveException(TAG, e));
        }
        try {
            userClose = false;
            // Reads the close marker written by onClose or onTeacherLevel. The default "{}" has no
            // liveid, so the round proceeds.
            String string = ShareDataManager.getInstance().getString(SP_COLLECTIVE_SPEECH,
                    "{}", 1);
            logger.d("start:string=" + string);
            JSONObject jsonObject = new JSONObject(string);
            if (jsonObject.has("liveid")) {
                String liveid = jsonObject.getString("liveid");
                // Same plan id and same interaction means this round was already closed. start()
                // returns with start still true, so a later stop() still runs its cleanup.
                if (liveRoomProvider.getDataStorage().getPlanInfo().getId().equals(liveid)
                        && interact_id.equals(jsonObject.getString("interactId"))) {
                    userClose = true;
                    return;
                }
            }
        } catch (Exception e) {
            // On any parse or lookup failure the marker is reset and the round goes on to show the
            // view.
            ShareDataManager.getInstance().put(SP_COLLECTIVE_SPEECH,
                    "{}", 1);
            LiveCrashReport.postCatchedException(new LiveException(TAG, e));
        }
        addView();
        // With the permission already granted, the token fetch starts at once. Otherwise it waits
        // for onGuarantee in getCallBack.
        if (XesPermission.hasSelfPermission(context, Manifest.permission.RECORD_AUDIO)) {
            getUserRTCToken();
        } else {
            XesPermission.checkPermissionUnPerList(context, getCallBack(), 202);
        }

    }

    /**
     * The point that every path reaches: the in-class shortcut, token errors, a missing bridge and
     * the RTC join callback. The work is posted to the main thread because the join callback and
     * HTTP callbacks may arrive elsewhere.
     */
    private void startAIAndShowView() {
        LiveMainHandler.post(new Runnable() {
            @Override
            public void run() {
                mLogtf.d("使用新服务 ");
                if (speechCollectiveView != null) {
                    speechCollectiveView.start();
                }
                // Zero makes the watchdog's first check see a gap of at least six seconds if no
                // result has arrived.
                resultTime = 0;
                if (!isUseNewRecognizer) {
                    LiveMainHandler.postDelayed(sixSecondsRunnable, 6 * 1000);
                }
                setAudioMode("startAIAndShowView", true);
                startEvaluator();
                // Lowers the live player volume to 70 while students speak. stop() sets it back to
                // 100.
                openRtmpVolume(false, 70);
            }
        });
    }

    /**
     * Builds a new callback on each call. A grant continues to the token fetch; a denial puts the
     * view into its denied state and shows a toast.
     */
    LiveActivityPermissionCallback getCallBack() {
        return new LiveActivityPermissionCallback() {
            @Override
            public void onFinish() {
                logger.i("onFinish()");
            }

            @Override
            public void onDeny(String permission, int position) {
                logger.i("onDeny()");
                if (speechCollectiveView != null) {
                    speechCollectiveView.onDeny();
                }
                showToast("不开启麦克风权限则无法参与互动");
            }

            @Override
            public void onGuarantee(String permission, int position) {
                logger.i("onGuarantee()");
                getUserRTCToken();
            }
        };
    }

    /**
     * Static and shared by every caller of isHasAudioPermission. It is overwritten on each probe.
     */
    public static int bufferSizeInBytes;
    public static int audioSource = MediaRecorder.AudioSource.MIC;//音频源：麦克风
    public static int sampleRateInHz = 16000;//采样频率
    public static int channelConfig = AudioFormat.CHANNEL_IN_STEREO;//立体声
    public static int audioFormat = AudioFormat.ENCODING_PCM_16BIT;//量化位数

    /**
     * 判断是否有录音权限
     */
    public static boolean isHasAudioPermission(Context context) {
        // Probes the permission by trying a real 16 kHz stereo 16-bit recording rather than by
        // querying the permission state.
        bufferSizeInBytes = 0;
        bufferSizeInBytes = AudioRecord.getMinBufferSize(sampleRateInHz,
                channelConfig, audioFormat);
        AudioRecord audioRecord = new AudioRecord(audioSource, sampleRateInHz,
                channelConfig, audioFormat, bufferSizeInBytes);
        //开始录制音频
        try {
            // startRecording throws IllegalStateException when the recorder failed to initialize.
            // That is swallowed, and the state check below then reports false.
            audioRecord.startRecording();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        /**
         * 根据开始录音判断是否有录音权限
         */
        if (audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
            // The recorder is released on both outcomes so the probe never keeps the microphone.
            audioRecord.release();
            return false;
        }
        audioRecord.stop();
        audioRecord.release();
        return true;
    }


    // 显示窗口
    protected void createSpeechView() {
        // Protected, so a subclass can supply a different CollectiveSpeechView. addView calls it
        // first.
        speechCollectiveView = new CollectiveSpeechPager(context, interactId, baseLivePluginDriver, liveRoomProvider);
    }

    protected void addView() {
        createSpeechView();
        // The presenter carries the view's buttons back into this class: retry, close after a
        // denial, and plain close.
        speechCollectiveView.setSpeechCollecPresenter(new CollectiveSpeechPresenter() {
            @Override
            public void onRequest() {
                //点击重试回调
                XesPermission.checkPermissionNoAlert(context, getCallBack(), new int[]{202});
            }

            /**
             * 用户选择拒绝麦克风权限之后的回调
             */
            @Override
            public void onDenyAudioClose() {
                //点击关闭回调
                denyAudioClose = true;
                // Ends the round without writing the close marker, so the same interaction can be
                // shown again later.
                stop("denyAudioClose");
            }

            @Override
            public void onClose() {
                //点击关闭回调
                if (speechCollectiveView != null) {
                    // Detaches the view at once, before stop() runs, and persists the marker so
                    // that start() ignores this interaction in this plan.
                    liveRoomProvider.removeView(speechCollectiveView);
                    userClose = true;
                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("liveid", liveRoomProvider.getDataStorage().getPlanInfo().getId());
                        jsonObject.put("interactId", interactId);
                        ShareDataManager.getInstance().put(SP_COLLECTIVE_SPEECH, jsonObject + "",
                                1);
                    } catch (Exception e) {
                        LiveCrashReport.postCatchedException(new LiveException(TAG, e));
                    }
                    stop("userClose");
                }
            }
        });
        LiveViewRegion viewRegion = new LiveViewRegion("ppt");
        String viewLevel = baseLivePluginDriver.getPluginConfData().getViewLevel("collspeech_view");
        // The view level comes from the plugin config key, and the view is placed in the "ppt"
        // region.
        liveRoomProvider.addView(baseLivePluginDriver, speechCollectiveView, viewLevel, viewRegion);
        // A volume tip is assumed visible until the view reports through OnTipHide that it is
        // hidden.
        tipIsShow = true;
        speechCollectiveView.onHaveVolume(new CollectiveSpeechView.OnTipHide() {
            @Override
            public void hide() {
                tipIsShow = false;
            }
        });
        CollectiveSpeechLog.snoShow(liveRoomProvider.getDLLogger(), interactId);
    }


    /**
     * Maps recognizer status codes. Status 0 is a final result or error, 1 is a partial result,
     * and -100 is an engine failure that is retried one second later unless it is a permission
     * error.
     */
    private EvaluatorOnlineListener evaluatorOnlineListener = new EvaluatorOnlineListener() {
        @Override
        public void onBeginOfSpeech() {
            logger.d(TAG + " onBeginOfSpeech:isFirstSpeech=" + isFirstSpeech);
            if (isFirstSpeech) {
                log(TAG + " onBeginOfSpeech:isFirstSpeech=" + isFirstSpeech);
                isFirstSpeech = false;
                // Scheduled only on the first speech start of this instance.
                // recognizeSuccessOnlineNew removes it when text arrives.
                LiveMainHandler.postDelayed(eightSecondsRunnable, 8 * 1000);
            }
        }

        @Override
        public void onResult(ResultOnlineEntity resultEntity) {
            log(" onResult:errorno=" + resultEntity.getErrorNo() + " curString:" + resultEntity.getCurString() + " status:" + resultEntity.getStatus());
            logger.i(TAG + " onResult:errorno=" + resultEntity.getErrorNo() + " curString:" + resultEntity.getCurString() + " status:" + resultEntity.getStatus());
            // Every callback refreshes this time, which the six-second watchdog compares against.
            resultTime = System.currentTimeMillis();
            if (resultEntity.getStatus() == 0) {
                // A positive error number on a final result goes to the error path, which restarts
                // the session after one second.
                if (resultEntity.getErrorNo() > 0) {
                    recognizeError(resultEntity.getErrorNo());
                } else {
                    // Duration is rounded half-up to whole units, so 2.5 becomes 3. Values outside
                    // the int range throw out of this callback.
                    recognizeSuccessOnlineNew(resultEntity.getCurString(), getInt(resultEntity.getSpeechDuration()), true);
                }
            } else if (resultEntity.getStatus() == -100) {
                // 1101：没有录音权限
                if (resultEntity.getErrorNo() == 1101) {
                    if (speechCollectiveView != null) {
                        speechCollectiveView.onDeny();
                    }
                } else {
                    // The running session is cancelled only while the round is live. The retry
                    // below checks isStop again when it fires.
                    if (!isStop.get()) {
                        if (mSpeechManager != null) {
                            mSpeechManager.cancel();
                        }
                    }
                    LiveMainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!isStop.get()) {
                                startEvaluator();
                            }
                        }
                    }, 1000);
                }
            } else if (resultEntity.getStatus() == 1) {
                // Partial results pass isFinal=false, so they only refresh recognizeStr or trigger
                // the one-time first upload.
                recognizeSuccessOnlineNew(resultEntity.getCurString(), getInt(resultEntity.getSpeechDuration()), false);
            }
        }

        @Override
        public void onVolumeUpdate(int i) {
            logger.d(TAG + " NoVoice:onVolumeUpdate:volume=" + i);
            // Recognizer volume shares performVolume with the RTC capture path. Both feed the same
            // ripple timers.
            performVolume(i, true);
        }
    };
    /** 8s 没有识别结果，提示“说错了没关系，勇敢尝试吧” */
    private Runnable eightSecondsRunnable = new Runnable() {
        @Override
        public void run() {
            // Any recognized text before the eighth second suppresses the encouragement tip.
            if (recognizeSuccess) {
                return;
            }
            tipIsShow = true;
            if (speechCollectiveView != null) {
                speechCollectiveView.onNoVolume(new CollectiveSpeechView.OnTipHide() {
                    @Override
                    public void hide() {
                        tipIsShow = false;
                        logger.d("onNoVolume:hide");
                    }
                }, "说错了没关系，勇敢尝试吧");
            }
        }
    };

    /** 新语音评测，当6s后还无结果，取消语音评测引擎，1s后再次收音 */

    private Runnable sixSecondsRunnable = new Runnable() {
        // Watchdog that reposts itself every six seconds while start is true. If no result arrived
        // in the last six seconds, it cancels the session and starts a new one one second later.
        // stop() removes it.
        @Override
        public void run() {
            if (start) {
                long nowTime = System.currentTimeMillis();
                /**
                 * 一直没有结果，重新开始识别
                 */
                if (nowTime - resultTime >= 6 * 1000) {
                    if (mSpeechManager != null) {
                        mSpeechManager.cancel();
                        isRecord.set(false);
                        LiveMainHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                startEvaluator();
                            }
                        }, 1000);
                    }
                }
                // Reposted whether or not a restart happened, so the check repeats for the whole
                // round.
                LiveMainHandler.postDelayed(this, 6 * 1000);
            }
        }
    };

    private void startEvaluator() {
        // Paused rounds start nothing. onResume calls this again.
        if (isPause) {
            return;
        }
        log(" startEvaluator:recognizeSuccess=" + recognizeSuccess + "---------------");
        logger.i(TAG + " startEvaluator:recognizeSuccess=" + recognizeSuccess + "---------------");
        // Set before the session starts, so a final result from this session is eligible for
        // upload.
        isRecord.set(true);
        if (mSpeechManager == null) {
            mSpeechManager = SpeechManager2.getInstance(context.getApplicationContext());
        } else {
            // Cancels any running session first, so only one recognition is active.
            mSpeechManager.cancel();
        }
        if (AppConfig.DEBUG) {
            XesToastUtils.showToastLong(isUseNewRecognizer ? "新服务" : "旧服务");
        }
        startRecognizerOnlineNew();
    }

    private void startRecognizerOnlineNew() {
        // Each session gets a new file named with the current time in milliseconds, so recordings
        // do not overwrite each other.
        File file = new File(dir, "speechbul" + System.currentTimeMillis() + ".mp3");
        // The parameter object is created once and changed in place for each session.
        if (paramOnline == null) {
            paramOnline = new SpeechOnlineParamEntity();
        }
        paramOnline.setRecogType(3);
        paramOnline.setLocalSavePath(file.getPath());
        paramOnline.setEnglish(useEnglishRecognization());
        paramOnline.setEventType("Speaktogether");
        /** 音频录制 */
        paramOnline.setIsNeedRecord(isJoinedRTC ? 1 : 0);
        mSpeechManager.startRecog(paramOnline, evaluatorOnlineListener);
    }

    private void showToast(String message) {
        // Primary-skin rooms use the large live toast; other rooms use the standard toast.
        if (isPrimary()) {
            BigLiveToast.showToast(message, isPrimary());
        } else {
            XesToastUtils.showToast(message);
        }
    }

    /**
     * 是否是小学直播
     *
     * @return
     */
    private boolean isPrimary() {
        // The skin type in the enter config decides which toast style is used.
        int skinType = liveRoomProvider.getDataStorage().getEnterConfig().getSkinType();
        return LiveBussUtil.isPrimary(skinType);
    }

    private int getInt(double d) {
        // Half-up rounding to scale 0: 4.49 gives 4 and 4.5 gives 5. NaN, infinity or values
        // outside the int range throw NumberFormatException.
        return Integer.parseInt(BigDecimal.valueOf(d).setScale(0, BigDecimal.ROUND_HALF_UP).toString());
    }

    /**
     * Writes the same close marker as a user close, so the interaction is not shown again if
     * start() is repeated. userClose stays false.
     */
    public void onTeacherLevel() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("liveid", liveRoomProvider.getDataStorage().getPlanInfo().getId());
            jsonObject.put("interactId", interactId);
            ShareDataManager.getInstance().put(SP_COLLECTIVE_SPEECH, jsonObject + "",
                    1);
        } catch (Exception e) {
            LiveCrashReport.postCatchedException(new LiveException(TAG, e));
        }
        stop("onTeacherLevel");
    }

    public void stop(String method) {
        mLogtf.d(TAG + " stop:from=" + from + ",method=" + method + ",interactId=" + interactId + ",userClose=" + userClose + ",start=" + start);
        // Logged before the guard, so calls made while not started are still recorded.
        CollectiveSpeechLog.snoReceiveOver(context, interactId, method, userClose, start);
        if (!start) {
            return;
        }
        // The token is cleared and start goes false first, so a watchdog tick that is already
        // queued stops itself.
        mRTCToken = null;
        start = false;
        LiveMainHandler.removeCallbacks(sixSecondsRunnable);
        isPause = false;
        volumeValue = 0.7f;
        openRtmpVolume(true, 100);
        // Drops a pending one-second restart that followed an upload. Error retries stay queued
        // but check isStop.
        if (mRunnableSpeechAssess != null) {
            LiveMainHandler.removeCallbacks(mRunnableSpeechAssess);
        }
        if (mSpeechManager != null) {
            mSpeechManager.cancel();
            // The session is cancelled and then released. startEvaluator still holds the reference
            // and calls cancel on it next round.
            mSpeechManager.release();
        }
        isFirstChInit = true;
        isFirstEngInit = true;
        setAudioMode("startAIAndShowView", false);
        /** 离开并销毁RTC房间 */
        stopRTC();
        isJoinedRTC = false;
        // Set after the recognizer is released. Queued retries see it and skip startEvaluator.
        isStop.set(true);
        isRecord.set(false);
        isFirstShowLottie.set(true);
        denyAudioClose = false;
        CollectiveSpeechLog.snoEndShow(liveRoomProvider.getDLLogger(), interactId);
        // View removal runs on the main thread. The listener is notified even when the view was
        // already removed by onClose.
        LiveMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (speechCollectiveView != null && speechCollectiveView.getParent() != null) {
                    liveRoomProvider.removeView(speechCollectiveView);
                    speechCollectiveView = null;
                }
                if (bllStateListener != null) {
                    bllStateListener.releaseComplete();
                }
            }
        });
    }

    /**
     * Turns the local user's network audio stream back on and restarts recognition only if a round
     * is active and a recognizer already exists.
     */
    public void onResume() {
        isPause = false;
        CollectiveSpeechLog.snoAPPonResume(context, interactId, start);
        if (mRtcRoom != null) {
            mRtcRoom.enableAudioNetStream(mUid, true);
        }
        if (start && mSpeechManager != null) {
            startEvaluator();
        }
    }

    /**
     * Mutes the local network audio and cancels recognition. Clearing isRecord means a final
     * result that arrives late is not uploaded.
     */
    public void onPause() {
        isPause = true;
        CollectiveSpeechLog.snoAPPonPause(context, interactId, start);
        if (mRtcRoom != null) {
            mRtcRoom.enableAudioNetStream(mUid, false);
        }
        if (start) {
            if (mSpeechManager != null) {
                mSpeechManager.cancel();
            }
            isRecord.set(false);
        }
    }

    private void setAudioMode(String from, boolean b) {
    }


    /**
     * 处理识别结果，首次结果和最终结果上传
     */
    private void recognizeSuccessOnlineNew(String result, int speechDuration, boolean isFinal) {

        // Any exception during handling or upload setup goes to recognizeError(0), which retries
        // one second later.
        try {
            // Empty text leaves the earlier value in place. For example, partial "hello" followed
            // by an empty final still uploads "hello".
            if (!TextUtils.isEmpty(result)) {
                recognizeStr = result;
                recognizeSuccess = true;
                LiveMainHandler.removeCallbacks(eightSecondsRunnable);
            }
            // Final results are uploaded only while a session is marked as recording. A final that
            // comes after cancel falls through to the first-result branch.
            if (isFinal && isRecord.get()) {
                ansStr.append(recognizeStr);
                String textMsg = ansStr.toString();
                // The buffers are cleared before the asynchronous upload, so the next session
                // starts empty.
                ansStr = new StringBuilder();
                recognizeStr = "";
                logger.i("recognizeSuccess");
                log("recognizeSuccess");
                // The session is cancelled before uploading. startSpeechEvaluatorDelay below
                // starts the next one one second later.
                mSpeechManager.cancel();
                isRecord.set(false);
                logger.d("最终结果上传：" + textMsg);
                collectiveHttp.uploadSpeechMsg(interactId, textMsg + "", speechDuration,
                        new AbstractBusinessDataCallBack() {
                            @Override
                            public void onDataSucess(Object... objects) {
                                CollectiveSpeechLog.snoSubmit(liveRoomProvider.getDLLogger(), interactId, true);
                                // The response entity is expected first in the callback arguments.
                                // A null entity or body just passes null on to addEnergy.
                                ResponseEntity responseEntity = (ResponseEntity) objects[0];
                                JSONObject jsonObject = null;
                                try {
                                    jsonObject = responseEntity != null ? (JSONObject) responseEntity.getJsonObject() : null;
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                /** 更新金币 */
                                addEnergy(jsonObject);
                            }

                            @Override
                            public void onDataFail(int errStatus, String failMsg) {
                                super.onDataFail(errStatus, failMsg);
                                CollectiveSpeechLog.snoSubmit(liveRoomProvider.getDLLogger(), interactId, false);
                            }
                        });
                startSpeechEvaluatorDelay();
            } else if (isFirstResult && !TextUtils.isEmpty(recognizeStr)){
                isFirstResult = false;
                ansStr.append(recognizeStr);
                String textMsg = ansStr.toString();
                ansStr = new StringBuilder();
                recognizeStr = "";
                logger.d("第一次结果上传：" + textMsg);
                collectiveHttp.uploadSpeechMsg(interactId, textMsg + "", speechDuration,
                        new AbstractBusinessDataCallBack() {
                            @Override
                            public void onDataSucess(Object... objects) {
                                CollectiveSpeechLog.snoSubmit(liveRoomProvider.getDLLogger(), interactId, true);
                                ResponseEntity responseEntity = (ResponseEntity) objects[0];
                                JSONObject jsonObject = null;
                                try {
                                    jsonObject = responseEntity != null ? (JSONObject) responseEntity.getJsonObject() : null;
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                /** 更新金币 */
                                addEnergy(jsonObject);
                            }

                            @Override
                            public void onDataFail(int errStatus, String failMsg) {
                                super.onDataFail(errStatus, failMsg);
                                CollectiveSpeechLog.snoSubmit(liveRoomProvider.getDLLogger(), interactId, false);
                            }
                        });
            }
        } catch (Exception e) {
            logger.i("recognizeSuccess" + e.getMessage());
            recognizeError(0);
        }

    }

    /**
     * 1s后再次收音
     */
    private Runnable mRunnableSpeechAssess;

    /**
     * One runnable is created lazily and reused, so stop() can remove it by reference.
     */
    private void startSpeechEvaluatorDelay() {
        if (mRunnableSpeechAssess == null) {
            mRunnableSpeechAssess = new Runnable() {
                @Override
                public void run() {
                    if (isStop.get()) {
                        return;
                    }
                    startEvaluator();
                }
            };
        }
        LiveMainHandler.postDelayed(mRunnableSpeechAssess, 1000);
    }

    private void addEnergy(JSONObject jsonObject) {
        // The response is forwarded first, then the one-time Lottie animation is shown.
        setFirstUploadData(interactId, jsonObject);
        if (!addEnergy) {
            addEnergy = true;
            if (speechCollectiveView != null) {
                speechCollectiveView.showLottieView();
            }
        }
    }

    private void setFirstUploadData(String interactId, JSONObject jsonObject) {
        // Only the first non-null response of a round passes. start() resets the flag.
        if (fristUploadSuccess && jsonObject != null) {
            fristUploadSuccess = false;
            ResultViewBridge.onResultData(CollectiveSpeechBll.class, 153, jsonObject.toString(), false, false, true, interactId, false);
        }
    }


    /**
     * 识别出错，1s后重新收音
     */

    private void recognizeError(int code) {
        // Shared by recognizer errors and handling exceptions. Code 0 marks an exception in
        // recognizeSuccessOnlineNew.
        logger.i("recognizeErrori:code=" + code);
        CollectiveSpeechLog.snoRecognizeError(context, interactId, code);
        if (!isStop.get()) {
            if (mSpeechManager != null) {
                mSpeechManager.cancel();
            }
        }
        // Retries one second later unless the round has stopped by then.
        LiveMainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isStop.get()) {
                    startEvaluator();
                }
            }
        }, 1000);
    }

    /**
     * Reached from both the recognizer listener and the RTC capture callback. Synchronized so the
     * timing fields are updated one caller at a time.
     */
    private synchronized void performVolume(int volume, boolean isOnline) {
        if (isStop.get() || speechCollectiveView == null) {
            return;
        }
        // Integer math: volume 10 gives 1000/16 = 62, which stops the star animation. Volume 9
        // gives 56, which restarts it only while the Lottie view is showing.
        if (volume * 100 / 16 >= 60) {
            speechCollectiveView.startOrStopStarAnimation(0, false);

        } else {
            if (speechCollectiveView.isLottieViewShowing()) {
                speechCollectiveView.startOrStopStarAnimation(0, true);
            }
        }
        lastvolume = volume;
        long currentTimeMillis = System.currentTimeMillis();
        // The first volume above the gold threshold triggers the call once. After that the
        // timestamp only moves forward and is never -1 again.
        if (currentTimeMillis - lottieLastPlayTime > SpeechCollectiveConfig.LOTTIE_VIEW_INTERVAL
                && volume > SpeechCollectiveConfig.GOLD_MICROPHONE_VOLUME) {
            if (lottieLastPlayTime == -1) {
                sendIsGoldMicroPhone(true, true, "");
            }
            lottieLastPlayTime = currentTimeMillis;
        }
        // Ripple levels are gated by VOLUME_INTERVAL, counted from lastVolumeTime. Only level 2
        // and level 3 ripples move lastVolumeTime. Level 1 covers ONE_GEAR_LEFT inclusive to
        // ONE_GEAR_RIGHT exclusive. Level 2 covers ONE_GEAR_RIGHT inclusive to TWO_GEAR_RIGHT
        // exclusive. Every other value falls to level 3.
        if (currentTimeMillis - lastVolumeTime > SpeechCollectiveConfig.VOLUME_INTERVAL) {
            if (volume < SpeechCollectiveConfig.ONE_GEAR_RIGHT && volume >= SpeechCollectiveConfig.ONE_GEAR_LEFT) {
                List<SoundWaveView.Circle> list = speechCollectiveView.getRipples();
                // Level 1 also fires early when a louder ripple has happened since the last
                // level-1 ripple and no ripples are left on screen.
                if (currentTimeMillis - lastOneLevelTime > SpeechCollectiveConfig.GOLD_ONE_LEVEL_INTEVAL
                        || (lastVolumeTime > lastOneLevelTime && list.size() == 0)) {
                    lastOneLevelTime = currentTimeMillis;
                    speechCollectiveView.addRipple(1);
                    // Logged once per round, on the first level-1 ripple.
                    if (isFirstShowLottie.get()) {
                        isFirstShowLottie.set(false);
                        CollectiveSpeechLog.snoReceive(liveRoomProvider.getDLLogger(), interactId);
                    }
                }
            } else if (volume >= SpeechCollectiveConfig.ONE_GEAR_RIGHT && volume < SpeechCollectiveConfig.TWO_GEAR_RIGHT) {
                if (currentTimeMillis - lastTwoLevelTime > SpeechCollectiveConfig.GOLD_TWO_LEVEL_INTEVAL) {
                    lastTwoLevelTime = currentTimeMillis;
                    lastVolumeTime = currentTimeMillis;
                    speechCollectiveView.addRipple(2);
                }
            } else {
                if (currentTimeMillis - lastThreeLevelTime > SpeechCollectiveConfig.GOLD_THREE_LEVEL_INTEVAL) {
                    lastThreeLevelTime = currentTimeMillis;
                    lastVolumeTime = currentTimeMillis;
                    speechCollectiveView.addRipple(3);
                }
            }
        }
    }

    private void log(String s) {
    }

    private void isAppRecording() {
        // Logs whether any app is recording right now. Below Android 7.0 the list stays null and
        // false is logged.
        AudioManager aManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        List<AudioRecordingConfiguration> configurations = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            configurations = aManager.getActiveRecordingConfigurations();
        }
        boolean isRecord = (configurations != null && !configurations.isEmpty());
        CollectiveSpeechLog.snoCheckAudioUsed(context, interactId, isRecord);
    }

    private void sendIsGoldMicroPhone(boolean isGoldMicroPhone, boolean onCloseTip, final String path) {
    }

    private void getUserRTCToken() {
        // In-class mode with sub-pattern 1 has no mic link, so RTC is skipped and the recognizer
        // starts at once.
        if (liveRoomProvider.getDataStorage() != null && liveRoomProvider.getDataStorage().getRoomData() != null
                && liveRoomProvider.getDataStorage().getPlanInfo() != null) {
            String mode = liveRoomProvider.getDataStorage().getRoomData().getMode();
            //是否学情语音，学情模式语音，没有联麦，不能使用 RTC
            int subPattern = liveRoomProvider.getDataStorage().getPlanInfo().getSubPattern();
            if (LiveBussUtil.isInClassMode(mode) && subPattern == 1) {
                startAIAndShowView();
                return;
            }
        }
        isAppRecording();
        // Counts attempts. Success resets it. onPmError falls back without resetting it.
        getTokenCount++;
        collectiveHttp.getRTCToken(interactId, new HttpCallBack(false) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                getTokenCount = 0;
                JSONObject jsonObject = (JSONObject) responseEntity.getJsonObject();
                logger.d(TAG + "====get rtc token = " + jsonObject.toString());
                mRTCToken = jsonObject.optString("rtcToken");
                getRTCStatus = jsonObject.optInt("getRTCStatus");

                // A missing token or any status other than 1 continues without RTC.
                if (TextUtils.isEmpty(mRTCToken) || getRTCStatus != 1) {
                    startAIAndShowView();
                    return;
                }
                /**开启专属网络功能 */
                initRtc(mRTCToken);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                logger.i(TAG + "===onPmError errorMsg:" + responseEntity.getErrorMsg());
                startAIAndShowView();
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                logger.i(TAG + "===onPmFailure msg:" + msg);
                // First failure: count 1, the dialog is shown. Second failure: count 2, the dialog
                // is shown again. Third failure: count 3, the count resets and the round continues
                // without RTC.
                if (getTokenCount >= 3) {
                    getTokenCount = 0;
                    startAIAndShowView();
                } else {
                    showGetTokenFailDialog();
                }
            }
        });
    }

    /**
     * "Yes" retries the token request and raises the attempt count. "No" ends the round through
     * stop().
     */
    private void showGetTokenFailDialog() {
        VerifyCancelAlertDialog verifyCancelAlertDialog = new VerifyCancelAlertDialog(context,
                ContextManager.getApplication(), false, 1);
        verifyCancelAlertDialog.setVerifyBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getUserRTCToken();
            }
        });

        verifyCancelAlertDialog.setCancelBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                stop("network week cancel");
            }
        });

        verifyCancelAlertDialog.setVerifyShowText("是").setCancelShowText("否").initInfo(
                "当前网络信号差，是否需要重连？").showDialog();
    }

    /**
     * byte[]转short[]
     */
    public static short[] bytesToShort(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        // Reads 16-bit little-endian samples. An odd trailing byte is dropped, so 5 bytes give 2
        // shorts.
        short[] shorts = new short[bytes.length / 2];
        ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(shorts);
        return shorts;
    }

    /**
     * Root-mean-square amplitude scaled to 0..30. Samples all at ±5000 give a mean square of
     * 25,000,000, an RMS of 5000, and 5000*30/10000 = 15. An RMS of 10334 gives 31, which is
     * capped at 30. A readSize of 0 returns 0.
     */
    private int calculateRealVolume(short[] buffer, int readSize) {
        int average = 0;
        double sum = 0;
        for (int i = 0; i < readSize; i++) {
            // Each square fits in an int because |sample| ≤ 32768, and the sum accumulates in a
            // double.
            sum += buffer[i] * buffer[i];
        }
        if (readSize > 0) {
            double amplitude = sum / readSize;
            average = (int) Math.sqrt(amplitude);
            // 缩放到0~30
            average = average * 30 / 10000;
            if (average > 30) {
                average = 30;
            }
        }
        return average;
    }

    float playerLeftVolume = 0;
    float playerRightVolume = 0;
    float volumeValue = 0.7f;

    private void openRtmpVolume(boolean b, float f) {
        // Sets the live player volume through the bridge to f: 70 during a round and 100 after
        // stop.
        PlayerActionBridge.setVolume(getClass(), f);
    }


    public void stopRTC() {
        CollectiveSpeechLog.snoLeaveRTC(context, interactId, "leaveChannel");
        // The listener is removed before leaving, so no join callback runs afterwards. The room is
        // set to null so onPause and onResume skip it.
        if (mRtcRoom != null) {
            mRtcRoom.removeEventListener(rtcEventListenerAdapter);
            mRtcRoom.leaveRoom();
            mRtcRoom.destroy();
            mRtcRoom = null;
        }
        // Reported even when no room existed, marking RTC as not in use.
        auditStatusChange(false);
    }

    private RtcEventListenerAdapter rtcEventListenerAdapter = new RtcEventListenerAdapter() {

        @Override
        public void localUserJoindWithUid(long localUid) {
            mUid = localUid;
            mLogtf.d("RTC localUserJoindWithUid: uid=" + localUid + "， 所在线程 : " + Thread.currentThread().getName());
            CollectiveSpeechLog.snoJoinRTC(context, interactId, true, null);
            isJoinedRTC = true;
            startAIAndShowView();
            // Video capture is disabled again after joining, as well as in initRtc.
            mRtcRoom.enableVideoCapture(false);
            auditStatusChange(true);
        }
    };
    private void initRtc(final String token) {
        IRtcBridgeProvider rtcBridge = liveRoomProvider.getRtcBridge();
        // Without an RTC bridge the round falls back to the plain recognizer.
        if (rtcBridge == null) {
            mLogtf.d("RTC initRtc: IRtcBridgeProvider = null");
            startAIAndShowView();
        } else {
            /**设置音频处理器，获取音频原始参数 */
            rtcBridge.addMediaAudioProcessListener(new RTCEngine.IRTCMediaAudioProcess() {
                @Override
                public void didCapturedAuidoData(RTCEngine.RTCAudioData rtcAudioData) {
                    if (rtcAudioData != null && rtcAudioData.bufferLength > 0) {
                        try {
                            short[] shorts = bytesToShort(rtcAudioData.buffer);
                            // bufferLength counts bytes, so half of it is the sample count. A
                            // length beyond the buffer throws, and the catch below absorbs it.
                            int volume = calculateRealVolume(shorts, rtcAudioData.bufferLength / 2);
                            performVolume(volume, true);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }

                @Override
                public void didRenderAudioData(long l, RTCEngine.RTCAudioData rtcAudioData) {

                }
            });
            mRtcRoom = rtcBridge.getRoom("demo", token, new RoomListener() {

                @Override
                public void onError(int code, String msg) {
                    // Room errors are shown as a formatted toast with the code and message.
                    BigLiveToast.showToast(String.format(Locale.getDefault(),
                            "RtcRoom error [%d]: %s", code, msg));
                }
            });
            // The event listener is set before the strategy, so the join callback can start
            // recognition.
            mRtcRoom.setEventListener(rtcEventListenerAdapter);
            mRtcRoom.setStrategy(context, StrategyFactory.createDefaultStrategy(
                    baseLivePluginDriver.getInitModuleJsonStr(),
                    liveRoomProvider.getDataStorage().getPlanInfo(), liveRoomProvider.getDataStorage().getCourseInfo()));
            mRtcRoom.enableVideoCapture(false);
        }
    }

    public void setBllStateListener(BllStateListener bllStateListener) {
        this.bllStateListener = bllStateListener;
    }

    /**
     * Only releaseComplete is called in this class, from stop().
     */
    public interface BllStateListener {

        /**
         * 释放完成
         */
        void releaseComplete();

        /**
         * 关闭
         */
        void closePager();
    }

    protected void auditStatusChange(boolean openRtc) {
        // Reports "rtchudong" when the RTC room is joined and "rtcready" when it is left.
        AuditHelper.getInstance(liveRoomProvider.getDataStorage()).auditStatusChange(openRtc ? "rtchudong" : "rtcready");
    }
}
