/*
 * Binds one cash coupon into a list row and handles taps on it. initViews must run before
 * bindListener, whose listeners attach to the views it finds, and updateViews must store the
 * entity before any tap, since both listeners read mCouponEntity. A coupon whose out-date and used
 * flags are both true gets full colors, no status icon, and taps that go to the home course tab.
 * Any other coupon is greyed and marked with a status icon.
 */
package com.evrirex.parentsmeeting.modules.personals.activity.item;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.synevex.bury.xrsbury.XrsBury;
import com.evrirex.common.MainEnter;
import com.evrirex.parentsmeeting.modules.personals.R;
import com.evrirex.parentsmeeting.modules.personals.entity.CouponEntity;
import com.evrirex.ui.adapter.AdapterItemInterface;

public class CashCouponItem implements AdapterItemInterface<CouponEntity> {

    Context mContext;
    RelativeLayout rlCouponItemMain;
    TextView tvCouponPrice;
    TextView tvCouponCode;
    TextView tvExpireDate;
    TextView tvConponName;
    TextView tvOperationText;
    ImageView ivCouponStatus;
    CouponEntity mCouponEntity;
    Drawable outDateDraw;
    Drawable usedDraw;
    /**
     * Page label sent with click analytics; the constructor turns page name "1" into "available"
     * and keeps "all" for anything else.
     */
    private String pageName = "all";

    public CashCouponItem(Context context, String pageName) {
        mContext = context;
        if ("1".equals(pageName))
            this.pageName = "available";
        // Both status drawables are loaded once here and reused on every bind.
        outDateDraw = mContext.getResources().getDrawable(R.drawable.personals_list_yiguoqi_icon_normal);
        usedDraw = mContext.getResources().getDrawable(R.drawable.personals_list_yishiyong_icon_normal);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.item_cash_coupon;
    }

    @Override
    public void initViews(View rootView) {
        tvCouponPrice = rootView.findViewById(R.id.tv_item_cash_price);
        tvCouponCode = rootView.findViewById(R.id.tv_item_cash_tip);
        tvExpireDate = rootView.findViewById(R.id.tv_item_cash_expire_date);
        tvConponName = rootView.findViewById(R.id.tv_item_cash_name);
        tvOperationText = rootView.findViewById(R.id.tv_item_cash_operation_text);
        ivCouponStatus = rootView.findViewById(R.id.iv_item_cash_coupon_status);
        rlCouponItemMain = rootView.findViewById(R.id.rl_item_cash_coupon_title);
    }

