/*
 * Drives a landscape video recording screen: it sets up a screen recorder over a region of the
 * view, then starts, pauses, resumes, stops or resets the take while a one-second timer tracks
 * elapsed time. Recorded audio is fed to an online speech evaluator, whose scores are posted as a
 * sticky event. There are two capture paths, chosen by the isScreenRecord flag: frames built from
 * 125 ms snapshots of the courseware web view, or a MediaProjection screen capture. attachView
 * must run before any recording call, because it creates mRecordOption, context and the speech
 * manager. When the recorder reports a finished file and recordCompleted has filled the preview
 * params, the view opens the preview page.
 */
package com.evrirex.parentsmeeting.modules.newinstantvideo.mvp.presenter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.projection.MediaProjection;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import com.garrora.screencast.opengl.encoder.MediaAudioEncoder;
import com.garrora.screencast.sdk.ScreenRecorder;
import com.garrora.screencast.sdk.record.OnRecordListener;
import com.garrora.screencast.sdk.record.RecordRequest;
import com.garrora.screencast.sdk.record.options.RecordOption;
import com.garrora.speechonline.recognizer2.SpeechManager2;
import com.garrora.speechonline.speechrecognizer.EvaluatorOnlineListener;
import com.garrora.speechonline.speechrecognizer.ResultOnlineEntity;
import com.garrora.speechonline.speechrecognizer.SpeechOnlineParamEntity;
import com.tencent.smtt.export.external.extension.interfaces.IX5WebViewExtension;
import com.tencent.smtt.sdk.WebView;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.frameutils.image.XesImageUtils;
import com.evrirex.lib.frameutils.screen.XesBarUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.lib.log.Loger;
import com.evrirex.lib.log.XesLog;
import com.evrirex.parentsmeeting.modules.newinstantvideo.R;
import com.evrirex.parentsmeeting.modules.newinstantvideo.entity.AIOralSpeechEval;
import com.evrirex.parentsmeeting.modules.newinstantvideo.entity.OrationPlanEntity;
import com.evrirex.parentsmeeting.modules.newinstantvideo.entity.OrationTopic;
import com.evrirex.parentsmeeting.modules.newinstantvideo.entity.event.AiOralSpeechEvalEvent;
import com.evrirex.parentsmeeting.modules.newinstantvideo.mvp.contract.LandRecordContract;
import com.evrirex.parentsmeeting.modules.newinstantvideo.mvp.paramentity.OratorParams;
import com.evrirex.parentsmeeting.modules.newinstantvideo.mvp.paramentity.PreviewParams;
import com.evrirex.parentsmeeting.modules.newinstantvideo.utils.BitmapUtils;

import java.io.File;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * @description: 横版演说家录制视频实现类
 */
public class LandRecordPresenter extends OratorPresenter<LandRecordContract.View> implements LandRecordContract.Presenter, LifecycleObserver {

    private static final String TAG = LandRecordPresenter.class.getSimpleName();

    /**
     * Comes from the constructor and supplies course ids and the AI evaluation settings; before
     * preview it also receives the plan's sync and comment info.
     */
    private final OratorParams mOratorParams;

    /**
     * Set in initRecorder from the view, and used by the analytics logs and the rotation lookup,
     * so those need attachView to have run first.
     */
    private Context context;
    /**
     * 录制视频最少时间
     */
    private static final int RECORD_LEAST_TIME = 15 * 1000;
    /**
     * 录制视频最大时间
     */
    private static final int RECORD_MAX_TIME = 3 * 60 * 1000;
    /**
     * Tag for every analytics system log this presenter writes: start, stop, pause, completion and
     * recorder errors.
     */
    private static final String BURY_TAG = "screenRecordTAG_land";
    /**
     * 计时器
     */
    private Subscription mTimerTask;
    /**
     * 截图任务
     */
    private Subscription mSnapshotTask;
    /**
     * 记录计时器
     */
    private int mTimerSec;
    /**
     * 录制参数配置
     */
    private RecordOption mRecordOption;
    /**
     * 预览页面需要的参数
     */
    private PreviewParams mPreviewParams;

