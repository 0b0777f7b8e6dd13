/*
 * Runs one collective-speech round of a live class. start() checks a stored record of rounds the
 * student closed, adds the speech pager and obtains microphone permission. It then either starts
 * recognition directly, or first fetches an RTC token, probes the network and joins an RTC channel
 * that pushes the student's audio. While recording, the online recognizer's callbacks feed
 * recognized text to upload requests and volume values to ripple animations, and each final result
 * or error queues a fresh recognition one second later. The start flag and the atomic isStop flag
 * are shared with these delayed tasks, so stop() is what cancels recognition, leaves RTC, restores
 * player volume and removes the pager; onPause and onResume mute and resume the same pipeline.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.collectivespeech.bll;

import android.Manifest;
import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioRecordingConfiguration;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.midatec.omni.RTCEngine;
import com.midatec.omni.listener.RTCConnectionStateType;
import com.garrora.speech.speechrecognizer.SpeechParamEntity;
import com.garrora.speechonline.recognizer2.SpeechManager2;
import com.garrora.speechonline.speechrecognizer.EvaluatorOnlineListener;
import com.garrora.speechonline.speechrecognizer.ResultOnlineEntity;
import com.garrora.speechonline.speechrecognizer.SpeechOnlineParamEntity;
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
import com.evrirex.parentsmeeting.modules.livebusiness.business.auditclass.AuditHelper;
import com.evrirex.parentsmeeting.modules.livebusiness.business.collectivespeech.config.CollectiveSpeechLog;
import com.evrirex.parentsmeeting.modules.livebusiness.business.collectivespeech.config.SpeechCollectiveConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.business.collectivespeech.http.CollectiveSpeechHttp;
import com.evrirex.parentsmeeting.modules.livebusiness.business.collectivespeech.presenter.CollectiveSpeechPresenter;
import com.evrirex.parentsmeeting.modules.livebusiness.business.collectivespeech.view.CollSpeechStartDialog;
import com.evrirex.parentsmeeting.modules.livebusiness.business.collectivespeech.view.CollectiveSpeechPager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.collectivespeech.view.CollectiveSpeechView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.collectivespeech.view.SoundWaveView;
import com.evrirex.parentsmeeting.modules.livebusiness.business.resultview.entity.ResultDataNotifyEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
import com.evrirex.parentsmeeting.modules.livevideo.business.agora.AgoraUpload;
import com.evrirex.parentsmeeting.modules.livevideo.business.agora.CloudWorkerThreadPool;
import com.evrirex.parentsmeeting.modules.livevideo.business.agora.MyEngineEventHandler;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoLevel;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveCrashReport;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveException;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveVideoPoint;
import com.evrirex.parentsmeeting.modules.livevideo.page.LiveBasePager;
import com.evrirex.parentsmeeting.modules.livevideo.playbase.RtcAuditStatusListener;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveActivityPermissionCallback;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveCacheFile;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveMainHandler;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;
import com.evrirex.parentsmeeting.modules.livevideo.widget.BasePlayerFragment;
import com.evrirex.ui.dialog.VerifyCancelAlertDialog;

import java.io.File;
import java.math.BigDecimal;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * <p>
 * 大班直播：集体讲话
 * <p>
 * 重新梳理后的集体讲话：
 * 1、请求录音权限
 * 2、AI评测
 * 3、荧光笔效果
 */
public class CollectiveSpeechBll implements RtcAuditStatusListener {
    /**
     * 根据采样率，采样精度，单双声道来得到frame的大小。
     */
    public static int bufferSizeInBytes = 0;

    /**
     * Together with the three static fields below, this describes the probe recording made by
     * isHasAudioPermission, which also overwrites bufferSizeInBytes; being public and static, a
     * change here affects every caller of that probe.
     */
    public static int audioSource = MediaRecorder.AudioSource.MIC;
    private Context context;
    //录音的采样频率
    public static int sampleRateInHz = 16000;
    //录音的声道，双声道
    public static int channelConfig = AudioFormat.CHANNEL_IN_STEREO;
    //音频数据格式:PCM 16位每个样本。保证设备支持。PCM 8位每个样本。不一定能得到设备支持。
    public static int audioFormat = AudioFormat.ENCODING_PCM_16BIT;

    CollectiveSpeechView speechCollectiveView;
    private String TAG = "CollectiveSpeechBll";
    /**
     * Preference key holding a JSON object with "liveid" and "interactId", written when the
     * student closes the pager or the teacher ends the round; start() skips a round whose live id
     * and interactId both match it.
     */
    private String SP_COLLECTIVE_SPEECH = "sp_live_collectivespeech";
    private Logger logger = LoggerFactory.getLogger(TAG);
    CollectiveSpeechHttp collectiveHttp;
    private RelativeLayout mRootView;
    private LiveViewAction liveViewAction;
    /**
     * Set once addEnergy() has shown the team-PK animation, and only assigned there, so later
     * uploads in the same instance do not show it again.
     */
    private boolean addEnergy = false;
    private boolean tipIsShow = false;
    private boolean isFirstSpeech = true;
    /**
     * Set back to true by start() and stop(); performVolume clears it on the first level-one
     * ripple, so that ripple is logged once per round.
     */
    private AtomicBoolean isFirstShowLottie = new AtomicBoolean(true);
    private boolean hasShowTip = false;//是否已经显示过上个tip
    private boolean recognizeSuccess = false;//tip消失后是否已经识别成功
    BllStateListener bllStateListener;
    long bigVolumeTime;
    private boolean isUseNewRecognizer = true;//是否使用新服务
    private boolean isFirstResult = true;//是为第一次结果拼接

    /**
     * Latest non-empty text from the recognizer; each result replaces it rather than appending,
     * and it is emptied once its text has been moved into ansStr and uploaded.
     */
    private String recognizeStr = "";
    private StringBuilder ansStr = new StringBuilder();//编写一个字符串变量
    /**
     * 第一次收到数据要上传，不延迟
     */
    private boolean fristUploadSuccess = true;

    /**
     * True while a recognition session runs; a final result is uploaded only while it is set, and
     * onPause, the six-second watchdog, stop() and the final-result path clear it.
     */
    private AtomicBoolean isRecord = new AtomicBoolean(false);

    private long lottieLastPlayTime = -1;

    private long lastVolumeTime = -1L;

