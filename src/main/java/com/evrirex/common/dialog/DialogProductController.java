/*
 * Drives a DialogBuilder through a fixed sequence: create the product, set its content view, show
 * it, then init views, data and listeners.
 */
package com.evrirex.common.dialog;

import android.content.Context;

/**
 * 按 DialogBuilder 的步骤造出并显示弹窗：内容布局在显示前设定，控件在显示后取得
 */
public class DialogProductController {

    public DialogProduct construct(Context context, DialogBuilder builder) {
        DialogProduct dialog = builder.createProduct(context);
        builder.buildContentView();
        dialog.show();
        // Views are looked up only after show(), so initView must stay after dialog.show().
        builder.initView();
        builder.initData();
        builder.initListener();
        return dialog;
    }
}
