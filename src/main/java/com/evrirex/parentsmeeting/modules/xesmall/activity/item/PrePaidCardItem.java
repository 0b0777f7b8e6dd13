/*
 * Binds a prepaid-card row and claims only entities whose item type is 0. initView caches the
 * row's views in fields that convert then fills, so the two must run in that order on the same
 * holder. convert shows the face value, the expiry and a balance formatted from hundredths. It
 * switches between active and greyed styling by value status and reports each bind as an exposure
 * event. Taps go to the PrePaidCardClickListener with the row position; the checked icon reflects
 * only the entity's flag.
 */
package com.evrirex.parentsmeeting.modules.xesmall.activity.item;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrirex.common.util.BuryUtil;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.parentsmeeting.modules.xesmall.R;
import com.evrirex.parentsmeeting.modules.xesmall.entity.PrePaidCardEntity;
import com.evrirex.ui.adapter.RItemViewInterface;
import com.evrirex.ui.adapter.ViewHolder;

public class PrePaidCardItem implements RItemViewInterface<PrePaidCardEntity> {

    private Context context;
    private PrePaidCardClickListener listener;
    private TextView tvFaceValue;
    private TextView tvBalance;
    private TextView tvMoneySymbol;
    private TextView tvCardStatus;
    private TextView tvBalanceHint;
    private TextView tvValidityTime;
    private ImageView ivChecked;

    public PrePaidCardItem(Context context, PrePaidCardClickListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void initView(ViewHolder holder, final int position) {
        tvFaceValue = holder.getConvertView().findViewById(R.id.tv_face_value);
        tvBalanceHint = holder.getConvertView().findViewById(R.id.tv_balance_hint);
        tvMoneySymbol = holder.getConvertView().findViewById(R.id.tv_money_symbol);
        tvBalance = holder.getConvertView().findViewById(R.id.tv_pre_paid_card_balance);
        tvValidityTime = holder.getConvertView().findViewById(R.id.tv_validity_time);
        tvCardStatus = holder.getConvertView().findViewById(R.id.tv_card_status_desc);
        ivChecked = holder.getConvertView().findViewById(R.id.iv_check_pre_paid_card);

    }

    @Override
    public boolean isShowView(PrePaidCardEntity t, int position) {
        // Only type 0 rows are handled here; other item types in the same adapter need their own
        // item class.
        return t.getItemType() == 0;
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.item_pre_paid_card;
    }

    @Override
    public void convert(ViewHolder holder, final PrePaidCardEntity t, final int position) {
        //面值
        tvFaceValue.setText(t.getFaceValue() + "元");
        //余额
        setBalance(t.getBalance());
        //是否禁用
        //use_status:11表示禁用
        if (t.getStatus() == 11) {
            // Only the visibility is toggled here. The text color is set below according to value
            // status.
            tvCardStatus.setVisibility(View.VISIBLE);
        } else {//正常
            tvCardStatus.setVisibility(View.GONE);
        }
        //有效期
        tvValidityTime.setText("有效期：" + t.getValidityTime());
        //价值状态：0 有效，其他无效
        if (t.getValueStatus() == 0) {
            // Active cards get red accents and a check icon that reflects isChecked. Every color
            // is set in both branches, so recycled rows don't keep the other branch's styling.
            holder.getConvertView().setBackgroundResource(R.drawable.bg_pre_paid_card);
            tvBalanceHint.setTextColor(context.getResources().getColor(R.color.COLOR_EB002A));
            tvMoneySymbol.setTextColor(context.getResources().getColor(R.color.COLOR_EB002A));
            tvBalance.setTextColor(context.getResources().getColor(R.color.COLOR_EB002A));
            tvCardStatus.setTextColor(context.getResources().getColor(R.color.COLOR_EB002A));
            ivChecked.setVisibility(View.VISIBLE);
            ivChecked.setBackgroundResource(t.isChecked() ? R.drawable.xesmall_order_pay_cb_icon_selected :
                    R.drawable.xesmall_order_pay_cb_icon_normal);
        } else {
            // Any non-zero value status greys the card and hides the check icon. The click
            // listener below is still attached, so taps on these cards still reach the listener.
            holder.getConvertView().setBackgroundResource(R.drawable.bg_pre_paid_card_disable);
            tvCardStatus.setTextColor(context.getResources().getColor(R.color.COLOR_878D99));
            tvBalanceHint.setTextColor(context.getResources().getColor(R.color.COLOR_878D99));
            tvMoneySymbol.setTextColor(context.getResources().getColor(R.color.COLOR_878D99));
            tvBalance.setTextColor(context.getResources().getColor(R.color.COLOR_878D99));
            ivChecked.setVisibility(View.GONE);
        }
        // A new listener on each bind captures this bind's position. A null listener makes taps do
        // nothing.
        holder.getConvertView().setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                if (listener != null) {
                    listener.onPrePaidCardClick(position);
                }
            }
        });
        //曝光埋点
        BuryUtil.show(R.string.show_02_07_018, t.getCardNumber());

    }

    /**
     * Treats balance as hundredths. 12345 gives y=123 and f=45, so the text is "123.45"; 1205 pads
     * f=5 to "12.05"; 300 gives "3.00". The 36dp size span covers the length of y's digits (3 for
     * "123"), so only the part before the point is enlarged.
     */
    private void setBalance(int balance) { //余额
        int y = balance / 100;
        int f = balance % 100;
        String yuan = "";
        if (f == 0) {
            yuan = y + ".00";
        } else {
            yuan = y + "." + (f < 10 ? "0" + f : String.valueOf(f));
        }
        // trim does not change an integer's decimal string; only its length is used, as the span
        // end.
        String wanStr = y + "";
        wanStr = wanStr.trim();

        SpannableString spannableString = new SpannableString(yuan);
        int defaultSize = XesDensityUtils.dp2px(36);
        spannableString.setSpan(new AbsoluteSizeSpan(defaultSize), 0, wanStr.length(),
                Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        tvBalance.setText(spannableString);
    }

    public interface PrePaidCardClickListener {
        void onPrePaidCardClick(int position);
    }
}
