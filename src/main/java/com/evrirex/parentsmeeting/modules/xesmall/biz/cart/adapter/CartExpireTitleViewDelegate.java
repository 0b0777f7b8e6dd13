/*
 * Binds the cart list row for item type 13. It shows the String held by the item as the action
 * text and sets top and bottom margins from the row's location and position. Tapping that text
 * sends a CleanExpiresActionEnvent to the adapter's action listener, if one is set.
 */
package com.evrirex.parentsmeeting.modules.xesmall.biz.cart.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.parentsmeeting.modules.xesmall.R;
import com.evrirex.parentsmeeting.modules.xesmall.biz.cart.entity.CartItemUIEntity;
import com.evrirex.parentsmeeting.modules.xesmall.biz.cart.event.CleanExpiresActionEnvent;
import com.evrirex.ui.adapter.RItemViewInterface;
import com.evrirex.ui.adapter.ViewHolder;

public class CartExpireTitleViewDelegate implements RItemViewInterface<CartItemUIEntity> {

    private CartListBetterAdapter adapter;

    public CartExpireTitleViewDelegate(CartListBetterAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.item_cart_list_expire_title;
    }

    @Override
    public boolean isShowView(CartItemUIEntity item, int position) {
        // Only rows whose item type is 13 reach convert through this delegate.
        return item.getItemType() == 13;
    }

    @Override
    public void convert(ViewHolder viewHolder, CartItemUIEntity t, int position) {
        // For this row type the item's object must be a String, or the cast throws
        // ClassCastException.
        viewHolder.setText(R.id.tv_expire_action, (String) t.getObject());
        // Locations 1 and 4 get a 10dp top gap and any other location gets zero. Every branch
        // writes the margin because a recycled view keeps the margin from the row it showed
        // before.
        if (t.getItemLocation() == 1) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) viewHolder.itemView.getLayoutParams();
            params.topMargin = XesDensityUtils.dp2px(10);
            viewHolder.itemView.setLayoutParams(params);
        } else if (t.getItemLocation() == 4) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) viewHolder.itemView.getLayoutParams();
            params.topMargin = XesDensityUtils.dp2px(10);
            viewHolder.itemView.setLayoutParams(params);
        } else {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) viewHolder.itemView.getLayoutParams();
            params.topMargin = 0;
            viewHolder.itemView.setLayoutParams(params);
        }

        // Only the last row gets a 10dp bottom margin: with 5 items, position 4 matches because 4
        // + 1 == 5.
        if (adapter.getItemCount() == position + 1) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) viewHolder.itemView.getLayoutParams();
            params.bottomMargin = XesDensityUtils.dp2px(10);
            viewHolder.itemView.setLayoutParams(params);
        } else {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) viewHolder.itemView.getLayoutParams();
            params.bottomMargin = 0;
            viewHolder.itemView.setLayoutParams(params);
        }

        viewHolder.setOnClickListener(R.id.tv_expire_action, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is read at tap time, so with no listener set the tap does nothing.
                if (adapter.getOnActionListener() != null) {
                    adapter.getOnActionListener().onAction(new CleanExpiresActionEnvent());
                }
            }
        });
    }

    @Override
    public void initView(ViewHolder viewHolder, int position) {

    }
}