    @Override
    public void bindListener() {
        rlCouponItemMain.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Each tap logs the page label, the coupon id, and "general" for type "255" or
                // "category" for any other type, then runs the shared tap logic.
                XrsBury.clickBury(mContext.getResources().getString(R.string.me_click_05_21_003), pageName, mCouponEntity.getRealCouponId(), "255".equals(mCouponEntity.getType()) ? "general" : "category");
                couponOnEvent();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        tvOperationText.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Same as the row tap, but logged under the operation text's event key.
                XrsBury.clickBury(mContext.getResources().getString(R.string.me_click_05_21_004), pageName, mCouponEntity.getRealCouponId(), "255".equals(mCouponEntity.getType()) ? "general" : "category");
                couponOnEvent();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * Navigates only when both flags are true, the same condition that gives the row its full
     * colors; taps on any other coupon only log.
     */
    private void couponOnEvent() {
        if (mCouponEntity.isOutDateFlag() && mCouponEntity.isUsedFlag()) {
            MainEnter.gotoHomeSelectCourseTab(mContext);
        }
    }

    @Override
    public void updateViews(CouponEntity couponEntity, int index, Object objectEntity) {
        mCouponEntity = couponEntity;
        // The exposure event is logged on each call, not once per coupon.
        XrsBury.showBury(mContext.getResources().getString(R.string.me_show_05_21_001), couponEntity.getRealCouponId());
        if (TextUtils.isEmpty(mCouponEntity.getCouponName())) {
            tvConponName.setVisibility(View.GONE);
        } else {
            tvConponName.setVisibility(View.VISIBLE);
            tvConponName.setText(mCouponEntity.getCouponName());
        }
        // The amount is hidden when there is no discount and the price is empty or "0".
        if (TextUtils.isEmpty(mCouponEntity.getDiscount())
                && (TextUtils.isEmpty(mCouponEntity.getCouponPrice())
                || "0".equals(mCouponEntity.getCouponPrice()))) {
            tvCouponPrice.setVisibility(View.GONE);
        } else {
            SpannableString spannableString;
            // A number reduce type, or a missing discount, shows the price with a 16dp yuan sign,
            // e.g. price "50" gives "¥50"; otherwise the discount with a 16dp trailing 折, e.g.
            // "8.5" gives "8.5折".
            if (mCouponEntity.getReduceType() == CouponEntity.REDUCE_TYPE_NUMBER || TextUtils.isEmpty(mCouponEntity.getDiscount())) {
                spannableString = new SpannableString("¥" + couponEntity.getCouponPrice());
                spannableString.setSpan(new AbsoluteSizeSpan(16, true), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                spannableString = new SpannableString(mCouponEntity.getDiscount() + "折");
                spannableString.setSpan(new AbsoluteSizeSpan(16, true), spannableString.length() - 1, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            tvCouponPrice.setVisibility(View.VISIBLE);
            tvCouponPrice.setText(spannableString);
        }
        // INVISIBLE rather than GONE keeps the threshold line's space, so the row's layout does
        // not shift; a tip of "100" reads "满100可用".
        if (TextUtils.isEmpty(mCouponEntity.getPriceLimitTip()) || "0".equals(mCouponEntity.getPriceLimitTip())) {
            tvCouponCode.setVisibility(View.INVISIBLE);
        } else {
            tvCouponCode.setVisibility(View.VISIBLE);
            tvCouponCode.setText("满" + couponEntity.getPriceLimitTip() + "可用");
        }
        // The date string is shown exactly as given, with " 到期" appended.
        if (!TextUtils.isEmpty(couponEntity.getExpireDate())) {
            tvExpireDate.setVisibility(View.VISIBLE);
            tvExpireDate.setText(couponEntity.getExpireDate() + " 到期");
        } else {
            tvExpireDate.setVisibility(View.GONE);
        }
        // All five colors are set in both branches so a recycled row does not keep the previous
        // coupon's colors.
        if (mCouponEntity.isOutDateFlag() && mCouponEntity.isUsedFlag()) {
            tvCouponPrice.setTextColor(mContext.getResources().getColor(R.color.COLOR_F13232));
            tvConponName.setTextColor(mContext.getResources().getColor(R.color.COLOR_333333));
            tvExpireDate.setTextColor(mContext.getResources().getColor(R.color.COLOR_666666));
            tvCouponCode.setTextColor(mContext.getResources().getColor(R.color.COLOR_666666));
            tvOperationText.setTextColor(mContext.getResources().getColor(R.color.COLOR_F13232));
        } else {
            tvCouponPrice.setTextColor(mContext.getResources().getColor(R.color.COLOR_999999));
            tvConponName.setTextColor(mContext.getResources().getColor(R.color.COLOR_999999));
            tvExpireDate.setTextColor(mContext.getResources().getColor(R.color.COLOR_999999));
            tvCouponCode.setTextColor(mContext.getResources().getColor(R.color.COLOR_999999));
            tvOperationText.setTextColor(mContext.getResources().getColor(R.color.COLOR_999999));
        }
        // Visibility is reset first so an icon hidden by an earlier bind reappears. A false used
        // flag shows usedDraw; otherwise a false out-date flag shows outDateDraw; both true hides
        // the icon.
        ivCouponStatus.setVisibility(View.VISIBLE);
        if (!mCouponEntity.isUsedFlag()) {
            ivCouponStatus.setBackgroundDrawable(usedDraw);
        } else if (!mCouponEntity.isOutDateFlag()) {
            ivCouponStatus.setBackgroundDrawable(outDateDraw);
        } else {
            ivCouponStatus.setVisibility(View.GONE);
        }
    }
}
