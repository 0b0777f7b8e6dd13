/*
 * Records microphone audio through the RecordHelper singleton and streams each chunk over a
 * WebSocket for AI speech evaluation, then uploads the recorded video and submits scores. Static
 * helpers send start, stop and upload commands as intents, and onStartCommand dispatches them. The
 * commands are meant to arrive in that order: start opens a fresh socket and latch, stop makes the
 * recorder report STOP so an "end" frame is sent, and upload waits on the latch for the
 * evaluation. The upload then pushes the file to cloud storage with retries, turns the evaluation
 * into weighted scores and posts them over HTTP. A success or failure of that request ends the
 * service, and the static key list tracks which uploads are in flight.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.superspeech.service;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;
import com.evrirex.base.live.framework.http.LiveHttpManager;
import com.evrirex.base.live.framework.live.datastorage.DataStorage;
import com.evrirex.base.live.framework.livelogger.DLLogger;
import com.evrirex.base.live.framework.livelogger.DLLoggerToDebug;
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
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.superspeech.entity.AIEvaluationEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.superspeech.entity.ScoreWeightEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.superspeech.entity.UploadVideoEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.superspeech.http.SuperSpeechHttpManager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.superspeech.log.SuperSpeechLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.superspeech.recognizer.RecordHelper;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.superspeech.recognizer.WebSocketHelper;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.superspeech.recognizer.listener.RecordDataListener;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.superspeech.recognizer.listener.RecordSoundSizeListener;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.superspeech.recognizer.listener.RecordStateListener;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.superspeech.utils.StorageUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.superspeech.utils.UploadAliUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.LiveCrashReport;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.LiveException;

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

import org.json.JSONObject;

/**
 * Receives RecordHelper's audio data, sound-size and state callbacks because onCreate registers
 * this instance on the singleton; onDestroy unregisters it by passing null.
 */
public class RecordAndUploadService extends Service implements RecordDataListener, RecordSoundSizeListener, RecordStateListener {
    /**
     * Intent extra keys; the upload entity travels as a Parcelable and the AI header map as a
     * Serializable HashMap.
     */
    public static final String ACTION_UPLOAD_ENTITY = "uploadVideoEntity";
    public static final String ACTION_AI_URL = "ai_url";
    public static final String ACTION_AI_HEADER = "ai_header";
    public static final String ACTION_GOLD = "gold_num";
    /**
     * Extra holding the int command code; a missing or unknown code falls through the switch and
     * does nothing.
     */
    private static final String ACTION_NAME = "action_type";
    private static final int ACTION_INVALID = 0;
    // Action 开始录音
    private static final int ACTION_START_RECORD = 1;
    // Action 停止录音
    private static final int ACTION_STOP_RECORD = 2;
    // Action 上传
    private static final int ACTION_UPLOAD_RECORD = 3;
    /**
     * Upload set keys of uploads in progress; static so callers can read it through
     * getUploadingList without a service instance, and copy-on-write because it is changed from
     * upload and HTTP callbacks while others may read it.
     */
    private static List<String> listUploading = new CopyOnWriteArrayList<>();
    private Logger logger = LoggerFactory.getLogger(getClass().getSimpleName());
    private WebSocketHelper mWebSocketHelper = null;
    /**
     * Last state reported through onStateChange; used to ignore a second start while recording and
     * to stop the recorder in onDestroy.
     */
    private RecordHelper.RecordState mState;
    private UploadAliUtils uploadAliUtils;
    private int goldNum;
    /**
     * videoUrl is the remote path set by a successful cloud upload and sent with the scores;
     * performUploadUrl declares a local of the same name that holds the local file path instead.
     */
    private String videoUrl = "", liveId;
    /**
     * One-shot gate between the WebSocket evaluation and the upload. Any parsed result, a close or
     * an error counts it down. Each recording start makes a new one.
     */
    private volatile CountDownLatch latch = new CountDownLatch(1);
    /**
     * Cloud upload retries left, shared by all uploads of this instance and never reset: starting
     * at 3, a file gets at most four attempts in total.
     */
    private AtomicInteger uploadVideoNum = new AtomicInteger(3);
    private UploadVideoEntity uploadVideoEntity;
    private AIEvaluationEntity mAiEvaluationEntity;

