package com.evrirex.parentsmeeting.modules.livebusiness.business.futruecoursewarenew.interfaces;

/**
 * 功能：预加载WebView
 */

public interface PreLoadWebViewListener {

    /**
     * 预加载完成
     */
    void preLoadCompleted();
}
