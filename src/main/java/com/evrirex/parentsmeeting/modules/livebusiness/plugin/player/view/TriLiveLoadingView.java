/*
 * Loading and error overlay for a three-pane live video screen. initSkin picks the loader image,
 * its size and the teacher and courseware cover images once, at construction, based on the skin
 * type. showLoading and showError then switch the loader, the status text, the retry button and
 * the covers on and off. initSkin reads vLiveLoading and tvState with no null checks, so initViews
 * must have assigned them before the constructor calls it. Skin 1 never shows the status text
 * while loading, and every other skin does.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.view;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.evrirex.common.util.HelpCenterUtils;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.util.ImageBitmapUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.widgets.VideoLoadingImgView;

/**
 * 三分屏视频加载view
 */

public class TriLiveLoadingView extends BaseLiveLoadingView{
    private VideoLoadingImgView vLiveLoading;
    private TextView tvState;
    /**
     * Set only by initSkin: false for skin type 1 and true for any other skin. showLoading reads
     * it to decide whether the loading text appears.
     */
    private boolean mShowStateText;

    public TriLiveLoadingView(@NonNull Context context, int skinType) {
        super(context, skinType);
        // Must come after super, because initSkin dereferences the views that initViews looks up.
        initSkin();
    }

    @Override
    public void initViews() {
        super.initViews();
        llLoading = findViewById(R.id.ll_live_business_loading);
        vLiveLoading = findViewById(R.id.iv_live_business_play_loading);
        tvState = findViewById(R.id.tv_live_business_play_state);
        mBtnRetry = findViewById(R.id.btn_live_business_play_retry);
        setVisibility(VISIBLE);
    }

    private void initSkin(){
        mIvTeacherArea = new TeacherHeadAreaView(getContext());
        mIvCoursewareArea = new CourseWareAreaView(getContext());
        // Skin 1 gets a wide 207x45 dp loader with no text and a dark teacher cover. Any other
        // skin value falls through to a square 50x50 dp animated loader with text and a different
        // cover colour.
        if (mSkinType == 1) {
            mShowStateText = false;
            tvState.setVisibility(GONE);
            vLiveLoading.setImageResource(R.drawable.live_business_ps_loading);
            // The cast assumes the loader sits inside a LinearLayout. Only width and height
            // change, so margins and gravity from the layout are kept.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) vLiveLoading.getLayoutParams();
            layoutParams.width = XesDensityUtils.dp2px(207);
            layoutParams.height = XesDensityUtils.dp2px(45);
            vLiveLoading.setLayoutParams(layoutParams);

            mIvTeacherArea.setAreaImageResource(R.drawable.live_business_ps_no_stream);
            mIvTeacherArea.setBackgroundColor(ContextCompat.getColor(mContext, R.color.COLOR_313131));
            ImageBitmapUtils.setImageBitmap565(getContext().getResources(), mIvCoursewareArea.getIvCourseWareArea(), R.drawable.live_business_ps_no_teacher_new);

        } else {
            mShowStateText = true;
            vLiveLoading.setImageResource(R.drawable.animlst_app_loading);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) vLiveLoading.getLayoutParams();
            layoutParams.width = XesDensityUtils.dp2px(50);
            layoutParams.height = XesDensityUtils.dp2px(50);
            vLiveLoading.setLayoutParams(layoutParams);

            mIvTeacherArea.setAreaImageResource(R.drawable.live_business_no_video_stream_sanfenping_gaozhong);
            mIvTeacherArea.setBackgroundColor(ContextCompat.getColor(mContext, R.color.COLOR_272733));
            ImageBitmapUtils.setImageBitmap565(getContext().getResources(), mIvCoursewareArea.getIvCourseWareArea(), R.drawable.live_business_no_teacher_new);
        }
    }

    /**
     * Replaces the teacher placeholder image by resource id. It does nothing only if the teacher
     * area is null, and initSkin creates that area during construction.
     */
    public void setTeaAreaImage(int image){
        if (null != mIvTeacherArea){
            ImageBitmapUtils.setImageBitmap565(getContext().getResources(), mIvTeacherArea.getTeacherArea(), image);
        }
    }

    /**
     * 显示是否加载中
     *
     * @param isLoading
     */
    @Override
    public void showLoading(boolean isLoading) {
        // Loading clears both covers and the retry button, so only the loader, plus the text when
        // the skin allows, sits on top. Passing false hides just the loading container and leaves
        // the covers, the root visibility and the retry button as they were.
        if (isLoading) {
            setVisibility(VISIBLE);
            showTeacherAreaCover(false);
            showCoursewareAreaCover(false);
            llLoading.setVisibility(VISIBLE);
            vLiveLoading.setVisibility(VISIBLE);
            if (mShowStateText) {
                tvState.setVisibility(VISIBLE);
                tvState.setText("加载中...");
            } else {
                tvState.setVisibility(GONE);
            }
            mBtnRetry.setVisibility(GONE);
        } else {
            llLoading.setVisibility(GONE);
        }
    }

    /**
     * 显示错误信息
     *
     * @param code
     */
    @Override
    public void showError(String code) {

        setVisibility(VISIBLE);
        llLoading.setVisibility(VISIBLE);
        // In the error state the spinner is replaced by the status text, whose content
        // HelpCenterUtils fills from the error code, and the retry button is shown.
        vLiveLoading.setVisibility(GONE);
        //帮助中心
        tvState.setVisibility(VISIBLE);
        HelpCenterUtils.addHelpCenter(code, tvState, mContext);

        mBtnRetry.setVisibility(VISIBLE);
        // The covers are hidden here by setting their visibility directly, whereas showLoading
        // goes through showTeacherAreaCover and showCoursewareAreaCover.
        mIvCoursewareArea.setVisibility(GONE);
        mIvTeacherArea.setVisibility(GONE);
    }

    /**
     * The returned layout must contain the four ids looked up in initViews.
     */
    @Override
    public int getLayoutId() {
        return R.layout.live_business_play_loading_view;
    }

}
