/*
 * Connects an H5 courseware page to a speech evaluation delegate. Courseware messages come in
 * through processInterceptEvent, which starts or stops an evaluation, shows or hides the recording
 * waveform, or runs the microphone permission check. Start of speech, volume, scores, network
 * changes and permission results go back through transmitToCourseware to the listener as JSON
 * strings. The constructor empties the cache folder, initializes the evaluator and mutes the
 * player, and initSpeechView must run before any microphone UI can appear. onDestroy releases the
 * evaluator, the waveform view and the media player, and restores player volume, and view work
 * from callbacks is posted to a main-looper handler.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.futurecourseware.pager;

import android.Manifest;
import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.garrora.speech.delegate.EvaluatorDelegateListener;
import com.garrora.speech.delegate.PhoneScoreDelegate;
import com.garrora.speech.delegate.ResultEntityDelegate;
import com.garrora.speech.delegate.SpeechInitParam;
import com.garrora.speech.delegate.SpeechManagerDelegate;
import com.garrora.speech.delegate.SpeechParam;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.common.config.AppConfig;
import com.evrirex.common.event.AppEvent;
import com.evrirex.common.permission.PermissionCallback;
import com.evrirex.common.permission.XesPermission;
import com.evrirex.lib.frameutils.file.XesFileUtils;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.lib.framework.utils.NetWorkHelper;
import com.evrirex.lib.log.Loger;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.player.PlayerActionBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.futurecourseware.interfaces.H5CourseSpeechListener;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;
import com.evrirex.parentsmeeting.modules.livebusiness.widgets.LineWaveVoiceView;
import com.evrirex.parentsmeeting.modules.livebusiness.widgets.LiveCacheFile;

import java.io.File;
import java.math.BigDecimal;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 纯H5课件实现AI语音评测
 *
 * <p>
 * 当H5课件接入AI语音评测，触发语音评测，支持单句或者多句
 */
public class H5CourseSpeechPagerProvider {

    private static final String TAG = "H5CourseSpeechPagerProvider";
    /**
     * 评测回调接口
     */
    private H5CourseSpeechListener h5CourseSpeechListener;
    private Context mContext;
    private SpeechManagerDelegate speechManagerDelegate;
    /**
     * Cache folder for recorded evaluation audio. The constructor empties it, and each
     * startSpeechLib writes a new timestamped mp3 into it.
     */
    private File mDir;
    private View mAudioView;
    private RelativeLayout rlSpeechVolumnMain;
    private LineWaveVoiceView vwvSpeechVolume;
    /**
     * Tracks whether the waveform is shown. showSpeechVolumn compares against it, so repeated
     * startWave or stopWave messages don't replay the sound or rerun the animation.
     */
    private boolean hasSpeechVolumn;
    /**
     * Created on the first startWave and reused after that; stopped and released in onDestroy.
     */
    private MediaPlayer mMediaPlayer;
    private ILiveRoomProvider liveRoomProvider;
    /**
     * Bound to the main looper, so posted waveform updates run on the UI thread whatever thread
     * the evaluator callback came from.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Audio file of the latest evaluation. onResultProcess passes its path to uploadAudio when
     * status is 0, so startSpeechLib must have set it before a success result arrives.
     */
    private File localSaveFile;
    private TextView tv_tips;
    private LinearLayout llSpeechPermission;
    private TextView tv_PermissionTips;
    /**
     * Parsed by valueOfInteger into the pageId of every onResult message; a null or non-numeric
     * value becomes 0.
     */
    private
    /**
     * 语音评测通道id
     */
    String pageIds;
    private
    /**
     * 是否在回放
     */
    boolean isPlayBack;
    private
    /**
     * 是否英语
     */
    boolean isEnglish;
    private String businessType;


