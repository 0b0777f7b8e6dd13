/*
 * Fills one balance history row from a MyBalanceEntity: pay type, phone number, time and amount
 * are copied as text, and the amount's color marks its sign. No listeners are attached.
 */
package com.evrirex.parentsmeeting.modules.personals.activity.item;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.evrirex.parentsmeeting.modules.personals.R;
import com.evrirex.parentsmeeting.modules.personals.entity.MyBalanceEntity;
import com.evrirex.ui.adapter.AdapterItemInterface;

public class MyBalanceItem implements AdapterItemInterface<MyBalanceEntity>{
    private MyBalanceEntity myBalanceEntity;

    private TextView tvPayType;
    private TextView tvPrepaidNum;
    private TextView tvPrepaidTime;
    private TextView tvBalanceMoney;
    private Context mContext;

    public MyBalanceItem(Context context){
        mContext = context;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.item_mybalance;
    }

    @Override
    public void initViews(View rootView) {
        tvPayType = rootView.findViewById(R.id.tv_item_mybalance_paytype);
        tvPrepaidNum = rootView.findViewById(R.id.tv_item_mybalance_prepaid_num);
        tvPrepaidTime = rootView.findViewById(R.id.tv_item_mybalance_prepaid_time);
        tvBalanceMoney = rootView.findViewById(R.id.tv_item_balance_money_value);
    }

    @Override
    public void updateViews(MyBalanceEntity myBalanceEntity, int index, Object objectEntity) {
        this.myBalanceEntity = myBalanceEntity;
        tvPayType.setText(this.myBalanceEntity.getPayType());
        tvPrepaidNum.setText(this.myBalanceEntity.getPrepaidPhoneNumber());
        tvPrepaidTime.setText(this.myBalanceEntity.getPrepaidTime());
        tvBalanceMoney.setText(this.myBalanceEntity.getBalanceMoney());
        // An amount whose text begins with "-", e.g. "-20.00", is drawn in #f13232; any other
        // text, including one with no sign, in #333333. The color is set in both cases so a
        // recycled row does not keep the previous one.
        if (this.myBalanceEntity.getBalanceMoney().startsWith("-")){
            tvBalanceMoney.setTextColor(Color.parseColor("#f13232"));
        } else {
            tvBalanceMoney.setTextColor(Color.parseColor("#333333"));
        }
    }

    @Override
    public void bindListener() {

    }
}
