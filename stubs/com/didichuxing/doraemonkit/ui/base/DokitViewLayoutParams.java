package com.didichuxing.doraemonkit.ui.base;

import android.view.ViewGroup;

/**
 * Stand-in for DoraemonKit 1.x/2.x's DokitViewLayoutParams (not served): size and gravity of a
 * floating debug view.
 */
public class DokitViewLayoutParams {
    public static final int WRAP_CONTENT = ViewGroup.LayoutParams.WRAP_CONTENT;
    public static final int MATCH_PARENT = ViewGroup.LayoutParams.MATCH_PARENT;

    public int width = WRAP_CONTENT;
    public int height = WRAP_CONTENT;
    public int gravity;
    public int x;
    public int y;
}
