/*
 * Contract for sending a directional red packet receive request with its interaction id.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.directional_redpackage.http;

import com.evrirex.common.base.AbstractBusinessDataCallBack;

public interface DirectionalRedHttp {
    void sendReceiveGold(String interactionId, AbstractBusinessDataCallBack callBack);
}
