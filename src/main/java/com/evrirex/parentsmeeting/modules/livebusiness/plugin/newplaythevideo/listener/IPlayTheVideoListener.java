/*
 * The callback a like view uses to tell its owner that a like was clicked.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newplaythevideo.listener;

public interface IPlayTheVideoListener {
    void clickLike();
}
