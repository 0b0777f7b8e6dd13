/*
 * Binds one refund reason row in the detail screen's list. The name goes in the first text view.
 * The description goes in the second, optionally followed by a tappable link name. The constructor
 * captures the order number, product id, status and list size once, so every row of one adapter
 * shares them. convert uses the size for spacing and the other values for click tracking.
 */
package com.evrirex.parentsmeeting.modules.xesmall.biz.order.refund.detail;

import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.common.util.BuryUtil;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.xesrouter.route.EvriRexRouter;
import com.evrirex.parentsmeeting.modules.xesmall.R;
import com.evrirex.parentsmeeting.modules.xesmall.entity.RefundDetailEntity;
import com.evrirex.ui.adapter.ViewHolder;
import com.evrirex.ui.widget.CustomClickSpan;

public class RvRefundReasonItem extends RvAbsRefundTipItem<RefundDetailEntity.ReasonEntity> {

    private String orderNum;
    private String productId;
    private int status;
    private int size;

    public RvRefundReasonItem(String orderNum, String productId, int status, int size) {
        this.orderNum = orderNum;
        this.productId = productId;
        this.status = status;
        this.size = size;
    }

    @Override
    public void convert(ViewHolder holder, final RefundDetailEntity.ReasonEntity reasonEntity, final int position) {
        holder.setText(R.id.tv_order_refund_first, reasonEntity.getName());

        final Context context = holder.getConvertView().getContext();
        TextView tvReason = (TextView) holder.getView(R.id.tv_order_refund_second);

        int paddingTop = 0;
        // Every row except the first gets an 8 dp top gap: with size 3, positions 0, 1 and 2 get
        // 0, 8 and 8 dp. The padding is set on each bind, so a recycled view never keeps an old
        // value.
        if (position > 0 && position < size) {
            paddingTop = XesDensityUtils.dp2px(8);
        }
        holder.itemView.setPadding(0, paddingTop, 0, 0);


        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        spannableStringBuilder.append(reasonEntity.getDesc());
        // The link is appended only when both the URL and the name are non-empty. It follows the
        // description directly, with no separator.
        if (!TextUtils.isEmpty(reasonEntity.getLinkUrl()) && !TextUtils.isEmpty(reasonEntity.getLinkName())) {
            SpannableString spannableString = new SpannableString(reasonEntity.getLinkName());
            spannableString.setSpan(new CustomClickSpan(context, ContextCompat.getColor(context, R.color.COLOR_E02727), new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString("url", reasonEntity.getLinkUrl());
                    // The browser module receives the URL under the key url. Tracking mode is 1
                    // for status 3 and 2 otherwise.
                    EvriRexRouter.startModule(context, "/module/Browser", bundle);
                    BuryUtil.click(R.string.click_05_135_002, orderNum, productId, status == 3 ? 1 : 2);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            }), 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableStringBuilder.append(spannableString);
        }
        tvReason.setText(spannableStringBuilder);
        // LinkMovementMethod lets the link span receive taps. The transparent highlight hides the
        // press color.
        tvReason.setMovementMethod(LinkMovementMethod.getInstance());
        tvReason.setHighlightColor(tvReason.getResources().getColor(R.color.transparent));
        holder.setVisible(R.id.tv_order_refund_second, true);
    }

    /**
     * No extra setup here; all binding happens in convert.
     */
    @Override
    public void initView(ViewHolder holder, int position) {

    }

}
