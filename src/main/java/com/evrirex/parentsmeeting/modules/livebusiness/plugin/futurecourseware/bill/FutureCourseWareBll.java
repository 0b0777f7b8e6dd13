/*
 * Runs one interactive courseware question in a live class. It fetches the question data, first
 * from a local cache through QuestionManager and otherwise from a server URL read from the
 * module's init JSON. It checks that data and hands it to a FutureCourseWarePagerManager to
 * render. The pager reports answers back through a QuestionAnswerSubmitListener; they are posted
 * as JSON and the outcome goes to the pager instance that submitted. The question identifiers
 * saved by getFutureCourseWareTest are shared state, reused by the retry dialog, the entity
 * stamping and the close notice. The usual order is fetch, load, submit, then close or onDestroy.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.futurecourseware.bill;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.airbnb.lottie.ImageAssetDelegate;
import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieImageAsset;
import com.alibaba.fastjson.JSON;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.base.live.framework.http.LiveInterConfig;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.livelogger.DLLoggerToDebug;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.utils.LiveMainHandler;
import com.evrirex.base.live.framework.utils.LivePluginConfigUtil;
import com.evrirex.common.config.AppConfig;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.log.Loger;
import com.evrirex.lib.log.XesLog;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.basequestion.entity.CourseWarePageEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.basequestion.entity.FeatureAnswerRequestInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.basequestion.interfaces.QuestionDestroySelfListener;
import com.evrirex.parentsmeeting.modules.livebusiness.basequestion.util.BusinessCourseUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.enter.LottieEffectInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.interactionnotice.InteractionNoticeBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.futurecourseware.FutureCourseWarePagerManager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.futurecourseware.FutureCourseWareSnoLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.futurecourseware.QuestionBusiness;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.futurecourseware.interfaces.QuestionAnswerSubmitListener;
import com.evrirex.parentsmeeting.modules.livebusiness.question.QuestionManager;
import com.evrirex.parentsmeeting.modules.livebusiness.util.LiveBussUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;
import com.evrirex.ui.dataload.DataLoadEntity;
import com.evrirex.ui.dataload.DataLoadManager;
import com.evrirex.ui.dialog.ConfirmAlertDialog;

import org.json.JSONObject;

/**
 * 大班未来课件答题功能控制器
 */
public class FutureCourseWareBll {
    /**
     * Log tag for XesLog calls and for the local DLLoggerToDebug wrapper.
     */
    String TAG = "FutureCourseWareBll";
    protected BaseLivePluginDriver baseLivePluginDriver;
    protected ILiveRoomProvider liveRoomProvider;
    private Context mContext;
    /**
     * Module configuration JSON; the fetch URL is read from it under "getCourseWare", and it is
     * passed on to every pager created.
     */
    protected String mInitModuleJsonStr;
    /**
     * The current pager. loadCourseWare2 replaces it and onDestroy clears it; submit callbacks
     * compare the pager that submitted against this field.
     */
    protected FutureCourseWarePagerManager h5CoursewarePager2;
    /**
     * Handed to each pager in createFutureCourseWarePagerManager, so a listener set here reaches
     * the pager on the next load.
     */
    private QuestionDestroySelfListener questionDestroySelfListener;
    /** 活动id */
    protected int mPackageId;
    /** 题目id */
    protected String mPageIds;
    /** 课件id */
    protected int mCourseWareId;
    /** 后台推送题目发题时间 */
    protected int mTime;
    /** 升级拉题id */
    protected String mInteractId;
    /** 互动题类型 */
    protected int mInteractType;
    /** 拉题类型 */
    protected int mLoadType;
    /**
     * Sent as a string in both the cache lookup and the server request, and stamped onto the
     * entity.
     */
    protected int mDotId;
    /**
     * Entity of the most recently loaded question, set in loadCourseWare2 and read in
     * submitFutureCourseWare.
     */
    protected CourseWarePageEntity courseWarePageEntity;
    /**
     * Holds the packageAttr of the last loaded question, which is also passed to the pager as its
     * course type.
     */
    int courseType;
    /**
     * The thumb-up toast and its animation view are built on the first showThumbUp call and reused
     * on later calls.
     */
    private Toast toast_thumb_up;
    private LottieAnimationView lottieAnimationView;
    /**
     * Retry dialog, created once and reused; onModeChange, closeQuestion and onDestroy cancel it
     * if it is showing.
     */
    private ConfirmAlertDialog alertDialog;
    /**
     * Created lazily on the first fetch, using the room's HTTP manager.
     */
    private QuestionBusiness mBusiness;
    /** 本地日志 */
    protected DLLoggerToDebug mLogtf;
    /**
     * Loading-state entity shared by the submit progress display and the submit HttpCallBack.
     */
    protected DataLoadEntity dataLoadEntity;

