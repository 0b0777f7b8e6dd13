/*
 * Shows the overlay used while entering a live class and switches it between a loading state
 * (spinner and text) and a failure state (error text and retry button). The host drives it through
 * showLoading, showRetry and hide, and hears about user actions through ClickListener. The
 * constructor must inflate before it looks up views and wires clicks, because the lookups search
 * the children just attached. Pressing retry puts the view back into loading before the listener
 * is told, so the host only has to call showRetry on failure or hide on success.
 */
package com.evrirex.parentsmeeting.modules.livevideo.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.parentsmeeting.modules.livevideo.R;
import com.evrirex.parentsmeeting.modules.livebusiness.widgets.VideoLoadingImgView;

/**
 * 直播进入教室视图组件
 */
public class LiveEnterLoadingView extends FrameLayout {
    private Context mContext;
    /**
     * Must be non-null, because both click handlers call it without a check.
     */
    private ClickListener clickListener;
    private ConstraintLayout clGetInfo;
    private TextView tvGetInfoFail;
    private Button btnGetInfoRetry;
    private VideoLoadingImgView vliGetinfoLoading;
    private TextView tvGetinfoLoading;
    private ImageView ivBack;

    public LiveEnterLoadingView(@NonNull Context context, ClickListener clickListener) {
        super(context);
        this.mContext = context;
        this.clickListener = clickListener;
        inflateLayout();
        findViewItems();
        initClickListener();
    }

    private View inflateLayout() {
        // The layout is attached to this view, so the findViewById calls that follow search these
        // children; the return value is not used.
        return LayoutInflater.from(mContext).inflate(R.layout.layout_live_enter_loading_view, this);
    }

    private void findViewItems() {
        clGetInfo = findViewById(R.id.layout_livevideo_getinfo);
        tvGetInfoFail = findViewById(R.id.tv_livevideo_getinfo_fail);
        btnGetInfoRetry = findViewById(R.id.btn_livevideo_getinfo_retry);
        vliGetinfoLoading = findViewById(R.id.vli_live_business_getinfo_loading);
        tvGetinfoLoading = findViewById(R.id.tv_live_business_getinfo_loading);
        ivBack = findViewById(R.id.iv_livebusiness_enterloading_back);
    }

    private void initClickListener() {
        btnGetInfoRetry.setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Loading is shown before the listener runs, so a listener that fails at once and
                // calls showRetry ends with the retry state shown, not the loading state.
                LiveEnterLoadingView.this.showLoading();
                LiveEnterLoadingView.this.clickListener.onRetryClick();
                // The analytics click event is recorded only after the view state and the listener
                // have been handled.
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        ivBack.setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                LiveEnterLoadingView.this.clickListener.onBackClick();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * The container is made visible again because hide may have set it to GONE. Every child is set
     * explicitly, so the loading state is the same whichever state came before.
     */
    public void showLoading() {
        clGetInfo.setVisibility(VISIBLE);
        tvGetinfoLoading.setVisibility(VISIBLE);
        vliGetinfoLoading.setVisibility(VISIBLE);
        tvGetInfoFail.setVisibility(GONE);
        btnGetInfoRetry.setVisibility(GONE);
    }

    /**
     * This mirrors showLoading, with each visibility flipped. The error text is replaced on every
     * call, so a retry never shows an old message.
     */
    public void showRetry(String errorMsg) {
        clGetInfo.setVisibility(VISIBLE);
        tvGetInfoFail.setVisibility(VISIBLE);
        tvGetInfoFail.setText(errorMsg);
        btnGetInfoRetry.setVisibility(VISIBLE);
        tvGetinfoLoading.setVisibility(GONE);
        vliGetinfoLoading.setVisibility(GONE);
    }

    public interface ClickListener {
        void onRetryClick();
        void onBackClick();
    }

    public void hide() {
        // Only the container is hidden, and the children keep their last visibility. That is why
        // both show methods set every child again.
        clGetInfo.setVisibility(GONE);
    }
}
