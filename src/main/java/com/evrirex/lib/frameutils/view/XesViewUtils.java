package com.evrirex.lib.frameutils.view;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.evrirex.lib.frameutils.screen.XesDensityUtils;

/**
 * View helpers: rounded clipping, hit tests, positions and the visibility state of a page.
 */
public class XesViewUtils {
    public static final int PAGE_DESTROYED = 0;
    public static final int PAGE_CREATED = 1;
    public static final int PAGE_VISIBLE = 2;
    public static final int PAGE_HIDDEN = 3;

    /** Clips the view to a rounded rectangle with the radius in dp. */
    public static void clipViewCornerByDp(View view, final int radiusDp) {
        if (view == null) {
            return;
        }
        final int radius = XesDensityUtils.dp2px(radiusDp);
        view.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View v, Outline outline) {
                outline.setRoundRect(0, 0, v.getWidth(), v.getHeight(), radius);
            }
        });
        view.setClipToOutline(true);
    }

    /** True when the point, in the parent's coordinates, falls on the visible view. */
    public static boolean isTouchPointInView(View view, float x, float y) {
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return false;
        }
        return x >= view.getLeft() && x <= view.getRight() && y >= view.getTop() && y <= view.getBottom();
    }

    /** The view's position inside the given parent. */
    public static int[] getLoc(View view, ViewGroup parent) {
        int[] viewLoc = new int[2];
        int[] parentLoc = new int[2];
        view.getLocationInWindow(viewLoc);
        if (parent != null) {
            parent.getLocationInWindow(parentLoc);
        }
        return new int[]{viewLoc[0] - parentLoc[0], viewLoc[1] - parentLoc[1]};
    }

    /**
     * 0 destroyed, 1 created but not yet shown, 2 shown (resumed), 3 shown before and now hidden
     * (paused or stopped).
     */
    public static int getPageStatus(LifecycleOwner owner) {
        if (owner == null) {
            return PAGE_DESTROYED;
        }
        Lifecycle.State state = owner.getLifecycle().getCurrentState();
        switch (state) {
            case RESUMED:
                return PAGE_VISIBLE;
            case STARTED:
            case CREATED:
                return PAGE_HIDDEN;
            case INITIALIZED:
                return PAGE_CREATED;
            default:
                return PAGE_DESTROYED;
        }
    }
}
