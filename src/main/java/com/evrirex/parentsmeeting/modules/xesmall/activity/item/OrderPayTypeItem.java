/*
 * Binds one payment-method row in an order-confirmation list. Callers run initView and then
 * convert on the same ViewHolder, and each initView overwrites the view fields, so convert only
 * works on the holder that initView last saw. convert picks the icon, the tip styling and the
 * subtitle color from the pay type ID. It shows the tip and subtitle only when they are non-empty,
 * and mirrors the entity's selected and enabled flags on the checkbox. A tap on the row goes to
 * the OnPayTypeSelect given to the constructor, which handles selection across rows.
 */
package com.evrirex.parentsmeeting.modules.xesmall.activity.item;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.synevex.bury.xrsbury.XrsBury;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.parentsmeeting.modules.xesmall.R;
import com.evrirex.parentsmeeting.modules.xesmall.entity.PayTypeEntity;
import com.evrirex.parentsmeeting.modules.xesmall.widget.pay.OnPayTypeSelect;
import com.evrirex.ui.adapter.RItemViewInterface;
import com.evrirex.ui.adapter.ViewHolder;

public class OrderPayTypeItem implements RItemViewInterface<PayTypeEntity> {

    Context mContext;

    CheckBox cbSelectPay;

    RelativeLayout rlPayTypeItemMain;

    TextView tvPayTypeName;
    TextView tvTip;
    TextView tvSubTitle;

    ImageView ivPayType;

    /**
     * Receives the tapped position. This item only checks the tapped row's own box; other rows
     * change only when they are rebound from their entities.
     */
    OnPayTypeSelect payTypeSelect;
    int selectType;

    PayTypeEntity mEntity;
    View dividerLineView;

    public OrderPayTypeItem(Context mContext, OnPayTypeSelect select) {
        this.mContext = mContext;
        this.payTypeSelect = select;
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.item_xesmall_orderconfirm_pay_type;
    }

