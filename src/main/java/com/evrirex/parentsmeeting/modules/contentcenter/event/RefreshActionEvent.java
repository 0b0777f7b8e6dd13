/*
 * Event naming the page to refresh. The name is fixed when the event is constructed.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.event;

/**
 * 要求某个页面刷新：pageName 是该页面的类名
 */
public class RefreshActionEvent {
    private final String pageName;

    public RefreshActionEvent(String pageName) {
        this.pageName = pageName;
    }

    public String getPageName() {
        return pageName;
    }
}
