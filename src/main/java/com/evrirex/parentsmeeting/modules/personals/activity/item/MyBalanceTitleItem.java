/*
 * Header row of the balance list. It shows a balance string fixed at construction, and it shows
 * the detail title only when hasDetail is true; otherwise the title is set to GONE and takes no
 * space. The bound entity and position are ignored, so every bind shows the same values.
 * bindListener is empty, so the header reacts to no clicks.
 */
package com.evrirex.parentsmeeting.modules.personals.activity.item;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.evrirex.parentsmeeting.modules.personals.R;
import com.evrirex.parentsmeeting.modules.personals.entity.MyBalanceEntity;
import com.evrirex.ui.adapter.AdapterItemInterface;

/**
 * 余额列表头部：账户余额，有明细时显示明细标题
 */
public class MyBalanceTitleItem implements AdapterItemInterface<MyBalanceEntity> {
    private Context mContext;
    private String balance;
    private boolean hasDetail;

    private TextView tvBalance;
    private View tvDetailTitle;

    public MyBalanceTitleItem(Context context, String balance, boolean hasDetail) {
        this.mContext = context;
        this.balance = balance;
        this.hasDetail = hasDetail;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.item_mybalance_title;
    }

    @Override
    public void initViews(View root) {
        tvBalance = root.findViewById(R.id.tv_item_mybalance_title_balance);
        tvDetailTitle = root.findViewById(R.id.tv_item_mybalance_title_detail);
    }

    @Override
    public void bindListener() {
    }

    @Override
    public void updateViews(MyBalanceEntity entity, int position, Object objTag) {
        tvBalance.setText(balance);
        tvDetailTitle.setVisibility(hasDetail ? View.VISIBLE : View.GONE);
    }
}
