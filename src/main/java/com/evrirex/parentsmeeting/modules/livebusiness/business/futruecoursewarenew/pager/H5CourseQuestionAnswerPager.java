/*
 * Hosts a courseware page rendered purely in a web view, relays its JS-bridge messages and builds
 * the answer submission. For speech game courses (type 44 or 51) it also attaches a speech
 * provider whose recordings are uploaded to cloud storage and then posted to a server. initView
 * builds the web view and the optional speech view, and loadCourseWare starts loading.
 * postCourseMessageFromJsBrage dispatches answer, load-complete and log messages, and
 * getSubmitAnswerData picks the URL and payload by course type. The flags isUploading and
 * isSpeechFinish and the list mAudioUploadParamList coordinate when collected audio URLs get
 * posted.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.futruecoursewarenew.pager;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.airbnb.lottie.ImageAssetDelegate;
import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieImageAsset;
import com.evrirex.component.cloud.XesCloudUploadBusiness;
import com.evrirex.component.cloud.config.CloudDir;
import com.evrirex.component.cloud.entity.CloudUploadEntity;
import com.evrirex.component.cloud.entity.XesCloudResult;
import com.evrirex.component.cloud.listener.XesStsUploadListener;
import com.evrirex.lib.log.Loger;
import com.evrirex.lib.log.XesLog;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.basequestion.entity.FeatureAnswerRequestInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futurecourseware.entity.CourseWarePageEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.goldreward.GoldEnergyToast;
import com.evrirex.parentsmeeting.modules.livebusiness.business.goldreward.paper.GoldEnergyToastStarLevelView;
import com.evrirex.parentsmeeting.modules.livebusiness.business.resultview.entity.ResultDataNotifyEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.speechassess.http.SpeechAssessHttpManager;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.BusinessLiveUtil;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveCrashReport;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LottieEffectInfo;
import com.evrirex.parentsmeeting.modules.livevideo.http.LiveHttpManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 纯h5展示课件
 */
public class H5CourseQuestionAnswerPager extends H5FeatureCourseNativeBasePager {
    private static final String TAG = "H5CourseQuestionAnswerPager";
    /**
     * Created only for speech game courses (type 44 or 51) and null otherwise, which is why later
     * uses check for null.
     */
    private H5CourseSpeechPagerProvider h5CourseSpeechPagerProvider;
    /**
     * Container for the start-prompt animation; startDoLottie shows it and hides it again when the
     * animation ends.
     */
    private RelativeLayout rlStartLottie;
    private LottieAnimationView lavStartDo;

    public H5CourseQuestionAnswerPager(Context context, LiveGetInfo getInfo, CourseWarePageEntity
            courseWarePageEntity, boolean isSupportScore, LiveAndBackDebug liveBll) {
        super(context, getInfo, courseWarePageEntity, isSupportScore, liveBll);
        mLogtf.d("创建 纯h5答题器 mInteractId: " + courseWarePageEntity.getInteractIds());
    }

    @Override
    public void initView() {
        view = View.inflate(mContext, R.layout.page_livevideo_h5_future_courseware_h5_only, null);
        // The views must be found before initWebView receives rlCourseContent and before the size
        // checks run.
        rlCourseContent = view.findViewById(R.id.rl_livevideo_subject_web);
        rlCourseControl = view.findViewById(R.id.rl_livevideo_new_course_control);
        rlStartLottie = view.findViewById(R.id.rl_start_lottie);
        lavStartDo = view.findViewById(R.id.lav_start_do);
        isSupportKeyboard = true;
        initWebView(rlCourseContent);
        setGetAnswerTypeOnlyH5();
        courseSizeUpdate();
        checkCourseSize4_3();
        if (isH5SpeechCourse()) {
            boolean isEn;
            String gameType = "";
            // Course type 44 passes isEn false with gameType "H5Game", and type 51 passes true
            // with "H5PinYin".
            if (isH5EnglishSpeechGameCourse()) {
                isEn = false;
                gameType = "H5Game";
            } else if (isH5PinyinSpeechGameCourse()) {
                isEn = true;
                gameType = "H5PinYin";
            } else {
                isEn = true;
            }
            // The listener routes speech results back into the courseware page and sends each
            // recording to uploadAudioTuCloud along with its score and duration.
            h5CourseSpeechPagerProvider = new H5CourseSpeechPagerProvider(mContext, courseWarePageEntity.getPageIds(), isEnglish()
                    , isPlayBack, isEn, gameType, mGetInfo, new H5CourseSpeechListener() {
                @Override
                public void sendSpeechProvider(String speechMessage) {
                    transmitToCourseware(speechMessage);
                }

                @Override
                public void uploadAudio(int score, int duration, String audioPath) {
                    uploadAudioTuCloud(score, duration, audioPath);
                }
            });
            mLogtf.d("纯h5答题器 开始初始化测评库 mInteractId: " + courseWarePageEntity.getInteractIds());
            // The control area is made visible only for speech courses, and it holds the speech
            // view.
            rlCourseControl.setVisibility(View.VISIBLE);
            rlCourseControl.addView(h5CourseSpeechPagerProvider.initSpeechView());
        }
        mLogtf.d("创建 纯h5答题器View成功 mInteractId: " + courseWarePageEntity.getInteractIds());
    }

