/*
 * Claims a plain red packet by interaction id and reports through the given callback.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.redpackage.http;

import com.evrirex.common.base.AbstractBusinessDataCallBack;

public interface RedHttp {
    /**
     * 接受红包
     */
    void sendReceiveGold(String interactionId, final AbstractBusinessDataCallBack callBack);
}
