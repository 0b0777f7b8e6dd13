/*
 * Drives the circular upload progress ring inside a given view. The constructor looks the ring up,
 * converts sizes to pixels, and sets a 0 to 100 range, colors, texts and stroke widths.
 * setProgress reports upload progress, setUploadScuess and setUploadError fill the ring and mark
 * it done, and restProgress returns it to an empty, unfinished state with the default text. Once
 * the ring is full, setProgress ignores further updates until restProgress or closeProgressView
 * lowers the value.
 */
package com.evrirex.parentsmeeting.modules.englishmorningread.dialog;

import android.content.Context;
import android.view.View;

import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.parentsmeeting.modules.englishmorningread.R;

public class EnglishMorningReadUpLoadingHelper {
    /**
     * 上传进度指示器
     */
    private MorningReadDonutProgress donutProgress;
    /**
     * progress的进度文字字体大小 sp
     */
    private float fTextSzie = 20f;
    /**
     * 上传进度前的提示文字大小 sp
     */
    private float watingTextSize = 18f;
    /**
     * 描边宽度 dp
     */
    private float strokeWidth = 6f;

    /**
     * The sp and dp fields are overwritten with pixel values here, so after construction they hold
     * pixels, not sp or dp.
     */
    public EnglishMorningReadUpLoadingHelper(View view, MorningReadDonutProgressListener progress) {
        fTextSzie = XesDensityUtils.sp2px(fTextSzie);
        watingTextSize = XesDensityUtils.sp2px(watingTextSize);
        strokeWidth = XesDensityUtils.dp2px(strokeWidth);
        donutProgress = view.findViewById(R.id.hpt_dp_homework_uploading);
        donutProgress.setProgressListener(progress);
        donutProgress.setMax(100f);
        donutProgress.setProgress(0f);
        donutProgress.setTextColor(view.getResources().getColor(R.color.COLOR_333333));
        donutProgress.setTextSize(watingTextSize);

        /**进度条上面的文字大小*/
        donutProgress.setfTextSzie(fTextSzie);
        /**设置完成的图片*/
        donutProgress.setfImageRecouse(R.drawable.ic_homework_success);
        /**进度完成边框的颜色*/
        donutProgress.setFinishedStrokeColor(view.getResources().getColor(R.color.COLOR_333333));
        /**上面文字颜色*/
        donutProgress.setfTextColor(view.getResources().getColor(R.color.COLOR_333333));
        donutProgress.setfTextContext(view.getContext().getString(R.string.dount_ftext));
        /**已完成画笔*/
        donutProgress.setFinishedStrokeWidth(strokeWidth);
        /**未完成进度画笔*/
        donutProgress.setUnfinishedStrokeWidth(strokeWidth);
        donutProgress.setShow100(false);
    }

    public void setUploadScuess() {
        donutProgress.setShow100(true);
        // Filling the ring to its current max makes later setProgress calls do nothing.
        donutProgress.setProgress(donutProgress.getMax());
        donutProgress.setDone(true);
    }

    public void setUploadError(Context context) {
        // Only the text changes to the error string; setShow100 is not called on this path.
        donutProgress.setfTextContext(context.getString(R.string.dount_fetext));
        donutProgress.setProgress(donutProgress.getMax());
        donutProgress.setDone(true);
    }

    public void restProgress() {
        donutProgress.setfTextContext(donutProgress.getContext().getString(R.string.dount_ftext));
        donutProgress.setShow100(false);
        donutProgress.setProgress(0f);
        donutProgress.setDone(false);
    }

    /**
     * The progress is applied before the new max. For example, after setUploadScuess the progress
     * equals the max, so setProgress(30f, 100f) changes nothing.
     */
    public void setProgress(float progress, float max) {
        if (donutProgress.getProgress() != donutProgress.getMax()) {
            donutProgress.setProgress(progress);
            donutProgress.setMax(max);
        }
    }

    /**
     * 关闭进度条显示，置为0
     */
    public void closeProgressView() {
        // Only the value is reset; the done flag and the text stay as they were. Because the
        // progress no longer equals the max, setProgress takes effect again.
        donutProgress.setProgress(0f);
    }

    public MorningReadDonutProgress getDonutProgress() {
        return donutProgress;
    }

    /**
     * A ring passed in here does not receive the setup that the constructor applies.
     */
    public void setDonutProgress(MorningReadDonutProgress donutProgress) {
        this.donutProgress = donutProgress;
    }
}
