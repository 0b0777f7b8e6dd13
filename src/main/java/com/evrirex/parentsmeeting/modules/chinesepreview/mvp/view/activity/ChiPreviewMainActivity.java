/*
 * Runs one preview lesson as a sequence of topic pages. initData parses the launch JSON into
 * ModuleParams and asks the presenter for the lesson document. onReloadResSuccess stores the
 * content and builds the local resource map, and onSyncTopicProgress stores the sorted step list
 * and the starting index. next() and last() move currentTopicIndex through those steps, building
 * each page with TopicFactory and swapping it into the shared container. When the steps run out,
 * the presenter's statistics reach onStatisticsSuccess, which shows a result page; an optional
 * full-size animated scene with narration can open the lesson.
 */
package com.evrirex.parentsmeeting.modules.chinesepreview.mvp.view.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garrora.speech.delegate.SpeechManagerDelegate;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.synevex.bury.xrsbury.XrsBury;
import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.utils.DeviceUtils;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.parentsmeeting.module.audio.safeaudioplayer.AudioPlayerManager;
import com.evrirex.parentsmeeting.module.audio.safeaudioplayer.PlayerCallback;
import com.evrirex.parentsmeeting.modules.chinesepreview.R;
import com.evrirex.parentsmeeting.modules.chinesepreview.mvp.contract.ChiPreviewMainContract;
import com.evrirex.parentsmeeting.modules.chinesepreview.mvp.model.ModuleParams;
import com.evrirex.parentsmeeting.modules.chinesepreview.mvp.model.PreviewContent;
import com.evrirex.parentsmeeting.modules.chinesepreview.mvp.model.StatisticsResult;
import com.evrirex.parentsmeeting.modules.chinesepreview.mvp.model.StepProgress;
import com.evrirex.parentsmeeting.modules.chinesepreview.mvp.model.TopicContent;
import com.evrirex.parentsmeeting.modules.chinesepreview.mvp.model.TopicStep;
import com.evrirex.parentsmeeting.modules.chinesepreview.mvp.model.TopicSteps;
import com.evrirex.parentsmeeting.modules.chinesepreview.mvp.model.TopicSubmitData;
import com.evrirex.parentsmeeting.modules.chinesepreview.mvp.model.TopicSubmitResult;
import com.evrirex.parentsmeeting.modules.chinesepreview.mvp.model.TopicTypeInfo;
import com.evrirex.parentsmeeting.modules.chinesepreview.mvp.presenter.ChiPreviewMainPresenter;
import com.evrirex.parentsmeeting.modules.chinesepreview.mvp.view.ChiPreviewContainer;
import com.evrirex.parentsmeeting.modules.chinesepreview.mvp.view.page.BaseTopicPage;
import com.evrirex.parentsmeeting.modules.chinesepreview.mvp.view.page.ResultReportTopic;
import com.evrirex.parentsmeeting.modules.chinesepreview.mvp.view.page.TopicFactory;
import com.evrirex.parentsmeeting.modules.chinesepreview.utils.ChipvEffectInfo;
import com.evrirex.parentsmeeting.modules.chinesepreview.utils.LocalResMap;
import com.evrirex.parentsmeeting.modules.chinesepreview.widget.ChiPreviewDialog;
import com.evrirex.parentsmeeting.modules.chinesepreview.widget.EasyProgressBar;
import com.evrirex.parentsmeeting.modules.chinesepreview.widget.EasyProgressTip;
import com.evrirex.parentsmeeting.modules.chinesepreview.widget.topicprogress.TopicStepAdapter;
import com.evrirex.ui.dataload.DataLoadEntity;
import com.evrirex.ui.widget.ZoomerLayout;
import com.evrirex.ui.widget.unity.UnityControlerPreview;

import java.io.File;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as the contract's view for the presenter. The base class supplies topicContainer,
 * currentTopicPage, mUnityControlerPreview, attachTopic/detachTopic and the pause/resume dispatch
 * overridden here.
 */
public class ChiPreviewMainActivity extends BaseTopicActivity<ChiPreviewMainContract.View, ChiPreviewMainPresenter> implements ChiPreviewMainContract.View {
    private TopicStepAdapter topicStepAdapter;
    private String stepType = "1"; //  1:默认，2：错词重练，3学了么；
    /**
     * Index into topicSteps' step list. After next() shows a step, it points one past that step;
     * after last() shows a step, it points at that step. isClickNext records which of the two
     * holds.
     */
    int currentTopicIndex = 0;

    /**
     * The JSON string is stored under the same extra key that initData reads back and parses into
     * ModuleParams.
     */
    public static void start(Context context, String extraJsonPrama) {
        Intent intent = new Intent(context, ChiPreviewMainActivity.class);
        intent.putExtra("extrakey_jsonparam", extraJsonPrama);
        context.startActivity(intent);
    }

    // 从Activity中获取题目的数据集合
    private PreviewContent mPreviewContent;

