/*
 * Records speech audio, streams it over a WebSocket for AI evaluation, then uploads a recorded
 * video to cloud storage and reports blended scores to a server. Callers use the static helpers,
 * which send start, stop and upload intents that onStartCommand dispatches; audio flows from the
 * RecordHelper singleton into the registered listener methods and on to the socket. A
 * CountDownLatch links the two halves: the upload path waits up to 15 seconds for the first parsed
 * evaluation, a close or an error before it uploads. After the cloud upload succeeds or its
 * retries run out, scores are computed and reported on the main thread, and the service stops
 * itself once the result is shown or the report fails.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.superspeech;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.evrirex.common.config.AppConfig;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.component.cloud.config.CloudDir;
import com.evrirex.component.cloud.entity.XesCloudResult;
import com.evrirex.component.cloud.listener.XesStsUploadListener;
import com.evrirex.lib.framework.utils.ActivityUtils;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.XesLog;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.bll.AchievementStateManager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.entity.AchievementEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.resultview.entity.ResultDataNotifyEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.superspeech.config.SuperSpeechLog;
import com.evrirex.parentsmeeting.modules.livebusiness.business.superspeech.entity.AIEvaluationEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.superspeech.entity.ScoreWeightEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.superspeech.entity.UploadVideoEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.superspeech.recognizer.RecordHelper;
import com.evrirex.parentsmeeting.modules.livebusiness.business.superspeech.recognizer.WebSocketHelper;
import com.evrirex.parentsmeeting.modules.livebusiness.business.superspeech.recognizer.listener.RecordDataListener;
import com.evrirex.parentsmeeting.modules.livebusiness.business.superspeech.recognizer.listener.RecordSoundSizeListener;
import com.evrirex.parentsmeeting.modules.livebusiness.business.superspeech.recognizer.listener.RecordStateListener;
import com.evrirex.parentsmeeting.modules.livebusiness.business.superspeech.utils.StorageUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.business.superspeech.utils.UploadAliUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.dialog.SuperSpeakerGoldDialog;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveCrashReport;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveException;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.fragment.BigLiveVideoActivity;
import com.evrirex.parentsmeeting.modules.livevideo.fragment.LivePlaybackVideoActivity;
import com.evrirex.parentsmeeting.modules.livevideo.http.LiveHttpManager;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 超级演讲员录音和上传服务
 *
 */
