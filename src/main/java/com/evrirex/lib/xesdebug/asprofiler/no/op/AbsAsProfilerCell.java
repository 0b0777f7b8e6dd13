/*
 * Base type for a profiler menu entry: subclasses supply a drawable resource, a text label and the
 * hit action on a View and Context; by default an entry has no fast fragment and is limited to the
 * main process.
 */
package com.evrirex.lib.xesdebug.asprofiler.no.op;

import android.content.Context;
import android.view.View;

import androidx.annotation.DrawableRes;
import androidx.fragment.app.Fragment;

public abstract class AbsAsProfilerCell {

    @DrawableRes
    public abstract int getDrawableResId();

    public abstract String getText();

    public abstract void hit(View view, Context context);

    public Fragment getFastFragment(){
        return null;
    }

    /**
     * 只在MainProcess中有效果。
     */
    public boolean isOnlyMainProcess(){
        return true;
    }
}
