/*
 * A FrameLayout that reports each removed child to one registered listener, after the framework's
 * own removal handling. Setting a new listener replaces the old one; passing null stops the
 * reports.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class ChildRemovedListenableFrameLayout extends FrameLayout implements IChildRemoveListenable {

    private ChildRemovedListener childRemovedListener;

    public ChildRemovedListenableFrameLayout(@NonNull Context context) {
        super(context);
    }

    public ChildRemovedListenableFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ChildRemovedListenableFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ChildRemovedListenableFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void setOnChildRemovedListener(ChildRemovedListener listener) {
        childRemovedListener = listener;
    }

    @Override
    public void onViewRemoved(View child) {
        // Super runs first, then the listener is told. This fires for every removal path that
        // reaches onViewRemoved, one call per child, including removeAllViews.
        super.onViewRemoved(child);
        if (childRemovedListener != null) {
            childRemovedListener.onChildRemoved(child);
        }
    }
}
