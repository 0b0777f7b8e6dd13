package cn.dreamtobe.kpswitch.util;

import android.view.View;
import android.view.ViewGroup;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Saves a view group's clip settings before an insets animation changes them, and puts them back
 * afterwards (a restore without a saved value changes nothing), and sizes a panel to the keyboard.
 */
public class Utils {
    private static final Map<ViewGroup, Boolean> CLIP_CHILDREN = new WeakHashMap<>();
    private static final Map<ViewGroup, Boolean> CLIP_TO_PADDING = new WeakHashMap<>();

    public static void storeClipChildren(ViewGroup viewGroup) {
        // Only the first value is kept, so a nested animation does not save its own change.
        if (!CLIP_CHILDREN.containsKey(viewGroup)) {
            CLIP_CHILDREN.put(viewGroup, viewGroup.getClipChildren());
        }
    }

    public static void storeClipToPadding(ViewGroup viewGroup) {
        if (!CLIP_TO_PADDING.containsKey(viewGroup)) {
            CLIP_TO_PADDING.put(viewGroup, viewGroup.getClipToPadding());
        }
    }

    public static void restoreClipChildren(ViewGroup viewGroup) {
        Boolean clip = CLIP_CHILDREN.remove(viewGroup);
        if (clip != null) {
            viewGroup.setClipChildren(clip);
        }
    }

    public static void restoreClipToPadding(ViewGroup viewGroup) {
        Boolean clip = CLIP_TO_PADDING.remove(viewGroup);
        if (clip != null) {
            viewGroup.setClipToPadding(clip);
        }
    }

    /** Gives a panel the keyboard's height; a panel that already has it is not laid out again. */
    public static void refreshHeight(View panel, int panelHeight) {
        ViewGroup.LayoutParams params = panel.getLayoutParams();
        if (params != null && params.height != panelHeight) {
            params.height = panelHeight;
            panel.requestLayout();
        }
    }
}
