/*
 * Base for pipes whose actions enter a history stack. The inherited onSignalAction forwards
 * unchanged to signalAction, which subclasses implement. lineIndexRecord is state those subclasses
 * share.
 */
package com.evrirex.lib.graffiti.pipes;

import com.evrirex.lib.graffiti.WXWBAction;
import com.evrirex.lib.graffiti.core.ActionEvent;
import com.evrirex.lib.graffiti.process.HistoryStackManager;

/**
 * 记入历史栈的信令的管道：lineIndexRecord 是最近一条信令记到的那一笔
 */
abstract class ActionCommonPipe extends CommonPipe {

    protected HistoryStackManager.LineIndexRecord lineIndexRecord;

    @Override
    protected void onSignalAction(ActionEvent event, WXWBAction action, boolean updateGraffitiUI) {
        signalAction(event, action, updateGraffitiUI);
    }

    abstract void signalAction(ActionEvent event, WXWBAction action, boolean updateGraffitiUI);
}