    /**
     * 是否自动进入提交状态
     *
     * @param answerType 是否自动进入提交状态
     */
    public void h5CourseLoadSubmit(int answerType) {
        // Without a listener registered, the call does nothing.
        if (questionAnswerSubmitNotifyListener != null) {
            questionAnswerSubmitNotifyListener.submitQuestionAnswerNotify(answerType, true);
        }
    }

    @Override
    public FeatureAnswerRequestInfo getSubmitAnswerData(int answerType) {
        // The start time is stamped each time a payload is built, including on forced submits.
        requestStartTime = System.currentTimeMillis();
        String url;
        JSONObject arrJson;
        // Type 44 uses the speech payload with the speechSubmit URL, and type 51 uses the speech
        // payload with the unwrapped pinyinSubmit property. Any other type uses the general
        // payload with submitCourseWareV2. All three properties come from group 59.
        if (isH5EnglishSpeechGameCourse()) {
            arrJson = getSubmitFutureH5CourseInfo(answerType);
            url = BusinessLiveUtil.getSpeechSubmit(mGetInfo.getProperties(59, "speechSubmit"));
        } else if (isH5PinyinSpeechGameCourse()) {
            arrJson = getSubmitFutureH5CourseInfo(answerType);
            url = mGetInfo.getProperties(59, "pinyinSubmit");
        } else {
            arrJson = getSubmitFutureCourseInfo(answerType);
            url = BusinessLiveUtil.getCourseWareSubmit(mGetInfo.getProperties(59, "submitCourseWareV2"), mGetInfo);
        }
        // The URL and payload are saved before returning, so the answer state matches what is
        // about to be sent.
        saveAnswerState(url, arrJson);
        snoSubmitRequestLog(answerType);
        mLogtf.d("纯h5答题器 获取答案成功 准备提交 mInteractId: " + courseWarePageEntity.getInteractIds());
        return new FeatureAnswerRequestInfo(url, arrJson);
    }

    @Override
    public void submitDataForce() {
        // An open dialog is dismissed first, so it does not stay over the forced submission.
        if (alertDialog != null && alertDialog.isDialogShow()) {
            alertDialog.cancelDialog();
        }
        // If the courseware never finished loading, either submit what was answered or close the
        // pager; the answer type 4 request below is then not sent.
        if (!isLoadComplete) {
            isLoadingToSubmit();
            return;
        }
        // Answer type 4 is requested only if nothing has been submitted yet; when an answer
        // message comes back with type 4, onAnswer submits directly with h5CourseLoadSubmit(1).
        if (!isSubmitSuccess()) {
            mLogtf.d("纯h5答题器 强制提交 mInteractId: " + courseWarePageEntity.getInteractIds());
            submitLog();
            getAnswerWithAnswerType(4);
        }
    }

    /**
     * 是否自动加载进入提交状态
     */
    private void isLoadingToSubmit() {
        boolean hasAnswer = false;
        if (pageListInfo != null) {
            // The loop does not break early, and any page with non-null answer content counts. For
            // example, with three pages where only the second has an answer, hasAnswer becomes
            // true and h5CourseLoadSubmit(1) runs. If no page has an answer, the pager is closed
            // instead.
            for (int i = 0; i < pageListInfo.size(); i++) {
                if (pageListInfo.get(i).getUserAnswerContent() != null) {
                    hasAnswer = true;
                }
            }
        }
        if (hasAnswer) {
            h5CourseLoadSubmit(1);
        } else {
            if (mCloseViewPagerListener != null) {
                mCloseViewPagerListener.closeActionView();
            }
        }
    }

