/*
 * A Dialog with a fixed style whose content layout is given by id before the dialog is created.
 * setMyContentView stores the id, and onCreate sets it as content, turns off cancelling on an
 * outside touch and clears the window background.
 */
package com.evrirex.parentsmeeting.modules.englishbook.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;

import com.evrirex.parentsmeeting.modules.englishbook.R;

public class EnglishDialogProduct extends Dialog {
    private int layoutId;

    /**
     * The constructor is package-private, so instances come from createProduct or from other code
     * in this package.
     */
    EnglishDialogProduct(@NonNull Context context) {
        super(context, R.style.EnglishbookDialogStyle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs once, so setMyContentView must be called before the dialog is first
        // created. Changing the id afterwards does not change the content.
        setContentView(getContentView());
        setCanceledOnTouchOutside(false);
        if (getWindow() != null) {
            // A ColorDrawable with color 0 is fully transparent, so only the inflated layout is
            // drawn.
            getWindow().setBackgroundDrawable(new ColorDrawable(0));
        }
    }

    @LayoutRes
    private int getContentView() {
        return layoutId;
    }

    public void setMyContentView(int layoutId) {
        this.layoutId = layoutId;
    }
}
