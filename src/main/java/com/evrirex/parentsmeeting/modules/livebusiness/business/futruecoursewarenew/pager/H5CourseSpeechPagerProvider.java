/*
 * Connects an H5 courseware page to a speech evaluation engine. Courseware messages go in through
 * processInterceptEvent, which starts or stops an evaluation, shows or hides a volume wave, or
 * asks for microphone permission. Engine callbacks, permission results and network changes go back
 * out as JSON strings through transmitToCourseware to the listener. Each message has a "type" and,
 * where data is present, a stringified "data" object. The constructor clears the cache folder,
 * sets up the engine and mutes the video player, and onDestroy releases the engine and restores
 * the volume. View fields stay null until initSpeechView runs.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.futruecoursewarenew.pager;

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
import com.evrirex.common.config.AppConfig;
import com.evrirex.common.event.AppEvent;
import com.evrirex.common.permission.PermissionCallback;
import com.evrirex.common.permission.XesPermission;
import com.evrirex.lib.frameutils.file.XesFileUtils;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.lib.framework.utils.NetWorkHelper;
import com.evrirex.lib.log.Loger;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.rtc.RTCControler;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.BusinessLiveUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.LineWaveVoiceView;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveAppUserInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveCacheFile;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;
import com.evrirex.parentsmeeting.modules.livevideo.widget.BasePlayerFragment;

import java.io.File;
import java.math.BigDecimal;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 纯H5课件语音评测
 */

public class H5CourseSpeechPagerProvider {

    /**
     * Used to inflate the view, check permissions, get the engine, the cache folder and the player
     * fragment, and create the start sound.
     */
    private Context mContext;

    /**
     * Receives every outgoing courseware message and each successful recording upload; when null,
     * messages are silently dropped.
     */
    private H5CourseSpeechListener h5CourseSpeechListener;

    /**
     * Obtained lazily in initSpeechManager and set to null in onDestroy, after which stopTranslate
     * does nothing; startSpeechLib uses it directly, so it must be set by then.
     */
    private SpeechManagerDelegate speechManagerDelegate;
    private LineWaveVoiceView vwvSpeechVolume;
    private RelativeLayout rlSpeechVolumnMain;
    private LinearLayout llSpeechPermission;
    private TextView tv_tips, tv_PermissionTips;

    /**
     * Parsed to an int by valueOfInteger for every onResult message; a non-numeric value is sent
     * as pageId 0.
     */
    private String pageIds;
    private boolean isEnglish, isPlayBack;
    private String businessType;
    /**
     * Engine callbacks may arrive off the main thread, so view updates such as the volume level
     * and the wave show/hide are posted through this handler.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Emptied and recreated in the constructor; each evaluation writes a new timestamped file into
     * it.
     */
    private File mDir;
    /**
     * Recording of the most recent evaluation; its path is handed to uploadAudio when a result
     * comes back with status 0.
     */
    private File localSaveFile;

    private LiveGetInfo mGetInfo;

    private MediaPlayer mMediaPlayer;
    /**
     * Last wave state asked for; showSpeechVolumn only plays the sound and animates when a request
     * differs from it.
     */
    private boolean hasSpeechVolumn;

    private View mAudioView;

    /**
     * Found lazily by openVolume; muted while evaluating and restored to full volume in onDestroy.
     */
    private BasePlayerFragment mVideoFragment;

    private static final String TAG = "H5CourseSpeechPagerProvider";

    public H5CourseSpeechPagerProvider(Context mContext, String pageIds, boolean isEnglish, boolean isPlayBack, boolean isOnLine, String
            businessType, LiveGetInfo mGetInfo, H5CourseSpeechListener h5CourseSpeechListener) {
        this.mContext = mContext;
        this.pageIds = pageIds;
        this.isEnglish = isEnglish;
        this.isPlayBack = isPlayBack;
        this.businessType = businessType;
        this.mGetInfo = mGetInfo;

        this.h5CourseSpeechListener = h5CourseSpeechListener;

        // Clearing the folder first drops recordings left from an earlier page, so only this
        // instance's files remain in it.
        mDir = LiveCacheFile.getCacheDir(mContext, "speechAssess");
        XesFileUtils.deleteDir(mDir);
        if (!mDir.exists()) {
            mDir.mkdirs();
        }

        // initSpeechManager reads businessType and isEnglish, so it has to run after those fields
        // are assigned above.
        initSpeechManager(isOnLine);
        // Mutes the video player so its sound does not reach the microphone.
        openVolume(false);
    }

