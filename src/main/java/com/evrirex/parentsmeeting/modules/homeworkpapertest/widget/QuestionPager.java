/*
 * Abstract base for one question page. The constructor stores the context and an inflater, keeps
 * the question entity, asks the subclass to build the root view through initView, and then calls
 * initListener. Subclasses bind the shared protected views (title, right answer, analysis, status
 * and the rest) and fill them in initData, which runs each time onPageSelect is called. The status
 * methods show or hide the answer and analysis areas from the entity's flags, and onQuestionAnswer
 * hands the entity to an optional listener. onPause releases the audio player shared through
 * QuestionAudioBusiness; the other lifecycle hooks are empty.
 */
package com.evrirex.parentsmeeting.modules.homeworkpapertest.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrirex.parentsmeeting.modules.homeworkpapertest.R;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.widget.config.QuestionConfig;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.widget.entity.QuestionEntity;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.widget.textview.MTextView;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.widget.textview.span.QuestionAudioBusiness;

/**
 * 试题的页面
 */
public abstract class QuestionPager {

    protected MTextView mTitle;
    protected MTextView mRightAnswer;
    protected View mView;
    public Context mContext;
    protected LayoutInflater mInflater;
    protected OnQuestionPageEvent questionPageEvent;
    protected QuestionEntity mEntity;
    protected LinearLayout ll_historyAnswer;
    protected LinearLayout ll_analysis;
    protected MTextView mTvAnalysis;
    protected TextView mTvAnalysisHint;
    protected MTextView mTvMaterial;
    TextView mUserAnswer;
    /**
     * Read by SelectQuestionPager: while false, the next option tap first clears every option
     * highlight and starts a fresh answer list; after the first tap it stays true.
     */
    boolean userSelect = false;
    private int currentIndex;
    TextView tvStatus;
    protected RelativeLayout rlRightAnswer;

    /**
     * Set to true by SelectQuestionPager when the last history answer equals the joined right
     * answer. The code shown never sets it back to false.
     */
    boolean isRight = false;
    /**
     * Leaves the context, inflater, entity and view null, so a caller must run init and setEntity
     * before any other method that reads them.
     */
    protected QuestionPager(){

    }

    /**
     * initView runs here, inside the super constructor and before the subclass's own field
     * initializers. A subclass field given an initializer would overwrite whatever initView stored
     * in it.
     */
    public QuestionPager(Context context, QuestionEntity entity) {
        init(context);
        this.mEntity = entity;
        mView = initView(mEntity.getType());
        initListener();
    }