    @Override
    public void loadCourseWare() {
        // The base loading runs before load().
        super.loadCourseWare();
        load();
    }

    /** 处理H5课件交互消息 */
    @Override
    public void postCourseMessageFromJsBrage(String where, JSONObject jsonObject, int answerType) {
        try {
            Loger.d(TAG, "纯H5课件交互返回信息 : " + where + " , " + jsonObject);
            // getString throws when "type" is absent; the catch below reports that, and no handler
            // runs.
            String type = jsonObject.getString("type");
            // The speech provider sees every message first, and a message it consumes is not
            // dispatched any further.
            if (h5CourseSpeechPagerProvider != null) {
                if (h5CourseSpeechPagerProvider.processInterceptEvent(jsonObject)) {
                    return;
                }
            }
            if (TextUtils.equals(type, "answer")) {
                onAnswer(answerType, jsonObject);
            } else if (TextUtils.equals(type, "loadComplete")) {
                onLoadComplete(where, jsonObject);
            } else if ("sendH5TemplateLog".equals(type)) {
                // Forwarded template logs are capped by logIndex at 21 (indices 0 to 20); this
                // method never resets the counter.
                if (logIndex < 21) {
                    String logInfo = jsonObject.optString("data");
                    snoCoursewareLog(logInfo);
                    logIndex++;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            LiveCrashReport.postCatchedException(TAG, e);
        }
    }

    @Override
    public void preLoadCompleted() {
        // A stored completion message is replayed only after rendering and only if one has been
        // captured.
        if (isRender && completeEntity != null) {
            onLoadComplete(completeEntity.getWhere(), completeEntity.getMessage());
        }
    }

    protected void onAnswer(final int answerType, final org.json.JSONObject jsonObject) {
        // isSpeechFinish is set before the check, so an upload still in flight will post the audio
        // URLs from its onSuccess. If no upload is in flight, the collected URLs are posted now.
        isSpeechFinish = true;
        if(!isUploading) {
            postAuidoUrlToServer();
        }
        // The answer is handled on the main handler because it stores state and may trigger a
        // submit.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                mLogtf.d("纯H5答题器 获取答案成功 mInteractId: " + courseWarePageEntity.getInteractIds() +
                        " ,currentIndex: " + currentIndex);
                setUserAnswer(jsonObject);
                // Type 4 submits with 1 and type 5 submits with 0; any other type only stores the
                // answer.
                if (answerType == 4) {
                    // 直接提交
                    h5CourseLoadSubmit(1);
                } else if (answerType == 5) {
                    h5CourseLoadSubmit(0);
                }
            }
        });
    }

    protected void onLoadComplete(final String where, final org.json.JSONObject jsonObject) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The start prompt plays only when all of these hold: module 119 is off, the first
                // page has a 4:3 ratio, the UI is not half-body, the course is neither a speech
                // course nor type 8, the source is not 1, and nothing has been submitted. This
                // check runs for every completion message, whatever its origin.
                if (!mGetInfo.isMoudleAllowed(119) && BusinessLiveUtil.isCourseSize4_3(pageListInfo.get(0).getRatio())
                        && !mGetInfo.isHalfBodyUI() && !isH5SpeechCourse()
                        && !isSupportVoiceAnswerCourse() && isSupportShowStartTip()
                        && !isSubmitSuccess()) {
                    startDoLottie();
                }
                // Only a "postMessage" completion without a "data" key marks the load as complete,
                // and submitDataForce needs that flag before it can request answers.
                if ("postMessage".equals(where) && !jsonObject.has("data")) {
                    isLoadComplete = true;
                    mLogtf.d("纯H5答题器 课件加载成功 mInteractId: " + courseWarePageEntity.getInteractIds() +
                            " ,currentIndex: " + currentIndex);
                    if (!isSubmitSuccess()) {
                        // The load log is written only before submission, but the load view is
                        // told about completion in either case.
                        loadCompleteLog(currentIndex, pageListInfo.get(0).getPreviewPath(), h5CourseLoadPageView.isPreload(), h5CourseLoadPageView.getResourceNum(), h5CourseLoadPageView.getUnResourceNum());
                    }
                    h5CourseLoadPageView.loadComplete(isSubmitSuccess());
                }
            }
        });
    }

    private org.json.JSONObject getSubmitFutureH5CourseInfo(int answerType) {
        // The payload is the base JSON plus speechAnswerDetail when answer content exists; any
        // exception here leaves just the base JSON to be returned.
        org.json.JSONObject jsonObject = getBaseJson(answerType);
        try {
            org.json.JSONArray userAnswerContent = getUserAnswerContent();
            if (userAnswerContent != null) {
                jsonObject.put("speechAnswerDetail", userAnswerContent);
            }
        } catch (Exception e) {
        }
        return jsonObject;
    }

    private boolean isEnglish() {
        // Returns true only when property "isEnglish" in group 59 equals "1"; with no info object
        // it returns false.
        if (mGetInfo == null) {
            return false;
        }
        String isEnglish = mGetInfo.getProperties(59, "isEnglish");
        return "1".equals(isEnglish);
    }

    @Override
    public GoldEnergyToast getResultGoldReword(LiveViewAction liveViewAction, JSONObject jsonObject, boolean needRequest, boolean isNotify, int pluginId) {
        // With module 145 on, results go out as an EventBus event with notice type 112 and no
        // toast is returned. Otherwise speech courses get a star-level toast wired to the close
        // listener, and all other courses use the parent's result handling.
        if (mGetInfo != null && mGetInfo.isMoudleAllowed(145)) {
            ResultDataNotifyEvent resultDataNotifyEvent = new ResultDataNotifyEvent();
            resultDataNotifyEvent.setResultData(jsonObject);
            resultDataNotifyEvent.setDelayShowResult(false);
            resultDataNotifyEvent.setInteractId(interactId);
            resultDataNotifyEvent.setFlyEnergy(true);
            resultDataNotifyEvent.setFlyGold(true);
            resultDataNotifyEvent.setForce(isNotify);
            resultDataNotifyEvent.setPluginId(pluginId);
            resultDataNotifyEvent.setNoticeType(112);
            EventBus.getDefault().post(resultDataNotifyEvent);
            return null;
        }
        if (isH5SpeechCourse()) {
            GoldEnergyToastStarLevelView goldEnergyToastStarLevelView;
            goldEnergyToastStarLevelView = new GoldEnergyToastStarLevelView(mContext, liveViewAction, mGetInfo, isPlayBack, pluginId);
            goldEnergyToastStarLevelView.setNoticeCode(112);
            goldEnergyToastStarLevelView.createGoldToastView(jsonObject, true, needRequest, isNotify);
            goldEnergyToastStarLevelView.setOnCloseListener(mCloseViewPagerListener);
            return goldEnergyToastStarLevelView;
        } else {
            return super.getResultGoldReword(liveViewAction, jsonObject, needRequest, isNotify, pluginId);
        }
    }

    private boolean isH5SpeechCourse() {
        // Course type codes in use: 44 is the English speech game, 51 is the pinyin speech game,
        // and 8 is the voice answer course.
        return (isH5EnglishSpeechGameCourse() || isH5PinyinSpeechGameCourse());
    }

    private boolean isH5EnglishSpeechGameCourse() {
        return (getCourseType() == 44);
    }

    private boolean isH5PinyinSpeechGameCourse() {
        return (getCourseType() == 51);
    }

    private boolean isSupportVoiceAnswerCourse() {
        return (getCourseType() == 8);
    }

    /**
     * 是否展示开始作答的提示
     */
    private boolean isSupportShowStartTip() {
        // Source 1 suppresses the start prompt.
        if (courseWarePageEntity.getSource() == 1) {
            return false;
        }
        return true;
    }

    private void startDoLottie() {
        rlStartLottie.setVisibility(View.VISIBLE);
        // The animation JSON and its images are both read from assets; the delegate loads each
        // image asset by its file name, id and size.
        final LottieEffectInfo bubbleEffectInfo = new LottieEffectInfo("live_business_courseware_start_do/images", "live_business_courseware_start_do/data.json");
        lavStartDo.setAnimationFromJson(bubbleEffectInfo.getJsonStrFromAssets(mContext),
                "courseware_start");
        lavStartDo.useHardwareAcceleration(true);
        ImageAssetDelegate imageAssetDelegate = new ImageAssetDelegate() {
            @Override
            public Bitmap fetchBitmap(LottieImageAsset asset) {
                String fileName = asset.getFileName();
                return bubbleEffectInfo.fetchBitmapFromAssets(lavStartDo, fileName, asset.getId(), asset.getWidth(),
                        asset.getHeight(), mContext);
            }
        };
        lavStartDo.setImageAssetDelegate(imageAssetDelegate);
        // Existing listeners are removed so that repeated calls do not stack extra hide callbacks.
        lavStartDo.removeAllAnimatorListeners();
        lavStartDo.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                rlStartLottie.setVisibility(View.GONE);
            }
        });
        lavStartDo.playAnimation();
    }

    @Override
    public void back() {
        // Going back opens a confirmation dialog rather than closing directly.
        showBackDialog();
    }

    @Override
    public void closeView() {

    }

    @Override
    public void submitSuccess(org.json.JSONObject obj, int answerType, boolean isLocalSave) {
        super.submitSuccess(obj, answerType, isLocalSave);
        mLogtf.d("纯h5答题器提交成功，刷新课件 mInteractId：" + courseWarePageEntity.getInteractIds());
        // After the parent handles a successful submit, the courseware is reloaded.
        reload();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (h5CourseSpeechPagerProvider != null) {
            h5CourseSpeechPagerProvider.onDestroy();
        }
    }
    /**
     * Each successful upload adds an entry here, and nothing in this class clears the list, so
     * each post sends every URL collected so far.
     */
    private List<SpeechAssessHttpManager.AudioUploadParam> mAudioUploadParamList = new ArrayList<>();
    private boolean isSpeechFinish;
    private XesCloudUploadBusiness uploadBusiness;
    private void uploadAudioTuCloud(final int score, final int duration, final String audioPath) {
        // The uploader is created lazily on the first recording and reused after that.
        if (uploadBusiness == null) {
            uploadBusiness = new XesCloudUploadBusiness(mContext);
        }
        XesLog.it("SpeechAssessBll", "start upload");
        //上传测评录音
        CloudUploadEntity entity = new CloudUploadEntity();
        entity.setFilePath(audioPath);
        entity.setCloudPath(CloudDir.LIVE_SPEECH_AND_VOICE);
        entity.setType(2);
        // isUploading is set before the asynchronous upload starts, which stops onAnswer from
        // posting while the upload is pending.
        isUploading = true;
        uploadBusiness.asyncUpload(entity, new XesStsUploadListener() {
            @Override
            public void onProgress(XesCloudResult result, int num) {

            }

            @Override
            public void onSuccess(XesCloudResult result) {
                // The URL is posted right away only if the answer has already arrived; otherwise
                // onAnswer posts it later.
                isUploading = false;
                SpeechAssessHttpManager.AudioUploadParam audioUploadParam =
                        new SpeechAssessHttpManager.AudioUploadParam(result.getHttpPath(), score, duration);
                mAudioUploadParamList.add(audioUploadParam);
                if (isSpeechFinish) {
                    postAuidoUrlToServer();
                }
            }

            @Override
            public void onError(XesCloudResult result) {
                // On failure the flag is cleared and no parameter is added for that recording.
                isUploading = false;

            }
        });
    }
    private boolean isUploading;
    /**
     * The save URL comes from module 112 and falls back to group 59. The method returns early,
     * posting nothing, when there is no info object, no URL, or no uploaded audio.
     */
    private void postAuidoUrlToServer() {
        if (mGetInfo == null) {
            XesLog.it("SpeechAssessBll", "no getinfo");
            return;
        }
        String url = SpeechAssessHttpManager.getSaveAudioUrl(mGetInfo, 112);
        if (TextUtils.isEmpty(url)) {
            url = SpeechAssessHttpManager.getSaveAudioUrl(mGetInfo, 59);
        }
        if (TextUtils.isEmpty(url)) {
            XesLog.it("SpeechAssessBll", "no server url");
            return;
        }
        if (mAudioUploadParamList.size() == 0) {
            XesLog.it("SpeechAssessBll", "no audio");
            return;
        }
        // A new HTTP manager is built for each post, and it sends the interaction ids together
        // with all collected audio parameters.
        SpeechAssessHttpManager speechAssessHttpManager = new SpeechAssessHttpManager(new LiveHttpManager(mContext));
        speechAssessHttpManager.postAudioUrl(url, mGetInfo, isPlayBack, mAudioUploadParamList, courseWarePageEntity.getInteractIds());
    }
}
