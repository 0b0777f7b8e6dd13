/*
 * Shows the course-center guide layout as a full-screen dialog over a dark tinted window, and
 * records a shared flag when the user taps its confirm view. onCreate inflates the layout, pushes
 * the title below the status bar, sets the content, and then sizes the window to fill the screen.
 */
package com.evrirex.parentsmeeting.modules.studycenter.mvp.ui.custom;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.lib.frameutils.screen.XesBarUtils;
import com.evrirex.parentsmeeting.modules.studycenter.R;

/**
 * 课程中心菜单引导浮层
 *
 */
public class GuideDialog extends Dialog {

    public GuideDialog(@NonNull Context context) {
        super(context);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View containView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_study_center_guide, null);
        View guideTitle = containView.findViewById(R.id.guide_title);
        View guideIknow = containView.findViewById(R.id.guide_iknow);
        // The cast requires guide_title to sit inside a RelativeLayout. Using the status bar
        // height as its top margin keeps the title from being drawn under the bar in full-screen
        // mode.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) guideTitle.getLayoutParams();
        layoutParams.topMargin = XesBarUtils.getStatusBarHeight(getContext());
        guideTitle.setLayoutParams(layoutParams);
        setContentView(containView);
        getWindow().setBackgroundDrawable(new ColorDrawable(getContext().getResources().getColor(R.color.COLOR_CC000000)));
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Outside taps do not close the dialog, but the back key still can, because a Dialog is
        // cancelable by default; in that case the flag below is not written.
        setCanceledOnTouchOutside(false);
        guideIknow.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                // The flag is written only on this tap, just before the dialog dismisses; the
                // click is then reported to the Sensors analytics helper.
                ShareDataManager.getInstance().put("sp_has_click_new_studycenter_guide", true, 1);
                dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }
}
