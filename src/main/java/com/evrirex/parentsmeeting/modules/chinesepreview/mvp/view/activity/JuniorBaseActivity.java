/*
 * Hosts the shared frame of the junior preview pages: it fills a fixed title-bar layout, inflates
 * the subclass content into a frame, and drives a loading, success and error overlay over that
 * frame. The JSON string in the "extrakey_jsonparam" extra is parsed into module parameters, and
 * their ids are copied into a request body that subclasses send through their presenter. The
 * loading flag lets only one stopLoading or webError act after each startLoading, and webError's
 * refresh action restarts loading before calling onRetry. The jump methods pick an audio, video or
 * practice page from the first question's type and log a click event for each page they start.
 */
package com.evrirex.parentsmeeting.modules.chinesepreview.mvp.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.StringRes;

import com.synevex.bury.xrsbury.XrsBury;
import com.evrirex.common.business.XesBusinessUtils;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.parentsmeeting.modules.chinesepreview.R;
import com.evrirex.parentsmeeting.modules.chinesepreview.mvp.model.JuniorPreload;
import com.evrirex.parentsmeeting.modules.chinesepreview.mvp.model.JuniorReqBody;
import com.evrirex.parentsmeeting.modules.chinesepreview.mvp.model.ModuleParams;
import com.evrirex.parentsmeeting.modules.chinesepreview.mvp.presenter.BasePresenter;
import com.evrirex.ui.dataload.DataLoadEntity;
import com.evrirex.ui.dataload.DataLoadManager;

import java.util.List;

/**
 * BaseActivity  ToolBar 以及一些基础属性
 */
public abstract class JuniorBaseActivity<P extends BasePresenter> extends BaseActivity {
    /**
     * Frame from the base layout that receives the inflated subclass content and is the view
     * passed to every loadDataStyle call.
     */
    protected FrameLayout mContentRootView;
    protected View mTitleBar;
    protected View mBack;
    protected TextView mTvTitle;
    protected BaseActivity mContext;
    protected DataLoadEntity mDataLoadEntity;
    /**
     * True only between startLoading and the first following stopLoading or webError, so a late or
     * repeated result cannot redraw the overlay.
     */
    private boolean mLoading;
    /**
     * intent携带的参数，需要在下级页面继承使用的，在子类使用使用。
     */
    protected Intent mBundleIntent;
    /**
     * Raw JSON from the launching intent, passed unchanged to every page started from here so
     * those pages parse the same module parameters.
     */
    protected String mExtraParams;
    /**
     * May be null after parsing; when it is, the request body keeps its defaults, mStatus stays
     * null and clickBury sends empty ids.
     */
    protected ModuleParams mModuleParams;
    protected TextView tvTitleCount;
    protected LinearLayout mllAnswerCard;
    protected String mStatus;
    /**
     * Created with the field so subclasses always have a body to send, even when no module
     * parameters were parsed.
     */
    protected JuniorReqBody mReqBody = new JuniorReqBody();

