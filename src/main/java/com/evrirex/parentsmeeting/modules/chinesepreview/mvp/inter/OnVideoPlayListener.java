package com.evrirex.parentsmeeting.modules.chinesepreview.mvp.inter;

/**
 * Told when the junior video page's video has played to its end.
 */
public interface OnVideoPlayListener {
    void onPlayComplete();
}
