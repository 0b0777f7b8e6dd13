/*
 * A callback that DonutProgress calls from setDone(true).
 */
package com.evrirex.parentsmeeting.modules.homeworkpapertest.dialog;

/**
 * 进度环到达完成状态
 */
public interface DonutProgressListener {
    void onProgressDone();
}
