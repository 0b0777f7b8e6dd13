/*
 * Pairs one action with the source passed to addAction and with a Result that its handler can mark
 * as not accepted. The result starts as accepted, so an action whose handler never touches it
 * counts as used.
 */
package com.evrirex.lib.graffiti.core;

import com.evrirex.lib.graffiti.WXWBAction;

/**
 * 一条交给引擎的信令，和处理结果
 */
public class ActionEvent {

    private final WXWBAction action;
    /**
     * addAction 的来源参数，原样带给处理者
     */
    private final int source;
    private final Result result = new Result();

    public ActionEvent(WXWBAction action, int source) {
        this.action = action;
        this.source = source;
    }

    public WXWBAction getAction() {
        return action;
    }

    public int getSource() {
        return source;
    }

    public Result getResult() {
        return result;
    }

    public static class Result {
        /**
         * 处理者没能用上这条信令时置为 false
         */
        private boolean accepted = true;

        public void setAccepted(boolean accepted) {
            this.accepted = accepted;
        }

        public boolean isAccepted() {
            return accepted;
        }
    }
}
