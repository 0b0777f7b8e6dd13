/*
 * Plain view holder, not tied to an adapter interface: callers inflate the layout id, call
 * initView once, optionally set dividerIndex, then call convert for each row.
 */
package com.evrirex.parentsmeeting.modules.xesmall.biz.cart.item;

import android.view.View;
import android.widget.TextView;

import com.evrirex.parentsmeeting.modules.xesmall.R;
import com.evrirex.parentsmeeting.modules.xesmall.biz.cart.entity.CartCouponEntity;

/**
 * 优惠详情展开后的一门课程：课名和优惠金额，dividerIndex 之后的行显示分隔线
 */
public class OrderProductHeaderInfoItem {
    private TextView tvName;
    private TextView tvPrice;
    private View vDivider;
    /**
     * Reads as 0 until set, so without setDividerIndex every row after the first shows a divider.
     */
    private int dividerIndex;

    public int getItemLayoutId() {
        return R.layout.item_order_product_header_info;
    }

    public void initView(View root) {
        tvName = root.findViewById(R.id.tv_order_product_header_name);
        tvPrice = root.findViewById(R.id.tv_order_product_header_price);
        vDivider = root.findViewById(R.id.v_order_product_header_divider);
    }

    public void setDividerIndex(int dividerIndex) {
        this.dividerIndex = dividerIndex;
    }

    public void convert(CartCouponEntity.CouponSubCourseEntity data, int position) {
        tvName.setText(data.getTitle());
        // The amount is shown as a discount: price 5 gives -¥5.
        tvPrice.setText(String.format("-¥%s", data.getPrice()));
        // Strictly greater: with dividerIndex 2, rows 0 to 2 hide the divider and row 3 onward
        // show it.
        vDivider.setVisibility(position > dividerIndex ? View.VISIBLE : View.GONE);
    }
}
