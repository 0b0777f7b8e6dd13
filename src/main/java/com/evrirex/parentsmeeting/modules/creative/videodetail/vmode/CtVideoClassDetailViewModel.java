/*
 * Backs a video or course detail screen. It builds the detail request from a shared
 * CtLiteracyJsonParam, parses the detail response by hand in intercept into a
 * CtLiteracyDetailHeadReturnData plus an ordered list of page modules, and offers follow-up
 * requests for misc info, chapter sections, section play URLs and follow state. A load starts in
 * reLoadData, which updates the param and calls the base loadData; getUrl and initHttpParams
 * supply the endpoint and body. The response comes back through intercept, which drops it unless
 * its requestItemId matches the item now in the param. intercept also writes course id, stuCouId,
 * plan and section back into the param, and sets fields such as isBuy, playId and
 * isShowInteractiveTests, so later requests depend on a detail load having finished. Results reach
 * the UI through LiveData fields, single-shot events, the base success path and caller-supplied
 * callbacks.
 */
package com.evrirex.parentsmeeting.modules.creative.videodetail.vmode;

import android.app.Application;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.arch.core.util.Function;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;
import androidx.lifecycle.ViewModelProviders;

import com.google.gson.JsonParseException;
import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.base.XrsCrashReport;
import com.evrirex.common.business.AppBll;
import com.evrirex.common.entity.LikeEntity;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.common.logerhelper.MobAgent;
import com.evrirex.contentcommon.comment.entity.BubbleInfoBean;
import com.evrirex.contentcommon.view.exercise.bean.ExerciseCardBean;
import com.evrirex.contentcommon.view.exercise.bean.ExercisesEntity;
import com.evrirex.lib.frameutils.string.XesStringUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.utils.NetWorkHelper;
import com.evrirex.parentsmeeting.modules.creative.common.base.vmode.CtLoadViewModel;
import com.evrirex.parentsmeeting.modules.creative.common.base.vmode.CtSingleLiveEvent;
import com.evrirex.parentsmeeting.modules.creative.common.entity.CtJumpMessage;
import com.evrirex.parentsmeeting.modules.creative.common.utils.CtContextUtil;
import com.evrirex.parentsmeeting.modules.creative.common.utils.CtGsonUtil;
import com.evrirex.parentsmeeting.modules.creative.common.widget.pageState.CtPageError;
import com.evrirex.parentsmeeting.modules.creative.videodetail.entity.CommenUrltInfo;
import com.evrirex.parentsmeeting.modules.creative.videodetail.entity.CourseClass;
import com.evrirex.parentsmeeting.modules.creative.videodetail.entity.CourseDifficulty;
import com.evrirex.parentsmeeting.modules.creative.videodetail.entity.CoursePrice;
import com.evrirex.parentsmeeting.modules.creative.videodetail.entity.CoursePromotion;
import com.evrirex.parentsmeeting.modules.creative.videodetail.entity.CourseRecommendEntity;
import com.evrirex.parentsmeeting.modules.creative.videodetail.entity.CourseRecommendGrades;
import com.evrirex.parentsmeeting.modules.creative.videodetail.entity.CourseRecommendListEntity;
import com.evrirex.parentsmeeting.modules.creative.videodetail.entity.CourseSaletimes;
import com.evrirex.parentsmeeting.modules.creative.videodetail.entity.CourseSubjects;
import com.evrirex.parentsmeeting.modules.creative.videodetail.entity.CourseSyllabusNum;
import com.evrirex.parentsmeeting.modules.creative.videodetail.entity.CourseTeacher;
import com.evrirex.parentsmeeting.modules.creative.videodetail.entity.CtDetailTopic;
import com.evrirex.parentsmeeting.modules.creative.videodetail.entity.CtLiteracyChapterChildTitleEntity;
import com.evrirex.parentsmeeting.modules.creative.videodetail.entity.CtLiteracyChapterDetailEntity;
import com.evrirex.parentsmeeting.modules.creative.videodetail.entity.CtLiteracyChapterInfoEntity;
import com.evrirex.parentsmeeting.modules.creative.videodetail.entity.CtLiteracyChapterSectionsDetailReturnData;
import com.evrirex.parentsmeeting.modules.creative.videodetail.entity.CtLiteracyCommonParams;
import com.evrirex.parentsmeeting.modules.creative.videodetail.entity.CtLiteracyCourseInfoEntity;
import com.evrirex.parentsmeeting.modules.creative.videodetail.entity.CtLiteracyCreatorInfoEntity;
import com.evrirex.parentsmeeting.modules.creative.videodetail.entity.CtLiteracyDetailHeadReturnData;
import com.evrirex.parentsmeeting.modules.creative.videodetail.entity.CtLiteracyDetailReturnData;
import com.evrirex.parentsmeeting.modules.creative.videodetail.entity.CtLiteracyFreeSectionEntity;
import com.evrirex.parentsmeeting.modules.creative.videodetail.entity.CtLiteracyInteractChildEntity;
import com.evrirex.parentsmeeting.modules.creative.videodetail.entity.CtLiteracyInteractInfoEntity;
import com.evrirex.parentsmeeting.modules.creative.videodetail.entity.CtLiteracyJsonParam;
import com.evrirex.parentsmeeting.modules.creative.videodetail.entity.CtLiteracyPlanSectionItemEntity;
import com.evrirex.parentsmeeting.modules.creative.videodetail.entity.CtLiteracyPlayInfoEntity;
import com.evrirex.parentsmeeting.modules.creative.videodetail.entity.CtLiteracyShareEntity;
import com.evrirex.parentsmeeting.modules.creative.videodetail.entity.CtLiteracyTeacherInfoEntity;
import com.evrirex.parentsmeeting.modules.creative.videodetail.entity.CtLiteracyVideoQuestionEntity;
import com.evrirex.parentsmeeting.modules.creative.videodetail.entity.ExercisesConf;
import com.evrirex.parentsmeeting.modules.creative.videodetail.entity.FollowInfo;
import com.evrirex.parentsmeeting.modules.creative.videodetail.entity.FollowInfoRequestObj;
import com.evrirex.parentsmeeting.modules.creative.videodetail.entity.LoginTip;
import com.evrirex.parentsmeeting.modules.creative.videodetail.entity.ModuleInfo;
import com.evrirex.parentsmeeting.modules.creative.videodetail.entity.VideoRecommendEntity;
import com.evrirex.parentsmeeting.modules.creative.videodetail.entity.VideoRecommendListEntity;
import com.evrirex.parentsmeeting.modules.creative.videodetail.helper.PlayerControlHelper;
import com.evrirex.parentsmeeting.modules.creative.videodetail.store.CtLiteracyApiHttpConfig;
import com.evrirex.parentsmeeting.modules.creative.videodetail.store.CtLiteracyDetailDataStore;
import com.evrirex.parentsmeeting.modules.creative.videodetail.util.CtVideoUtils;
import com.evrirex.parentsmeeting.share.business.follow.FollowEvent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The base class is parameterised with the data store that sends every request here through
 * mBaseStore and with the result type; getLoadDataClass narrows that result to the head data
 * subclass that intercept builds and publishes.
 */
public class CtVideoClassDetailViewModel extends CtLoadViewModel<CtLiteracyDetailDataStore, CtLiteracyDetailReturnData> {
    private String TAG = "CtVideoClassDetailViewModel";

    /**
     * Page size stamped onto each successful result by handCustomSuccessResult. initHttpParams
     * sends the same figure as the literal "20" in the limit field, so the two values only stay in
     * step if both places are changed together.
     */
    public static final int PAGE_COMMENT_COUNT_LIMIT = 20;

    public static final int LOAD_DATA_FROM_COMMENT_TAB_CHANGE = 4;

    /**
     * True between a reLoadData call and the next successful result. It starts true so the very
     * first load also counts, and handCustomSuccessResult clears it so createTime is bumped once
     * per fresh load rather than once per page.
     */
    private boolean isCreateLoad = true;
    /**
     * Item id of the last response that intercept parsed to the end. reLoadData compares against
     * it to skip reloading the item already on screen, and clears it when a new non-empty item id
     * is requested.
     */
    private String currentItemId = "";
    /**
     * Counts fresh loads: the first load stamps 1 on its result and a second reLoadData stamps 2,
     * so observers can tell a newly loaded item from a further page of the same one.
     */
    protected int createTime = 0;

    /**
     * Chapter id sent as chapterId by loadChapterSectionListDetail; it is set from a chapter
     * entity in reLoadData or directly through changeCurPlanId.
     */
    private String curPlanId;
    /**
     * Copied onto the section list result when loadChapterSectionListDetail posts it.
     */
    private String curPlanName;
    /**
     * Taken from courseInfo.name by intercept and exposed through getCourseName; it stays at the
     * previous value when a response has no courseInfo.
     */
    private String courseName;
    /**
     * Play list id sent with every detail request. It starts empty, is replaced by the playId of a
     * continuous-play videoRecommend block in intercept, and is handed to CtDetailLog after each
     * parse.
     */
    private String playId = "";

    /**
     * Request state read by every request here. The constructor supplies an empty instance so
     * getUrl and initHttpParams can run before initParams; initParams swaps in the caller's
     * object, and reLoadData and intercept then keep writing into that same object.
     */
    private CtLiteracyJsonParam param;

    /**
     * Share data from the interactInfo entry whose itemType is 4. It is only assigned inside
     * intercept and never cleared, so a response without such an entry leaves the previous item's
     * value in place.
     */
    private CtLiteracyShareEntity ctLiteracyShareEntity;

    public CtLiteracyShareEntity getCtLiteracyShareEntity() {
        return ctLiteracyShareEntity;
    }

    public CtLiteracyDetailHeadReturnData getCtLiteracyDetailHeadReturnData() {
        return ctLiteracyDetailHeadReturnData;
    }

    private int videoRealHeight;

    /**
     * Unwraps the weak reference, so it returns null once the helper has been collected.
     * setPlayerControlHelper must run before the first call, because the reference field itself
     * starts as null.
     */
    public PlayerControlHelper getPlayerControlHelper() {
        return playerControlHelper.get();
    }

    /**
     * Held weakly so this view model does not keep the helper reachable; the internal uses in
     * reLoadData and vmucShowError check both the reference and get() for null before calling it.
     */
    private WeakReference<PlayerControlHelper> playerControlHelper;

    public void setPlayerControlHelper(PlayerControlHelper playerControlHelper) {
        this.playerControlHelper = new WeakReference<>(playerControlHelper);
    }

    public MutableLiveData<Boolean> isVerticalVideoFullScreen = new MutableLiveData<>();

    public MutableLiveData<Boolean> playVerticalFullScreen = new MutableLiveData<>();

    public MutableLiveData<Boolean> isScrollToHorizeVideo = new MutableLiveData<>();

    //控制全屏
    public MutableLiveData<Boolean> isFullScreen = new MutableLiveData<>();

    /**
     * Last head data built by intercept. reLoadData sets it to null before starting a new item, so
     * getCtLiteracyDetailHeadReturnData returns null while that reload is in flight.
     */
    private CtLiteracyDetailHeadReturnData ctLiteracyDetailHeadReturnData;

