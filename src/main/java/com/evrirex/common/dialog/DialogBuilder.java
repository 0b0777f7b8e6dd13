/*
 * Abstract builder for DialogProduct. createProduct makes the dialog for a context and keeps both.
 * Subclasses then fill the layout, views, data and listeners through the four abstract steps, and
 * setClickListener stores the item listener they can use.
 */
package com.evrirex.common.dialog;

import android.content.Context;

import com.evrirex.common.observer.OnItemClickListener;

public abstract class DialogBuilder {

    protected Context context;
    protected DialogProduct dialog;
    protected OnItemClickListener mListener;

    public DialogBuilder setClickListener(OnItemClickListener mListener) {
        this.mListener = mListener;
        return this;
    }

    /**
     * Each call replaces the stored context and dialog, so later build steps work on the newest
     * product.
     */
    public DialogProduct createProduct(Context context) {
        this.context = context;
        dialog = new DialogProduct(context);
        return dialog;
    }

    public abstract void buildContentView();

    public abstract void initView();

    public abstract void initData();

    public abstract void initListener();
}
