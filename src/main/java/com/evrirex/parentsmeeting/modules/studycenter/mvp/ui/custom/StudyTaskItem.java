package com.evrirex.parentsmeeting.modules.studycenter.mvp.ui.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

/**
 * 学习任务条目(标准任务、非标准任务两行)，放在计划列表和任务列表的条目里
 */
public class StudyTaskItem extends LinearLayout {

    public StudyTaskItem(Context context) {
        super(context);
    }

    public StudyTaskItem(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }
}
