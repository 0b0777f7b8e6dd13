/*
 * Toast with a custom view whose count text is set once, at construction.
 */
package com.evrirex.parentsmeeting.modules.chinesepreview.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.evrirex.parentsmeeting.modules.chinesepreview.R;

/**
 * 分享得金币的提示：金币图标与 “x数量”
 */
public class GoldCoinToast extends Toast {

    public GoldCoinToast(Context context, String tips) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.junior_gold_coin_toast, null);
        TextView tvTips = view.findViewById(R.id.tv_junior_gold_coin_num);
        // tips is shown as given, so the caller supplies any prefix such as "x".
        tvTips.setText(tips);
        setView(view);
    }
}
