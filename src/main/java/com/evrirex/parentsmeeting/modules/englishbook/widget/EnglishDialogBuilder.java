/*
 * Abstract base for building dialogs: subclasses supply the view, data, listener and content-setup
 * steps. setClickListener stores an item-click listener and returns the builder for chaining, and
 * createProduct makes a new EnglishDialogProduct and keeps it in the dialog field.
 */
package com.evrirex.parentsmeeting.modules.englishbook.widget;

import android.content.Context;

import com.evrirex.parentsmeeting.modules.englishbook.imp.EnglishbookOnItemClickListener;

public abstract class EnglishDialogBuilder {
    protected Context context;
    protected EnglishDialogProduct dialog;
    protected EnglishbookOnItemClickListener mListener;

    public abstract void initView();

    public abstract void initData();

    public abstract void initListener();

    public abstract void buildContentView();

    public EnglishDialogBuilder setClickListener(EnglishbookOnItemClickListener listener) {
        this.mListener = listener;
        return this;
    }

    /**
     * The passed context goes only to the new dialog and does not set the context field. Each call
     * replaces the dialog stored before.
     */
    public EnglishDialogProduct createProduct(Context context) {
        dialog = new EnglishDialogProduct(context);
        return dialog;
    }

}
