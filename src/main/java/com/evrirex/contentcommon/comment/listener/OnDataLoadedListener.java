package com.evrirex.contentcommon.comment.listener;

/**
 * Told when a view's content has loaded (onLoaded) and when its loading has ended, whatever the
 * result (onLoadEnd).
 */
public interface OnDataLoadedListener {
    void onLoaded();

    void onLoadEnd();
}
