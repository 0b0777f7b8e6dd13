/*
 * An abstract live plugin view for red packages: subclasses must supply two translate entry
 * points, a dismiss hook and a setter that receives a ReceiveGold value.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.redpackage.mvp;

import android.content.Context;

import androidx.annotation.NonNull;

import com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.redpackage.bll.ReceiveGold;

public abstract class IRedPackageView extends BaseLivePluginView {
    /**
     * Only passes the context up to BaseLivePluginView and sets no state of its own.
     */
    public IRedPackageView(@NonNull Context context) {
        super(context);
    }

    public abstract void translateInClass();

    public abstract void translateInTraining();

    public abstract void onDismiss();

    public abstract void setReceiveGold(ReceiveGold receiveGold);
}
