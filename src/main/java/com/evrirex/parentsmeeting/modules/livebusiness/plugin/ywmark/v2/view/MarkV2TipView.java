/*
 * Positions a tip above an anchor point inside a full-size container. setContentView swaps in the
 * single view to show and keeps it invisible. showAsDropUp turns the anchor's screen coordinates
 * into local ones, centers the tip horizontally over the anchor with its bottom edge at the
 * anchor's top, and then shows it. isShowing checks that this view is still the container's child,
 * and dismiss empties the container.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.v2.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView;
import com.evrirex.parentsmeeting.modules.livebusiness.R;

/***
 * TIP View
 */
public class MarkV2TipView extends BaseLivePluginView {

    private FrameLayout flContainer;
    private View mContentView; //要显示的view

    public MarkV2TipView(@NonNull Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.livebusiness_ywmark_view_tip_new;
    }

    @Override
    public void initViews() {
        super.initViews();
        flContainer = findViewById(R.id.fl_live_business_ywmark_container);
    }

    public void setContentView(View mContentView) {
        this.mContentView = mContentView;
        // The new content is hidden until showAsDropUp has placed it, so it never flashes at the
        // container's origin.
        this.mContentView.setVisibility(INVISIBLE);
        flContainer.removeAllViewsInLayout();
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        flContainer.addView(mContentView, layoutParams);
    }

    public void setOutsideTouchable(boolean touchable) {
        flContainer.setClickable(touchable);
        // A tap on the container dismisses the tip, so a full-size container closes it on touches
        // outside the content.
        flContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void showAsDropUp(int x, int y, int anchorWidth,
                             int anchorHeight) {
        if (mContentView == null) {
            return;
        }
        final int[] oa = new int[2];
        this.getLocationOnScreen(oa);
        // x and y are screen coordinates, and subtracting this view's on-screen position makes
        // them relative to the container.
        final int xpos = x - oa[0];
        final int ypos = y - oa[1];
        // A view that has not been laid out yet is measured with unspecified bounds, so its
        // natural size is used. For example, with this view at screen (0,100), an anchor at
        // (300,500) 80 px wide and a 200x60 tip, translationX = 300 + 40 - 100 = 240 and
        // translationY = 400 - 60 = 340.
        if (mContentView.getMeasuredWidth() == 0 || mContentView.getMeasuredHeight() == 0) {
            mContentView.measure(0, 0);
        }
        int mContentWidth = mContentView.getMeasuredWidth();
        int mContentHeight = mContentView.getMeasuredHeight();
        int translationX = xpos + anchorWidth / 2 - mContentWidth / 2;
        mContentView.setTranslationX(translationX);
        mContentView.setTranslationY(ypos - mContentHeight);
        mContentView.setVisibility(VISIBLE);
    }

    public boolean isShowing() {
        if (flContainer == null) {
            return false;
        }
        // After dismiss or a swap by another setContentView call, the container no longer holds
        // this content, so this returns false.
        return flContainer.getChildCount() > 0 && flContainer.getChildAt(0) == mContentView;
    }

    public void dismiss() {
        if (flContainer != null) {
            flContainer.setClickable(false);
            flContainer.removeAllViews();
        }
    }

}
