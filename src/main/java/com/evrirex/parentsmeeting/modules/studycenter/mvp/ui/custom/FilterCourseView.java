/*
 * Shows a three-column grid of Card filter options and reports the tapped position to a listener.
 * The first setData call builds the adapter, grid layout, spacing decoration and click hook. Later
 * calls only swap the adapter's data, so that setup is never repeated. Each setData makes the view
 * visible, and each item click hides it again before forwarding the position through the listener
 * given to setFilterClickListener. A separate status int can be stored with the data and read back
 * by the caller.
 */
package com.evrirex.parentsmeeting.modules.studycenter.mvp.ui.custom;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.parentsmeeting.modules.studycenter.R;
import com.evrirex.parentsmeeting.modules.studycenter.databinding.ViewFilterCourseBinding;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.adapter.CourseFilterAdapter;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.Card;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.utils.ContextUtil;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.utils.UIUtil;

import java.util.List;

/**
 * 课程中心筛选自定义View(科目，课程状态)
 *
 */
public class FilterCourseView extends BaseFilterView implements CourseFilterAdapter.OnItemClickListener {
    public static final int FILTER_SUBJECT = 0;
    public static final int FILTER_COURSE_STATUS = 1;
    protected ViewFilterCourseBinding mBinding;
    /**
     * Holds the status the caller last passed; it stays -1 until setStatus or the two-argument
     * setData is called.
     */
    private int status = -1;

    protected CourseFilterAdapter mFilterAdapter;
    private BaseFilterView.OnItemClickListener mOnItemClickListener;

    public FilterCourseView(Context context) {
        super(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        // Attaching the inflated layout to this view makes rvContainer a child of it; every other
        // method reaches the list through this binding.
        mBinding = DataBindingUtil.inflate(inflater, R.layout.view_filter_course, this, true);
    }

    public FilterCourseView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = LayoutInflater.from(context);
        mBinding = DataBindingUtil.inflate(inflater, R.layout.view_filter_course, this, true);
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return this.status;
    }

    public void setData(int status, List<Card> list) {
        // The status is stored before the list is loaded, so getStatus already returns the new
        // value while setData(list) runs.
        setStatus(status);
        setData(list);
    }

    @Override
    public void setData(List<Card> list) {
        setVisibility(View.VISIBLE);
        // A non-null adapter means the grid is already set up; skipping the setup also avoids
        // adding a second spacing decoration, which would double the gaps.
        if (mFilterAdapter != null) {
            mFilterAdapter.setData(list);
        } else {
            mFilterAdapter = new CourseFilterAdapter(list);
            GridLayoutManager linearLayoutManager = new GridLayoutManager(ContextUtil.getContext(), 3);
            mBinding.rvContainer.setLayoutManager(linearLayoutManager);
            mBinding.rvContainer.setAdapter(mFilterAdapter);
            mBinding.rvContainer.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(@NonNull Rect rect, @NonNull View view
                    , @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                    super.getItemOffsets(rect, view, parent, state);
                    // Spacing is set by column: column 0 gets 6dp on the right, column 2 (pos % 3
                    // == 2) 6dp on the left, and column 1 6dp on both sides, so neighbouring cells
                    // sit 12dp apart. For example, pos 4 is column 1 of the second row and gets
                    // 6dp left and right plus 12dp on top.
                    int pos = parent.getChildLayoutPosition(view);
                    // Items 0 to 2 form the first row and get no top offset; every later row gets
                    // 12dp above it.
                    if (pos < 3) {
                        if (pos == 0) {
                            rect.set(0, 0, XesDensityUtils.dp2px(6), 0);
                        } else if (pos % 3 == 0) {
                            rect.set(0, 0, XesDensityUtils.dp2px(6), 0);
                        } else if (pos % 3 - 2 == 0) {
                            rect.set(XesDensityUtils.dp2px(6), 0, 0, 0);
                        } else {
                            rect.set(XesDensityUtils.dp2px(6), 0, XesDensityUtils.dp2px(6), 0);
                        }
                    } else {
                        if (pos == 0) {
                            rect.set(0, XesDensityUtils.dp2px(12), XesDensityUtils.dp2px(6), 0);
                        } else if (pos % 3 == 0) {
                            rect.set(0, XesDensityUtils.dp2px(12), XesDensityUtils.dp2px(6), 0);
                        } else if (pos % 3 - 2 == 0) {
                            rect.set(XesDensityUtils.dp2px(6), XesDensityUtils.dp2px(12), 0, 0);
                        } else {
                            rect.set(XesDensityUtils.dp2px(6), XesDensityUtils.dp2px(12), XesDensityUtils.dp2px(6), 0);
                        }
                    }
                }
            });
            // The adapter calls onClick below with the tapped position.
            mFilterAdapter.setOnItemClickListener(this);
        }
    }

    @Override
    public void onClick(int pos) {
        // The panel is hidden first; with no listener set, a click only closes it.
        setVisibility(View.GONE);

        if (mOnItemClickListener != null) {
            mOnItemClickListener.onFilterClick(pos);
        }
    }

    @SuppressLint("SupportAnnotationUsage")
    @ColorRes
    @Override
    public void setFilterBackground(int colorRes) {
        mBinding.rvContainer.setBackgroundColor(UIUtil.getColor(colorRes));
    }

    @Override
    public void setFilterClickListener(BaseFilterView.OnItemClickListener onClickListener) {
        this.mOnItemClickListener = onClickListener;
    }

}
