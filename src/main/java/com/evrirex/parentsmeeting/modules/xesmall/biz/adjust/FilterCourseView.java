/*
 * Shows a grid of course filter cards and hides itself once a card is picked. setData makes the
 * view visible. On the first call it builds the adapter, a grid manager with 6 columns on tablets
 * or 3 otherwise, and a spacing decoration. Later calls only replace the adapter's data. A click
 * comes from the adapter into onClick, which hides the view and then forwards the position to the
 * listener given through setFilterClickListener.
 */
package com.evrirex.parentsmeeting.modules.xesmall.biz.adjust;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.ColorRes;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evrirex.common.base.BaseApplication;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.framework.utils.DeviceUtils;
import com.evrirex.parentsmeeting.modules.xesmall.R;
import com.evrirex.parentsmeeting.modules.xesmall.biz.adjust.entity.Card;
import com.evrirex.parentsmeeting.modules.xesmall.databinding.ViewFilterCourseMallBinding;

import java.util.List;

/**
 * 商城课程筛选
 */
public class FilterCourseView extends BaseFilterView implements CourseFilterAdapter.OnItemClickListener {
    protected ViewFilterCourseMallBinding mBinding;
    protected CourseFilterAdapter mFilterAdapter;
    /**
     * May be null, in which case a click only hides the view.
     */
    private BaseFilterView.OnItemClickListener mOnItemClickListener;

    public FilterCourseView(Context context) {
        super(context);
        mBinding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.view_filter_course_mall, this, true);
    }

    public FilterCourseView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mBinding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.view_filter_course_mall, this, true);
    }

    @Override
    public void setData(List<Card> data) {
        setVisibility(VISIBLE);
        // Only used when the adapter is first created; later calls keep the original column count
        // even if it would now differ.
        int columnCount;
        if (DeviceUtils.isTablet(BaseApplication.getContext())) {
            columnCount = 6;
        } else {
            columnCount = 3;
        }
        // The decoration is added only in the creation branch, so repeated setData calls do not
        // stack extra offsets.
        if (mFilterAdapter != null) {
            mFilterAdapter.setData(data);
        } else {
            mFilterAdapter = new CourseFilterAdapter(data);
            GridLayoutManager gridLayoutManager = new GridLayoutManager(BaseApplication.getContext(), columnCount);
            mBinding.rvContainer.setLayoutManager(gridLayoutManager);
            mBinding.rvContainer.setAdapter(mFilterAdapter);
            //首行无上间距，每行首列无左间距、末列无右间距
            mBinding.rvContainer.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);
                    // Example with 3 columns: position 4 gives 4%3=1, which is neither 0 nor 2, so
                    // it gets 6dp on both sides and 12dp on top; position 5 gives 5%3=2, so it is
                    // the last column with 6dp left, 0 right and 12dp top.
                    int position = parent.getChildLayoutPosition(view);
                    // Positions below columnCount form the first row, which gets no top spacing.
                    if (position < columnCount) {
                        if (position == 0 || position % columnCount == 0) {
                            outRect.set(0, 0, XesDensityUtils.dp2px(6), 0);
                        } else if (position % columnCount - (columnCount - 1) == 0) {
                            outRect.set(XesDensityUtils.dp2px(6), 0, 0, 0);
                        } else {
                            outRect.set(XesDensityUtils.dp2px(6), 0, XesDensityUtils.dp2px(6), 0);
                        }
                    } else {
                        if (position == 0 || position % columnCount == 0) {
                            outRect.set(0, XesDensityUtils.dp2px(12), XesDensityUtils.dp2px(6), 0);
                        } else if (position % columnCount - (columnCount - 1) == 0) {
                            outRect.set(XesDensityUtils.dp2px(6), XesDensityUtils.dp2px(12), 0, 0);
                        } else {
                            outRect.set(XesDensityUtils.dp2px(6), XesDensityUtils.dp2px(12), XesDensityUtils.dp2px(6), 0);
                        }
                    }
                }
            });
            mFilterAdapter.setOnItemClickListener(this);
        }
    }

    @Override
    public void onClick(int position) {
        // The view hides before notifying, so the listener sees it already gone.
        setVisibility(GONE);
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onFilterClick(position);
        }
    }

    @SuppressLint("SupportAnnotationUsage")
    @Override
    public @ColorRes
    void setFilterBackground(int color) {
        // The argument is a color resource id, resolved through the application context rather
        // than this view's context.
        mBinding.rvContainer.setBackgroundColor(BaseApplication.getContext().getResources().getColor(color));
    }

    @Override
    public void setFilterClickListener(BaseFilterView.OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }
}
