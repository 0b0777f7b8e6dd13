/*
 * Builds a loading dialog in code: a rounded, translucent dark panel with a spinning arc and an
 * optional tip line below it. Touching outside the panel does not cancel the dialog. The arc
 * animates only while the dialog is shown: show starts it, and dismiss stops it before the window
 * closes. progress can be called at any time to change or hide the tip.
 */
package com.evrirex.ui.dataload;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 锁屏加载dialog：加载动画和提示文字
 */
public class DataLoadDialog extends Dialog {

    protected final XesCommonLoadingView loadingView;
    private final TextView tvTip;

    public DataLoadDialog(Context context) {
        this(context, null);
    }

    /**
     * @param isProgress 是否显示进度文字，由progress设置
     */
    public DataLoadDialog(Context context, boolean isProgress) {
        // true passes an empty string and false passes null. Both hide the tip until progress sets
        // text.
        this(context, isProgress ? "" : null);
    }

    public DataLoadDialog(Context context, String tips) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Sizes below are dp scaled by density. For example, at density 3 the padding is 60 px and
        // the loader is 120 px square.
        float density = context.getResources().getDisplayMetrics().density;
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        int padding = (int) (20 * density);
        root.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.parseColor("#CC000000"));
        background.setCornerRadius(8 * density);
        root.setBackground(background);
        loadingView = new XesCommonLoadingView(context);
        int size = (int) (40 * density);
        root.addView(loadingView, new LinearLayout.LayoutParams(size, size));
        tvTip = new TextView(context);
        tvTip.setTextColor(Color.WHITE);
        tvTip.setTextSize(13);
        tvTip.setPadding(0, (int) (8 * density), 0, 0);
        root.addView(tvTip, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        setContentView(root);
        // A transparent window background lets the panel's rounded corners show instead of the
        // default dialog frame.
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        setCanceledOnTouchOutside(false);
        progress(tips);
    }

    /**
     * 更新提示文字，为空时隐藏
     */
    public void progress(String tips) {
        tvTip.setText(tips);
        tvTip.setVisibility(TextUtils.isEmpty(tips) ? View.GONE : View.VISIBLE);
    }

    /**
     * 是否显示窗口背后的暗色
     */
    public void setShowWindowBackground(boolean show) {
        if (getWindow() != null) {
            // 0.5 dims the screen behind the dialog by half; 0 leaves it undimmed.
            getWindow().setDimAmount(show ? 0.5f : 0f);
        }
    }

    @Override
    public void show() {
        super.show();
        loadingView.startLoadingView();
    }

    @Override
    public void dismiss() {
        // Stops the animator first so it does not keep invalidating a view that is no longer
        // shown.
        loadingView.stopLoadingView();
        super.dismiss();
    }
}
