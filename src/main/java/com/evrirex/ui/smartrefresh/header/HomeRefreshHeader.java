/*
 * Adds to the default header a switch that hides or shows its TextView children, so the status
 * text can give way to a two-level tip.
 */
package com.evrirex.ui.smartrefresh.header;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * 首页二楼里的刷新Header：加载动画和状态文字；二楼提示条显示时不再显示状态文字
 */
public class HomeRefreshHeader extends XesRefreshHeader {

    public HomeRefreshHeader(Context context) {
        this(context, null);
    }

    public HomeRefreshHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param isShowTip 二楼提示条是否显示
     */
    public void setIsShowTip(boolean isShowTip) {
        // Only direct children are checked, so a TextView nested inside a custom header view is
        // left alone. GONE also frees the text's width in the row.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof TextView) {
                child.setVisibility(isShowTip ? View.GONE : View.VISIBLE);
            }
        }
    }
}
