/*
 * Builds the left-to-right gradient background of the bottom buttons as a StateListDrawable. The
 * pressed state uses both colours darkened by darker, and the default state uses them as given.
 * gradient chooses which corners get the 22dp radius from the Corner value and the alone flag.
 */
package com.evrirex.parentsmeeting.modules.xesmall.utils;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;

import com.evrirex.lib.frameutils.screen.XesDensityUtils;

/**
 * 详情页底部按钮的渐变背景：按下时变暗
 */
public class PromotionButtonUtils {

    /**
     * Together with alone, chooses which side of the button is rounded.
     */
    public enum Corner {
        /** 左右都是圆角 */
        ALL,
        /** 只有左边是圆角，右边接着别的按钮 */
        LEFT
    }

    /**
     * @param alone 按钮单独一个时四角都圆，否则 ALL 只圆右边
     */
    public static Drawable getStateDrawable(int colorLeft, int colorRight, Corner corner, boolean alone) {
        StateListDrawable drawable = new StateListDrawable();
        // The pressed state must be added first: StateListDrawable uses the first matching entry,
        // and the empty state set below matches every state.
        drawable.addState(new int[]{android.R.attr.state_pressed},
                gradient(darker(colorLeft), darker(colorRight), corner, alone));
        drawable.addState(new int[]{}, gradient(colorLeft, colorRight, corner, alone));
        return drawable;
    }

    private static GradientDrawable gradient(int colorLeft, int colorRight, Corner corner, boolean alone) {
        GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
                new int[]{colorLeft, colorRight});
        float r = XesDensityUtils.dp2px(22);
        // LEFT: the left half of a pair; ALL: the whole button when alone, else the right half
        float left = corner == Corner.LEFT || alone ? r : 0;
        float right = corner == Corner.ALL ? r : 0;
        // The radii go in pairs for top-left, top-right, bottom-right and bottom-left. With ALL
        // and alone false this gives 0,0,r,r,r,r,0,0, so only the right side is rounded.
        drawable.setCornerRadii(new float[]{left, left, right, right, right, right, left, left});
        return drawable;
    }

    private static int darker(int color) {
        // Alpha is taken with an unsigned shift and kept as it is. Each colour channel is scaled
        // by 0.85 and truncated, for example 0xFF336699 becomes 0xFF2B5682. Every result stays in
        // 0–255, so no channel spills into the next.
        int a = color >>> 24;
        int r = (int) (((color >> 16) & 0xff) * 0.85f);
        int g = (int) (((color >> 8) & 0xff) * 0.85f);
        int b = (int) ((color & 0xff) * 0.85f);
        return (a << 24) | (r << 16) | (g << 8) | b;
    }
}
