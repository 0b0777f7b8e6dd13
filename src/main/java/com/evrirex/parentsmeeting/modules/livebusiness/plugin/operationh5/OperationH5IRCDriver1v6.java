/*
 * Variant of the IRC driver that keeps all of the parent's provider behavior and swaps only the
 * business object for OperationH5Bll1v6.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.operationh5;

import android.content.Context;
import android.os.Bundle;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.operationh5.bll.OperationH5Bll1v6;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.operationh5.bll.OperationH5BllAbs;

public class OperationH5IRCDriver1v6 extends OperationH5IRCDriver {

    public OperationH5IRCDriver1v6(ILiveRoomProvider liveRoomProvider, Bundle savedInstanceState) {
        super(liveRoomProvider, savedInstanceState);
    }

    @Override
    protected OperationH5BllAbs createBll() {
        Context context = mLiveRoomProvider.getWeakRefContext().get();
        return new OperationH5Bll1v6(context, this, mDebugLog);
    }
}
