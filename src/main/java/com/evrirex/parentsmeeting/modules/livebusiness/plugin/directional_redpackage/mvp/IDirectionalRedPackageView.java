/*
 * Abstract plugin view for the directional red packet. Presenters switch it between class and
 * training modes, give it the callback that sends the receive request, and tell it when to close.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.directional_redpackage.mvp;

import android.content.Context;

import androidx.annotation.NonNull;

import com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.directional_redpackage.bll.DirectionalReceiveGold;

public abstract  class IDirectionalRedPackageView extends BaseLivePluginView {

    public IDirectionalRedPackageView(@NonNull Context context) {
        super(context);
    }

    public abstract void translateInClass();

    public abstract void translateInTraining();

    /**
     * Needs to be called before any tap on the packet, because a tap sends the request through
     * this callback.
     */
    public abstract void setReceiveGold(DirectionalReceiveGold receiveGold);

    public abstract void onDismiss();

}
