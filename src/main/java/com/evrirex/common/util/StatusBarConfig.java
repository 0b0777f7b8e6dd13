/*
 * Holds status bar settings as a mutable bean: whether immersive handling is enabled, full-screen
 * and stable full-screen flags, a bar color resource, whether the bar text is light, and an init
 * flag. Defaults are disabled, COLOR_FDFDFF, light text true, and false for the other flags.
 */
package com.evrirex.common.util;

import android.os.Build;

import androidx.annotation.ColorRes;

import com.evrirex.parentsmeeting.base.R;

public class StatusBarConfig {
    /**
     * 是否启用沉浸式布局
     */
    private boolean enableStatusBar = false;
    /**
     * 是否沉浸布局
     */
    private boolean fullScreen;
    /**
     * 是否使用稳定模式. 隐藏 Navigation Bar 和 Status Bar 时不会影响内容布局.显示时会覆盖内容(用底部 H5 弹起键盘,底部内容被覆盖)
     */
    private boolean fullScreenStable;
    /**
     * 状态栏背景色
     */
    @ColorRes
    private int statusBarColor = R.color.COLOR_FDFDFF;
    /**
     * 状态栏字体颜色是否为浅色
     */
    private boolean statusBarLight = true;
    /**
     * Flag written through setInit and read through isInit; nothing else in this class consults
     * it.
     */
    private boolean init;

    /**
     * 品牌过滤，目前对所有品牌都返回 true
     *
     * @return
     */
    public boolean filterBrand() {
        String brand = Build.BRAND;
        return true;
    }

    public boolean isEnableStatusBar() {
        return enableStatusBar;
    }

    public void setEnableStatusBar(boolean enableStatusBar) {
        this.enableStatusBar = enableStatusBar;
    }

    public boolean isFullScreen() {
        return fullScreen;
    }

    public void setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
    }

    public boolean isFullScreenStable() {
        return fullScreenStable;
    }

    public void setFullScreenStable(boolean fullScreenStable) {
        this.fullScreenStable = fullScreenStable;
    }

    @ColorRes
    public int getStatusBarColor() {
        return statusBarColor;
    }

    public void setStatusBarColor(@ColorRes int statusBarColor) {
        this.statusBarColor = statusBarColor;
    }

    public boolean isStatusBarLight() {
        return statusBarLight;
    }

    public void setStatusBarLight(boolean statusBarLight) {
        this.statusBarLight = statusBarLight;
    }

    public boolean isInit() {
        return init;
    }

    public void setInit(boolean init) {
        this.init = init;
    }
}
