package com.evrirex.parentsmeeting.modules.englishmorningread.dialog;

import com.evrirex.parentsmeeting.modules.homeworkpapertest.dialog.DonutProgressListener;

/**
 * 晨读上传进度环到达完成状态
 */
public interface MorningReadDonutProgressListener extends DonutProgressListener {
}