    public FutureCourseWareBll(BaseLivePluginDriver baseLivePluginDriver, ILiveRoomProvider liveRoomProvider, String mInitModuleJsonStr) {
        this.baseLivePluginDriver = baseLivePluginDriver;
        this.liveRoomProvider = liveRoomProvider;
        this.mInitModuleJsonStr = mInitModuleJsonStr;
        // The context is taken from the weak reference once, here, and kept in this field from
        // then on.
        mContext = liveRoomProvider.getWeakRefContext().get();
        dataLoadEntity = new DataLoadEntity(mContext);
        mLogtf = new DLLoggerToDebug(liveRoomProvider.getDLLogger(), TAG);
    }

    /**
     * 拉取未来课件
     *
     * @param packageId     活动id
     * @param pageId        题目id
     * @param videoId       课件id
     * @param totalTime     后台推送题目发题时间
     * @param interactId    升级拉题id
     * @param interactType  互动题类型
     * @param loadType      拉题类型
     * @param mDotId
     */
    public void getFutureCourseWareTest(int packageId, String pageId, int videoId, int totalTime, String interactId,
                                        int interactType, int loadType, int mDotId) {
        //大班未来课件
        this.mPackageId = packageId;
        // Each argument is saved so that the retry dialog can replay the same request and the
        // success path can stamp these values onto the parsed entity.
        this.mPageIds = pageId;
        this.mCourseWareId = videoId;
        this.mTime = totalTime;
        this.mInteractId = interactId;
        this.mInteractType = interactType;
        this.mLoadType = loadType;
        this.mDotId = mDotId;
        // Adds interactId as a common field on the lines this logger writes from now on.
        mLogtf.addCommon("interactId", interactId);
        if (mBusiness == null) {
            mBusiness = new QuestionBusiness(liveRoomProvider.getHttpManager());
        }

        // Cache key is plan id, courseware id, package id, page ids, interact id and dot id; a
        // non-empty result skips the network.
        String questionData = QuestionManager.getInstance().getQuestion(liveRoomProvider.getDataStorage().getPlanInfo().getId(), String.valueOf(mCourseWareId)
                , String.valueOf(mPackageId), String.valueOf(mPageIds), mInteractId, mDotId);

        mLogtf.d("本地拉题数据  " + questionData);
        if (!TextUtils.isEmpty(questionData)) {
            // Parsing runs on the calling thread. Handling is posted to the main handler because
            // it shows toasts and builds views.
            try {
                JSONObject jsonObject = new JSONObject(questionData);
                LiveMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        FutureCourseWareSnoLog.snoPopup(liveRoomProvider.getDLLogger(), mInteractId, true, true, "");
                        getQuestionInfoSuccessHandle(jsonObject);
                    }
                });
                // Returns only when parsing succeeded; a parse exception falls through to the
                // network fetch below.
                return;
            } catch (Exception e) {
                mLogtf.d("form_database_error, parser_error");
                e.printStackTrace();
            }
        }
        String url = LivePluginConfigUtil.getStringValue(mInitModuleJsonStr, "getCourseWare");
        // The first number is 1 for playback and 0 for live. Across the three snoPopup calls the
        // two flags are (true, true) for a cache hit, (false, true) for network success and
        // (false, false) for a failure.
        mBusiness.getBigQuestionTestInfo(url, liveRoomProvider.getDataStorage().isPlayback() ? 1 : 0, liveRoomProvider.getDataStorage().getPlanInfo().getBizId(),
                liveRoomProvider.getDataStorage().getPlanInfo().getId(), mCourseWareId, mPackageId, mPageIds,
                String.valueOf(mDotId), mInteractId, mLoadType, new HttpCallBack() {
                    // Transport failure: shows a toast, writes local and sno logs, then offers the
                    // retry dialog.
                    @Override
                    public void onPmFailure(Throwable error, String msg) {
                        XesToastUtils.showToast(msg);
                        mLogtf.d("获取线上拉题数据失败：" + msg);
                        FutureCourseWareSnoLog.snoPopup(liveRoomProvider.getDLLogger(), mInteractId, false, false, msg);

                        showGetCourseDialog();
                    }

                    @Override
                    public void onPmError(ResponseEntity responseEntity) {
                        // Server-side error: also records a warning event with the error message,
                        // then offers the same retry dialog.
                        UmsAgentManager.warningLog("livenew_gettests_fail", responseEntity.getErrorMsg());
                        XesToastUtils.showToast(responseEntity.getErrorMsg());
                        mLogtf.d("获取线上拉题数据失败");
                        FutureCourseWareSnoLog.snoPopup(liveRoomProvider.getDLLogger(), mInteractId, false, false, responseEntity.getErrorMsg());

                        showGetCourseDialog();
                    }

                    @Override
                    public void onPmSuccess(ResponseEntity responseEntity) throws Exception {

                        mLogtf.d("网络拉题数据 " + responseEntity.toString());
                        FutureCourseWareSnoLog.snoPopup(liveRoomProvider.getDLLogger(), mInteractId, false, true, "");
                        // The response body is cast to org.json JSONObject and goes through the
                        // same handler as cached data.
                        JSONObject responseJsonObject = (JSONObject) responseEntity.getJsonObject();
                        getQuestionInfoSuccessHandle(responseJsonObject);
                    }
                });
    }

    /**
     * 获取拉题数据成功，创建拉题页面
     *
     * @param responseJsonObject
     */
    private void getQuestionInfoSuccessHandle(JSONObject responseJsonObject) {
        // A null object, from the network path, is ignored silently.
        if (responseJsonObject == null) {
            return;
        }

        if (AppConfig.DEBUG) {
            Loger.d("FutureCourseWareNativePager", "获取试题信息： " + responseJsonObject);
        }

        // Read from the raw JSON before mapping; it becomes the course type passed to
        // loadCourseWare2.
        int packageAttr = responseJsonObject.optInt("packageAttr");
        mLogtf.d("获取数据成功，开始解析拉题数据");
        // fastjson maps the whole response into the entity by re-serializing the org.json object
        // to a string.
        CourseWarePageEntity courseWarePageEntity = JSON.parseObject(responseJsonObject.toString(), CourseWarePageEntity.class);
        // A missing entity or page list aborts without any user message.
        if (courseWarePageEntity == null || courseWarePageEntity.getPageList() == null) {
            return;
        }
        // An empty page list shows a toast; the boolean argument is the primary-grade flag from
        // LiveBussUtil.
        if (courseWarePageEntity.getPageList().isEmpty()) {
            if (LiveBussUtil.isPrimary(liveRoomProvider.getDataStorage())) {
                BigLiveToast.showToast("没有获取到互动题", true);
            } else {
                BigLiveToast.showToast("没有获取到互动题", false);
            }
            return;
        } else if (courseWarePageEntity.getIsAnswer() == 1 && !liveRoomProvider.getDataStorage().isPlayback()) {
            // 已作答且不是回放时不再展示试题
            if (LiveBussUtil.isPrimary(liveRoomProvider.getDataStorage())) {
                BigLiveToast.showToast("本题已作答", true);
            } else {
                BigLiveToast.showToast("本题已作答", false);
            }
            return;
        }
        // Fields from the latest getFutureCourseWareTest call are stamped onto the entity, not
        // values from the response.
        courseWarePageEntity.setCourseWareId(mCourseWareId);
        courseWarePageEntity.setPageIds(mPageIds);
        courseWarePageEntity.setPackageId(mPackageId);
        courseWarePageEntity.setInteractIds(mInteractId);
        courseWarePageEntity.setInteractType(mInteractType);
        courseWarePageEntity.setDotId(mDotId);
        // Aborts with a toast when BusinessCourseUtil says this interaction needs a newer app.
        if (BusinessCourseUtil.isShowUpdateApp(courseWarePageEntity)) {
            XesToastUtils.showToast("该app不支持该互动，需要升级");
            mLogtf.d("app 需要升级, mInteractId: " + mInteractId);
            return;
        }
        // Aborts silently, with only a log line, when the answerable page list built from the
        // entity is empty.
        if (BusinessCourseUtil.getBusinessQuestionAnswer(courseWarePageEntity).getPageList().isEmpty()) {
            mLogtf.d("互动题数据异常无法加载试题, mInteractId: " + mInteractId);
            return;
        }
        // Announces the question as opened, with the preview path of the first page. The page list
        // is known to be non-empty at this point.
        InteractionNoticeBridge.sendInteractionNotice(getClass(), 1, 0, 59, mInteractId,
                courseWarePageEntity.getPageList().get(0).getPreviewPath(), "");
        // The stored push time and load type are used; both may come from a retry rather than a
        // fresh push.
        loadCourseWare2(mTime, mLoadType, courseWarePageEntity, packageAttr);
    }

    protected void showGetCourseDialog() {
        // Without an enter config no retry dialog is shown, and the failure ends at the toast.
        if (liveRoomProvider.getDataStorage().getEnterConfig() == null) {
            return;
        }

        // Dark style is chosen only when the dialog is first created, for non-primary rooms.
        if (alertDialog == null) {
            alertDialog = new ConfirmAlertDialog(mContext, (Application) mContext.getApplicationContext(), false, 1);
            if (!LiveBussUtil.isPrimary(liveRoomProvider.getDataStorage())) {
                alertDialog.setDarkStyle();
            }
        }
        // Text and buttons are set again on every call, before the dialog is shown.
        alertDialog.initInfo("加载失败，是否确认再次加载试题，取消将退出答题");
        alertDialog.setVerifyShowText("确认");
        alertDialog.setCancelShowText("取消");
        alertDialog.showDialog();
        alertDialog.setVerifyBtnListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Confirm replays the fetch with the stored identifiers; a new failure calls this
                // method again and reuses the same dialog.
                getFutureCourseWareTest(mPackageId, mPageIds, mCourseWareId, mTime, mInteractId,
                        mInteractType, mLoadType, mDotId);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        alertDialog.setCancelBtnListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Cancel only closes the dialog; nothing else is reset.
                alertDialog.cancelDialog();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    public void showThumbUp() {
        // The first call inflates the layout, wires the Lottie animation and shows it; later calls
        // only show the toast and replay the animation.
        if (toast_thumb_up == null) {
            RelativeLayout toast_layout = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.live_business_vote_thumb_up, null);
            lottieAnimationView = toast_layout.findViewById(R.id.live_business_vote_lottie);
            toast_thumb_up = new Toast(mContext);
            XesToastUtils.hook(toast_thumb_up);
            toast_thumb_up.setView(toast_layout);
            toast_thumb_up.setGravity(Gravity.CENTER, 0, 0);
            // The asset folder depends on the primary-grade flag; images and data.json are read
            // from under it.
            String path = "livebusinessvote/";
            if (LiveBussUtil.isPrimary(liveRoomProvider.getDataStorage())) {
                path = "voice_barrage/primary/";
            }
            String imagePath = path + "images";
            String filePath = path + "data.json";
            final LottieEffectInfo bubbleEffectInfo = new LottieEffectInfo(imagePath, filePath);
            // The folder path is passed as Lottie's cache key for this JSON animation.
            lottieAnimationView.setAnimationFromJson(bubbleEffectInfo.getJsonStrFromAssets(mContext), path);
            lottieAnimationView.useHardwareAcceleration(true);

            // Image assets are supplied as bitmaps loaded from app assets by file name, id and
            // size, through LottieEffectInfo.
            ImageAssetDelegate imageDelegate = new ImageAssetDelegate() {
                @Override
                public Bitmap fetchBitmap(LottieImageAsset asset) {
                    String name = asset.getFileName();
                    Bitmap bitmap = bubbleEffectInfo.fetchBitmapFromAssets(lottieAnimationView, name, asset.getId(), asset.getWidth(), asset.getHeight(), mContext);
                    return bitmap;
                }
            };
            lottieAnimationView.setImageAssetDelegate(imageDelegate);
            toast_thumb_up.show();
            lottieAnimationView.playAnimation();
        } else {
            toast_thumb_up.show();
            lottieAnimationView.playAnimation();
        }
    }

    /**
     * 创建答题器控制器，创建答题器
     *
     * @param time
     * @param courseWarePageEntity
     * @param packageAttr
     */
    public void loadCourseWare2(int time, int loadType, CourseWarePageEntity courseWarePageEntity, int packageAttr) {
        // Entity and type are kept for the submit flow.
        this.courseWarePageEntity = courseWarePageEntity;
        this.courseType = packageAttr;
        mLogtf.d("互动题开始创建答题器控制器, mInteractId: " + courseWarePageEntity.getInteractIds());
        // Any existing pager is closed and cleared first, because
        // createFutureCourseWarePagerManager builds a new one only when the field is null.
        if (h5CoursewarePager2 != null) {
            XesLog.d(TAG, "未来课件 已经创建 直接关闭view:code=" + h5CoursewarePager2.hashCode());
            h5CoursewarePager2.closeView("loadCourseWare");
            h5CoursewarePager2 = null;
        }

        createFutureCourseWarePagerManager();
        XesLog.d(TAG, "创建code=" + h5CoursewarePager2.hashCode());

        h5CoursewarePager2.setCourseType(packageAttr);
        h5CoursewarePager2.setLoadType(loadType);
        // Submissions from the pager are routed here together with the pager instance, so
        // responses go back to the pager that sent them.
        h5CoursewarePager2.setQuestionAnswerSubmitListener(new QuestionAnswerSubmitListener() {
            @Override
            public void submitQuestionAnswer(int from, boolean showLoading,
                                             FeatureAnswerRequestInfo featureAnswerRequestInfo, FutureCourseWarePagerManager manager) {
                submitFutureCourseWare(from, showLoading, featureAnswerRequestInfo, manager);
            }
        });

        // Starts rendering the question; the two boolean flags are passed as true and false.
        h5CoursewarePager2.loadCourseWare(courseWarePageEntity, true, false);
    }

    protected void createFutureCourseWarePagerManager() {
        // A pager is created only when none exists, but the destroy listener is applied again on
        // every call.
        if (h5CoursewarePager2 == null) {
            h5CoursewarePager2 = new FutureCourseWarePagerManager(baseLivePluginDriver, liveRoomProvider, mInitModuleJsonStr);
        }
        h5CoursewarePager2.setQuestionDestroySelfListener(questionDestroySelfListener);
    }

    public void removeFutureCourseWare() {

    }

    public void closeCourseWare(String method) {
        // Logs the end of the question and sends the closed notice (second argument 1, against 0
        // at open) before closing.
        FutureCourseWareSnoLog.snoEnd(liveRoomProvider.getDLLogger(), mInteractId);
        InteractionNoticeBridge.sendInteractionNotice(getClass(), 1, 1, 59, mInteractId,
                "", "");
        mLogtf.d("未来课件收题");
        closeQuestion(method);
    }

    public void onModeChange() {
        // Mode changes are forwarded to the pager, and a pending retry dialog is dismissed.
        if (h5CoursewarePager2 != null) {
            h5CoursewarePager2.onModeChange();
        }
        if (alertDialog != null && alertDialog.isDialogShow()) {
            alertDialog.cancelDialog();
        }
    }

    /**
     * 关闭答题器
     */
    protected void closeQuestion(String method) {
        // The pager is closed but still referenced; only onDestroy or the next load clears the
        // field.
        if (h5CoursewarePager2 != null) {
            XesLog.d(TAG, "closeCourseWare:code=" + h5CoursewarePager2.hashCode() + ",method=" + method);
            h5CoursewarePager2.closeCourseWare();
        }
        if (alertDialog != null && alertDialog.isDialogShow()) {
            alertDialog.cancelDialog();
        }
    }

    public void submitFutureCourseWare(final int from, final boolean showLoading, FeatureAnswerRequestInfo featureAnswerRequestInfo,
                                       final FutureCourseWarePagerManager h5CoursewarePager2) {
        // The request info supplies the URL and JSON body; an empty URL falls back to the default
        // submit path on LiveInterConfig.HTTP_HOST.
        String url = featureAnswerRequestInfo.getUrl();
        final JSONObject jsonObject = featureAnswerRequestInfo.getJsonObject();
        courseWarePageEntity.getIsAnswer();
        // The loading display casts mContext to Activity, so showLoading requires an Activity
        // context.
        if (showLoading) {
            /* 提交流程开始*/
            DataLoadManager.newInstance().loadDataStyle((Activity) mContext, dataLoadEntity.beginLoading());
        }
        if (TextUtils.isEmpty(url)) {
            url = LiveInterConfig.HTTP_HOST + "/v1/student/courseware/submitV2";
        }
        // The body is sent as a JSON string through the room's HTTP manager.
        HttpRequestParams requestParams = new HttpRequestParams();
        requestParams.setJson(jsonObject.toString());
        liveRoomProvider.getHttpManager().sendJsonPostDefault(url, requestParams, new HttpCallBack(dataLoadEntity, false) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                if (showLoading) {
                    //刷新显示答题成功
                    DataLoadManager.newInstance().loadDataStyle((Activity) FutureCourseWareBll.this.mContext, FutureCourseWareBll.this.dataLoadEntity.webDataSuccess());
                }
                // The captured pager is compared with the current field for logging only; the
                // result is delivered to the captured pager even after it has been replaced.
                boolean equals = FutureCourseWareBll.this.h5CoursewarePager2 == h5CoursewarePager2;
                mLogtf.d("大班未来课件_提交请求成功:" + "equals=" + equals);
                XesLog.d(FutureCourseWareBll.this.TAG, "submitFutureCourseWare:equals=" + equals);
                // optInt gives 0 when the body has no answerTimeDuration.
                int useTimes = jsonObject.optInt("answerTimeDuration");
                h5CoursewarePager2.submitSuccess((JSONObject) responseEntity.getJsonObject(), useTimes,from);
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                // The base failure handling runs first, as it also does in onPmError; the success
                // path does not call super.
                super.onPmFailure(error, msg);
                if (showLoading) {
                    //刷新显示答题失败
                    DataLoadManager.newInstance().loadDataStyle((Activity) FutureCourseWareBll.this.mContext, FutureCourseWareBll.this.dataLoadEntity.webDataError());
                }

                final boolean equals = FutureCourseWareBll.this.h5CoursewarePager2 == h5CoursewarePager2;
                mLogtf.d("大班未来课件_提交请求失败:" + msg + ",equals=" + equals);

                // The failure message goes back to the submitting pager along with the original
                // submit source.
                h5CoursewarePager2.submitFailure(from, msg);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                if (showLoading) {
                    //刷新显示答题失败
                    DataLoadManager.newInstance().loadDataStyle((Activity) FutureCourseWareBll.this.mContext, FutureCourseWareBll.this.dataLoadEntity.webDataError());
                }
                // Server-side submit errors record a warning event, then pass the business code
                // and message to the pager.
                UmsAgentManager.warningLog("livenew_tests_submit_fail", responseEntity.getErrorMsg());

                final boolean equals = FutureCourseWareBll.this.h5CoursewarePager2 == h5CoursewarePager2;
                mLogtf.d("大班未来课件_提交请求失败:" + responseEntity.getErrorMsg() + ",equals=" + equals);

                h5CoursewarePager2.submitError(from, responseEntity.getBusinessCode(), responseEntity.getErrorMsg());
            }
        });

    }

    /**
     * The listener is applied to the pager at the next load, in
     * createFutureCourseWarePagerManager.
     */
    public void setQuestionDestroySelfListener(QuestionDestroySelfListener questionDestroySelfListener) {
        this.questionDestroySelfListener = questionDestroySelfListener;
    }

    public void onDestroy() {
        // The pager is destroyed and cleared, so a later load creates a new one.
        if (h5CoursewarePager2 != null) {
            h5CoursewarePager2.destroy("FutureCourseWareBll onDestroy");
            h5CoursewarePager2 = null;
        }
        if (alertDialog != null && alertDialog.isDialogShow()) {
            alertDialog.cancelDialog();
        }
    }
}
