/*
 * Callback for closing a result view, with or without a score.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.teachinteraction.pager;

public interface ResultOnCloseListener {
    public void OnCloseListener();
    public void OnCloseListener(int score);
}
