/*
 * A Dialog in CommonDialogStyle whose layout id is supplied from outside. setMyContentView must be
 * called before onCreate runs, because onCreate sets whatever id is stored at that moment as the
 * content. The window background is replaced with a fully transparent color, so only the layout's
 * own drawing shows over the dim.
 */
package com.evrirex.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.evrirex.parentsmeeting.base.R;

public class DialogProduct extends Dialog {

    private int layoutId;

    /**
     * The constructor is package-private, so code outside this package obtains instances through
     * DialogBuilder.createProduct.
     */
    DialogProduct(@NonNull Context context) {
        super(context, R.style.CommonDialogStyle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getContentView());
        if (getWindow() != null) {
            // 0x00000000 has zero alpha, which removes the style's window background.
            getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
        }
    }

    private int getContentView() {
        return layoutId;
    }

    public void setMyContentView(int layoutId) {
        this.layoutId = layoutId;
    }
}
