/*
 * Binds the views of a product-exchange success layout and exposes setters for its title, image,
 * description, tip, and two action texts with their click listeners. The views are looked up once
 * in the constructor. Each setter checks its own view for null, so a null root or a layout lacking
 * an id makes that setter do nothing instead of throwing.
 */
package com.evrirex.parentsmeeting.modules.xesmall.business;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrirex.parentsmeeting.modules.xesmall.R;

public class ProductExchangeSuccessHandle {

    private View rootLayout;
    private TextView tvTitle;
    private ImageView ivSucc;
    private TextView tvDesc;
    private TextView tvTip;
    private TextView tvActionRight;
    private TextView tvActionLeft;

    public ProductExchangeSuccessHandle(View rootLayout) {
        this.rootLayout = rootLayout;
        // With a null root the constructor returns early, every view field stays null, and every
        // setter becomes a no-op.
        if (this.rootLayout == null) {
            return;
        }

        // findViewById returns null for an id absent from this hierarchy; the null checks in the
        // setters cover that case.
        tvTitle = this.rootLayout.findViewById(R.id.tv_xesmall_product_exchange_succ_title);
        ivSucc = this.rootLayout.findViewById(R.id.iv_xesmall_product_exchange_succ_img);
        tvDesc = this.rootLayout.findViewById(R.id.tv_xesmall_product_exchange_succ_desc);
        tvTip = this.rootLayout.findViewById(R.id.tv_xesmall_product_exchange_succ_tip);
        tvActionRight = this.rootLayout.findViewById(R.id.tv_xesmall_product_exchange_succ_action_right);
        tvActionLeft = this.rootLayout.findViewById(R.id.tv_xesmall_product_exchange_succ_action_left);
    }

    public void setTitle(String message) {
        if (tvTitle != null) {
            tvTitle.setText(message);
        }
    }

    /**
     * resId must be a drawable resource id, since it is passed straight to setImageResource.
     */
    public void setSuccessImg(int resId) {
        if (ivSucc != null) {
            ivSucc.setImageResource(resId);
        }
    }

    public void setSuccessDesc(String message) {
        if (tvDesc != null) {
            tvDesc.setText(message);
        }
    }

    public void setSuccessTip(String message) {
        if (tvTip != null) {
            tvTip.setText(message);
        }
    }

    public void setActionRightText(String message) {
        if (tvActionRight != null) {
            tvActionRight.setText(message);
        }
    }

    public void setActionLeftText(String message) {
        if (tvActionLeft != null) {
            tvActionLeft.setText(message);
        }
    }

    /**
     * The listener goes on the same text view that setActionLeftText labels and replaces any
     * listener set earlier.
     */
    public void setActionLeftListener(View.OnClickListener onClickListener) {
        if (tvActionLeft != null) {
            tvActionLeft.setOnClickListener(onClickListener);
        }
    }

    public void setActionRightListener(View.OnClickListener onClickListener) {
        if (tvActionRight != null) {
            tvActionRight.setOnClickListener(onClickListener);
        }
    }
}
