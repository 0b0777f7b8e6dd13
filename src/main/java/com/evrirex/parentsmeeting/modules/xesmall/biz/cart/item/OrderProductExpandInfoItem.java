/*
 * Renders one discount line in an order: a title, a negative price, and an optional expandable
 * list of sub-course rows. The rows are built by inflating an OrderProductHeaderInfoItem for each
 * sub-course into the head container. The expanded flag lives on the data entity, not on the view.
 * As a result, convert redraws the stored state whenever a recycled holder is rebound, and the
 * click listener toggles that flag while adding or removing the rows.
 */
package com.evrirex.parentsmeeting.modules.xesmall.biz.cart.item;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrirex.parentsmeeting.modules.xesmall.R;
import com.evrirex.parentsmeeting.modules.xesmall.biz.cart.entity.CartCouponEntity;
import com.evrirex.ui.adapter.RItemViewInterface;
import com.evrirex.ui.adapter.ViewHolder;

import java.util.List;

/**
 * 订单优惠详情
 */
public class OrderProductExpandInfoItem implements RItemViewInterface<CartCouponEntity.CouponCourseEntity> {
    private TextView tvName;
    /**
     * Shown at the right of the price to mark the expanded (up) or collapsed (down) state.
     */
    private int arrowUp = R.drawable.ic_order_logistics_arrow_up;
    private int arrowDown = R.drawable.ic_order_logistics_arrow_down;

    @Override
    public int getItemLayoutId() {
        return R.layout.item_order_product_content_expand_info;
    }

    @Override
    public void initView(ViewHolder holder, int position) {
        tvName = (TextView) holder.getView(R.id.tv_order_product_content_expand_name);
    }

    @Override
    public void convert(ViewHolder holder, final CartCouponEntity.CouponCourseEntity data, int position) {
        final TextView tvPrice = (TextView) holder.getView(R.id.tv_order_product_content_expand_price);
        final LinearLayout llHeadMain = (LinearLayout) holder.getView(R.id.ll_order_product_content_head_main);
        TextView tvName = (TextView) holder.getView(R.id.tv_order_product_content_expand_name);
        tvName.setText(data.getTitle());
        // The price is shown as a deduction; for example, a price of "30" renders as "-¥30".
        tvPrice.setText(String.format("-¥%s", data.getPrice()));
        // Holders are reused, so old child rows are cleared before any rebuild; otherwise rows
        // from a previous item or binding would pile up.
        llHeadMain.removeAllViews();

        // Only entries with sub-courses get an arrow and can expand; the others show no drawable
        // and a hidden container.
        if (data.getCouponSubCourseEntities() != null && !data.getCouponSubCourseEntities().isEmpty()) {
            if (data.isExpand()) {
                List<CartCouponEntity.CouponSubCourseEntity> couponSubCourseEntities = data.getCouponSubCourseEntities();
                int size = couponSubCourseEntities.size();
                for (int i = 0; i < size; i++) {
                    OrderProductHeaderInfoItem headerInfoItem = new OrderProductHeaderInfoItem();
                    View commonView = View.inflate(llHeadMain.getContext(), headerInfoItem.getItemLayoutId(), null);
                    headerInfoItem.initView(commonView);
                    headerInfoItem.setDividerIndex(0);
                    headerInfoItem.convert(couponSubCourseEntities.get(i), i);
                    llHeadMain.addView(commonView);
                }
                llHeadMain.setVisibility(View.VISIBLE);
            } else {
                llHeadMain.setVisibility(View.GONE);
            }
            tvPrice.setCompoundDrawablesWithIntrinsicBounds(0, 0, data.isExpand() ? arrowUp : arrowDown, 0);
        } else {
            tvPrice.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            llHeadMain.setVisibility(View.GONE);
        }

        // The listener is set again on each bind and captures this binding's data, price view and
        // container.
        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Collapsing removes the rows instead of only hiding them, so the next expand does
                // not add duplicates.
                if (data.isExpand()) {
                    llHeadMain.removeAllViews();
                    llHeadMain.setVisibility(View.GONE);
                } else {
                    List<CartCouponEntity.CouponSubCourseEntity> couponSubCourseEntities = data.getCouponSubCourseEntities();
                    // With no sub-courses, the click changes nothing, and the expanded flag stays
                    // as it was.
                    if (couponSubCourseEntities == null || couponSubCourseEntities.isEmpty()) {
                        return;
                    }
                    int size = couponSubCourseEntities.size();
                    for (int i = 0; i < size; i++) {
                        OrderProductHeaderInfoItem headerInfoItem = new OrderProductHeaderInfoItem();
                        View commonView = View.inflate(llHeadMain.getContext(), headerInfoItem.getItemLayoutId(), null);
                        headerInfoItem.initView(commonView);
                        headerInfoItem.setDividerIndex(0);
                        headerInfoItem.convert(couponSubCourseEntities.get(i), i);
                        llHeadMain.addView(commonView);
                    }
                    llHeadMain.setVisibility(View.VISIBLE);
                }
                // The flag is flipped only after the views are updated, and the arrow is then set
                // from the new value.
                data.setExpand(!data.isExpand());
                tvPrice.setCompoundDrawablesWithIntrinsicBounds(0, 0, data.isExpand() ? arrowUp : arrowDown, 0);
            }
        });
    }

    @Override
    public boolean isShowView(CartCouponEntity.CouponCourseEntity item, int position) {
        // Every coupon entry is shown, with no position-based filtering.
        return true;
    }
}
