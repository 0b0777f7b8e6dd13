/*
 * Builds one task row in code, without inflating a layout: a vertical column holding the name and
 * a status line takes the spare width, and a button text sits after it. initViewData fills the row
 * from a StudyTask and sends a click anywhere on the row to the page's OnClickListener. isLiveType
 * is a static test that callers use to recognise live-class tasks by their code.
 */
package com.evrirex.parentsmeeting.modules.studycenter.mvp.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.PlanDetailInfo;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.StudyTask;

import java.util.List;

/**
 * 一讲里的一个课堂任务：名称、状态说明与按钮，点击交给页面
 */
public class StudyTaskItemView extends LinearLayout {

    /** 直播任务的 code */
    private static final String CODE_LIVE = "1";

    private TextView tvName;
    private TextView tvStatus;
    private TextView tvButton;

    public StudyTaskItemView(Context context) {
        this(context, null);
    }

    public StudyTaskItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = XesDensityUtils.dp2px(12);
        setPadding(padding, padding, padding, padding);
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        tvName = new TextView(context);
        tvStatus = new TextView(context);
        texts.addView(tvName);
        texts.addView(tvStatus);
        // Zero width with weight 1 makes the text column take all the width the button leaves
        // over, so a long name wraps instead of pushing the button off the row.
        addView(texts, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        tvButton = new TextView(context);
        addView(tvButton);
    }

    /**
     * 直播类任务（进直播间、看回放）
     */
    public static boolean isLiveType(PlanDetailInfo planDetailInfo, StudyTask studyTask) {
        // True only when both arguments are non-null and the task code equals CODE_LIVE; equals is
        // called on the constant, so a null code gives false rather than an exception.
        return planDetailInfo != null && studyTask != null && CODE_LIVE.equals(studyTask.getCode());
    }

    /**
     * @param index 任务在整讲任务里的位置
     * @param tasks 与它同组的任务
     */
    public void initViewData(PlanDetailInfo planDetailInfo, StudyTask studyTask, int index, List<StudyTask> tasks, final OnClickListener listener) {
        // studyTask must be non-null here, because unlike isLiveType this method does not check
        // it.
        tvName.setText(studyTask.getName());
        // Falls back to tips when statusName is null or empty; e.g. statusName "" with tips "due
        // today" shows "due today".
        String status = !TextUtils.isEmpty(studyTask.getStatusName()) ? studyTask.getStatusName() : studyTask.getTips();
        tvStatus.setText(status);
        // The status line and the button are set GONE when their text is empty, so they take no
        // space in the row.
        tvStatus.setVisibility(TextUtils.isEmpty(status) ? GONE : VISIBLE);
        tvButton.setText(studyTask.getButtonText());
        tvButton.setVisibility(TextUtils.isEmpty(studyTask.getButtonText()) ? GONE : VISIBLE);
        // The listener is set on the whole row, not on tvButton, so a tap anywhere in the row
        // fires it; each initViewData call replaces the previous one.
        setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                // With a null listener the click does nothing.
                if (listener != null) {
                    listener.onClick();
                }
            }
        });
    }

    /**
     * Carries no arguments, so the page must remember which task it bound to this row.
     */
    public interface OnClickListener {
        void onClick();
    }
}
