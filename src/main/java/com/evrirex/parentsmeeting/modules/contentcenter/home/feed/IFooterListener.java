/*
 * Carries a tap on the footer's error state back to the code that loads the page.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.home.feed;

/**
 * 页尾错误布局被点击，重试加载
 */
public interface IFooterListener {

    void onClickErrorTry();
}
