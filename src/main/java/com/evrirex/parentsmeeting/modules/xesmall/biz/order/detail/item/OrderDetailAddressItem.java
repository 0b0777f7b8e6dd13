/*
 * Binds one entry of an address-change history as a row on a vertical timeline. The row shows a
 * dot, a connecting line above and below, and the address text. The first position gets a larger
 * red dot and dark text, and the others get a small gray dot and light text. size is the item
 * count given at construction, and it is used to drop the line below the final row. initViews must
 * run before updateViews, since it finds the views and builds both dot drawables.
 */
package com.evrirex.parentsmeeting.modules.xesmall.biz.order.detail.item;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.parentsmeeting.modules.xesmall.R;
import com.evrirex.parentsmeeting.modules.xesmall.entity.AddressAdjustEntity;
import com.evrirex.ui.adapter.AdapterItemInterface;

/**
 * 描述：订单详情item
 **/
public class OrderDetailAddressItem implements AdapterItemInterface<AddressAdjustEntity> {

    private int size;
    private GradientDrawable grayCircle;
    private GradientDrawable middleCircle;
    private View vTrace;
    private View vTraceTop;
    private ImageView ivPoint;
    private TextView tvAddress;

    /**
     * size must equal the adapter's item count; otherwise the wrong row loses its lower line.
     */
    public OrderDetailAddressItem(int size) {
        this.size = size;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.item_order_detail_address;
    }

    @Override
    public void initViews(View rootView) {
        ivPoint = rootView.findViewById(R.id.iv_order_detail_item_point);
        vTrace = rootView.findViewById(R.id.v_order_detail_item_trace);
        vTraceTop = rootView.findViewById(R.id.v_order_detail_item_trace_top);
        tvAddress = rootView.findViewById(R.id.tv_order_detail_item_address);

        // The dots are built once per item instance and reused on every update: 10dp for the first
        // row, 6dp for the rest.
        middleCircle = new GradientDrawable();
        middleCircle.setColor(ContextCompat.getColor(rootView.getContext(), R.color.COLOR_FF5E50));
        middleCircle.setShape(GradientDrawable.OVAL);
        middleCircle.setSize(XesDensityUtils.dp2px(10), XesDensityUtils.dp2px(10));

        grayCircle = new GradientDrawable();
        grayCircle.setColor(Color.parseColor("#D6D9DE"));
        grayCircle.setShape(GradientDrawable.OVAL);
        grayCircle.setSize(XesDensityUtils.dp2px(6), XesDensityUtils.dp2px(6));
    }

    @Override
    public void updateViews(AddressAdjustEntity itemData, int position, Object objectTag) {
        if (position == 0) {
            ivPoint.setImageDrawable(middleCircle);
            tvAddress.setTextColor(Color.parseColor("#333333"));
        } else {
            ivPoint.setImageDrawable(grayCircle);
            tvAddress.setTextColor(Color.parseColor("#adb4be"));
        }
        // With size 3, positions 0 to 2 are bound, and only position 2 hides the lower line. With
        // size 1, position 0 hides both lines.
        if (position == size - 1) {
            vTrace.setVisibility(View.GONE);
        } else {
            vTrace.setVisibility(View.VISIBLE);
        }
        if (position == 0) {
            // INVISIBLE rather than GONE keeps the top line's space, so the first dot stays
            // aligned with the dots below it.
            vTraceTop.setVisibility(View.INVISIBLE);
        } else {
            vTraceTop.setVisibility(View.VISIBLE);
        }
        // Three lines: the change time, then name and phone, then province, city and region. The
        // street address is appended to the region with no space between them.
        String addressDetail = String.format("修改时间：%s\n%s  %s\n%s %s %s%s",
                itemData.getModify_time(),
                itemData.getName(),
                itemData.getPhone(),
                itemData.getProvince(),
                itemData.getCity(),
                itemData.getRegion(),
                itemData.getAddress());
        tvAddress.setText(addressDetail);
    }

    @Override
    public void bindListener() {

    }
}
