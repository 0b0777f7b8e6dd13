/*
 * Shows the loading and error states for a half-screen player: a loading image while waiting, or
 * an error tip with a retry button. The constructor relies on initViews having found the child
 * views. initSkin then resizes the loading image and creates a CourseWareAreaView whose image is
 * set from a drawable. showLoading and showError both toggle the same children inside one
 * container, so a later call replaces the earlier state.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.view;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evrirex.common.util.HelpCenterUtils;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.util.ImageBitmapUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.widgets.VideoLoadingImgView;

public class HalfLiveLoadingView extends BaseLiveLoadingView {
    private VideoLoadingImgView vLiveLoading;
    private TextView tvState;

    public HalfLiveLoadingView(@NonNull Context context, int courseware_type) {
        super(context, courseware_type);
        // Must run after super, because initSkin reads vLiveLoading and that field has to be
        // assigned by initViews first.
        initSkin();
    }

    @Override
    public int getLayoutId() {
        return R.layout.live_business_play_loading_view;
    }

    @Override
    public void initViews() {
        super.initViews();
        llLoading = findViewById(R.id.ll_live_business_loading);
        vLiveLoading = (VideoLoadingImgView) findViewById(R.id.iv_live_business_play_loading);
        mBtnRetry = (Button) findViewById(R.id.btn_live_business_play_retry);
        tvState = (TextView) findViewById(R.id.tv_live_business_play_state);
    }

    private void initSkin() {
        mIvCoursewareArea = new CourseWareAreaView(getContext());
        vLiveLoading.setImageResource(R.drawable.live_business_ps_loading);
        // The cast holds only while the loading image's parent in the layout is a LinearLayout.
        // dp2px converts 207 by 45 dp into pixels for the screen density.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) vLiveLoading.getLayoutParams();
        layoutParams.width = XesDensityUtils.dp2px(207);
        layoutParams.height = XesDensityUtils.dp2px(45);
        vLiveLoading.setLayoutParams(layoutParams);
        ImageBitmapUtils.setImageBitmap565(getContext().getResources(), mIvCoursewareArea.getIvCourseWareArea(), R.drawable.live_business_ps_no_teacher_new);
    }


    @Override
    public void showLoading(boolean show) {
        if (show) {
            setVisibility(VISIBLE);
            showCoursewareAreaCover(false);
            tvState.setVisibility(GONE);
            // The loading image and the state text share this container, so each show call sets
            // every child it uses.
            llLoading.setVisibility(View.VISIBLE);
            vLiveLoading.setVisibility(View.VISIBLE);
            mBtnRetry.setVisibility(View.GONE);
        } else {
            // Hiding only the container leaves this view's own visibility and the courseware cover
            // as they were.
            llLoading.setVisibility(GONE);
        }
    }

    @Override
    public void showError(String errorTip) {
        setVisibility(VISIBLE);
        llLoading.setVisibility(View.VISIBLE);
        // The tip text and retry button take the loading image's place inside the same container.
        vLiveLoading.setVisibility(View.GONE);
        tvState.setVisibility(VISIBLE);
        HelpCenterUtils.addHelpCenter(errorTip, tvState, mContext);
        mBtnRetry.setVisibility(View.VISIBLE);
        if (mIvCoursewareArea != null) {
            mIvCoursewareArea.setVisibility(GONE);
        }
    }

}
