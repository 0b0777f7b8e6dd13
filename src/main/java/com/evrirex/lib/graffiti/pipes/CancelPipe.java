package com.evrirex.lib.graffiti.pipes;

import com.evrirex.lib.graffiti.WXWBAction;
import com.evrirex.lib.graffiti.core.ActionEvent;
import com.evrirex.lib.graffiti.core.Extension;
import com.evrirex.lib.graffiti.core.ExtensionFactory;

/**
 * 撤销：发信令的用户最近一次笔迹操作（画一笔、套索删除、复制、移动、缩放、改样式）
 */
public class CancelPipe extends CommonPipe {

    static ExtensionFactory FACTORY = new ExtensionFactory() {
        @Override
        public Extension create() {
            return new CancelPipe();
        }

        @Override
        public int messageType() {
            return 1;
        }
    };

    @Override
    protected void onSignalAction(ActionEvent event, WXWBAction action, boolean updateGraffitiUI) {
        if (dataServer.getGraffitiHistoryStack().cancel(action.getUid()) == null) {
            event.getResult().setAccepted(false);
            return;
        }
        executeGraffitiReset(action, updateGraffitiUI);
    }
}