    /**
     * Scopes the instance to the activity, so every fragment of that activity calling this gets
     * the same view model and shares its param, LiveData fields and parsed data.
     */
    public static CtVideoClassDetailViewModel getInstance(FragmentActivity fragmentActivity) {

        return ViewModelProviders.of(fragmentActivity).get(CtVideoClassDetailViewModel.class);
    }

    /**
     * Held weakly; intercept reads it to reach the activity-scoped instance and CtDetailLog, and
     * skips both steps when it was never set or the activity is gone.
     */
    public void setFragmentActivity(FragmentActivity fragmentActivity) {
        this.fragmentActivity = new WeakReference<>(fragmentActivity);
    }

    public CtVideoClassDetailViewModel(@NonNull Application application) {
        super(application);
        param = new CtLiteracyJsonParam();
    }

    /**
     * Call before the first load: getUrl, initHttpParams and the follow-up requests all read the
     * param installed here, and later parses mutate it in place.
     */
    public void initParams(CtLiteracyJsonParam ctLiteracyJsonParam) {
        this.param = ctLiteracyJsonParam;
    }

    public String getCurPlanId() {
        return curPlanId;
    }

    public void changeCurPlanId(String curPlanId) {
        this.curPlanId = curPlanId;
    }

    public String getCurrentItemId() {
        return currentItemId;
    }

    private WeakReference<FragmentActivity> fragmentActivity;

    public void setCurPlanName(String curPlanName) {
        this.curPlanName = curPlanName;
    }

    public void setPlayId(String playId) {
        this.playId = playId;
    }

    public int getVideoRealHeight() {
        return videoRealHeight;
    }

    public void setVideoRealHeight(int videoRealHeight) {
        this.videoRealHeight = videoRealHeight;
    }

    @Override
    protected CtLiteracyDetailDataStore initLoadDataStore() {
        return new CtLiteracyDetailDataStore();
    }

    /**
     * Picks the endpoint from the video source in the param: VIDEO_SOURCE_10 and VIDEO_SOURCE_11
     * go to ENDPOINT_JIAOYAN_DETAIL, and every other value, including null, goes to
     * ENDPOINT_COURSE_DETAIL. Because reLoadData can change the video source before loading, two
     * items in one session may use different endpoints.
     */
    @Override
    protected String getUrl() {
        String videoSource = param.getVideoSource();
        if (CtLiteracyChapterDetailEntity.VIDEO_SOURCE_10.equals(videoSource)
                || CtLiteracyChapterDetailEntity.VIDEO_SOURCE_11.equals(videoSource)) {
            return CtLiteracyApiHttpConfig.ENDPOINT_JIAOYAN_DETAIL;
        }
        return CtLiteracyApiHttpConfig.ENDPOINT_COURSE_DETAIL;
    }

    /**
     * Filled from the response's isHideRecommend by intercept through the activity-scoped
     * instance; optInt makes a missing key 0.
     */
    private int isHideRecommend;

    public int getIsHideRecommend() {
        return isHideRecommend;
    }

    public void setIsHideRecommend(int isHideRecommend) {
        this.isHideRecommend = isHideRecommend;
    }

    public boolean reLoadData(CtLiteracyChapterDetailEntity ctLiteracyChapterDetailEntity) {
        return reLoadData(ctLiteracyChapterDetailEntity, true);
    }

    /**
     * Wraps a recommended video in a chapter entity carrying only its item id and video source,
     * then reloads with the item-id check on, so picking the video already shown returns false and
     * starts nothing.
     */
    public boolean reLoadData(VideoRecommendEntity videoRecommendEntity) {
        CtLiteracyChapterDetailEntity ctLiteracyChapterDetailEntity = new CtLiteracyChapterDetailEntity();
        ctLiteracyChapterDetailEntity.setItemId(videoRecommendEntity.getItemId());
        ctLiteracyChapterDetailEntity.setVideoSource(videoRecommendEntity.getVideoSource());
        return reLoadData(ctLiteracyChapterDetailEntity, true);
    }

    /**
     * Returns false only when checkItemId is set and the entity's item id equals currentItemId;
     * every other path returns true, whether it starts a load or stops at the login prompt.
     * Chapter entities keep the current video source and update curPlanId, while other entities
     * replace the video source.
     */
    public boolean reLoadData(CtLiteracyChapterDetailEntity ctLiteracyChapterDetailEntity, boolean checkItemId) {
        if (!checkItemId
                || (!ctLiteracyChapterDetailEntity.getItemId().equals(currentItemId))) {
            isCreateLoad = true;
            String itemId;
            if (!ctLiteracyChapterDetailEntity.isChap()) {
                logger.d("reLoadData:videoSource=" + ctLiteracyChapterDetailEntity.getVideoSource());
                param.setVideoSource(ctLiteracyChapterDetailEntity.getVideoSource());
            } else {
                curPlanId = ctLiteracyChapterDetailEntity.getId();
                logger.d("reLoadData:curPlanId=" + curPlanId);
            }

            // Runs after the video source update above, so a non-chapter entity is checked against
            // its own source. When the user is not logged in, it posts a LoginTip carrying the
            // entity's index, asks the player helper to show login, and returns without loading;
            // the param then holds the new video source but still the old item id.
            if (CtLiteracyChapterDetailEntity.VIDEO_SOURCE_12.equals(param.getVideoSource())) {
                boolean isAlreadyLogin = AppBll.getInstance().isAlreadyLogin();
                if (!isAlreadyLogin) {
                    LoginTip loginTip = new LoginTip();
                    loginTip.isAlreadyLogin = isAlreadyLogin;
                    loginTip.index = ctLiteracyChapterDetailEntity.getIndex();
                    loginTipMutableLiveData.setValue(loginTip);
                    if (playerControlHelper != null && playerControlHelper.get() != null) {
                        playerControlHelper.get().showLogin(ctLiteracyChapterDetailEntity);
                    }
                    return true;
                }
            }
            logger.d("reLoadData:itemId=" + ctLiteracyChapterDetailEntity.getItemId());
            // An empty item id shows a toast but the load still goes ahead with it. A non-empty id
            // clears currentItemId, so while this load is in flight a second reLoadData for the
            // same item is not skipped.
            if (XesStringUtils.isEmpty(ctLiteracyChapterDetailEntity.getItemId())) {
                XesToastUtils.showToast("数据错误");
            } else {
                currentItemId = "";
            }
            itemId = ctLiteracyChapterDetailEntity.getItemId();
            param.setItem_id(itemId);
            // Dropped before loading so no caller reads the previous item's head data while the
            // new one is on its way.
            ctLiteracyDetailHeadReturnData = null;
            super.loadData(3, 1, 1);
            return true;
        }
        return false;
    }

    /**
     * Reloads with the param unchanged and counts as a fresh load for createTime; neither the
     * item-id check nor the login check applies here.
     */
    public boolean reLoadData() {
        isCreateLoad = true;
        super.loadData(3, 1, 1);
        return true;
    }

    @Override
    protected Class<? extends CtLiteracyDetailReturnData> getLoadDataClass() {
        return CtLiteracyDetailHeadReturnData.class;
    }

    /**
     * Builds the detail body from the param. The course id goes out twice, as course_id and
     * courseId, fromType is turned into text by concatenation, and playId carries back the play
     * list that the previous parse returned.
     */
    @Override
    protected void initHttpParams(HttpRequestParams httpRequestParams) {
        httpRequestParams.addBodyParam("limit", "20");
        httpRequestParams.addBodyParam("stuCouId", param.getStuCouId());
        httpRequestParams.addBodyParam("course_id", param.getCourseId());
        httpRequestParams.addBodyParam("video_id", param.getVideo_id());
        httpRequestParams.addBodyParam("itemId", param.getItem_id());
        httpRequestParams.addBodyParam("courseId", param.getCourseId());
        httpRequestParams.addBodyParam("playId", playId);
        httpRequestParams.addBodyParam("fromType", param.getFromType() + "");
    }

    /**
     * Runs the base handling first, then stamps the base class's curPage and the fixed page size.
     * createTime is bumped and stamped only on the first result after a reLoadData; later pages of
     * the same item are not stamped with it.
     */
    @Override
    protected void handCustomSuccessResult(CtLiteracyDetailReturnData ctLiteracyDetailReturnData) {
        super.handCustomSuccessResult(ctLiteracyDetailReturnData);
        ctLiteracyDetailReturnData.setDataPage(curPage);
        ctLiteracyDetailReturnData.setPageCount(PAGE_COMMENT_COUNT_LIMIT);
        if (isCreateLoad) {
            createTime++;
            ctLiteracyDetailReturnData.setCreateTime(createTime);
            isCreateLoad = false;
        }
    }

    public MutableLiveData<String> noBuryCourseBackgroundBgUrl = new MutableLiveData<>();
    public MutableLiveData<String> currentPlayVideoName = new MutableLiveData<>();

    public MutableLiveData<Integer> playIndex = new MutableLiveData<>();

    /**
     * Starts at 1 and is overwritten by each full parse, with 2 when the key is missing.
     * loadChapterSectionListDetail strips video questions only when this is 2 and isBuy is not 1.
     */
    private int isShowInteractiveTests = 1;

    /**
     * Reset to 0 at the start of each parse and then set from courseInfo.isBuy, so an item whose
     * response has no courseInfo block counts as not bought.
     */
    private int isBuy = 0;

    /**
     * Success output of loadChapterSectionListDetail; sectionsDetailError carries its failures,
     * and sectionPlayUrl with sectionPlayError do the same for loadChapterSectionPlay.
     */
    public CtSingleLiveEvent<CtLiteracyChapterSectionsDetailReturnData> sectionsDetailReturnData = new CtSingleLiveEvent<>();

    public CtSingleLiveEvent<CtPageError> sectionsDetailError = new CtSingleLiveEvent<>();

    public CtSingleLiveEvent<String> sectionPlayUrl = new CtSingleLiveEvent<>();

    public CtSingleLiveEvent<CtPageError> sectionPlayError = new CtSingleLiveEvent<>();

    public MutableLiveData<CtLiteracyChapterDetailEntity> goToPlan = new MutableLiveData<>();

