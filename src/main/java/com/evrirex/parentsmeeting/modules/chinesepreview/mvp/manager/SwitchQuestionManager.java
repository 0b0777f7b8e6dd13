/*
 * Reuses the homework paper's previous, next and submit button manager for the preview exercise
 * pages, adding a factory and a two-argument page-selection call.
 */
package com.evrirex.parentsmeeting.modules.chinesepreview.mvp.manager;

import android.view.View;

/**
 * 预习练习页的上一题、下一题与提交按钮，与作业的切题管理相同
 */
public class SwitchQuestionManager extends com.evrirex.parentsmeeting.modules.homeworkpapertest.bussiness.SwitchQuestionManager {

    public SwitchQuestionManager(View contentView, int type) {
        super(contentView, type);
    }

    /**
     * Builds a new manager on every call; nothing is cached.
     */
    public static SwitchQuestionManager getInstance(View contentView, int type) {
        return new SwitchQuestionManager(contentView, type);
    }

    /**
     * Always passes true as the third flag to the inherited overload.
     */
    public void onPageSelected(int current, int total) {
        onPageSelected(current, total, true);
    }
}
