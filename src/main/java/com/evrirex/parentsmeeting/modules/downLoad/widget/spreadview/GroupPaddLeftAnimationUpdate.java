/*
 * On each animation frame, applies one left padding, which the subclass derives from the progress,
 * to a chosen view inside every tagged child of the group. It then lets the subclass update that
 * child's other views. Untagged children are skipped entirely.
 */
package com.evrirex.parentsmeeting.modules.downLoad.widget.spreadview;

import android.view.View;
import android.view.ViewGroup;

/**
 * 展开动画：一组列表行的左边距随进度变化（露出选择框），其余控件由 onOtherViewAnimationUpdate 处理
 */
public abstract class GroupPaddLeftAnimationUpdate implements AnimationUpdateIter {
    private final ViewGroup group;

    public GroupPaddLeftAnimationUpdate(ViewGroup group) {
        this.group = group;
    }

    @Override
    public void onAnimationUpdate(float percent) {
        // Computed once per frame and shared by every row.
        int left = getLeftPadding(percent);
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child.getTag() == null) {
                continue;
            }
            View view = getAnimatorView(child);
            // A child with no animated view still gets onOtherViewAnimationUpdate.
            if (view != null) {
                view.setPadding(left, view.getPaddingTop(), view.getPaddingRight(), view.getPaddingBottom());
            }
            onOtherViewAnimationUpdate(child, percent);
        }
    }

    public abstract int getLeftPadding(float percent);

    public abstract View getAnimatorView(View childView);

    public abstract void onOtherViewAnimationUpdate(View view, float percent);
}
