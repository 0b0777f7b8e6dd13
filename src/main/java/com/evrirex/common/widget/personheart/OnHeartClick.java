/*
 * Backend for the flower control: init loads the current state into OnCollectInit, while giving
 * and cancelling report through a business callback.
 */
package com.evrirex.common.widget.personheart;

import com.evrirex.common.base.AbstractBusinessDataCallBack;

/**
 * 点赞（送花）控件背后的接口：读取当前状态、送花、取消
 */
public interface OnHeartClick {

    void init(OnCollectInit onCollectInit);

    void giveFlower(AbstractBusinessDataCallBack callBack);

    void cancelFlower(AbstractBusinessDataCallBack callBack);
}
