/*
 * Builds a horizontal strip of tab TextViews from a category list and keeps at most one tab
 * selected. setFilterInfo stores the list and rebuilds the tabs; a category with selected == 1
 * starts selected, and if several do, the last one wins. A tap is mapped to its child index and
 * handled by setCurrentIndex, which moves the selected state and passes the tab's stored category
 * to the CreatorFilterCallback. While canClick is false, taps are only tracked, but
 * setCurrentIndex still works when called from code.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.creatorpage.futuredetailui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.modules.contentcenter.R;
import com.evrirex.parentsmeeting.modules.contentcenter.follow.template.contentcard.FollowContentCardEntity;

import java.util.List;

/**
 * <pre>
 *     desc   : 筛选tab布局
 * </pre>
 */
public class CreatorDetailFilterLayout extends LinearLayout implements View.OnClickListener {

    private Context mContext;
    private LinearLayout mContentLayout;
    private CreatorFilterCallback mFilterCallback;

    // 上次选中的tab
    private TextView mCurrentView;

    protected Logger logger = LoggerFactory.getLogger(getClass().getSimpleName());
    private List<FollowContentCardEntity.CategoryBean> categoryList;
    /**
     * When false, tab taps change nothing; programmatic selection through setCurrentIndex is not
     * affected.
     */
    private boolean canClick = true;
    private int curIndex;

    public CreatorDetailFilterLayout(Context context) {
        super(context);
        init(context);
    }

    public CreatorDetailFilterLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CreatorDetailFilterLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * 初始化布局属性
     * @param context
     */
    private void init(Context context) {
        mContext = context;
        // The layout is attached into this LinearLayout; mContentLayout is the container that
        // holds the tabs.
        LayoutInflater.from(context).inflate(R.layout.layout_future_detail_filter, this, true);
        mContentLayout = findViewById(R.id.teacher_detail_tab_content_ll);
        setOrientation(LinearLayout.HORIZONTAL);
    }

    public void setFilterInfo(List<FollowContentCardEntity.CategoryBean> list) {
        // A null list returns before removeAllViews in addTabViews, so the existing tabs stay on
        // screen.
        categoryList = list;
        addTabViews();
    }

    private void addTabViews() {
        if (categoryList == null) {
            return;
        }
        mContentLayout.removeAllViews();
        int size = categoryList.size();
        for (int i = 0; i < size; i++) {
            FollowContentCardEntity.CategoryBean category = categoryList.get(i);
            // 动态填充tab
            TextView tab = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.item_creator_detail_filter, null);
            LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // The first tab gets a 12dp left margin and every tab gets a 12dp right margin, giving
            // 12dp at both edges and between tabs.
            if (i == 0) {
                layoutParams.leftMargin = XesDensityUtils.dp2px(12);
            }
            layoutParams.rightMargin = XesDensityUtils.dp2px(12);
            tab.setText(category.name);
            tab.setLayoutParams(layoutParams);
            // The category stored as the tag is read back in setCurrentIndex for the callback.
            tab.setTag(category);

            // The initial selection is applied directly, so it does not fire the callback.
            if (category.selected == 1) {
                tab.setSelected(true);
                mCurrentView = tab;
            }
            tab.setOnClickListener(this);
            mContentLayout.addView(tab);
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        if (!canClick) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        // Finds the tapped tab's position by identity among the container's children.
        final int childCount = mContentLayout.getChildCount();
        for (int i = 0; i < childCount; i++) {
            TextView child = (TextView) mContentLayout.getChildAt(i);
            if (child == v) {
                setCurrentIndex(i);
                break;
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public void setCanClick(boolean canClick) {
        this.canClick = canClick;
    }

    public void setCurrentIndex(final int index) {
        // An index at or beyond the child count only logs a warning. This also covers calls made
        // before any tabs exist.
        if (mContentLayout == null || mContentLayout.getChildCount() <= index) {
            logger.w("index out of mContentLayout's child count");
            return;
        }
        TextView newSelected = (TextView) mContentLayout.getChildAt(index);
        // Reselecting the current tab is a no-op, so the callback fires only when the selection
        // changes.
        if (newSelected == mCurrentView) {
            return;
        }

        if (mCurrentView != null) {
            mCurrentView.setSelected(false);
        }
        newSelected.setSelected(true);
        mCurrentView = newSelected;

        // With no callback set, the selection still changes visually but nobody is notified.
        if (mFilterCallback != null) {
            FollowContentCardEntity.CategoryBean category = (FollowContentCardEntity.CategoryBean) newSelected.getTag();
            mFilterCallback.onSelected(category, index);

        }
    }

    /**
     * tab选中回调
     */
    public interface CreatorFilterCallback {
        /**
         * 设置筛选回调
         *
         * @param category tab数据
         * @param position 当前index
         */
        void onSelected(FollowContentCardEntity.CategoryBean category, int position);
    }


    /**
     * 设置选择tab回调
     */
    public void setFilterCallback(CreatorFilterCallback callback) {
        // Replaces any earlier callback, and null turns notifications off.
        mFilterCallback = callback;
    }
}
