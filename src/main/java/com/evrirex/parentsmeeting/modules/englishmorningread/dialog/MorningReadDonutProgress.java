/*
 * Reuses the homework-upload DonutProgress unchanged under a module-local name, offering only the
 * layout-inflation constructor.
 */
package com.evrirex.parentsmeeting.modules.englishmorningread.dialog;

import android.content.Context;
import android.util.AttributeSet;

import com.evrirex.parentsmeeting.modules.homeworkpapertest.dialog.DonutProgress;

/**
 * 晨读上传的进度环（作业上传的同一个进度环）
 */
public class MorningReadDonutProgress extends DonutProgress {

    public MorningReadDonutProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
