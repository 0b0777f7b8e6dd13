/*
 * Drives a DonutProgress ring that shows upload progress. The constructor converts the sp and dp
 * sizes to pixels and configures the ring, and callers then move it through states. setProgress
 * feeds progress. setUploadScuess and setUploadError both jump to full and set the done flag.
 * restProgress returns to an empty, not-done ring for the next upload.
 */
package com.evrirex.parentsmeeting.modules.homeworkpapertest.dialog;

import android.content.Context;
import android.view.View;

import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.R;

/**
 * 类描述：上传进度环的辅助类
 *
 */
public class HomeWorkUpLoadingHelper {
    private DonutProgress donutProgress;
    /**
     * These hold sp or dp values until the constructor overwrites them; from then on they are
     * pixel sizes.
     */
    private float fTextSzie = 20;
    private float watingTextSize = 18;
    private float strokeWidth = 6;

    /**
     * 构造器
     *
     * @param homeWorkHelperView
     */

    public HomeWorkUpLoadingHelper(View homeWorkHelperView, DonutProgressListener progressListener) {
        fTextSzie = XesDensityUtils.sp2px(fTextSzie);
        watingTextSize = XesDensityUtils.sp2px(watingTextSize);
        strokeWidth = XesDensityUtils.dp2px(strokeWidth);
        donutProgress = homeWorkHelperView.findViewById(R.id.hpt_dp_homework_uploading);
        donutProgress.setProgressListener(progressListener);
        donutProgress.setMax(100);
        donutProgress.setProgress(0f);
        donutProgress.setTextColor(0xFF000000);
        donutProgress.setTextSize(watingTextSize);
        donutProgress.setfTextSzie(fTextSzie);
        donutProgress.setfImageRecouse(R.drawable.ic_homework_success);
        int colorEF5C51 = homeWorkHelperView.getResources().getColor(R.color.COLOR_EF5C51);
        donutProgress.setFinishedStrokeColor(colorEF5C51);
        donutProgress.setfTextColor(colorEF5C51);
        donutProgress.setfTextContext(homeWorkHelperView.getContext().getString(R.string.dount_ftext));
        donutProgress.setFinishedStrokeWidth(strokeWidth);
        donutProgress.setUnfinishedStrokeWidth(strokeWidth);
        donutProgress.setShow100(false);
    }

    public void setUploadScuess() {
        donutProgress.setShow100(true);
        donutProgress.setProgress(donutProgress.getMax());
        donutProgress.setDone(true);
    }

    public void setUploadError(Context context) {
        // Swaps the constructor's text for the error string. Unlike the success path, it leaves
        // setShow100 at false.
        donutProgress.setfTextContext(context.getString(R.string.dount_fetext));
        donutProgress.setProgress(donutProgress.getMax());
        donutProgress.setDone(true);
    }

    //绘制一个唯有圆环的图
    public void restProgress() {
        donutProgress.setShow100(false);
        donutProgress.setProgress(0);
        donutProgress.setDone(false);
    }

    public void setProgress(float progress, float max) {
        // Updates stop once progress equals max. After success or error sets progress to max, a
        // late call such as setProgress(50, 100) is dropped until restProgress sets progress back
        // to 0. The check is exact float equality.
        if (donutProgress.getProgress() != donutProgress.getMax()) {
            donutProgress.setProgress(progress);
            donutProgress.setMax(max);
        }
    }

    public void closeProgressView() {
        // Only zeroes the progress. Unlike restProgress, it leaves the done and show100 flags as
        // they were.
        donutProgress.setProgress(0f);
    }

    public DonutProgress getDonutProgress() {
        return donutProgress;
    }

    public void setDonutProgress(DonutProgress donutProgress) {
        this.donutProgress = donutProgress;
    }
}
