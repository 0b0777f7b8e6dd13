/*
 * Makes every tab in a TabLayout share the row's width equally and insets each tab view by the
 * given left and right margins, converted from dp to pixels. The tab views are taken to be the
 * children of the layout's first child.
 */
package com.evrirex.parentsmeeting.modules.newinstantvideo.utils;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.google.android.material.tabs.TabLayout;

/**
 * TabLayout 的指示条宽度：给每个标签左右留边（dp），指示条随之变窄
 */
public class TabLayoutUtils {
    public static void setUpIndicatorWidth(TabLayout tabLayout, int marginLeftDp, int marginRightDp) {
        View strip = tabLayout.getChildCount() > 0 ? tabLayout.getChildAt(0) : null;
        // Returns without changing anything when the layout has no children or its first child
        // isn't a container.
        if (!(strip instanceof ViewGroup)) {
            return;
        }
        ViewGroup tabs = (ViewGroup) strip;
        for (int i = 0; i < tabs.getChildCount(); i++) {
            View tab = tabs.getChildAt(i);
            // Only tabs present at this moment are changed, so call this after adding all tabs.
            // Width 0 with weight 1 splits the row evenly.
            tab.setPadding(0, 0, 0, 0);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
            params.leftMargin = XesDensityUtils.dp2px(marginLeftDp);
            params.rightMargin = XesDensityUtils.dp2px(marginRightDp);
            tab.setLayoutParams(params);
        }
    }
}
