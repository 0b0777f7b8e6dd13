package com.evrirex.ui.smartrefresh.constant;

/**
 * Header在拖动时的显示方式
 */
public enum SpinnerStyle {
    /** 跟随内容平移 */
    Translate,
    /** 固定在背后 */
    FixedBehind
}
