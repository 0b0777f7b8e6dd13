package com.evrirex.lib.graffiti.pipes;

import com.evrirex.lib.graffiti.WXWBAction;
import com.evrirex.lib.graffiti.core.ActionEvent;
import com.evrirex.lib.graffiti.core.Extension;
import com.evrirex.lib.graffiti.core.ExtensionFactory;

/**
 * 恢复：发信令的用户最近一次撤销的笔迹操作
 */
public class RecoverPipe extends CommonPipe {

    static ExtensionFactory FACTORY = new ExtensionFactory() {
        @Override
        public Extension create() {
            return new RecoverPipe();
        }

        @Override
        public int messageType() {
            return 0;
        }
    };

    @Override
    protected void onSignalAction(ActionEvent event, WXWBAction action, boolean updateGraffitiUI) {
        if (dataServer.getGraffitiHistoryStack().recover(action.getUid()) == null) {
            event.getResult().setAccepted(false);
            return;
        }
        executeGraffitiReset(action, updateGraffitiUI);
    }
}
