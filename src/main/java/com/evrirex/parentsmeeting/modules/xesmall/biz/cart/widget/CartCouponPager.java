/*
 * Shows a cart's coupon breakdown: total price, price after coupons, the coupon discount, and a
 * list of per-course coupon entries. The CourseBlurPager base supplies the layout through
 * getLayoutId, and initViewImpl binds the views from it. The constructor then calls initData,
 * which needs those views bound and a non-null cartCouponEntity.
 */
package com.evrirex.parentsmeeting.modules.xesmall.biz.cart.widget;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evrirex.common.util.BuryUtil;
import com.evrirex.parentsmeeting.modules.xesmall.R;
import com.evrirex.parentsmeeting.modules.xesmall.activity.page.CourseBlurPager;
import com.evrirex.parentsmeeting.modules.xesmall.biz.cart.entity.CartCouponEntity;
import com.evrirex.parentsmeeting.modules.xesmall.biz.cart.item.OrderProductExpandInfoItem;
import com.evrirex.ui.adapter.RCommonAdapter;

import java.util.List;

public class CartCouponPager extends CourseBlurPager {

    private TextView tvCoupon;
    private TextView tvPrice;
    private TextView tvRealPrice;
    private RecyclerView rvCoupon;
    private CartCouponEntity cartCouponEntity;

    public CartCouponPager(Context context, CartCouponEntity cartCouponEntity) {
        super(context);
        this.cartCouponEntity = cartCouponEntity;
        initData();
    }

    /*
     * 返回布局id
     */
    @Override
    protected int getLayoutId() {
        return R.layout.pager_cart_coupon;
    }

    @Override
    protected void initViewImpl(View rootView) {
        // tvClose is an inherited field and is filled here from this pager's layout.
        tvClose = rootView.findViewById(R.id.tv_xesmall_blur_pager_bottom_close);
        rvCoupon = rootView.findViewById(R.id.rv_cart_coupon);
        // Nested scrolling is turned off so the coupon list does not scroll on its own inside the
        // enclosing panel.
        rvCoupon.setNestedScrollingEnabled(false);
        tvCoupon = rootView.findViewById(R.id.tv_cart_coupon_all);
        tvPrice = rootView.findViewById(R.id.tv_cart_coupon_price);
        tvRealPrice = rootView.findViewById(R.id.tv_cart_coupon_real_price);
    }

    @Override
    public void initData() {
        // Prices are shown as given, with a yuan sign in front; a total of 100 shows as "¥100".
        tvPrice.setText("¥" + cartCouponEntity.getTotalPrice());
        tvRealPrice.setText("¥" + cartCouponEntity.getTotalRealPrice());
        // The discount is shown as a subtraction, for example "- ¥20".
        tvCoupon.setText("- ¥" + cartCouponEntity.getCouponPrice());
        List<CartCouponEntity.CouponCourseEntity> items = cartCouponEntity.getCouponTypeEntityList();
        // Every entry is reset to collapsed, so the list always opens folded even when the same
        // entity was expanded earlier. A null list skips this step and is passed to the adapter as
        // is.
        if (items != null) {
            for (CartCouponEntity.CouponCourseEntity couponCourseEntity : items) {
                couponCourseEntity.setExpand(false);
            }
        }
        // Records an exposure event tagged with the course id the entity carries.
        BuryUtil.show(R.string.show_02_35_021, cartCouponEntity.getBuryCourseId());
        RCommonAdapter<CartCouponEntity.CouponCourseEntity> adapter = new RCommonAdapter<>(mContext, items);
        adapter.addItemViewDelegate(new OrderProductExpandInfoItem());
        rvCoupon.setLayoutManager(new LinearLayoutManager(mContext));
        rvCoupon.setAdapter(adapter);
    }
}
