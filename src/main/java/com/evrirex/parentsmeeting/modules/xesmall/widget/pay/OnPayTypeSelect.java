/*
 * Callback that gets the list position of the chosen payment method.
 */
package com.evrirex.parentsmeeting.modules.xesmall.widget.pay;

/**
 * 选择支付方式：position 为支付方式列表的位置
 */
public interface OnPayTypeSelect {

    void onSelect(int position);
}
