/*
 * Implemented by panel list adapters that supply a starting scroll position.
 */
package com.evrirex.parentsmeeting.module.play.ui.widget;

/**
 * 弹出面板的列表适配器：面板显示时滚到返回的位置，-1表示不滚动
 */
public interface MediaShowAdapter {
    int getScrollToPosition();
}
