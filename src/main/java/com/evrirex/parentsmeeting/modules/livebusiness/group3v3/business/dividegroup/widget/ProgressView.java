/*
 * Shows a PK result energy bar with a thumb marker that follows the fill. Construction inflates
 * the layout and fixes the track at 300dp. setProgress then sets the ProgressBar value and moves
 * the thumb through its left margin inside this RelativeLayout.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.dividegroup.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;

public class ProgressView extends RelativeLayout {
    private ProgressBar progressBar;
    private View progressThumbView;
    private int totalWidth;
    private float ratio;

    public ProgressView(Context context) {
        this(context, null);
    }

    public ProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProgressView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }


    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_group3v3_pkresult_progress, this);
        progressBar = findViewById(R.id.pb_pkresult_energy);
        totalWidth = XesDensityUtils.dp2px(300);
        ratio = ((float)totalWidth) / 100;
        progressThumbView = findViewById(R.id.progress_thumb);
    }

    public void setProgress(int progress){
        // Progress is read as a percentage of the 300dp width. On a screen where 1dp is 3px, the
        // track is 900px and progress 40 gives 360px; minus 15px for the 5dp offset, the thumb's
        // margin becomes 345px.
        int leftMargin = (int)(totalWidth * progress / 100f);
        progressBar.setProgress(progress);
        RelativeLayout.LayoutParams thumbLayoutParams = (LayoutParams) progressThumbView.getLayoutParams();
        thumbLayoutParams.leftMargin = leftMargin - XesDensityUtils.dp2px(5);
        progressThumbView.setLayoutParams(thumbLayoutParams);
    }
}
