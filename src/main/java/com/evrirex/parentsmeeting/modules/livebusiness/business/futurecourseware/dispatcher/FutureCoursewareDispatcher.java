/*
 * Takes a command to load an interactive courseware question and keeps its identifiers in fields.
 * It then reads the question data from the local QuestionManager cache, or requests it through
 * QuestionBusiness when the cache has nothing usable, and passes the parsed page entity to a
 * lazily created FutureCourseWareBll2 for display. loadCourseWare must run first, because the
 * fetch, its callbacks and the retry dialog all read the fields it sets. hasShowQuestion marks an
 * open question so that closeCourseWare acts only once. A failed request opens a retry dialog, and
 * that dialog is cancelled on close, on screen-mode change and on destroy.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.futurecourseware.dispatcher;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.airbnb.lottie.ImageAssetDelegate;
import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieImageAsset;
import com.alibaba.fastjson.JSON;
import com.evrirex.common.config.AppConfig;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.frameutils.toast.XesToast;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.log.Loger;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futruecoursewarenew.FutureCourseWareBll2;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futruecoursewarenew.util.BusinessCourseUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futurecourseware.FutureCourseWareSnoLog;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futurecourseware.entity.CourseWarePageEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.question.QuestionBusiness;
import com.evrirex.parentsmeeting.modules.livebusiness.business.voiceanswer.VoiceAnswerBll;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
import com.evrirex.parentsmeeting.modules.livevideo.business.courseware.question_cache.QuestionManager;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveCrashReport;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveException;
import com.evrirex.parentsmeeting.modules.livevideo.entity.InteractionNoticeEvent;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LottieEffectInfo;
import com.evrirex.parentsmeeting.modules.livevideo.http.LiveHttpAction;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveMainHandler;
import com.evrirex.ui.dialog.ConfirmAlertDialog;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * desc:接到下发指令之后，进行课件加载的逻辑处理调度
 */


public class FutureCoursewareDispatcher {


    /**
     * Used for inflating views, for the retry dialog and the thumbs-up toast, and passed on to
     * FutureCourseWareBll2.
     */
    protected Context mContext;


    private boolean isClassPk;


    VoiceAnswerBll mVoiceAnswerBll;
    //是否是语音回答
    boolean mIsVoiceAnswer;
    /**
     * Created on the first fetch and reused for later fetches and retries.
     */
    private QuestionBusiness mBusiness;

    /**
     * Built once by showThumbUp together with toast_thumb_up, then reused on every later call.
     */
    LottieAnimationView lottieAnimationView;

    XesToast toast_thumb_up;
    //试题加载请求接口的参数
    protected int mPackageId;
    protected String mPageIds;
    protected int mCourseWareId;
    protected int mTime;
    protected String mInteractId;
    protected int mInteractType;
    /**
     * Holds the nativeLoadWeb argument; it is sent in the network request and passed again to
     * FutureCourseWareBll2.loadCourseWare.
     */
    protected int mLoadType;
    protected int mDotId;
    //弹试题标识
    protected boolean hasShowQuestion;

    protected LiveGetInfo mGetInfo;
    protected LiveViewAction mLiveViewAction;
    protected LiveAndBackDebug mLiveAndBackDebug;
    protected LogToFile mLogtf;
    protected LiveHttpAction mLiveHttpAction;
    protected FutureCourseWareBll2 mFutureCourseWareBll2;
    /**
     * Sent as 1 or 0 in the request; when true, the "already answered" check is skipped.
     */
    boolean mIsPlayBack;


    public FutureCoursewareDispatcher(Context context, LiveGetInfo getInfo, LiveViewAction liveViewAction,
                                      LiveHttpAction liveHttpAction, Boolean isPlayBack, LiveAndBackDebug liveAndBackDebug) {
        this.mContext = context;
        this.mGetInfo = getInfo;
        this.mLiveViewAction = liveViewAction;
        this.mLiveHttpAction = liveHttpAction;
        this.mIsPlayBack = isPlayBack;
        this.mLiveAndBackDebug = liveAndBackDebug;
        this.mLogtf = new LogToFile(context, "LiveNewFutureWebBusiness");
    }

    /**
     * 加载互动
     *
     * @param packageId
     * @param pageIds       互动题的页面id
     * @param courseWareId  课件id
     * @param mCurrentTime
     * @param interactId
     * @param interactType  互动的答题模式
     * @param nativeLoadWeb
     * @param mDotId
     */

