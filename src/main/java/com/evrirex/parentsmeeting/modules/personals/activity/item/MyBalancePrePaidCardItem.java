/*
 * Shows the gift card balance and opens the card page in the browser on tap. The balance text and
 * the url are both fixed at construction, and updateViews ignores the entity and position, showing
 * only the stored balance. initViews must run before bindListener, because the click listener is
 * set on the root view that initViews saves.
 */
package com.evrirex.parentsmeeting.modules.personals.activity.item;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.parentsmeeting.modules.personals.OtherModuleEnter;
import com.evrirex.parentsmeeting.modules.personals.R;
import com.evrirex.parentsmeeting.modules.personals.entity.MyBalanceEntity;
import com.evrirex.ui.adapter.AdapterItemInterface;

/**
 * 礼品卡余额，点击打开礼品卡页面
 */
public class MyBalancePrePaidCardItem implements AdapterItemInterface<MyBalanceEntity> {
    private Context mContext;
    private String cardBalance;
    private String cardUrl;

    private View rootView;
    private TextView tvCardBalance;

    public MyBalancePrePaidCardItem(Context context, String cardBalance, String cardUrl) {
        this.mContext = context;
        this.cardBalance = cardBalance;
        this.cardUrl = cardUrl;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.item_mybalance_prepaid_card;
    }

    @Override
    public void initViews(View root) {
        rootView = root;
        tvCardBalance = root.findViewById(R.id.tv_item_mybalance_prepaid_card_balance);
    }

    @Override
    public void bindListener() {
        rootView.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                // An empty or null url makes the tap do nothing.
                if (!TextUtils.isEmpty(cardUrl)) {
                    OtherModuleEnter.startBrowser(mContext, cardUrl);
                }
            }
        });
    }

    @Override
    public void updateViews(MyBalanceEntity entity, int position, Object objTag) {
        tvCardBalance.setText(cardBalance);
    }
}
