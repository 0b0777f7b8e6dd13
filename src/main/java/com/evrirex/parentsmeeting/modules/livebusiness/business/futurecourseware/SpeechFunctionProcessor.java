/*
 * Connects a courseware page in a web view to a speech-evaluation engine and a volume-wave
 * overlay. processInterceptEvent takes JSON messages from the page that needInterceptEvent accepts
 * and runs one action for each: start or cancel recognition, show or hide the overlay, or check
 * the microphone permission. Engine callbacks, network events and permission results are turned
 * into JSON and sent back through jsCallBack, which posts a javascript: call to the web view; view
 * changes go through the shared main handler. setLiveViewAction must come before startWave or a
 * permission denial, and setPageId before recognition so the engine is prepared for the right
 * language. destroy unregisters events, restores player volume, removes the overlay and releases
 * the player and engine.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.futurecourseware;

import android.Manifest;
import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.midatec.omni.RTCEngine;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.garrora.speech.speechrecognizer.EvaluatorListener;
import com.garrora.speech.speechrecognizer.PhoneScore;
import com.garrora.speech.speechrecognizer.ResultEntity;
import com.garrora.speech.speechrecognizer.SpeechParamEntity;
import com.garrora.speech.utils.SpeechUtils;
import com.tencent.smtt.sdk.WebView;
import com.evrirex.common.business.AppBll;
import com.evrirex.common.event.AppEvent;
import com.evrirex.common.permission.PermissionCallback;
import com.evrirex.common.permission.XesPermission;
import com.evrirex.lib.frameutils.file.XesFileUtils;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.framework.utils.NetWorkHelper;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.speechassess.SpeechAssessConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.rtc.RTCControler;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.BusinessLiveUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.LiveBusPluginUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.LineWaveVoiceView;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveCacheFile;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveMainHandler;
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
 * 语音测评交互
 */
public class SpeechFunctionProcessor {

    /**
     * Shared main-thread handler; every overlay change made from a callback is posted here, so
     * these changes run in the order they were posted.
     */
    private android.os.Handler mainHandler;
    private View mView;
    private Context mContext;
    /**
     * Looked up lazily by openVolume and cached; stays null until a lookup finds a player.
     */
    private BasePlayerFragment videoFragment;

    private RelativeLayout rlSpeechVolumnMain;
    private LineWaveVoiceView vwvSpeechVolume;
    private TextView tv_tips;
    SpeechUtils speechUtils;
    private MediaPlayer mMediaPlayer;

    /**
     * Last wave state applied by showSpeechVolumn, compared on the main thread so a repeated show
     * or hide request does nothing.
     */
    private boolean hasSpeechVolumn;

    /**
     * Cache folder for recordings; emptied in the constructor and recreated on demand by
     * processTranslate.
     */
    private File mDir;
    /**
     * Defaults to true and is passed to BusinessLiveUtil.isRtcSpeech, so it affects whether
     * recognition records through the RTC path.
     */
    private boolean isPlayback = true;
    Logger logger = LoggerFactory.getLogger(getClass().getSimpleName());

    /**
     * Sent back in every onResult payload so the page can match results to the page set by
     * setPageId.
     */
    private int pageId;

    private LiveViewAction mLiveViewAction;
    private int rightMargin;
    /**
     * True from the moment addView is called until the posted removal in closeSpeechPage runs; it
     * stops the overlay being added twice.
     */
    private boolean isAdd;
    private boolean isForceEnd;

    /**
     * Chooses the engine language in setPageId and the pid and lang of each recognition request.
     */
    private boolean isEnglish;
    private WebView mWebView = null;
    private final LiveGetInfo mGetInfo;

    /**
     * Permission hint row, shown in the onDeny branch of checkPermission and hidden again by
     * startAudioPersmission.
     */
    LinearLayout llSpeechPermission;
    TextView tv_PermissionTips;
    /**麦克风可用状态*/
    private boolean hasAudioPermission = false;
    /**是否已经询问过麦克风权限*/
    private boolean hasCheckedPermission = false;
    /**3v3*/
    public static int BUSINESS_TYPE_3V3_GAME = 1;
    /**
     * 大小班
     */
    private int businessType = 0;

