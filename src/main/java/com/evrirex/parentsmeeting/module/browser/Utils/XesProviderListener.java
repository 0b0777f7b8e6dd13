/*
 * Declares the page operations a host screen implements so that calls coming from web content can
 * change its title bar, open modules, take screenshots, show images, report audio state or close
 * the page; it keeps no state and fixes no call order.
 */
package com.evrirex.parentsmeeting.module.browser.Utils;

/**
 * WebFunctionProvider 把 H5 的调用转给宿主页面
 */
public interface XesProviderListener {
    void setTitleBar(String title, String rightButtonIcon, String rightButtonIconScroll, String rightButtonCallback);

    void getTitleBarInfo(String callback);

    boolean startModule(String moduleId, String initType, String initParams, int screenMode, int closeAnim);

    void xesLoginReload(String params);

    void setTitleName(String title);

    void setTitleColor(String color);

    void setTitleVisible(int show);

    void setTitleMenu(int type);

    void onScreenShot(String callback);

    boolean close();

    void webSize(String webSize);

    void showImages(String imgPaths);

    void webAudioStatus(int status);

    void hideScrollBar(boolean show);
}
