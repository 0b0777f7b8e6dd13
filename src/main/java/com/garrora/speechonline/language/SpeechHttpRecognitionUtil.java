/*
 * Records 16 kHz mono 16-bit PCM from the microphone, feeds each chunk to a LanguageEncodeThread,
 * and posts the audio string that thread returns to an HTTP speech recognition endpoint.
 * startRecord arms a 100 ms countdown Runnable and starts a reader thread that loops while
 * mIsRecording is set. When the timer, stop or cancel clears that flag, the loop ends and the
 * reader releases the AudioRecord and, unless cancelled, asks the encode thread to stop.
 * startRecognizer sends message 401 to the encode thread, and its fileToBase64Complete callback
 * starts the HTTP request. Volume, end-of-recording and recognition results reach the listeners on
 * the main thread through mRecordHandler, and release clears that handler and both listeners.
 */
package com.garrora.speechonline.language;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Process;

import com.czt.mp3recorder.util.LameUtil;
import com.garrora.speechonline.http.RequestMethod;
import com.garrora.speechonline.http.SendSignHttp;
import com.garrora.speech.speechrecognizer.PCMFormat;
import com.garrora.speechonline.speechrecognizer.ResultOnlineEntity;
import com.garrora.speechonline.speechrecognizer.SpeechOnlineParamEntity;
import com.garrora.speechonline.utils.DateUtil;
import com.garrora.speechonline.utils.SpeechUmsAgent;
import com.evrirex.lib.framework.config.AppHostInfo;
import com.evrirex.lib.framework.config.AppSpeechInfo;
import com.evrirex.lib.log.Loger;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 语音识别录音封装类
 * <p>
 * 在线识别--http请求
 **/
public class SpeechHttpRecognitionUtil {
    /**
     * Tag passed to every Loger call in this class.
     */
    String TAG = SpeechHttpRecognitionUtil.class.getSimpleName();
    protected Logger logger = LoggerFactory.getLogger(getClass().getSimpleName());
    /**
     * 默认采样率
     */
    private static final int DEFAULT_SAMPLING_RATE = 16000;
    /**
     * 规定每帧的大小
     */
    private static final int FRAME_COUNT = 8000;
    /**
     * 默认声道
     */
    private static final int DEFAULT_CHANNEL_CONFIG = AudioFormat.CHANNEL_IN_MONO;
    /**
     * 默认音频源
     */
    private static final int DEFAULT_AUDIO_SOURCE = MediaRecorder.AudioSource.MIC;
    /**
     * 默认的音频格式
     */
    private static final PCMFormat DEFAULT_AUDIO_FORMAT = PCMFormat.PCM_16BIT;


    /**
     * MP3 输出质量：2-7 值越大 编码速度越快，但是质量更低
     */
    private static final int DEFAULT_LAME_MP3_QUALITY = 7;
    /**
     * 输出bit率
     */
    private static final int DEFAULT_LAME_MP3_BIT_RATE = 128;

    /**
     * getMinBufferSize returns this size in bytes, but the code also uses it as the length of the
     * short[] mPCMBuffer and as the sample count for each read.
     */
    private int mBufferSize;
    private AudioRecord mAudioRecord = null;
    private short[] mPCMBuffer;
    private Map<String, String> mParams = new HashMap<>();
    /**
     * These flags are volatile because the main thread writes them and the reader thread reads
     * them. mIsStop stays false from startRecord until the reader thread exits, and startRecord
     * refuses to run while it is false.
     */
    private volatile boolean mIsRecording = false;
    private volatile boolean mIsStop = true;
    /**
     * If either mIsCancel or mIsError is true when the reader loop ends, the thread skips
     * sendStopMessage.
     */
    private volatile boolean mIsCancel = false;
    private volatile boolean mIsError = false;
    /**
     * 音频文件转码成base64
     */
    private LanguageEncodeThread mEncodeThread;
    /**
     * Created on the first request and reused for later ones.
     */
    private SendSignHttp sendSignHttp;


    /**
     * 默认在线识别参数
     */
    private static final String ONLINE_APPKEY = "YOUR_APP_KEY";
    private static final String ONLINE_SECRETKEY = "YOUR_SECRET_KEY";

    private SpeechRecordListener speechRecordListener;
    private SpeechHttpRecognitionListener speechHttpRecognitionListener;
    long startRecordTime = 0;
    /**
     * When this is true, both the 60-second cap in startRecord and the 59.6-second cutoff in the
     * timer are skipped, so only the requested recordTime limits the recording.
     */
    private boolean isOnlyRecord;

