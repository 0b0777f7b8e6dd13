/*
 * Abstract binding for a layout with no variables; it only exposes four views found at inflation,
 * which are set once in the constructor and never changed.
 */
package com.evrirex.parentsmeeting.module.browser.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Binding for layout_video_buy_member (no variables).
 */
public abstract class LayoutVideoBuyMemberBinding extends ViewDataBinding {
    @NonNull
    public final ImageView ivBuyMemberClose;

    @NonNull
    public final TextView tvAloneBuy;

    @NonNull
    public final TextView tvBuyEveryday;

    @NonNull
    public final TextView tvBuyMemberOpenVip;

    /**
     * The subclass finds the views by id and passes them in already cast; _localFieldCount goes to
     * the superclass unchanged.
     */
    protected LayoutVideoBuyMemberBinding(Object _bindingComponent, View _root, int _localFieldCount,
            ImageView ivBuyMemberClose, TextView tvAloneBuy, TextView tvBuyEveryday, TextView tvBuyMemberOpenVip) {
        super(_bindingComponent, _root, _localFieldCount);
        this.ivBuyMemberClose = ivBuyMemberClose;
        this.tvAloneBuy = tvAloneBuy;
        this.tvBuyEveryday = tvBuyEveryday;
        this.tvBuyMemberOpenVip = tvBuyMemberOpenVip;
    }
}