    /**
     * Set by setPlanInfo; recordCompleted reads the plan sort and name from it, so a non-null plan
     * must have been set before a take longer than 15 s is submitted.
     */
    private OrationPlanEntity mPlanInfo;

    /**
     * 录制视频地址
     */
    private String mFilePath;

    /**
     * 当前录制时长
     */
    private long mRecordCurTime = 0;

    /**
     * Registering as an observer makes the owner's ON_PAUSE and ON_DESTROY events reach onPause
     * and onDestroy below.
     */
    public LandRecordPresenter(LifecycleOwner owner, OratorParams params) {
        owner.getLifecycle().addObserver(this);
        mOratorParams = params;
    }

    /**
     * When true, startRecord hands off to the view's screen-record intent and both snapshot
     * methods return at once; the host sets it through setIsScreenRecord.
     */
    private AtomicBoolean isScreenRecord = new AtomicBoolean(false);

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void onCreate() {
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        // Cancels any running evaluation before releasing the speech manager; the recorder itself
        // is not released here.
        if (speechManager != null) {
            speechManager.cancel();
            speechManager.release();
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onPause() {
        // Leaving the foreground ends the take rather than pausing it, so the recorder's
        // onCompleted fires with the file.
        stopRecord();
    }

    @Override
    public void attachView(LandRecordContract.View view) {
        super.attachView(view);

        // The recorder and speech manager are created before the view is reset to its default
        // controls and a 0 of 3:00 time display.
        initRecorder();
        initSpeechManager();

        getView().setDefaultControlState();
        getView().setRecordTime(0, RECORD_MAX_TIME);
    }

    /**
     * 初始化视频录制功能
     */
    private void initRecorder() {
        // 获取视频录制区域
        View container = getView().getRecordControlView();
        // 初始化录制配置
        ScreenRecorder.RatioLayoutParams params = ScreenRecorder.layoutOf(1280, 720)
                .gravity(Gravity.END | Gravity.TOP)
                .ratio(0.013f, 0.166f);
        // Kept for the analytics calls and getScreenAngle, which casts it to an Activity.
        context = getView().getContext();
        // Builds the record option over the control view's region using a 1280 by 720 layout
        // anchored at the top end, with the given ratio values.
        mRecordOption = ScreenRecorder.makeRecord(context, container, params);
        //监听录制音频 此处用于ai语音评测
        mRecordOption.onAudioDecibel(new MediaAudioEncoder.OnAudioRecordListener() {
            @Override
            public void onAudioDecibel(double decibel) {
                XesLog.dt(TAG, "--> 分贝：" + decibel);
                // Maps decibels linearly onto a volume level: 52 dB gives 0, 66 dB gives 0.5 and
                // 80 dB gives 1; readings outside that range yield values below 0 or above 1
                // unchanged.
                getView().setVolume((float) ((decibel - 52) / 28));
            }

            @Override
            public void recordOfShort(short[] buffer, int readSize) {
                // Raw PCM samples from the recorder are forwarded to the speech manager, so
                // evaluation scores the same audio that goes into the video; a RemoteException is
                // only printed and recording continues.
                if (speechManager != null) {
                    try {
                        speechManager.transferData(buffer, readSize);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        mRecordOption.onCompleted(new OnRecordListener() {
            @Override
            public void onCompleted(File file) {
                Map<String, String> mttmap = new HashMap<>();
                mttmap.put("type","record_onCompleted");
                UmsAgentManager.systemLog(context,BURY_TAG,mttmap);
                // A file only leads to the preview page when recordCompleted built mPreviewParams
                // first; a stop from onPause or resetRecord leaves it null, so the file is
                // ignored.
                if (mPreviewParams != null) {
                    XesLog.dt(TAG, file.getAbsolutePath());
                    mFilePath = file.getAbsolutePath();
                    Log.d(TAG, "录制完成：" + mFilePath);
                    mPreviewParams.setVideoUrl(mFilePath);
                    mPreviewParams.setScreenOrientation("1");
                    // Copies the plan's sync and comment info into the orator params that travel
                    // to the preview page.
                    if (mPlanInfo != null) {
                        mOratorParams.setSyncInfo(mPlanInfo.getSyncInfo());
                        mOratorParams.setCommentInfo(mPlanInfo.getCommentInfo());
                    }
                    getView().openPreviewPage(mOratorParams, mPreviewParams);
                }
            }

            @Override
            public void onError(String msg) {
                // Recorder errors are only logged to analytics; the control state is left as it
                // is.
                Map<String, String> map = new HashMap<>();
                map.put("type","record_onError");
                map.put("msg",msg);
                UmsAgentManager.systemLog(context,BURY_TAG,map);
            }
        });
    }

    private SpeechManager2 speechManager;
    private SpeechOnlineParamEntity mSpeechOnlineParamEntity;

    /**
     * AI语音评测
     */
    public void initSpeechManager() {
        // Acquired once through getInstance; a repeated attachView reuses the same manager.
        if (speechManager == null) {
            speechManager = SpeechManager2.getInstance(getView().getContext());
        }
    }

    /**
     * 设置填充数据
     *
     * @param planEntity
     */
    @Override
    public void setPlanInfo(OrationPlanEntity planEntity) {
        // A null plan is ignored; when task info is missing the web view is still asked to show a
        // null URL.
        if (planEntity != null) {
            mPlanInfo = planEntity;
            OrationTopic topicEntity = planEntity.getTaskInfo();
            String url = null;
            if (topicEntity != null) {
                url = topicEntity.getGameUrl();
            }
            getView().showCoursewareWebView(url);
            getView().setStudentName(planEntity.getStuName());
        }
    }

    /**
     * 开始录制
     */
    @Override
    public void startRecord() {
        // Three cases: a paused take is resumed; in screen-record mode the view is asked to send
        // its record intent instead of recording here; otherwise a fresh view-region take begins.
        if (mRecordOption.isPause()) {
            setStartRecordLog();
            // 开始截图任务
            startSnapshotTask();
            // 开始计时器
            startRecordTimerTask();
            // 开始视频录制
            mRecordOption.resume();
            setStartRecordView();
            Loger.d(TAG, "开始录制，暂停状态，恢复录制视频");
        } else if (isScreenRecord()) {
            getView().startSendRecordIntent();
        } else {
            setStartRecordLog();
            // The background bitmap is decoded at 720 by 1280 and set as the foreground before
            // start, so it is in place from the first frame.
            Bitmap bitmap = BitmapUtils.decodeBitmap(getView().getContext(), R.drawable.orator_bg_land_video, 720, 1280);
            // 开始截图任务
            startSnapshotTask();
            // 开始计时器
            startRecordTimerTask();
            // 开始视频录制
            // 未录制 => 录制中
            mRecordOption.setForegroundBitmap(bitmap);
            // Speech evaluation starts only on this fresh-start branch; resuming from pause
            // continues the existing session.
            mRecordOption.start();
            setStartRecordView();
            Loger.d(TAG, "暂停录制视频");
            // 开始语音评测
            startSpeechOralEval();
        }
    }

    private void setStartRecordLog() {
        Map<String, String> map = new HashMap<>();
        map.put("type","record_start");
        UmsAgentManager.systemLog(context,BURY_TAG,map);
    }

    private void setStartRecordView() {
        getView().setStartRecordStatus();
        getView().setRecordingControlState((int) mRecordCurTime);
        // Shows the preview control at once if the resumed take already exceeds 15 s, for example
        // when resuming at 20 s.
        if (mRecordCurTime > RECORD_LEAST_TIME) getView().setPreviewControlState();
    }

    /**
     * 获取旋转角度
     *
     * @return
     */
    private int getScreenAngle() {
        // Requires context to be an Activity; without a window manager the rotation falls back to
        // ROTATION_0.
        WindowManager wm = (WindowManager) ((Activity) context).getSystemService(Context.WINDOW_SERVICE);
        return wm != null ? wm.getDefaultDisplay().getRotation() : Surface.ROTATION_0;
    }

    /**
     * Screen-capture path: it starts only the timer (no snapshot task), adds the given view as a
     * watermark, and records the display through the MediaProjection.
     */
    public void startScreenRecord(MediaProjection mediaProjection,
                                  int screenWidth,
                                  int screenHeight, View view) {
        if (mRecordOption != null) {
            setStartRecordLog();
            // 开始计时器
            startRecordTimerTask();

            Bitmap bitmap = XesImageUtils.view2Bitmap(view);
            if (bitmap != null) {
                float w = screenWidth;
                float h = screenHeight;
                RecordRequest.Config config = new RecordRequest.Config();
                // The watermark width ratio is the bitmap width over the screen width; the height
                // ratio is scaled by 0.75 when the screen is at least 1.77 wide per unit height.
                // Example: a 200x100 bitmap on 2340x1080 (aspect 2.17) gives x 0.0855 and y
                // 100/1080*0.75 ≈ 0.0694.
                config.waterRatioX = bitmap.getWidth() / w;
                if (w / h < 1.77) {
                    config.waterRatioY = bitmap.getHeight() / h;
                } else {
                    float ratioH = 0.75f;
                    config.waterRatioY = bitmap.getHeight() / h * ratioH;
                }
                // Fixed offsets are passed to the recorder as given; the vertical offset is -3.6
                // on narrower screens and -2.5 on wider ones, using the same 1.77 split.
                config.waterOffsetX = 2.27f;
                if (w / h < 1.77) {
                    config.waterOffsetY = -3.6f;
                } else {
                    config.waterOffsetY = -2.5f;
                }
                mRecordOption.setWaterSign(bitmap, config);
            }
            //开始录制
            int rotation = getScreenAngle();
            // In landscape the status bar height is reported as a notch on the first side for
            // ROTATION_90 and on the second for ROTATION_270; 0 and 180 leave the notch unset.
            switch (rotation) {
                case Surface.ROTATION_0:
                    Loger.d(TAG, "Rotation_0");
                    break;
                case Surface.ROTATION_90:
                    Loger.d(TAG, "ROTATION_90");
                    mRecordOption.setNotchSize(XesBarUtils.getStatusBarHeight(context), 0);
                    break;
                case Surface.ROTATION_180:
                    Loger.d(TAG, "ROTATION_180");
                    break;
                case Surface.ROTATION_270:
                    Loger.d(TAG, "ROTATION_270");
                    mRecordOption.setNotchSize(0, XesBarUtils.getStatusBarHeight(context));
                    break;
                default:
                    Loger.d(TAG, "Default Rotation!");
            }
            // These settings must be applied before start so that the recorder captures from the
            // projection at the given screen size.
            mRecordOption.setIsUseScreenRecord(true);
            mRecordOption.setScreenViewSize(screenWidth, screenHeight);
            mRecordOption.setMediaProjection(mediaProjection);
            mRecordOption.start();
            setStartRecordView();
            Loger.d(TAG, "开始录制 屏幕视频");
            // 开始语音评测
            startSpeechOralEval();
        }
    }

    /**
     * 停止录制
     */
    @Override
    public void stopRecord() {
        Map<String, String> map = new HashMap<>();
        map.put("type","record_stop");
        UmsAgentManager.systemLog(context,BURY_TAG,map);
        Loger.d(TAG, "停止录制视频");
        // Teardown runs only while isRecord reports true; otherwise the call just writes the stop
        // log.
        if (mRecordOption.isRecord()) {
            // 停止截图任务
            stopSnapshotTask();
            // 停止计时器
            stopRecordTimerTask();
            // 停止视频录制
            mRecordOption.stop();
            // 重置控制面板
            resetControlState();
            // Speech recognition is stopped after the recorder, so audio already forwarded can
            // still be evaluated.
            if (speechManager != null) {
                speechManager.stop();
            }
        }
    }

    /**
     * 暂停录制
     */
    @Override
    public void pauseRecord() {
        Map<String, String> map = new HashMap<>();
        map.put("type","record_pause");
        UmsAgentManager.systemLog(context,BURY_TAG,map);
        Loger.d(TAG, "暂停录制视频");
        if (mRecordOption.isRecord()) {
            // 停止截图任务
            stopSnapshotTask();
            // 停止计时器
            stopRecordTimerTask();
            // 暂停视频录制
            mRecordOption.pause();
            // Tells the pause controls whether 15 s have passed, which decides whether submission
            // is offered.
            getView().setPauseControlState(mRecordCurTime > RECORD_LEAST_TIME);
        }
    }

    /**
     * 恢复录制
     */
    @Override
    public void resumeRecord() {
        Loger.d(TAG, "恢复录制视频");
        // Unlike the paused branch of startRecord, this resumes without logging or updating the
        // recording view state.
        if (mRecordOption.isPause()) {
            // 开始截图任务
            startSnapshotTask();
            // 开始计时器
            startRecordTimerTask();
            // 开始视频录制
            mRecordOption.resume();
        }
    }

    /**
     * 重置录制，并清除预览参数
     */
    @Override
    public void resetRecord() {
        // Discards the take through reset instead of stop; mPreviewParams is cleared in every case
        // so no later completion opens the preview.
        if (mRecordOption.isRecord()) {
            // 停止截图任务
            stopSnapshotTask();
            // 停止计时器
            stopRecordTimerTask();
            // 重置视频录制
            mRecordOption.reset();
            mPreviewParams = null;
            // 重置控制面板
            resetControlState();
        }
        mPreviewParams = null;
    }

    private void startSpeechOralEval() {
        // Without an evaluation config from the orator params, no speech evaluation runs for this
        // take.
        final AIOralSpeechEval aiOralSpeechEval = mOratorParams.getAiOralSpeechEval();
        if (aiOralSpeechEval == null) {
            return;
        }
        // Model type "2" selects English scoring with recog type 5; any other value uses type 4
        // and also sends subject and type.
        final boolean isEnglish = TextUtils.equals(aiOralSpeechEval.getModelType(), "2");
        if (mSpeechOnlineParamEntity == null) {
            mSpeechOnlineParamEntity = new SpeechOnlineParamEntity();
        }
        // The parameter entity is reused across takes, and each start overwrites its fields.
        mSpeechOnlineParamEntity.setIsNeedRecord(1);
        mSpeechOnlineParamEntity.setRecogType(isEnglish ? 5 : 4);
        if (!isEnglish) {
            mSpeechOnlineParamEntity.setOral_eval_subject(aiOralSpeechEval.getSubject());
            mSpeechOnlineParamEntity.setOral_eval_type(aiOralSpeechEval.getType());
        }
        mSpeechOnlineParamEntity.setOral_eval_grade(aiOralSpeechEval.getGrade());
        mSpeechOnlineParamEntity.setOral_eval_question(aiOralSpeechEval.getQuestion());
        mSpeechOnlineParamEntity.setOral_eval_keyword(aiOralSpeechEval.getKeyword());
        // 标识是否为英文评测
        mSpeechOnlineParamEntity.setEnglish(isEnglish);
        mSpeechOnlineParamEntity.setEventType("SmallSpeaker");
        if (speechManager != null) {
            speechManager.startRecog(mSpeechOnlineParamEntity, new EvaluatorOnlineListener() {

                @Override
                public void onBeginOfSpeech() {

                }

                @Override
                public void onResult(ResultOnlineEntity resultOnlineEntity) {
                    String resultJson = JsonUtil.toJson(resultOnlineEntity);
                    try {
                        // Status 0 builds a three-score JSON, English or Chinese, and posts it
                        // sticky so that a subscriber registering later still receives the latest
                        // result; -100 is sent to debug analytics; other statuses are ignored.
                        if (resultOnlineEntity.getStatus() == 0) {
                            Loger.d("横版演说家 测评信息：" + resultJson);
                            JSONObject jsonObject = new JSONObject();
                            if (isEnglish) {
                                //    英语
                                String fluentScore = resultOnlineEntity.getFluentScore();
                                String pronounceScore = resultOnlineEntity.getPronounceScore();
                                String themeScore = resultOnlineEntity.getThemeScore();
                                jsonObject.put("FluentScore", fluentScore);
                                jsonObject.put("PronounceScore", pronounceScore);
                                jsonObject.put("ThemeScore", themeScore);
                            } else {
                                // 中文
                                String ContentProbability = resultOnlineEntity.getContentProbability();
                                String LogicProbability = resultOnlineEntity.getLogicProbability();
                                String FluentProbability = resultOnlineEntity.getFluentProbabilit();
                                jsonObject.put("ContentProbability", ContentProbability);
                                jsonObject.put("LogicProbability", LogicProbability);
                                jsonObject.put("FluentProbability", FluentProbability);
                            }
                            EventBus.getDefault().postSticky(new AiOralSpeechEvalEvent(jsonObject.toString()));

                        } else if (resultOnlineEntity.getStatus() == -100) {
                            Loger.d("竖版演说家 测评失败 测评信息：" + resultJson);
                            UmsAgentManager.umsAgentDebug(getView().getContext(), "speech-eva-error", "result json: " + resultJson);
                        }

                    } catch (Exception exception) {
                        // Any failure while building the scores is logged only, and no event is
                        // posted.
                        Loger.e("获取测评数据失败：" + exception.getMessage());
                    }
                }

                @Override
                public void onVolumeUpdate(int i) {

                }
            });
        }

    }

    /**
     * 重置控制面板
     */
    private void resetControlState() {
        // Zeroes both counters so the next timer start counts from 0 again.
        mTimerSec = 0;
        mRecordCurTime = 0;
        getView().setDefaultControlState();
        getView().setRecordTime(mRecordCurTime, RECORD_MAX_TIME);
    }

    /**
     * 录制完成
     */
    @Override
    public void recordCompleted() {
        // 录制时间需大于15s
        if (mRecordCurTime > RECORD_LEAST_TIME) {
            // The threshold is strictly more than 15000 ms: tick 15 gives 15000 and fails, tick 16
            // gives 16000 and passes. The params are built before stopRecord, because the
            // recorder's onCompleted needs them to open the preview.
            mPreviewParams = new PreviewParams();
            mPreviewParams.setStuCourseId(mOratorParams.getStuCouId());
            mPreviewParams.setCourseId(mOratorParams.getCourseId());
            mPreviewParams.setClassId(mOratorParams.getClassId());
            mPreviewParams.setPlanId(mOratorParams.getOriginPlanId());
            mPreviewParams.setTaskId(mOratorParams.getMid());
            // The numeric plan sort is turned into a string by concatenating it with an empty
            // string.
            mPreviewParams.setPlanSortId(mPlanInfo.getPlanSort() + "");
            mPreviewParams.setPlanName(mPlanInfo.getPlanName());
            mPreviewParams.setActivityId("");
            mPreviewParams.setActivityName("");
            // 停止录制
            stopRecord();
        } else {
            // Takes of 15 s or less stay active; the user is only told the minimum.
            XesToastUtils.showToast("至少录制15s才可以提交");
        }
    }

    /**
     * 计时器启动
     */
    private void startRecordTimerTask() {
        // The guard stops a second timer from starting; ticks come after 700 ms and then every
        // second on the main thread, and mTimerSec survives a pause, so resuming continues the
        // count.
        if (mTimerTask == null || mTimerTask.isUnsubscribed()) {
            mTimerTask = Observable.interval(700, 1000, TimeUnit.MILLISECONDS)
                    .onBackpressureDrop()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<Long>() {
                        @Override
                        public void call(Long aLong) {
                            mTimerSec++;
                            // Time is derived from the tick count: tick 180 gives 180000, not
                            // above the 3-minute limit; tick 181 gives 181000 and triggers
                            // recordCompleted, which stops the take.
                            mRecordCurTime = mTimerSec * 1000;
                            getView().setRecordTime(mRecordCurTime, RECORD_MAX_TIME);
                            if (mRecordCurTime > RECORD_MAX_TIME) {
                                recordCompleted();
                            } else if (mRecordCurTime > RECORD_LEAST_TIME) {
                                getView().setPreviewControlState();
                            }
                        }
                    });
        }
    }

    /**
     * 计时器关闭
     */
    private void stopRecordTimerTask() {
        // Only unsubscribes; the counters are kept so pause and resume keep the elapsed time.
        if (mTimerTask != null) {
            mTimerTask.unsubscribe();
        }
    }

    /**
     * 截图任务(模拟动态内容)
     */
    private void startSnapshotTask() {
        // Screen capture records the display directly, so the web view snapshots would be
        // redundant.
        if (isScreenRecord()) return;
        final WebView mWebView = getView().getCoursewareWebView();
        final IX5WebViewExtension extension = mWebView.getX5WebViewExtension();
        if (mSnapshotTask == null || mSnapshotTask.isUnsubscribed()) {
            // Eight times a second, on an io thread, takes a half-scale snapshot of the visible
            // web view into a fresh ARGB bitmap; for example, a 1600x900 view gives 800x450. The
            // callback hands it to the recorder as the current frame.
            mSnapshotTask = Observable.interval(0, 125, TimeUnit.MILLISECONDS)
                    .onBackpressureDrop()
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .subscribe(new Action1<Long>() {
                        @Override
                        public void call(Long aLong) {
                            int SCREEN_WIDTH = mWebView.getView().getWidth();
                            int SCREEN_HEIGHT = mWebView.getView().getHeight();
                            float scale = 0.5f;
                            XesLog.dt(TAG, "width: " + SCREEN_WIDTH + ", " + "height: " + SCREEN_HEIGHT + ", " + "scale: " + scale);
                            XesLog.dt(TAG, "W: " + (SCREEN_WIDTH * scale) + ", " + "H: " + (SCREEN_HEIGHT * scale));
                            final Bitmap bitmap = Bitmap.createBitmap((int) (SCREEN_WIDTH * scale), (int) (SCREEN_HEIGHT * scale), Bitmap.Config.ARGB_8888);
                            // Without the X5 extension no frame is supplied, and the toast repeats
                            // on every 125 ms tick.
                            if (extension != null) {
                                extension.snapshotVisible(bitmap, true, true, false, true, scale, scale, new Runnable() {
                                    @Override
                                    public void run() {
                                        mRecordOption.setSnapshotBitmap(bitmap);
                                    }
                                });
                            } else {
                                // X5内核未加载
                                XesToastUtils.showToast("X5内核加载失败！");
                            }
                        }
                    });
        }
    }

    /**
     * 停止截图任务
     */
    private void stopSnapshotTask() {
        if (isScreenRecord()) return;
        if (mSnapshotTask != null) {
            mSnapshotTask.unsubscribe();
        }
    }

    /**
     * 防空指针
     *
     * @return
     */
    @Override
    protected LandRecordContract.View getView() {
        // While a view is attached it is returned directly; otherwise a proxy is returned whose
        // every method does nothing and returns null, so calls made after detach skip the view.
        LandRecordContract.View realView = super.getView();
        if (realView != null) {
            return realView;
        }
        return (LandRecordContract.View) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{LandRecordContract.View.class},
                new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                        return null;
                    }
                });
    }

    /**
     * The host sets this before startRecord to choose between screen capture and the view-region
     * snapshot path.
     */
    public void setIsScreenRecord(boolean isScreenRecord) {
        this.isScreenRecord.set(isScreenRecord);
    }

    public boolean isScreenRecord() {
        return this.isScreenRecord.get();
    }

}