    /**
     * Requests the section list for the chapter in curPlanId, using the course id and stuCouId
     * that intercept may have filled into the param, so it expects a finished detail load.
     * stuCouId is sent both as sourceCode and as stuCouId.
     */
    public void loadChapterSectionListDetail() {
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        httpRequestParams.addBodyParam("chapterId", curPlanId);
        httpRequestParams.addBodyParam("sourceType", param.getSourceType());
        httpRequestParams.addBodyParam("sourceCode", param.getStuCouId());
        httpRequestParams.addBodyParam("courseId", param.getCourseId());
        httpRequestParams.addBodyParam("stuCouId", param.getStuCouId());
        httpRequestParams.addBodyParam("courseId", param.getCourseId());
        // Captured when the request is made. If the user moves to another item before the answer
        // arrives, the success handler drops the result instead of posting sections for the wrong
        // item; the error and failure handlers make no such check.
        final String item_id = param.getItem_id();
        mBaseStore.obtainNetData(CtLiteracyApiHttpConfig.URL_SC_GET_RECORD_CHAPTER_SECTION_LIST, httpRequestParams, new HttpCallBack(false) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) {
                if (!TextUtils.equals(item_id, param.getItem_id())) {
                    return;
                }

                // A null response is ignored without posting anything; a Gson parse error leaves
                // the result null and falls through to the error post below.
                if (responseEntity != null) {
                    CtLiteracyChapterSectionsDetailReturnData ctLiteracyChapterSectionsDetailReturnData = null;
                    try {
                        ctLiteracyChapterSectionsDetailReturnData = CtGsonUtil.fromJson(CtLiteracyChapterSectionsDetailReturnData.class, responseEntity);
                    } catch (JsonParseException e) {
                        e.printStackTrace();
                    }

                    // A missing or empty section list posts CtPageError(2), the same code the
                    // error handler uses for server errors while the network is up.
                    if (ctLiteracyChapterSectionsDetailReturnData != null
                            && ctLiteracyChapterSectionsDetailReturnData.chapterSectionItemEntityList != null) {
                        if (!ctLiteracyChapterSectionsDetailReturnData.chapterSectionItemEntityList.isEmpty()) {
                            ctLiteracyChapterSectionsDetailReturnData.setCurPlanName(curPlanName);
                            // For a course not bought while isShowInteractiveTests is 2, every
                            // section's video question list is emptied in place before posting;
                            // size only totals the removed questions for the log. Example:
                            // sections with 2, 0 and 1 questions log size=3 and post all three
                            // sections with no questions.
                            if (isBuy != 1 && isShowInteractiveTests == 2) {
                                int size = 0;
                                List<CtLiteracyPlanSectionItemEntity> chapterSectionItemEntityList = ctLiteracyChapterSectionsDetailReturnData.getChapterSectionItemEntityList();
                                if (chapterSectionItemEntityList != null) {
                                    for (int i = 0; i < chapterSectionItemEntityList.size(); i++) {
                                        List<CtLiteracyVideoQuestionEntity> videoQuestionEntityList = chapterSectionItemEntityList.get(i).getVideoQuestionEntityList();
                                        if (videoQuestionEntityList != null) {
                                            size += videoQuestionEntityList.size();
                                            videoQuestionEntityList.clear();
                                        }
                                    }
                                }
                                logger.d("loadChapterSectionListDetail:size=" + size);
                            }
                            sectionsDetailReturnData.setValue(ctLiteracyChapterSectionsDetailReturnData);
                        } else {
                            sectionsDetailError.setValue(new CtPageError(2));
                        }
                    } else {
                        sectionsDetailError.setValue(new CtPageError(2));
                    }
                }
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                // Code 1 when the device has no network, 2 otherwise. The empty-string prefix
                // makes a null server message show as the text null rather than passing null to
                // the toast.
                CtPageError pageError;
                if (!NetWorkHelper.isNetworkAvailable(CtContextUtil.getContext())) {
                    pageError = new CtPageError(1);
                } else {
                    pageError = new CtPageError(2);
                }
                sectionsDetailError.setValue(pageError);
                XesToastUtils.showToast("" + responseEntity.getErrorMsg());
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                CtPageError pageError;
                pageError = new CtPageError(2);
                sectionsDetailError.setValue(pageError);
                XesToastUtils.showToast("" + msg);
            }
        });

    }

    /**
     * Requests the given URL with an empty body and posts the payload's string form on
     * sectionPlayUrl; unlike the section list, no item-id check guards this result against a
     * changed item.
     */
    public void loadChapterSectionPlay(String url) {
        mBaseStore.obtainNetData(url, new HttpRequestParams(), new HttpCallBack(false) {


            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {

                if (responseEntity == null) {
                    return;
                }

                // The whole payload object is turned into text with toString, so whatever the
                // endpoint returns is posted as the play URL; only an empty result goes to
                // sectionPlayError.
                String videoUrl = responseEntity.getJsonObject().toString();
                if (!TextUtils.isEmpty(videoUrl)) {
                    sectionPlayUrl.setValue(videoUrl);
                } else {
                    sectionPlayError.setValue(new CtPageError(2));
                }
            }

            // Same error codes as the section list: 1 without network, 2 otherwise, followed by a
            // toast with the server message.
            @Override
            public void onPmError(ResponseEntity responseEntity) {
                CtPageError pageError;
                if (!NetWorkHelper.isNetworkAvailable(CtContextUtil.getContext())) {
                    pageError = new CtPageError(1);
                } else {
                    pageError = new CtPageError(2);
                }
                sectionPlayError.setValue(pageError);
                XesToastUtils.showToast(responseEntity.getErrorMsg());
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {

                sectionPlayError.setValue(new CtPageError(2));

                XesToastUtils.showToast(msg);
            }
        });
    }

    public String getCourseId() {
        return param.getCourseId();
    }

    public String getCourseName() {
        return courseName;
    }

    public MutableLiveData<CtLiteracyChapterInfoEntity> chapterInfoEntityMutableLiveData = new MutableLiveData<>();
    /**
     * Posted by reLoadData when a VIDEO_SOURCE_12 item is opened while logged out; the tip carries
     * the login state and the entity's index.
     */
    public MutableLiveData<LoginTip> loginTipMutableLiveData = new MutableLiveData<>();

    /**
     * Handles the detail response itself and returns true when it consumed it, either by dropping
     * a stale answer or by finishing a parse and calling handResultSuccess. A payload that is not
     * a JSONObject, or a parse that throws out of the main block, falls through to
     * super.intercept. Module keys start in a fixed seed order, are removed as their blocks fail,
     * and finally become positioned ModuleInfo entries.
     */
    @Override
    protected boolean intercept(String url, ResponseEntity responseEntity) {
        logger.d("视频详情页-接口请求成功:" + CtVideoUtils.getTimeDate());
        Object jsonObject = responseEntity.getJsonObject();
        if (jsonObject instanceof JSONObject) {
            JSONObject resultJsonObject = (JSONObject) jsonObject;
            try {
                //首先check 返回结果是否正确
                String requestItemId = resultJsonObject.optString("requestItemId");
                XrsCrashReport.d(TAG, "intercept_requestItemId=" + requestItemId);
                //数据有错误 则不进行处理数据
                if (!requestItemId.equals(param.getItem_id())) {
                    // A response for an item other than the one now in the param is consumed
                    // without touching the UI. optString returns an empty string when the key is
                    // missing, which only matches an empty item id in the param.
                    return true;
                }
                // Reset here so a previous item's purchase state never carries over when this
                // response lacks courseInfo.isBuy data.
                isBuy = 0;
                CtLiteracyDetailHeadReturnData ctLiteracyDetailHeadReturnData = new CtLiteracyDetailHeadReturnData();
                CtLiteracyCommonParams ctLiteracyCommonParams = new CtLiteracyCommonParams();
                ctLiteracyDetailHeadReturnData.setCommonParams(ctLiteracyCommonParams);
                // Seed order for the page modules; the server's modules array can add keys after
                // these but cannot move them.
                ArrayList<String> modelInfos = new ArrayList<>();
                modelInfos.add("courseInfo");
                modelInfos.add("creatorInfo");
                modelInfos.add("exercises");
                modelInfos.add("playInfo");
                // Position right after playInfo in the seed order, which is 4; the continuous-play
                // branch re-inserts chapterInfo at this position.
                int index = modelInfos.size();
                //modules作为第二顺序添加 comment放在尾部
                modelInfos.add("chapterInfo");
                modelInfos.add("videoRecommend");
                modelInfos.add("strategyRecommend");

                modelInfos.add("commentList");

                try {
                    // New keys from the server, such as teacherInfo or courseRecommend, which are
                    // checked later but never seeded, are appended and duplicates skipped. A
                    // missing or malformed modules array is logged and the seeds are used alone.
                    JSONArray modules = resultJsonObject.getJSONArray("modules");
                    for (int i = 0; i < modules.length(); i++) {
                        if (!modelInfos.contains(modules.getString(i))) {
                            modelInfos.add(modules.getString(i));
                        }
                    }
                    logger.d("intercept:modelInfos=" + modelInfos.size());
                } catch (JSONException e) {
                    e.printStackTrace();
                    MobAgent.httpResponseParserError("CtLiteracyClassDetailViewModel_commonParams",
                            "intercept", e.getMessage());
                }
                // optInt makes a missing shareOptimize 0.
                ctLiteracyDetailHeadReturnData.setShareOptimize(resultJsonObject.optInt("shareOptimize"));
                // Skipped when setFragmentActivity has not been called or the activity is gone.
                FragmentActivity hideRecommendActivity = fragmentActivity != null ? fragmentActivity.get() : null;
                if (hideRecommendActivity != null) {
                    CtVideoClassDetailViewModel.getInstance(hideRecommendActivity).setIsHideRecommend(resultJsonObject.optInt("isHideRecommend"));
                }
                //课程信息 需要判断下是否有购买信息  如果有  则进行更新下
                try {
                    // Any exception in this block, such as a missing name or expireTips, removes
                    // courseInfo from the list; the fallback after the playInfo block then builds
                    // a placeholder course entry and puts courseInfo back at the front.
                    if (modelInfos.contains("courseInfo")) {
                        JSONObject courseInfo = resultJsonObject.getJSONObject("courseInfo");
                        CtLiteracyCourseInfoEntity ctLiteracyCourseInfoEntity = new CtLiteracyCourseInfoEntity();
                        ctLiteracyCourseInfoEntity.setId(courseInfo.getString("id"));
                        courseName = courseInfo.getString("name");
                        ctLiteracyCourseInfoEntity.setName(courseName);
                        ctLiteracyCourseInfoEntity.setExpireTips(courseInfo.getString("expireTips"));
                        ctLiteracyCourseInfoEntity.setIsBuy(courseInfo.optInt("isBuy", CtLiteracyCourseInfoEntity.COURSE_TYPE_NOBUY));
                        isBuy = ctLiteracyCourseInfoEntity.getIsBuy();
                        // When the param has no usable stuCouId (empty, "0" or "1"), it takes the
                        // response's stuCouId, or "1" when that is empty too; any other value the
                        // caller supplied is kept. The course id in the param is always replaced
                        // by the response's.
                        String stuCouId = param.getStuCouId();
                        if (TextUtils.isEmpty(stuCouId)
                                || "0".equals(stuCouId)
                                || "1".equals(stuCouId)) {
                            String courseId = courseInfo.optString("stuCouId");
                            if (TextUtils.isEmpty(courseId)) {
                                courseId = "1";
                            }
                            param.setStuCouId(courseId);
                        }
                        if (TextUtils.isEmpty(param.getSourceType())) {
                            param.setSourceType("1");
                        }
                        param.setCourseId(ctLiteracyCourseInfoEntity.getId());

                        // A course id of "0" leaves the entity unflagged as a course; every other
                        // id flags it as one.
                        if (!"0".equals(ctLiteracyCourseInfoEntity.getId())) {
                            ctLiteracyCourseInfoEntity.setCourse(true);
                        }
                        ctLiteracyDetailHeadReturnData.setCourseInfo(ctLiteracyCourseInfoEntity);
                    }
                } catch (Exception e) {
                    MobAgent.httpResponseParserError("CtLiteracyClassDetailViewModel", "intercept_courseInfo", e.getMessage());
                    modelInfos.remove("courseInfo");
                }
                // Stays null when the playInfo block fails to parse; the courseInfo fallback and
                // the chapter section search below both test it.
                CtLiteracyPlayInfoEntity ctLiteracyPlayInfoEntity = null;

                try {
                    if (modelInfos.contains("playInfo")) {
                        // The module key is playInfo but the data is read from the videoInfo
                        // object; videoUrl and title are required, the remaining fields are
                        // optional.
                        JSONObject videoInfo = resultJsonObject.getJSONObject("videoInfo");
                        ctLiteracyPlayInfoEntity = new CtLiteracyPlayInfoEntity();
                        ctLiteracyPlayInfoEntity.setVideo_url(videoInfo.getString("videoUrl"));
                        ctLiteracyPlayInfoEntity.setRequestItemId(requestItemId);
                        ctLiteracyPlayInfoEntity.setVideo_name(videoInfo.getString("title"));
                        ctLiteracyPlayInfoEntity.setCover_h_url(videoInfo.optString("verticalCoverUrl"));
                        // Parsed as "width,height": "1280,720" gives width 1280 and height 720. A
                        // missing value, a non-number or a single number only logs here; for
                        // "1280" the width is set and the height left unset, and the rest of
                        // playInfo still parses.
                        try {
                            String resolution = videoInfo.getString("resolution");
                            ctLiteracyPlayInfoEntity.setResolution(resolution);
                            String[] split = resolution.split(",");
                            ctLiteracyPlayInfoEntity.setResWidth(Integer.parseInt(split[0]));
                            ctLiteracyPlayInfoEntity.setResHeight(Integer.parseInt(split[1]));
                        } catch (Exception e) {
                            logger.d("intercept:resolution=" + e);
                        }
                        ctLiteracyPlayInfoEntity.setSectionId(videoInfo.optString("sectionId"));
                        ctLiteracyPlayInfoEntity.setSourceType(videoInfo.optInt("sourceType"));
                        // A course name that is empty or the literal text null is replaced with
                        // the video title; this only works because courseInfo was parsed before
                        // playInfo.
                        CtLiteracyCourseInfoEntity courseInfo = ctLiteracyDetailHeadReturnData.getCourseInfo();
                        if (courseInfo != null) {
                            if (XesStringUtils.isEmpty(courseInfo.getName()) || "null".equals(courseInfo.getName())) {
                                courseInfo.setName(ctLiteracyPlayInfoEntity.getVideo_name());
                            }
                        }
                        ctLiteracyPlayInfoEntity.setVideoUrlErrorType(videoInfo.optInt("videoUrlErrorType"));
                        ctLiteracyPlayInfoEntity.setPlayerBusinessId(videoInfo.optInt("playerBusinessId", 11));
                        ctLiteracyDetailHeadReturnData.setPlayInfo(ctLiteracyPlayInfoEntity);
                    }
                } catch (JSONException e) {
                    modelInfos.remove("playInfo");
                    e.printStackTrace();
                    XrsCrashReport.d(TAG, "intercept_CourseInfo_err");
                    MobAgent.httpResponseParserError("CtLiteracyClassDetailViewModel", "intercept_playInfo", e.getMessage());
                }
                try {
                    // Builds a placeholder when courseInfo is missing or failed: the name comes
                    // from the video title if playInfo parsed, the tips text is playNum (default
                    // "0") with a viewer suffix, and it is flagged as not a course. Since the only
                    // way to get here is the catch above, which already removed courseInfo,
                    // re-adding it at the front creates no duplicate.
                    if (ctLiteracyDetailHeadReturnData.getCourseInfo() == null) {
                        CtLiteracyCourseInfoEntity ctLiteracyCourseInfoEntity = new CtLiteracyCourseInfoEntity();
                        if (ctLiteracyPlayInfoEntity != null) {
                            ctLiteracyCourseInfoEntity.setName(ctLiteracyPlayInfoEntity.getVideo_name());
                        }
                        ctLiteracyCourseInfoEntity.setExpireTips(resultJsonObject.optString("playNum", "0") + "人看过");
                        ctLiteracyCourseInfoEntity.setCourse(false);

                        ctLiteracyDetailHeadReturnData.setCourseInfo(ctLiteracyCourseInfoEntity);
                        modelInfos.add(0, "courseInfo");
                    }

                    try {
                        // Removed when the block is absent, empty, or its lists array is null or
                        // empty. Each entry needs all its fields and an itemJumpMsg object, so one
                        // bad entry throws and drops the whole creator module.
                        if (resultJsonObject.has("creatorInfo")) {
                            JSONObject creatorInfo = resultJsonObject.getJSONObject("creatorInfo");
                            if (creatorInfo.length() == 0 || creatorInfo.isNull("lists") || creatorInfo.getJSONArray("lists").length() < 1) {
                                modelInfos.remove("creatorInfo");
                            } else {
                                JSONArray lists = creatorInfo.getJSONArray("lists");
                                CtLiteracyCreatorInfoEntity ctLiteracyCreatorInfoEntity = new CtLiteracyCreatorInfoEntity();
                                List<CtLiteracyCreatorInfoEntity.ListsBean> listsBeans = new ArrayList<>();
                                for (int i = 0; i < lists.length(); i++) {
                                    CtLiteracyCreatorInfoEntity.ListsBean listsBean = new CtLiteracyCreatorInfoEntity.ListsBean();
                                    JSONObject listJson = lists.getJSONObject(i);
                                    listsBean.setCreatorId(listJson.getInt("creatorId"));
                                    listsBean.setCreatorName(listJson.getString("creatorName"));
                                    listsBean.setCreatorAvatar(listJson.getString("creatorAvatar"));
                                    listsBean.setFansNum(listJson.getString("fansNum"));
                                    listsBean.setIsFollowed(listJson.getInt("isFollowed"));
                                    CtLiteracyCreatorInfoEntity.ListsBean.ItemJumpMsgBean itemJumpMsg = new CtLiteracyCreatorInfoEntity.ListsBean.ItemJumpMsgBean();
                                    JSONObject itemJson = listJson.getJSONObject("itemJumpMsg");
                                    itemJumpMsg.setJumpType(itemJson.getInt("jumpType"));
                                    itemJumpMsg.setJumpUrl(itemJson.getString("jumpUrl"));
                                    listsBean.setItemJumpMsg(itemJumpMsg);
                                    listsBeans.add(listsBean);
                                }
                                ctLiteracyCreatorInfoEntity.setLists(listsBeans);
                                ctLiteracyDetailHeadReturnData.setCreatorInfo(ctLiteracyCreatorInfoEntity);
                            }
                        } else {
                            modelInfos.remove("creatorInfo");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        modelInfos.remove("creatorInfo");
                        MobAgent.httpResponseParserError("CtLiteracyClassDetailViewModel", "intercept_creatorInfo", e.getMessage());
                    }

                    //教师信息
                    try {
                        // teacherId and avatar are required and itemJumpMsg is optional. A failure
                        // in the jump message comes after setTeacherInfo, so the teacher entity
                        // stays on the head data while teacherInfo is removed from the list.
                        if (resultJsonObject.has("teacherInfo")) {
                            JSONObject teacherInfo = resultJsonObject.getJSONObject("teacherInfo");
                            CtLiteracyTeacherInfoEntity ctLiteracyTeacherInfoEntity = new CtLiteracyTeacherInfoEntity();
                            ctLiteracyTeacherInfoEntity.setId(teacherInfo.getString("teacherId"));
                            ctLiteracyTeacherInfoEntity.setTeacherName(teacherInfo.optString("teacherName"));
                            ctLiteracyTeacherInfoEntity.setAvatar(teacherInfo.getString("avatar"));
                            ctLiteracyTeacherInfoEntity.setTeachingInfo(teacherInfo.optString("teachingInfo"));
                            ctLiteracyDetailHeadReturnData.setTeacherInfo(ctLiteracyTeacherInfoEntity);

                            if (teacherInfo.has("itemJumpMsg")) {
                                CtJumpMessage itemJumpMsg = new CtJumpMessage();
                                JSONObject jsonObject1 = teacherInfo.getJSONObject("itemJumpMsg");
                                itemJumpMsg.setJumpType(jsonObject1.getInt("jumpType"));
                                itemJumpMsg.setJumpUrl(jsonObject1.getString("jumpUrl"));
                                ctLiteracyTeacherInfoEntity.setItemJumpMsg(itemJumpMsg);
                            }

                        } else {
                            modelInfos.remove("teacherInfo");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        modelInfos.remove("teacherInfo");
                        MobAgent.httpResponseParserError("CtLiteracyClassDetailViewModel", "intercept_teacherInfo", e.getMessage());
                    }

                    try {
                        // Parsed whenever present; modelInfos is not touched here. Each entry
                        // needs a shareParams object with description, title, url and tip. A
                        // failing entry leaves interactInfo unset on the head data, though a share
                        // entity stored from an earlier entry stays in the field.
                        if (resultJsonObject.has("interactInfo")) {
                            JSONObject interactInfo = resultJsonObject.getJSONObject("interactInfo");
                            JSONArray list = interactInfo.getJSONArray("list");
                            CtLiteracyInteractInfoEntity interactInfoEntity = new CtLiteracyInteractInfoEntity();
                            List<CtLiteracyInteractChildEntity> ctLiteracyInteractChildEntities = new ArrayList<>();
                            for (int i = 0; i < list.length(); i++) {
                                CtLiteracyInteractChildEntity ctLiteracyInteractChildEntity = new CtLiteracyInteractChildEntity();
                                JSONObject jsonObject1 = list.getJSONObject(i);
                                String itemType = jsonObject1.getString("itemType");
                                ctLiteracyInteractChildEntity.setItemType(itemType);
                                ctLiteracyInteractChildEntity.setItemName(jsonObject1.getString("itemName"));
                                ctLiteracyInteractChildEntities.add(ctLiteracyInteractChildEntity);
                                JSONObject shareParams = jsonObject1.getJSONObject("shareParams");
                                CtLiteracyShareEntity ctLiteracyShareEntity = new CtLiteracyShareEntity();
                                ctLiteracyShareEntity.setDescription(shareParams.getString("description"));
                                ctLiteracyShareEntity.setImageUrl(shareParams.optString("imageUrl"));
                                ctLiteracyShareEntity.setTitle(shareParams.getString("title"));
                                ctLiteracyShareEntity.setUrl(shareParams.getString("url"));
                                ctLiteracyShareEntity.setTip(shareParams.getString("tip"));
                                ctLiteracyInteractChildEntity.setShareParams(ctLiteracyShareEntity);

                                // itemType 4 为分享
                                if ("4".equals(itemType)) {
                                    this.ctLiteracyShareEntity = ctLiteracyShareEntity;
                                }
                            }
                            interactInfoEntity.setList(ctLiteracyInteractChildEntities);

                            ctLiteracyDetailHeadReturnData.setInteractInfo(interactInfoEntity);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        MobAgent.httpResponseParserError("CtLiteracyClassDetailViewModel", "intercept_interactInfo", e.getMessage());
                    }


                    //播单信息
                    try {
                        // Each film entry becomes a chapter entity with its list position as index
                        // and the param's current video source; sections holds plain id strings
                        // that become free-section entities.
                        if (modelInfos.contains("chapterInfo")) {
                            JSONObject chapterInfo1 = resultJsonObject.getJSONObject("chapterInfo");
                            CtLiteracyChapterInfoEntity ctLiteracyChapterInfoEntity = new CtLiteracyChapterInfoEntity();
                            CtLiteracyChapterChildTitleEntity ctLiteracyChapterChildTitleEntity = new CtLiteracyChapterChildTitleEntity();
                            JSONObject title = chapterInfo1.getJSONObject("title");
                            ctLiteracyChapterChildTitleEntity.setMainTitle(title.getString("mainTitle"));
                            ctLiteracyChapterChildTitleEntity.setAssistTitle(title.getString("assistTitle"));
                            ctLiteracyChapterChildTitleEntity.setRightTitle(title.getString("rightTitle"));
                            ctLiteracyChapterInfoEntity.setTitle(ctLiteracyChapterChildTitleEntity);
                            List<CtLiteracyChapterDetailEntity> ctLiteracyChapterDetailEntityList = new ArrayList<>();
                            JSONArray film = chapterInfo1.getJSONArray("film");

                            // The section search runs only when playInfo parsed and the caller
                            // gave no planId. It looks in each chapter whose status is not 1 for a
                            // section id equal to the playing one. Example: chapter B at film
                            // index 2 lists [s1, s7] and the video's sectionId is s7, so planId
                            // becomes B's id and sectionIndex 1. The flag is not cleared on a
                            // match, so a later chapter listing the same section overwrites it.
                            boolean ifSearchSection = false;
                            if (ctLiteracyPlayInfoEntity != null) {
                                if (TextUtils.isEmpty(param.getPlanId())) {
                                    ifSearchSection = true;
                                }
                            }

                            for (int i = 0; i < film.length(); i++) {
                                JSONObject itemJson = film.getJSONObject(i);
                                CtLiteracyChapterDetailEntity ctLiteracyChapterDetailEntity = new CtLiteracyChapterDetailEntity();
                                ctLiteracyChapterDetailEntity.setIndex(i);
                                ctLiteracyChapterDetailEntity.setId(itemJson.getString("id"));
                                ctLiteracyChapterDetailEntity.setName(itemJson.getString("name"));
                                ctLiteracyChapterDetailEntity.setDuration(itemJson.optInt("duration", 0));
                                ctLiteracyChapterDetailEntity.setThumbnailPath(itemJson.optString("thumbnailPath"));
                                ctLiteracyChapterDetailEntity.setFreeSectionsType(itemJson.getInt("freeSectionsType"));
                                ctLiteracyChapterDetailEntity.setChapterStatus(itemJson.getInt("chapterStatus"));
                                ctLiteracyChapterDetailEntity.setItemId(itemJson.getString("itemId"));
                                ctLiteracyChapterDetailEntity.setVideoSource(param.getVideoSource());

                                JSONArray freeSections = itemJson.getJSONArray("sections");
                                ArrayList<CtLiteracyFreeSectionEntity> ctLiteracyFreeSectionEntities = new ArrayList<>();
                                for (int j = 0; j < freeSections.length(); j++) {
                                    CtLiteracyFreeSectionEntity ctLiteracyFreeSectionEntity = new CtLiteracyFreeSectionEntity();
                                    ctLiteracyFreeSectionEntity.setId(freeSections.getString(j));
                                    ctLiteracyFreeSectionEntities.add(ctLiteracyFreeSectionEntity);
                                }
                                ctLiteracyChapterDetailEntity.setFreeSections(ctLiteracyFreeSectionEntities);
                                ctLiteracyChapterDetailEntityList.add(ctLiteracyChapterDetailEntity);

                                //寻找播放章index
                                if (ifSearchSection && 1 != ctLiteracyChapterDetailEntity.getChapterStatus()) {
                                    for (int ii = 0; ii < ctLiteracyFreeSectionEntities.size(); ii++) {
                                        CtLiteracyFreeSectionEntity ctLiteracyFreeSectionEntity = ctLiteracyFreeSectionEntities.get(ii);
                                        if (TextUtils.equals(ctLiteracyPlayInfoEntity.getSectionId(), ctLiteracyFreeSectionEntity.getId())) {
                                            param.setPlanId(ctLiteracyChapterDetailEntity.getId());
                                            param.setSectionId(ctLiteracyFreeSectionEntity.getId());
                                            param.setSectionIndex(ii);
                                            break;
                                        }
                                    }
                                }
                            }

                            ctLiteracyChapterInfoEntity.setList(ctLiteracyChapterDetailEntityList);
                            //                播单  2    ， 课时3
                            ctLiteracyChapterInfoEntity.setAnthology_type("3");
                            ctLiteracyDetailHeadReturnData.setChapterInfo(ctLiteracyChapterInfoEntity);
                        }
                    } catch (Exception e) {
                        MobAgent.httpResponseParserError("CtLiteracyClassDetailViewModel", "intercept_chapterInfo", e.getMessage());
                        modelInfos.remove("chapterInfo");
                    }
                    //视频推荐 或 播单列表
                    try {
                        // Only read while videoRecommend is still listed. videoType reaches the
                        // param even when lists is missing. With isContinuePlay 1 the list becomes
                        // a play list shown as chapterInfo; otherwise it stays a plain
                        // recommendation list.
                        if (modelInfos.contains("videoRecommend")) {
                            if (resultJsonObject.has("videoRecommend")) {
                                JSONObject videoRecommend = resultJsonObject.getJSONObject("videoRecommend");
                                VideoRecommendListEntity videoRecommendListEntity = new VideoRecommendListEntity();
                                videoRecommendListEntity.setIsContinuePlay(videoRecommend.optInt("isContinuePlay"));
                                param.setVideoType(videoRecommend.optInt("videoType"));
                                videoRecommendListEntity.setPlayName(videoRecommend.optString("playName"));
                                String traceId = videoRecommend.optString("traceId");
                                videoRecommendListEntity.setTraceId(traceId);
                                JSONArray lists = videoRecommend.optJSONArray("lists");
                                if (lists == null) {
                                    modelInfos.remove("videoRecommend");
                                } else {
                                    //连续播放时作为播单列表处理
                                    if (videoRecommendListEntity.getIsContinuePlay() == 1) {
                                        // Saved so the next detail request sends this play list
                                        // back through initHttpParams.
                                        playId = videoRecommend.optString("playId");
                                        List<CtLiteracyChapterDetailEntity> ctLiteracyChapterDetailEntities = new ArrayList<>();
                                        for (int i = 0; i < lists.length(); i++) {
                                            JSONObject itemJson = lists.getJSONObject(i);
                                            CtLiteracyChapterDetailEntity ctLiteracyChapterDetailEntity = new CtLiteracyChapterDetailEntity();
                                            ctLiteracyChapterDetailEntity.setIndex(i);
                                            ctLiteracyChapterDetailEntity.setName(itemJson.getString("title"));
                                            ctLiteracyChapterDetailEntity.setVideoSource(itemJson.getString("videoSource"));
                                            ctLiteracyChapterDetailEntity.setChap(false);
                                            ctLiteracyChapterDetailEntity.setThumbnailPath(itemJson.optString("coverUrl"));
                                            ctLiteracyChapterDetailEntity.setFreeSectionsType(CtLiteracyChapterDetailEntity.FREE_TYPE_PLAY);
                                            ctLiteracyChapterDetailEntity.setItemId(itemJson.getString("itemId"));
                                            ctLiteracyChapterDetailEntity.setDuration(itemJson.optInt("duration", 0));
                                            ctLiteracyChapterDetailEntity.setLiveNum(itemJson.optString("liveNum"));

                                            ctLiteracyChapterDetailEntities.add(ctLiteracyChapterDetailEntity);
                                        }
                                        if (ctLiteracyChapterDetailEntities.size() > 0) {
                                            CtLiteracyChapterInfoEntity chapterInfoEntity = new CtLiteracyChapterInfoEntity();
                                            chapterInfoEntity.setPlay(true);

                                            CtLiteracyChapterChildTitleEntity ctLiteracyChapterChildTitleEntity = new CtLiteracyChapterChildTitleEntity();
                                            String playName = videoRecommend.optString("playName");
                                            // The main title falls back to a fixed label when
                                            // playName is empty; the assist title counts the
                                            // entries, so five entries read 共5讲.
                                            ctLiteracyChapterChildTitleEntity.setMainTitle(TextUtils.isEmpty(playName) ? "播单列表" : playName);
                                            ctLiteracyChapterChildTitleEntity.setAssistTitle("共" + ctLiteracyChapterDetailEntities.size() + "讲");
                                            ctLiteracyChapterChildTitleEntity.setRightTitle("查看全部");
                                            chapterInfoEntity.setTitle(ctLiteracyChapterChildTitleEntity);
                                            chapterInfoEntity.setList(ctLiteracyChapterDetailEntities);

                                            // A videoType of 2 marks the play list with anthology
                                            // type 4; every other value uses 2.
                                            if (param.getVideoType() == 2) {
                                                chapterInfoEntity.setAnthology_type("4");
                                            } else {
                                                chapterInfoEntity.setAnthology_type("2");
                                            }

                                            //播单
                                            ctLiteracyDetailHeadReturnData.setChapterInfo(chapterInfoEntity);
                                            // chapterInfo is moved to index. Trace with all seeds
                                            // present: after removal the list is [courseInfo,
                                            // creatorInfo, exercises, playInfo, videoRecommend,
                                            // ...], and inserting at 4 puts chapterInfo right
                                            // after playInfo; the check below then drops
                                            // videoRecommend.
                                            if (modelInfos.contains("chapterInfo")) {
                                                modelInfos.remove("chapterInfo");
                                            }
                                            modelInfos.add(index, "chapterInfo");
                                        }
                                    } else {
                                        // Every entry needs itemId, videoSource, coverUrl, title
                                        // and an itemJumpMsg with a jumpType; creator fields are
                                        // optional. A bad entry throws to the catch below and
                                        // drops the whole module.
                                        ArrayList<VideoRecommendEntity> videoRecommendEntities = videoRecommendListEntity.getVideoRecommendEntities();
                                        for (int i = 0; i < lists.length(); i++) {
                                            JSONObject itemJson = lists.getJSONObject(i);
                                            VideoRecommendEntity videoRecommendEntity = new VideoRecommendEntity();
                                            videoRecommendEntity.setItemId(itemJson.getString("itemId"));
                                            videoRecommendEntity.setVideoSource(itemJson.getString("videoSource"));
                                            videoRecommendEntity.setCoverUrl(itemJson.getString("coverUrl"));
                                            videoRecommendEntity.setDuration(itemJson.optInt("duration", 0));
                                            videoRecommendEntity.setTitle(itemJson.getString("title"));
                                            videoRecommendEntity.setTraceId(traceId);

                                            parseCreatorForVideoRecommend(itemJson, videoRecommendEntity);
                                            // Creator fields must be read before this line, which
                                            // replaces itemJson with the nested jump object.
                                            itemJson = itemJson.getJSONObject("itemJumpMsg");
                                            CtJumpMessage itemJumpMsg = new CtJumpMessage();
                                            itemJumpMsg.setJumpType(itemJson.getInt("jumpType"));
                                            itemJumpMsg.setJumpUrl(itemJson.optString("jumpUrl"));
                                            videoRecommendEntity.setCtJumpMessage(itemJumpMsg);

                                            videoRecommendEntities.add(videoRecommendEntity);
                                        }
                                        if (videoRecommendEntities.size() > 0) {
                                            ctLiteracyDetailHeadReturnData.setVideoRecommendListEntity(videoRecommendListEntity);
                                        } else {
                                            modelInfos.remove("videoRecommend");
                                        }
                                    }
                                }
                            } else {
                                modelInfos.remove("videoRecommend");
                            }
                        }
                        // A chapter or play list on the page wins over plain recommendations:
                        // videoRecommend is dropped whenever chapterInfo survived, whether it came
                        // from the chapter block or the continuous-play branch.
                        if (modelInfos.contains("chapterInfo")) {
                            modelInfos.remove("videoRecommend");
                        }
                    } catch (Exception e) {
                        modelInfos.remove("videoRecommend");
                        MobAgent.httpResponseParserError("CtLiteracyClassDetailViewModel", "intercept_teacherInfo", e.getMessage());
                    }

                    try {
                        // A missing or malformed like block is only logged; the head data then has
                        // no like entity and no module changes.
                        JSONObject like = resultJsonObject.getJSONObject("like");
                        LikeEntity likeEntity = new LikeEntity();
                        likeEntity.setIsLiked(like.getInt("isLiked"));
                        likeEntity.setLikeNum(like.getString("likeNum"));
                        ctLiteracyDetailHeadReturnData.setLikeEntity(likeEntity);
                    } catch (Exception e) {
                        MobAgent.httpResponseParserError("CtLiteracyClassDetailViewModel", "intercept_like", e.getMessage());
                    }

                    try {
                        CommenUrltInfo commenUrltInfo = new CommenUrltInfo();
                        // Without a valid commentInfo the commentList module is dropped, since the
                        // comment section has no jump message to use.
                        JSONObject commentInfo = resultJsonObject.getJSONObject("commentInfo");
                        commenUrltInfo.setItemJumpMsg(commentInfo.getString("itemJumpMsg"));
                        ctLiteracyDetailHeadReturnData.setCommenUrltInfo(commenUrltInfo);
                    } catch (Exception e) {
                        modelInfos.remove("commentList");
                        MobAgent.httpResponseParserError("CtLiteracyClassDetailViewModel", "intercept_like", e.getMessage());
                    }

                    try {
                        // Must run after the videoRecommend block, because the helper reads the
                        // recommendation list it built; an exception thrown from it removes
                        // strategyRecommend.
                        parseStrategyRecommend(resultJsonObject, index, modelInfos, ctLiteracyDetailHeadReturnData);
                    } catch (Exception e) {
                        e.printStackTrace();
                        modelInfos.remove("strategyRecommend");
                        MobAgent.httpResponseParserError("CtLiteracyClassDetailViewModel", "intercept_strategyRecommend", e.getMessage());
                    }

                    // exercises is seeded and never removed in this method, so bottom is appended
                    // on every parse that reaches here, ahead of commentList, which is moved to
                    // the end next. exercisesConf is optional; popTimes defaults to 3 and
                    // full-screen exercise display is always set to 0.
                    if (modelInfos.contains("exercises") || modelInfos.contains("courseRecommend")) {
                        modelInfos.add("bottom");
                        try {
                            JSONObject exercisesConf = resultJsonObject.optJSONObject("exercisesConf");
                            if (exercisesConf != null) {
                                ExercisesConf conf = new ExercisesConf();
                                conf.setBtnText(exercisesConf.optString("btnText"));
                                conf.setPopSwitch(exercisesConf.optInt("popSwitch"));
                                conf.setPopTimes(exercisesConf.optInt("popTimes",3));
                                conf.setFullScreenShowExercises(0);
                                ctLiteracyDetailHeadReturnData.setExercisesConf(conf);
                            }
                        } catch (Exception e) {
                            MobAgent.httpResponseParserError("CtLiteracyClassDetailViewModel", "intercept_strategyRecommend", e.getMessage());
                        }
                    }

                    //评论需要放置在尾部
                    if (modelInfos.remove("commentList")) {
                        modelInfos.add("commentList");
                    }
                    // Added last so it takes position 0 and shifts every other module down by one.
                    modelInfos.add(0, "videoView");

                    // Each key becomes a ModuleInfo with its list position, except that from
                    // playInfo onward positions drop by one, so playInfo shares a number with the
                    // module before it. Example: [videoView, courseInfo, exercises, playInfo,
                    // chapterInfo, bottom, commentList] gives 0, 1, 2, 2, 3, 4, 5. Without
                    // playInfo the positions equal the indexes.
                    boolean hasPlayInfo = false;
                    for (int i = 0; i < modelInfos.size(); i++) {
                        String name = modelInfos.get(i);
                        if (name.equals("playInfo")) {
                            hasPlayInfo = true;
                        }
                        ModuleInfo moduleInfo;
                        if (hasPlayInfo) {
                            moduleInfo = new ModuleInfo(name, i - 1);
                        } else {
                            moduleInfo = new ModuleInfo(name, i);
                        }
                        ctLiteracyCommonParams.getModelInfos().add(moduleInfo);
                    }
                    // Optional; each topic needs topicId, title and jumpUrl. A bad topic throws
                    // out of the whole parse, so nothing is published and the response falls
                    // through to super.intercept.
                    JSONArray topicList = resultJsonObject.optJSONArray("topicList");
                    if (topicList != null) {
                        ArrayList<CtDetailTopic> ctDetailTopics = ctLiteracyDetailHeadReturnData.getCtDetailTopics();
                        for (int j = 0; j < topicList.length(); j++) {
                            JSONObject topicJson = topicList.getJSONObject(j);
                            CtDetailTopic ctDetailTopic = new CtDetailTopic();
                            ctDetailTopic.topicId = topicJson.getString("topicId");
                            ctDetailTopic.title = topicJson.getString("title");
                            ctDetailTopic.jumpUrl = topicJson.getString("jumpUrl");
                            ctDetailTopics.add(ctDetailTopic);
                        }
                    }

                    // Set only after every block above succeeded, so reLoadData's duplicate check
                    // only sees items whose page was built.
                    currentItemId = param.getItem_id();

                    // Read here but used later by loadChapterSectionListDetail, which is why that
                    // request needs a finished detail parse.
                    isShowInteractiveTests = resultJsonObject.optInt("isShowInteractiveTests", 2);

                    // Hands the new head data and current playId to the activity-scoped
                    // CtDetailLog; skipped when no activity is set or it was collected.
                    FragmentActivity fragmentActivity1 = fragmentActivity != null ? fragmentActivity.get() : null;
                    if (fragmentActivity1 != null) {
                        CtDetailLog ctDetailLog = CtDetailLog.getInstance(fragmentActivity1);
                        ctDetailLog.setCtLiteracyDetailHeadReturnData(ctLiteracyDetailHeadReturnData);
                        ctDetailLog.setPlayId(playId);
                    }
                    loadStateUiHelper.handUIWhenResponseSuccessResultNotEmpty(ctLiteracyDetailHeadReturnData);

                    // Assigned before handResultSuccess so getCtLiteracyDetailHeadReturnData
                    // already returns the new data while that call runs.
                    this.ctLiteracyDetailHeadReturnData = ctLiteracyDetailHeadReturnData;
                    handResultSuccess(ctLiteracyDetailHeadReturnData);
                    return true;
                } catch (Exception e) {
                    MobAgent.httpResponseParserError("CtLiteracyClassDetailViewModel", "intercept", e.getMessage());

                    // Non-JSON exceptions are also reported to crash reporting; either way the
                    // method falls through to super.intercept.
                    if (!(e instanceof JSONException)) {
                        XrsCrashReport.postCatchedException(e);
                    }
                }
            } catch (Exception e) {
                MobAgent.httpResponseParserError("CtLiteracyClassDetailViewModel", "intercept", e.getMessage());
                if (!(e instanceof JSONException)) {
                    XrsCrashReport.postCatchedException(e);
                }
            }
        }
        // Reached for non-object payloads and for parses that threw; the base class then decides
        // how the response is handled.
        return super.intercept(url, responseEntity);
    }

    /**
     * 获取杂项数据
     */
    public void getMiscInfo(CtLiteracyDetailHeadReturnData ctLiteracyDetailReturnData, AbstractBusinessDataCallBack dataCallBack) {
        // Fetches extra data for the item in the param and fills it into the head data passed in,
        // pruning its module list for blocks that fail or come back empty. Every success response
        // ends in dataCallBack.onDataSucess, even when both blocks fail; errors and failures end
        // in onDataFail. Call it after intercept, since it reads the module list intercept built.
        ArrayList modelInfos = ctLiteracyDetailReturnData.getCommonParams().getModelInfos();
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        httpRequestParams.addBodyParam("itemId", param.getItem_id());
        mBaseStore.obtainNetData(CtLiteracyApiHttpConfig.ENDPOINT_MISC_INFO, httpRequestParams, new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) {
                JSONObject resultJsonObject = (JSONObject) responseEntity.getJsonObject();
                logger.d("getMiscInfo:onPmSuccess=" + resultJsonObject);

                try {
                    // ids is read with optJSONArray, so a missing array throws inside the loop
                    // and, like any failure here, removes the module. The card is set before the
                    // empty-ids check, so an empty id list still leaves a card on the head data
                    // while the module is removed.
                    if (modelInfos.contains(CtLiteracyCommonParams.moreExercisesInfo)) {
                        if (resultJsonObject.has("exercises")) {
                            JSONObject exercises = resultJsonObject.getJSONObject("exercises");
                            ExerciseCardBean exerciseCardBean = new ExerciseCardBean();
                            JSONArray ids = exercises.optJSONArray("ids");
                            List<String> idList = new ArrayList<>();
                            for (int i = 0; i < ids.length(); i++) {
                                idList.add(ids.getString(i));
                            }
                            exerciseCardBean.setIds(idList);
                            exerciseCardBean.setUrl(exercises.optString("url"));
                            exerciseCardBean.setAvailableXslNumber(exercises.optInt("availableXslNumber"));
                            exerciseCardBean.setToPracticeMsg(exercises.optString("toPracticeMsg"));
                            exerciseCardBean.setPracticeMsg(exercises.optString("practicedMsg"));
                            exerciseCardBean.setAgainMsg(exercises.optString("againMsg"));
                            exerciseCardBean.setText(exercises.optString("text"));
                            exerciseCardBean.setTips(exercises.optString("tips"));
                            exerciseCardBean.setAnsweredStatus(exercises.optInt("answeredStatus"));
                            exerciseCardBean.setRandNum(exercises.optInt("randNum"));

                            // Sets the card on the head data passed in.
                            ctLiteracyDetailReturnData.setExerciseCardBean(exerciseCardBean);

                            if (idList.size() == 0) {
                                modelInfos.remove(CtLiteracyCommonParams.moreExercisesInfo);
                            }
                        } else {
                            modelInfos.remove(CtLiteracyCommonParams.moreExercisesInfo);
                        }
                    }

                } catch (Exception e) {
                    modelInfos.remove(CtLiteracyCommonParams.moreExercisesInfo);
                    MobAgent.httpResponseParserError("CtLiteracyClassDetailViewModel", "intercept_exercises", e.getMessage());
                }

                // Each course is parsed in its own try: a JSONException drops only that course and
                // the loop goes on, while any other exception escapes to the outer catch and
                // removes the whole module. The module stays only if at least one course parsed.
                try {
                    if (modelInfos.contains(CtLiteracyCommonParams.courseRecommendInfo)) {
                        if (resultJsonObject.has("courseRecommend")) {
                            CourseRecommendListEntity courseRecommendListEntity = new CourseRecommendListEntity();
                            ArrayList<CourseRecommendEntity> courseRecommendEntities = courseRecommendListEntity.getCourseRecommendEntities();
                            JSONArray courseRecommend = resultJsonObject.getJSONArray("courseRecommend");

                            for (int i = 0; i < courseRecommend.length(); i++) {
                                try {
                                    CourseRecommendEntity courseRecommendEntity = new CourseRecommendEntity();
                                    JSONObject course = courseRecommend.getJSONObject(i);
                                    courseRecommendEntity.setId(course.getString("courseId"));
                                    courseRecommendEntity.setCourseName(course.getString("courseName"));
                                    courseRecommendEntity.setCourseTitle(course.optString("courseTitle"));
                                    courseRecommendEntity.setImgUrl(course.getString("imgUrl"));
                                    int courseType = course.getInt("courseType");
                                    courseRecommendEntity.setCourseType(courseType);
                                    courseRecommendEntity.setSchoolTimeName(course.getString("schoolTimeName"));


                                    // chineseTeacher is required. Each teacher needs a non-empty
                                    // avatars array, of which only the first image is used, and
                                    // typeName falls back to a default label.
                                    ArrayList<CourseTeacher> chineseTeacher = courseRecommendEntity.getChineseTeacher();
                                    JSONArray chineseTeachers = course.getJSONArray("chineseTeacher");
                                    for (int j = 0; j < chineseTeachers.length(); j++) {
                                        JSONObject teacherJson = chineseTeachers.getJSONObject(j);
                                        CourseTeacher teacher = new CourseTeacher();
                                        teacher.setName(teacherJson.getString("name"));
                                        teacher.setTypeName(teacherJson.optString("typeName", "授课"));
                                        JSONArray avatars = teacherJson.getJSONArray("avatars");
                                        String string = avatars.getString(0);
                                        teacher.setImg(string);
                                        chineseTeacher.add(teacher);
                                    }
                                    if (course.has("subjects")) {
                                        ArrayList<CourseSubjects> subjects = courseRecommendEntity.getSubjects();
                                        JSONArray subjectsJsonArray = course.getJSONArray("subjects");
                                        for (int k = 0; k < subjectsJsonArray.length(); k++) {
                                            JSONObject subJson = subjectsJsonArray.getJSONObject(k);
                                            CourseSubjects courseSubjects = new CourseSubjects();
                                            courseSubjects.setId(subJson.getString("id"));
                                            courseSubjects.setName(subJson.getString("name"));
                                            subjects.add(courseSubjects);
                                        }
                                    }

                                    if (course.has("grades")) {
                                        ArrayList<CourseRecommendGrades> grades = courseRecommendEntity.getGrades();
                                        JSONArray gradesJsonArray = course.getJSONArray("grades");
                                        for (int g = 0; g < gradesJsonArray.length(); g++) {
                                            JSONObject gradeJsonObject = gradesJsonArray.getJSONObject(g);
                                            CourseRecommendGrades courseRecommendGrades = new CourseRecommendGrades();
                                            courseRecommendGrades.setId(gradeJsonObject.getInt("id"));
                                            courseRecommendGrades.setName(gradeJsonObject.getString("name"));
                                            grades.add(courseRecommendGrades);
                                        }
                                    }

                                    // A failure here keeps the teachers parsed before it and is
                                    // only logged; the course itself is still added.
                                    ArrayList<CourseTeacher> foreignTeacher = courseRecommendEntity.getForeignTeacher();
                                    try {
                                        if (course.has("foreignTeacher")) {
                                            JSONArray foreignTeachers = course.getJSONArray("foreignTeacher");
                                            for (int k = 0; k < foreignTeachers.length(); k++) {
                                                JSONObject teacherJson = foreignTeachers.getJSONObject(k);
                                                CourseTeacher teacher = new CourseTeacher();
                                                teacher.setName(teacherJson.getString("name"));
                                                teacher.setTypeName(teacherJson.optString("typeName", "外教"));
                                                JSONArray avatars = teacherJson.getJSONArray("avatars");
                                                String string = avatars.getString(0);
                                                teacher.setImg(string);
                                                foreignTeacher.add(teacher);
                                            }
                                        }
                                    } catch (Exception e) {
                                        MobAgent.httpResponseParserError("CtLiteracyClassDetailViewModel", "courseRecommend_foreignTeacher", e.getMessage());
                                    }

                                    // Optional, but once present it needs a type and a price
                                    // object with resale, prefix, suffix and desc.
                                    if (course.has("promotion")) {
                                        JSONObject promotion = course.getJSONObject("promotion");
                                        CoursePromotion promotion1 = new CoursePromotion();
                                        promotion1.setType(promotion.getInt("type"));
                                        JSONObject price = promotion.getJSONObject("price");
                                        CoursePrice price1 = new CoursePrice();
                                        price1.setResale(price.getString("resale"));
                                        price1.setPrefix(price.getString("prefix"));
                                        price1.setSuffix(price.getString("suffix"));
                                        price1.setDesc(price.getString("desc"));
                                        promotion1.setPrice(price1);
                                        courseRecommendEntity.setCoursePromotion(promotion1);
                                    }
                                    if (course.has("syllabusNum")) {
                                        JSONObject syllabusNum = course.getJSONObject("syllabusNum");
                                        CourseSyllabusNum courseSyllabusNum = new CourseSyllabusNum();
                                        courseSyllabusNum.setDesc(syllabusNum.getString("desc"));
                                        courseRecommendEntity.setCourseSyllabusNum(courseSyllabusNum);
                                    }
                                    // saletimes with a reminder is required; without it the course
                                    // is dropped.
                                    JSONObject saletimes = course.getJSONObject("saletimes");
                                    CourseSaletimes courseSaletimes = new CourseSaletimes();
                                    courseSaletimes.setReminder(saletimes.getString("reminder"));
                                    courseRecommendEntity.setCourseSaletimes(courseSaletimes);


                                    // For any courseType other than 1980 a class object is
                                    // required; its counselor teacher is read only when
                                    // showCounselorTeacher is 1.
                                    if (courseType != 1980) {
                                        CourseClass courseClass = new CourseClass();
                                        JSONObject jsonObjectClass = course.getJSONObject("class");
                                        courseClass.setLeftNum(jsonObjectClass.getInt("leftNum"));
                                        int showCounselorTeacher = jsonObjectClass.getInt("showCounselorTeacher");
                                        courseClass.setShowCounselorTeacher(showCounselorTeacher);
                                        if (showCounselorTeacher == 1) {
                                            CourseTeacher courseTeacher = new CourseTeacher();
                                            JSONObject teacherJsonObject = jsonObjectClass.getJSONObject("counselor");
                                            courseTeacher.setName(teacherJsonObject.getString("name"));
                                            courseTeacher.setTypeName(teacherJsonObject.optString("typeName", "辅导"));
                                            JSONArray avatars = teacherJsonObject.getJSONArray("avatars");
                                            String string = avatars.getString(0);
                                            courseTeacher.setImg(string);
                                            courseClass.setTeacher(courseTeacher);
                                        }
                                        courseRecommendEntity.setCourseClass(courseClass);
                                    }

                                    // A missing or partial price is only logged and leaves the
                                    // course without a price.
                                    try {
                                        JSONObject priceJson = course.getJSONObject("price");
                                        CoursePrice coursePrice = new CoursePrice();
                                        coursePrice.setPrefix(priceJson.getString("prefix"));
                                        coursePrice.setOriginPrice(priceJson.getString("originPrice"));
                                        coursePrice.setResale(priceJson.getString("resale"));
                                        courseRecommendEntity.setPrice(coursePrice);
                                    } catch (Exception e) {
                                        MobAgent.httpResponseParserError("CtLiteracyClassDetailViewModel", "courseRecommend_price", e.getMessage());
                                    }
                                    courseRecommendEntity.setJumpUrl(course.getString("jumpUrl"));

                                    // Difficulty is optional and, as with the class block, skipped
                                    // for courseType 1980; a missing alias becomes 0.
                                    if (courseType != 1980 && course.has("difficulty")) {
                                        CourseDifficulty courseDifficulty = new CourseDifficulty();
                                        JSONObject difficulty = course.getJSONObject("difficulty");
                                        courseDifficulty.setAlias(difficulty.optInt("alias"));
                                        courseRecommendEntity.setCourseDifficulty(courseDifficulty);
                                    }

                                    courseRecommendEntities.add(courseRecommendEntity);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    MobAgent.httpResponseParserError("CtLiteracyClassDetailViewModel", "courseRecommend_list", e.getMessage());
                                }
                            }
                            if (courseRecommendEntities.size() > 0) {
                                ctLiteracyDetailReturnData.setCourseRecommendListEntity(courseRecommendListEntity);
                            } else {
                                modelInfos.remove(CtLiteracyCommonParams.courseRecommendInfo);
                            }
                        } else {
                            modelInfos.remove(CtLiteracyCommonParams.courseRecommendInfo);
                        }
                    }

                } catch (Exception e) {
                    modelInfos.remove(CtLiteracyCommonParams.courseRecommendInfo);
                    MobAgent.httpResponseParserError("CtLiteracyClassDetailViewModel", "courseRecommend", e.getMessage());
                }
                // Called after both blocks whatever their outcome, so the caller rebuilds from the
                // pruned module list even when parsing failed.
                dataCallBack.onDataSucess(ctLiteracyDetailReturnData);

            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                logger.d("getMiscInfo:onPmError=" + responseEntity.getErrorMsg());
                // HTTP_ERROR_ERROR and HTTP_ERROR_FAIL tell the caller whether the server answered
                // with an error or the request itself failed.
                dataCallBack.onDataFail(HTTP_ERROR_ERROR, "" + responseEntity.getErrorMsg());
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                logger.d("getMiscInfo:onPmFailure=" + msg);

                dataCallBack.onDataFail(HTTP_ERROR_FAIL, "" + msg);
            }
        });
    }

    /**
     * After the base error display, stops playback when the player helper is still reachable, so
     * the video does not keep playing behind an error page.
     */
    @Override
    public void vmucShowError(CtPageError ctPageError) {
        super.vmucShowError(ctPageError);
        if (playerControlHelper != null && playerControlHelper.get() != null) {
            playerControlHelper.get().stopPlayer();
        }
    }

    public MutableLiveData<ExercisesEntity> showExercises = new MutableLiveData<>();

    public MutableLiveData<Integer> screenConfig = new MutableLiveData<>();

    /**
     * Decides which of videoRecommend and strategyRecommend stay in the module list, using the
     * recommendation entity the videoRecommend block built. When the block is missing: with a
     * broadcast-sheet recommendation strategyRecommend is removed, with another recommendation
     * videoRecommend is removed, and with none both go.
     */
    private void parseStrategyRecommend(JSONObject resultJsonObject, int index, ArrayList<String> modelInfos, CtLiteracyDetailHeadReturnData ctLiteracyDetailHeadReturnData) throws Exception {
        VideoRecommendListEntity videoRecommendListEntity = ctLiteracyDetailHeadReturnData.getVideoRecommendListEntity();
        if (resultJsonObject.has("strategyRecommend")) {
            JSONObject stragyObject = resultJsonObject.optJSONObject("strategyRecommend");
            if (stragyObject == null || stragyObject.length() < 1) {
                modelInfos.remove("strategyRecommend");
            } else {
                // A broadcast-sheet recommendation list takes the place of the strategy list, so
                // the strategy block is not parsed at all.
                if (videoRecommendListEntity != null && videoRecommendListEntity.isBroadcastSheet()) {
                    modelInfos.remove("strategyRecommend");
                    return;
                }
                VideoRecommendListEntity strategyRecommendListEntity = new VideoRecommendListEntity();
                strategyRecommendListEntity.setIsContinuePlay(stragyObject.optInt("isContinuePlay"));
                strategyRecommendListEntity.setPlayName(stragyObject.optString("playName"));
                String traceId = stragyObject.optString("traceId");
                strategyRecommendListEntity.setTraceId(traceId);
                // Entries are read with optJSONObject, so a missing itemMsg, authorMsg or
                // contentMsg is null and the next call on it throws; the caller catches that by
                // dropping strategyRecommend. The jump type is always 1.
                JSONArray lists = stragyObject.optJSONArray("sectionList");
                if (lists != null) {
                    ArrayList<VideoRecommendEntity> videoRecommendEntities = strategyRecommendListEntity.getVideoRecommendEntities();
                    for (int i = 0; i < lists.length(); i++) {
                        JSONObject itemJson = lists.optJSONObject(i);
                        JSONObject itemMsg = itemJson.optJSONObject("itemMsg");
                        JSONObject authorMsg = itemMsg.optJSONObject("authorMsg");
                        JSONObject contentMsg = itemMsg.optJSONObject("contentMsg");
                        VideoRecommendEntity videoRecommendEntity = new VideoRecommendEntity();
                        videoRecommendEntity.setItemId(itemJson.optString("itemId"));

                        videoRecommendEntity.setVideoSource(contentMsg.optString("videoSource"));
                        videoRecommendEntity.setBusinessType(itemMsg.optInt("businessType"));

                        CtJumpMessage itemJumpMsg = new CtJumpMessage();
                        itemJumpMsg.setJumpType(1);
                        itemJumpMsg.setJumpUrl(itemJson.optString("jumpUrl"));
                        videoRecommendEntity.setCtJumpMessage(itemJumpMsg);

                        videoRecommendEntity.setCreatorName(authorMsg.optString("creatorName"));
                        videoRecommendEntity.setCreatorAvatar(authorMsg.optString("creatorAvatar"));
                        videoRecommendEntity.setCreatorId(authorMsg.optString("creatorId"));
                        videoRecommendEntity.setTitle(contentMsg.optString("title"));

                        videoRecommendEntity.setTraceId(traceId);

                        videoRecommendEntity.setStrategyDuration(contentMsg.optString("duration"));
                        videoRecommendEntity.setCoverUrl(contentMsg.optString("coverUrl"));

                        videoRecommendEntities.add(videoRecommendEntity);
                    }
                    // An empty or missing sectionList keeps strategyRecommend listed when a
                    // non-broadcast-sheet recommendation exists, but no strategy entity is set;
                    // otherwise the key is removed.
                    if (videoRecommendEntities.size() > 0) {
                        ctLiteracyDetailHeadReturnData.setStrategyRecommendListEntity(strategyRecommendListEntity);
                    } else {
                        if (videoRecommendListEntity != null && !videoRecommendListEntity.isBroadcastSheet()) {
                            return;
                        }
                        modelInfos.remove("strategyRecommend");
                    }
                } else {
                    if (videoRecommendListEntity != null && !videoRecommendListEntity.isBroadcastSheet()) {
                        return;
                    }
                    modelInfos.remove("strategyRecommend");
                }

            }
        } else {
            if (videoRecommendListEntity != null) {
                if (videoRecommendListEntity.isBroadcastSheet()) {
                    modelInfos.remove("strategyRecommend");
                } else {
                    modelInfos.remove("videoRecommend");
                }
            } else {
                modelInfos.remove("videoRecommend");
                modelInfos.remove("strategyRecommend");
            }
        }
    }

    /**
     * creatorName uses getString while the others use optString, but every exception is caught
     * inside, so a missing creator only leaves fields unset and never reaches the caller's JSON
     * handling.
     */
    private void parseCreatorForVideoRecommend(JSONObject itemJson, VideoRecommendEntity videoRecommendEntity) throws JSONException {
        try {
            videoRecommendEntity.setCreatorName(itemJson.getString("creatorName"));
            videoRecommendEntity.setCreatorAvatar(itemJson.optString("creatorAvatar"));
            videoRecommendEntity.setCreatorId(itemJson.optString("creatorId"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Created by getLdFollow; setAttentionStatus writes to it, so getLdFollow must have been
     * called first.
     */
    private MutableLiveData<FollowInfoRequestObj> followInfoRequestObj;

    private LiveData<FollowInfo> ldFollow;

    //liveData   当deliver FollowInfoRequestObj 传递数据，followInfoLiveData  可进行 http请求
    public LiveData<FollowInfo> getLdFollow() {
        // Builds the chain on first call and returns the same ldFollow afterwards. Each value set
        // on followInfoRequestObj runs apply, which sends one follow request, and every result
        // lands on the single tmpFollow that switchMap returns. apply only runs while ldFollow has
        // an active observer, as switchMap is backed by a MediatorLiveData.
        if (ldFollow == null) {
            followInfoRequestObj = new MutableLiveData<>();
            final MutableLiveData<FollowInfo> tmpFollow = new MutableLiveData<>();
            ldFollow = Transformations.switchMap(followInfoRequestObj, new Function<FollowInfoRequestObj, LiveData<FollowInfo>>() {
                @Override
                public LiveData<FollowInfo> apply(final FollowInfoRequestObj followInfoRequestObj) {
                    HttpRequestParams httpRequestParams;
                    httpRequestParams = new HttpRequestParams();
                    final int creatorId = followInfoRequestObj.getCreatorId();
                    final String followChannel = followInfoRequestObj.getFollowChannel();
                    httpRequestParams.addBodyParam("creatorId", "" + creatorId);
                    httpRequestParams.addBodyParam("type", "" + followInfoRequestObj.getType());
                    httpRequestParams.addBodyParam("follow_channel", followChannel);
                    mBaseStore.obtainNetData(CtLiteracyApiHttpConfig.ENDPOINT_STATUS_FOLLOW, httpRequestParams, new HttpCallBack(false) {

                        @Override
                        public void onPmSuccess(ResponseEntity objectResponseEntity) {
                            if (objectResponseEntity == null) {
                                return;
                            }

                            FollowInfo followInfo = new FollowInfo();
                            followInfo.setStat(objectResponseEntity.getmStatus());
                            followInfo.setMsg(objectResponseEntity.getErrorMsg());
                            // Type, subObj and creatorId all come from this apply's argument.
                            // Stat 1 is success. Types other than 1 and 2 post nothing.
                            if (followInfoRequestObj.getType() == 1) {
                                if (followInfo.getStat() == 1) {
                                    followInfo.setSubObj(followInfoRequestObj);
                                    followInfo.setExoFollowState(1);
                                    // Only a successful follow posts a FollowEvent with the
                                    // creator id as text; a successful unfollow posts none.
                                    EventBus.getDefault().post(new FollowEvent(true, creatorId + ""));
                                } else {
                                    followInfo.setExoFollowState(3);
                                    XesToastUtils.showToast("关注失败");
                                }
                                tmpFollow.setValue(followInfo);
                            } else if (followInfoRequestObj.getType() == 2) {
                                if (followInfo.getStat() == 1) {
                                    followInfo.setSubObj(followInfoRequestObj);
                                    followInfo.setExoFollowState(0);
                                } else {
                                    followInfo.setExoFollowState(3);
                                    XesToastUtils.showToast("取消关注失败");
                                }
                                tmpFollow.setValue(followInfo);
                            }
                        }

                        @Override
                        public void onPmError(ResponseEntity responseEntity) {
                            // The error paths always report stat 0 and state 3 with the request
                            // attached. When offline the toast shows a fixed network message,
                            // while the FollowInfo still carries the server's error message.
                            String msg;
                            if (!NetWorkHelper.isNetworkAvailable(CtContextUtil.getContext())) {
                                msg = "网络异常，请重试";
                            } else {
                                msg = responseEntity.getErrorMsg();
                            }
                            FollowInfo followInfo = new FollowInfo();
                            followInfo.setMsg(responseEntity.getErrorMsg());
                            followInfo.setStat(0);
                            followInfo.setSubObj(followInfoRequestObj);
                            followInfo.setExoFollowState(3);
                            tmpFollow.setValue(followInfo);
                            XesToastUtils.showToast(msg);
                        }

                        @Override
                        public void onPmFailure(Throwable error, String msg) {
                            if (!NetWorkHelper.isNetworkAvailable(CtContextUtil.getContext())) {
                                msg = "网络异常，请重试";
                            }
                            FollowInfo followInfo = new FollowInfo();
                            followInfo.setMsg(msg);
                            followInfo.setStat(0);
                            followInfo.setSubObj(followInfoRequestObj);
                            followInfo.setExoFollowState(3);
                            tmpFollow.setValue(followInfo);
                            XesToastUtils.showToast(msg);
                        }
                    });

                    return tmpFollow;
                }
            });
        }
        return ldFollow;
    }

    /**
     * Uses setValue, so it must be called on the main thread, and it relies on getLdFollow having
     * created the request LiveData.
     */
    public void setAttentionStatus(FollowInfoRequestObj followInfoRequestObj) {
        this.followInfoRequestObj.setValue(followInfoRequestObj);
    }

    public boolean isSaveLandSpace = false;


    public MutableLiveData<BubbleInfoBean> bubbleInfoBean = new MutableLiveData<>();


    public MutableLiveData<Boolean> openExercises = new MutableLiveData<>();

}
