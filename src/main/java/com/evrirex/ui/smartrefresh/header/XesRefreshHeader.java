/*
 * Default header that lays out a loading view and a status label in a centered row at least 60dp
 * tall. Drag progress rotates the loading view, and animation start runs its loading animation.
 * State changes set the label. onFinish stops the animation, shows a result and asks for a 300 ms
 * pause before closing. The view-wrapping constructor creates neither child, so each callback that
 * touches them checks for null first.
 */
package com.evrirex.ui.smartrefresh.header;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evrirex.ui.dataload.XesCommonLoadingView;
import com.evrirex.ui.smartrefresh.api.RefreshHeader;
import com.evrirex.ui.smartrefresh.api.RefreshKernel;
import com.evrirex.ui.smartrefresh.api.RefreshLayout;
import com.evrirex.ui.smartrefresh.constant.RefreshState;
import com.evrirex.ui.smartrefresh.constant.SpinnerStyle;

/**
 * 默认下拉刷新Header：加载动画和状态文字
 */
public class XesRefreshHeader extends LinearLayout implements RefreshHeader {

    private XesCommonLoadingView loadingView;
    private TextView tvState;

    public XesRefreshHeader(Context context) {
        this(context, null);
    }

    /**
     * 用页面给的View作为Header内容，不显示默认的加载动画和文字
     */
    public XesRefreshHeader(View headerView) {
        // No orientation is set here, so the LinearLayout default of horizontal applies and the
        // given view fills the width.
        super(headerView.getContext());
        setGravity(Gravity.CENTER);
        // 60dp is converted to pixels and truncated: at density 2.75 this gives 165 px.
        setMinimumHeight((int) (60 * getResources().getDisplayMetrics().density));
        addView(headerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public XesRefreshHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        float density = getResources().getDisplayMetrics().density;
        setMinimumHeight((int) (60 * density));
        loadingView = new XesCommonLoadingView(context);
        // The loading view is a 20dp square, for example 40 px at density 2.0, and the label gets
        // an 8dp gap on its left.
        int size = (int) (20 * density);
        addView(loadingView, new LayoutParams(size, size));
        tvState = new TextView(context);
        tvState.setTextColor(Color.parseColor("#FF999999"));
        tvState.setTextSize(13);
        tvState.setPadding((int) (8 * density), 0, 0, 0);
        addView(tvState);
        tvState.setText("下拉刷新");
    }

    @NonNull
    @Override
    public View getView() {
        return this;
    }

    @NonNull
    @Override
    public SpinnerStyle getSpinnerStyle() {
        return SpinnerStyle.Translate;
    }

    @Override
    public void setPrimaryColors(int... colors) {
        // Only the first color is used, as the background. An empty array leaves the background
        // unchanged.
        if (colors.length > 0) {
            setBackgroundColor(colors[0]);
        }
    }

    @Override
    public void onInitialized(@NonNull RefreshKernel kernel, int height, int maxDragHeight) {
    }

    @Override
    public void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight) {
        if (loadingView != null) {
            // One full turn per unit of percent: 0.25 gives 90 degrees and 1.5 gives 540.
            loadingView.setRotation(percent * 360);
        }
    }

    @Override
    public void onReleased(@NonNull RefreshLayout refreshLayout, int height, int maxDragHeight) {
    }

    @Override
    public void onStartAnimator(@NonNull RefreshLayout refreshLayout, int height, int maxDragHeight) {
        if (loadingView != null) {
            loadingView.startLoadingView();
        }
    }

    @Override
    public int onFinish(@NonNull RefreshLayout refreshLayout, boolean success) {
        // Only the loading view is checked. Both children are created together, so whenever this
        // check passes, tvState is set.
        if (loadingView == null) {
            return 0;
        }
        loadingView.stopLoadingView();
        tvState.setText(success ? "刷新完成" : "刷新失败");
        // The result message stays visible for 300 ms before the header closes.
        return 300;
    }

    @Override
    public void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState,
                               @NonNull RefreshState newState) {
        if (tvState == null) {
            return;
        }
        switch (newState) {
            case PullDownToRefresh:
                tvState.setText("下拉刷新");
                break;
            case ReleaseToRefresh:
                tvState.setText("释放立即刷新");
                break;
            case Refreshing:
                tvState.setText("正在刷新...");
                break;
            // Other states leave the label alone, so RefreshFinish does not overwrite the message
            // set by onFinish.
            default:
                break;
        }
    }

    @Override
    public boolean isSupportHorizontalDrag() {
        return false;
    }

    @Override
    public void onHorizontalDrag(float percentX, int offsetX, int offsetMax) {
    }
}
