/*
 * Red-packet requests of the hand-speed game, keyed by planId. Both methods report through the
 * given AbstractBusinessDataCallBack.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.redpackage.http;

import com.evrirex.common.base.AbstractBusinessDataCallBack;

public interface HandSpeedRedHttp {
    /**
     * 接受红包
     */
    void sendReceiveGold(String planId, int combo, final AbstractBusinessDataCallBack callBack);

    /**
     * 获取红包抢中状态
     *
     * @param planId   用于识别课程对应推送的红包数据
     * @param callBack 回调函数
     */
    void getLuckyStatus(String planId, final AbstractBusinessDataCallBack callBack);
}