    /**
     * Registers with AppBll so onEvent receives network changes, then clears recordings left from
     * earlier sessions and builds the overlay. rightMargin is still 0 here, so the first layout
     * has no right margin until reSetSpeechFunction is called.
     */
    public SpeechFunctionProcessor(Context context, LiveGetInfo getInfo, WebView webview) {
        mWebView = webview;
        mGetInfo = getInfo;
        mainHandler = LiveMainHandler.getMainHandler();
        AppBll.getInstance().registerAppEvent(this);
        mContext = context;
        speechUtils = SpeechUtils.getInstance(ContextManager.getApplication());
        mDir = LiveCacheFile.getCacheDir(mContext, "speechAssess");
        // Only the folder is removed here; processTranslate creates it again before it writes a
        // recording.
        XesFileUtils.deleteDir(mDir);
        initView();
    }

    /**
     * Prepares the engine with 1 for English and 0 otherwise, the same values processTranslate
     * later passes to setLang, so call this before any startTranslate.
     */
    public void setPageId(int pageId, boolean isEnglish) {
        logger.d("当前pageId:" + pageId + "--是否是英语" + isEnglish);
        this.pageId = pageId;
        this.isEnglish = isEnglish;
        speechUtils.prepar(isEnglish ? 1 : 0, null);
    }

    /**
     * Returns true only for the five message types this class handles, and false for null. An
     * object without "type" makes getString throw, which is caught and also gives false; for
     * example {"type":"startWave"} gives true and {"type":"foo"} gives false.
     */
    public static boolean needInterceptEvent(JSONObject jsonObject) {
        if (jsonObject == null) {
            return false;
        }
        try {
            String type = jsonObject.getString("type");
            return "startTranslate".equals(type) || "stopTranslate".equals(type) || "startWave".equals(type)|| "stopWave".equals(type)|| "requestPermission".equals(type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Mutes (false) or restores (true) the live player. If no player fragment is found, nothing
     * happens and the lookup is tried again on the next call.
     */
    private void openVolume(boolean open) {
        if (videoFragment == null) {
            videoFragment = ProxUtil.getProxUtil().get(mContext, BasePlayerFragment.class);
        }
        if (videoFragment != null) {
            if (open) {

                videoFragment.setVolume(1.0f, 1.0f,null);
            } else {
                videoFragment.setVolume(0.0f, 0.0f,null);
            }
        }
    }

    /**
     * Inflates the overlay and reads its style and line count from plugin mode 65. The style is
     * read with the disable key, so the wave starts with the disabled image until
     * audioPermission(1) switches it to the normal one. The root fills its parent, with
     * rightMargin on the right and the business bottom margin below.
     */
    public View initView() {
        mView = View.inflate(mContext, R.layout.live_business_speech_assess_h5, null);
        rlSpeechVolumnMain = (RelativeLayout) mView.findViewById(R.id.live_business_rl_live_roleplayer_speech_volumewave_main);
        vwvSpeechVolume = (LineWaveVoiceView) mView.findViewById(R.id.live_business_vwv_livevideo_roleplayer_speech_volumewave);
        int speechAssessStyle = LiveBusPluginUtil.getPropertyByModeId(mGetInfo, 65, SpeechAssessConfig.disable);
        vwvSpeechVolume.setImage(speechAssessStyle);
        int lineCount = LiveBusPluginUtil.getPropertyByModeId(mGetInfo, 65, SpeechAssessConfig.lineCount);
        vwvSpeechVolume.setLineCount(lineCount);
        tv_tips = (TextView) mView.findViewById(R.id.tv_live_business_speech_tips);
        llSpeechPermission = mView.findViewById(R.id.ll_live_business_speech_permission);
        tv_PermissionTips = mView.findViewById(R.id.tv_live_business_speech_permission_tips);
        // Only group classes lift the tip text to 30dp above the bottom.
        if (tv_tips != null && isGroupClass()) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tv_tips.getLayoutParams();
            layoutParams.bottomMargin = XesDensityUtils.dp2px(30);
            tv_tips.setLayoutParams(layoutParams);
        }
        // Uses the stored rightMargin, so an overlay rebuilt after reSetSpeechFunction keeps the
        // latest margin.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutParams.rightMargin = rightMargin;
        layoutParams.bottomMargin = BusinessLiveUtil.getBottomMargin(mGetInfo);
        mView.setLayoutParams(layoutParams);

        return mView;
    }

    /**
     * 填充webview 时重新设置位置
     */
    public void reSetSpeechFunction(int margin) {
        // Stores the margin so a later initView also uses it, and re-lays the current overlay at
        // once.
        this.rightMargin = margin;
        if (mView != null) {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            layoutParams.rightMargin = margin;
            layoutParams.bottomMargin = BusinessLiveUtil.getBottomMargin(mGetInfo);
            mView.setLayoutParams(layoutParams);
        }
        // Re-laying the overlay also mutes the live player; only destroy restores it.
        openVolume(false);
    }

    /**
     * The start sound is created once and reused. MediaPlayer.create returns null when it cannot
     * build the player; then no sound plays, and creation is tried again on the next call.
     */
    private void playAudio() {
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
     * Order matters: unregistering first stops network events; the wave view is freed, so later
     * posted volume updates find null and skip; the player volume is restored; removal of the
     * overlay is posted; then the sound player is released and the engine cancelled and cleared,
     * which turns stopTranslate into a no-op.
     */
    public void destroy() {
        AppBll.getInstance().unRegisterAppEvent(this);
        freeWaveview();
        openVolume(true);
        closeSpeechPage();
        if (mMediaPlayer != null) {
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.stop();
            }
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        if (speechUtils != null) {
            speechUtils.cancel();
            speechUtils=null;
        }

    }


    /**
     * The show/hide decision runs on the main thread against hasSpeechVolumn. Show plays the start
     * sound, animates the wave in and starts its record animation; hide stops the record animation
     * and animates it out. The flag changes even if the wave view was already freed.
     */
    private void showSpeechVolumn(final boolean show) {
        if (rlSpeechVolumnMain == null || mainHandler == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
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
                    hasSpeechVolumn = show;
                }
            }
        });
    }

