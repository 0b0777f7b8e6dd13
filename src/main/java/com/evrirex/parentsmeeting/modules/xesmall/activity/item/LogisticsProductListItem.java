/*
 * Shows one product package in an order's logistics list: a name that can start with an identity
 * badge, a goods count, and a collapsible inner list of shipped items. updateViews builds the
 * name, fills the inner list through a new adapter of SendDataListItem rows, and installs an
 * expand/collapse toggle. The expanded state lives on the entity's isExpend field, so it survives
 * when the row is rebound. When the delivery type is 2, a package flagged with perform is expanded
 * once automatically through a simulated click.
 */
package com.evrirex.parentsmeeting.modules.xesmall.activity.item;

import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.common.util.BuryUtil;
import com.evrirex.lib.frameutils.image.configfile.VericalImageSpan;
import com.evrirex.parentsmeeting.modules.xesmall.R;
import com.evrirex.parentsmeeting.modules.xesmall.entity.LogisticsPackageEntity;
import com.evrirex.lib.frameutils.image.XesDrawableUtils;
import com.evrirex.parentsmeeting.modules.xesmall.widget.LinearLayoutForListView;
import com.evrirex.ui.adapter.AdapterItemInterface;
import com.evrirex.ui.adapter.CommonAdapter;

import java.util.List;

/**
 * 物流套餐
 */
public class LogisticsProductListItem implements AdapterItemInterface<Object> {

    private TextView tvProductName;//套餐名称
    private TextView tvTextBookCount;//教材数量
    private TextView tvExpend;
    private LinearLayoutForListView linearLayoutForListView;
    /**
     * orderNum and buryType are passed unchanged to the click event recorded when a package is
     * expanded.
     */
    private String orderNum;
    private String buryType;
    /**
     * Only the value 2 is checked, to allow the one-time automatic expansion below.
     */
    private int deliveredType;

    public LogisticsProductListItem(String orderNum, String buryType, int deliveryType) {
        this.orderNum = orderNum;
        this.buryType = buryType;
        this.deliveredType = deliveryType;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.item_logistics_product;
    }

    @Override
    public void initViews(View root) {
        tvProductName = root.findViewById(R.id.tv_product_name);
        tvTextBookCount = root.findViewById(R.id.tv_textbook_count);
        linearLayoutForListView = root.findViewById(R.id.ll_textbook_list);
        tvExpend = root.findViewById(R.id.tv_logistics_expend);
    }

    @Override
    public void updateViews(Object itemList, final int position, Object objectBean) {
        // The item must be a ProductInfoEntity, or this cast throws ClassCastException.
        final LogisticsPackageEntity.ProductInfoEntity productInfoEntity = (LogisticsPackageEntity.ProductInfoEntity) itemList;
        SpannableStringBuilder sb = new SpannableStringBuilder();

        //身份标签
        if (!TextUtils.isEmpty(productInfoEntity.getIdentityName())) {
            Drawable leftDrawable = XesDrawableUtils.create(productInfoEntity.getIdentityName(), R.color.COLOR_5E617C, R.color.COLOR_FFFFFF);
            VericalImageSpan imageSpan = new VericalImageSpan( leftDrawable);
            SpannableString spanLeft = new SpannableString("xk ");//最后一个字符添加占位符
            // The image span replaces the first two placeholder characters, and the trailing space
            // separates the badge from the package name.
            spanLeft.setSpan(imageSpan, 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            sb.append(spanLeft);
        }

        //套餐名称
        if (!TextUtils.isEmpty(productInfoEntity.getProductName())) {
            sb.append(productInfoEntity.getProductName());
        }


        tvProductName.setText(sb);
        // Shows the goods count between the two fixed characters, for example 共3件 for a count of
        // 3.
        tvTextBookCount.setText("共" + productInfoEntity.getGoodsCount() + "件");
        List<LogisticsPackageEntity.SendDataEntity> textBooks = productInfoEntity.getSendData();
        // A fresh adapter is created on each bind, so the inner list always reflects the current
        // entity's send data.
        linearLayoutForListView.setAdapter(new CommonAdapter<LogisticsPackageEntity.SendDataEntity>(textBooks) {
            @Override
            public AdapterItemInterface<LogisticsPackageEntity.SendDataEntity> getItemView(Object type) {
                return new SendDataListItem();
            }
        });

        tvExpend.setOnClickListener(new View.OnClickListener() {

            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                // Visibility is switched from the old state before the flag is flipped, and the
                // arrow and label are then set from the new state.
                if (productInfoEntity.isExpend) {
                    linearLayoutForListView.setVisibility(View.GONE);
                } else {
                    linearLayoutForListView.setVisibility(View.VISIBLE);
                }
                productInfoEntity.isExpend = !productInfoEntity.isExpend;
                if (productInfoEntity.isExpend) {
                    tvExpend.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_order_logistics_arrow_up, 0);
                    tvExpend.setText("收起");
                    // The click event is recorded only when a package is expanded, never when it
                    // is collapsed.
                    BuryUtil.click(R.string.xesmall_click_05_09_016, orderNum, buryType);
                } else {
                    tvExpend.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_order_logistics_arrow_down, 0);
                    tvExpend.setText("展开");
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // Restores the view from isExpend on every bind, since a reused row may still show the
        // previous package's state.
        if (productInfoEntity.isExpend) {
            linearLayoutForListView.setVisibility(View.VISIBLE);
            tvExpend.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_order_logistics_arrow_up, 0);
            tvExpend.setText("收起");
        } else {
            linearLayoutForListView.setVisibility(View.GONE);
            tvExpend.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_order_logistics_arrow_down, 0);
            tvExpend.setText("展开");
            if (deliveredType == 2) {
                // perform is cleared before the click, so the automatic expansion happens at most
                // once for each entity even if the row is rebound.
                if (productInfoEntity.perform) {
                    productInfoEntity.perform = false;
                    // The simulated click runs the listener installed above. It expands the list,
                    // sets isExpend to true, switches to the up arrow and records the expand
                    // event.
                    tvExpend.performClick();
                }
            }
        }
    }

    @Override
    public void bindListener() {

    }

    /**
     * One shipped item inside a package: a label from getProductIndex and the item's product name.
     */
    class SendDataListItem implements AdapterItemInterface<LogisticsPackageEntity.SendDataEntity> {

        private TextView tvTextBook;
        private TextView tvTextLabel;

        @Override
        public int getLayoutResId() {
            return R.layout.item_simple_text;
        }

        @Override
        public void initViews(View root) {
            tvTextBook = root.findViewById(R.id.tv_text);
            tvTextLabel = root.findViewById(R.id.tv_label);
        }

        @Override
        public void updateViews(LogisticsPackageEntity.SendDataEntity itemList, int position, Object objectBean) {
            // setText is given getProductIndex as returned. If that value is an int, TextView
            // treats it as a string resource id.
            tvTextLabel.setText(itemList.getProductIndex());
            tvTextBook.setText(itemList.getProductName());
        }

        @Override
        public void bindListener() {

        }
    }


}
