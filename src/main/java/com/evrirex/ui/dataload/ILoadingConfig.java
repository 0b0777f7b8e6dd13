/*
 * Lets a page say whether automatic loading display is on and supply its settings. SimpleConfig
 * has no fields, and EMPTY_SIMPLE_CONFIG is one shared instance.
 */
package com.evrirex.ui.dataload;

/**
 * 页面是否由请求自动显示ILoading，以及加载配置
 */
public interface ILoadingConfig {

    boolean openLoading();

    SimpleConfig getLoadingConfig();

    class SimpleConfig {
        public static final SimpleConfig EMPTY_SIMPLE_CONFIG = new SimpleConfig();
    }
}