    private XesStsUploadListener videoUploadListener;
    private DataStorage mDataStorage;
    private DLLogger mDLLogger;
    private DLLoggerToDebug mDLLoggerToDebug;
    private LiveHttpManager mLiveHttpManager;

    /**
     * Set when an upload command is handled; buryingPoint measures the submit duration from it.
     */
    private long requestStartTime;
    private long recordTime;
    /**
     * Holds the background upload task and the main-thread score submission so onDestroy can
     * dispose whichever is still pending.
     */
    private CompositeDisposable compositeDisposable = new CompositeDisposable();
    private String uploadVideoSetKey = "";

    @Override
    public void onCreate() {
        super.onCreate();
        uploadAliUtils = new UploadAliUtils(this);
        setRecordDataListener(this);
        setRecordSoundSizeListener(this);
        setRecordStateListener(this);
    }

    /**
     * A null intent or an intent without extras or without the action key gets the default result;
     * any intent carrying the action key makes the service sticky, even with an unknown code.
     */
    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        if (intent == null) {
            return super.onStartCommand(intent, flags, startId);
        }
        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            return super.onStartCommand(intent, flags, startId);
        }
        if (bundle.containsKey(ACTION_NAME)) {
            int action = bundle.getInt(ACTION_NAME, ACTION_INVALID);
            switch (action) {
                case ACTION_START_RECORD:
                    // A start while already recording is ignored, so the open socket and the
                    // current latch are not replaced mid-recording.
                    if (mState == RecordHelper.RecordState.RECORDING) {
                        break;
                    }
                    doStartRecording(intent);
                    break;
                case ACTION_STOP_RECORD:
                    doStopRecording();
                    break;
                case ACTION_UPLOAD_RECORD:
                    // Upload runs on an IO thread because performUploadUrl can block for up to 15
                    // seconds waiting on the latch.
                    compositeDisposable.add(Observable.just("")
                            .subscribeOn(Schedulers.io())
                            .subscribe(new Consumer<String>() {
                                @Override
                                public void accept(String s) throws Exception {
                                    performUploadUrl(intent);
                                }
                            }));
                    break;
                default:
                    break;
            }
            return START_STICKY;
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Each bind gets a new binder, but every binder returns this same service instance.
        return new UploadBinder();
    }

    /**
     * Injects the logging and HTTP dependencies; loadPushInfo needs the HTTP manager, while addLog
     * and buryingPoint skip their work when their logger is null.
     */
    public void setLiveGetInfo(DataStorage dataStorage, DLLogger dlLogger, DLLoggerToDebug dlLoggerToDebug, LiveHttpManager liveHttpManager) {
        mDataStorage = dataStorage;
        mDLLogger = dlLogger;
        mDLLoggerToDebug = dlLoggerToDebug;
        mLiveHttpManager = liveHttpManager;
    }

    /**
     * Starts the service with the start command, then binds only long enough to hand over the
     * dependencies and unbinds at once. Because the service was also started, unbinding does not
     * destroy it. onStartCommand may run before onServiceConnected, which is acceptable because
     * the dependencies are first read during upload and logging.
     */
    public static void startRecording(final Context context, String url, HashMap<String, String> hashMap, final DataStorage dataStorage,
                                      final DLLogger dlLogger, final DLLoggerToDebug dlLoggerToDebug, final LiveHttpManager liveHttpManager){
        Intent intent = new Intent(context, RecordAndUploadService.class);
        intent.putExtra(ACTION_NAME, ACTION_START_RECORD);
        intent.putExtra(RecordAndUploadService.ACTION_AI_URL, url);
        intent.putExtra(RecordAndUploadService.ACTION_AI_HEADER, hashMap);
        context.startService(intent);
        context.bindService(intent, new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder mybinder) {
                RecordAndUploadService mservice = ((UploadBinder)mybinder).getService();
                mservice.setLiveGetInfo(dataStorage,dlLogger, dlLoggerToDebug, liveHttpManager);
                context.unbindService(this);
                XesLog.d("RecordAndUploadService","onServiceConnected");
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                XesLog.d("RecordAndUploadService","onServiceDisconnected");
            }
        }, BIND_AUTO_CREATE);
    }

    /**
     * Only sends the stop command; the WebSocket "end" frame follows from the STOP state callback,
     * not from here.
     */
    public static void stopRecording(Context context) {
        Intent intent = new Intent(context, RecordAndUploadService.class);
        intent.putExtra(ACTION_NAME, ACTION_STOP_RECORD);
        context.startService(intent);
    }

    /**
     * The gold value is stored in goldNum, but the scoring and submit code never reads it.
     */
    public static void uploadRecord(final Context context, UploadVideoEntity videoEntity, int gold) {
        Intent intent = new Intent(context, RecordAndUploadService.class);
        intent.putExtra(ACTION_NAME, ACTION_UPLOAD_RECORD);
        intent.putExtra(ACTION_UPLOAD_ENTITY, videoEntity);
        intent.putExtra(ACTION_GOLD, gold);
        context.startService(intent);

    }

    /**
     * Reads the singleton recorder directly, so it works even when no service instance exists,
     * unlike mState.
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

    public class UploadBinder extends Binder {
        public RecordAndUploadService getService(){
            return RecordAndUploadService.this;
        }
    }

    /**
     * 开始录音
     */
    private void doStartRecording(Intent intent) {
        // Closes any previous socket and creates a new latch and a cleared evaluation for each
        // recording, so an earlier result cannot release a later upload's wait. If setup throws,
        // onError counts the new latch down so the upload does not wait the full 15 seconds, and
        // recording still starts below without a socket.
        try {
            String aiUrl = intent.getStringExtra(ACTION_AI_URL);
            HashMap<String, String> aiHead = (HashMap<String, String>) intent.getSerializableExtra(ACTION_AI_HEADER);
            if (mWebSocketHelper != null) {
                mWebSocketHelper.close();
            }
            latch = new CountDownLatch(1);
            mAiEvaluationEntity = null;
            mWebSocketHelper = new WebSocketHelper(aiUrl, aiHead);
            mWebSocketHelper.connect(mWebSocketHelperCallBack);

        } catch (Exception e) {
            logger.e("WebSocket链接失败");
            LiveCrashReport.postCatchedException(new LiveException("SuperSpeech", e));
            e.printStackTrace();
            if (mWebSocketHelperCallBack != null) {
                mWebSocketHelperCallBack.onError();
            }
        }
        this.recordTime = System.currentTimeMillis();
        RecordHelper.getInstance().start();
    }

    /**
     * 停止录音
     */
    private void doStopRecording() {
        // Only asks the recorder to stop; the "end" frame is sent later from onStateChange once
        // STOP is reported.
        RecordHelper.getInstance().stop();
    }

    @Override
    public void onData(byte[] data) {
        // Audio frames are dropped when no socket exists, for example after a failed setup or
        // before any start.
        if (mWebSocketHelper == null) {
            return;
        }
        mWebSocketHelper.sendMsg(data, null);

    }

    @Override
    public void onRecordPreData(byte[] preData) {
        if (mWebSocketHelper == null) {
            return;
        }
        mWebSocketHelper.sendMsg(preData, null);

    }

    /**
     * Recorder errors and sound-size updates are accepted but ignored.
     */
    @Override
    public void onError(String error) {
    }

    @Override
    public void onSoundSize(int soundSize) {
    }

    @Override
    public void onStateChange(RecordHelper.RecordState state) {
        this.mState = state;
        // Sends the text frame "end" after the last audio frame once the recorder reports STOP, so
        // the server can finish scoring; the reply arrives in onMessage.
        if (RecordHelper.RecordState.STOP == state) {
            if (mWebSocketHelper != null) {
                mWebSocketHelper.sendMsg(null, "end");
            }
        }

    }

    private void performUploadUrl(Intent intent) {
        if (intent == null) {
            return;
        }
        // Runs on the IO thread. A missing upload entity returns with nothing uploaded and without
        // stopping the service.
        goldNum = intent.getIntExtra(ACTION_GOLD, 0);
        uploadVideoEntity = intent.getParcelableExtra(ACTION_UPLOAD_ENTITY);
        if (uploadVideoEntity == null) {
            return;
        }
        liveId = uploadVideoEntity.getPlanId() + "";
        final String videoUrl = uploadVideoEntity.getVideoLocalUrl();
        uploadVideoSetKey = uploadVideoEntity.getUploadVideoSetKey();
        // Creating the listener registers uploadVideoSetKey in the shared in-progress list.
        videoUploadListener = new VideoUploadListener(videoUrl);

        requestStartTime = System.currentTimeMillis();

        try {
            // 等待AI测评结果，最多15秒
            if (latch.getCount() == 1) {
                latch.await(15L, TimeUnit.SECONDS);
            }
        } catch (InterruptedException ex) {
            ex.printStackTrace();
            LiveCrashReport.postCatchedException(new LiveException("SuperSpeech", ex));
        } finally {
            // Runs even after an interrupt: records storage state 1 for this interaction and
            // starts the upload. Later steps set state 2 after a successful submit and 0 after a
            // failed one.
            StorageUtils.setStorageSPKey(liveId, uploadVideoEntity.getInteractionId(), 1);
            uploadVideo(videoUrl);
        }
    }

    /**
     * 视频上传结束后计算AI测评分数并提交
     */
    private synchronized void uploadSuccess() {
        // Runs on the upload callback thread, either after a successful upload or after retries
        // run out; synchronized on the service instance.
        logger.d("uploadSuccess");
        String strBaseScore = uploadVideoEntity.getBaseScore();

        // An empty base score defaults to 80, while unparseable text leaves it at 0.
        int baseScore = 0;
        try {
            baseScore = Integer.parseInt(TextUtils.isEmpty(strBaseScore) ? "80" : strBaseScore);
        } catch (NumberFormatException num) {
            LiveCrashReport.postCatchedException(new LiveException("SuperSpeech", num));
            num.printStackTrace();
        }
        ScoreWeightEntity scoreWeightEntity = JsonUtil.jsonToObject(uploadVideoEntity.getScoreWeights(), ScoreWeightEntity.class);
        // isData is true when there is no evaluation data, and then all five probabilities become
        // 0.
        boolean isData = mAiEvaluationEntity == null || mAiEvaluationEntity.getData() == null;
        float fluency = isData ? 0 : mAiEvaluationEntity.getData().getFluentProbability();
        float emotion = isData ? 0 : mAiEvaluationEntity.getData().getEmotionProbability();
        float mean = isData ? 0 : mAiEvaluationEntity.getData().getContentProbability();
        float vocab = isData ? 0 : mAiEvaluationEntity.getData().getWordUseScore();
        float logic = isData ? 0 : mAiEvaluationEntity.getData().getLogicProbability();
        // A probability of -1 is treated as 0, giving that dimension exactly the base score.
        if (fluency == -1) {
            fluency = 0;
        }
        if (emotion == -1) {
            emotion = 0;
        }
        if (mean == -1) {
            mean = 0;
        }
        if (vocab == -1) {
            vocab = 0;
        }
        if (logic == -1) {
            logic = 0;
        }
        // Each probability p maps into the range from base to 100: with base 80 and fluency 0.5,
        // baseCount is 20 and fluencyScore is (int)(80 + 20 * 0.5) = 90.
        int baseCount = 100 - baseScore;
        final int fluencyScore = (int) (baseScore + baseCount * fluency);
        final int emotionScore = (int) (baseScore + baseCount * emotion);
        final int meanScore = (int) (baseScore + baseCount * mean);
        final int vocabScore = (int) (baseScore + baseCount * vocab);
        final int logicScore = (int) (baseScore + baseCount * logic);
        // Each weight is a percentage. If every sub-score is 90 and the five weights are 20 each,
        // score = 5 × 90 × 0.2 = 90, truncated to an int.
        final int score = (int) (fluencyScore * (scoreWeightEntity.getFluentAiScore() / 100f)
                + emotionScore * (scoreWeightEntity.getEmotionAiScore() / 100f)
                + meanScore * (scoreWeightEntity.getMeanAiScore() / 100f)
                + vocabScore * (scoreWeightEntity.getVocabAiScore() / 100f)
                + logicScore * (scoreWeightEntity.getLogicAiScore() / 100f));
        // Submission is posted to the main thread and tracked so onDestroy can dispose it if it
        // has not run yet.
        compositeDisposable.add(Observable.just("")
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        loadPushInfo(fluencyScore, emotionScore, meanScore, vocabScore, logicScore, score);
                    }
                }));
    }

    /**
     * 上传分数
     */
    private void loadPushInfo(int fluencyScore, int emotionScore, int meanScore, int vocabScore, int logicScore, int score) {
        // Needs mLiveHttpManager from setLiveGetInfo. Sends the entity's ids, the remote videoUrl
        // field, which is empty on a fresh instance if the cloud upload never succeeded, and the
        // six scores.
        SuperSpeechHttpManager httpManager = new SuperSpeechHttpManager(mLiveHttpManager);
        addLog(uploadVideoEntity.toString() + "__fluentScore=" + fluencyScore + ",emotionScore=" + emotionScore
                + ",contentScore=" + meanScore + ",wordUseScore=" + vocabScore + ",logicScore=" + logicScore + ",score=" + score);
        logger.i("send uploadSuccess()");
        httpManager.uploadSpeechShow(uploadVideoEntity.getSpeechSubmitUrl(), uploadVideoEntity.getInteractionId(),
                uploadVideoEntity.getPlanId(), uploadVideoEntity.getBizId(), uploadVideoEntity.getTeamId(), uploadVideoEntity.getSourceId(),
                uploadVideoEntity.getClassId(), uploadVideoEntity.getStuCouId(), uploadVideoEntity.getTestId(), uploadVideoEntity.getCourseWareId(),
                uploadVideoEntity.getPackageId(), uploadVideoEntity.getPageIds(), uploadVideoEntity.getAnswerTimeDuration(),
                videoUrl, uploadVideoEntity.getGroupId(), uploadVideoEntity.getIsPlayback(), fluencyScore, emotionScore, meanScore,
                vocabScore, logicScore, score, new HttpCallBack() {
                    @Override
                    public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                        // On success it records storage state 2, drops the in-progress key and
                        // forwards the response body, which then stops the service.
                        logger.i("upload success");
                        addLog("upload success");
                        buryingPoint(true);
                        StorageUtils.setStorageSPKey(liveId, uploadVideoEntity.getInteractionId(), 2);
                        listUploading.remove(uploadVideoSetKey);
                        JSONObject jsonObj = (JSONObject) responseEntity.getJsonObject();
                        sendMessage(jsonObj);
                    }

                    @Override
                    public void onPmError(ResponseEntity responseEntity) {
                        // Each of the three failure callbacks ends the same way, through
                        // snoAndStop.
                        super.onPmError(responseEntity);
                        logger.i("upload pmError " + responseEntity.getErrorMsg());
                        addLog("upload pmError " + responseEntity.getErrorMsg());
                        snoAndStop();
                    }

                    @Override
                    public void onPmFailure(Throwable error, String msg) {
                        super.onPmFailure(error, msg);
                        logger.i("upload pmfail " + msg);
                        addLog("upload pmfail " + msg);
                        snoAndStop();
                    }

                    @Override
                    public void onFailure(String url, Exception error, String msg) {
                        super.onFailure(url, error, msg);
                        logger.i("upload pmfail " + msg);
                        addLog("upload pmfail " + msg);
                        snoAndStop();
                    }
                });
    }

    /**
     * Failure path: records storage state 0, drops the in-progress key, logs a failed submit and
     * stops the service.
     */
    private void snoAndStop() {
        StorageUtils.setStorageSPKey(liveId, uploadVideoEntity.getInteractionId(), 0);

        listUploading.remove(uploadVideoSetKey);
        buryingPoint(false);
        stopSelf();
    }

    private void buryingPoint(boolean isSuccess) {
        if (mDLLogger == null || uploadVideoEntity == null) {
            return;
        }
        // Durations are in milliseconds and converted to whole seconds by integer division: 12,500
        // ms is reported as 12. recordTime and requestStartTime go out as epoch seconds.
        long upDurationTime = System.currentTimeMillis() - requestStartTime;
        SuperSpeechLog.snoSubmit(mDLLogger, uploadVideoEntity.getInteractionId(), isSuccess ? "Y" : "N", upDurationTime / 1000, recordTime / 1000, requestStartTime / 1000);
    }

    /**
     * 发送消息到主界面
     */
    private void sendMessage(JSONObject jsonObj) {
        // Publishes the server response as a JSON string together with the interaction id to the
        // plugin event bus, then stops the service, ending a successful run.
        PluginEventData eventData = PluginEventData.obtainData(RecordAndUploadService.class, "super_speech_success");
        eventData.putString("super_speech_result", jsonObj.toString());
        eventData.putString("super_speech_interaction_id", uploadVideoEntity.getInteractionId());
        PluginEventBus.onEvent("show_super_speech_result", eventData);
        stopSelf();
    }

    /**
     * Prefers ActivityUtils.runActivity, then the top activity, and returns null when neither
     * exists.
     */
    private Context getTopActivity() {
        if (ActivityUtils.runActivity != null) {
            return ActivityUtils.runActivity;
        } else {
            if (ActivityUtils.getTopActivity() != null) {
                return ActivityUtils.getTopActivity();
            }
        }
        return null;
    }

    /**
     * 上传阿里音视频
     */
    private void uploadVideo(String videoUrl) {
        // The cloud directory depends on the debug build flag. All retries reuse the same
        // listener, so the retry counter and the in-progress key carry over between attempts.
        uploadAliUtils.uploadFile(videoUrl,  AppConfig.DEBUG ? CloudDir.CLOUD_TEST : CloudDir.LIVE_SUPER_SPEAKER, 2, videoUploadListener);
    }

    private WebSocketHelper.WebSocketHelperCallBack mWebSocketHelperCallBack = new WebSocketHelper.WebSocketHelperCallBack() {

        @Override
        public void onOpen() {
        }

        @Override
        public void onMessage(String result) {
            // Empty or unparseable messages do not release the latch. Any later parsed message
            // replaces mAiEvaluationEntity, even after an upload has stopped waiting.
            if (TextUtils.isEmpty(result)) {
                return;
            }
            logger.i("result==" + result);
            mAiEvaluationEntity = JsonUtil.jsonToObject(result, AIEvaluationEntity.class);
            if (mAiEvaluationEntity == null) {
                return;
            }
            latch.countDown();
        }

        @Override
        public void onClose() {
            // A close or an error also releases the waiting upload, which then scores with
            // whatever evaluation is stored, possibly null.
            latch.countDown();
        }

        @Override
        public void onError() {
            latch.countDown();
        }
    };

    /**
     * 视频上传回调
     */
    private class VideoUploadListener implements XesStsUploadListener {

        private int logUploadNum = 2;
        private boolean percent_5 = false;
        private boolean percent_90 = false;
        String videoLocalUrl;

        public VideoUploadListener(String url) {
            this.videoLocalUrl = url;
            // The contains check keeps one entry per key when the same set is uploaded again.
            if (!listUploading.contains(uploadVideoSetKey)) {
                listUploading.add(uploadVideoSetKey);
            }
        }

        @Override
        public void onSuccess(XesCloudResult result) {
            // Stores the remote http path in the field that loadPushInfo submits, then scores and
            // submits.
            videoUrl = result.getHttpPath();

            logger.i("video upload success " + videoUrl);
            addLog("video upload success=  " + videoUrl);
            uploadSuccess();

        }

        @Override
        public void onError(XesCloudResult result) {
            logger.i("video upload fail " + uploadVideoNum.get());
            addLog("video upload fail " + uploadVideoNum.get());
            // With the counter at 3, failures retry at 3, 2 and 1. The fourth failure finds 0,
            // gives up, removes the key and still submits the scores without a new remote URL.
            if (uploadVideoNum.get() > 0) {
                uploadVideoNum.getAndDecrement();
                uploadVideo(videoLocalUrl);
            } else {
                listUploading.remove(uploadVideoSetKey);
                uploadSuccess();
            }
        }

        @Override
        public void onProgress(XesCloudResult result, int percent) {

        }
    }

    /**
     * Returns the live static list itself, so callers see later additions, removals and the clear
     * in onDestroy.
     */
    public static List<String> getUploadingList() {
        return listUploading;
    }

    @Override
    public void onDestroy() {
        // Stops a recording that is still running, closes the socket and detaches the singleton's
        // listeners so it no longer calls into this destroyed instance.
        if (mState == RecordHelper.RecordState.RECORDING) {
            doStopRecording();
        }
        if (mWebSocketHelper != null) {
            mWebSocketHelper.close();
        }
        setRecordDataListener(null);
        setRecordSoundSizeListener(null);
        setRecordStateListener(null);
        // Disposing cancels a pending upload task or score submission; clearing then removes every
        // key from the shared in-progress list.
        if (compositeDisposable != null) {
            compositeDisposable.dispose();
        }
        if (listUploading != null) {
            listUploading.clear();
        }
        super.onDestroy();
    }

    private void addLog(String msg) {
        // Debug logging does nothing until setLiveGetInfo has supplied the logger.
        if (mDLLoggerToDebug == null) {
            return;
        }
        mDLLoggerToDebug.d(msg);
    }
}