    /**
     * Runs before every convert, on the holder being bound (ItemViewDelegateManager.convert). The
     * click listener reads the entity that convert tags on the tapped row.
     */
    @Override
    public void initView(final ViewHolder holder, final int position) {
        cbSelectPay  = holder.getView(R.id.cb_orderconfirm_paytype_select_item);
        rlPayTypeItemMain = holder.getView(R.id.ll_orderconfirm_paytype_item_main);

        tvPayTypeName = holder.getView(R.id.tv_orderconfirm_paytype_name_item);
        tvTip = holder.getView(R.id.tv_item_orderconfirm_pay_type_tip);
        // The layout's margin and padding, kept once per view, as a 110003 bind changes them.
        if (tvTip.getTag(R.id.tv_item_orderconfirm_pay_type_tip) == null) {
            tvTip.setTag(R.id.tv_item_orderconfirm_pay_type_tip, new int[]{((ViewGroup.MarginLayoutParams) tvTip.getLayoutParams()).leftMargin,
                    tvTip.getPaddingLeft(), tvTip.getPaddingTop(), tvTip.getPaddingRight(), tvTip.getPaddingBottom()});
        }
        tvSubTitle = holder.getView(R.id.tv_item_orderconfirm_pay_type_subtitle);
        ivPayType = holder.getView(R.id.iv_orderconfirm_paytype_tip);
        dividerLineView = holder.getView(R.id.view_line);
        // Reset to visible on every bind, so a recycled row always shows its divider.
        dividerLineView.setVisibility(View.VISIBLE);


        rlPayTypeItemMain.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                PayTypeEntity entity = (PayTypeEntity) v.getTag(R.id.ll_orderconfirm_paytype_item_main);
                // Enablement comes from the entity tagged on the row, not from the checkbox. The
                // checkbox's setEnabled(false) does not stop the row's own click.
                if (entity.isEnable()) {
                    CheckBox checkBox = holder.getView(R.id.cb_orderconfirm_paytype_select_item);
                    // Checks the box at once, before the callback runs. The entity's selected flag
                    // is not touched here, so the next convert shows whatever the callback left in
                    // the data.
                    checkBox.setChecked(true);
                    payTypeSelect.onSelect(position);
                } else {
                    // A disabled row never selects; it only shows a toast and records an exposure
                    // event.
                    XesToastUtils.showToast(mContext, "余额充足，无需第三方支付");
                    XrsBury.showBury(mContext.getResources().getString(R.string.show_02_88_004), "00");
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    @Override
    public void convert(ViewHolder holder, PayTypeEntity t, int position) {
        mEntity = t;
        // The click listener reads this tag, so it must be set on every bind for a recycled row to
        // report its current entity.
        rlPayTypeItemMain.setTag(R.id.ll_orderconfirm_paytype_item_main, t);
        tvPayTypeName.setText(t.getPayTypeName());


        // Chooses the icon by exact pay type ID, with two IDs sharing one icon. An ID outside
        // these five leaves the image the recycled view last had.
        if(t.getPayTypeID() == 401004 || t.getPayTypeID() == 401002)
            ivPayType.setImageResource(R.drawable.xesmall_list_zhifubao_icon_normal_new);
        else if(t.getPayTypeID() == 806000)
            ivPayType.setImageResource(R.drawable.xesmall_list_weixin_icon_normal_new);
        else if(t.getPayTypeID() == 110003)
            ivPayType.setImageResource(R.drawable.xesmall_list_jingdong_icon_normal_new);
        else if(t.getPayTypeID() == 200003)
            ivPayType.setImageResource(R.drawable.xesmall_list_cmb_icon_normal_new);

        // Both branches set background, color, margin and padding. A recycled view that last
        // showed 110003 therefore gets its layout values back in the else branch.
        if(t.getPayTypeID() == 110003) {
            tvTip.setBackgroundResource(R.drawable.shape_corners_8dp_solid_1afe9b43_stroke_ffd6b1_1dp);
            tvTip.setTextColor(ContextCompat.getColor(mContext, R.color.COLOR_FE9B43));
            ((ViewGroup.MarginLayoutParams)tvTip.getLayoutParams()).leftMargin = XesDensityUtils.dp2px(6f);
            tvTip.setPadding(
                    XesDensityUtils.dp2px(4f), XesDensityUtils.dp2px(2f), XesDensityUtils.dp2px(4f), XesDensityUtils.dp2px(2f)
            );
        } else {
            tvTip.setBackgroundResource(R.drawable.xesmall_list_tuijian_bg_normal);
            tvTip.setTextColor(ContextCompat.getColor(mContext, R.color.white));
            // Never null here, because initView stores it before any convert. The index order is
            // leftMargin, then left, top, right and bottom padding.
            int[] tipDefaults = (int[]) tvTip.getTag(R.id.tv_item_orderconfirm_pay_type_tip);
            ((ViewGroup.MarginLayoutParams)tvTip.getLayoutParams()).leftMargin = tipDefaults[0];
            tvTip.setPadding(tipDefaults[1], tipDefaults[2], tipDefaults[3], tipDefaults[4]);
        }

        // Hidden when the tip is null or empty. The styling above is still applied, so it is ready
        // when a later bind shows the tip.
        if (TextUtils.isEmpty(t.getPayTip())) {
            tvTip.setVisibility(View.GONE);
        } else {
            tvTip.setVisibility(View.VISIBLE);
            tvTip.setText(t.getPayTip());
        }

        if (TextUtils.isEmpty(t.getSubTitle())) {
            tvSubTitle.setVisibility(View.GONE);
        } else {
            tvSubTitle.setVisibility(View.VISIBLE);
            tvSubTitle.setText(t.getSubTitle());
            // Only pay type 200003 gets the orange subtitle; every other type is reset to gray, so
            // recycled rows don't keep the orange.
            if (t.getPayTypeID() == 200003)
                tvSubTitle.setTextColor(mContext.getResources().getColor(R.color.COLOR_FE9B43));
            else
                tvSubTitle.setTextColor(mContext.getResources().getColor(R.color.COLOR_868D9B));
        }


        // Disabling the box only greys it out. The row click still runs, and that listener is
        // where disabled entries are caught.
        cbSelectPay.setChecked(t.isSelectType());
        cbSelectPay.setEnabled(t.isEnable());


    }

    @Override
    public boolean isShowView(PayTypeEntity t, int position) {
        // Every PayTypeEntity in the list uses this item.
        return true;
    }
}