    public void init(Context context) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(mContext);
    }


    /**
     * 初始化页面
     */
    protected View initView(int type) {
        // On the constructor path mView is still null at this point. A subclass that does not
        // override this leaves getRootView returning null.
        return mView;
    }


    /**
     * 初始化数据
     */
    public abstract void initData();

    /**
     * Delegates straight to initData. SelectQuestionPager's initData ignores every call after the
     * first.
     */
    public void onPageSelect(){
        initData();
    }

    /*** 初始化监听*/
    public abstract void initListener();

    public void setOnQuestionPageEvent(OnQuestionPageEvent questionPageEvent) {
        this.questionPageEvent = questionPageEvent;
    }

    public View getRootView() {
        return mView;
    }

    /**
     * 释放声音
     */
    public void onPause() {
        // Releases the player asynchronously with no completion callback. The player is a
        // per-context instance from getInstance.
        QuestionAudioBusiness.getInstance(mContext).releaseAudioPlayerAsync(null);
    }

    public void onStart(){

    }

    public void onResume(){

    }

    public void onStop(){

    }

    public void onDestroy(){

    }

    public void onCreate(){

    }

    /**
     * This does nothing when no listener has been set. The listener receives the same entity
     * object this pager holds.
     */
    public void onQuestionAnswer() {
        if (questionPageEvent != null) {
            questionPageEvent.onAnswer(mEntity);
        }
    }

    public interface OnQuestionPageEvent {

        void onAnswer(QuestionEntity entity);
    }

    public MTextView getAnalysis() {
        return mTvAnalysis;
    }
    /**
     * 巩固练习改变答题显示状态
     */
    public void answerNewStatus(){
        int rightColor;
        int errorColor;
        if(mStatus == QuestionConfig.QuestionStatus.RIGHT || mStatus == QuestionConfig.QuestionStatus.CHANGED_RIGHT){
            //正确的颜色
            rightColor = mContext.getResources().getColor(R.color.COLOR_E2F2DB);
        }else{
            //错误的颜色
            errorColor = mContext.getResources().getColor(R.color.COLOR_FDDCDC);
        }
        if(mEntity.isAnalysisVisible()){
            if(mUserAnswer != null){
                mUserAnswer.setVisibility(View.VISIBLE);
            }
            mTvAnalysis.setVisibility(View.VISIBLE);
            renderAnswerArea(true);
        }else{
            if(mUserAnswer != null){
                mUserAnswer.setVisibility(View.GONE);
            }
            mTvAnalysis.setVisibility(View.GONE);
            renderAnswerArea(false);
        }
        if(tvStatus != null) {
            tvStatus.setVisibility(mEntity.isShowStatusTitle() ? View.VISIBLE : View.GONE);
        }
    }


    /**
     * This is a lighter variant that toggles only the analysis text and the grouped answer and
     * analysis layouts from isAnalysisVisible.
     */
    public void newAnswerStatus(){
        if(mEntity.isAnalysisVisible()){
            mTvAnalysis.setVisibility(View.VISIBLE);
            renderAnswerArea(true);
        }else{
            mTvAnalysis.setVisibility(View.GONE);
            renderAnswerArea(false);
        }
    }

    /**
     * 试题题目中改变答题显示状态
     */
    public void answerStatus(){
        int rightColor;
        int errorColor;
        if(mStatus == QuestionConfig.QuestionStatus.RIGHT || mStatus == QuestionConfig.QuestionStatus.CHANGED_RIGHT){
            //正确的颜色
            rightColor = mContext.getResources().getColor(R.color.COLOR_E2F2DB);
            rlRightAnswer.setBackgroundColor(rightColor);
        }else{
            //错误的颜色
            errorColor = mContext.getResources().getColor(R.color.COLOR_FDDCDC);
            rlRightAnswer.setBackgroundColor(errorColor);
        }
        if(mEntity.isAnalysisVisible()){
            rlRightAnswer.setVisibility(View.VISIBLE);
            mUserAnswer.setVisibility(View.VISIBLE);
            mTvAnalysis.setVisibility(View.VISIBLE);
            mTvAnalysisHint.setVisibility(View.VISIBLE);
        }else{
            rlRightAnswer.setVisibility(View.GONE);
            mUserAnswer.setVisibility(View.GONE);
            mTvAnalysis.setVisibility(View.GONE);
            mTvAnalysisHint.setVisibility(View.GONE);
        }
        if(mEntity.isShowStatusTitle()) {
            tvStatus.setVisibility(View.VISIBLE);
        }else{
            tvStatus.setVisibility(View.GONE);
        }
    }

    public QuestionEntity getEntity() {
        return mEntity;
    }

    public void setEntity(QuestionEntity entity) {
        this.mEntity = entity;
    }
    EditText etBlank;
    public EditText getEtBlank() {
        return etBlank;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
    }

    /**
     * Stays IN_REPLY until a subclass copies the entity's status, as SelectQuestionPager does at
     * the start of initData.
     */
    QuestionConfig.QuestionStatus mStatus = QuestionConfig.QuestionStatus.IN_REPLY;


    // 统一渲染答案/解析区域显示隐藏
    public void renderAnswerArea(boolean show) {
        if (ll_analysis != null) {
            ll_analysis.setVisibility(show ? View.VISIBLE : View.GONE);
        }
        if (ll_historyAnswer != null) {
            ll_historyAnswer.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }
}