    /**
     * 被动关闭
     */
    public void closeAudioProcess() {
        closeSpeechPage();
    }

    /**
     * The removal is posted, so it runs after any show or hide already queued. isAdd is reset only
     * when a LiveViewAction is set, so without one a later addView is still skipped.
     */
    private void closeSpeechPage() {
        if (mView == null || mainHandler == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mLiveViewAction != null) {
                    mLiveViewAction.removeView(mView);
                    isAdd = false;
                }
            }
        });
    }

    /**
     * isAdd is set before the post, not inside it, so a second call made before the runnable runs
     * does not queue a second add. mLiveViewAction must be set by the time the runnable runs.
     */
    private void addView() {
        isAdd = true;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mView == null) {
                    initView();
                }
                mLiveViewAction.addView(mView);
            }
        });

    }

    /**
     * Destroys the wave view and clears the field; every later wave method checks for null and
     * skips.
     */
    private void freeWaveview() {
        if (vwvSpeechVolume != null) {
            vwvSpeechVolume.destroy();
            vwvSpeechVolume = null;
        }
    }

    /**
     * Scales the wave from 0 to 1 over 500 ms and makes the container and wave visible only when
     * the animation ends. It is skipped if the container is already visible.
     */
    private void showAudio() {
        if (vwvSpeechVolume != null && rlSpeechVolumnMain.getVisibility() != View.VISIBLE) {
            AnimatorSet setIn = new AnimatorSet();
            ObjectAnimator scaleXin = ObjectAnimator.ofFloat(vwvSpeechVolume, "ScaleX", 0.0f, 1.0f);
            ObjectAnimator scaleYin = ObjectAnimator.ofFloat(vwvSpeechVolume, "ScaleY", 0.0f, 1.0f);
            setIn.playTogether(scaleXin, scaleYin);
            setIn.setDuration(500);
            setIn.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    if ((vwvSpeechVolume != null) && (rlSpeechVolumnMain != null)) {
                        rlSpeechVolumnMain.setVisibility(View.VISIBLE);
                        vwvSpeechVolume.setVisibility(View.VISIBLE);
                    }
                }
            });
            setIn.start();
        }
    }

    /**
     * Mirror of showAudio: scales from 1 to 0 over 500 ms, then sets both views INVISIBLE. It is
     * skipped if the container is already INVISIBLE, for example right after audioPermission(1).
     */
    private void hideAudio() {
        if (vwvSpeechVolume != null && rlSpeechVolumnMain.getVisibility() != View.INVISIBLE) {
            AnimatorSet setOut = new AnimatorSet();
            ObjectAnimator scaleXout = ObjectAnimator.ofFloat(vwvSpeechVolume, "ScaleX", 1.0f, 0.0f);
            ObjectAnimator scaleYout = ObjectAnimator.ofFloat(vwvSpeechVolume, "ScaleY", 1.0f, 0.0f);
            setOut.playTogether(scaleXout, scaleYout);
            setOut.setDuration(500);
            setOut.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    if ((vwvSpeechVolume != null) && (rlSpeechVolumnMain != null)) {
                        vwvSpeechVolume.setVisibility(View.INVISIBLE);
                        rlSpeechVolumnMain.setVisibility(View.INVISIBLE);
                    }
                }
            });
            setOut.start();
        }
    }

    public void setLiveViewAction(LiveViewAction action) {
        mLiveViewAction = action;
    }

    /**
     * Returns false for messages this class does not handle, so the caller can deal with them;
     * returns true once a handler has run, and false if parsing or a handler throws. Example:
     * {"type":"startTranslate","data":{"source":["Hi"]}} calls startTranslate with the data object
     * and returns true.
     */
    public boolean processInterceptEvent(JSONObject jsonObject) {
        boolean needInterceptEvent = needInterceptEvent(jsonObject);
        if (!needInterceptEvent) {
            return false;
        }
        boolean processResult = false;
        if (jsonObject != null) {
            try {
                logger.d("postMessage==" + jsonObject.toString());
                String typeStr = jsonObject.getString("type");
                if (TextUtils.equals(typeStr, "startTranslate")) {
                    // A startTranslate message without "data" passes null, and startTranslate then
                    // does nothing at all.
                    JSONObject dataJson = null;
                    if (jsonObject.has("data")) {
                        dataJson = jsonObject.getJSONObject("data");
                    }
                    startTranslate(dataJson);

                } else if (TextUtils.equals(typeStr, "stopTranslate")) {
                    stopTranslate();
                } else if (TextUtils.equals(typeStr, "startWave")) {
                    startWave();
                } else if (TextUtils.equals(typeStr, "stopWave")) {
                    stopWave();
                } else if (TextUtils.equals(typeStr, "requestPermission")) {
                    checkPermission();
                } else {
                    return processResult;
                }
                processResult = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return processResult;
    }

    /**
     * 请求从课件端抛出来的事件
     */
    private void startTranslate(JSONObject data) {
        if (data == null) {
            return;
        }
        openVolume(false);
        try {
            JSONArray jsonArray = data.getJSONArray("source");
            if (jsonArray!=null && jsonArray.length()>0) {
                String[] strings = new String[jsonArray.length()];
                for (int i = 0; i < jsonArray.length(); i++) {
                    strings[i] = jsonArray.getString(i);
                }
                // Checked after the sentences are copied, so an offline request with an empty
                // array sends no network status.
                if (!NetWorkHelper.isNetworkAvailable(mContext)) {
                    netWordStatus(0);
                    return;
                }
                processTranslate(strings);
            }

        } catch (JSONException e) {
        }
    }

    /**
     * 接收网络变化事件
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AppEvent event) {
        if (event == null || event.getClass() != AppEvent.class) {
            return;
        }
        int netWorkType = event.netWorkType;
        logger.d("收到网络变化的通知：" + netWorkType);
        netWordStatus(netWorkType);
    }

    private void processTranslate(String[] strings) {
        if (!mDir.exists()) {
            mDir.mkdirs();
        }
        File audioLocalFile = new File(mDir, "speechbul" + System.currentTimeMillis() + ".mp3");
        SpeechParamEntity speechParamEntity = new SpeechParamEntity();
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < strings.length; i++) {
            if (stringBuilder.length() > 0) {
                stringBuilder.append("|");
            }
            stringBuilder.append(strings[i]);
        }
        // Only happens when every sentence is empty, for example [""]; the page then gets an error
        // result with status -100 and the engine is not started.
        if (TextUtils.isEmpty(stringBuilder.toString())) {
            onResultProcess(-100, null);
            return;
        }
        speechParamEntity.setMultRef(false);
        speechParamEntity.setVad_max_sec("90");
        speechParamEntity.setVad_pause_sec("90");
        speechParamEntity.setCompress("2");
        speechParamEntity.setStrEvaluator(stringBuilder.toString());

        //串句
        if (strings.length > 1) {
            speechParamEntity.setMult("1");
        }
        speechParamEntity.setLocalSavePath(audioLocalFile.getPath());
        speechParamEntity.setRecogType(15);
        if (isEnglish) {
            speechParamEntity.setPid("1103801");
            speechParamEntity.setLang(1);
        } else {
            speechParamEntity.setPid("1103802");
            speechParamEntity.setLang(0);
        }
        // For RTC speech the engine is asked to record as well, and the RTC controller is told to
        // pass audio to the speech engine.
        if (BusinessLiveUtil.isRtcSpeech(mGetInfo,isPlayback)){
            speechParamEntity.setIsNeedRecord(1);
            RTCControler.getInstance(mContext).setTransferSpeech(true);
        }
        speechUtils.startRecog(speechParamEntity, new EvaluatorListener() {
            @Override
            public void onBeginOfSpeech() {
                beginOfSpeech();
            }

            @Override
            public void onResult(ResultEntity resultEntity) {
                // The words of the phoneme scores are joined with no separator, so "I" and "am"
                // give "Iam"; this becomes the text sent on success.
                int status = resultEntity.getStatus();
                StringBuilder sb = new StringBuilder();
                if (resultEntity.getLstPhonemeScore() != null && resultEntity.getLstPhonemeScore().size() > 0) {
                    for (int j = 0; j < resultEntity.getLstPhonemeScore().size(); j++) {
                        sb.append(resultEntity.getLstPhonemeScore().get(j).getWord());
                    }
                }
                resultEntity.setCurString(sb.toString());
                onResultProcess(status, resultEntity);
            }

            @Override
            public void onVolumeUpdate(final int volume) {
                // Each volume value goes both to the page and to the overlay wave.
                volumeUpdate(volume);
                setVolume(volume);
            }
        });
    }

    /**
     * The engine reports volume off the main thread, so the wave update is posted; it is skipped
     * once the wave view is freed.
     */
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
     * 结束录音事件
     */
    public void stopTranslate() {
        logger.d("stopTranslate");
        if (speechUtils != null) {
            speechUtils.cancel();
        }
    }
    /**
     * Adds the overlay once, then posts the show; because both are posted to the same handler, the
     * view is attached before it is animated in.
     */
    public void startWave() {
        isForceEnd = false;
        if (!isAdd) {
            addView();
        }
        showSpeechVolumn(true);
        logger.d("startWave=-----------");
    }

    /**
     * Hides and removes the overlay, then tells the page to refresh with a {"type":"onRefresh"}
     * message.
     */
    public void refreshWebView(){
        stopWave();
        JSONObject jsonObject = new JSONObject();
        logger.d("onBeginOfSpeech");
        try {
            jsonObject.put("type", "onRefresh");
            jsCallBack("transmitToCourseware", jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    /**
     * 子线程回调，注意 线程切换
     */
    public void stopWave() {
        showSpeechVolumn(false);
        closeSpeechPage();
        logger.d("stopWave=-----------");
    }

    /**
     * 子线程回调，注意 线程切换
     */
    public void beginOfSpeech() {
        JSONObject jsonObject = new JSONObject();
        logger.d("onBeginOfSpeech");
        try {
            jsonObject.put("type", "onBeginOfSpeech");
            jsCallBack("transmitToCourseware", jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 子线程回调，注意 线程切换
     */
    public void volumeUpdate(int volume) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", "volumeUpdate");
            JSONObject obj = new JSONObject();
            obj.put("volume", volume);
            jsonObject.put("data", obj.toString());
            jsCallBack("transmitToCourseware", jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Same shape as volumeUpdate with a "status" field; startTranslate sends 0 when offline, and
     * onEvent passes the event's network type.
     */
    public void netWordStatus(int networkStatus) {
        logger.d("onNetworkStatusChange_" + networkStatus);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", "onNetworkStatusChange");
            JSONObject obj = new JSONObject();
            obj.put("status", networkStatus);
            jsonObject.put("data", obj.toString());
            jsCallBack("transmitToCourseware", jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * On 1 the wave switches to the normal style and is set INVISIBLE, so a later showAudio
     * animates it in. In every case the page receives onRequestPermissionResult with the status: 1
     * from startAudioPersmission, 0 from a denial.
     */
    public void audioPermission(int permission) {
        if (permission == 1) {
            if (vwvSpeechVolume != null) {
                int speechAssessStyle = LiveBusPluginUtil.getPropertyByModeId(mGetInfo, 65, SpeechAssessConfig.normal);
                vwvSpeechVolume.setImage(speechAssessStyle);
                if (vwvSpeechVolume != null && rlSpeechVolumnMain != null) {
                    vwvSpeechVolume.setVisibility(View.INVISIBLE);
                    rlSpeechVolumnMain.setVisibility(View.INVISIBLE);
                }
            }
        }

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", "onRequestPermissionResult");
            JSONObject obj = new JSONObject();
            obj.put("status", permission);
            jsonObject.put("data", obj.toString());
            jsCallBack("transmitToCourseware", jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 检查麦克风权限--如果有权限，则显示收音动画，如果没有权限，则显示麦克风动画同时显示文字提示
     */
    private void checkPermission() {
        boolean hasPermission = XesPermission.hasSelfPermission(mContext, Manifest.permission.RECORD_AUDIO);
        if (hasAudioPermission != hasPermission) {
            hasAudioPermission = hasPermission;
            notifyRTCAudioUpdate();
        }
        if (!hasPermission) {
            // A 3v3 game skips the request after the first time, so the page gets no result for
            // repeated requests.
            if (hasCheckedPermission && getBusinessType() == BUSINESS_TYPE_3V3_GAME) {
                return;
            }
            hasCheckedPermission = true;
            XesPermission.checkPermission(mContext, new PermissionCallback() {
                @Override
                public void onFinish() {
                    // The permission is read again here rather than trusting the callback, and
                    // only a granted permission is reported.
                    boolean hasPermission = XesPermission.hasSelfPermission(mContext, Manifest.permission.RECORD_AUDIO);
                    if (hasPermission) {
                        startAudioPersmission();
                    }
                }

                @Override
                public void onDeny(String permission, int position) {
                    // A denial still attaches the overlay, so the hint can be shown.
                    if (!isAdd) {
                        addView();
                    }
                    // The hint and the 0 result are only shown outside group classes and 3v3
                    // games, and only when both hint views exist.
                    if (!isGroupClass() && getBusinessType() != BUSINESS_TYPE_3V3_GAME
                            && llSpeechPermission != null && tv_PermissionTips != null) {
                        rlSpeechVolumnMain.setVisibility(View.VISIBLE);
                        vwvSpeechVolume.setVisibility(View.VISIBLE);
                        audioPermission(0);
                        llSpeechPermission.setVisibility(View.VISIBLE);
                        String tips = "麦克风不可用，去设置";
                        SpannableStringBuilder style = new SpannableStringBuilder(tips);
                        // The span colours characters 7 to 10, the last three of the 10-character
                        // tip.
                        style.setSpan(new ForegroundColorSpan(Color.parseColor("#EE264A")), 7, 10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        tv_PermissionTips.setText(style);
                        tv_PermissionTips.setOnClickListener(new View.OnClickListener() {
                            @Override
                            @SensorsDataInstrumented
                            public void onClick(View v) {
                                // A tap runs the whole check again; this branch excludes 3v3, so
                                // the request is shown again each time.
                                checkPermission();
                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            }
                        });
                    }
                }

                @Override
                public void onGuarantee(String permission, int position) {
                    //有权限
                    notifyRTCAudioUpdate();
                    startAudioPersmission();
                }

            }, new int[]{202});

        } else {
            startAudioPersmission();
        }
    }

    /**
     * 开启音频处理
     */
    private void startAudioPersmission() {
        if (llSpeechPermission != null) {
            llSpeechPermission.setVisibility(View.GONE);
        }
        audioPermission(1);
    }

    /**通知音频模块重绑定*/
    public void notifyRTCAudioUpdate(){
        if (BusinessLiveUtil.isRtcSpeech(mGetInfo,isPlayback)){
            RTCEngine rtcEngine = RTCControler.getInstance(mContext).getRTCEngine();
            if (rtcEngine!=null){
                rtcEngine.enableLocalAudio(false);
                rtcEngine.enableLocalAudio(true);
            }
        }
    }
    /**
     * 子线程回调，注意 线程切换
     */
    private void onResultProcess(int status, ResultEntity resultEntity) {
        try {
            JSONObject jsonObject = new JSONObject();
            JSONObject obj = new JSONObject();
            jsonObject.put("type", "onResult");
            obj.put("status", status);
            obj.put("pageId", pageId);
            if (status != 0 && status != 1) {
                int errorNo = resultEntity != null ? resultEntity.getErrorNo() : status;
                if (errorNo == 1132 || errorNo == 1134) {
                    BigLiveToast.showToast("好像没网了，快检查一下!", false);
                } else if (errorNo == 1131) {
                    BigLiveToast.showToast("网络连接超时,请重新测评！", false);
                }
                // Replaces the status put earlier, so the page sees the error number, e.g. -100
                // for an empty sentence, with score 0 and sentence and duration fixed at 1.
                obj.put("status", errorNo);
                obj.put("score", 0);
                obj.put("sentenceNo", 1);
                obj.put("voiceTime", 1);
                obj.put("text", "解析失败");
            } else {
                // Changes the entity itself, adding one to its sentence index; sentenceNo is then
                // kept at least 1.
                resultEntity.setNewSenIdx(resultEntity.getNewSenIdx() + 1);
                obj.put("sentenceNo", resultEntity.getNewSenIdx() < 1 ? 1 : resultEntity.getNewSenIdx());
                obj.put("text", resultEntity.getCurString());
                obj.put("accurateScore", resultEntity.getPronScore());
                obj.put("fluencyScore", resultEntity.getContScore());
                obj.put("score", resultEntity.getScore());
                // The duration is rounded half up and kept at least 1: 0.4 gives 0 and then 1, 2.5
                // gives 3.
                obj.put("voiceTime", getInt(resultEntity.getSpeechDuration()) < 1 ? 1 : getInt(resultEntity.getSpeechDuration()));
            }
            //计算termsScore
            StringBuilder stringBuilder = new StringBuilder();
            if (resultEntity != null && resultEntity.getLstPhonemeScore() != null && resultEntity.getLstPhonemeScore().size() > 0) {
                for (int j = 0; j < resultEntity.getLstPhonemeScore().size(); j++) {
                    PhoneScore phoneScore = resultEntity.getLstPhonemeScore().get(j);
                    if (j > 0) {
                        stringBuilder.append(",");
                    }
                    stringBuilder.append(phoneScore.getWord()).append(":").append(phoneScore.getScore());
                }
            }
            // termsScore is an array with one string such as "I:80,am:90", or empty when there are
            // no phoneme scores.
            JSONArray jsonArray = new JSONArray();
            if (stringBuilder.length() > 0) {
                jsonArray.put(stringBuilder.toString());
            }
            obj.put("termsScore", jsonArray);
            jsonObject.put("data", obj.toString());
            logger.d("onResult" + jsonObject.toString());
            jsCallBack("transmitToCourseware", jsonObject.toString());
        } catch (Exception e) {
        }

    }

    /**
     * Builds "javascript:name(param)", with param inserted as-is, so it must be a valid JavaScript
     * expression such as a JSON object; an empty param calls the function with no arguments.
     * Nothing is sent when the web view is null or the name is empty.
     */
    public void jsCallBack(final String calBack, final String param) {
        if (mWebView != null && !TextUtils.isEmpty(calBack)) {
            mWebView.post(new Runnable() {
                @Override
                public void run() {
                    if (TextUtils.isEmpty(param)) {
                        mWebView.loadUrl("javascript:" + calBack + "()");
                    } else {
                        mWebView.loadUrl("javascript:" + calBack + "(" + param + ")");
                    }

                }
            });
        }
    }

    /**
     * Rounds half up, away from zero: 2.5 gives 3, 2.4 gives 2 and -2.5 gives -3. A value too
     * large for int makes parseInt throw, which onResultProcess catches.
     */
    private int getInt(double f) {
        BigDecimal b = BigDecimal.valueOf(f);
        return Integer.parseInt(b.setScale(0, BigDecimal.ROUND_HALF_UP).toString());
    }

    /**
     * Without live info the class counts as not a group class, so the tip keeps its layout margin
     * and the permission hint may be shown.
     */
    private boolean isGroupClass() {
        if (mGetInfo != null) {
            return mGetInfo.isGroupClass();
        }
        return false;
    }

    private void initTips() {
    }

    private void showTips(String s) {
    }

    /**
     * Changes the isPlayback value that the RTC speech checks in processTranslate and
     * notifyRTCAudioUpdate read.
     */
    public void setPlayback(boolean playback) {
        isPlayback = playback;
    }

    /**
     * Defaults to 0; only BUSINESS_TYPE_3V3_GAME changes the permission flow in checkPermission.
     */
    public int getBusinessType() {
        return businessType;
    }

    public void setBusinessType(int businessType) {
        this.businessType = businessType;
    }
}