    private ModuleParams params;
    private LocalResMap mResMap;
    private UnityControlerPreview bigUnity;
    private ImageView ivBigScene;
    private TextView tvProgressTip;
    private View vProgressRoot;
    private View vLoadingMask;
    private FrameLayout flLoding;
    private EasyProgressBar progressBar;
    private View loadingRoot;
    private View vErrorRoot;
    private TextView tvErrorTip;
    private View vReTry;
    private RecyclerView rvTopicStepView;
    private TopicSteps topicSteps;
    private View vBack, vSkip;
    private ViewGroup.LayoutParams bigUnityLayout;
    private ChipvEffectInfo boxOpenEffect;
    /**
     * audioPause is set only when the exit dialog paused playback, so its cancel button resumes
     * only audio it stopped. isFinished tells the delayed loading runnable from countDown that the
     * submit has already answered.
     */
    private boolean audioPause, isFinished;
    private ChiPreviewDialog existDialog;
    private StatisticsResult.PkEntity pkEntity;
    private String exGradleId;
    private String unityResDir, gradeId, courseId, stuCouId, planId, catId, taskId;
    private PreviewContent previewContent;
    private List<TopicTypeInfo> topicTypeInfos;
    private DataLoadEntity mDataLoadEntity;
    /**
     * Created lazily on the main looper by countDown and dropped again by removeCallback.
     */
    private Handler mHandler;

