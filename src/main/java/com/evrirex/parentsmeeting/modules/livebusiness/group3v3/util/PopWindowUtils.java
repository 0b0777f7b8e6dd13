/*
 * Places a PopupWindow beside an anchor view with showAsDropDown, whose offsets count from the
 * anchor's bottom-left corner. Each helper turns the anchor's measured size and the popup's size
 * into x and y offsets, with a 4dp gap on the side facing the anchor in most cases.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.util;

import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

import com.evrirex.lib.frameutils.screen.XesDensityUtils;

public class PopWindowUtils {


    /**
     * 在anchor View 正下方居中
     */
    public static void showBottomCenter(PopupWindow popupWindow, View anchor) {
        int wM = anchor.getMeasuredWidth();
        int w = popupWindow.getWidth();
        // The x offset centres the popup on the anchor: an anchor 200 px wide and a popup 100 px
        // wide give 100 - 50 = 50. The width used is the one set on the popup window.
        popupWindow.showAsDropDown(anchor, (wM / 2) - (w / 2), XesDensityUtils.dp2px(4));
    }

    /**
     * 在anchor View 正上方居中
     */
    public static void showTopCenter(PopupWindow popupWindow, View anchor) {
        int wM = anchor.getMeasuredWidth();
        int hM = anchor.getMeasuredHeight();
        int w = popupWindow.getWidth();
        View contentView = popupWindow.getContentView();
        // The content is measured unconstrained because the popup is not shown yet and has no
        // measured height of its own.
        contentView.measure(0, 0);
        int h = contentView.getMeasuredHeight();
        // Going up by the anchor height and then the popup height puts the popup's bottom 4dp
        // above the anchor's top.
        popupWindow.showAsDropDown(anchor, (wM / 2) - (w / 2), -hM - h - XesDensityUtils.dp2px(4));
    }

    /**
     * 在anchor View 正左边居中
     */
    public static void showLeftCenter(PopupWindow popupWindow, View anchor) {
        View contentView = popupWindow.getContentView();
        contentView.measure(0, 0);
        int w = popupWindow.getWidth();
        int hM = anchor.getMeasuredHeight();
        int h = contentView.getMeasuredHeight();
        // Going up by half the anchor height plus half the popup height lines up the centres: an
        // anchor 100 high and a popup 40 high give -70, so the popup spans 30 to 70 of the anchor.
        popupWindow.showAsDropDown(anchor, -w - XesDensityUtils.dp2px(4), -(hM / 2) - (h / 2));
    }

    /**
     * 在anchor View 正右边居中
     */
    public static void showRightCenter(PopupWindow popupWindow, View anchor) {
        int wM = anchor.getMeasuredWidth();
        int hM = anchor.getMeasuredHeight();
        int h = popupWindow.getHeight();
        popupWindow.showAsDropDown(anchor, wM, -(hM / 2) - (h / 2));
    }

    /**
     * 在anchor View 正下方居右对齐
     */
    public static void showBottomRightAlign(PopupWindow popupWindow, View anchor) {
        // Gravity.END lines up the popup's end edge with the anchor's end edge instead of its
        // start edge.
        popupWindow.showAsDropDown(anchor, 0, XesDensityUtils.dp2px(4), Gravity.END);
    }
}
