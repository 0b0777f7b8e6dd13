/*
 * Shows a grid of Card options as a dropdown for picking difficulty, version, time or period, and
 * remembers which filter type it currently holds. The three-argument setData builds the adapter,
 * grid layout and spacing decoration on the first call only, and later calls just swap the data.
 * Tapping a cell hides the view and reports the position together with the stored filter type to a
 * listener, so the caller knows which list the position indexes.
 */
package com.evrirex.parentsmeeting.modules.xesmall.biz.adjust;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evrirex.common.base.BaseApplication;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.parentsmeeting.modules.xesmall.R;
import com.evrirex.parentsmeeting.modules.xesmall.biz.adjust.entity.Card;

import java.util.List;

/**
 * 剩余次数选择难度版本的下拉选择
 */
public class ChooseCourseFilterView extends FilterCourseView {
    /**
     * May be null. Taps then only hide the view.
     */
    private OnFilterItemClickListener mOnItemClickListener;
    //筛选类型
    private String mFilterType;

    /**
     * Tags the caller passes into setData. They come back unchanged in onFilterClick.
     */
    public static final String ADJUST_DIFFICULTY = "adjust_difficulty";
    public static final String ADJUST_VERSION = "adjust_version";
    public static final String ADJUST_TIME = "adjust_time";
    public static final String ADJUST_PERIOD = "adjust_period";

    public ChooseCourseFilterView(Context context) {
        super(context);
    }

    public ChooseCourseFilterView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }


    /**
     * Delegates the list to the parent's setData and then records the type. It leaves visibility
     * alone, unlike the three-argument form.
     */
    public void setData(List<Card> data, String filterType) {
        setData(data);
        this.mFilterType = filterType;
    }

    public void setData(final List<Card> data, String filterType, final int columnCount) {
        this.mFilterType = filterType;
        // Makes the dropdown visible on every call, including a call that only swaps data.
        setVisibility(VISIBLE);
        // The grid and decoration are built only once. Their column count is the one from the
        // first call, and a later columnCount is ignored.
        if (null == mFilterAdapter) {
            mFilterAdapter = new ChooseCourseFilterAdapter(data);
            GridLayoutManager layoutManager = new GridLayoutManager(BaseApplication.getContext(), columnCount);
            mBinding.rvContainer.setLayoutManager(layoutManager);
            mBinding.rvContainer.setAdapter(mFilterAdapter);
            mBinding.rvContainer.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);
                    // Spacing with 3 columns: position 0 gets right 6dp; position 1 gets left and
                    // right 6dp; position 2 gets left 6dp; position 4, in row two, gets left and
                    // right 6dp plus top 12dp. The 6dp on each side adds up to a 12dp gap between
                    // columns.
                    int position = parent.getChildLayoutPosition(view);
                    /**
                     * 设置列间距 12dp，非第一排设置顶部间距 12dp
                     */
                    if (position < columnCount) {
                        // 第一排
                        if (position == 0 || (position % columnCount == 0)) {
                            // 第一列
                            outRect.set(0, 0, XesDensityUtils.dp2px(6), 0);
                        } else {
                            // Finds the last column: position % columnCount equals columnCount -
                            // 1. With 3 columns, positions 2, 5 and 8 match.
                            if (position % columnCount - (columnCount - 1) == 0) {
                                // 最后一列
                                outRect.set(XesDensityUtils.dp2px(6), 0, 0, 0);
                            } else {
                                // 既不是最后一列也不是第一列
                                outRect.set(XesDensityUtils.dp2px(6), 0, XesDensityUtils.dp2px(6), 0);
                            }
                        }
                    } else {
                        // 非第一排
                        if (position == 0 || (position % columnCount == 0)) {
                            // 第一列
                            outRect.set(0, XesDensityUtils.dp2px(12), XesDensityUtils.dp2px(6), 0);
                        } else {
                            if (position % columnCount - (columnCount - 1) == 0) {
                                // 最后一列
                                outRect.set(XesDensityUtils.dp2px(6), XesDensityUtils.dp2px(12), 0, 0);
                            } else {
                                // 既不是最后一列也不是第一列
                                outRect.set(XesDensityUtils.dp2px(6), XesDensityUtils.dp2px(12), XesDensityUtils.dp2px(6), 0);
                            }
                        }
                    }
                }
            });
            // Adapter taps come back through onClick(int), which needs the parent to be the
            // item-click listener type.
            mFilterAdapter.setOnItemClickListener(this);
        } else {
            // Later calls hand the new list to the existing adapter and keep the first call's grid
            // and spacing.
            mFilterAdapter.setData(data);
        }
    }

    @Override
    public void onClick(int position) {
        // Hides the dropdown before notifying, so the listener sees it already closed.
        setVisibility(GONE);
        if (null != mOnItemClickListener) {
            mOnItemClickListener.onFilterClick(position, mFilterType);
        }
    }

    /**
     * Replaces any earlier listener. Pass null to stop the callbacks.
     */
    public void setFilterItemClickListener(OnFilterItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    public interface OnFilterItemClickListener {
        void onFilterClick(int position, String filterType);
    }

    public class ChooseCourseFilterAdapter extends CourseFilterAdapter {

        public ChooseCourseFilterAdapter(List<Card> data) {
            super(data);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Each cell uses the difficulty-or-version item layout, whichever filter type is set.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_difficulty_or_version_course_filter, parent, false);
            return new FilterVH(view);
        }

        @Override
        public int getItemCount() {
            // Returns 0 while the data list is null, instead of delegating to the parent count.
            return mData == null ? 0 : super.getItemCount();
        }
    }

    /**
     * Returns null until a setData overload that takes a type has run.
     */
    public String getFilterType() {
        return mFilterType;
    }
}