    /**
     * Inflates the microphone UI with the disabled icon and returns it for the caller to attach;
     * must run before permission or wave handling can update the views.
     */
    public View initSpeechView() {
        mAudioView = View.inflate(mContext, R.layout.live_business_speech_assess_h5, null);
        rlSpeechVolumnMain = (RelativeLayout) mAudioView.findViewById(R.id.live_business_rl_live_roleplayer_speech_volumewave_main);
        vwvSpeechVolume = (LineWaveVoiceView) mAudioView.findViewById(R.id.live_business_vwv_livevideo_roleplayer_speech_volumewave);
        vwvSpeechVolume.setImage(R.drawable.live_business_audio_record_icon_disable);

        tv_tips = (TextView) mAudioView.findViewById(R.id.tv_live_business_speech_tips);
        llSpeechPermission = (LinearLayout) mAudioView.findViewById(R.id.ll_live_business_speech_permission);
        tv_PermissionTips = (TextView) mAudioView.findViewById(R.id.tv_live_business_speech_permission_tips);

        // Tapping the permission tip asks for the microphone again, so a user who denied it once
        // can retry.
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

    /**
     * 麦克风权限申请
     */
    private void checkPermission() {
        // When the permission is already held, it goes straight to startAudioPermission; otherwise
        // the result arrives asynchronously in one of the callbacks below.
        if (!XesPermission.hasSelfPermission(mContext, Manifest.permission.RECORD_AUDIO)) {
            XesPermission.checkPermission(mContext, new PermissionCallback() {
                @Override
                public void onFinish() {
                    // The callback fires whether or not the user granted access, so the permission
                    // is checked again before it is reported as granted.
                    if (XesPermission.hasSelfPermission(mContext, Manifest.permission.RECORD_AUDIO)) {
                        startAudioPermission();
                    }
                }

                @Override
                public void onDeny(String permission, int position) {
                    // On denial, the wave is shown with its disabled icon, status 0 is sent to the
                    // courseware, and the tip bar appears.
                    rlSpeechVolumnMain.setVisibility(View.VISIBLE);
                    vwvSpeechVolume.setVisibility(View.VISIBLE);
                    audioPermission(0);
                    llSpeechPermission.setVisibility(View.VISIBLE);
                    SpannableStringBuilder builder = new SpannableStringBuilder("麦克风不可用，去设置");
                    ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.parseColor("#EE264A"));
                    // Characters 7 to 10 of the ten-character text are the three characters after
                    // the comma, so only the "go to settings" part is coloured.
                    builder.setSpan(redSpan, 7, 10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tv_PermissionTips.setText(builder);
                }

                @Override
                public void onGuarantee(String permission, int position) {
                }
            }, new int[]{202});
        } else {
            startAudioPermission();
        }
    }

    /**
     * 获取权限回调
     */
    private void startAudioPermission() {
        // Null-checked because permission can be granted before initSpeechView has created the
        // views.
        if (llSpeechPermission != null) {
            llSpeechPermission.setVisibility(View.GONE);
        }
        audioPermission(1);
    }

    /**
     * type 1：有权限 0：无权限
     */
    public void audioPermission(int type) {
        // Status 1 switches the icon to the normal one and hides the wave until the courseware
        // sends startWave; any other status only sends the message.
        if (type == 1 && vwvSpeechVolume != null) {
            vwvSpeechVolume.setImage(R.drawable.live_business_audio_record_icon_normal);
            if (vwvSpeechVolume != null && rlSpeechVolumnMain != null) {
                vwvSpeechVolume.setVisibility(View.INVISIBLE);
                rlSpeechVolumnMain.setVisibility(View.INVISIBLE);
            }
        }
        JSONObject json = new JSONObject();
        try {
            json.put("type", "onRequestPermissionResult");
            JSONObject data = new JSONObject();
            data.put("status", type);
            // "data" is put as JSON text rather than a nested object, so the courseware has to
            // parse it a second time; every outgoing message here does the same.
            json.put("data", data.toString());
            transmitToCourseware(json.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reuses the engine singleton if it already exists and does nothing when the context is null;
     * online or offline assessment is chosen by the flag.
     */
    public void initSpeechManager(boolean isOnLine) {
        if (speechManagerDelegate == null) {
            if (mContext == null) {
                return;
            }
            speechManagerDelegate = SpeechManagerDelegate.getInstance(mContext);
        }
        SpeechInitParam param = new SpeechInitParam(businessType, isEnglish, AppConfig.DEBUG);
        if (isOnLine) {
            speechManagerDelegate.initSpeechAssessOnline(param, null);
        } else {
            speechManagerDelegate.initSpeechAssessOffline(param, null);
        }
    }

    /**
     * Accepts only the five message types handled below; a message with no "type" throws inside,
     * is caught, and counts as not intercepted.
     */
    private boolean checkInterceptEvent(JSONObject json) {
        if (json == null) {
            return false;
        }
        boolean isIntercept = false;
        try {
            String type = json.getString("type");
            if ("startTranslate".equals(type)) {
                isIntercept = true;
            } else if ("stopTranslate".equals(type)) {
                isIntercept = true;
            } else if ("startWave".equals(type)) {
                isIntercept = true;
            } else if ("stopWave".equals(type)) {
                isIntercept = true;
            } else if ("requestPermission".equals(type)) {
                isIntercept = true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return isIntercept;
    }

    /**
     * Returns true only for a handled message, so the caller can pass any other type on to its own
     * handling.
     */
    public boolean processInterceptEvent(JSONObject json) {
        boolean isNeed = checkInterceptEvent(json);
        if (!isNeed) {
            return false;
        }
        boolean isIntercept = false;
        if (json != null) {
            try {
                String type = json.getString("type");
                Loger.d(TAG, "纯H5课件交互返回信息 : " + type);
                if (TextUtils.equals(type, "startTranslate")) {
                    // "data" is optional; without it startTranslate returns at once and no
                    // evaluation starts.
                    startTranslate(json.has("data") ? json.getJSONObject("data") : null);
                    isIntercept = true;
                } else if (TextUtils.equals(type, "stopTranslate")) {
                    stopTranslate();
                    isIntercept = true;
                } else if (TextUtils.equals(type, "startWave")) {
                    startWave();
                    isIntercept = true;
                } else if (TextUtils.equals(type, "stopWave")) {
                    stopWave();
                    isIntercept = true;
                } else if (TextUtils.equals(type, "requestPermission")) {
                    checkPermission();
                    isIntercept = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return isIntercept;
    }

    /**
     * Reads the "source" array of texts to evaluate; a missing array is caught, and an empty one
     * does nothing and sends no reply.
     */
    private void startTranslate(JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }
        try {
            JSONArray sources = jsonObject.getJSONArray("source");
            if (sources != null && sources.length() > 0) {
                String[] strArray = new String[sources.length()];
                for (int i = 0; i < sources.length(); i++) {
                    strArray[i] = sources.getString(i);
                }
                // With no network, status 0 is sent to the courseware and no evaluation starts.
                if (!NetWorkHelper.isNetworkAvailable(mContext)) {
                    netWordStatus(0);
                    return;
                }
                startSpeechLib(strArray);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void stopTranslate() {
        if (speechManagerDelegate != null) {
            speechManagerDelegate.stop();
        }
    }

    /**
     * status 0：无网络
     */
    public void netWordStatus(int status) {
        JSONObject json = new JSONObject();
        try {
            json.put("type", "onNetworkStatusChange");
            JSONObject data = new JSONObject();
            data.put("status", status);
            json.put("data", data.toString());
            transmitToCourseware(json.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Joins the texts with "|", so ["apple","pear"] becomes "apple|pear", sets up the request and
     * starts the engine; results come back through onResultProcess.
     */
    public void startSpeechLib(final String[] strArray) throws JSONException {
        final StringBuilder assessContent = new StringBuilder();
        for (int i = 0; i < strArray.length; i++) {
            // A separator is added only once something has been appended, so ["","a"] gives "a"
            // while ["a",""] gives "a|".
            if (assessContent.length() > 0) {
                assessContent.append("|");
            }
            assessContent.append(strArray[i]);
        }
        // Only empty when every text is empty, e.g. [""]; status -100 is then sent with no result,
        // which takes the failure branch of onResultProcess.
        if (TextUtils.isEmpty(assessContent.toString())) {
            onResultProcess(-100, null);
            return;
        }
        // Mutes the video again in case it was unmuted since construction.
        openVolume(false);
        SpeechParam speechParam = new SpeechParam();

        /** RTC 课件语音评测是否接入 */
        boolean speechCommon = BusinessLiveUtil.isRtcSpeech(mGetInfo, isPlayBack);
        // With RTC speech on, the engine does not record by itself and the RTC controller is
        // switched to transfer mode; onDestroy switches it back.
        if (speechCommon) {
            speechParam.setNeedRecord(false);
            RTCControler.getInstance(mContext).setTransferSpeechCommon(true);
        }

        speechParam.setEnglish(isEnglish);
        // The timestamp gives each attempt its own file, so a new recording does not overwrite an
        // upload still in progress.
        localSaveFile = new File(mDir, "speechbul" + System.currentTimeMillis() + ".mp3");
        speechParam.setLocalPath(localSaveFile.getPath());
        speechParam.setStrEvaluator(assessContent.toString());
        speechParam.setStuId(LiveAppUserInfo.getInstance().getStuId());
        // More than one text switches the request to multi-sentence mode.
        if (strArray.length > 1) {
            speechParam.setMult("1");
            speechParam.setEvaluator_core_type("5");
        }
        speechParam.setBusinessType(businessType);
        if (isEnglish) {
            speechParam.setPid("1103801");
        } else {
            speechParam.setPid("1103802");
        }
        speechParam.setPinYin(TextUtils.equals("H5PinYin", businessType));
        // Which voice-detection settings are used depends on whether the engine reports the new
        // evaluator.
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
            public void onVolumeUpdate(int volume) {
                // The volume is both sent to the courseware and drawn on the local wave.
                volumeUpdate(volume);
                setVolume(volume);
            }

            @Override
            public void onResult(String result) {
                ResultEntityDelegate resultEntityDelegate = JsonUtil.GsonToBean(result, ResultEntityDelegate.class);
                int status = resultEntityDelegate.getStatus();
                StringBuilder phone = new StringBuilder();
                if (resultEntityDelegate.getLstPhonemeScore() != null && resultEntityDelegate.getLstPhonemeScore().size() > 0) {
                    for (int j = 0; j < resultEntityDelegate.getLstPhonemeScore().size(); j++) {
                        PhoneScoreDelegate phoneScore = resultEntityDelegate.getLstPhonemeScore().get(j);
                        phone.append(phoneScore.getWord());
                    }
                }
                // Stores the joined text on the result so onResultProcess can echo it back as
                // "text".
                resultEntityDelegate.setCurString(assessContent.toString());
                onResultProcess(status, resultEntityDelegate);
            }
        });
    }

    public void beginOfSpeech() {
        JSONObject json = new JSONObject();
        Loger.d(TAG, "onBeginOfSpeech");
        try {
            json.put("type", "onBeginOfSpeech");
            transmitToCourseware(json.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void volumeUpdate(int volume) {
        JSONObject json = new JSONObject();
        try {
            json.put("type", "volumeUpdate");
            JSONObject data = new JSONObject();
            data.put("volume", volume);
            json.put("data", data.toString());
            transmitToCourseware(json.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setVolume(final int volume) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (vwvSpeechVolume != null) {
                    vwvSpeechVolume.setVolume(volume);
                }

            }
        });

    }

    /**
     * Builds the "onResult" message. Status 0 also uploads the recording, status 0 or 1 sends real
     * scores, and any other status sends fixed placeholder values. Phoneme scores and tones are
     * added in every case.
     */
    private void onResultProcess(int status, ResultEntityDelegate resultEntity) {
        JSONObject json;
        try {
            json = new JSONObject();
            JSONObject data = new JSONObject();
            json.put("type", "onResult");
            data.put("status", status);
            data.put("pageId", valueOfInteger(pageIds));
            if (status == 0 && h5CourseSpeechListener != null) {
                h5CourseSpeechListener.uploadAudio(resultEntity.getScore(),
                        (int) resultEntity.getSpeechDuration(), localSaveFile.getPath());
            }

            if (status == 0 || status == 1) {
                // The engine index appears to start at 0 and is raised by one for the courseware;
                // a value that still ends below 1 is sent as 1, e.g. -1 becomes 0, which is then
                // sent as 1.
                resultEntity.setNewSenIdx(resultEntity.getNewSenIdx() + 1);
                data.put("sentenceNo", resultEntity.getNewSenIdx() < 1 ? 1 : resultEntity.getNewSenIdx());
                data.put("text", resultEntity.getCurString());
                data.put("accurateScore", resultEntity.getPronScore());
                data.put("fluencyScore", resultEntity.getFluencyScore());
                data.put("score", resultEntity.getScore());
                // Duration rounded half up with a floor of 1, e.g. 0.4 s gives 0, which is sent as
                // 1, and 2.5 s gives 3.
                data.put("voiceTime", getInt(resultEntity.getSpeechDuration()) >= 1 ? getInt(resultEntity.getSpeechDuration()) : 1);
            } else {
                // Error numbers 1132 and 1134 show a no-network toast and 1131 a timeout toast;
                // other errors show nothing locally.
                if (resultEntity != null && (resultEntity.getErrorNo() == 1132 || resultEntity.getErrorNo() == 1134)) {
                    BigLiveToast.showToast("好像没网了，快检查一下!", false);
                } else if (resultEntity != null && resultEntity.getErrorNo() == 1131) {
                    BigLiveToast.showToast("网络连接超时,请重新测评！", false);
                }
                // On failure, the "status" put above is overwritten with the evaluator's error
                // number when there is a result, and fixed placeholder values are sent in place
                // of real scores.
                data.put("status", resultEntity != null ? resultEntity.getErrorNo() : status);
                data.put("score", 0);
                data.put("sentenceNo", 1);
                data.put("voiceTime", 1);
                data.put("text", "解析失败");
            }

            // All phonemes go into one comma-joined string of "word:score", e.g. a/80 and b/90
            // give the single element "a:80,b:90"; with no phonemes the array stays empty.
            StringBuilder phone = new StringBuilder();
            if (resultEntity != null && resultEntity.getLstPhonemeScore() != null && resultEntity.getLstPhonemeScore().size() > 0) {
                for (int j = 0; j < resultEntity.getLstPhonemeScore().size(); j++) {
                    PhoneScoreDelegate phoneScore = resultEntity.getLstPhonemeScore().get(j);
                    if (j > 0) {
                        phone.append(",");
                    }
                    phone.append(phoneScore.getWord());
                    phone.append(":");
                    phone.append(phoneScore.getScore());
                }
            }
            JSONArray termsScore = new JSONArray();
            if (phone.length() > 0) {
                termsScore.put(phone.toString());
            }
            data.put("termsScore", termsScore);
            // Unlike termsScore, each phoneme here becomes its own "word:tone" element.
            data.put("tone", getPinyinTone(resultEntity));

            // Any exception while building the message is caught below, and then nothing is sent
            // for that result.
            json.put("data", data.toString());
            transmitToCourseware(json.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rounds half up to a whole number through BigDecimal, e.g. 1.5 gives 2 and 1.49 gives 1.
     */
    private int getInt(double speechDuration) {
        return Integer.parseInt(BigDecimal.valueOf(speechDuration).setScale(0, BigDecimal.ROUND_HALF_UP).toString());
    }

    /**
     * 将学件的字符串转换为int型
     */
    public int valueOfInteger(String paramString) {
        // "12" gives 12; null, empty or non-numeric text such as "12,13" gives 0 instead of
        // throwing.
        int i;
        try {
            i = Integer.parseInt(paramString);
            return i;
        } catch (Exception e) {
            return 0;
        }
    }


    /**
     * Returns an empty array for a null result or an empty phoneme list, so the "tone" key is
     * always present.
     */
    private JSONArray getPinyinTone(ResultEntityDelegate resultEntityDelegate) {
        JSONArray pinyinTone = new JSONArray();
        if (resultEntityDelegate != null && resultEntityDelegate.getLstPhonemeScore() != null) {
            if (resultEntityDelegate.getLstPhonemeScore().size() > 0) {
                for (int i = 0; i < resultEntityDelegate.getLstPhonemeScore().size(); i++) {
                    PhoneScoreDelegate phoneScore = resultEntityDelegate.getLstPhonemeScore().get(i);
                    pinyinTone.put(phoneScore.getWord() + ":" + phoneScore.getTone());
                }
            }
        }
        return pinyinTone;

    }

    /**
     * Shows the volume wave and plays the start sound.
     */
    public void startWave() {
        showSpeechVolumn(true);
    }

    /**
     * Hides the volume wave.
     */
    public void stopWave() {
        showSpeechVolumn(false);
    }


    /**
     * Runs on the main thread; a repeated request for the current state does nothing. The sound
     * still plays when the wave view is null, and the state is recorded either way.
     */
    private void showSpeechVolumn(final boolean bol) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (hasSpeechVolumn != bol) {
                    if (bol) {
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
                }
                hasSpeechVolumn = bol;
            }
        });
    }

    /**
     * The only exit for messages to the courseware.
     */
    public void transmitToCourseware(String json) {
        if (h5CourseSpeechListener != null) {
            h5CourseSpeechListener.sendSpeechProvider(json);
        }
    }


    /**
     * Returns early if already visible, so repeated calls do nothing while the wave is shown; the
     * 500 ms scale-up ends by making the container and wave visible.
     */
    private void showAudio() {
        if (vwvSpeechVolume == null) {
            return;
        }
        if (rlSpeechVolumnMain.getVisibility() == View.VISIBLE) {
            return;
        }
        AnimatorSet animatorSet = new AnimatorSet();
        //同时播放两个动画。
        animatorSet.playTogether(
                ObjectAnimator.ofFloat(vwvSpeechVolume, "ScaleX", 0.0f, 1.0f),
                ObjectAnimator.ofFloat(vwvSpeechVolume, "ScaleY", 0.0f, 1.0f)
        );
        animatorSet.setDuration(500);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (vwvSpeechVolume == null) {
                    return;
                }
                if (rlSpeechVolumnMain != null) {
                    rlSpeechVolumnMain.setVisibility(View.VISIBLE);
                    vwvSpeechVolume.setVisibility(View.VISIBLE);
                }
            }
        });
        animatorSet.start();
    }

    /**
     * Mirror of showAudio: skips if already hidden, and after the 500 ms scale-down makes both
     * views invisible.
     */
    private void hideAudio() {
        if (vwvSpeechVolume == null) {
            return;
        }
        if (rlSpeechVolumnMain.getVisibility() == View.INVISIBLE) {
            return;
        }
        AnimatorSet animatorSet = new AnimatorSet();
        //同时播放两个动画。
        animatorSet.playTogether(
                ObjectAnimator.ofFloat(vwvSpeechVolume, "ScaleX", 1.0f, 0.0f),
                ObjectAnimator.ofFloat(vwvSpeechVolume, "ScaleY", 1.0f, 0.0f)
        );
        animatorSet.setDuration(500);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (vwvSpeechVolume == null) {
                    return;
                }
                if (rlSpeechVolumnMain != null) {
                    vwvSpeechVolume.setVisibility(View.INVISIBLE);
                    rlSpeechVolumnMain.setVisibility(View.INVISIBLE);
                }
            }
        });
        animatorSet.start();
    }

    /**
     * 开始播放音效
     */
    private void playAudio() {
        // The player is created once and reused for every startWave. MediaPlayer.create can return
        // null, which the checks below cover.
        if (mMediaPlayer == null) {
            mMediaPlayer = MediaPlayer.create(mContext, R.raw.livebusiness_speech_audio_record_start);
            if (mMediaPlayer != null) {
                mMediaPlayer.setVolume(5, 5);
            }
        }
        if (mMediaPlayer != null) {
            mMediaPlayer.start();
        }
    }

    /**
     * false mutes and true restores full volume on the player fragment; if no fragment is found,
     * nothing changes.
     */
    private void openVolume(boolean open) {
        if (mVideoFragment == null) {
            mVideoFragment = ProxUtil.getProxUtil().get(mContext, BasePlayerFragment.class);
        }
        if (mVideoFragment != null) {
            if (open) {
                mVideoFragment.setVolume(1.0f, 1.0f, null);
            } else {
                mVideoFragment.setVolume(0.0f, 0.0f, null);
            }
        }
    }

    /**
     * Called on the main thread; only a plain AppEvent, not a subclass, is passed on, and its
     * network type is forwarded as the courseware's network status.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AppEvent event) {
        if (null == event) {
            return;
        }
        if (event.getClass() == AppEvent.class) {
            netWordStatus(event.netWorkType);
        }
    }

    /**
     * Clears the RTC transfer mode, cancels any running evaluation before releasing the engine,
     * then unmutes the video and frees the sound player; errors from the player are only logged.
     */
    public void onDestroy() {
        RTCControler.getInstance(mContext).setTransferSpeechCommon(false);
        if (speechManagerDelegate != null) {
            speechManagerDelegate.cancel();
            speechManagerDelegate.release();
            speechManagerDelegate = null;
        }
        openVolume(true);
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
}
