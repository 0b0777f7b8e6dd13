/*
 * Process-wide holder of the one page allowed to receive home pull-to-refresh. It keeps a
 * refreshing flag that is cleared when that receiver is removed or reports that it has finished.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.home;

/**
 * 首页的下拉刷新交给当前的内容页：内容页注册为接收者，刷新完成后通知回来
 */
public class HomePullToRefresh {

    public interface Receiver {
        void startRefresh();
    }

    private static final HomePullToRefresh INSTANCE = new HomePullToRefresh();
    private Receiver receiver;
    private boolean refreshing;

    public static HomePullToRefresh getInstance() {
        return INSTANCE;
    }

    /**
     * 已有接收者时不替换
     */
    public void setReceiverIfNotSet(Receiver receiver) {
        // The first registration wins; a later page cannot take over until the current one calls
        // removeReceiver.
        if (this.receiver == null) {
            this.receiver = receiver;
        }
    }

    public void removeReceiver(Receiver receiver) {
        // Compared by identity, so a page that never became the receiver cannot clear another
        // page's registration or the refreshing flag.
        if (this.receiver == receiver) {
            this.receiver = null;
            refreshing = false;
        }
    }

    public void notifyRefreshFinish() {
        refreshing = false;
    }
}
