/*
 * Plugin view that shows a completion message with an optional skip button. The constructor looks
 * up views from the layout that getLayoutId names, then sets the message padding, its 14dp text
 * size and the container background. Tapping skip forwards to the registered CallBack and records
 * the click for tracking.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.view;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;

public class YwCompleteTipView extends BaseLivePluginView {
    private AppCompatTextView tvComplete;
    private CallBack mCallBack;
    private AppCompatTextView tvSkip;
    private LinearLayout llContainer;

    /**
     * Implemented by the owner to move on to the next item when skip is tapped.
     */
    public interface CallBack {
        void onClickNextOne();
    }

    @Override
    public int getLayoutId() {
        return R.layout.live_business_ywmark_complete_tip;
    }

    public YwCompleteTipView(@NonNull Context context) {
        super(context);
        initView();
    }

    private void initView() {
        tvComplete = findViewById(R.id.tv_live_business_ywmark_complete);
        llContainer = findViewById(R.id.ll_live_business_ywmark_container);
        // Converts the dp paddings to pixels: 12dp at the start and end, 8dp at the top and
        // bottom.
        int paddingTB = XesDensityUtils.dp2px(8);
        int paddingSE = XesDensityUtils.dp2px(12);
        tvComplete.setPadding(paddingSE, paddingTB, paddingSE, paddingTB);
        tvComplete.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        llContainer.setBackgroundResource(R.drawable.shape_corners_6dp_ffffff);
        tvSkip = findViewById(R.id.tv_live_business_ywmark_skip);
        tvSkip.setOnClickListener(view -> {
            // With no callback set, the tap is still tracked but nothing else happens.
            if (mCallBack != null) {
                mCallBack.onClickNextOne();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
    }

    public void setShowNextButton(boolean showNext) {
        if (tvSkip != null) {
            // GONE rather than INVISIBLE, so the hidden button takes no space.
            tvSkip.setVisibility(showNext ? View.VISIBLE : View.GONE);
        }
    }

    public void setText(String text) {
        if (tvComplete != null) {
            tvComplete.setText(text);
        }
    }

    public void updateProgress(float progress) {

    }

    /**
     * Replaces any earlier callback; passing null stops skip taps from being forwarded.
     */
    public void setCallBack(CallBack callBack) {
        mCallBack = callBack;
    }
}
