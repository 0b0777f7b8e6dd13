/*
 * A full-screen translucent dialog that shows an enlarged examination diploma and closes on a tap.
 * The constructor finds the Activity behind the given context to host the dialog and keeps the
 * data. onCreate inflates the container, and initView then builds the diploma view, fills it with
 * that data, scales it, centers it and wires the dismiss taps.
 */
package com.evrirex.contentcommon.comment.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.evrirex.contentcommon.R;
import com.evrirex.contentcommon.comment.entity.ExaminationDiplomaInfo;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.screen.XesScreenUtils;

public class FullScreenViewDialogView extends Dialog {
    private MommentDetailExaminationDiploma mommentDetailExaminationDiploma;
    private FrameLayout frameLayout;
    private ExaminationDiplomaInfo data;
    public FullScreenViewDialogView(@NonNull Context context,ExaminationDiplomaInfo data) {
        super(scanForActivity(context),R.style.Translucent_NoTitle_FullScreen);
        this.data=data;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_examination);
        initView();
    }

    private void initView() {
        frameLayout=findViewById(R.id.fl_detail_examination);
        mommentDetailExaminationDiploma=new MommentDetailExaminationDiploma(getContext(),false);
        mommentDetailExaminationDiploma.setMommentDetailExaminationDiplomaData(data);
        // The scale is the screen width divided by 112 dp in pixels. For example, a 1080 px screen
        // at density 3 (336 px) scales it roughly threefold. Both axes use the same factor, so the
        // proportions hold.
        float scaleX=XesScreenUtils.getScreenWidth()/ XesDensityUtils.dp2px(112f);
        mommentDetailExaminationDiploma.setScaleX(scaleX);
        mommentDetailExaminationDiploma.setScaleY(scaleX);
        frameLayout.addView(mommentDetailExaminationDiploma);
        // addView gave the child FrameLayout parameters, so the cast holds and gravity can center
        // the diploma.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mommentDetailExaminationDiploma.getLayoutParams();
        layoutParams.gravity= Gravity.CENTER;
        mommentDetailExaminationDiploma.setLayoutParams(layoutParams);
        frameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Taps on the diploma and on the surrounding container both dismiss the dialog.
        mommentDetailExaminationDiploma.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
    /**
     * 遍历找到外层的 Activity
     */
    private static Activity scanForActivity(Context context) {
        // Unwraps ContextWrapper layers until an Activity is found. It returns null for a null
        // context or for a chain without an Activity.
        if (context == null)
            return null;
        else if (context instanceof Activity)
            return (Activity) context;
        else if (context instanceof ContextWrapper)
            return scanForActivity(((ContextWrapper) context).getBaseContext());
        return null;
    }
}