    @Override
    protected void initView() {
        super.initView();
        bigUnity = findViewById(R.id.unity_big_scene);
        ivBigScene = findViewById(R.id.iv_big_scene_bg);
        flLoding = findViewById(R.id.frLoadLayout);
        progressBar = findViewById(R.id.progressBar);
        vLoadingMask = findViewById(R.id.fr_activity_chipv_loading_mask);
        // The tip drawable is wrapped in an EasyProgressTip that serves as both the size and the
        // draw strategy of the progress bar.
        Drawable tip = ResourcesCompat.getDrawable(getResources(), R.drawable.chipv_loading_tip, null);
        EasyProgressTip right = new EasyProgressTip(24, 0xFF455241, 0, tip);
        progressBar = findViewById(R.id.progressBar);
        progressBar.setSizeInterface(right).setDrawInterface(right);
        tvProgressTip = findViewById(R.id.progressTip);
        vProgressRoot = findViewById(R.id.fl_chii_preview_progress_root);
        loadingRoot = findViewById(R.id.progress_root);
        vErrorRoot = findViewById(R.id.v_error_root);
        tvErrorTip = findViewById(R.id.tv_error_text);
        vReTry = findViewById(R.id.iv_error_retry);
        rvTopicStepView = findViewById(R.id.rv_topic_step);
        vBack = findViewById(R.id.ivReturnBack);
        vSkip = findViewById(R.id.ivSkip);
        // Back goes through onBackPressed, so the exit dialog and the page's own back interception
        // still apply.
        vBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Skip runs the same shrink animation that ends the scene when its audio completes.
        vSkip.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                hideBigScene();
            }
        });
        mDataLoadEntity = new DataLoadEntity(R.id.fl_activity_chi_preview_root, 1);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Every request below reads ids from params, so a missing or unparsable extra ends the
        // activity before any request is made.
        params = JsonUtil.jsonToObject(
                getIntent().getStringExtra("extrakey_jsonparam"),
                ModuleParams.class);
        if (params == null) {
            XesToastUtils.showToast("数据异常，请重试");
            finish();
            return;
        }

        HashMap<String, String> param = new HashMap<>();
        param.put("type", "load_start");
        // Logs the load_start stage under preview_exp; onReloadResSuccess logs load_success under
        // the same event.
        UmsAgentManager.systemLog(mContext, "preview_exp", param);

        stuCouId = params.getStuCouId();
        catId = params.getCatalog();
        planId = params.getPlanId();
        taskId = params.getMid();
        courseId = params.getCourseId();
        gradeId = params.getGradeId();
        mPresenter.getReloadDocument(courseId, stuCouId, catId, planId, taskId, params.getOriginPlanId());
    }

    @Override
    protected ChiPreviewContainer bindTopicContainer() {
        FrameLayout frFullLayout = findViewById(R.id.frFullLayout);
        FrameLayout frLayout = findViewById(R.id.frMainLayout);
        FrameLayout frControl = findViewById(R.id.frControl);
        FrameLayout frTopFullScreen = findViewById(R.id.fr_top_full_screen);
        return new ChiPreviewContainer(frFullLayout, frLayout, frControl, frTopFullScreen);
    }

    @Override
    protected UnityControlerPreview bindUnityController() {
        // The same controller view is both stored in the inherited field and returned to the base
        // class.
        mUnityControlerPreview = findViewById(R.id.unityControler);
        return findViewById(R.id.unityControler);
    }

    @Override
    public Object getLayoutResource() {
        return R.layout.activity_chi_preivew_main;
    }

    @Override
    public ChiPreviewMainPresenter createPresenter() {
        return new ChiPreviewMainPresenter();
    }

    /**
     * 错词练习
     */
    @Override
    public void studyWrong() {
        // stepType must be set before the request, because onSyncTopicProgress reads it to choose
        // the starting index and whether to start a page at once.
        stepType = "2";
        mPresenter.getTopicProgress(stepType, stuCouId, catId, planId, taskId, params.getOriginPlanId(), true);
    }

    /**
     * 学了么过来的
     */
    @Override
    public void studyAgain() {
        stepType = "3";
        mPresenter.getTopicProgress(stepType, stuCouId, catId, planId, taskId, params.getOriginPlanId(), true);
    }

    @Override
    public void submitAnswer(int currentTopicIndex, TopicSubmitData dataInfo, BaseTopicPage.TopicSubmitCallback callback) {
        // Schedules the loading mask 500 ms ahead, so a reply that arrives sooner never shows it.
        countDown();
        // Wraps the page's callback so the pending loading runnable is cancelled and the mask
        // hidden before the page hears the result.
        BaseTopicPage.TopicSubmitCallback proxyCallback = new BaseTopicPage.TopicSubmitCallback() {
            @Override
            public void onSuccess(TopicSubmitResult result) {
                removeCallback();
                hideLoading();
                if (callback != null) {
                    callback.onSuccess(result);
                }
            }

            @Override
            public void onFailure(String msg) {
                removeCallback();
                hideLoading();
                // Passes this same proxy to the retry dialog, so a retried submit is again wrapped
                // and can reopen the dialog on a further failure.
                showSubmitRetry(currentTopicIndex, dataInfo, this);
                if (callback != null) {
                    callback.onFailure(msg);
                }
            }
        };
        // Fills in the identifying fields from the launch params, so the page only supplies its
        // answer data.
        dataInfo.setPlanId(params.getPlanId());
        dataInfo.setStuCouId(params.getStuCouId());
        dataInfo.setCatalogId(params.getCatalog());
        dataInfo.setCourseId(params.getCourseId());
        dataInfo.setType(params.getType());
        dataInfo.setOriginPlanId(params.getOriginPlanId());
        dataInfo.setClassId(params.getClassId());
        mPresenter.submitTopic(dataInfo, proxyCallback);
    }

    /**
     * Drops any pending loading runnable. It also sets isFinished in case a runnable is already
     * queued past the removal.
     */
    protected void removeCallback() {
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        isFinished = true;
    }

    @Override
    public ModuleParams getModuleParam() {
        return params;
    }

    /**
     * Reuses one handler. Resetting isFinished to false is what lets the new runnable show the
     * loading mask.
     */
    private void countDown() {
        if (mHandler == null) {
            mHandler = new Handler(Looper.getMainLooper());
        }
        isFinished = false;
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isFinished) {
                    return;
                }
                showLoading();
            }
        }, 500);
    }

    /**
     * The message depends on whether the page reported index 0. Cancelling rebuilds the submitted
     * step's page instead of submitting again.
     */
    private void showSubmitRetry(final int currentTopicIndex, TopicSubmitData dataInfo, BaseTopicPage.TopicSubmitCallback callback) {
        ChiPreviewDialog dialog = new ChiPreviewDialog(this, 1);
        dialog.initInfo(currentTopicIndex == 0 ? getResources().getString(R.string.chipv_submit_error_text) : "加载失败，请检查网络并重试");
        dialog.setCancelBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The field is named explicitly because the parameter shadows it. Lowering it by
                // one, then calling next(), shows the same step again in both modes. After next(),
                // field 4 with step 3 shown becomes 3, and next() shows step 3. After last(),
                // field 3 with step 3 shown becomes 2; next() raises it to 3 and shows step 3.
                ChiPreviewMainActivity.this.currentTopicIndex--;
                next();
            }
        });
        dialog.setVerifyBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retries with the proxy callback, which hides this loading again when the reply
                // comes.
                showLoading();
                mPresenter.submitTopic(dataInfo, callback);
            }
        });
        dialog.setCancelDrawable(R.drawable.selector_chi_preview_cancel)
                .setVerifyDrawable(R.drawable.selector_chi_preview_retry);
        dialog.showDialog();
    }

    /**
     * True while currentTopicIndex points one past the shown step, which is the state after
     * next().
     */
    boolean isClickNext = true;

    /**
     * Steps back one page. Example: step 3 shown by next() leaves the index at 4, so it drops by 2
     * to 2. A second last() drops it by 1 to 1.
     */
    @Override
    public void last() {
        super.last();
        if (isClickNext) {
            currentTopicIndex = currentTopicIndex - 2;
        } else {
            currentTopicIndex = currentTopicIndex - 1;
        }
        isClickNext = false;
        vProgressRoot.setVisibility(View.VISIBLE);
        // Below zero there is no earlier step, and the current page is kept.
        if (currentTopicIndex < 0) {
            return;
        }
        int startIndex = this.topicSteps.getStepMessage().size();
        if (topicSteps != null && this.topicSteps.getStepMessage() != null && currentTopicIndex < startIndex) {
            // The step after the new one is the page being left. If it still carries the status -1
            // set when it was shown, it is moved to 15 and redrawn.
            TopicStep uncheckedStep = topicSteps.getStepMessage().get(currentTopicIndex + 1);
            if (uncheckedStep.getStatus() == -1) {
                uncheckedStep.setStatus(15);
                topicStepAdapter.notifyItemChanged(currentTopicIndex + 1);
            }
        }
        TopicStep step = topicSteps.getStepMessage().get(currentTopicIndex);
        final TopicContent content = mPreviewContent.getContentByStep(step);
        if (content == null) {
            // A step with no matching content is skipped by recursing. isClickNext is now false,
            // so the recursive last() lowers the index by one.
            this.last();
            return;
        }
        // Marks the newly shown step with -1, the same status showNextStep uses. The step bar is
        // scrolled to it.
        step.setStatus(-1);
        topicStepAdapter.notifyItemChanged(currentTopicIndex);
        rvTopicStepView.scrollToPosition(currentTopicIndex);

        content.setGradeId(gradeId);
        // The new page is built before the old one is detached. The index is not advanced, which
        // keeps it pointing at the shown step.
        BaseTopicPage topic = TopicFactory.newInstance().createTopic(this, topicContainer, content, mUnityControlerPreview, this, mResMap);
        detachTopic(currentTopicPage);
        attachTopic(topic);
    }

    @Override
    public void next() {
        super.next();
        // Coming from last(), the index points at the shown step, so it is moved one forward to
        // reach the next step.
        if (!isClickNext) {
            currentTopicIndex = currentTopicIndex + 1;
        }
        isClickNext = true;
        vProgressRoot.setVisibility(View.VISIBLE);
        // With no content, no steps or an index of -1, there is nothing to show, so the lesson
        // goes straight to statistics and the result page.
        if (mPreviewContent == null || mPreviewContent.getTopicContents() == null || mPreviewContent.getTopicContents().size() == 0
                || topicSteps == null || topicSteps.getStepMessage() == null || topicSteps.getStepMessage().size() == 0 || currentTopicIndex == -1) {
            mPresenter.getStatistics(params.getStuCouId(), params.getPlanId(), params.getCatalog(), params.getOriginPlanId(), params.getPlanNum());
            return;
        }
        int maxStep = topicSteps.getStepMessage().size();
        // An index past the end means statistics were already requested for this run.
        if (currentTopicIndex > maxStep) {
            return;
        }
        if (topicSteps != null && topicSteps.getStepMessage() != null && currentTopicIndex >= 1) {
            // The step before the index is the page being left. A leftover -1 status is moved to
            // 15 so only one step keeps the -1 status.
            TopicStep uncheckedStep = topicSteps.getStepMessage().get(currentTopicIndex - 1);
            if (uncheckedStep.getStatus() == -1) {
                uncheckedStep.setStatus(15);
                topicStepAdapter.notifyItemChanged(currentTopicIndex - 1);
            }
        }
        // Reaching exactly the step count means the last step is done, so statistics are requested
        // instead of another page.
        if (currentTopicIndex == maxStep) {
            mPresenter.getStatistics(params.getStuCouId(), params.getPlanId(), params.getCatalog(), params.getOriginPlanId(), params.getPlanNum());
        } else {
            //有资源，取出数据，以及 Step
            final TopicStep step = topicSteps.getStepMessage().get(currentTopicIndex);
            final TopicContent content = mPreviewContent.getContentByStep(step);
            // A step without matching content is skipped. isClickNext is already true, so the
            // recursive call does not add one again; it ends at the end check or at statistics.
            if (content == null) {
                currentTopicIndex = currentTopicIndex + 1;
                this.next();
                return;
            }
            // 从学习环节进入练习环节时先播放过渡音频
            if (currentTopicPage != null && currentTopicPage.getDataInfo() != null && currentTopicPage.getDataInfo().isStudy() && !content.isStudy()) {
                mUnityControlerPreview.playAction("A_YW_DOG_ZKZB2", true);
                AudioPlayerManager.get(mContext).start(mResMap.getAudioPath("JJJSY"), new PlayerCallback() {
                    @Override
                    public void onCompletion(Object holder, AudioPlayerManager audioManager) {
                        showNextStep(step, content);
                    }
                });
            } else {
                showNextStep(step, content);
            }
        }
    }

    /**
     * Shows one step and advances the index past it. Example: at index 2, step 2 gets status -1,
     * its page replaces the current one, and the index becomes 3.
     */
    private void showNextStep(TopicStep step, TopicContent content) {

        step.setStatus(-1);
        topicStepAdapter.notifyItemChanged(currentTopicIndex);
        rvTopicStepView.scrollToPosition(currentTopicIndex);

        content.setGradeId(gradeId);
        BaseTopicPage topic = TopicFactory.newInstance().createTopic(this, topicContainer, content, mUnityControlerPreview, this, mResMap);
        detachTopic(currentTopicPage);
        attachTopic(topic);
        currentTopicIndex++;
    }

    @Override
    public void onSummitTopicSuccess(TopicSubmitResult result) {

    }

    @Override
    public void onReleaseRewardSuccess(String msg) {

    }

    /**
     * 获取文档数据成功。
     */
    @Override
    public void onReloadDocSuccess(List<String> chapters) {

    }

    @Override
    public void showLoading(boolean loading) {
        // Lets the presenter toggle the same mask that submitAnswer uses.
        if (loading) {
            showLoading();
        } else {
            hideLoading();
        }
    }

    @Override
    public void onReloadResSuccess(PreviewContent data, String resDir) {
        // A reply arriving while the activity is finishing is dropped before any view or resource
        // is touched.
        if (isFinishing()) {
            return;
        }
        HashMap<String, String> param = new HashMap<>();
        param.put("type", "load_success");
        UmsAgentManager.systemLog(mContext, "preview_exp", param);

        // On phones, the step progress bar is resized and shifted: type "2" lessons get a
        // 281dp-wide bar at 271dp from the left, all others 390dp at 215dp.
        if (!DeviceUtils.isTablet(ChiPreviewMainActivity.this)) {
            if ("2".equals(data.getType())) {
                ZoomerLayout.LayoutParams layoutParams = new ZoomerLayout.LayoutParams(0, 0);
                layoutParams.width = XesDensityUtils.dp2px(281);
                layoutParams.height = XesDensityUtils.dp2px(76);
                layoutParams.leftMargin = XesDensityUtils.dp2px(271);
                vProgressRoot.setLayoutParams(layoutParams);
            } else {
                ZoomerLayout.LayoutParams layoutParams = new ZoomerLayout.LayoutParams(0, 0);
                layoutParams.width = XesDensityUtils.dp2px(390);
                layoutParams.height = XesDensityUtils.dp2px(76);
                layoutParams.leftMargin = XesDensityUtils.dp2px(215);
                vProgressRoot.setLayoutParams(layoutParams);
            }
        }

        mPreviewContent = data;
        if (mPreviewContent.getExGrade() != null) {
            exGradleId = mPreviewContent.getExGrade().getGradeId();
        }
        // Both the small controller and the full-size scene load their actions from the unity
        // folder of the downloaded resource directory.
        mUnityControlerPreview.loadActions(resDir + "/unity");
        unityResDir = resDir;
        // 初始化资源索引
        mResMap = new LocalResMap(params.getSubjectId());
        mResMap.setLocalResDir(unityResDir);
        // 缓存第一个H5结点
        mResMap.setFirstH5Step(mResMap.cacFirstH5Step(mPreviewContent));
        bigUnity.loadActions(resDir + "/unity");
        // The opening scene is tried only for default or "3" runs that are still at index 0 and
        // have at least one resource in the first catalog. Otherwise the first page is shown
        // directly.
        if (mPreviewContent.getPreviewCatalogs() != null
                && mPreviewContent.getPreviewCatalogs().size() > 0
                && mPreviewContent.getPreviewCatalogs().get(0).getCatalogResource().size() > 0
                && ("1".equals(stepType) || "3".equals(stepType))
                && currentTopicIndex == 0) {
            showBigScene();
        } else {
            next();
        }
        // The download progress layer is hidden only after the first page or the scene has been
        // started.
        hideProgress();
    }

    /**
     * 学了么结果，错词练习结果
     */
    @Override
    public void onStatisticsSuccess(final StatisticsResult data) {
        // Hides the step bar, since the result page is not a step.
        vProgressRoot.setVisibility(View.GONE);
        pkEntity = data.getPkEntity();
        data.setType(mPreviewContent.getType());
        // A value of 1 from getH5Play forces result type "2", whatever the content's own type.
        if (mPreviewContent.getH5Play() == 1) {
            data.setType("2"); // 纯H5的结果页是 纯听课的类型
        }
        data.setGradeId(exGradleId);
        BaseTopicPage resultPage = new ResultReportTopic(this, topicContainer, data, mUnityControlerPreview, this);
        resultPage.setLocalResMap(mResMap);
        // The gold count is kept per course, catalog and plan, so different lessons do not share
        // one stored value.
        final String goldNumTag = "goldNum_" + stuCouId + "_" + catId + "_" + planId;
        PlayerCallback callback = new PlayerCallback() {
            @Override
            public void onCompletion(Object holder, AudioPlayerManager audioManager) {
                // Only a nonzero gold action stores the reported gold number, and it is stored
                // only after the closing audio finishes.
                if (data.getGoldAction() != 0) {
                    ShareDataManager.getInstance().put(goldNumTag, data.getGetGoldNum(), 1);
                } else {
                    int preGolds = ShareDataManager.getInstance().getInt(goldNumTag, 0, 1);
                }
            }

            @Override
            public void onPlaying(Object holder, AudioPlayerManager audioManager) {
                mUnityControlerPreview.playAction("A_YW_DOG_ZKZB2");
            }
        };

        detachTopic(currentTopicPage);
        // The closing audio plays only when a topic page was showing. Otherwise its completion
        // handler runs at once, so the gold count is still saved.
        if (currentTopicPage != null) {
            AudioPlayerManager.get(mContext).start(mResMap.getAudioPath("JLWC"), callback);
        } else {
            callback.onCompletion(null, null);
        }
        attachTopic(resultPage);
    }

    @Override
    public void onSyncTopicProgress(TopicSteps topicSteps) {
        // Any page left from an earlier run is removed before the step list is replaced.
        if (currentTopicPage != null) {
            detachTopic(currentTopicPage);
            currentTopicPage = null;
        }
        this.topicSteps = topicSteps;
        hideLoading();
        if (topicSteps.getStepMessage() != null) {
            // Sorts the steps in place by ascending step number, so list position matches step
            // order for both the adapter and currentTopicIndex.
            Collections.sort(topicSteps.getStepMessage(), new Comparator<TopicStep>() {
                @Override
                public int compare(TopicStep t1, TopicStep t2) {
                    return t1.getStep() - t2.getStep();

                }
            });
        }
        // Practice runs always start at the first step. The default run resumes at the position of
        // the server's current step.
        if (!"1".equals(stepType)) { // 非默认
            currentTopicIndex = 0;
        } else {
            currentTopicIndex = topicSteps.getStepIndex(topicSteps.getCurrentStep());
        }
        // The adapter is rebuilt on every sync, so status changes made later by next() and last()
        // refresh this list.
        topicStepAdapter = new TopicStepAdapter(topicSteps.getStepMessage());
        rvTopicStepView.setLayoutManager(new LinearLayoutManager(ChiPreviewMainActivity.this, LinearLayoutManager.HORIZONTAL, false));
        rvTopicStepView.setAdapter(topicStepAdapter);

        topicContainer.clear(); // 将所有的根节点去除
        // Only non-default runs start a page here, and they read mPreviewContent, so they need
        // onReloadResSuccess to have run first. The default run starts from onReloadResSuccess
        // instead.
        if (!"1".equals(stepType)) {
            if (mPreviewContent.getPreviewCatalogs() != null
                    && mPreviewContent.getPreviewCatalogs().size() > 0
                    && mPreviewContent.getPreviewCatalogs().get(0).getCatalogResource().size() > 0
                    && "3".equals(stepType)) {
                showBigScene();
            } else {
                next();
            }
        }

    }

    private void showBigScene() {
        // Whether the introduction audio has played is remembered per course, so it plays once per
        // stuCouId.
        String hasPlaySceneAnimAudioKey = "sp_has_play_preview_introduce_" + stuCouId;
        boolean hasPlaySceneAnimAudio = ShareDataManager.getInstance().getBoolean(hasPlaySceneAnimAudioKey, false, 1);
        // When the introduction will not play, the scene is skipped straight to next() for grades
        // 1, 24 and 25. It is also skipped for an empty audio URL, or for a non-http path that is
        // not an existing file.
        if (hasPlaySceneAnimAudio || TextUtils.isEmpty(mResMap.getAudioPath("KCJS"))) {
            String audioUrl = mPreviewContent.getPreviewCatalogs().get(0).getCatalogResource().get(0).getAudioUrl();
            if (TextUtils.equals(gradeId, "1") || TextUtils.equals(gradeId, "24") || TextUtils.equals(gradeId, "25")
                    || TextUtils.isEmpty(audioUrl)
                    || (!audioUrl.startsWith("http")
                    && (!new File(audioUrl).exists() || !new File(audioUrl).isFile()))) {
                next();
                return;
            }
        }
        // The skip button appears only in "3" runs; hideBigScene hides it again.
        vSkip.setVisibility("3".equals(stepType) ? View.VISIBLE : View.GONE);
        bigUnity.setVisibility(View.VISIBLE);
        bigUnity.playAction("onTheMouth", true);
        LoggerFactory.getLogger("chi").i("play audio:" + mPreviewContent.getPreviewCatalogs().get(0).getCatalogResource().get(0).getAudioUrl());
        // The played flag is saved before playback starts, so leaving during the introduction does
        // not replay it later. The introduction is followed by the catalog audio, then the shrink.
        if (!ShareDataManager.getInstance().getBoolean(hasPlaySceneAnimAudioKey, false, 1) && !TextUtils.isEmpty(mResMap.getAudioPath("KCJS"))) {
            ShareDataManager.getInstance().put(hasPlaySceneAnimAudioKey, true, 1);
            AudioPlayerManager.get(mContext).start(mResMap.getAudioPath("KCJS"), new PlayerCallback() {
                @Override
                public void onCompletion(Object holder, AudioPlayerManager audioManager) {
                    AudioPlayerManager.get(mContext).start(mPreviewContent.getPreviewCatalogs().get(0).getCatalogResource().get(0).getAudioUrl(), new PlayerCallback() {
                        @Override
                        public void onCompletion(Object holder, AudioPlayerManager audioManager) {
                            hideBigScene();
                        }
                    });
                }
            });
        } else {
            //播放资源音频
            AudioPlayerManager.get(mContext).start(mPreviewContent.getPreviewCatalogs().get(0).getCatalogResource().get(0).getAudioUrl(), new PlayerCallback() {
                @Override
                public void onCompletion(Object holder, AudioPlayerManager audioManager) {
                    hideBigScene();
                }
            });
        }
        ivBigScene.setVisibility(View.VISIBLE);
    }

    private void hideBigScene() {
        // Scale factor from full scene to small controller. Example: widths 200 and 800 give 0.25.
        float scale = (float) mUnityControlerPreview.getWidth() / bigUnity.getWidth();
        int[] location = new int[2];
        mUnityControlerPreview.getLocationOnScreen(location);
        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(bigUnity, "scaleX", 1.0f, scale);
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(bigUnity, "scaleY", 1.0f, scale);
        // Moves the big view's center onto the small controller's center, using default center
        // pivots. Example: controller at screen x 100 and width 200, big view at x 0 and width
        // 800, gives 100 - 0 - 300 = -200, taking center 400 to 200. The width difference uses
        // integer division.
        float x = location[0] - bigUnity.getX() - (bigUnity.getWidth() - mUnityControlerPreview.getWidth()) / 2;
        float y = location[1] - bigUnity.getY() - (bigUnity.getHeight() - mUnityControlerPreview.getHeight()) / 2;
        ObjectAnimator transXAnimator = ObjectAnimator.ofFloat(bigUnity, "translationX", 0f, x);
        ObjectAnimator transYAnimator = ObjectAnimator.ofFloat(bigUnity, "translationY", 0f, y);
        // The background zooms from 2x back to 1x over the same 2 seconds.
        ObjectAnimator scaleIvXAnimator = ObjectAnimator.ofFloat(ivBigScene, "scaleX", 2f, 1f);
        ObjectAnimator scaleIvYAnimator = ObjectAnimator.ofFloat(ivBigScene, "scaleY", 2f, 1f);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(2000);
        animatorSet.play(scaleXAnimator).with(scaleYAnimator)
                .with(transXAnimator).with(transYAnimator)
                .with(scaleIvXAnimator).with(scaleIvYAnimator);
        animatorSet.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                //恢复大场景视图
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        bigUnity.setVisibility(View.GONE);
                        ivBigScene.setVisibility(View.GONE);
                        bigUnity.setScaleX(1f);
                        bigUnity.setScaleY(1f);
                        bigUnity.setTranslationX(0f);
                        bigUnity.setTranslationY(0f);
                        ivBigScene.setScaleX(2f);
                        ivBigScene.setScaleY(2f);
                    }
                });
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        animatorSet.start();
        mUnityControlerPreview.playAction("A_YW_DOG_ZKZB2", true);
        // The first page appears when this audio completes, not when the animation ends.
        AudioPlayerManager.get(mContext).start(mResMap.getAudioPath("CJGD"), new PlayerCallback() {
            @Override
            public void onCompletion(Object holder, AudioPlayerManager audioManager) {
                next();
            }
        });
        vSkip.setVisibility(View.GONE);
    }

    @Override
    public void showLoading() {
        // Hides the download progress layer so only the loading mask shows during a request.
        hideProgress();
        postDataLoadEvent(mDataLoadEntity.beginLoading());
        vLoadingMask.setVisibility(View.VISIBLE);
    }

    @Override
    public void showProgress(int progress, String tip) {
        // Reopens the progress layer and swaps a visible error view back to the progress view.
        if (this.flLoding.getVisibility() == View.GONE) {
            flLoding.setVisibility(View.VISIBLE);
        }
        if (this.loadingRoot.getVisibility() == View.GONE) {
            loadingRoot.setVisibility(View.VISIBLE);
        }
        if (this.vErrorRoot.getVisibility() == View.VISIBLE) {
            vErrorRoot.setVisibility(View.GONE);
        }

        // A negative progress updates only the tip text and leaves the bar where it was.
        if (progress >= 0) {
            progressBar.setProgress(progress);
        }
        tvProgressTip.setText(tip);
    }

    @Override
    public void hideLoading() {
        postDataLoadEvent(mDataLoadEntity.webDataSuccess());
        vLoadingMask.setVisibility(View.GONE);
    }

    @Override
    public void hideProgress() {
        flLoding.setVisibility(View.GONE);
    }

    @Override
    public void showProgressError(String tip) {
        hideLoading();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (ChiPreviewMainActivity.this.loadingRoot.getVisibility() == View.VISIBLE) {
                    loadingRoot.setVisibility(View.GONE);
                }
                if (ChiPreviewMainActivity.this.vErrorRoot.getVisibility() == View.GONE) {
                    vErrorRoot.setVisibility(View.VISIBLE);
                }
                tvErrorTip.setText(tip);
                vReTry.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mPresenter.getReloadDocument(courseId, stuCouId, catId, planId, taskId, params.getOriginPlanId());
                    }
                });
            }
        });
    }

    @Override
    public void showProgressError(String tip, final Runnable again) {
        hideLoading();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (ChiPreviewMainActivity.this.loadingRoot.getVisibility() == View.VISIBLE) {
                    loadingRoot.setVisibility(View.GONE);
                }
                if (ChiPreviewMainActivity.this.vErrorRoot.getVisibility() == View.GONE) {
                    vErrorRoot.setVisibility(View.VISIBLE);
                }
                if (ChiPreviewMainActivity.this.flLoding.getVisibility() == View.GONE) {
                    flLoding.setVisibility(View.VISIBLE);
                }
                tvErrorTip.setText(tip);
                vReTry.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (again == null) {
                            mPresenter.getReloadDocument(courseId, stuCouId, catId, planId, taskId, params.getOriginPlanId());
                        } else {
                            again.run();
                        }
                    }
                });
            }
        });

    }

    @Override
    public void showLoadingError(String tip) {
        postDataLoadEvent(mDataLoadEntity.webDataError(tip));
        vLoadingMask.setVisibility(View.GONE);
    }

    @Override
    protected boolean needAutoPvBury() {
        return false;
    }

    private boolean interceptBack;

    @Override
    public void onBackPressed() {
        // A page that handles back itself keeps both the dialog and the pause from happening.
        if (interceptBack || (currentTopicPage != null && currentTopicPage.interceptBack())) {
            return;
        }

        // The dialog is built once and reused. Its listeners capture nothing that changes between
        // presses.
        if (existDialog == null) {
            existDialog = new ChiPreviewDialog(mContext, 2);
            existDialog.initInfo("确定要退出吗？", "你还没有完成随堂预习哦");
            existDialog.setCancelDrawable(R.drawable.selector_chi_preview_cancel)
                    .setVerifyDrawable(R.drawable.selector_chi_preview_queding);
            existDialog.setVerifyBtnListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    XrsBury.clickBury(mContext.getResources().getString(R.string.click_03_80_003));
                    finish();
                }
            });
            existDialog.setCancelBtnListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    XrsBury.clickBury(mContext.getResources().getString(R.string.click_03_80_002));
                    //恢复状态
                    dispatchResume();
                    // Resumes only audio this dialog paused, and only while the player reports
                    // state 5.
                    if (audioPause && AudioPlayerManager.get(mContext).getState() == 5) {
                        AudioPlayerManager.get(mContext).resume();
                        audioPause = false;
                    }
                }
            });
        }
        existDialog.showDialog();
        XrsBury.clickBury(mContext.getResources().getString(R.string.click_03_80_001));
        //中断播放
        dispatchPause();
        // Pages are paused together with audio in player state 4. audioPause remembers this for
        // the cancel button.
        if (AudioPlayerManager.get(mContext).getState() == 4) {
            AudioPlayerManager.get(mContext).pause();
            audioPause = true;
        }
    }

    @Override
    protected void dispatchResume() {
        // While the exit dialog is showing, resuming is refused, so a lifecycle resume cannot
        // restart audio or pages behind it.
        if (existDialog != null && existDialog.isDialogShow()) {
            return;
        }
        AudioPlayerManager.get(mContext).resume();
        super.dispatchResume();
    }

    @Override
    protected void onDestroy() {
        // Releases the shared audio player and stops and releases the speech engine before the
        // base teardown.
        AudioPlayerManager.get(mContext).releaseEveryThing();
        SpeechManagerDelegate.getInstance(mContext).cancel();
        SpeechManagerDelegate.getInstance(mContext).release();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes the activity result to the Tencent share library. A success also tells a showing
        // result page.
        Tencent.onActivityResultData(requestCode, resultCode, data, new IUiListener() {
            @Override
            public void onComplete(Object o) {
                XesToastUtils.showToast("分享成功");
                if (currentTopicPage instanceof ResultReportTopic) {
                    ((ResultReportTopic) currentTopicPage).onShareSuccess();
                }
            }

            @Override
            public void onError(UiError uiError) {
                XesToastUtils.showToast("分享失败");
                UmsAgentManager.umsAgentDebug(mContext, "qqShareListenerCheck", uiError.errorMessage);
            }

            @Override
            public void onCancel() {
                XesToastUtils.showToast("分享取消");
            }

        });
    }

    @Override
    public StepProgress getStepProgress() {
        // Uses the raw index, so after next() shows step 0 the progress reads 1 of the total. It
        // needs topicSteps to have been synced.
        StepProgress stepProgress = new StepProgress(currentTopicIndex, topicSteps.getStepMessage().size());
        return stepProgress;
    }

    @Override
    public void getShareGold(AbstractBusinessDataCallBack callBack) {
        // Requests the share reward for this lesson with a fixed type "1". The reply goes to the
        // caller's callback.
        mPresenter.getShareGold(stuCouId, params.getPlanId(), params.getOriginPlanId(), params.getCatalog(), "1", callBack);
    }

    @Override
    public String getStepType() {
        return stepType;
    }

    @Override
    public int getCurrentIndex() {
        return currentTopicIndex;
    }

}
