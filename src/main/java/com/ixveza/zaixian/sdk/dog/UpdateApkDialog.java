/*
 * Update prompt dialog whose layout is built in code: a vertical LinearLayout holding a close
 * text, the description and one action button. The button only calls listener.doOkAction and
 * leaves the dialog open. The close text dismisses the dialog and then calls doCancelAction. When
 * force is true the close text is hidden, so the button is the only control. Instances come from
 * createUpdateApkDialog, since the constructor is private.
 */
package com.ixveza.zaixian.sdk.dog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixveza.zaixian.sdk.dog.listener.OnDialogActionListener;

/**
 * 安装包下载、安装的提示弹窗：说明文字、一个操作按钮和关闭按钮（强制时不显示关闭）
 */
public class UpdateApkDialog extends Dialog {

    private final TextView tvClose;
    private final Button btnOne;

    /**
     * Both click handlers call listener with no null check, so it must not be null.
     */
    private UpdateApkDialog(Context context, int themeResId, String desc, boolean force, final OnDialogActionListener listener) {
        super(context, themeResId);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        // setPadding takes raw pixels, not dp.
        root.setPadding(40, 30, 40, 30);
        tvClose = new TextView(context);
        tvClose.setText("关闭");
        tvClose.setGravity(Gravity.END);
        tvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing first means the cancel callback runs with the dialog already closed.
                dismiss();
                listener.doCancelAction();
            }
        });
        TextView tvDesc = new TextView(context);
        tvDesc.setText(desc);
        tvDesc.setTextColor(Color.BLACK);
        btnOne = new Button(context);
        btnOne.setText("立即更新");
        btnOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog stays open, so closing it after an OK is left to the listener.
                listener.doOkAction();
            }
        });
        root.addView(tvClose);
        root.addView(tvDesc);
        root.addView(btnOne);
        setContentView(root);
        // Runs after the views are added, so tvClose already exists when its visibility is set.
        setShowClose(!force);
    }

    public static UpdateApkDialog createUpdateApkDialog(Context context, int themeResId, String desc, boolean force, OnDialogActionListener listener) {
        return new UpdateApkDialog(context, themeResId, desc, force, listener);
    }

    public boolean isShowClose() {
        // Reads the view's visibility instead of keeping a flag, so it always matches the last
        // setShowClose call.
        return tvClose.getVisibility() == View.VISIBLE;
    }

    public void setShowClose(boolean showClose) {
        // GONE rather than INVISIBLE, so the description moves up into the freed space.
        tvClose.setVisibility(showClose ? View.VISIBLE : View.GONE);
    }

    public void setBtnOneTxt(String text) {
        // Replaces the default label set in the constructor.
        btnOne.setText(text);
    }
}