    /**
     * Set by stop() and cleared by start(); every delayed restart checks it, so a restart queued
     * before stop does not reopen the recognizer.
     */
    private AtomicBoolean isStop = new AtomicBoolean(false);
    private CollSpeechStartDialog speechStartDialog;
    /**
     * 直播信息
     */
    private LiveGetInfo liveGetInfo;
    private String interactId;
    /**
     * 状态与直播状态无关
     */
    private boolean start = false;
    /**
     * userClose marks a round the student closed, either now or as found in the stored record;
     * denyAudioClose marks a stop caused by the pager's microphone-denied callback and is cleared
     * at the end of stop().
     */
    private boolean userClose = false;
    private boolean denyAudioClose = false;
    /**
     * Times at which the last ripple of level one, two and three was added; the initial -1 lets
     * the first ripple of each level pass its interval check.
     */
    private long lastOneLevelTime = -1L;
    private long lastTwoLevelTime = -1L;
    private long lastThreeLevelTime = -1L;
    /**
     * Cache directory created in the constructor; each recognition session writes its own
     * timestamped mp3 file here.
     */
    private File dir;
    private CloudWorkerThreadPool mWorkerThread;
    /**
     * Token from the RTC token request; it is handed to every CloudWorkerThreadPool built here and
     * cleared by stop().
     */
    private String mRTCToken;
    /**
     * The channel is joined only when this is 1 and the token is non-empty; any other value runs
     * the round without RTC.
     */
    private int getRTCStatus;
    private String agoraLogFilePath;
    LiveAndBackDebug liveAndBackDebug;
    int lastvolume;
    private SpeechParamEntity param;

    private SpeechOnlineParamEntity paramOnline;
    private Runnable mRunnableSpeechAssess;
    private SpeechManager2 mSpeechManager;
    private LogToFile mLogtf;

    boolean isFirstEngInit = true;
    boolean isFirstChInit = true;
    Handler handler = LiveMainHandler.getMainHandler();
    private String oldMode = "";
    private String newMode = "";
    /**
     * Incremented by each token request and reset on success or when giving up; after the third
     * request ending in onPmFailure the round continues without RTC instead of showing the retry
     * dialog.
     */
    private int getTokenCount = 0;//获取rtctoken失败的次数
    /**
     * Set by onPause; startEvaluator returns at once while it is true, so restarts queued in the
     * background do nothing until onResume.
     */
    private boolean isPause = false;
    /**
     * Set in the local-join callback and cleared by stop(); it decides the need-record flag sent
     * with each recognition request.
     */
    private boolean isJoinedRTC = false;
    private String from;

