/*
 * Places business views in the room. Inflation and plain adds go to the bottom container. An add
 * with a LiveVideoLevel tags the view with its level and inserts it by z-order. Removal detaches a
 * view from whatever parent holds it, and lookups search the content view before the whole
 * activity.
 */
package com.evrirex.parentsmeeting.modules.livevideo.business;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoLevel;

/**
 * 直播间放业务界面的地方（题目区）：带层级（LiveVideoLevel）的界面放在层级不高于它的界面之上，
 * 不带层级的放在最上面；找控件先在直播间的内容区找
 */
public class LiveViewActionIml implements LiveViewAction {
    private final Activity activity;
    private final RelativeLayout mContentView;
    private final RelativeLayout bottomContent;

    public LiveViewActionIml(Activity activity, RelativeLayout mContentView, RelativeLayout bottomContent) {
        this.activity = activity;
        this.mContentView = mContentView;
        this.bottomContent = bottomContent;
    }

    @Override
    public View inflateView(int resId) {
        // Inflated with bottomContent as the parent for layout params but not attached; callers
        // add the view themselves.
        return LayoutInflater.from(activity).inflate(resId, bottomContent, false);
    }

    @Override
    public void addView(View view, int width, int height) {
        bottomContent.addView(view, width, height);
    }

    @Override
    public void addView(View view) {
        bottomContent.addView(view);
    }

    @Override
    public void addView(View view, ViewGroup.LayoutParams params) {
        bottomContent.addView(view, params);
    }

    @Override
    public void addView(LiveVideoLevel level, View view) {
        // A view without layout params gets match-parent in both directions.
        addView(level, view, view.getLayoutParams() != null ? view.getLayoutParams()
                : new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * 放在层级不高于它的界面之上
     */
    @Override
    public void addView(LiveVideoLevel level, View view, ViewGroup.LayoutParams params) {
        view.setTag(level);
        // Scans down from the top child while that child's level is higher. Example: children with
        // levels 1, 5 and 9 and a new level-5 view. The index starts at 3, level 9 moves it to 2,
        // and level 5 stops the scan, so the view lands between 5 and 9. An untagged child also
        // stops the scan, so the new view is never placed below it.
        int index = bottomContent.getChildCount();
        while (index > 0) {
            Object tag = bottomContent.getChildAt(index - 1).getTag();
            if (!(tag instanceof LiveVideoLevel) || ((LiveVideoLevel) tag).getLevel() <= level.getLevel()) {
                break;
            }
            index--;
        }
        bottomContent.addView(view, index, params);
    }

    @Override
    public void removeView(View child) {
        // Works for a view in any parent and does nothing for a null or detached view.
        if (child != null && child.getParent() instanceof ViewGroup) {
            ((ViewGroup) child.getParent()).removeView(child);
        }
    }

    @Override
    public <T extends View> T findViewById(int id) {
        T view = mContentView.findViewById(id);
        return view != null ? view : activity.<T>findViewById(id);
    }
}
