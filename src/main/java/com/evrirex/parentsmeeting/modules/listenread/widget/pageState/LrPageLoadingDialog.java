/*
 * Full-screen loading dialog with an optional tip text and an animated loading view. The layout
 * and views are built in onCreate, which Dialog runs on first show, so tip and progress text reach
 * the TextView only after that. show refuses to open over a finishing Activity and stretches the
 * window over the screen before displaying it.
 */
package com.evrirex.parentsmeeting.modules.listenread.widget.pageState;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.evrirex.parentsmeeting.modules.listenread.R;
import com.evrirex.ui.dataload.XesCommonLoadingView;

public class LrPageLoadingDialog extends Dialog {
    private TextView tvTip;
    /**
     * The tip given to the constructor, applied once in initData; it is null when another
     * constructor is used.
     */
    private String tipResource;

    private XesCommonLoadingView loadingView;

    public LrPageLoadingDialog(Context context) {
        super(context, android.R.style.Theme_NoTitleBar);
    }

    public LrPageLoadingDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public LrPageLoadingDialog(Context context, String tip) {
        super(context, android.R.style.Theme_NoTitleBar);
        this.tipResource = tip;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lr_commom_layout_default_page_state_dialog_loading);
        initView();
        initData();
    }

    @Override
    public void show() {
        Context context = getContext();
        // 不在已结束的Activity上显示
        if (context instanceof ContextThemeWrapper) {
            // Only one wrapper level is unwrapped to reach the Activity; if the context is not an
            // Activity after that, the finishing check is skipped.
            context = ((ContextThemeWrapper) context).getBaseContext();
        }
        if (context instanceof Activity) {
            if (((Activity) context).isFinishing()) {
                return;
            }
        }

        final Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        final WindowManager.LayoutParams wl = window.getAttributes();
        // MATCH_PARENT in both directions makes the window cover the screen, centered by the
        // gravity set above.
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        wl.height = WindowManager.LayoutParams.MATCH_PARENT;

        window.setBackgroundDrawableResource(R.drawable.shape_rounded_loading_bg);
        window.setAttributes(wl);
        super.show();
    }

    private void initView() {
        tvTip = (TextView) findViewById(R.id.ct_ctcommon_tv_loading_msg);
        loadingView = (XesCommonLoadingView) findViewById(R.id.lr_comm_loading_view);
        loadingView.startLoadingView();
    }

    private void initData() {
        tvTip.setVisibility(View.VISIBLE);
        tvTip.setText(tipResource);
    }


    /**
     * Before the first show tvTip is still null, so the message is dropped and not kept for later.
     */
    public void progress(String msg) {
        if (tvTip != null) {
            tvTip.setText(msg);
        }
    }
}
