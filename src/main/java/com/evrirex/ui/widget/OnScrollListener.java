/*
 * Callback that EasyScrollLayout invokes from onScrollChanged with the new scroll position, not
 * the change.
 */
package com.evrirex.ui.widget;

import android.view.View;

/**
 * EasyScrollLayout内容滚动的回调
 */
public interface OnScrollListener {
    void onScrollChange(View view, int scrollX, int scrollY);
}
