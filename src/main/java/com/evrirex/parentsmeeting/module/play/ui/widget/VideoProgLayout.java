/*
 * Builds in code a translucent black vertical box, with a white time label above a 140dp
 * horizontal progress bar. setSeekQuickOperationProgress writes "current/total" and maps a 0-1
 * fraction onto the bar.
 */
package com.evrirex.parentsmeeting.module.play.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evrirex.lib.frameutils.screen.XesDensityUtils;

/**
 * 拖动快进快退时的预览：目标时间/总时长，和进度条
 */
public class VideoProgLayout extends LinearLayout {
    private final TextView tvTime;
    private final ProgressBar progressBar;

    public VideoProgLayout(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        // The alpha byte 0xCC is 204 of 255, roughly 80% opaque.
        setBackgroundColor(0xCC000000);
        int padding = XesDensityUtils.dp2px(10);
        setPadding(padding, padding, padding, padding);
        tvTime = new TextView(context);
        tvTime.setTextColor(Color.WHITE);
        addView(tvTime);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        // A maximum of 1000 gives steps of 0.1%. For example, a fraction of 0.4567 becomes (int)
        // 456.7 = 456.
        progressBar.setMax(1000);
        addView(progressBar, new LayoutParams(XesDensityUtils.dp2px(140), LayoutParams.WRAP_CONTENT));
    }

    /**
     * @param progress 0-1
     */
    public void setSeekQuickOperationProgress(String current, String total, float progress) {
        tvTime.setText(current + "/" + total);
        // The cast truncates toward zero. ProgressBar clamps to 0 to 1000, so a fraction outside 0
        // to 1 shows as empty or full.
        progressBar.setProgress((int) (progress * 1000));
    }
}