    @Override
    protected void initView() {
        this.mContext = this;
        XesBusinessUtils.setSteep(this, true);
        mTitleBar = findViewById(R.id.rl_title_bar);
        mBack = findViewById(R.id.rl_back);
        mTvTitle = findViewById(R.id.tv_title);
        tvTitleCount = findViewById(R.id.tv_title_count);
        mllAnswerCard = findViewById(R.id.ll_answer_card);
        mContentRootView = findViewById(R.id.fl_content_root);
        // The subclass layout is added inside the shared frame rather than replacing the base
        // layout, so the title bar from the base layout stays in place.
        mContentRootView.addView(
                LayoutInflater.from(this).inflate(getContentView(), null, false));
        // Subclasses that return false from needLoading leave mDataLoadEntity null, which turns
        // startLoading, stopLoading and webError into no-ops.
        if (needLoading()) {
            mDataLoadEntity = new DataLoadEntity(getLoadingId(), 1);
            mDataLoadEntity.setShowLoadingBackground(true).setOverrideBackgroundColor();
        }
        // The answer card from the base layout starts hidden; a subclass that needs it has to make
        // it visible itself.
        mllAnswerCard.setVisibility(View.GONE);
        // Back taps go through goBack so a subclass can override what leaving the page does.
        mBack.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                goBack();
            }
        });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        mBundleIntent = getIntent();
        mExtraParams = mBundleIntent.getStringExtra("extrakey_jsonparam");
        mModuleParams = JsonUtil.jsonToObject(mExtraParams, ModuleParams.class);
        // Ids are copied only when parsing produced an object; note that the task id is taken from
        // the module's mid value.
        if (mModuleParams != null) {
            mReqBody.setStuCouId(mModuleParams.getStuCouId());
            mReqBody.setCatalogId(mModuleParams.getCatalog());
            mReqBody.setOriginPlanId(mModuleParams.getOriginPlanId());
            mReqBody.setCourseId(mModuleParams.getCourseId());
            mReqBody.setPlanId(mModuleParams.getPlanId());
            mReqBody.setTaskId(mModuleParams.getMid());
            mReqBody.setClassId(mModuleParams.getClassId());
            mStatus = mModuleParams.getStatus();
        }
    }

    /**
     * 返回上一个页面
     */
    protected void goBack() {
        finish();
    }

    @LayoutRes
    protected abstract int getContentView();

    @IdRes
    protected abstract int getLoadingId();

    @Override
    public Object getLayoutResource() {
        return R.layout.activity_base_junior_layout;
    }

    /**
     * Defaults to true, so every subclass gets the loading overlay unless it overrides this.
     */
    protected boolean needLoading() {
        return true;
    }

    protected abstract P getPresenter();

    /**
     * Delegates to the abstract getPresenter so each subclass supplies its own presenter type.
     */
    @Override
    public P createPresenter() {
        return getPresenter();
    }

    public void startLoading() {
        // Needs mDataLoadEntity from initView; setting mLoading is what lets the next stopLoading
        // or webError change the overlay.
        if (mDataLoadEntity != null) {
            mLoading = true;
            DataLoadManager.newInstance().loadDataStyle(this, mContentRootView, mDataLoadEntity.beginLoading());
        }
    }

    /**
     * Web 数据加载成功
     */
    protected void stopLoading() {
        if (mDataLoadEntity != null && mLoading) {
            mLoading = false;
            DataLoadManager.newInstance().loadDataStyle(this, mContentRootView, mDataLoadEntity.webDataSuccess());
        }
    }

    /**
     * Web数据加载失败
     */
    protected void webError(String msg) {
        if (mDataLoadEntity != null && mLoading) {
            mLoading = false;
            //刷新回调函数
            mDataLoadEntity.setRunableRefresh(new Runnable() {
                @Override
                public void run() {
                    startLoading();
                    onRetry();
                }
            });
            DataLoadManager.newInstance().loadDataStyle(this, mContentRootView, mDataLoadEntity.webDataError(msg));
        }
    }

    /**
     * 重试方法
     */
    protected void onRetry() {

    }

    protected void jumpActivity(boolean isReport, JuniorPreload juniorPreload) {
    }

    /**
     * 跳转学习模块(音频/视频)或练习页面
     *
     * @param isReport        是否是学习模块
     * @param juniorPreload    预习参数
     * @param preContentBean 预习题目参数
     * @param currentIndex   点击的position
     */
    protected void jumpActivity2(boolean isReport, JuniorPreload juniorPreload
            , JuniorPreload.PreContentBean preContentBean, int currentIndex) {
        // With isReport true the page is chosen by the first question's type: "6" opens the audio
        // page and "4" the video page, each given the whole preload as JSON, the clicked index and
        // a last-item flag of false; any other type, an empty list or a null first entry starts
        // nothing. With isReport false the single content item opens in the practice page.
        if (isReport) {
            List<JuniorPreload.PracticeBean.ListBeanX> listBeanX = preContentBean.getList();
            if (XesEmptyUtils.isNotEmpty(listBeanX)) {
                JuniorPreload.PracticeBean.ListBeanX bean = listBeanX.get(0);
                if (bean == null) return;
                String questionType = bean.getQuestionType();
                if (TextUtils.equals(questionType, "6")) {
                    JuniorAudioActivity.start2(this, JsonUtil.toJson(juniorPreload), mExtraParams, currentIndex, false);
                    clickBury(R.string.click_03_128_001);
                } else if (TextUtils.equals(questionType, "4")) {
                    JuniorVideoActivity.start2(this, JsonUtil.toJson(juniorPreload), mExtraParams, currentIndex, false);
                    clickBury(R.string.click_03_128_001);
                }
            }
        } else {
            JuniorPracticeActivity.start(this, JsonUtil.toJson(preContentBean), mExtraParams, false);
            clickBury(R.string.click_03_128_002);
        }
    }


    /**
     * 提交后重新跳转
     *
     * @param isReport        是否是学习模块
     * @param juniorPreload    预习参数
     * @param preContentBean 预习题目参数
     * @param currentIndex   点击的position
     * @param isLastPreTest  最后一项
     */
    protected void jumpActivityAgain(boolean isReport, JuniorPreload juniorPreload,
                                     JuniorPreload.PreContentBean preContentBean, int currentIndex
            , boolean isLastPreTest) {
        // Routes the same way as jumpActivity2, except that the audio and video pages receive
        // isLastPreTest instead of false; the practice branch still passes false.
        if (isReport) {
            List<JuniorPreload.PracticeBean.ListBeanX> listBeanX = preContentBean.getList();
            if (XesEmptyUtils.isNotEmpty(listBeanX)) {
                JuniorPreload.PracticeBean.ListBeanX bean = listBeanX.get(0);
                if (bean == null) return;
                String questionType = bean.getQuestionType();
                if (TextUtils.equals(questionType, "6")) {
                    JuniorAudioActivity.start2(this, JsonUtil.toJson(juniorPreload), mExtraParams, currentIndex, isLastPreTest);
                    clickBury(R.string.click_03_128_001);
                } else if (TextUtils.equals(questionType, "4")) {
                    JuniorVideoActivity.start2(this, JsonUtil.toJson(juniorPreload), mExtraParams, currentIndex, isLastPreTest);
                    clickBury(R.string.click_03_128_001);
                }
            }
        } else {
            JuniorPracticeActivity.start(this, JsonUtil.toJson(preContentBean), mExtraParams, false);
            clickBury(R.string.click_03_128_002);
        }
    }

    /**
     * 点击埋点
     */
    protected void clickBury(@StringRes int idResId) {
        // Without module parameters the event is still sent, with all five ids empty.
        if (this.mModuleParams != null) {
            XrsBury.clickBury(getString(idResId), this.mModuleParams.getSubjectId(),
                    this.mModuleParams.getCourseId(), this.mModuleParams.getClassId(), this.mModuleParams.getPlanId(), this.mModuleParams.getGradeId());
        } else {
            XrsBury.clickBury(getString(idResId), "", "", "", "", "");
        }
    }
}
