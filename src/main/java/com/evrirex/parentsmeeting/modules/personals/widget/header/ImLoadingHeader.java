/*
 * Pull-to-refresh header made of one centred 15dp loading icon, with the header at least 30dp
 * tall. The refresh layout calls its callbacks. onStateChanged shows or hides the icon,
 * onStartAnimator starts the rotation, and onFinish hides the icon and stops it. Drag progress and
 * primary colours are ignored, so the icon is either hidden or shown at full size.
 */
package com.evrirex.parentsmeeting.modules.personals.widget.header;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.parentsmeeting.modules.personals.R;
import com.evrirex.ui.smartrefresh.api.RefreshHeader;
import com.evrirex.ui.smartrefresh.api.RefreshKernel;
import com.evrirex.ui.smartrefresh.api.RefreshLayout;
import com.evrirex.ui.smartrefresh.constant.RefreshState;
import com.evrirex.ui.smartrefresh.constant.SpinnerStyle;

/**
 * IM LoadingHeader
 */
@SuppressLint("RestrictedApi")
public class ImLoadingHeader extends LinearLayout implements RefreshHeader {

    /**
     * The only child view, hidden until a refresh state or animator start shows it.
     */
    private ImageView ivLoading;

    public ImLoadingHeader(Context context) {
        super(context);
        initView(context);
    }

    public ImLoadingHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ImLoadingHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Every constructor calls this once to build the icon, so the header starts out empty and
     * transparent.
     */
    private void initView(Context context) {
        setGravity(Gravity.CENTER);
        ivLoading = new ImageView(context);
        ivLoading.setImageResource(R.drawable.person_icon_msg_im_loading);
        LinearLayout.LayoutParams lp = new LayoutParams(
                XesDensityUtils.dp2px(15),
                XesDensityUtils.dp2px(15));
        // With bottom gravity the icon sits at the lower edge of the 30dp header.
        lp.gravity = Gravity.BOTTOM;
        addView(ivLoading, lp);
        setMinimumHeight(XesDensityUtils.dp2px(30));
        setBackgroundColor(ContextCompat.getColor(getContext(), R.color.transparent));
        ivLoading.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onInitialized(@NonNull RefreshKernel kernel, int height, int maxDragHeight) {
        //初始化
    }

    /**
     * Drag offset and percent are ignored, so the icon's size and rotation do not follow the
     * finger.
     */
    @Override
    public void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight) {
    }

    @Override
    public void onReleased(@NonNull RefreshLayout refreshLayout, int height, int maxDragHeight) {
        // 释放结束
    }

    @Override
    public void onStartAnimator(RefreshLayout layout, int height, int maxDragHeight) {
        // The rotation animation is loaded again on every refresh start rather than kept in a
        // field.
        Animation operatingAnim = AnimationUtils.loadAnimation(getContext(), R.anim.anim_rotate);
        ivLoading.setVisibility(View.VISIBLE);
        ivLoading.startAnimation(operatingAnim);
    }

    /**
     * Hides the icon and clears its rotation. It returns 0 because there is no finish animation of
     * its own to wait for.
     */
    @Override
    public int onFinish(RefreshLayout layout, boolean success) {
        //结束动画
        ivLoading.setVisibility(View.INVISIBLE);
        ivLoading.clearAnimation();
        return 0;
    }

    @Override
    public void setPrimaryColors(@ColorInt int... colors) {
    }

    @Override
    public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
        // Only None hides the icon. The four listed pull and refresh states show it, and any state
        // not listed leaves its visibility as it was.
        switch (newState) {
            case None:
                ivLoading.setVisibility(View.INVISIBLE);
                break;
            case PullDownToRefresh:
                ivLoading.setVisibility(View.VISIBLE);
                break;
            case PullUpToLoad:
                ivLoading.setVisibility(View.VISIBLE);
                break;
            case Refreshing:
                ivLoading.setVisibility(View.VISIBLE);
                break;
            case ReleaseToRefresh:
                ivLoading.setVisibility(View.VISIBLE);
                break;
        }
    }

    @NonNull
    @Override
    public View getView() {
        // The header is its own view, so the refresh layout adds this LinearLayout directly.
        return ImLoadingHeader.this;
    }

    @NonNull
    @Override
    public SpinnerStyle getSpinnerStyle() {
        // Translate style is returned to the refresh layout.
        return SpinnerStyle.Translate;
    }

    @Override
    public boolean isSupportHorizontalDrag() {
        // Horizontal drag is not supported, so onHorizontalDrag below is left empty.
        return false;
    }

    @Override
    public void onHorizontalDrag(float percentX, int offsetX, int offsetMax) {
    }
}
