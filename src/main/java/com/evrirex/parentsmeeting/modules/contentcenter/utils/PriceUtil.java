/*
 * Writes a price into a TextView as symbol plus amount, optionally followed by a unit, shrinking
 * the symbol and unit to 70% size with RelativeSizeSpan. With no symbol the raw price is shown
 * unstyled. With a symbol but no price the view is cleared and hidden. Otherwise it is made
 * visible again, so a reused view recovers from an earlier hide.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.utils;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.TextView;

public class PriceUtil {

    /**
     * 设置价格 人民币前面的字号小
     */
    public static void setPrice(TextView priceTv, String priceSymbol, String price) {
        if (TextUtils.isEmpty(priceSymbol)) {
            // Visibility is not touched here, so a view hidden by an earlier call stays hidden.
            priceTv.setText(price);
        } else {
            // Clearing first means a view hidden in the next step holds no old price.
            priceTv.setText("");
            int symbolLength;
            if (TextUtils.isEmpty(price)) {
                priceTv.setVisibility(View.GONE);
            } else {
                symbolLength = TextUtils.isEmpty(priceSymbol) ? 0 : priceSymbol.length();
                priceTv.setVisibility(View.VISIBLE);
                SpannableString priceSpan = new SpannableString(priceSymbol + price);
                // Only the symbol is shrunk: for "$" and "99" the span covers index 0..1 of "$99".
                priceSpan.setSpan(new RelativeSizeSpan(0.7f), 0, symbolLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                priceTv.setText(priceSpan);
            }
        }
    }

    /**
     * 设置价格 人民币前面的字号小,人民币后面的字号小
     */
    public static void setPrice(TextView priceTv, String priceSymbol, String price, String unit) {
        if (TextUtils.isEmpty(priceSymbol)) {
            priceTv.setText(price);
        } else {
            priceTv.setText("");
            // A null or empty unit becomes "", so it adds nothing to the text and gets no span.
            unit = TextUtils.isEmpty(unit) ? "" : unit;
            int symbolLength;
            if (TextUtils.isEmpty(price)) {
                priceTv.setVisibility(View.GONE);
            } else {
                symbolLength = TextUtils.isEmpty(priceSymbol) ? 0 : priceSymbol.length();
                priceTv.setVisibility(View.VISIBLE);
                SpannableString priceSpan = new SpannableString(priceSymbol + price + unit);
                priceSpan.setSpan(new RelativeSizeSpan(0.7f), 0, symbolLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                if (!TextUtils.isEmpty(unit)) {
                    // The unit span is measured from the end: "$", "99", "/mo" give "$99/mo" of
                    // length 6 and span 3..6.
                    priceSpan.setSpan(new RelativeSizeSpan(0.7f), priceSpan.length() - unit.length(), priceSpan.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                priceTv.setText(priceSpan);
            }
        }
    }

}
