/*
 * Computes the child index at which to add a plugin view so that siblings stay ordered by
 * viewLevelTag, and records the level on the view.
 */
package com.evrirex.base.live.framework.utils;

import android.view.ViewGroup;

import com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView;

public class LivePluginLevelUtil {

    /**
     * 设置view的层级
     *
     * @param group   父布局
     * @param level   view的层级，数值越大，层级越高
     * @param pluginView
     * @return 返回位置
     */
    public static int getLevel(ViewGroup group, int level, BaseLivePluginView pluginView) {
        pluginView.viewLevelTag = level;
        int noPlugin = 0;
        int index = 0;
        // Scans from the top child down. The first plugin whose level is at or below the new one
        // gets the new view placed right after it, so views with equal levels keep the order in
        // which they were added.
        for (int i = group.getChildCount() - 1; i >= 0; i--) {
            if (group.getChildAt(i) instanceof BaseLivePluginView) {
                if (level >= ((BaseLivePluginView) group.getChildAt(i)).viewLevelTag) {
                    index = i + 1;
                    break;
                }
            } else {
                noPlugin++;
            }
        }
        // If no such plugin is found, the index is the number of non-plugin children; for example,
        // children [plain, plain, plugin level 5] with new level 3 give index 2.
        if (index == 0) {
            index = noPlugin;
        }
        return index;
    }

}
