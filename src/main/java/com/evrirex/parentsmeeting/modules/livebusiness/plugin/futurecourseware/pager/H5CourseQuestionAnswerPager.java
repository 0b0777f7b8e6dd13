/*
 * Hosts a pure-H5 courseware question in a live room: it builds a native H5 courseware pager, adds
 * it and a start-answer tip view to the room, and routes messages from the page's JS bridge to
 * load-complete, answer and log handlers. For course types 44 and 51 it also adds a speech
 * evaluation view, uploads each recording to cloud storage and posts the collected audio URLs to a
 * save-audio endpoint once answering has finished. Answers travel from the page through onAnswer
 * to a submit notification, getSubmitAnswerData then builds the request, and submitSuccess or
 * submitError report the outcome back to the page. The flags isLoadComplete, isSpeechFinish,
 * isUploading and h5FeatureCourseIsRemove order these steps across callbacks.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.futurecourseware.pager;

import android.annotation.SuppressLint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.evrirex.base.live.framework.http.LiveHttpManager;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.utils.LivePluginConfigUtil;
import com.evrirex.component.cloud.XesCloudUploadBusiness;
import com.evrirex.component.cloud.config.CloudDir;
import com.evrirex.component.cloud.entity.CloudUploadEntity;
import com.evrirex.component.cloud.entity.XesCloudResult;
import com.evrirex.component.cloud.listener.XesStsUploadListener;
import com.evrirex.lib.log.Loger;
import com.evrirex.lib.log.XesLog;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.basequestion.QuestionSpeechEvalRtcProvider;
import com.evrirex.parentsmeeting.modules.livebusiness.basequestion.entity.CourseWarePageEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.basequestion.entity.FeatureAnswerRequestInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.basequestion.pager.QuestionAnswerBasePager;
import com.evrirex.parentsmeeting.modules.livebusiness.goldreward.GoldEnergyToast;
import com.evrirex.parentsmeeting.modules.livebusiness.goldreward.toast.GoldEnergyToastStarLevelView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.futurecourseware.FutureCourseWareSnoLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.futurecourseware.FutureQuestionAnswerViewConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.futurecourseware.interfaces.H5CourseSpeechListener;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.futurecourseware.interfaces.H5JsBrageListener;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.futurecourseware.view.H5QuestionStartAnswerTipView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.speechassess.http.SpeechAssessHttpManager;
import com.evrirex.parentsmeeting.modules.livebusiness.util.BusinessLiveUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.LiveCrashReport;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 纯h5题器
 *
 */