    public void setOnlyRecord(boolean isOnlyRecord){
        this.isOnlyRecord=isOnlyRecord;
    }

    /**
     * Bound to the main looper, so every listener callback made from here runs on the UI thread,
     * whichever thread sent the message.
     */
    private Handler mRecordHandler = new Handler(Looper.getMainLooper()) {
        // Last volume passed to the listener; a repeated value is dropped, so onVolumeUpdate fires
        // only when the level changes.
        int volume = 0;

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == ON_VOLUME_UPDATE) {
                int volumeTemp = (int) msg.obj;
                if (volume != volumeTemp) {
                    volume = volumeTemp;
                    speechRecordListener.onVolumeUpdate(volume);
                }
            } else if (msg.what == ON_RECOGNITION_RETURN) {
                ResultOnlineRecogEntity resultOnlineEntity = (ResultOnlineRecogEntity) msg.obj;
                if (speechHttpRecognitionListener != null) {
                    speechHttpRecognitionListener.onRecognitionResult(resultOnlineEntity);
                }
            } else if (msg.what == ON_RECORDING_END) {//录音结束
                speechRecordListener.recordComplete();
            }
        }
    };

    private static final int SPEECH_RESULT_TIME_OUT = 15 * 1000;//识别结果时间

    private static final int RECORD_TIME_OUT = 60 * 1000;//最大录音时长

    /**
     * These codes apply only to mRecordHandler; the 401 sent in startRecognizer goes to the encode
     * thread's own handler.
     */
    private static final int ON_VOLUME_UPDATE = 202;
    private static final int ON_RECOGNITION_RETURN = 203;
    private static final int ON_RECORDING_END = 204;
    private Runnable countDownTime;

    private boolean isResult;


    /**
     * Builds a Runnable that reschedules itself every 100 ms. totalTime counts tenths of a second
     * and totalTimeSecond counts whole seconds; for example, 5230 ms elapsed gives totalTime 52.3
     * and totalTimeSecond 5.
     */
    private void initCountTimer(final int recordTime) {
        //总时长存在单位不一致的情况
        startRecordTime = 0;
        countDownTime = new Runnable() {
            @Override
            public void run() {
                long nowTime = System.currentTimeMillis();
                double totalTime = nowTime - startRecordTime;
                totalTime = totalTime / 100; //以100毫秒为单位
                int totalTimeSecond = (int) Math.floor(((double) nowTime - startRecordTime) / 1000);//转化为秒，取整数
                Loger.d(TAG, "录音中 totalTime：" + totalTime + " 总时间：" + recordTime + " 计时： " + totalTimeSecond);
                if (speechRecordListener != null) {
                    speechRecordListener.recordTime(totalTimeSecond);
                }

                // A floor of 596 tenths means 59.6 s; for example, 59650 ms gives 596.5, which
                // floors to 596 and stops the recording. The mIsRecording test keeps this branch
                // from reporting again after stop or cancel.
                if (!isOnlyRecord&&Math.floor(totalTime)>=596&&mIsRecording){
                    Loger.d(TAG, "录音中 totalTime：" + totalTime + " 停止录音");
                    mIsRecording = false;
                    if (speechRecordListener != null) {
                        speechRecordListener.recordTime(recordTime);
                    }
                    mRecordHandler.removeCallbacks(this);
                } else if (totalTimeSecond == recordTime) {
                    Loger.d(TAG, "录音完成：" + totalTimeSecond + " 开始识别");
                    mIsRecording = false;
                    //移除定时器
                    mRecordHandler.removeCallbacks(this);
                } else {
                    mRecordHandler.postDelayed(this, 100);
                }


            }
        };


    }

    /**
     * 开始录音
     * 1、初始化在线识别需要的参数
     * 2、初始化录音以及启动录音、创建record线程
     * 3、创建Encode线程文件转base64-线程（待识别音频转码）
     */
    public void startRecord(SpeechOnlineParamEntity paramEntity,
                            final SpeechRecordListener speechRecordListener) {
        // Ignores the call while recording, while a previous reader thread has not yet set
        // mIsStop, or when paramEntity is null.
        if (!mIsRecording && mIsStop && paramEntity != null) {
            //初始化在线识别需要的参数
            initParam(paramEntity);
            final int recordTime = paramEntity.getRecordTime();
            // For example, recordTime 90 gives a limit of 60 when isOnlyRecord is false and stays
            // 90 when it is true.
            initCountTimer(!isOnlyRecord&&recordTime>60?60:recordTime);

            mIsRecording = true;
            mIsStop = false;
            mIsError = false;
            isResult = false;
            // Stored before initAudioRecorder because startRecord() calls onError on it if
            // startRecording throws.
            this.speechRecordListener = speechRecordListener;
            //初始化录音、开始录音
            initAudioRecorder();
        }
    }

    /**
     * mParams is the same map for every session and is handed to LanguageEncodeThread; only
     * audio_path is written here.
     */
    private void initParam(SpeechOnlineParamEntity paramEntity) {
        //设置音频存储的路径
        mParams.put("audio_path", paramEntity.getLocalSavePath());

    }

    /**
     * 初始化录音-开始录音
     * 创建录音record，encode转码线程
     */
    private void initAudioRecorder() {
        mIsCancel = false;
        mBufferSize = AudioRecord.getMinBufferSize(DEFAULT_SAMPLING_RATE, DEFAULT_CHANNEL_CONFIG,
                DEFAULT_AUDIO_FORMAT.getAudioFormat());
        DEFAULT_AUDIO_FORMAT.getBytesPerFrame();

        mAudioRecord = new AudioRecord(DEFAULT_AUDIO_SOURCE, DEFAULT_SAMPLING_RATE, DEFAULT_CHANNEL_CONFIG,
                DEFAULT_AUDIO_FORMAT.getAudioFormat(), mBufferSize);

        mPCMBuffer = new short[mBufferSize];
        /*
         * 初始化LAME MP3 编码器
         */
        LameUtil.init(DEFAULT_SAMPLING_RATE, 1, DEFAULT_SAMPLING_RATE,
                DEFAULT_LAME_MP3_BIT_RATE, DEFAULT_LAME_MP3_QUALITY);

        // Any encode thread from a previous session is released before it is replaced.
        if (mEncodeThread != null) {
            mEncodeThread.release();
        }
        // encodeComplete is passed on to the main thread, but fileToBase64Complete calls
        // startSendSignHttp directly on whatever thread invokes the callback.
        mEncodeThread = new LanguageEncodeThread(mParams, new SpeechHttpRecognitionCallback() {
            @Override
            public void encodeComplete() {
                if (mRecordHandler != null) {
                    //向主线程发送录音结束
                    mRecordHandler.sendEmptyMessage(ON_RECORDING_END);
                }
            }

            @Override
            public void fileToBase64Complete(String wave) {
                //音频转化完成，开始识别
                startSendSignHttp(wave);
            }

        }, mBufferSize);

        if (startRecord()) {
            Loger.d(TAG, "startRecord:start");
            mEncodeThread.start();
            // Set before the timer is posted, so the first tick measures elapsed time from this
            // moment.
            startRecordTime = System.currentTimeMillis();
            if (mRecordHandler != null) {
                mRecordHandler.post(countDownTime);
            }
            mAudioRecord.setRecordPositionUpdateListener(mEncodeThread, mEncodeThread.getHandler());
            // 8000 frames at 16000 Hz gives a position notification to the encode thread about
            // every 0.5 s.
            mAudioRecord.setPositionNotificationPeriod(FRAME_COUNT);
        } else {
            Loger.d(TAG, "startRecord:error");
        }
    }

    /**
     * On failure the recorder is released and mIsRecording/mIsStop are reset so a later
     * startRecord is accepted. The listener then gets status -100 with errorNo 1101, and false is
     * returned so the encode thread and timer are never started.
     */
    private boolean startRecord() {
        try {
            mAudioRecord.startRecording();
            Loger.d(TAG, "startRecord");
        } catch (Exception e) {
            Loger.e(TAG, "startRecord", e);
            mAudioRecord.release();
            mAudioRecord = null;
            mIsRecording = false;
            mIsStop = true;

            ResultOnlineEntity resultOnlineEntity = new ResultOnlineEntity();
            resultOnlineEntity.setStatus(-100);
            resultOnlineEntity.setErrorNo(1101);
            speechRecordListener.onError(resultOnlineEntity);
            return false;
        }
        //开启线程 access PCMBuffer
        new Thread() {
            @Override
            public void run() {
                //设置线程的优先级
                Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_AUDIO);
                // Runs until stop, cancel or the timer clears mIsRecording; read blocks until
                // audio arrives.
                while (mIsRecording) {
                    if (mAudioRecord != null) {
                        //判断数据buffer大小合适存取
                        int readSize = mAudioRecord.read(mPCMBuffer, 0, mBufferSize);
                        if (readSize > 0) {
                            //添加数据到队列中
                            mEncodeThread.addTask(mPCMBuffer, readSize, false);
                            // 计算实际音量大小
                            calculateRealVolume(mPCMBuffer, readSize);
                        }
                    }

                }

                // Any exception from stop or release is swallowed so that mIsStop is still set
                // below.
                if (mAudioRecord != null) {
                    try {
                        mAudioRecord.stop();
                        mAudioRecord.release();
                        mAudioRecord = null;
                        Loger.d(TAG, "startRecord:release");
                    } catch (Exception e) {
                    }
                }
                // Setting this here is what lets the next startRecord pass its guard, so a new
                // session can begin only after this thread has finished.
                mIsStop = true;
                if (!mIsCancel && !mIsError) {

                    Loger.d(TAG, "startRecord:sendStopMessage");
                    mEncodeThread.sendStopMessage();
                }
            }

            /**
             * 从buffer中逐个取出量化数值并平方相加后,除以取样长度,得到音量强度。
             * @param buffer buffer 缓存区间
             * @param readSize readSize 有效大小, bufferReadResult 读取数量
             */
            private void calculateRealVolume(short[] buffer, int readSize) {
                // Mean of squared samples, then square root, gives the RMS. Each square fits in an
                // int, since 32768 squared is 1,073,741,824.
                double sum = 0;
                for (int i = 0; i < readSize; i++) {
                    sum += buffer[i] * buffer[i];
                }
                if (readSize > 0) {
                    double amplitude = sum / readSize;
                    // The cast applies to the square root before the scaling, and the division is
                    // integer division. RMS 333 gives 9990/10000 = 0, RMS 334 gives 1, and RMS
                    // 5000.7 gives 5000*30/10000 = 15; the result is then capped at 30.
                    int volume = (int) Math.sqrt(amplitude) * 30 / 10000;
                    if (volume > 30) {
                        volume = 30;
                    }
                    // 推送音量到录音状态动画
                    Handler handler = mRecordHandler;
                    if (handler != null) {
                        Message message = handler.obtainMessage();
                        message.what = ON_VOLUME_UPDATE;
                        message.obj = volume;
                        handler.sendMessage(message);
                    }
                }
            }
        }.start();
        return true;
    }


    /**
     * 停止录音
     */
    public void stop() {
        // Clearing the flag lets the reader loop end, and that thread then sends the stop message.
        // The countdown is also removed so it stops reporting recordTime.
        mIsRecording = false;
        if (mRecordHandler != null) {
            mRecordHandler.removeCallbacks(countDownTime);
        }

    }

    /**
     * 取消录音
     */
    public void cancel() {
        // The reader thread still releases the recorder, but mIsCancel makes it skip
        // sendStopMessage.
        mIsCancel = true;
        mIsRecording = false;
    }

    /**
     * 开始中文语音识别
     */
    public void startRecognizer(final SpeechHttpRecognitionListener speechHttpRecognitionListener) {
        // The listener is stored in every case, but the 401 message goes out only while the encode
        // thread is alive; otherwise no recognition is triggered.
        this.speechHttpRecognitionListener = speechHttpRecognitionListener;
        if (mEncodeThread != null && mEncodeThread.isAlive()) {
            //通知encodeThread进入识别阶段，以开始等待初步完成 录音文件Base64转换
            Handler mHandler = mEncodeThread.getHandler();
            mHandler.sendEmptyMessage(401);
        }
    }

    /**
     * 开始发送HTTP请求
     * 在线识别--route-02签名鉴权
     * 当前支持语言：普通话
     * <p>
     * 参数说明：
     * 输入 data  String 必传 音频数据，base64编码
     * 输入 nbest Int    可选 多候选数
     * 配置mod=PEIY-Chn-0-STU
     */
    private void startSendSignHttp(String data) {
        String url = AppHostInfo.getHostOpenAi() + "/aifstasr";
        Map<String, Object> urlParams = new HashMap<String, Object>();
        urlParams.put("data", data);
        // Asks for up to 10 candidate results.
        urlParams.put("nbest", 10);

        Map<String, Object> requestParams = new HashMap<String, Object>();
        requestParams.put("mod", "PEIY-Chn-0-STU");   //默认配置

        //配置时间戳
        String ts = DateUtil.getCurrentDate();
        if (sendSignHttp == null) {
            sendSignHttp = new SendSignHttp();
        }

        try {
            // appKey secretKey
            sendSignHttp.sendRequest(AppSpeechInfo.getVoiceReaderKey(), AppSpeechInfo.getVoiceReaderValue(), ts, url, requestParams, urlParams, RequestMethod.POST, "application/json", new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    //请求错误回调
                    Loger.d(TAG, "识别失败返回日志：" + e.getMessage());
                    Map<String, String> umsDebugInfoMap = new HashMap<>();
                    umsDebugInfoMap.put("oneWordRecognizerError", e.getMessage());
                    SpeechUmsAgent.umsAgentDebugOnline(umsDebugInfoMap, TAG);

                    // A network failure returns status -100, errorNo 1132 and an empty result, and
                    // the encode thread is not released on this path.
                    ResultOnlineRecogEntity resultOnlineEntity = new ResultOnlineRecogEntity();
                    resultOnlineEntity.setStatus(-100);
                    resultOnlineEntity.setErrorNo(1132);
                    resultOnlineEntity.setResult("");
                    if (mRecordHandler != null) {
                        Message message = mRecordHandler.obtainMessage();
                        message.obj = resultOnlineEntity;
                        message.what = ON_RECOGNITION_RETURN;
                        //识别失败，返回空
                        mRecordHandler.sendMessage(message);
                    }
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    //请求成功回调
                    String result = response.body().string();
                    Loger.d(TAG, "识别返回：" + result);
                    Map<String, String> umsDebugInfoMap = new HashMap<>();
                    umsDebugInfoMap.put("oneWordRecognizer", result);
                    SpeechUmsAgent.umsAgentDebugOnline(umsDebugInfoMap, TAG);
                    ResultOnlineRecogEntity resultOnlineEntity = getResultOnlineRecogEntity(response, result);
                    if (mRecordHandler != null) {
                        Message message = mRecordHandler.obtainMessage();
                        message.what = ON_RECOGNITION_RETURN;
                        message.obj = resultOnlineEntity;
                        mRecordHandler.sendMessage(message);
                    }
                    //停止编码
                    if (mEncodeThread != null) {
                        mEncodeThread.release();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Maps the reply to a result entity. A non-2xx response gives errorNo 1134, while a missing
     * data object or a JSON parse error gives 1135. A reply like
     * {"data":{"result":{"text":"hello"},"wavetime":3}} gives status 0, result "hello" and
     * wavetime 3.
     */
    private ResultOnlineRecogEntity getResultOnlineRecogEntity(Response response, String jsonResult) {
        ResultOnlineRecogEntity resultOnlineEntity;
        if (response.isSuccessful()) {
            resultOnlineEntity = new ResultOnlineRecogEntity();
            try {
                JSONObject jsonObject = new JSONObject(jsonResult);
                JSONObject dataObject = jsonObject.optJSONObject("data");
                if (dataObject == null) {
                    //识别结果为空
                    resultOnlineEntity.setStatus(-100);
                    resultOnlineEntity.setErrorNo(1135);
                    return resultOnlineEntity;
                }
                resultOnlineEntity.setStatus(0);
                JSONObject result = dataObject.optJSONObject("result");
                if (result != null) {
                    resultOnlineEntity.setResult(result.optString("text"));
                } else {
                    //识别结果为空
                    resultOnlineEntity.setErrorNo(1135);
                    resultOnlineEntity.setStatus(-100);
                }
                // Read even when result is missing (errorNo 1135); optInt yields 0 if wavetime is
                // absent.
                resultOnlineEntity.setWavetime(dataObject.optInt("wavetime"));
            } catch (JSONException e) {
                e.printStackTrace();
                resultOnlineEntity.setStatus(-100);
                resultOnlineEntity.setErrorNo(1135);
            }
        } else {
            resultOnlineEntity = new ResultOnlineRecogEntity();
            resultOnlineEntity.setStatus(-100);
            resultOnlineEntity.setErrorNo(1134);
            resultOnlineEntity.setResult("");
        }
        return resultOnlineEntity;
    }


    /**
     * After this, every handler-guarded post in this class is skipped because mRecordHandler is
     * null, and the timer is no longer posted on a later startRecord.
     */
    public void release() {
        stop();

        if (mRecordHandler != null) {
            mRecordHandler.removeCallbacksAndMessages(null);
            mRecordHandler = null;
        }
        speechRecordListener = null;
        speechHttpRecognitionListener = null;
    }
}
