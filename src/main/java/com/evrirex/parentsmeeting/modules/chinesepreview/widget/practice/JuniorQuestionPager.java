/*
 * Base class for one junior practice question page. It holds the inflated root view, the question
 * entity and the shared answer and analysis widgets. The constructor fixes the call order: init
 * stores the context and inflater, initView (overridden by subclasses) inflates the layout, then
 * initData and initListener fill and wire it. These overrides run before the subclass constructor
 * body. newAnswerStatus and renderAnswerArea show or hide the analysis and answer areas from the
 * entity's analysis flag. The lifecycle methods are empty hooks for subclasses.
 */
package com.evrirex.parentsmeeting.modules.chinesepreview.widget.practice;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrirex.parentsmeeting.modules.chinesepreview.mvp.model.QuestionEntity;
import com.evrirex.parentsmeeting.modules.newinstantvideo.widget.richtext.MTextView;

/**
 * 初中练习题基类
 */
public abstract class JuniorQuestionPager {

    protected MTextView mTvAnalysis;//解析
    protected TextView mTvAnalysisHint;//"解析" 三个字
    protected LinearLayout ll_analysis;

    protected LinearLayout ll_historyAnswer;

    protected TextView mRightAnswer;//---正确答案

    TextView mUserAnswer;//用户答案

    protected LayoutInflater mInflater;

    protected MTextView mTitle;//题干


    protected View mView;
    public Context mContext;

    protected QuestionEntity mEntity;


    public void onCreate() {

    }

    public void onStart() {

    }

    public void onResume() {

    }

    public void onPause() {

    }

    public void onStop() {

    }

    public void onDestroy() {

    }


    /**
     * The subclass's initView, initData and initListener run here, inside the base constructor, so
     * subclass field initializers have not run yet when they execute.
     */
    public JuniorQuestionPager(Context context, QuestionEntity entity) {
        init(context);
        mEntity = entity;
        mView = initView(mEntity.getType());//根据题型去加载对应xml
        initData();
        initListener();
    }


    /**
     * 初始化参数
     */
    public void init(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
    }

    /**
     * 初始化view
     */
    protected View initView(int type) {
        // mView is still null when the constructor calls this, so a subclass must override it to
        // get a root view.
        return mView;
    }

    /**
     * 初始化数据，展示view时调用
     */
    public abstract void initData();

    /**
     * 初始化绑定事件
     */
    public abstract void initListener();

    /**
     * 页面选中时重新初始化数据
     */
    public void onPageSelect() {
        // Runs initData again when the page becomes selected; subclasses may guard against
        // repeated setup.
        initData();
    }

    public View getRootView() {
        return mView;
    }


    public interface OnQuestionPageEvent {
        void onAnswer(QuestionEntity value);
    }


    /**
     * Stays false until the user first taps an option; subclasses use it to reset the preloaded
     * answer on that first tap.
     */
    boolean userSelect = false;
    boolean isRight = false;

    /**
     * 根据是否显示解析刷新答案区域
     */
    public void newAnswerStatus() {
        // Shows the analysis text and both answer areas together when the entity allows analysis,
        // and hides all of them otherwise.
        if (mEntity.isAnalysisVisible()) {
            mTvAnalysis.setVisibility(View.VISIBLE);
            renderAnswerArea(true);
        } else {
            mTvAnalysis.setVisibility(View.GONE);
            renderAnswerArea(false);
        }
    }

    /**
     * 获取实体类
     */
    public QuestionEntity getEntity() {
        return mEntity;
    }


    /**
     * 设置实体类
     */
    public void setEntity(QuestionEntity entity) {
        mEntity = entity;
    }


    /**
     * Both areas are null-checked because subclasses may leave either unset; the select pager
     * assigns only ll_analysis.
     */
    public void renderAnswerArea(boolean hasAnalysis) {
        if (ll_analysis != null) {//答案解析区域
            ll_analysis.setVisibility(hasAnalysis ? View.VISIBLE : View.GONE);
        }
        if (ll_historyAnswer != null) {//正确答案区域
            ll_historyAnswer.setVisibility(hasAnalysis ? View.VISIBLE : View.GONE);
        }
    }
}