public class RecordAndUploadService extends Service implements RecordDataListener, RecordSoundSizeListener,
        RecordStateListener {
    private Logger logger = LoggerFactory.getLogger(getClass().getSimpleName());
    /**
     * Intent extra key holding one of the ACTION_* codes below; a missing key goes to the default
     * onStartCommand, and ACTION_INVALID matches no case and does nothing.
     */
    private static final String ACTION_NAME = "action_type";
    private static final int ACTION_INVALID = 0;
    private static final int ACTION_START_RECORD = 1;
    private static final int ACTION_STOP_RECORD = 2;
    private static final int ACTION_UPLOAD_RECORD = 3;
    public static final String ACTION_AI_URL = "ai_url";
    public static final String ACTION_GOLD = "gold_num";
    public static final String ACTION_AI_HEADER = "ai_header";
    public static final String ACTION_UPLOAD_ENTITY = "uploadVideoEntity";

    /** AI评测 */
    private WebSocketHelper mWebSocketHelper = null;
    /**
     * Remote URL of the uploaded video, assigned only by VideoUploadListener.onSuccess and sent by
     * loadPushInfo.
     */
    private String videoUrl = "";
    /** 闭锁，上传视频前等待ai评测结果 */
    private volatile CountDownLatch latch = new CountDownLatch(1);
    /**
     * Remaining cloud upload retries, decremented on each VideoUploadListener.onError; it starts
     * at 3 and is never reset here, so one service instance makes at most three retries across all
     * uploads it handles.
     */
    private AtomicInteger uploadVideoNum = new AtomicInteger(3);
    private CompositeDisposable compositeDisposable = new CompositeDisposable();
    /**
     * Last state reported by RecordHelper through onStateChange; used to ignore a start request
     * while recording and to stop recording in onDestroy.
     */
    private RecordHelper.RecordState mState;
    /**
     * Parsed AI evaluation; null until the first parsable socket message, and cleared on each
     * start so a result from an earlier session is not scored with a new recording.
     */
    private AIEvaluationEntity mAiEvaluationEntity;
    /**
     * Set per upload request in performUploadUrl and read later by scoring, reporting, logging and
     * result display.
     */
    private UploadVideoEntity uploadVideoEntity;
    private XesStsUploadListener videoUploadListener;
    /** 请求开始时间 */
    private long requestStartTime;
    /**
     * Static, so getUploadingList can read it without a service reference; holds uploadVideoSetKey
     * values of uploads in progress, added by VideoUploadListener and removed after a successful
     * report, after retries run out, or all at once in onDestroy. CopyOnWriteArrayList lets other
     * threads read while the io thread changes it.
     */
    private static List<String> listUploading = new CopyOnWriteArrayList<>();
    private String uploadVideoSetKey = "";
    private LiveGetInfo liveGetInfo;
    private String liveId;
    private String courseWareId;
    /**
     * Gold count from the upload intent, credited to the achievement state when the gold dialog is
     * dismissed.
     */
    private int goldNum;
    /**
     * Looked up lazily from the top activity through ProxUtil and then cached.
     */
    protected LiveAndBackDebug mLiveAndBackDebug;
    private UploadAliUtils uploadAliUtils;
    private LogToFile mLogToFile;

    /**
     * Registers this instance as the data, sound-size and state listener of the RecordHelper
     * singleton, so recorded audio and state changes are routed here; onDestroy unregisters all
     * three.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        mLogToFile = new LogToFile(this, "SuperSpeech_UploadService");
        uploadAliUtils = new UploadAliUtils(this);
        setRecordDataListener(this);
        setRecordSoundSizeListener(this);
        setRecordStateListener(this);
    }

    /**
     * Start is ignored while mState is RECORDING, stop runs inline, and upload moves to an
     * io-thread subscription because performUploadUrl can block for up to 15 seconds on the latch,
     * which must not happen on the main thread where onStartCommand runs. Null intents, which the
     * system passes when restarting a sticky service, go to the default implementation.
     */
    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        if (intent == null) {
            return super.onStartCommand(intent, flags, startId);
        }
        Bundle bundle = intent.getExtras();
        if (bundle != null && bundle.containsKey(ACTION_NAME)) {
            int action = bundle.getInt(ACTION_NAME, ACTION_INVALID);
            switch (action) {
                //开始录音，初始化ws对象,连接ws服务,开始录音
                case ACTION_START_RECORD:
                    if (mState == RecordHelper.RecordState.RECORDING) {
                        return START_STICKY;
                    }
                    doStartRecording(intent);
                    break;
                //结束录音
                case ACTION_STOP_RECORD:
                    doStopRecording();
                    break;
                //上传视频
                case ACTION_UPLOAD_RECORD:
                    // The Observable emits a single dummy value only to run performUploadUrl on
                    // Schedulers.io(); the disposable is kept so onDestroy can cancel it.
                    compositeDisposable.add(Observable.just("").subscribeOn(Schedulers.io()).subscribe(new
                            Consumer<String>() {
                        @Override
                        public void accept(String s) throws Exception {
                            performUploadUrl(intent);
                        }
                    }));
                    break;
            }
            // START_STICKY asks the system to recreate the service if it is killed; the recreated
            // instance gets a null intent and does nothing until a new command arrives.
            return START_STICKY;
        } else {
            return super.onStartCommand(intent, flags, startId);
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Each bind gets a fresh UploadBinder whose only job is to hand the caller this instance.
        return new UploadBinder();
    }

    public class UploadBinder extends Binder {
        public RecordAndUploadService getService() {
            return RecordAndUploadService.this;
        }
    }

    public void setLiveGetInfo(LiveGetInfo liveGetInfo) {
        this.liveGetInfo = liveGetInfo;
    }

    /**
     * Starts the service with the socket URL and headers, then binds only long enough to pass
     * liveGetInfo straight to the instance, unbinding inside onServiceConnected; because the
     * service was also started, unbinding does not destroy it. liveGetInfo is read only when the
     * result is shown, so it may arrive after recording has begun.
     */
    public static void startRecording(final Context context, String aiUrl, HashMap<String, String> header, final
    LiveGetInfo liveGetInfo) {
        Intent intent = new Intent(context, RecordAndUploadService.class);
        intent.putExtra(ACTION_NAME, ACTION_START_RECORD);
        intent.putExtra(ACTION_AI_URL, aiUrl);
        intent.putExtra(ACTION_AI_HEADER, header);
        context.startService(intent);
        context.bindService(intent, new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
                UploadBinder uploadBinder = (UploadBinder) iBinder;
                RecordAndUploadService service = uploadBinder.getService();
                service.setLiveGetInfo(liveGetInfo);
                context.unbindService(this);
                XesLog.d("RecordAndUploadService", "onServiceConnected");
            }

            @Override
            public void onServiceDisconnected(ComponentName componentName) {
                XesLog.d("RecordAndUploadService", "onServiceDisconnected");
            }
        }, Context.BIND_AUTO_CREATE);
    }

    /**
     * Sends the stop action; when RecordHelper then reports STOP, onStateChange sends the socket
     * end marker.
     */
    public static void stopRecording(Context context) {
        Intent intent = new Intent(context, RecordAndUploadService.class);
        intent.putExtra(ACTION_NAME, ACTION_STOP_RECORD);
        context.startService(intent);
    }

    /**
     * The entity travels as a Parcelable extra and is read back with getParcelableExtra in
     * performUploadUrl; goldNum is used only after the gold dialog closes.
     */
    public static void uploadRecord(Context context, UploadVideoEntity uploadVideoEntity, int goldNum) {
        Intent intent = new Intent(context, RecordAndUploadService.class);
        intent.putExtra(ACTION_NAME, ACTION_UPLOAD_RECORD);
        intent.putExtra(ACTION_UPLOAD_ENTITY, uploadVideoEntity);
        intent.putExtra(ACTION_GOLD, goldNum);
        context.startService(intent);
    }

    /**
     * Reads the state from the RecordHelper singleton rather than mState, so callers need no
     * service instance.
     */
    public static RecordHelper.RecordState getState() {
        return RecordHelper.getInstance().getState();
    }

    public static void setRecordStateListener(RecordStateListener recordStateListener) {
        RecordHelper.getInstance().setRecordStateListener(recordStateListener);
    }

    public static void setRecordDataListener(RecordDataListener recordDataListener) {
        RecordHelper.getInstance().setRecordDataListener(recordDataListener);
    }

    public static void setRecordSoundSizeListener(RecordSoundSizeListener recordSoundSizeListener) {
        RecordHelper.getInstance().setRecordSoundSizeListener(recordSoundSizeListener);
    }

    /**
     * 连接ws
     */
    private void doStartRecording(Intent intent) { // 这里表示开始录音
        // The previous socket is closed and the latch and evaluation reset before connecting, so
        // each recording starts with an unreleased latch and no result.
        try {
            String aiWebsocket = intent.getStringExtra(ACTION_AI_URL);
            HashMap<String, String> headres = (HashMap<String, String>) intent.getSerializableExtra(ACTION_AI_HEADER);
            if (mWebSocketHelper != null) {
                mWebSocketHelper.close();
            }
            latch = new CountDownLatch(1);
            mAiEvaluationEntity = null;
            //1、初始化ws对象
            mWebSocketHelper = new WebSocketHelper(aiWebsocket, headres);
            //2、连接websocket
            mWebSocketHelper.connect(mWebSocketHelperCallBack);
        } catch (Exception e) {
            // Calling onError counts the latch down, so a later upload does not wait 15 seconds
            // for a result from a socket that failed to set up.
            logger.e("WebSocket链接失败");
            LiveCrashReport.postCatchedException(new LiveException("SuperSpeech", e));
            e.printStackTrace();
            if (mWebSocketHelperCallBack != null) {
                mWebSocketHelperCallBack.onError();
            }
        }
        // Runs after the try block, so recording starts whether or not the socket connected.
        RecordHelper.getInstance().start();
    }

    private void doStopRecording() {
        RecordHelper.getInstance().stop();
    }

    /**
     * wss onMessage回调
     */
    private WebSocketHelper.WebSocketHelperCallBack mWebSocketHelperCallBack = new WebSocketHelper
            .WebSocketHelperCallBack() {
        @Override
        public void onOpen() {

        }

        @Override
        public void onMessage(String message) {
            // Empty messages, and ones JsonUtil turns into null, leave the latch closed; the first
            // message that parses releases it, and later ones overwrite mAiEvaluationEntity, which
            // uploadSuccess reads only after the cloud upload finishes.
            if (TextUtils.isEmpty(message)) {
                return;
            }
            logger.i("result==" + message);
            mAiEvaluationEntity = JsonUtil.jsonToObject(message, AIEvaluationEntity.class);
            if (mAiEvaluationEntity == null) {
                return;
            }
            latch.countDown();
        }

        @Override
        public void onClose() {
            // Close and error also release the latch, so the uploader waits for any outcome of the
            // session, and scores with base values when no evaluation was parsed.
            latch.countDown();
        }

        @Override
        public void onError() {
            latch.countDown();
        }
    };


    @Override
    public void onData(byte[] data) {
        if (mWebSocketHelper == null) {
            return;
        }
        mWebSocketHelper.sendMsg(data, null);
    }

    @Override
    public void onSoundSize(int soundSize) {

    }

    @Override
    public void onRecordPreData(byte[] preData) {
        if (mWebSocketHelper == null) {
            return;
        }
        mWebSocketHelper.sendMsg(preData, null);
    }

    @Override
    public void onError(String message) {

    }

    @Override
    public void onStateChange(RecordHelper.RecordState state) {
        this.mState = state;
        if (RecordHelper.RecordState.STOP == state) {
            if (mWebSocketHelper != null) {
                mWebSocketHelper.sendMsg(null, "end");
            }
        }
    }

    /**
     * 上传视频
     */
    private void performUploadUrl(Intent intent) {
        // Runs on an io thread. uploadVideoSetKey must be assigned before the listener is built,
        // because the VideoUploadListener constructor registers it in listUploading.
        // requestStartTime is taken before the wait, so the logged duration includes time spent on
        // the latch.
        if (intent == null) {
            return;
        }
        goldNum = intent.getIntExtra(ACTION_GOLD, 0);
        uploadVideoEntity = intent.getParcelableExtra(ACTION_UPLOAD_ENTITY);
        if (uploadVideoEntity == null) {
            return;
        }
        liveId = uploadVideoEntity.getInteractionId();
        courseWareId = uploadVideoEntity.getCourseWareId();
        String videoLocalUrl = uploadVideoEntity.getVideoLocalUrl();
        uploadVideoSetKey = uploadVideoEntity.getUploadVideoSetKey();
        videoUploadListener = new VideoUploadListener(videoLocalUrl);
        requestStartTime = System.currentTimeMillis();
        try {
            /** 阻塞等待ai评测结果，最多15秒 */
            if (latch.getCount() == 1) {
                // The await is skipped if the latch is already released; its boolean result is
                // ignored, so a timeout proceeds like a result. The finally block starts the
                // upload even after an interruption.
                latch.await(15, TimeUnit.SECONDS);
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
            LiveCrashReport.postCatchedException(new LiveException("SuperSpeech", e));
        } finally {
            uploadVideo(videoLocalUrl);
        }
    }

    /**
     * Called from VideoUploadListener once the cloud upload succeeds or its retries are exhausted;
     * synchronized so two such calls cannot compute scores at the same time.
     */
    private synchronized void uploadSuccess() {
        logger.d("uploadSuccess");
        String strAiscore = uploadVideoEntity.getBaseScore();
        // An empty base score falls back to 80; a non-numeric one leaves aiScore at 0, so each
        // dimension becomes 100 times its probability, truncated: 0.734 gives 73.
        if (TextUtils.isEmpty(strAiscore)) {
            strAiscore = "80";
        }
        int aiScore = 0;
        try {
            aiScore = Integer.parseInt(strAiscore);
        } catch (NumberFormatException e) {
            LiveCrashReport.postCatchedException(new LiveException("SuperSpeech", e));
            e.printStackTrace();
        }
        ScoreWeightEntity scoreWeightEntity = JsonUtil.jsonToObject(
                uploadVideoEntity.getScoreWeights(), ScoreWeightEntity.class);
        // isFull is true when no evaluation arrived or it carries no data; every percent is then 0
        // and every dimension score equals aiScore.
        boolean isFull = mAiEvaluationEntity == null || mAiEvaluationEntity.getData() == null;
        float fluentPercent = isFull ? 0 : mAiEvaluationEntity.getData().getFluentProbability();
        // Lifts aiScore toward 100 by the fluency probability and truncates: base 80 with 0.5
        // gives 80 + 20 × 0.5 = 90. A probability of -1 counts as 0, leaving the base score; the
        // same formula repeats for the other four dimensions.
        final int fluentScore = (int) (aiScore + (100 - aiScore) * (fluentPercent == -1 ? 0 : fluentPercent));

        float emotionPercent = isFull ? 0 : mAiEvaluationEntity.getData().getEmotionProbability();
        final int emotionScore = (int) (aiScore + (100 - aiScore) * (emotionPercent == -1 ? 0 : emotionPercent));

        float contentPercent = isFull ? 0 : mAiEvaluationEntity.getData().getContentProbability();
        final int contentScore = (int) (aiScore + (100 - aiScore) * (contentPercent == -1 ? 0 : contentPercent));

        float wordPercent = isFull ? 0 : mAiEvaluationEntity.getData().getWordUseScore();
        final int wordUseScore = (int) (aiScore + (100 - aiScore) * (wordPercent == -1 ? 0 : wordPercent));

        float logicPercent = isFull ? 0 : mAiEvaluationEntity.getData().getLogicProbability();
        final int logicScore = (int) (aiScore + (100 - aiScore) * (logicPercent == -1 ? 0 : logicPercent));

        // Each weight is a percentage divided by 100f: with all five weights at 20 and scores 90,
        // 80, 80, 80, 80 the total is 18 + 64 = 82. The sum is truncated to int, and weights that
        // do not add up to 100 scale the result up or down.
        final int score = (int) (fluentScore * (scoreWeightEntity.getFluentAiScore() / 100f) +
                emotionScore * (scoreWeightEntity.getEmotionAiScore() / 100f) +
                contentScore * (scoreWeightEntity.getMeanAiScore() / 100f) +
                wordUseScore * (scoreWeightEntity.getVocabAiScore() / 100f) +
                logicScore * (scoreWeightEntity.getLogicAiScore() / 100f));
        // The scores are final locals captured by the main-thread consumer, so the report request
        // and the result display that follows start on the main thread.
        compositeDisposable.add(Observable.just("").observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        //上报通知服务端
                        loadPushInfo(fluentScore, emotionScore, contentScore,
                                wordUseScore, logicScore, score);
                    }
                }));
    }

    /**
     * 上报演讲评分和视频地址
     */
    private void loadPushInfo(int fluentScore, int emotionScore, int contentScore, int wordUseScore, int logicScore,
                              int score) {
        // Sends the entity fields, videoUrl and the six scores in one request; if every upload
        // attempt failed, videoUrl still holds whatever it held before, since only onSuccess
        // assigns it. Each failure callback logs, records an "N" event and stops the service;
        // success records "Y", stores 2 under the course and package key, drops the upload from
        // listUploading and shows the result.
        LiveHttpManager liveHttpManager = new LiveHttpManager(this);
        addLog(uploadVideoEntity.toString() + "__fluentScore=" + fluentScore +
                ",emotionScore=" + emotionScore + ",contentScore=" +
                contentScore + ",wordUseScore=" + wordUseScore + ",logicScore=" + logicScore
                + ",score=" + score);
        logger.i("send uploadSuccess()");
        liveHttpManager.uploadSpeechShow(uploadVideoEntity.getSpeechSubmitUrl(),
                uploadVideoEntity.getInteractionId(), uploadVideoEntity.getPlanId(),
                uploadVideoEntity.getBizId(), uploadVideoEntity.getTeamId(),
                uploadVideoEntity.getSourceId(), uploadVideoEntity.getClassId(),
                uploadVideoEntity.getStuCouId(), uploadVideoEntity.getTestId(),
                uploadVideoEntity.getCourseWareId(), uploadVideoEntity.getPackageId(),
                uploadVideoEntity.getPageIds(), uploadVideoEntity.getAnswerTimeDuration(),
                videoUrl, uploadVideoEntity.getGroupId(), uploadVideoEntity.getIsPlayback(),
                fluentScore, emotionScore, contentScore,
                wordUseScore, logicScore, score, new HttpCallBack() {
                    @Override
                    public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                        logger.i("upload success");
                        addLog("upload success");
                        buryingPoint(true);
                        // The key joins courseWareId and the package id, scoped by liveId; both
                        // ids were captured in performUploadUrl.
                        StorageUtils.setStorageSPKey(liveId,
                                courseWareId + uploadVideoEntity.getPackageId(), 2);
                        listUploading.remove(uploadVideoSetKey);
                        JSONObject jsonObject = (JSONObject) responseEntity.getJsonObject();
                        showDialog(jsonObject);
                    }

                    @Override
                    public void onPmError(ResponseEntity responseEntity) {
                        super.onPmError(responseEntity);
                        logger.i("upload pmError " + responseEntity.getErrorMsg());
                        addLog("upload pmError " + responseEntity.getErrorMsg());
                        buryingPoint(false);
                        stopSelf();
                    }

                    @Override
                    public void onPmFailure(Throwable error, String msg) {
                        super.onPmFailure(error, msg);
                        logger.i("upload pmfail " + msg);
                        addLog("upload pmfail " + msg);
                        buryingPoint(false);
                        stopSelf();
                    }

                    @Override
                    public void onFailure(String url, Exception e, String msg) {
                        super.onFailure(url, e, msg);
                        logger.i("upload pmfail " + msg);
                        addLog("upload pmfail " + msg);
                        buryingPoint(false);
                        stopSelf();
                    }
                });
    }

    /**
     * 埋点
     */
    private void buryingPoint(boolean isSuccess) {
        // Logs only when the top activity is one of the two live video activities, the context
        // from which the debug proxy is looked up. Duration is whole seconds since
        // requestStartTime by integer division: 4500 ms is logged as 4.
        Context context = getTopActivity();
        if (context instanceof BigLiveVideoActivity ||
                context instanceof LivePlaybackVideoActivity) {
            if (mLiveAndBackDebug == null) {
                mLiveAndBackDebug = ProxUtil.getProxUtil().get(context, LiveAndBackDebug.class);
            }
            if (mLiveAndBackDebug != null && uploadVideoEntity != null) {
                long requestEndTime = System.currentTimeMillis();
                long duration = requestEndTime - requestStartTime;
                SuperSpeechLog.snoSubmit(mLiveAndBackDebug, uploadVideoEntity
                        .getInteractionId(), isSuccess ? "Y" : "N", duration / 1000);
            }
        }
    }

    /**
     * 显示dialog
     */
    private void showDialog(JSONObject jsonObject) {
        // With the result-view plugin (module 145) present, the result goes out as an EventBus
        // event and the service stops at once; otherwise a gold dialog is shown and the service
        // stops only when it is dismissed, after crediting goldNum to the achievement state if a
        // live video activity is on top.
        if (hasResultViewPlugin()) {
            ResultDataNotifyEvent resultDataNotifyEvent = new ResultDataNotifyEvent();
            resultDataNotifyEvent.setFlyEnergy(false);
            resultDataNotifyEvent.setFlyGold(true);
            if (uploadVideoEntity != null) {
                resultDataNotifyEvent.setInteractId(uploadVideoEntity.getInteractionId());
            }
            resultDataNotifyEvent.setResultData(jsonObject);
            EventBus.getDefault().post(resultDataNotifyEvent);
            if (mLiveAndBackDebug == null) {
                Context context = getTopActivity();
                mLiveAndBackDebug = ProxUtil.getProxUtil().get(context, LiveAndBackDebug.class);
            }
            if (mLiveAndBackDebug != null) {
                if (uploadVideoEntity != null) {
                    SuperSpeechLog.snoReceive(mLiveAndBackDebug, uploadVideoEntity.getInteractionId());
                }
            }
            stopSelf();
        } else {
            // The dialog is built from the service and Application contexts, with liveGetInfo set
            // through the bind in startRecording.
            SuperSpeakerGoldDialog superSpeakerGoldDialog =
                    new SuperSpeakerGoldDialog(this, (Application) getApplicationContext(),
                            jsonObject, liveGetInfo);
            superSpeakerGoldDialog.showDialog();
            superSpeakerGoldDialog.setDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    Context context = getTopActivity();
                    if (context instanceof BigLiveVideoActivity || context instanceof
                            LivePlaybackVideoActivity) {
                        AchievementEntity achievementEntity = new AchievementEntity();
                        achievementEntity.setGold(goldNum);
                        AchievementStateManager.updateAchieveState(context, achievementEntity);
                        if (mLiveAndBackDebug == null) {
                            mLiveAndBackDebug = ProxUtil.getProxUtil().get(context, LiveAndBackDebug.class);
                        }
                        if (mLiveAndBackDebug != null) {
                            if (uploadVideoEntity != null) {
                                SuperSpeechLog.snoReceive(mLiveAndBackDebug, uploadVideoEntity.getInteractionId());
                            }
                        }
                    }
                    stopSelf();
                }
            });
        }
    }

    private boolean hasResultViewPlugin() {
        // Without liveGetInfo, which only the bind in startRecording sets, the plugin counts as
        // absent and the dialog path is taken.
        if (liveGetInfo == null) {
            return false;
        }
        return liveGetInfo.getLivePluginByModuleId(145) != null;
    }

    private Context getTopActivity() {
        // Prefers ActivityUtils.runActivity, falls back to the top activity, and returns null if
        // neither is set; the instanceof checks on the result are false for null.
        Context context = null;
        if (ActivityUtils.runActivity != null) {
            context = ActivityUtils.runActivity;
        } else if (ActivityUtils.getTopActivity() != null) {
            context = ActivityUtils.getTopActivity();
        }
        return context;
    }

    /**
     * 上传视频
     *
     * @param videoUrl 视频存放地址
     */
    private void uploadVideo(String videoUrl) {
        // The cloud folder switches to the test directory in debug builds. The parameter is the
        // local file path, not the remote videoUrl field it shadows. Retries pass the same
        // videoUploadListener, so its stored local path carries over to each attempt.
        uploadAliUtils.uploadFile(videoUrl, AppConfig.DEBUG ? CloudDir.CLOUD_TEST : CloudDir.LIVE_SUPER_SPEAKER,
                2, videoUploadListener);
    }

    /**
     * Returns the live static list, not a copy; it reflects later uploads and is emptied when the
     * service is destroyed.
     */
    public static List<String> getUploadingList() {
        return listUploading;
    }

    /**
     * 视频上传监听回调函数
     */
    private class VideoUploadListener implements XesStsUploadListener {

        /**
         * Local file path, kept so onError can retry the same file.
         */
        String videoLocalUrl;
        private int logUploadNum = 2;
        private boolean percent_5 = false;
        private boolean percent_90 = false;

        /**
         * Registering the key in the constructor marks the upload as in progress before uploadFile
         * runs; the contains check keeps a repeated set key from being listed twice.
         */
        public VideoUploadListener(String videoLocalUrl) {
            this.videoLocalUrl = videoLocalUrl;
            if (!listUploading.contains(uploadVideoSetKey)) {
                listUploading.add(uploadVideoSetKey);
            }
        }

        @Override
        public void onProgress(XesCloudResult xesCloudResult, int i) {
        }

        @Override
        public void onSuccess(XesCloudResult xesCloudResult) {
            // Stores the remote path in the outer videoUrl field, which loadPushInfo reports,
            // before scoring starts.
            videoUrl = xesCloudResult.getHttpPath();
            logger.i("video upload success " + videoUrl);
            addLog("video upload success=  " + videoUrl);
            uploadSuccess();
        }

        @Override
        public void onError(XesCloudResult xesCloudResult) {
            // With the counter at 3 the file is retried up to three times, four attempts in all;
            // once it reaches 0 the key leaves listUploading and scoring still runs, so the report
            // is sent without a fresh video URL.
            logger.i("video upload fail " + uploadVideoNum.get());
            addLog("video upload fail " + uploadVideoNum.get());
            if (uploadVideoNum.get() > 0) {
                uploadVideoNum.getAndDecrement();
                uploadVideo(videoLocalUrl);
            } else {
                listUploading.remove(uploadVideoSetKey);
                uploadSuccess();
            }
        }
    }


    @Override
    public void onDestroy() {
        if (mState == RecordHelper.RecordState.RECORDING) {
            doStopRecording();
        }
        if (mWebSocketHelper != null) {
            mWebSocketHelper.close();
        }
        setRecordDataListener(null);
        setRecordSoundSizeListener(null);
        setRecordStateListener(null);
        if (compositeDisposable != null) {
            compositeDisposable.dispose();
        }
        if (listUploading != null) {
            listUploading.clear();
        }
        super.onDestroy();
    }

    /**
     * 写入log到日志中
     */
    private void addLog(String log) {
        // Writes go to the file log created in onCreate; calls made before onCreate are ignored.
        if (mLogToFile == null) {
            return;
        }
        mLogToFile.i(log);
    }
}
