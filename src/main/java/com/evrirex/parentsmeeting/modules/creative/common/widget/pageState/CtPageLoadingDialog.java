/*
 * Shows a full-window loading dialog with an animated XesCommonLoadingView and a tip line. Dialog
 * runs onCreate on the first show, so the layout is inflated then. show() centers the window,
 * sizes it to match its parent and sets a rounded background before calling super. On the first
 * show loadingView is still null, so the animation is started in initView instead; later shows
 * restart it, and dismiss stops it.
 */
package com.evrirex.parentsmeeting.modules.creative.common.widget.pageState;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.evrirex.parentsmeeting.modules.creative.R;
import com.evrirex.ui.dataload.XesCommonLoadingView;

public class CtPageLoadingDialog extends Dialog {
    private XesCommonLoadingView loadingView;
    private TextView tvTip;
    private String tipResource;

    public CtPageLoadingDialog(Context context) {
        super(context, android.R.style.Theme_NoTitleBar);
    }

    public CtPageLoadingDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * tipResource is the tip text itself. The other constructors leave it null, so initData then
     * shows an empty tip.
     */
    public CtPageLoadingDialog(Context context, String tipResource){
        super(context, android.R.style.Theme_NoTitleBar);
        this.tipResource = tipResource;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.ct_ctcommon_layout_default_page_state_dialog_loading);
        initView();
        initData();
    }

    @Override
    public void show() {
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setBackgroundDrawableResource(R.drawable.shape_rounded_loading_bg);
        window.setAttributes(lp);
        if(loadingView != null){
            loadingView.startLoadingView();
        }
        super.show();
    }

    @Override
    public void dismiss() {
        if(loadingView != null){
            loadingView.stopLoadingView();
        }
        super.dismiss();
    }

    private void initView(){
        loadingView = (XesCommonLoadingView) findViewById(R.id.ct_common_load_view);
        loadingView.startLoadingView();
        tvTip = (TextView)findViewById(R.id.ct_ctcommon_tv_loading_msg);
    }

    /**
     * Makes the tip visible even when its text is null or empty.
     */
    private void initData(){
        tvTip.setVisibility(View.VISIBLE);
        tvTip.setText(tipResource);
    }

    /**
     * Before the first show, tvTip is still null and the new title is dropped.
     */
    public void progress(String title){
        if(tvTip != null){
            tvTip.setText(title);
        }
    }
}