public class H5CourseQuestionAnswerPager extends QuestionAnswerBasePager implements
        H5JsBrageListener {
    private static final String TAG = "H5CourseQuestionAnswerPager";
    /**
     * Created lazily by the first uploadAudioTuCloud call and reused for later recordings.
     */
    private XesCloudUploadBusiness uploadBusiness;
    /**
     * Gains one entry per successful upload; postAuidoUrlToServer sends the whole list each time
     * it runs.
     */
    private List<SpeechAssessHttpManager.AudioUploadParam> mAudioUploadParamList = new ArrayList<>();
    /**
     * Set by onAnswer; once true, every later successful upload posts the audio list at once.
     */
    private boolean isSpeechFinish;
    /**
     * True from the start of an upload until its success or error callback; while set, onAnswer
     * leaves posting to that upload's success callback.
     */
    private boolean isUploading;

    /**
     * 语音评测库
     */
    private H5CourseSpeechPagerProvider h5CourseSpeechPagerProvider;
    /**
     * native h5课件承载器
     */
    protected H5FeatureCourseNativeBasePager h5FeatureCourseNativeBasePager;

    /**
     * Container inside the inflated courseware layout; it is made visible and filled with the
     * speech view only for speech courses.
     */
    protected RelativeLayout rlCourseControl;
    /**
     * Created only for speech courses, so onDestroy checks it for null.
     */
    private QuestionSpeechEvalRtcProvider questionSpeechEvalRtcProvider;
    /**
     * Set once removeFutureCourseWare has destroyed and removed the pager, so neither that method
     * nor onDestroy does it a second time.
     */
    private boolean h5FeatureCourseIsRemove = false;
    private H5QuestionStartAnswerTipView h5QuestionStartAnswerTipView;
    /**
     * Holds the last request built by getSubmitAnswerData; submitSuccess and submitError derive
     * their answered and right flags from it, and it stays null until a request has been built.
     */
    private FeatureAnswerRequestInfo featureAnswerRequestInfo;

    public H5CourseQuestionAnswerPager(BaseLivePluginDriver livePlugin, ILiveRoomProvider liveRoomProvider,
                                       CourseWarePageEntity courseWarePageEntity, String initModuleJsonStr) {
        super(livePlugin, liveRoomProvider, courseWarePageEntity, initModuleJsonStr);
        mLogtf.d("创建 纯h5答题器 mInteractId: " + courseWarePageEntity.getInteractIds());
    }

    /**
     * The pager is built first because every later step reads from it, and this pager is
     * registered as its JS bridge listener so page messages reach postCourseMessageFromJsBrage.
     */
    @Override
    public void initView() {
        initNativeBasePager();
        h5FeatureCourseNativeBasePager.setH5JsBrageListener(this);
        rlCourseControl = (RelativeLayout) h5FeatureCourseNativeBasePager.getInflateView()
                .findViewById(R.id.rl_livevideo_new_course_control);
        h5FeatureCourseNativeBasePager.setGetAnswerTypeOnlyH5();
        h5QuestionStartAnswerTipView = new H5QuestionStartAnswerTipView(mContext);
        if (isH5SpeechCourse()) {
            final String requestKey;
            boolean isChineseSpeech;
            // Type 44 gives request key "H5Game" with non-Chinese speech and type 51 gives
            // "H5PinYin" with Chinese speech.
            if (isH5EnglishSpeechGameCourse()) {
                requestKey = "H5Game";
                isChineseSpeech = false;
            } else if (isH5PinyinSpeechGameCourse()) {
                requestKey = "H5PinYin";
                isChineseSpeech = true;
            } else {
                requestKey = "";
                isChineseSpeech = true;
            }
            h5CourseSpeechPagerProvider = new H5CourseSpeechPagerProvider(mContext, courseWarePageEntity.getPageIds(), isEnglish(), isPlayBack, isChineseSpeech, requestKey, liveRoomProvider,
                    new H5CourseSpeechListener() {
                        // Messages from the speech provider are forwarded to the page, and each
                        // finished recording is handed to the upload with its score and duration.
                        @Override
                        public void sendSpeechProvider(String message) {
                            transmitToCourseware(message);
                        }

                        @Override
                        public void uploadAudio(int score, int duration, String audioPath) {
                            uploadAudioTuCloud(score, duration, audioPath);
                        }
                    });
            mLogtf.d("纯h5答题器 开始初始化测评库 mInteractId: " + courseWarePageEntity.getInteractIds());
            rlCourseControl.setVisibility(View.VISIBLE);
            rlCourseControl.addView(h5CourseSpeechPagerProvider.initSpeechView());
            questionSpeechEvalRtcProvider = new QuestionSpeechEvalRtcProvider(liveRoomProvider);
        }
        mLogtf.d("创建 纯h5答题器View成功 mInteractId: " + courseWarePageEntity.getInteractIds());
    }

    /**
     * initView calls this before anything else; an override must leave the pager field non-null
     * because initView dereferences it at once.
     */
    protected void initNativeBasePager() {
        h5FeatureCourseNativeBasePager = new H5FeatureCourseNativeBasePager(baseLivePluginDriver,
                liveRoomProvider, courseWarePageEntity, getInitModuleJsonStr(), mCloseViewPagerListener);
    }

    /**
     * True only when the config value "isEnglish" is exactly "1"; a missing or other value gives
     * false.
     */
    private boolean isEnglish() {
        return "1".equals(LivePluginConfigUtil
                .getStringValue(getInitModuleJsonStr(), "isEnglish"));
    }

    public void transmitToCourseware(String isExpression) {
        if (h5FeatureCourseNativeBasePager != null) {
            h5FeatureCourseNativeBasePager.transmitToCourseware(isExpression);
        }
    }

    /**
     * Speech courses get a star-level toast whose close listener closes the whole pager; every
     * other course uses the base class toast.
     */
    @Override
    public GoldEnergyToast getResultGoldReword(JSONObject data, boolean isAllRight,
                                               boolean isLightingStar, int goldNumber) {
        if (isH5SpeechCourse()) {
            GoldEnergyToastStarLevelView toastView = new GoldEnergyToastStarLevelView(baseLivePluginDriver, liveRoomProvider, goldNumber);
            toastView.createGoldToastView(data, true, isAllRight, isLightingStar);
            toastView.setOnCloseListener(mCloseViewPagerListener);
            return toastView;
        } else {
            return super.getResultGoldReword(data, isAllRight,
                    isLightingStar, goldNumber);
        }
    }

    protected boolean isH5SpeechCourse() {
        return isH5EnglishSpeechGameCourse() || isH5PinyinSpeechGameCourse();
    }

    private boolean isH5EnglishSpeechGameCourse() {
        return getCourseType() == 44;
    }

    private boolean isH5PinyinSpeechGameCourse() {
        return getCourseType() == 51;
    }

    /**
     * Type 8 is used here only to keep the start tip from showing.
     */
    private boolean isSupportVoiceAnswerCourse() {
        return getCourseType() == 8;
    }

    /**
     * A source of 1 keeps the start tip from showing; every other source allows it.
     */
    private boolean isSupportShowStartTip() {
        return courseWarePageEntity.getSource() != 1;
    }

    @Override
    public void back() {
        showBackDialog();
    }

    /**
     * After the base handling the page is reloaded with 1, then told whether an answer was given
     * and whether it was right, judged from the last request and the server data.
     */
    @Override
    public void submitSuccess(JSONObject srcData, int pagerCount, int submitType) {
        super.submitSuccess(srcData, pagerCount, submitType);
        mLogtf.d("纯h5答题器提交成功，刷新课件 mInteractId：" + courseWarePageEntity.getInteractIds());
        h5FeatureCourseNativeBasePager.reload(1);
        boolean isAnswerQuestion = checkIsAnswerQuestion(featureAnswerRequestInfo, srcData);
        boolean isRightAnswer = checkH5PagerRightAnswer(featureAnswerRequestInfo);
        h5FeatureCourseNativeBasePager.submitSuccess(submitType, isAnswerQuestion, isRightAnswer);
    }

    @Override
    public void submitError(int submitType, int code, String msg) {
        super.submitError(submitType, code, msg);
        boolean isAnswerQuestion = checkIsAnswerQuestion(featureAnswerRequestInfo);
        boolean isRightAnswer = checkH5PagerRightAnswer(featureAnswerRequestInfo);
        // Code 60902 is logged as a repeated submission and the page is not told of it, so no
        // further sno log is written for it.
        if (code != 60902) {
            h5FeatureCourseNativeBasePager.submitError(msg, submitType, isAnswerQuestion, isRightAnswer);
        } else {
            mLogtf.d("重复提交，不再保存sno日志");
        }
    }

    @Override
    public void closeView() {
    }

    /**
     * After a successful submit the pager closes through the close listener; before that, the page
     * handles the close itself.
     */
    @Override
    public void closeH5View() {
        if (isSubmitSuccess()) {
            if (mCloseViewPagerListener != null) {
                mCloseViewPagerListener.closeActionView();
                mLogtf.d("大班未来课件_点击返回键");
            }
        } else {
            h5FeatureCourseNativeBasePager.closeH5View();
        }
    }

    /**
     * Any page with non-null user answer content counts as answered: with three pages where only
     * the second has content, a submit with type 1 is notified; with none, the view just closes.
     */
    private void isLoadingToSubmit() {
        boolean isAnswered = false;
        for (int i = 0; i < pageListInfo.size(); i++) {
            if (pageListInfo.get(i).getUserAnswerContent() != null) {
                isAnswered = true;
            }
        }
        if (isAnswered) {//课件加载中 已经回答
            h5CourseLoadSubmit(1);
        } else {//课件加载中 只查看
            if (mCloseViewPagerListener != null) {
                mCloseViewPagerListener.closeActionView();
            }
        }
    }

    /**
     * Passes the type on with true as the second argument; onAnswer uses 1 for answer type 4 and 0
     * for type 5.
     */
    public void h5CourseLoadSubmit(int type) {
        if (questionAnswerSubmitNotifyListener != null) {
            questionAnswerSubmitNotifyListener.submitQuestionAnswerNotify(type, true);
        }
    }

    @Override
    public void submitDataForce() {
        if (alertDialog != null && alertDialog.isDialogShow()) {
            alertDialog.cancelDialog();
        }
        // While the courseware is still loading, this notifies a submit or closes the view, and
        // the forced answer request below is not sent.
        if (!isLoadComplete) {
            isLoadingToSubmit();
            return;
        }
        // Only an unsubmitted question asks the page for its answers with type 4; the page replies
        // through postCourseMessageFromJsBrage.
        if (!isSubmitSuccess()) {
            mLogtf.d("纯h5答题器 强制提交 mInteractId: " + courseWarePageEntity.getInteractIds());
            submitLog();
            h5FeatureCourseNativeBasePager.getAnswerWithAnswerType(4);
        }
    }

    /**
     * The request start time is stamped before any branch. The URL and body depend on course type:
     * type 44 uses the "speechSubmit" config resolved by BusinessLiveUtil, type 51 uses
     * "pinyinSubmit", and others use "submitCourseWareV2" with the pager building the body. A null
     * base or body returns null and leaves featureAnswerRequestInfo at its previous value.
     */
    @Override
    public FeatureAnswerRequestInfo getSubmitAnswerData(int type) {
        requestStartTime = System.currentTimeMillis();
        JSONObject submitInfo;
        String url;
        if (isH5EnglishSpeechGameCourse()) {
            submitInfo = getSubmitFutureH5CourseInfo(type);
            url = BusinessLiveUtil
                    .getSpeechSubmit(LivePluginConfigUtil.getStringValue(getInitModuleJsonStr(), "speechSubmit"));
        } else if (isH5PinyinSpeechGameCourse()) {
            submitInfo = getSubmitFutureH5CourseInfo(type);
            url = LivePluginConfigUtil.getStringValue(getInitModuleJsonStr(), "pinyinSubmit");
        } else {
            JSONObject baseJson = getBaseJson(type);
            if (baseJson == null) {
                return null;
            }
            url = LivePluginConfigUtil.getStringValue(getInitModuleJsonStr(), "submitCourseWareV2");
            submitInfo = h5FeatureCourseNativeBasePager.getSubmitFutureCourseInfo(baseJson, type);
        }
        if (submitInfo == null) {
            return null;
        }
        // The answer state is saved with its URL before the sno request log is written and the
        // request is cached.
        saveAnswerState(url, submitInfo);
        //sno submitRequest
        FutureCourseWareSnoLog.snoSubmitRequest(getDlLogger(), interactId, type);
        mLogtf.d("纯h5答题器 获取答案成功 准备提交 mInteractId: " + courseWarePageEntity.getInteractIds());
        featureAnswerRequestInfo = new FeatureAnswerRequestInfo(url, submitInfo);
        return featureAnswerRequestInfo;

    }

    /**
     * The pager loads at currentIndex and is added under anchor "course_ware_view"; the tip view
     * is added after it under "course_ware_view_tip".
     */
    @Override
    public void loadCourseWare() {
        super.loadCourseWare();
        if (h5FeatureCourseNativeBasePager != null) {
            h5FeatureCourseNativeBasePager.load(currentIndex);
            liveRoomProvider.addView(baseLivePluginDriver, h5FeatureCourseNativeBasePager, "course_ware_view", h5FeatureCourseNativeBasePager.getLiveViewRegion());
        }
        if (h5QuestionStartAnswerTipView != null) {
            liveRoomProvider.addView(baseLivePluginDriver, h5QuestionStartAnswerTipView, "course_ware_view_tip", h5QuestionStartAnswerTipView.getLiveViewRegion());
        }
    }

    /**
     * Runs on the main handler. The tip animation needs all five conditions, so it never shows for
     * speech courses, type 8, source 1 or an already submitted question. Only a "postMessage" load
     * with no "data" key counts as a load success; pageListInfo must hold at least one page when
     * the success log is written.
     */
    protected void onLoadComplete(final String type, final JSONObject objData) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (checkShowStartDoLottie() && !isH5SpeechCourse() && !isSupportVoiceAnswerCourse() && isSupportShowStartTip() && !isSubmitSuccess()) {
                    h5QuestionStartAnswerTipView.startDoLottie();
                }
                isLoadComplete = true;
                if ("postMessage".equals(type) && (!objData.has("data"))) {
                    loadSuccessTime = System.currentTimeMillis();
                    mLogtf.d("纯h5答题器 课件加载成功 mInteractId: " + courseWarePageEntity.getInteractIds() + " ,currentIndex: " + currentIndex);
                    if (!isSubmitSuccess()) {
                        h5FeatureCourseNativeBasePager.loadCompleteLog(currentIndex,
                                pageListInfo.get(0).getPreviewPath(), h5FeatureCourseNativeBasePager.isPreload(),
                                h5FeatureCourseNativeBasePager.getResourceNum(), h5FeatureCourseNativeBasePager.getUnResourceNum());
                    }
                    h5FeatureCourseNativeBasePager.loadComplete(isSubmitSuccess());
                }
            }
        });
    }

    /**
     * Only widths are compared: a courseware region 1280 wide beside a live video 960 wide gives
     * true, and equal widths give false whatever the heights.
     */
    @SuppressLint("WrongConstant")
    private boolean checkShowStartDoLottie() {
        LiveViewRegion liveViewRegion = h5FeatureCourseNativeBasePager.getLiveViewRegion();
        Rect liveViewRect = liveRoomProvider.getAnchorPointViewRect("live_video");
        Rect courseWareViewRect = liveRoomProvider.getAnchorPointViewRect(liveViewRegion.getRegion());
        if (liveViewRect.width() != courseWareViewRect.width()) {
            return true;
        }
        return false;
    }

    /**
     * Marks answering finished and posts any uploaded audio now, unless an upload is in flight,
     * whose success callback then posts. On the main thread the answer is stored; type 4 notifies
     * submit type 1, type 5 notifies 0, and other types only store.
     */
    protected void onAnswer(final int type, final JSONObject objData) {
        isSpeechFinish = true;
        if (!isUploading) {
            postAuidoUrlToServer();
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                mLogtf.d("纯H5答题器 获取答案成功 mInteractId: " + courseWarePageEntity.getInteractIds() + " ,currentIndex: " + currentIndex);
                h5FeatureCourseNativeBasePager.setUserAnswer(objData);
                if (type == 4) {
                    h5CourseLoadSubmit(1);
                } else if (type == 5) {
                    h5CourseLoadSubmit(0);
                }
            }
        });
    }

    @Override
    public void loadH5Error(boolean isTimeOut, final String requestKey) {
    }

    /**
     * The speech provider sees each message first, and a message it consumes goes no further. A
     * message without a "type" key throws JSONException, which is caught and reported. Template
     * logs are forwarded while logIndex is below 21, so at most 21 when it starts at 0.
     */
    @Override
    public void postCourseMessageFromJsBrage(final String type, final JSONObject message, final int pagerCount) {
        try {
            Loger.d(TAG, "纯H5课件交互返回信息 : " + type + " , " + message);
            final String msgType = message.getString("type");
            if (h5CourseSpeechPagerProvider != null && h5CourseSpeechPagerProvider.processInterceptEvent(message)) {
                return;
            }
            if (TextUtils.equals(msgType, "answer")) {
                onAnswer(pagerCount, message);
            } else if (TextUtils.equals(msgType, "loadComplete")) {
                isLoadComplete = true;
                onLoadComplete(type, message);
            } else if ("sendH5TemplateLog".equals(msgType) && logIndex < 21) {
                snoCoursewareLog(message.optString("data"));
                logIndex++;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            LiveCrashReport.postCatchedException(TAG, e);
        }
    }

    /**
     * Builds the speech course body: the base JSON plus "speechAnswerDetail" when the page has an
     * answer array. An exception while adding leaves the base body as it is, and a null base gives
     * null.
     */
    private JSONObject getSubmitFutureH5CourseInfo(int status) {
        JSONObject submitData = getBaseJson(status);
        if (submitData == null) {
            return null;
        }
        try {
            //多节点回答
            JSONArray userAnswerContentArray = h5FeatureCourseNativeBasePager.getUserAnswerContent();
            if (userAnswerContentArray != null) {
                submitData.put("speechAnswerDetail", userAnswerContentArray);
            }
        } catch (Exception e) {
        }
        return submitData;
    }

    /**
     * Uses the pager's region once it exists, so the pager and this view share one anchor.
     */
    @Override
    public LiveViewRegion getLiveViewRegion() {
        if (h5FeatureCourseNativeBasePager != null) {
            return h5FeatureCourseNativeBasePager.getLiveViewRegion();
        }
        return super.getLiveViewRegion();
    }

    @Override
    public void setViewConfigSizeEntity() {
        //默认大小
        viewSizeEntity = FutureQuestionAnswerViewConfig.getDefaultFutureCourseWareSize();
    }

    /**
     * The base class is torn down first, then the speech provider and RTC provider, then the pager
     * unless already removed.
     */
    @Override
    public void onDestroy() {
        //销毁
        super.onDestroy();
        if (h5CourseSpeechPagerProvider != null) {
            h5CourseSpeechPagerProvider.onDestroy();
        }
        if (questionSpeechEvalRtcProvider != null) {
            questionSpeechEvalRtcProvider.destroy();
        }
        // This is skipped when removeFutureCourseWare has already destroyed and removed the
        // pager.
        if (h5FeatureCourseNativeBasePager != null && !h5FeatureCourseIsRemove) {
            h5FeatureCourseNativeBasePager.destroy();
            liveRoomProvider.removeView(h5FeatureCourseNativeBasePager);
        }
    }

    /**
     * Uploads the file as type 2 into the speech-and-voice directory. On success its HTTP path,
     * score and count join the list and are posted at once if answering has finished; on error
     * only the flag clears, so that recording is left out of the list.
     */
    private void uploadAudioTuCloud(final int totalScore, final int strokenum, String audioFile) {
        if (uploadBusiness == null) {
            uploadBusiness = new XesCloudUploadBusiness(mContext);
        }
        CloudUploadEntity cloudUploadEntity = new CloudUploadEntity();
        cloudUploadEntity.setFilePath(audioFile);
        cloudUploadEntity.setCloudPath(CloudDir.LIVE_SPEECH_AND_VOICE);
        cloudUploadEntity.setType(2);
        isUploading = true;
        uploadBusiness.asyncUpload(cloudUploadEntity, new XesStsUploadListener() {
            @Override
            public void onProgress(XesCloudResult result, int progress) {

            }

            @Override
            public void onSuccess(XesCloudResult result) {
                isUploading = false;
                mAudioUploadParamList.add(new SpeechAssessHttpManager.AudioUploadParam(result.getHttpPath(), totalScore, strokenum));
                if (isSpeechFinish) {
                    postAuidoUrlToServer();
                }
            }

            @Override
            public void onError(XesCloudResult result) {
                isUploading = false;
            }
        });
    }

    /**
     * Looks up the save-audio URL with 112 first and falls back to 59. It returns without a
     * request when the init config is empty, neither URL exists or the list is empty.
     */
    private void postAuidoUrlToServer() {
        if (TextUtils.isEmpty(getInitModuleJsonStr())) {
            XesLog.it(TAG, "no InitModuleJsonStr");
            return;
        }
        String asp_url = SpeechAssessHttpManager.getSaveAudioUrl(getInitModuleJsonStr(), 112);
        if (TextUtils.isEmpty(asp_url)) {
            asp_url = SpeechAssessHttpManager.getSaveAudioUrl(getInitModuleJsonStr(), 59);
        }
        if (TextUtils.isEmpty(asp_url)) {
            XesLog.it(TAG, "no server url");
            return;
        }
        if (mAudioUploadParamList.size() == 0) {
            XesLog.it(TAG, "no audio");
            return;
        }
        SpeechAssessHttpManager speechAssessHttpManager = new SpeechAssessHttpManager(new LiveHttpManager(mContext));
        speechAssessHttpManager.postAudioUrl(asp_url, getDataStorage(), isPlayBack, mAudioUploadParamList, courseWarePageEntity.getInteractIds());
    }

    /**
     * Runs the base removal first and then removes the pager at most once. The flag is set only
     * after destroy and removeView both succeed, so if either throws, the exception is caught and
     * a later call or onDestroy tries again.
     */
    @Override
    public void removeFutureCourseWare() {
        super.removeFutureCourseWare();
        if (h5FeatureCourseIsRemove) {
            return;
        }
        try {
            if (h5FeatureCourseNativeBasePager != null) {
                h5FeatureCourseNativeBasePager.destroy();
                XesLog.i("课程结束remove课件页-H5CourseQuestionAnswerPager");
                liveRoomProvider.removeView(h5FeatureCourseNativeBasePager);
                h5FeatureCourseIsRemove = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            XesLog.i("课程结束remove课件页-H5CourseQuestionAnswerPager-try-catch");
        }
    }
}
