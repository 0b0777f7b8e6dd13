/*
 * The engine passes this same instance to every handler, so all handlers share one stroke history
 * stack and one shape history stack.
 */
package com.evrirex.lib.graffiti.core;

import com.evrirex.lib.graffiti.process.HistoryStackManager;

/**
 * 引擎的数据：笔迹和图形各一个历史栈
 */
public class DataServer {

    private final HistoryStackManager graffitiHistoryStack = new HistoryStackManager();
    private final HistoryStackManager shapeHistoryStack = new HistoryStackManager();

    public HistoryStackManager getGraffitiHistoryStack() {
        return graffitiHistoryStack;
    }

    public HistoryStackManager getShapeHistoryStack() {
        return shapeHistoryStack;
    }
}
