/*
 * Renders one line of the order-confirmation payment summary: a title, and a price line that is
 * hidden when the price is empty. The row at position 0 shows its price as a plain amount, and
 * every other row shows it as a deduction with a minus sign before the currency sign. The server's
 * own sign is dropped in both cases.
 */
package com.evrirex.parentsmeeting.modules.xesmall.activity.item;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.evrirex.parentsmeeting.modules.xesmall.R;
import com.evrirex.parentsmeeting.modules.xesmall.entity.OrderPayInfoEntity;
import com.evrirex.ui.adapter.RItemViewInterface;
import com.evrirex.ui.adapter.ViewHolder;

public class OrderConfirmPayInfoItem implements RItemViewInterface<OrderPayInfoEntity> {
    private TextView tvTitle;
    private TextView tvPrice;

    @Override
    public int getItemLayoutId() {
        return R.layout.item_order_confirm_pay_info;
    }

    @Override
    public void initView(ViewHolder holder, int position) {
        tvTitle = (TextView) holder.getView(R.id.tv_order_confirm_pay_info_item_title);
        tvPrice = (TextView) holder.getView(R.id.tv_orderconfirm_coursetotalprice);
    }

    @Override
    public void convert(ViewHolder holder, OrderPayInfoEntity payInfoEntity, int position) {
        tvTitle.setText(payInfoEntity.title);
        String priceStr = payInfoEntity.getPrice();
        // An empty or null price hides the price view instead of showing a bare currency sign.
        if (!TextUtils.isEmpty(priceStr)) {
            tvPrice.setVisibility(View.VISIBLE);
            setPriceText(tvPrice, priceStr, position);
        } else {
            tvPrice.setVisibility(View.GONE);
        }
    }


    private void setPriceText(TextView tvPrice, String priceStr, int position) {
        if (tvPrice == null) {
            return;
        }
        try {
            // The absolute value drops any sign the server sent, so "-30" and "30" both become 30
            // before a prefix is added.
            int price = Math.abs(Integer.parseInt(priceStr));
            String pricePrefix = "";
            // Position 0 is treated as the total and later rows as deductions. For example, "30"
            // at position 0 shows ¥30, and "-30" at position 2 shows -¥30.
            if (position == 0) {
                pricePrefix = "¥";

            } else {
                pricePrefix = "-¥";
            }
            tvPrice.setText(pricePrefix + price);
        } catch (Exception e) {
            // A value that is not an integer, such as "12.50", keeps its digits as sent and takes
            // the same position prefix, for example "-¥12.50" after position 0.
            String absPriceStr = priceStr.startsWith("-") ? priceStr.substring(1) : priceStr;
            tvPrice.setText((position == 0 ? "¥" : "-¥") + absPriceStr);
        }


    }

    @Override
    public boolean isShowView(OrderPayInfoEntity payInfoEntity, int position) {
        return true;
    }
}