    /**
     * Creates the file logger and the RTC log uploader, and makes the recording cache directory
     * only when it is missing.
     */
    public CollectiveSpeechBll(Context context) {
        this.context = context;
        mLogtf = new LogToFile(context, TAG);
        agoraUpload = new AgoraUpload(context);
        dir = LiveCacheFile.geCacheFile(context, "speechCollective");
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    /**
     * 设置集体讲话http
     *
     * @param collectiveHttp
     */
    public void setCollectiveHttp(CollectiveSpeechHttp collectiveHttp) {
        this.collectiveHttp = collectiveHttp;
    }

    public void setLiveAndBackDebug(LiveAndBackDebug liveAndBackDebug) {
        this.liveAndBackDebug = liveAndBackDebug;
    }

    private LiveAndBackDebug getLiveAndBackDebug() {
        return liveAndBackDebug;
    }

    /**
     * 设置直播信息
     *
     * @param liveGetInfo
     */
    public void setLiveGetInfo(LiveGetInfo liveGetInfo) {
        this.liveGetInfo = liveGetInfo;
    }

    /**
     * 设置interactId
     */
    public void setInteractId(String interactId) {
        this.interactId = interactId;
    }

    /**
     * 声音的id
     */
    public String getVoiceId() {
        return interactId;
    }

    public String getFrom() {
        return from;
    }

    /**
     * 是否使用英文识别录音
     *
     * @return true：英文；false：中文
     */
    public boolean useEnglishRecognization() {
        // Returns true only when every subject id is 3 or 24, and any other id returns false at
        // once. For {"3","24"} the result is true, for {"3","2"} it is false at the second id, and
        // an empty array leaves isEnglish false. Without live info the answer is Chinese.
        if (liveGetInfo != null) {
            String[] subjectIds = liveGetInfo.getSubjectIds();
            boolean isEnglish = false;
            for (String subjectId : subjectIds) {
                //扩展 OtherSubjectEnum 默认0，小学语文1，小学数学2，小学英语3，小学科学4，初中语文5，初中数学6，初中英语7，
                // 初中物理8，小学音乐9，小学美术10，初中地理11，初中历史12，初中生物13，初中化学14,24 加拿大英语
                if (!"3".equals(subjectId) && !"24".equals(subjectId)) {
                    return false;
                }
                isEnglish = true;
            }
            return isEnglish;
        }
        return false;
    }

    private int getRigtMargin() {
        //需要考虑竖屏上下模式，全麦也有右边距 本身偏移量+半身直播右边一半距离
        //横竖屏显示
        int rigtMargin = LiveVideoPoint.getInstance().getRightMargin();
        // The condition groups as (half-body and in-class) or isNewHalfBodyMode(). In those cases
        // the margin becomes screen width minus x4, floored at 0: with width 1920 and x4 1600 it
        // is 320, while an x4 past the width gives 0. isHalfBodyLive() returns false without live
        // info, so getMode() is not reached then.
        if (isHalfBodyLive() && "in-class".equals(liveGetInfo.getMode()) || isNewHalfBodyMode()) {
            rigtMargin = LiveVideoPoint.getInstance().screenWidth - LiveVideoPoint.getInstance().x4;//后面再加上左一个，居中
            if (rigtMargin <= 0) {
                rigtMargin = 0;
            }
        }
        mLogtf.d(TAG + " getRigtMargin rightMargin=" + rigtMargin + ", isHalfBodyLive()=" + isHalfBodyLive());
        return rigtMargin;
    }

    private int getLeftMargin() {
        return LiveVideoPoint.getInstance().x2;
    }

    /**
     * 不同半身模式的位置
     */
    private boolean isHalfBodyLive() {
        if (liveGetInfo != null) {
            return liveGetInfo.isHalfBodyLive();
        } else {
            return false;
        }
    }

    /**
     * True for a half-body live that moved from in-training to in-class, using the modes stored by
     * setModeState; getRigtMargin then uses the centred margin.
     */
    public boolean isNewHalfBodyMode() {
        //半身的直播 且是半身直播 最后模式全身
        return isHalfBodyLive() && "in-training".equals(oldMode) && "in-class".equals(newMode);
    }

    /**
     * Stores the previous and current live mode; newMode also lets getUserRTCToken skip RTC for
     * in-class lives that use the new recording.
     */
    public void setModeState(String beforeMode, String nowMode) {
        oldMode = beforeMode;
        newMode = nowMode;
    }

    public boolean isInClassMode(String mode) {
        return "in-class".equals(mode);
    }

    /**
     * 开始集体讲话模块
     *
     * @param interactId
     */
    public void start(String from, String interactId, String method) {
        // The receive event is logged with the old start flag before any check, so repeated start
        // calls are still recorded, and interactId and from are replaced even when a round is
        // already running.
        CollectiveSpeechLog.snoReceive(context, getLiveAndBackDebug(), interactId, method, start);
        this.interactId = interactId;
        this.from = from;
        if (start) {
            return;
        }
        // Per-round reset: clearing isStop lets delayed restarts run again, and fristUploadSuccess
        // lets this round's first upload post its result event.
        start = true;
        isStop.set(false);
        isFirstShowLottie.set(true);
        fristUploadSuccess = true;//第一次收到之后，设置 true
        try {
            mLogtf.addCommon("interactId", interactId);
            mLogtf.addCommon("from", from);
            mLogtf.d("start:interactId=" + interactId + ",from=" + from+",method="+method);
        } catch (Exception e) {
            LiveCrashReport.postCatchedException(new LiveException(TAG, e));
        }
        // Any exception while reading or parsing the record resets it to an empty object, and the
        // round goes on to show the pager.
        try {
            //接收到 speaktogetherstart后，存储此时的liveId和interactId。如果下次speaktogetherstart的liveId和interactId与之前相同，说明用户关过此言语房
            //如果不同，说明是新的言语房，开启言语房的逻辑
            userClose = false;
            // Storage level 1 matches every put of this key. Only when both the live id and the
            // interactId match the record does the round end here, with no pager added and no
            // recording started.
            String str = ShareDataManager.getInstance().getString(SP_COLLECTIVE_SPEECH, "{}", 1);
            logger.d("start:string=" + str);
            JSONObject object = new JSONObject(str);
            if (object.has("liveid")) {
                String dbLiveId = object.getString("liveid");
                if (liveGetInfo.getId().equals(dbLiveId)) {
                    String dbInteractId = object.getString("interactId");
                    if (interactId.equals(dbInteractId)) {
                        userClose = true;
                        //学生手动关闭的言语房，
                        return;
                    }
                }
            }
        } catch (Exception e) {
            //故意捕获一下
            ShareDataManager.getInstance().put(SP_COLLECTIVE_SPEECH, "{}", 1);
            LiveCrashReport.postCatchedException(new LiveException(TAG, e));
        }
        // The pager is added before the permission outcome is known, so a denied permission still
        // shows it and the deny is routed to the view through getCallBack().
        addView();
        // With permission already held the token step starts at once; otherwise permission is
        // requested with code 202 and onGuarantee continues with the same getUserRTCToken call.
        if (XesPermission.hasSelfPermission(context, Manifest.permission.RECORD_AUDIO)) {
            getUserRTCToken();
        } else {
            XesPermission.checkPermissionUnPerList(context, getCallBack(), 202);
        }
    }

    private void startAIAndShowView() {
        // The work is posted to the handler, so calls from HTTP and RTC callbacks share one queue
        // with the delayed restarts. It starts the view's countdown, zeroes resultTime, starts
        // recognition and sets the live player to 0.7 on both channels.
        handler.post(new Runnable() {
            @Override
            public void run() {
                mLogtf.d("使用新服务");
                //RTC 连接之后才开启动画，显示倒计时
                if (speechCollectiveView != null) {
                    speechCollectiveView.start();
                }
                // 记录开始时间
                resultTime = 0;

                // The six-second watchdog is scheduled only when isUseNewRecognizer is false.
                if (!isUseNewRecognizer) {
                    //启动定时器，检索无语音提醒
                    handler.postDelayed(sixSecondsRunnable, 6000);
                }

                //设置声音模式，记录原来的模式，关闭时恢复
                setAudioMode("startAIAndShowView", true);
                //开始评测
                startEvaluator();
                openRtmpVolume(false, 0.7f);
            }
        });
    }

    /**
     * Each call builds a new callback: a deny shows the view's deny state and a toast, a grant
     * continues with the token request just as the direct path in start() does.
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
                //获取RTC token
                getUserRTCToken();
            }
        };
    }

    /**
     * Probes the microphone by actually starting an AudioRecord with the static format fields. If
     * the state is not RECORDSTATE_RECORDING afterwards, as with a missing permission or a
     * microphone held elsewhere, the recorder is released and false is returned; otherwise it is
     * stopped and released before returning true.
     */
    public static boolean isHasAudioPermission(Context context) {
        bufferSizeInBytes = AudioRecord.getMinBufferSize(sampleRateInHz,
                channelConfig, audioFormat);

        // 创建AudioRecord
        AudioRecord audioRecord = new AudioRecord(audioSource, sampleRateInHz,
                channelConfig, audioFormat, bufferSizeInBytes);
        /**
         * 被系统或者其他应用占用时也会异常，通过 权限状态判断 和  录音状态 判断
         */
        try {
            audioRecord.startRecording();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        //没有设置权限时，audioRecord.startRecording()不会抛异常
        if (audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
            // 检测是否可以进入初始化状态
            audioRecord.release();
            return false;
        }
        //释放资源
        audioRecord.stop();
        audioRecord.release();
        return true;
    }

    /**
     * 添加成功view
     */
    private void addView() {
        CollectiveSpeechPager pager = new CollectiveSpeechPager(context, interactId, mRootView,liveGetInfo);
        // Closing the pager removes it, marks userClose, stops the round and then stores the live
        // id and interactId, so a repeated start for the same round returns early.
        pager.setOnPagerClose(new LiveBasePager.OnPagerClose() {
            @Override
            public void onClose(LiveBasePager pager) {
                liveViewAction.removeView(pager.getRootView());
                userClose = true;
                stop("userClose");
                //记录当前的liveid和interactId，liveid和interactId都相同则脱离言语房的逻辑
                try {
                    JSONObject object = new JSONObject();
                    object.put("liveid", liveGetInfo.getId());
                    object.put("interactId", interactId);
                    ShareDataManager.getInstance().put(SP_COLLECTIVE_SPEECH, "" + object, 1);
                } catch (Exception e) {
                    LiveCrashReport.postCatchedException(new LiveException(TAG, e));
                }
            }
        });

        pager.setSpeechCollecPresenter(new CollectiveSpeechPresenter() {
            @Override
            public void onRequest() {
                // The pager's request action asks again for permission 202 without an alert,
                // sharing the grant and deny handling of getCallBack().
                XesPermission.checkPermissionNoAlert(context, getCallBack(), new int[]{202});
            }
        });

        pager.setSpeechPagerListener(speechPagerListener);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        // Both margins come from LiveVideoPoint, so the full-size pager is inset from the video's
        // sides rather than covering the whole root.
        layoutParams.rightMargin = getRigtMargin();
        //加上左边需要加右边需要减
        layoutParams.leftMargin = getLeftMargin();
        liveViewAction.addView(LiveVideoLevel.LEVEL_COLLECTIVE_SPEECH, pager.getRootView(), layoutParams);
        speechCollectiveView = pager;
        // tipIsShow stays true until the pager reports its first-volume tip hidden.
        tipIsShow = true;
        speechCollectiveView.onHaveVolume(new CollectiveSpeechView.OnTipHide() {
            @Override
            public void hide() {
                tipIsShow = false;
            }
        });
        CollectiveSpeechLog.snoShow(context, getLiveAndBackDebug(), interactId);
    }


    /**
     * 开始评测
     */
    private void startEvaluator() {
        //切换至后台不开始
        if (isPause) {
            return;
        }
        log(" startEvaluator:recognizeSuccess=" + recognizeSuccess + "---------------");
        logger.i(TAG + " startEvaluator:recognizeSuccess=" + recognizeSuccess + "---------------");
        // isRecord is set before the recognizer starts, so an early final result is accepted. The
        // manager is fetched from its singleton only the first time; later calls cancel the
        // running session before starting the next one.
        isRecord.set(true);
        if (mSpeechManager == null) {
            mSpeechManager = SpeechManager2.getInstance(context.getApplicationContext());
        } else {
            mSpeechManager.cancel();
        }
        if (AppConfig.DEBUG) {
            XesToastUtils.showToastLong(isUseNewRecognizer ? "新服务" : "旧服务");
        }
        startRecognizerOnlineNew();
    }


    private void startRecognizerOnlineNew() {
        // Each session records to a new file named with the current milliseconds, so consecutive
        // sessions get different paths.
        File evaFile = new File(dir, "speechbul" + System.currentTimeMillis() + ".mp3");
        if (paramOnline == null) {
            paramOnline = new SpeechOnlineParamEntity();
        }
        /**
         * 多次设置，防止某个参数改变
         */
        paramOnline.setRecogType(3);
        paramOnline.setLocalSavePath(evaFile.getPath());
        paramOnline.setEnglish(useEnglishRecognization());
        paramOnline.setEventType("Speaktogether");
        // Sends 1 when the RTC channel has been joined and 0 otherwise; isJoinedRTC is set in the
        // join callback before the posted startAIAndShowView work runs, so rounds with RTC send 1.
        paramOnline.setIsNeedRecord(isJoinedRTC?1:0);
        mSpeechManager.startRecog(paramOnline, evaluatorOnlineListener);
    }

    private void showToast(String toast) {
        // Primary-school big lives use the large toast; all others use the standard one.
        if (isPrimary()) {
            BigLiveToast.showToast(toast, isPrimary());
        } else {
            XesToastUtils.showToast(toast);
        }
    }

    private boolean isPrimary() {
        if (liveGetInfo != null) {
            return liveGetInfo.isBigLivePrimarySchool();
        } else {
            return false;
        }
    }

    /**
     * Rounds half up through BigDecimal before parsing: 2.5 gives 3, 2.4 gives 2 and -2.5 gives
     * -3.
     */
    private int getInt(double duration) {
        return Integer.parseInt(BigDecimal.valueOf(duration).setScale(0, BigDecimal.ROUND_HALF_UP).toString());
    }

    /**
     * Writes the same closed-round record as a student close before stopping, so a later start for
     * this live and interactId is skipped.
     */
    public void onTeacherLevel() {
        try {
            JSONObject object = new JSONObject();
            object.put("liveid", liveGetInfo.getId());
            object.put("interactId", interactId);
            ShareDataManager.getInstance().put(SP_COLLECTIVE_SPEECH, "" + object, 1);
        } catch (Exception e) {
            LiveCrashReport.postCatchedException(new LiveException(TAG, e));
        }
        stop("onTeacherLevel");
    }

    /**
     * 停止模块
     */
    public void stop(String method) {
        mLogtf.d(TAG + " stop:from=" + from + ",method=" + method + ",interactId=" + interactId +
                ",userClose=" + userClose + ",start=" + start);
        CollectiveSpeechLog.snoReceiveOver(context, getLiveAndBackDebug(), interactId, method, userClose, start);
        // After the first call start is false, so repeated stop calls only log.
        if (!start) {
            return;
        }
        // Clearing the token and removing the watchdog and the pending one-second restart keeps
        // queued work from reopening the round; restarts posted as anonymous runnables are held
        // back by isStop, set further down.
        mRTCToken = null;
        start = false;
        //删除集体讲话创建的定时器
        handler.removeCallbacks(sixSecondsRunnable);
        isPause = false;
        volumeValue = 0.7f;
        // Puts the player back to 1.0 after the 0.7 set in startAIAndShowView.
        openRtmpVolume(true, 1.0f);
        if (mRunnableSpeechAssess != null) {
            handler.removeCallbacks(mRunnableSpeechAssess);
        }
        if (mSpeechManager != null) {
            mSpeechManager.cancel();
        }
        isFirstChInit = true;
        isFirstEngInit = true;
        setAudioMode("startAIAndShowView", false);
        // Audio pushing is muted before the channel is left; isJoinedRTC is then cleared so the
        // next round reports no channel until a new join.
        stopPushStream();
        stopRTC();
        isJoinedRTC = false;
        isStop.set(true);
        isRecord.set(false);
        isFirstShowLottie.set(true);
        if (!userClose && !denyAudioClose && !TextUtils.isEmpty(method) &&
                !method.equals("onNotice")) {
            method.equals("onTopic");
        }
        // View removal is queued on the handler after any work already queued there; the parent
        // check skips a pager that is no longer attached.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (speechCollectiveView != null) {
                    if (speechCollectiveView.getRootView().getParent() != null) {
                        liveViewAction.removeView(speechCollectiveView.getRootView());
                        ((LiveBasePager) speechCollectiveView).onDestroy();
                        speechCollectiveView = null;
                    }
                }
            }
        });
        denyAudioClose = false;
        CollectiveSpeechLog.snoEndShow(context, getLiveAndBackDebug(), interactId);
    }

    /**
     * Unmutes local RTC audio whether or not a round runs, and restarts recognition only for an
     * active round whose manager already exists, that is after recognition had started once.
     */
    public void onResume() {
        isPause = false;
        CollectiveSpeechLog.snoAPPonResume(context, getLiveAndBackDebug(), interactId, start);
        if (mWorkerThread != null && mWorkerThread.getRtcEngine() != null) {
            mWorkerThread.getRtcEngine().muteLocalAudio(false);
        }
        if (start) {//重新开始录音
            if (mSpeechManager != null) {
                startEvaluator();
            }
        }
    }

    /**
     * Mutes local RTC audio and cancels the session; clearing isRecord makes a final result that
     * still arrives take the non-final branch.
     */
    public void onPause() {
        isPause = true;
        CollectiveSpeechLog.snoAPPonPause(context, getLiveAndBackDebug(), interactId, start);
        if (mWorkerThread != null && mWorkerThread.getRtcEngine() != null) {
            mWorkerThread.getRtcEngine().muteLocalAudio(true);
        }
        if (start) {
            if (mSpeechManager != null) {
                mSpeechManager.cancel();
            }
            isRecord.set(false);
        }
    }

    public void setBottomContent(RelativeLayout mRootView) {
        this.mRootView = mRootView;
    }

    public void setLiveViewAction(LiveViewAction liveViewAction) {
        this.liveViewAction = liveViewAction;
    }

    public void setBllStateListener(BllStateListener bllStateListener) {
        this.bllStateListener = bllStateListener;
    }

    public interface BllStateListener {
        void closePager();

        void releaseComplete();
    }

    /**
     * A microphone deny reported by the pager stops the round with denyAudioClose set, and stop()
     * clears that flag again.
     */
    private CollectiveSpeechPager.SpeechPagerListener speechPagerListener = new CollectiveSpeechPager.SpeechPagerListener() {

        @Override
        public void onDenyAudioClose() {
            denyAudioClose = true;
            stop("denyAudioClose");
        }
    };
    /**
     * 开始时间
     */
    long startTime;
    /**
     * 返回结果时间
     */
    long resultTime;
    /**
     * Recognizer callbacks; they touch the view, timers and upload state without taking a lock,
     * while only performVolume is synchronized.
     */
    private EvaluatorOnlineListener evaluatorOnlineListener = new EvaluatorOnlineListener() {


        @Override
        public void onBeginOfSpeech() {
            logger.d(TAG + " onBeginOfSpeech:isFirstSpeech=" + isFirstSpeech);
            // isFirstSpeech is not reset by start or stop, so the eight-second tip timer is armed
            // on the first speech of this instance only.
            if (isFirstSpeech) {
                log(TAG + " onBeginOfSpeech:isFirstSpeech=" + isFirstSpeech);
                isFirstSpeech = false;
                //八秒没声音处理
                handler.postDelayed(eightSecondsRunnable, 8000);
            }
        }

        @Override
        public void onResult(ResultOnlineEntity resultEntity) {
            log(" onResult:errorno=" + resultEntity.getErrorNo() + " curString:"
                    + resultEntity.getCurString() + " status:" + resultEntity.getStatus());
            logger.i(TAG + " onResult:errorno=" + resultEntity.getErrorNo() + " curString:"
                    + resultEntity.getCurString() + " status:" + resultEntity.getStatus());
            // Every result stamps resultTime, which the six-second watchdog compares with the
            // clock.
            resultTime = System.currentTimeMillis();
            // Status 0 is a final result, where an error number above 0 goes to the error path;
            // status 1 is a partial result; other statuses besides -100 are ignored.
            if (resultEntity.getStatus() == 0) {
                if (resultEntity.getErrorNo() > 0) {
                    recognizeError(resultEntity.getErrorNo());
                } else {
                    recognizeSuccessOnlineNew(resultEntity.getCurString(), getInt(resultEntity.getSpeechDuration()), true);
                }
            } else if (resultEntity.getStatus() == -100) {
                // Error 1101 under status -100 shows the deny state and, unlike other -100 errors,
                // queues no restart; those others cancel the session and retry after one second
                // unless stopped.
                if (resultEntity.getErrorNo() == 1101) {
                    if (speechCollectiveView != null) {
                        speechCollectiveView.onDeny();
                    }
                } else {
                    if (!isStop.get()) {
                        if (mSpeechManager != null) {
                            mSpeechManager.cancel();
                        }
                    }
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!isStop.get()) {
                                startEvaluator();
                            }
                        }
                    }, 1000);
                }
            } else if (resultEntity.getStatus() == 1) {
                recognizeSuccessOnlineNew(resultEntity.getCurString(), getInt(resultEntity.getSpeechDuration()), false);
            }
        }

        @Override
        public void onVolumeUpdate(int volume) {
            logger.d(TAG + " NoVoice:onVolumeUpdate:volume=" + volume);
            performVolume(volume, true);
        }
    };

    /**
     * 八秒没声音
     */
    private Runnable eightSecondsRunnable = new Runnable() {
        @Override
        public void run() {
            // Skipped once any non-empty text has been recognized; otherwise shows the
            // encouragement tip and tracks its visibility in tipIsShow.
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

    private Runnable sixSecondsRunnable = new Runnable() {
        @Override
        public void run() {
            if (start) {
                // With resultTime at 0, as set in startAIAndShowView, and no callback yet, the
                // difference is the whole clock value, so the first check already restarts:
                // recognition is cancelled and started again after one second. The task reposts
                // itself every six seconds while start is true, and stop() removes it.
                boolean hasCallback = System.currentTimeMillis() - resultTime < 6000;
                //没有回调，重启录音处理
                if (!hasCallback) {
                    if (mSpeechManager != null) {
                        mSpeechManager.cancel();
                        isRecord.set(false);
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                startEvaluator();
                            }
                        }, 1000);
                    }
                }
                handler.postDelayed(this, 6000);
            }
        }
    };

    private void recognizeSuccessOnlineNew(String result, int speechSpeech, boolean lastResult) {
        try {
            // Only non-empty text replaces recognizeStr and cancels the eight-second tip, so an
            // empty final result uploads whatever text was kept.
            if (!TextUtils.isEmpty(result)) {
                recognizeStr = result;
                recognizeSuccess = true;
                handler.removeCallbacks(eightSecondsRunnable);
            }
            // A final result is uploaded only while a session is recording; a final result with
            // isRecord false falls to the partial branch.
            if (lastResult && isRecord.get()) {//别人说话也会启动
                ansStr.append(recognizeStr);
                String ansString = ansStr.toString();
                ansStr = new StringBuilder();//清空ansStr
                recognizeStr = "";
                logger.i("recognizeSuccess");
                log("recognizeSuccess");
                // Cancelling and clearing isRecord before the upload sends later results of this
                // session to the partial branch until the one-second restart sets isRecord again.
                mSpeechManager.cancel();
                isRecord.set(false);
                logger.d("最终结果上传：" + ansString);
                collectiveHttp.uploadSpeechMsg(interactId, "" + ansString, speechSpeech, new AbstractBusinessDataCallBack() {
                    @Override
                    public void onDataSucess(Object... objects) {
                        CollectiveSpeechLog.snoSubmit(context, getLiveAndBackDebug(), interactId, true);
                        // objects[0] is read as the response; a null response or a failed cast
                        // leaves object null, which addEnergy then passes on in the result event.
                        ResponseEntity responseEntity = (ResponseEntity) objects[0];
                        JSONObject object = null;
                        if (responseEntity != null) {
                            try {
                                object = (JSONObject) responseEntity.getJsonObject();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        addEnergy(object);
                    }

                    @Override
                    public void onDataFail(int errStatus, String failMsg) {
                        super.onDataFail(errStatus, failMsg);
                        CollectiveSpeechLog.snoSubmit(context, getLiveAndBackDebug(), interactId, false);
                    }
                });
                // Recognition restarts one second after each final upload, so a round runs as
                // back-to-back sessions until stop.
                startSpeechEvaluatorDelay();
            } else {
                if (isFirstResult && !TextUtils.isEmpty(result)) {
                    isFirstResult = false;//只需要拼接一次
                    ansStr.append(recognizeStr);
                    String ansString = ansStr.toString();
                    ansStr = new StringBuilder();//清空ansStr
                    recognizeStr = "";
                    logger.d("第一次结果上传：" + ansString);
                    collectiveHttp.uploadSpeechMsg(interactId, "" + ansString, speechSpeech, new AbstractBusinessDataCallBack() {
                        @Override
                        public void onDataSucess(Object... objects) {
                            CollectiveSpeechLog.snoSubmit(context, getLiveAndBackDebug(), interactId, true);
                            ResponseEntity responseEntity = (ResponseEntity) objects[0];
                            JSONObject object = null;
                            if (responseEntity != null) {
                                try {
                                    object = (JSONObject) responseEntity.getJsonObject();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            addEnergy(object);
                        }

                        @Override
                        public void onDataFail(int errStatus, String failMsg) {
                            super.onDataFail(errStatus, failMsg);
                            CollectiveSpeechLog.snoSubmit(context, getLiveAndBackDebug(), interactId, false);
                        }
                    });
                }
            }
        } catch (Exception e) {
            logger.i("recognizeSuccess" + e.getMessage());
            // Any exception while handling a result goes through the error path with code 0, which
            // cancels the session and retries after one second.
            recognizeError(0);
        }
    }

    /**
     * 1秒后重新开始评测
     */
    private void startSpeechEvaluatorDelay() {
        // One runnable instance is created lazily and reused, so stop() can remove the pending
        // restart by reference.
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
        handler.postDelayed(mRunnableSpeechAssess, 1000);
    }

    /**
     * The first successful upload of a round posts the result event; a team-PK live, marked by
     * "1", also shows the energy animation once.
     */
    private void addEnergy(JSONObject object) {
        setFirstUploadData(interactId, object);

        logger.d("addEnergy:pk=" + liveGetInfo.getIsAllowTeamPk());
        if (!addEnergy) {
            if ("1".equals(liveGetInfo.getIsAllowTeamPk())) {
                addEnergy = true;
                if (speechCollectiveView != null) {
                    speechCollectiveView.showLottieView();
                }
            }
        }
    }

    private void setFirstUploadData(String interactId, JSONObject jsonObject) {
        // fristUploadSuccess is set again by start(), so each round posts at most one result
        // event, with delayed display and no flying energy, under plugin id 153.
        if (fristUploadSuccess) {
            fristUploadSuccess = false;
            ResultDataNotifyEvent resultDataNotifyEvent = new ResultDataNotifyEvent();
            resultDataNotifyEvent.setResultData(jsonObject);
            resultDataNotifyEvent.setDelayShowResult(true);
            resultDataNotifyEvent.setInteractId(interactId);
            resultDataNotifyEvent.setFlyEnergy(false);
            resultDataNotifyEvent.setForce(false);
            resultDataNotifyEvent.setPluginId(153);
            EventBus.getDefault().post(resultDataNotifyEvent);
        }

    }

    /**
     * Logs the code, cancels the session unless stopped, and retries after one second unless stop
     * ran in the meantime.
     */
    private void recognizeError(int code) {
        logger.i("recognizeErrori:code=" + code);
        CollectiveSpeechLog.snoRecognizeError(context, getLiveAndBackDebug(), interactId, code);
        if (!isStop.get()) {
            if (mSpeechManager != null) {
                mSpeechManager.cancel();
            }
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isStop.get()) {
                    startEvaluator();
                }
            }
        }, 1000);
    }

    /**
     * Synchronized because the recognizer reports volume from its callbacks; nothing is drawn once
     * the round is stopped or the pager is gone.
     */
    private synchronized void performVolume(int volume, boolean concat) {
        if (liveViewAction == null || isStop.get()) {
            return;
        }
        if (speechCollectiveView == null) {
            return;
        }
        // Integer arithmetic: volume 10 gives 1000/16 = 62 and starts the highlighter effect,
        // while volume 9 gives 56 and instead stops it when the lottie view is showing.
        if (volume * 100 / 16 >= 60) {
            //黄金话筒展示萤光笔动效
            speechCollectiveView.startOrStopStarAnimation(0, false);
        } else {
            //非萤光笔，去掉正在执行的默认动效
            if (speechCollectiveView.isLottieViewShowing()) {
                speechCollectiveView.startOrStopStarAnimation(0, true);
            }
        }
        lastvolume = volume;

        long now = System.currentTimeMillis();
        // The -1 start value makes only the first loud sample after a start of this instance
        // trigger the gold-microphone call; later loud samples just refresh the timestamp once the
        // interval has passed.
        if ((now - lottieLastPlayTime) > SpeechCollectiveConfig.LOTTIE_VIEW_INTERVAL && volume > SpeechCollectiveConfig.GOLD_MICROPHONE_VOLUME) {
            if (lottieLastPlayTime == -1) {
                sendIsGoldMicroPhone(true, true, "");
            }
            lottieLastPlayTime = now;
        }


        //限制动画刷新频次
        if ((now - lastVolumeTime) > SpeechCollectiveConfig.VOLUME_INTERVAL) {
            // 按音量档位添加波纹
            if (volume < SpeechCollectiveConfig.ONE_GEAR_RIGHT && volume >= SpeechCollectiveConfig.ONE_GEAR_LEFT) {
                List<SoundWaveView.Circle> ripples = speechCollectiveView.getRipples();

                // A level-one ripple is added when its own interval has passed, or when a
                // level-two or level-three ripple came after the last level-one ripple and no
                // ripples remain. Level one does not update lastVolumeTime, so it does not hold
                // back the shared refresh gate; levels two and three do.
                if ((now - lastOneLevelTime) > SpeechCollectiveConfig.GOLD_ONE_LEVEL_INTEVAL || (lastVolumeTime > lastOneLevelTime && ripples.size() == 0)) {
                    lastOneLevelTime = now;
                    speechCollectiveView.addRipple(1);
                    if (isFirstShowLottie.get()) {
                        isFirstShowLottie.set(false);
                        CollectiveSpeechLog.snoReceive(context, getLiveAndBackDebug(), interactId);
                    }
                }
            } else if (volume >= SpeechCollectiveConfig.ONE_GEAR_RIGHT && volume < SpeechCollectiveConfig.TWO_GEAR_RIGHT) {
                if ((now - lastTwoLevelTime) > SpeechCollectiveConfig.GOLD_TWO_LEVEL_INTEVAL) {
                    lastTwoLevelTime = now;
                    lastVolumeTime = now;
                    speechCollectiveView.addRipple(2);
                }
            } else {
                // Every volume outside the level-one and level-two ranges adds a level-three
                // ripple, limited by its own interval.
                if ((now - lastThreeLevelTime) > SpeechCollectiveConfig.GOLD_THREE_LEVEL_INTEVAL) {
                    lastThreeLevelTime = now;
                    lastVolumeTime = now;
                    speechCollectiveView.addRipple(3);
                }
            }
        }
    }

    private void log(String log) {
    }

    /**
     * Only logs whether any app is recording; below API 24 the list stays null and the result is
     * false.
     */
    private void isAppRecording() {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        List<AudioRecordingConfiguration> configurations = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            configurations = audioManager.getActiveRecordingConfigurations();
        }
        boolean isRecording = ((configurations != null) && !configurations.isEmpty());
        CollectiveSpeechLog.snoCheckAudioUsed(context, getLiveAndBackDebug(), interactId, isRecording);

    }

    private void getUserRTCToken() {
        // In-class lives using the new recording skip the token request and RTC and start
        // recognition at once.
        if (isInClassMode(newMode) && liveGetInfo != null && liveGetInfo.isNewRecordLive()) {
            //正课期间，使用新录像
            startAIAndShowView();
            return;
        }
        isAppRecording();
        getTokenCount++;
        collectiveHttp.getRTCToken(interactId, new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                getTokenCount = 0;
                JSONObject jsonObject = (JSONObject) responseEntity.getJsonObject();
                logger.d(TAG + "====get rtc token = " + jsonObject.toString());
                mRTCToken = jsonObject.optString("rtcToken");
                getRTCStatus = jsonObject.optInt("getRTCStatus");
                // A usable token leads to the network probe, whose end starts RTC; an empty token
                // or a status other than 1 runs recognition without RTC.
                if (!TextUtils.isEmpty(mRTCToken) && getRTCStatus == 1) {
                    enableLastmileTest();
                } else {
                    startAIAndShowView();
                }
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                logger.i(TAG + "===onPmError errorMsg:" + responseEntity.getErrorMsg());
                // A server-side error also continues without RTC, and the failure counter is not
                // reset here.
                startAIAndShowView();
            }


            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                logger.i(TAG + "===onPmFailure msg:" + msg);
                // Trace: the first failure makes the count 1 and shows the retry dialog; "是"
                // requests again, making it 2, and another dialog appears; a third failure reaches
                // 3, resets the count and continues without RTC.
                if (getTokenCount >= 3) {
                    //获取tokenCount超过3次，无论什么情况都申请录音
                    getTokenCount = 0;
                    startAIAndShowView();
                } else {
                    //弹窗提示
                    showGetTokenFailDialog();
                }
            }
        });
    }

    /**
     * 获取rtctoken失败弹窗
     */
    private void showGetTokenFailDialog() {
        // "是" repeats the token request and "否" stops the whole round.
        VerifyCancelAlertDialog verifyCancelAlertDialog = new VerifyCancelAlertDialog(context, ContextManager.getApplication()
                , false, 1);
        verifyCancelAlertDialog.setVerifyBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getUserRTCToken();
            }
        });
        verifyCancelAlertDialog.setCancelBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stop("network week cancel");
            }
        });
        verifyCancelAlertDialog.setVerifyShowText("是").setCancelShowText("否").initInfo("当前网络信号差，是否需要重连？").showDialog();
    }

    private void startRTC() {
        // An existing worker is reused; otherwise a new one takes the current token and this
        // object as audit listener. The engine starts with local video and audio muted, so nothing
        // is pushed until the join callback unmutes audio in startPushStream; a failed join is
        // only logged.
        if (mWorkerThread == null) {
            mWorkerThread = new CloudWorkerThreadPool(context.getApplicationContext(), mRTCToken, this);
        }
        mWorkerThread.eventHandler().addEventHandler(rtcEngineEventListener);
        mWorkerThread.setEnableLocalAudio(true);
        mWorkerThread.setOnEngineCreate(new CloudWorkerThreadPool.OnEngineCreate() {
            @Override
            public void onEngineCreate(RTCEngine rtcEngine, String logFilePath) {
                if (rtcEngine != null) {
                    agoraLogFilePath = logFilePath;
                    rtcEngine.muteLocalVideo(true);
                    rtcEngine.muteLocalAudio(true);
                    rtcEngine.setVideoEncoderConfiguration(320, 240, RTCEngine.RTCEngineVideoBitrate.VIDEO_BITRATE_100,
                            RTCEngine.RTC_ORIENTATION_MODE.RTC_ORIENTATION_MODE_FIXED_LANDSCAPE);
                    rtcEngine.setRemoteMirror(true);
                }
                mWorkerThread.joinChannel(new CloudWorkerThreadPool.OnJoinChannel() {
                    @Override
                    public void onJoinChannel(int result) {
                        mLogtf.d("RTC onJoinChannel: " + result);
                        if (result < 0) {
                            /**
                             * 加入RTC频道失败，记录错误信息
                             */
                            CollectiveSpeechLog.snoJoinRTC(context, getLiveAndBackDebug(), interactId, false, "joinChannel=" + result);
                        }
                    }
                });
            }
        });
        mWorkerThread.start();
    }

    /**
     * Only the local-join callback drives the round; every other callback only logs.
     */
    private RTCEngine.IRtcEngineEventListener rtcEngineEventListener = new RTCEngine.IRtcEngineEventListener() {
        /**
         * 本地用户成功加入频道
         * @param uid
         */
        @Override
        public void localUserJoindWithUid(long uid) {
            mLogtf.d("RTC localUserJoindWithUid: uid=" + uid + "，" + " 所在线程 : " + Thread.currentThread().getName());
            /**
             * 连接RTC频道成功，记录成功信息
             */
            CollectiveSpeechLog.snoJoinRTC(context, getLiveAndBackDebug(), interactId, true, null);
            // isJoinedRTC is set before startAIAndShowView posts its work, so the recognizer
            // request in that work already sees the channel.
            isJoinedRTC = true;

            startAIAndShowView();
            startPushStream();
        }

        /**
         * 远端用户音视频
         *
         * @param uid
         */
        @Override
        public void remotefirstVideoRecvWithUid(long uid) {
            mLogtf.d("RTC remotefirstVideoRecvWithUid: uid=" + uid + "，" + " 所在线程 : " + Thread.currentThread().getName());
        }

        @Override
        public void remotefirstAudioRecvWithUid(long uid) {
            logger.d("RTC remotefirstAudioRecvWithUid: uid=" + uid);
        }

        @Override
        public void remoteUserJoinWitnUid(long uid) {
            logger.d("RTC remoteUserJoinWitnUid: uid=" + uid);
        }

        @Override
        public void didOfflineOfUid(long uid) {
            logger.d("RTC didOfflineOfUid: uid=" + uid);
        }

        @Override
        public void didAudioMuted(long uid, boolean muted) {
            logger.d("RTC didAudioMuted: uid=" + uid + ", muted=" + muted);
        }

        @Override
        public void didVideoMuted(long uid, boolean muted) {
            mLogtf.d("RTC didVideoMuted: uid=" + uid + ", muted=" + muted + "，" + " 所在线程 : " + Thread.currentThread().getName());
        }

        @Override
        public void didOccurError(RTCEngine.RTCEngineErrorCode errorCode) {
            logger.d("RTC didOccurError: code=" + errorCode);
        }

        @Override
        public void connectionChangedToState(RTCConnectionStateType state, String reason) {
            logger.d("RTC connectionChangedToState: state=" + state + ", reason=" + reason);
        }

        @Override
        public void reportAudioVolumeOfSpeaker(long uid, int volume) {
            logger.d("RTC reportAudioVolumeOfSpeaker: uid=" + uid + ", volume=" + volume);
        }

        @Override
        public void onRemoteVideoStateChanged(long uid, int state) {
            logger.d("RTC onRemoteVideoStateChanged: uid=" + uid + ", state=" + state);
        }

        @Override
        public void onOnceLastMileQuality(RTCEngine.RTC_LASTMILE_QUALITY lastmileQuality) {
            logger.d("RTC onOnceLastMileQuality: lastmileQuality=" + lastmileQuality);
        }

        @Override
        public void reportRtcStats(RTCEngine.ReportRtcStats rtcStats) {
            logger.d("RTC reportRtcStats: stats=" + rtcStats);
        }
    };

    /**
     * Reads pairs of bytes as little-endian 16-bit samples, so {0x01, 0x02} gives 0x0201 = 513. An
     * odd trailing byte is dropped: 5 bytes give 2 samples. A null array returns null.
     */
    public static short[] bytesToShort(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        short[] shorts = new short[bytes.length / 2];
        //byte转short
        ByteBuffer.wrap(bytes)
                .order(ByteOrder.LITTLE_ENDIAN)
                .asShortBuffer()
                .get(shorts);
        return shorts;
    }

    private int calculateRealVolume(short[] buffer, int readSize) {
        double sum = 0;
        for (int i = 0; i < readSize; i++) {
            // 这里没有做运算的优化，为了更加清晰的展示代码
            sum += buffer[i] * buffer[i];
        }
        int volume = 0;
        if (readSize > 0) {
            double amplitude = sum / readSize;
            volume = (int) Math.sqrt(amplitude) * 30 / 10000;
        }
        if (volume > 30) {
            volume = 30;
        }
        return volume;
    }

    /**
     * Leaves the channel, detaches the listener and exits the worker, keeping the reference while
     * the audit status is on. The RTC log saved at engine creation is uploaded with the live id.
     */
    public void stopRTC() {
        CollectiveSpeechLog.snoLeaveRTC(context, getLiveAndBackDebug(), interactId, "leaveChannel");
        if (mWorkerThread != null) {
            mWorkerThread.leaveChannel();
            mWorkerThread.eventHandler().removeEventHandler(rtcEngineEventListener);
            mWorkerThread.exit();
            if (!getAuditStatus()) {
                //当前没有在直播
                mWorkerThread = null;
            }
            if (agoraUpload != null) {
                agoraUpload.upload(agoraLogFilePath, liveGetInfo.getId());
            }
        }
    }

    /**
     * Records the "rtchudong" audit state, then unmutes local audio and all remote audio; without
     * a worker or engine nothing happens.
     */
    private void startPushStream() {
        if (mWorkerThread == null || mWorkerThread.getRtcEngine() == null) {
            return;
        } else {
            //记录审核状态
            auditStatusChange(true);

            mLogtf.d("开始推流");
            mWorkerThread.getRtcEngine().muteLocalAudio(false);
            mWorkerThread.getRtcEngine().muteAllRemoteAudio(false);
        }
    }

    /**
     * Mutes local video and audio before recording the "rtcready" audit state.
     */
    private void stopPushStream() {
        if (mWorkerThread == null || mWorkerThread.getRtcEngine() == null) {
            return;
        } else {
            mLogtf.d("停止推流");
            mWorkerThread.getRtcEngine().muteLocalVideo(true);
            mWorkerThread.getRtcEngine().muteLocalAudio(true);
            //记录审核状态
            auditStatusChange(false);
        }

    }

    /**
     * Player volumes captured before the round changes them, kept for logging; volumeValue is set
     * back to 0.7 by stop().
     */
    float playerLeftVolume = 0;
    float playerRightVolume = 0;
    float volumeValue = 0.7f;

    /**
     * 0.0 - 1.0
     *
     * @param v 拉流音量
     */
    private void openRtmpVolume(boolean isReduce, float v) {
        //降低拉流的声音
        BasePlayerFragment basePlayerFragment = ProxUtil.getProxUtil().get(context, BasePlayerFragment.class);
        if (basePlayerFragment != null) {
            // The original volumes are read only while both stored values are 0, normally on the
            // first call that finds a player, and are logged with the new value v, which is set on
            // both channels.
            if (playerLeftVolume == 0 && playerRightVolume == 0) {
                // 上课过程中拖动视频再进入互动，用之前保留的音量值作为系数
                playerLeftVolume = basePlayerFragment.getLeftVolume();
                playerRightVolume = basePlayerFragment.getRightVolume();
            }
            basePlayerFragment.setVolume(v, v);
            CollectiveSpeechLog.snoPlayerVolume(context, getLiveAndBackDebug(), interactId, String.valueOf(playerLeftVolume), String.valueOf(playerRightVolume), String.valueOf(v));
        }


    }

    /**
     * @param audioSettingDes 调用来源描述
     * @param isRTC           是否进入RTC
     */
    private void setAudioMode(String audioSettingDes, boolean isRTC) {
    }

    /**
     * Reuses or creates a worker for the probe. The first quality report disables the probe;
     * onQuit then exits and drops this worker, and only if the round is still running startRTC
     * builds a fresh one with the token, so a stop during the probe prevents the join.
     */
    private void enableLastmileTest() {
        logger.d("开始RTC网络探测");
        if (mWorkerThread == null) {
            logger.d("CloudWorkerThreadPool初始化");
            mWorkerThread = new CloudWorkerThreadPool(context.getApplicationContext(), mRTCToken, this);
        }
        mWorkerThread.enableLastmileTest(new MyEngineEventHandler.OnLastmileQuality() {
            @Override
            public void onLastmileQuality(int quality) {
                mLogtf.d("RTC网络探测：onLastmileQuality quality=" + quality);
                if (mWorkerThread != null) {
                    mWorkerThread.disableLastmileTest();
                }
            }

            @Override
            public void onQuit() {
                mLogtf.d("RTC网络探测结束：onQuit");
                if (mWorkerThread != null) {
                    mWorkerThread.exit();
                    mWorkerThread = null;
                }
                if (start) {
                    startRTC();
                }
            }
        });
    }

    /**
     * Created in the constructor; stopRTC passes it the RTC log path recorded when the engine was
     * created.
     */
    private AgoraUpload agoraUpload;


    private void sendIsGoldMicroPhone(boolean isGoldMicroPhone, boolean force, String from) {
    }

    /**
     * 审核状态改变
     *
     * @param auditStatus
     */
    private void auditStatusChange(boolean auditStatus) {
        // Reports "rtchudong" while audio is being pushed and "rtcready" otherwise.
        AuditHelper.getInstance().auditStatusChange(context, liveGetInfo, auditStatus ? "rtchudong" : "rtcready");
    }

    @Override
    public boolean getAuditStatus() {
        return AuditHelper.getInstance().getAuditStatus(context);
    }

}