    public void loadCourseWare(int packageId, String pageIds, int courseWareId, int mCurrentTime, String interactId,
                               int interactType, int nativeLoadWeb, int mDotId) {
        // The arguments go into fields because the fetch, its HTTP callbacks and a retry from the
        // dialog read them later instead of taking them as parameters.
        this.mPackageId = packageId;
        this.mPageIds = pageIds;
        this.mCourseWareId = courseWareId;
        this.mTime = mCurrentTime;
        this.mInteractId = interactId;
        this.mInteractType = interactType;
        this.mLoadType = nativeLoadWeb;
        this.mDotId = mDotId;
        // Set before fetching, so a close that arrives while the request is pending still ends the
        // question.
        hasShowQuestion = true;
        // If adding the log field fails, the error is reported and the load still goes ahead.
        try {
            mLogtf.addCommon("interactId", interactId);
        } catch (Exception e) {
            LiveCrashReport.postCatchedException(new LiveException("LiveNewFutureWebBusiness", e));
        }

        getFutureCourseWareTest();
    }

    /**
     * 关闭课件，并在主线程收起试题
     */
    public void closeCourseWare(String action) {
        // A second close, or a close after an "already answered" result, finds the flag false and
        // does nothing, with no log and no event.
        if (hasShowQuestion) {
            hasShowQuestion = false;
            FutureCourseWareSnoLog.snoEnd(mLiveAndBackDebug, mInteractId);

            // Uses the same constructor as the show event, which passes 0 instead of 1 as the
            // second argument plus the first page's preview path. The 59 matches the properties
            // key used for the request.
            EventBus.getDefault().post(new InteractionNoticeEvent(1, 1, mInteractId, "", 59));

            // Logging and the event happen on the calling thread, while closing the question view
            // is posted to the main-thread handler.
            LiveMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    closeQuestion(action);
                }
            });

        }
    }

    //横竖屏切换
    public void onModeChange(String lastMode, String currentMode, boolean isPortrait) {

        if (mFutureCourseWareBll2 != null) {
            mFutureCourseWareBll2.onModeChange(lastMode, currentMode, isPortrait);
        }

        // A retry dialog left open from a failed fetch is dismissed when the screen mode changes.
        if (alertDialog != null && alertDialog.isDialogShow()) {
            alertDialog.cancelDialog();
        }
    }

    /**
     * 收起试题
     */
    protected void closeQuestion(String action) {
        // Stays null until some question data has passed validation, so a close before that only
        // cancels the dialog.
        if (mFutureCourseWareBll2 != null) {
            mFutureCourseWareBll2.closeCourseWare(action);
        }

        if (alertDialog != null && alertDialog.isDialogShow()) {
            alertDialog.cancelDialog();
        }
    }


    /**
     * 销毁课件
     */
    public void onDestroy() {
        if (mFutureCourseWareBll2 != null) {
            mFutureCourseWareBll2.onDestroy();
        }
        if (alertDialog != null && alertDialog.isDialogShow()) {
            alertDialog.cancelDialog();
        }
    }

    /**
     * 确认加载试题 先从数据缓存中获取，没有再请求网络
     */
    public void getFutureCourseWareTest() {
        // Reset on every fetch; no shown code sets it to true.
        mIsVoiceAnswer = false;
        if (mBusiness == null) {
            mBusiness = new QuestionBusiness(mLiveHttpAction);
        }
        // The cache key is the live id, courseware id, package id, page ids, interact id and dot
        // id; a null mPageIds becomes the string "null" through String.valueOf.
        String cacheData = QuestionManager.getInstance().getQuestion(mGetInfo.getId(), String.valueOf(mCourseWareId),
                String.valueOf(mPackageId), String.valueOf(mPageIds), mInteractId, mDotId);
        mLogtf.d("本地拉题数据  " + cacheData);
        // A null or empty cache entry falls through to the network request.
        if (!TextUtils.isEmpty(cacheData)) {
            try {
                // Parsing happens before the post, so malformed cached text throws here, gets
                // logged, and continues to the network request; a good parse returns early and
                // skips it.
                final JSONObject json = new JSONObject(cacheData);
                LiveMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        FutureCourseWareSnoLog.snoPopup(mLiveAndBackDebug, mInteractId, true, true, "");
                        getQuestionInfoSuccessHandle(json);
                    }
                });
                return;
            } catch (Exception e) {
                mLogtf.d("form_database_error, parser_error");
                e.printStackTrace();
            }
        }

        // The request's business id comes from the live properties under key 59 and
        // "getCourseWare".
        String bizId = mGetInfo.getProperties(59, "getCourseWare");
        mBusiness.getBigQuestionTestInfo(bizId, mIsPlayBack ? 1 : 0, mGetInfo.getBizId(), mGetInfo.getId(),
                mCourseWareId, mPackageId, mPageIds, String.valueOf(mDotId), mInteractId, mLoadType,
                new HttpCallBack() {

                    // Both failure paths show the message, log it and open the retry dialog;
                    // hasShowQuestion stays true.
                    @Override
                    public void onPmFailure(Throwable error, String msg) {
                        XesToastUtils.showToast(msg);
                        mLogtf.d("second_getCourseWare_error");
                        FutureCourseWareSnoLog.snoPopup(mLiveAndBackDebug, mInteractId, false, false, msg);

                        showGetCourseDialog();

                    }

                    @Override
                    public void onPmError(ResponseEntity responseEntity) {
                        UmsAgentManager.warningLog("livenew_gettests_fail", responseEntity.getErrorMsg());
                        XesToastUtils.showToast(responseEntity.getErrorMsg());
                        mLogtf.d("second_getCourseWare_error");
                        FutureCourseWareSnoLog.snoPopup(mLiveAndBackDebug, mInteractId, false, false, responseEntity.getErrorMsg());

                        showGetCourseDialog();

                    }

                    @Override
                    public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                        mLogtf.d("网络拉题数据 " + responseEntity.toString());
                        FutureCourseWareSnoLog.snoPopup(mLiveAndBackDebug, mInteractId, false, true, "");
                        // The payload is cast to org.json JSONObject; a null payload is ignored by
                        // the handler.
                        JSONObject object = (JSONObject) responseEntity.getJsonObject();
                        getQuestionInfoSuccessHandle(object);

                    }
                });
    }

    /**
     * Runs the checks in order: no page list, empty list, already answered, app upgrade needed,
     * and no answerable pages. Only data that passes every check reaches FutureCourseWareBll2.
     */
    private void getQuestionInfoSuccessHandle(JSONObject jsonObj) {
        if (jsonObj == null) {
            return;
        }
        if (AppConfig.DEBUG) {
            Loger.d("FutureCourseWareNativePager", "获取试题信息： " + jsonObj);
        }
        // Read from the raw JSON because it is passed separately to loadCourseWare; optInt gives 0
        // when the key is missing.
        int packageAttr = jsonObj.optInt("packageAttr");
        mLogtf.d("second_getCourseWare_success");

        // Round-trips through text so that fastjson can map the org.json object onto the entity
        // class.
        CourseWarePageEntity coursewarePageEntity = JSON.parseObject(jsonObj.toString(), CourseWarePageEntity.class);
        // A missing page list returns with no toast, and hasShowQuestion stays true.
        if (coursewarePageEntity != null && coursewarePageEntity.getPageList() != null) {

            FutureCourseWareSnoLog.livePreLogEntity(mLiveAndBackDebug, mInteractId, "forture_info", coursewarePageEntity.toString());

            if (coursewarePageEntity.getPageList().isEmpty()) {
                if (mGetInfo.isBigLivePrimarySchool()) {
                    BigLiveToast.showToast("没有获取到互动题", true);
                } else {
                    BigLiveToast.showToast("没有获取到互动题", false);
                }
                return;
            }

            // Example: a live session that is neither 1v2 nor recorded, with isAnswer 1, shows the
            // toast and clears hasShowQuestion, so a later close does nothing. In playback the
            // same data goes on to load.
            if (coursewarePageEntity.getIsAnswer() == 1 && !mIsPlayBack && !is1v2GroupClass() && !isRecordedLive()) {
                if (mGetInfo.isBigLivePrimarySchool()) {
                    BigLiveToast.showToast("本题已作答", true);
                } else {
                    BigLiveToast.showToast("本题已作答", false);
                }
                hasShowQuestion = false;
                return;
            }
            // Created once and reused for every later question from this dispatcher.
            if (mFutureCourseWareBll2 == null) {
                mFutureCourseWareBll2 = new FutureCourseWareBll2(mContext, mLiveViewAction, mGetInfo, mLiveHttpAction, mLiveAndBackDebug, mIsPlayBack);
            }

            //互动统一组装id
            coursewarePageEntity.setCourseWareId(mCourseWareId);
            // These calls overwrite whatever the server returned with the values from the current
            // command.
            coursewarePageEntity.setPageIds(mPageIds);
            coursewarePageEntity.setPackageId(mPackageId);
            coursewarePageEntity.setInteractIds(mInteractId);
            coursewarePageEntity.setInteractType(mInteractType);
            coursewarePageEntity.setDotId(mDotId);

            // The upgrade path returns with hasShowQuestion still true and nothing loaded.
            if (BusinessCourseUtil.isShowUpdateApp(coursewarePageEntity)) {
                XesToastUtils.showToast("该app不支持该互动，需要升级");

                mLogtf.d("app 需要升级, mInteractId: " + mInteractId);
                return;

            } else {
                // Only logs; the student sees no toast, and no show event is posted.
                if (BusinessCourseUtil.getBusinessQuestionAnswer(coursewarePageEntity).getPageList().isEmpty()) {
                    mLogtf.d("互动题数据异常无法加载试题, mInteractId: " + mInteractId);
                } else {
                    mFutureCourseWareBll2.loadCourseWare(mTime, mLoadType, coursewarePageEntity, packageAttr);

                    // get(0) cannot fail here, because an empty page list already returned above.
                    EventBus.getDefault().post(new InteractionNoticeEvent(1, 0, mInteractId,
                            coursewarePageEntity.getPageList().get(0).getPreviewPath(), 59));

                }
            }

        }
    }

    /**
     * Created on the first failed fetch and reused, so each cancel path only needs to check this
     * one instance.
     */
    ConfirmAlertDialog alertDialog;

    /**
     * The text and both listeners are set again on every show. Confirm reruns the whole fetch,
     * cache lookup included, while cancel only dismisses the dialog and leaves the question state
     * unchanged.
     */
    protected void showGetCourseDialog() {
        if (alertDialog == null) {
            alertDialog = new ConfirmAlertDialog(mContext, (Application) mContext.getApplicationContext(), false, 1);
            // The dark style is used when the live info is missing or the session is not a
            // primary-school one.
            if (mGetInfo == null || !mGetInfo.isBigLivePrimarySchool()) {
                alertDialog.setDarkStyle();
            }
        }
        alertDialog.initInfo("加载失败，是否确认再次加载试题，取消将退出答题");
        alertDialog.setVerifyShowText("确认");
        alertDialog.setCancelShowText("取消");
        alertDialog.showDialog();
        alertDialog.setVerifyBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getFutureCourseWareTest();
            }
        });
        alertDialog.setCancelBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.cancelDialog();
            }
        });
    }


    /**
     * The first call builds the toast, loads the animation from assets and plays it. Later calls
     * only show it and replay, so the asset folder chosen on the first call is kept.
     */
    public void showThumbUp() {
        if (toast_thumb_up == null) {
            RelativeLayout toast_layout = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.live_business_vote_thumb_up, null);
            lottieAnimationView = (LottieAnimationView) toast_layout.findViewById(R.id.live_business_vote_lottie);
            toast_thumb_up = new XesToast(mContext);
            XesToastUtils.hook(toast_thumb_up);
            toast_thumb_up.setView(toast_layout);
            toast_thumb_up.setGravity(Gravity.CENTER, 0, 0);
            String path = "livebusinessvote/";
            // Example: in primary school the images come from "voice_barrage/primary/images" and
            // the data from "voice_barrage/primary/data.json"; otherwise the "livebusinessvote/"
            // folder is used.
            if (mGetInfo.isBigLivePrimarySchool()) {
                path = "voice_barrage/primary/";
            }
            String imagePath = path + "images";
            String dataPath = path + "data.json";
            final LottieEffectInfo bubbleEffectInfo = new LottieEffectInfo(imagePath, dataPath);
            String jsonStrFromAssets = bubbleEffectInfo.getJsonStrFromAssets(mContext);
            lottieAnimationView.setAnimationFromJson(jsonStrFromAssets, path);
            lottieAnimationView.useHardwareAcceleration(true);
            // Resolves each image the animation references through LottieEffectInfo, using the
            // asset's file name, id and size.
            ImageAssetDelegate assetDelegate = new ImageAssetDelegate() {
                @Override
                public Bitmap fetchBitmap(LottieImageAsset asset) {
                    String fileName = asset.getFileName();
                    return bubbleEffectInfo.fetchBitmapFromAssets(lottieAnimationView, fileName, asset.getId(), asset.getWidth(),
                            asset.getHeight(), mContext);
                }
            };
            lottieAnimationView.setImageAssetDelegate(assetDelegate);
            toast_thumb_up.show();
            lottieAnimationView.playAnimation();
        } else {
            toast_thumb_up.show();
            lottieAnimationView.playAnimation();
        }
    }


    /**
     * 获取互动的答题模式
     *
     * @return
     */
    public int getAnswerType() {
        // Returns 0 until some question has loaded.
        if (mFutureCourseWareBll2 != null) {
            return mFutureCourseWareBll2.getAnswerFunction();
        }
        return 0;
    }

    /**
     * 是否是1v2直播间
     *
     * @return
     */
    private boolean is1v2GroupClass() {
        // Null-safe, so missing live info counts as a normal class and keeps the already-answered
        // check active.
        return mGetInfo != null && mGetInfo.isGroupClass();
    }

    /**
     * 是否是录播
     *
     * @return
     */
    private boolean isRecordedLive() {
        return mGetInfo != null && mGetInfo.isRecordedLive();
    }

}
