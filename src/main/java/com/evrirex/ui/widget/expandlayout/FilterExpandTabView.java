/*
 * Shows a row of equal-width tabs, each paired with a filter view that opens in a PopupWindow
 * below the row. At most one popup is open at a time: mPopupWindow and mShowingPosition are set
 * together in show and cleared together in onPressBack. Tapping the open tab closes it, and
 * tapping another tab swaps the popup. Hosts can pass back presses to onPressBack and use its
 * result to decide whether the press was handled.
 */
package com.evrirex.ui.widget.expandlayout;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 筛选栏：一排标题，点一个标题在下面展开它的筛选 View，再点或返回时收起
 */
public class FilterExpandTabView extends LinearLayout {
    private final List<TextView> mTabs = new ArrayList<>();
    private final List<View> mViews = new ArrayList<>();
    private PopupWindow mPopupWindow;
    private int mShowingPosition = -1;

    public FilterExpandTabView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    public FilterExpandTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /**
     * 每个标题对应一个展开的筛选 View
     */
    public void setValue(ArrayList<String> titles, ArrayList<View> views) {
        // Any open popup is closed before the tabs are cleared, because onPressBack indexes mTabs
        // with mShowingPosition.
        onPressBack();
        removeAllViews();
        mTabs.clear();
        mViews.clear();
        // Views are matched to titles by index. The tab count follows titles, so a tab without a
        // matching view throws when tapped.
        mViews.addAll(views);
        for (int i = 0; i < titles.size(); i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(titles.get(i));
            tab.setGravity(Gravity.CENTER);
            tab.setTextColor(Color.parseColor("#FF333333"));
            tab.setOnClickListener(v -> {
                if (mShowingPosition == position) {
                    onPressBack();
                } else {
                    show(position);
                }
            });
            mTabs.add(tab);
            // Width 0 with weight 1 gives each tab an equal share of the row.
            addView(tab, new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }
    }

    private void show(int position) {
        // Closing the previous popup first restores its tab colour before another tab turns blue.
        onPressBack();
        View view = mViews.get(position);
        // A view cannot be added to a new window while it has a parent, so it is detached first;
        // this covers a view left in an earlier popup's container.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        mPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        mPopupWindow.showAsDropDown(this);
        mShowingPosition = position;
        mTabs.get(position).setTextColor(Color.parseColor("#FF2196F3"));
    }

    /**
     * 收起展开的筛选；没有展开时返回 false
     */
    public boolean onPressBack() {
        if (mPopupWindow == null) {
            return false;
        }
        mPopupWindow.dismiss();
        mPopupWindow = null;
        // mShowingPosition is a valid tab index here, because a non-null popup is only ever set in
        // show, together with that index.
        mTabs.get(mShowingPosition).setTextColor(Color.parseColor("#FF333333"));
        mShowingPosition = -1;
        return true;
    }

    public String getTitle(int position) {
        return mTabs.get(position).getText().toString();
    }

    public void setTitle(String title, int position) {
        mTabs.get(position).setText(title);
    }
}
