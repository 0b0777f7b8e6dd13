/*
 * Overlay plugin view for the student region with two display modes. Loading mode shows a status
 * icon and a status text, and camera-status mode shows the student's avatar with a camera text.
 * Each show method makes the inflated root visible and flips the four child views so only one
 * mode's pair is shown, while hideLoading hides the whole root. The children are bound in
 * initViews, so the show methods and setStudentHead depend on that having run.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.parentaudit;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.parentsmeeting.modules.livebusiness.R;

public class StudentLoadingView extends BaseLivePluginView {

    private ImageView ivStatus,ivHead;
    private TextView tvStatus,tvCameraStatus;

    public StudentLoadingView(@NonNull Context context) {
        super(context);
    }

    @Override
    public void initViews() {
        super.initViews();

        ivStatus = findViewById(R.id.iv_live_business_play_teacher_area);
        tvStatus = findViewById(R.id.tv_live_business_play_teacher_area_status);
        tvCameraStatus = findViewById(R.id.tv_live_business_play_student_camera_status);
        ivHead = findViewById(R.id.iv_live_business_play_student_head);

    }

    @Override
    public void initData() {
        super.initData();
    }

    @Override
    public int getLayoutId() {
        return R.layout.audit_live_business_teacher_area_view;
    }

    /**
     * INVISIBLE rather than GONE keeps the hidden children's layout space, so switching modes does
     * not shift the visible ones.
     */
    public void showLoading(String status){
        getInflateView().setVisibility(VISIBLE);
        ivStatus.setVisibility(VISIBLE);
        tvStatus.setVisibility(VISIBLE);
        tvCameraStatus.setVisibility(INVISIBLE);
        ivHead.setVisibility(INVISIBLE);
        tvStatus.setText(status);
    }

    public void hideLoading(){
        getInflateView().setVisibility(INVISIBLE);
    }

    /**
     * This is the only mode that shows ivHead, so the avatar loaded by setStudentHead appears only
     * here.
     */
    public void showCameraStatus(String status){
        getInflateView().setVisibility(VISIBLE);
        ivStatus.setVisibility(INVISIBLE);
        tvStatus.setVisibility(INVISIBLE);
        tvCameraStatus.setVisibility(VISIBLE);
        ivHead.setVisibility(VISIBLE);
        tvCameraStatus.setText(status);
    }

    /**
     * Loads the avatar from the URL into ivHead, showing a gray placeholder image until the load
     * completes.
     */
    public void setStudentHead(String url){
        ImageLoader.with(ContextManager.getContext()).load(url).placeHolder(R.drawable.bg_image_default_gray).into(ivHead);
    }
}
