package com.evrirex.parentsmeeting.modules.livebusiness.plugin.mark.listener;

/**
 * The mark list's error page (retry) and empty page tapped.
 */
public interface OnViewStatusClickListener {

    void onRetryClick();

    void onEmptyClick();
}
