/*
 * Alert dialog whose body is an inflated layout holding an image and a text hint. Callers fill
 * both through setters that return the dialog, so the calls chain.
 */
package com.evrirex.parentsmeeting.modules.livevideo.dialog;

import android.app.Application;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrirex.parentsmeeting.modules.livevideo.R;
import com.evrirex.ui.dialog.BaseAlertDialog;

public class ImageHintDialog extends BaseAlertDialog {
    private ImageView ivHint;
    private TextView tvHint;

    public ImageHintDialog(Context context, Application application, boolean touch_finish) {
        super(context, application, touch_finish);
    }

    @Override
    protected View initDialogLayout(int layout) {
        // The layout argument is ignored, and this layout is inflated with no parent.
        View viewDialogV = LayoutInflater.from(mContext).inflate(R.layout.dialog_imagehint_view, null);
        ivHint = (ImageView) viewDialogV.findViewById(R.id.iv_dialog_image_hint);
        tvHint = (TextView) viewDialogV.findViewById(R.id.tv_dialog_image_hint);
        return viewDialogV;
    }

    /**
     * ivHint is assigned only in initDialogLayout, so calling this before then throws
     * NullPointerException. Returning this allows setImageResource(id).setText(msg).
     */
    public ImageHintDialog setImageResource(int resId){
        ivHint.setImageResource(resId);
        return this;
    }

    /**
     * Same precondition as setImageResource: tvHint is null until initDialogLayout has run.
     */
    public ImageHintDialog setText(String msg){
        tvHint.setText(msg);
        return this;
    }
}
