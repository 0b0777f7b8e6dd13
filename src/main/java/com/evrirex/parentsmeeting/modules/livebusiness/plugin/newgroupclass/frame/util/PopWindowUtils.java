/*
 * Static helpers that show a PopupWindow next to an anchor view through showAsDropDown. Each one
 * turns the anchor and popup sizes into x/y offsets measured from the anchor's bottom-left corner,
 * so the popup sits centered below, above, left or right of the anchor, or below it with the right
 * edges aligned. The helpers that read the content view measure it with UNSPECIFIED first, so they
 * work before the popup has ever been laid out. Those that read popupWindow.getWidth or getHeight
 * instead depend on the window having been given an explicit size.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.util;

import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

import com.evrirex.lib.frameutils.screen.XesDensityUtils;

/**
 * PopWindow位置调整工具
 */

public class PopWindowUtils {

    /**显示在目标View的正中心下方*/
    public static void showBottomCenter(PopupWindow popupWindow, View clickView){
        // The x offset moves the popup from the anchor's left edge to centered under it: for an
        // anchor 100px wide and a popup 60px wide, 50 - 30 = 20. The 4dp y offset leaves a small
        // gap below the anchor.
        int clickViewWidth = clickView.getMeasuredWidth();

        int popWidth = popupWindow.getWidth();
        popupWindow.showAsDropDown(clickView, (clickViewWidth/2- popWidth/2), XesDensityUtils.dp2px(4));
    }

    /**显示在目标View的正中心上方*/
    public static void showTopCenter(PopupWindow popupWindow, View clickView){
        View contentView = popupWindow.getContentView();
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int popWidth = contentView.getMeasuredWidth();
        int popHeight = contentView.getMeasuredHeight();
        int clickViewWidth = clickView.getWidth();
        int clickViewHeight = clickView.getHeight();

        // The dropdown origin is the anchor's bottom, so moving up by popHeight plus the anchor's
        // height puts the popup's bottom on the anchor's top: with a 40px popup and a 30px anchor,
        // y = -70.
        popupWindow.showAsDropDown(clickView, -(popWidth/2- clickViewWidth/2), -(popHeight + clickViewHeight));
    }

    /**显示在目标View的正中心上方*/
    public static void showTopCenter(PopupWindow popupWindow, View clickView, int dpShift){
        View contentView = popupWindow.getContentView();
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int popWidth = contentView.getMeasuredWidth();
        int popHeight = contentView.getMeasuredHeight();
        int clickViewWidth = clickView.getWidth();
        int clickViewHeight = clickView.getHeight();

        // Same placement as above, raised by a further dpShift dp so there is a gap between the
        // popup and the anchor.
        popupWindow.showAsDropDown(clickView, -(popWidth/2- clickViewWidth/2), -(popHeight + clickViewHeight + XesDensityUtils.dp2px(dpShift)));
    }

    /**显示在目标View的正中心左方*/
    public static void showLeftCenter(PopupWindow popupWindow, View clickView){
        View contentView = popupWindow.getContentView();
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // The width comes from the window itself, not from the measured content, so it must be set
        // explicitly for the x offset of -(popWidth + 4dp) to put the popup's right edge 4dp left
        // of the anchor.
        int popWidth = popupWindow.getWidth();
        int viewHeight = clickView.getMeasuredHeight();
        int popHeight = contentView.getMeasuredHeight();
        // Starting below the anchor, moving up by half the anchor and half the popup centers them
        // vertically: with an anchor 40px high and a popup 20px high, y = -30, so the popup spans
        // 10 to 30 and its center is at 20.
        popupWindow.showAsDropDown(clickView, -popWidth- XesDensityUtils.dp2px(4), -(viewHeight/2+ popHeight/2));
    }

    /**显示在目标View的正中心右方*/
    public static void showRightCenter(PopupWindow popupWindow, View clickView){
        int clickViewWidth = clickView.getMeasuredWidth();
        int clickViewHeight = clickView.getMeasuredHeight();

        int popHeight = popupWindow.getHeight();
        popupWindow.showAsDropDown(clickView, clickViewWidth, -(clickViewHeight/2+ popHeight/2));
    }

    /**出现在目标View底部右对齐*/
    public static void showBottomRightAlign(PopupWindow popupWindow, View clickView){
        // Gravity.END aligns the popup's end edge with the anchor's end edge, 4dp below it.
        popupWindow.showAsDropDown(clickView, 0, XesDensityUtils.dp2px(4), Gravity.END);
    }
}
