/*
 * A base for one question page. Subclasses build the view, load data and show the answer, while
 * the base keeps the question list, an optional answer record, the visibility flag and a
 * main-thread Handler. Passing a record turns on answer-showing mode. initAnswer creates the
 * record lazily before the first answer, and onDestroy drops pending Handler work.
 */
package com.evrirex.parentsmeeting.modules.chinesepreview.courseware;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.share.business.practice.entity.StuAnswer;
import com.evrirex.parentsmeeting.share.business.practice.entity.TestInfo;
import com.evrirex.parentsmeeting.share.business.practice.entity.TestRecord;

import java.util.List;

/**
 * 一道练习题的页面：题目、学生的作答（带着作答进来时显示答案）、H5 课件的本地缓存，
 * 作答与提交交给 OnQuestionOperation；页面的显示与隐藏、暂停与恢复由外面调
 */
public abstract class BaseExamQuestionPager {
    /**
     * Taken from the runtime class, so each subclass logs under its own simple name.
     */
    protected String TAG = getClass().getSimpleName();
    protected Logger logger = LoggerFactory.getLogger(TAG);
    protected Context mContext;
    protected View mView;
    protected List<TestInfo> mQuestionList;
    protected TestRecord mAnswerEntity;
    protected boolean isShowAnswer;
    protected boolean isVisible;
    protected OnQuestionOperation mOnQuestionOperation;
    protected Handler mHandler = new Handler(Looper.getMainLooper());
    /** H5 课件解压后的目录与资源包名：地址里包名之后的部分从这个目录取 */
    protected String h5CachePath;
    protected String h5CacheName;

    public BaseExamQuestionPager(Context context, List<TestInfo> testInfoList) {
        // No record is passed, so the page starts without answers shown.
        this(context, testInfoList, false, null);
    }

    public BaseExamQuestionPager(Context context, List<TestInfo> testInfoList, boolean isChinese, TestRecord record) {
        mContext = context;
        mQuestionList = testInfoList;
        mAnswerEntity = record;
        isShowAnswer = record != null;
        // initView runs inside this constructor, before any subclass field initializers, so
        // subclass fields it reads still hold their default values.
        mView = initView();
    }

    public abstract View initView();

    public abstract void initData();

    public abstract void showAnswer();

    /** 第一次作答时建立作答记录 */
    protected void initAnswer() {
        if (mAnswerEntity == null) {
            mAnswerEntity = new TestRecord();
            // Takes the first question's id, so the list must not be empty here; an empty list
            // throws IndexOutOfBoundsException.
            mAnswerEntity.setTestId(mQuestionList.get(0).getId());
        }
        if (mAnswerEntity.getStuAnswer() == null) {
            mAnswerEntity.setStuAnswer(new StuAnswer());
        }
    }

    public View getRootView() {
        return mView;
    }

    public void setOnQuestionOperation(OnQuestionOperation onQuestionOperation) {
        this.mOnQuestionOperation = onQuestionOperation;
    }

    public void setH5CachePath(String h5CachePath) {
        this.h5CachePath = h5CachePath;
    }

    public void setH5CacheName(String h5CacheName) {
        this.h5CacheName = h5CacheName;
    }

    public void onShow() {
        isVisible = true;
    }

    public void onHide() {
        isVisible = false;
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        // Passing null removes every pending callback and message on this Handler, so no delayed
        // task runs after the page is destroyed.
        mHandler.removeCallbacksAndMessages(null);
    }
}