    /**
     * @param mContext   上下文
     * @param pageIds    语音评测通道id
     * @param isEnglish  是否是英语
     * @param isOnline   是否是在线
     * @param isPlayBack 是否是在回放
     */
    public H5CourseSpeechPagerProvider(Context mContext, String pageIds, boolean isEnglish, boolean isPlayBack, boolean isOnline, String businessType, ILiveRoomProvider liveRoomProvider,H5CourseSpeechListener h5CourseSpeechListener) {
        this.mContext = mContext;
        this.pageIds = pageIds;
        this.isEnglish = isEnglish;
        this.isPlayBack = isPlayBack;
        this.businessType = businessType;
        this.liveRoomProvider = liveRoomProvider;
        this.h5CourseSpeechListener=h5CourseSpeechListener;
        mDir = LiveCacheFile.getCacheDir(mContext, "speechAssess");
        // The folder is deleted and then recreated on each construction, so recordings from an
        // earlier instance are removed.
        XesFileUtils.deleteDir(mDir);
        if (!mDir.exists()) {
            mDir.mkdirs();
        }
        // The evaluator is ready before any view exists. Player volume is set to 0 here and set
        // back to 100 only in onDestroy.
        initSpeechManager(isOnline);
        openVolume(false);
    }


    /**
     * 创建麦克风界面
     */
    public View initSpeechView() {
        // Until this runs, every view field is null. The null checks elsewhere then skip the UI
        // steps, while messages still reach the courseware.
        mAudioView = View.inflate(mContext, R.layout.live_business_speech_assess_h5_new, null);

        //话筒容器
        rlSpeechVolumnMain = (RelativeLayout) mAudioView.findViewById(R.id.live_business_rl_live_roleplayer_speech_volumewave_main);
        vwvSpeechVolume = (LineWaveVoiceView) mAudioView.findViewById(R.id.live_business_vwv_livevideo_roleplayer_speech_volumewave);
        // Starts with the disabled microphone icon; audioPermission(1) switches to the normal icon
        // once recording is allowed.
        vwvSpeechVolume.setImage(R.drawable.live_business_audio_record_icon_disable);
        tv_tips = (TextView) mAudioView.findViewById(R.id.tv_live_business_speech_tips);

        //权限容器
        llSpeechPermission = (LinearLayout) mAudioView.findViewById(R.id.ll_live_business_speech_permission);
        tv_PermissionTips = (TextView) mAudioView.findViewById(R.id.tv_live_business_speech_permission_tips);
        // After a denial the tip text works as a retry: tapping it runs the permission check
        // again.
        tv_PermissionTips.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                checkPermission();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        return mAudioView;
    }


    private void checkPermission() {
        // If the permission is already held, this goes straight to startAudioPermission. onFinish
        // checks again, because finishing the request alone doesn't show whether it was granted.
        if (!XesPermission.hasSelfPermission(mContext, Manifest.permission.RECORD_AUDIO)) {
            XesPermission.checkPermission(mContext, new PermissionCallback() {
                @Override
                public void onFinish() {
                    if (XesPermission.hasSelfPermission(mContext, Manifest.permission.RECORD_AUDIO)) {
                        startAudioPermission();
                    }
                }

                @Override
                public void onDeny(String permission, int position) {
                    try {
                        // On denial the microphone area is shown with the permission prompt, and
                        // status 0 is reported to the courseware.
                        rlSpeechVolumnMain.setVisibility(View.VISIBLE);
                        vwvSpeechVolume.setVisibility(View.VISIBLE);
                        audioPermission(0);
                        llSpeechPermission.setVisibility(View.VISIBLE);
                        SpannableStringBuilder builder = new SpannableStringBuilder("麦克风不可用，去设置");
                        ForegroundColorSpan foregroundColorSpan1 = new ForegroundColorSpan(Color.parseColor("#EE264A"));
                        // The span runs from 7 to 10, end exclusive, so it colors the last three
                        // characters of the ten-character prompt, "去设置".
                        builder.setSpan(foregroundColorSpan1, 7, 10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        tv_PermissionTips.setText(builder);
                    } catch (Exception e) {
                        e.printStackTrace();
                        // If updating the views throws, for example because initSpeechView never
                        // ran, a toast asks the user to enable the permission manually instead.
                        BigLiveToast.showToast("录音权限申请失败，请手动开启", false);
                    }
                }

                @Override
                public void onGuarantee(String permission, int position) {
                }
            }, new int[]{202});
        } else {
            startAudioPermission();
        }
    }

    private void startAudioPermission() {
        // Both branches report status 1; the null check only guards hiding the prompt when the
        // views were never created.
        if (llSpeechPermission != null) {
            llSpeechPermission.setVisibility(View.GONE);
            audioPermission(1);
        } else {
            audioPermission(1);
        }
    }


    /**
     * 麦克风权限
     *
     * @param status
     */
    public void audioPermission(int status) {
        // Status 1 also swaps in the normal icon and hides the waveform until startWave shows it.
        // Any other status only sends the message.
        if (status == 1) {
            if (vwvSpeechVolume != null) {
                vwvSpeechVolume.setImage(R.drawable.live_business_audio_record_icon_normal);
                if (vwvSpeechVolume != null && rlSpeechVolumnMain != null) {
                    vwvSpeechVolume.setVisibility(View.INVISIBLE);
                    rlSpeechVolumnMain.setVisibility(View.INVISIBLE);
                }

            }
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", "onRequestPermissionResult");
            JSONObject data = new JSONObject();
            data.put("status", status);
            // data is stored as a JSON string, not as a nested object, so the courseware has to
            // parse it a second time. Every outgoing message with data has this shape.
            jsonObject.put("data", data.toString());
            transmitToCourseware(jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 初始化AI语言评测
     *
     * @param isOnline 是否在线
     */
    public void initSpeechManager(boolean isOnline) {
        // The delegate is fetched once and kept. With a null context the method returns without
        // initializing and the delegate stays null.
        if (speechManagerDelegate == null) {
            if (mContext == null) {
                return;
            }
            speechManagerDelegate = SpeechManagerDelegate.getInstance(mContext);
        }
        // Business type, language and the app debug flag go to either the online or the offline
        // init; both use the same parameters.
        SpeechInitParam speechInitParam = new SpeechInitParam(businessType, isEnglish, AppConfig.DEBUG);
        if (isOnline) {
            speechManagerDelegate.initSpeechAssessOnline(speechInitParam, null);
        } else {
            speechManagerDelegate.initSpeechAssessOffline(speechInitParam, null);
        }
    }


    private boolean checkInterceptEvent(JSONObject data) {
        if (data == null) {
            return false;
        }
        String type;
        try {
            // A missing "type" throws JSONException and ends in false, which leaves the message to
            // the caller.
            type = data.getString("type");
            // Only these five types are claimed by this class; every other type returns false.
            switch (type) {
                case "startTranslate":
                case "stopTranslate":
                case "startWave":
                case "stopWave":
                case "requestPermission":
                    return true;
                default:
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    public boolean processInterceptEvent(JSONObject jsdata) {
        // Returns true only when the type is one of the five and its handler ran without throwing.
        // False tells the caller to handle the message itself.
        if (!checkInterceptEvent(jsdata)) {
            return false;
        }
        if (jsdata != null) {

            try {
                String type = jsdata.getString("type");
                Loger.d(TAG, "纯H5课件交互返回信息 : " + type);
                if (TextUtils.equals(type, "startTranslate")) {
                    // A missing "data" object becomes null, which startTranslate ignores.
                    JSONObject data = jsdata.has("data") ? jsdata.getJSONObject("data") : null;
                    startTranslate(data);
                } else if (TextUtils.equals(type, "stopTranslate")) {
                    stopTranslate();
                } else if (TextUtils.equals(type, "startWave")) {
                    startWave();
                } else if (TextUtils.equals(type, "stopWave")) {
                    stopWave();
                } else if (TextUtils.equals(type, "requestPermission")) {
                    checkPermission();
                } else {
                    return false;
                }
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * 开始录音
     *
     * @param data
     */
    private void startTranslate(JSONObject data) {
        // Needs a non-empty "source" array: one entry is a single sentence, several make a
        // multi-sentence evaluation. A missing or empty array sends nothing back to the
        // courseware.
        if (data == null) {
            return;
        }
        try {
            JSONArray jsonArray = data.getJSONArray("source");
            if (jsonArray != null && jsonArray.length() > 0) {
                String[] sources = new String[jsonArray.length()];
                for (int i = 0; i < jsonArray.length(); i++) {
                    sources[i] = jsonArray.getString(i);
                }
                // Without network the evaluation doesn't start; the courseware gets
                // onNetworkStatusChange with status 0 instead.
                if (NetWorkHelper.isNetworkAvailable(mContext)) {
                    startSpeechLib(sources);
                } else {
                    netWordStatus(0);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void stopTranslate() {
        //手动停止录音
        if (speechManagerDelegate != null) {
            // Calls stop, while onDestroy calls cancel, and keeps the delegate for the next
            // evaluation.
            speechManagerDelegate.stop();
        }
    }

    /**
     * 网络状态变化通知
     *
     * @param status 网络状态，0无网络
     */
    public void netWordStatus(int status) {
        // Also called by onEvent with the network type from each plain AppEvent, so status values
        // other than 0 come straight from that event.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", "onNetworkStatusChange");
            JSONObject data = new JSONObject();
            data.put("status", status);
            jsonObject.put("data", data.toString());
            transmitToCourseware(jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 开始语音录制
     *
     * @param sources
     */
    public void startSpeechLib(String[] sources) throws JSONException {
        StringBuilder sBuilder = new StringBuilder();
        for (int i = 0; i < sources.length; i++) {
            if (sBuilder.length() > 0) {
                sBuilder.append("|");
            }
            sBuilder.append(sources[i]);
        }
        if (TextUtils.isEmpty(sBuilder.toString())) {
            // Empty text is reported as status -100 with no result entity, and onResultProcess
            // sends it as an error with placeholder values.
            onResultProcess(-100, null);
            return;
        }
        // Sets player volume to 0 again before each recording.
        openVolume(false);
        SpeechParam speechParam = new SpeechParam();
        speechParam.setEnglish(isEnglish);
        // A new file name from the current time on each run keeps earlier recordings from being
        // overwritten.
        localSaveFile = new File(mDir, "speechbul" + System.currentTimeMillis() + ".mp3");
        speechParam.setLocalPath(localSaveFile.getPath());
        speechParam.setStrEvaluator(sBuilder.toString());
        // The student id comes from the live room's stored user info, so liveRoomProvider and its
        // data storage must be non-null here.
        speechParam.setStuId(liveRoomProvider.getDataStorage().getUserInfo().getId());
        // Only input with two or more sources sets the mult flag and core type "5"; a single
        // source leaves both at SpeechParam's defaults.
        if (sources.length > 1) {
            speechParam.setMult("1");
            speechParam.setEvaluator_core_type("5");
        }
        speechParam.setBusinessType(businessType);
        if (isEnglish) {
            speechParam.setPid("1103801");
        } else {
            speechParam.setPid("1103802");
        }
        //判断是否是汉语拼音
        speechParam.setPinYin(TextUtils.equals("H5PinYin", businessType));

        // The VAD and grading settings depend on which evaluator the delegate reports, and all of
        // them are passed as strings.
        if (speechManagerDelegate.isUseNewEval()) {
            speechParam.setVad_pause_sec("-1");
            speechParam.setVad_st_sil_sec("-1");
            speechParam.setGrade_tight("1");
        } else {
            speechParam.setVad_max_sec("90");
            speechParam.setVad_pause_sec("90");
        }

        speechManagerDelegate.startSpeechLib(speechParam, new EvaluatorDelegateListener() {
            @Override
            public void onBeginOfSpeech() {
                beginOfSpeech();
            }

            @Override
            public void onResult(String string) {
                // curString joins the phoneme words with no separator: words "good" and "bye" give
                // "goodbye". It is later sent as the result text.
                ResultEntityDelegate resultEntity = JsonUtil.GsonToBean(string, ResultEntityDelegate.class);
                int status = resultEntity.getStatus();
                StringBuilder sBuilderPhone = new StringBuilder();
                if (resultEntity.getLstPhonemeScore() != null && resultEntity.getLstPhonemeScore().size() > 0) {
                    for (int i = 0; i < resultEntity.getLstPhonemeScore().size(); i++) {
                        PhoneScoreDelegate phoneScore = resultEntity.getLstPhonemeScore().get(i);
                        sBuilderPhone.append(phoneScore.getWord());
                    }
                }
                resultEntity.setCurString(sBuilderPhone.toString());
                onResultProcess(status, resultEntity);
            }

            @Override
            public void onVolumeUpdate(int i) {
                // Each volume sample goes to the courseware as a volumeUpdate message and, through
                // the main handler, to the waveform.
                volumeUpdate(i);
                setVolume(i);
            }
        });
    }

    public void beginOfSpeech() {
        JSONObject jsonObject = new JSONObject();
        Loger.d(TAG, "onBeginOfSpeech");
        try {
            // Only the type is sent, with no data field.
            jsonObject.put("type", "onBeginOfSpeech");
            transmitToCourseware(jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 音量变化通知
     *
     * @param volume 音量
     */
    public void volumeUpdate(int volume) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", "volumeUpdate");
            JSONObject data = new JSONObject();
            // A volume of 40 produces {"type":"volumeUpdate","data":"{\"volume\":40}"}.
            data.put("volume", volume);
            jsonObject.put("data", data.toString());
            transmitToCourseware(jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setVolume(final int volume) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // onDestroy may have freed the waveform before this posted runnable runs, which is
                // why it checks for null.
                if (vwvSpeechVolume != null) {
                    vwvSpeechVolume.setVolume(volume);
                }

            }
        });
    }


    /**
     * 将评测结果以onResult消息回传给课件
     *
     * @param status
     * @param result
     */
    private void onResultProcess(int status, ResultEntityDelegate result) {
        try {
            JSONObject jsdataOut = new JSONObject();
            JSONObject data = new JSONObject();

            jsdataOut.put("type", "onResult");
            data.put("status", status);
            data.put("pageId", valueOfInteger(pageIds));
            // Status 0 and 1 carry scores. Only status 0 also hands the score, the duration cut to
            // an int and the saved file path to uploadAudio.
            if (status == 0) {
                //此接口调用上传数据接口
                if (h5CourseSpeechListener != null) {
                    h5CourseSpeechListener.uploadAudio(result.getScore(), (int) result.getSpeechDuration(), localSaveFile.getPath());
                }
            }
            if (status == 0 || status == 1) {
                //上传之后句子序号+1
                result.setNewSenIdx(result.getNewSenIdx() + 1);
                data.put("sentenceNo", result.getNewSenIdx() < 1 ? 1 : result.getNewSenIdx());
                data.put("text", result.getCurString());
                data.put("accurateScore", result.getPronScore());
                data.put("fluencyScore", result.getFluencyScore());
                data.put("score", result.getScore());
                // voiceTime is the duration rounded half up, with a minimum of 1: 2.5 gives 3, and
                // 0.4 gives 0, which is then sent as 1.
                data.put("voiceTime", getInt(result.getSpeechDuration()) >= 1 ? getInt(result.getSpeechDuration()) : 1);
            } else {
                // Without a result entity, as in the -100 case, the status itself is the error
                // number. Errors 1132 and 1134 show the no-network toast, and 1131 shows the
                // timeout toast.
                int errorNo = result != null ? result.getErrorNo() : status;
                if (errorNo == 1132 || errorNo == 1134) {
                    BigLiveToast.showToast("好像没网了，快检查一下!", false);
                } else if (errorNo == 1131) {
                    BigLiveToast.showToast("网络连接超时,请重新测评！", false);
                }
                // The error number replaces the status, and score, sentenceNo, voiceTime and text
                // get fixed placeholder values.
                data.put("status", errorNo);
                data.put("score", 0);
                data.put("sentenceNo", 1);
                data.put("voiceTime", 1);
                data.put("text", "解析失败");
            }

            StringBuilder sBuilder = new StringBuilder();
            // termsScore holds at most one string, such as "good:80,bye:60", and is an empty array
            // when there are no phoneme scores.
            if (result != null && result.getLstPhonemeScore() != null && result.getLstPhonemeScore().size() > 0) {
                //术语发音正确度
                for (int i = 0; i < result.getLstPhonemeScore().size(); i++) {
                    PhoneScoreDelegate phoneScore = result.getLstPhonemeScore().get(i);
                    if (i > 0) {
                        sBuilder.append(",");
                    }
                    sBuilder.append(phoneScore.getWord());
                    sBuilder.append(":");
                    sBuilder.append(phoneScore.getScore());
                }
            }
            JSONArray jsonArray = new JSONArray();
            if (sBuilder.length() > 0) {
                jsonArray.put(sBuilder.toString());
            }
            data.put("termsScore", jsonArray);
            //pinyin评测
            data.put("tone", getPinyinTone(result));
            jsdataOut.put("data", data.toString());
            transmitToCourseware(jsdataOut.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private int getInt(double speechDuration) {
        // BigDecimal.valueOf keeps the decimal form of the double, and ROUND_HALF_UP turns 1.5
        // into 2. A value outside the int range makes parseInt throw, the catch in onResultProcess
        // swallows it, and no onResult is sent.
        BigDecimal bigDecimal = BigDecimal.valueOf(speechDuration);
        String value = bigDecimal.setScale(0, BigDecimal.ROUND_HALF_UP).toString();
        return Integer.parseInt(value);
    }

    public int valueOfInteger(String pageId) {
        // "12" gives 12; null, "" or "12a" throw NumberFormatException, which is caught and gives
        // 0.
        try {
            return Integer.parseInt(pageId);
        } catch (Exception e) {
            return 0;
        }
    }


    private JSONArray getPinyinTone(ResultEntityDelegate result) {
        JSONArray array = new JSONArray();
        if (result != null && result.getLstPhonemeScore() != null && result.getLstPhonemeScore().size() > 0) {
            for (int i = 0; i < result.getLstPhonemeScore().size(); i++) {
                PhoneScoreDelegate phoneScore = result.getLstPhonemeScore().get(i);
                array.put(phoneScore.getWord() + ":" + phoneScore.getTone());
            }
        }
        return array;
    }

    /**
     * 开始播放波形
     */
    public void startWave() {
        showSpeechVolumn(true);
    }

    public void stopWave() {
        showSpeechVolumn(false);
    }

    private void showSpeechVolumn(final boolean show) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Acts only when the state changes. Showing plays the start sound and then scales
                // the waveform in and starts it; hiding stops the waveform and then scales it out.
                if (hasSpeechVolumn != show) {
                    if (show) {
                        playAudio();
                        if (vwvSpeechVolume != null) {
                            showAudio();
                            vwvSpeechVolume.startRecord();
                        }
                    } else {
                        if (vwvSpeechVolume != null) {
                            vwvSpeechVolume.stopRecord();
                            hideAudio();
                        }
                    }
                    // The flag changes even when the views are null, so a later call with the same
                    // value does nothing.
                    hasSpeechVolumn = show;
                }
            }
        });
    }


    public void transmitToCourseware(String jsonObject) {
        // With no listener, every outgoing message is dropped without notice.
        if (h5CourseSpeechListener !=null){
            h5CourseSpeechListener.sendSpeechProvider(jsonObject);
        }
    }
    private void showAudio() {
        if (vwvSpeechVolume == null) {
            return;
        }
        // If the container is already visible, the animation is not started again.
        if (rlSpeechVolumnMain.getVisibility() == View.VISIBLE) {
            return;
        }
        AnimatorSet animatorSet = new AnimatorSet();
        //与动画
        animatorSet.playTogether(ObjectAnimator.ofFloat(vwvSpeechVolume, "ScaleX", 0.0f, 1f),
                ObjectAnimator.ofFloat(vwvSpeechVolume, "ScaleY", 0.0f, 1f));

        animatorSet.setDuration(500);//播放的时间
        animatorSet.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {  //动画结束
                super.onAnimationEnd(animation);
                if (vwvSpeechVolume != null && rlSpeechVolumnMain != null) {
                    rlSpeechVolumnMain.setVisibility(View.VISIBLE);
                    vwvSpeechVolume.setVisibility(View.VISIBLE);
                }
            }
        });
        animatorSet.start();
    }

    private void hideAudio() {
        if (vwvSpeechVolume == null) {
            return;
        }
        // If the container is already invisible, the reverse animation is skipped.
        if (rlSpeechVolumnMain.getVisibility() == View.INVISIBLE) {
            return;
        }
        AnimatorSet animatorSet = new AnimatorSet();
        //与动画
        animatorSet.playTogether(ObjectAnimator.ofFloat(vwvSpeechVolume, "ScaleX", 1.0f, 0f),
                ObjectAnimator.ofFloat(vwvSpeechVolume, "ScaleY", 1.0f, 0f));

        animatorSet.setDuration(500);//播放的时间
        animatorSet.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {  //动画结束
                super.onAnimationEnd(animation);
                if (vwvSpeechVolume != null && rlSpeechVolumnMain != null) {
                    vwvSpeechVolume.setVisibility(View.INVISIBLE);
                    rlSpeechVolumnMain.setVisibility(View.INVISIBLE);
                }
            }
        });
        animatorSet.start();
    }

    private void playAudio() {
        if (mMediaPlayer == null) {
            // MediaPlayer.create returns null when it fails, hence the checks below.
            mMediaPlayer = MediaPlayer.create(mContext, R.raw.livebusiness_speech_audio_record_start);
            if (mMediaPlayer != null) {
                mMediaPlayer.setVolume(5.0f, 5.0f);
            }
        }
        if (mMediaPlayer != null) {
            // The same player is started again on every show, so the start sound plays each time
            // the waveform appears.
            mMediaPlayer.start();
        }
    }

    /**
     * 播放声音
     *
     * @param open
     */
    protected void openVolume(boolean open) {
        if (open) {
            // true sets volume 100 and false sets 0 through PlayerActionBridge, keyed by the
            // VoiceAnswerQuestionPager class.
            PlayerActionBridge
                    .setVolume(VoiceAnswerQuestionPager.class, 100.0f);
        } else {
            PlayerActionBridge
                    .setVolume(VoiceAnswerQuestionPager.class, 0.0f);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AppEvent appEvent) {
        // The exact class check skips null and any AppEvent subclass; only a plain AppEvent
        // forwards its netWorkType to the courseware.
        if (appEvent == null || appEvent.getClass() != AppEvent.class) {
            return;
        }
        netWordStatus(appEvent.netWorkType);
    }

    /**
     * 释放
     */
    public void onDestroy() {
        //语音评测释放
        if (speechManagerDelegate != null) {
            // Cancels any running evaluation before release, then clears the field, so a later
            // initSpeechManager fetches a new delegate.
            speechManagerDelegate.cancel();
            speechManagerDelegate.release();
            speechManagerDelegate = null;
        }
        freeWaveview();
        // Restores player volume to 100, undoing the muting from the constructor and from
        // startSpeechLib.
        openVolume(true);
        // Stopping or releasing the player can throw; the error is logged so that cleanup still
        // finishes.
        try {
            if (mMediaPlayer != null) {
                mMediaPlayer.stop();
                mMediaPlayer.release();
                mMediaPlayer = null;
            }
        } catch (Exception e) {
            Loger.e("资源资源 media player error: " + e.getMessage());
        }

    }

    private void freeWaveview() {
        if (vwvSpeechVolume != null) {
            vwvSpeechVolume.destroy();
            // Cleared after destroy, so pending setVolume and showSpeechVolumn runnables find null
            // and skip the view.
            vwvSpeechVolume = null;
        }
    }

}
