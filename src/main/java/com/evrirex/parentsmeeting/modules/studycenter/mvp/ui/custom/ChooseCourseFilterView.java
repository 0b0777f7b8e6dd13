/*
 * Grid of selectable course-filter cards that remembers which kind of filter it is currently
 * showing. The three-argument setData shows the view and, on its first call, builds the adapter, a
 * GridLayoutManager with the given column count and a spacing decoration. Tapping an item hides
 * the view and passes the index and the stored filter type to the OnFilterItemClickListener.
 */
package com.evrirex.parentsmeeting.modules.studycenter.mvp.ui.custom;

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

import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.parentsmeeting.modules.studycenter.R;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.adapter.CourseFilterAdapter;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.Card;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.utils.ContextUtil;

import java.util.List;

public class ChooseCourseFilterView extends FilterCourseView {

    /**
     * Filter type keys that callers pass to setData and get back through onFilterClick or
     * getFilterType.
     */
    public static final String ADJUST_TIME = "adjust_time";
    public static final String ADJUST_PERIOD = "adjust_period";
    public static final String ADJUST_DIFFICULTY = "adjust_difficulty";
    public static final String ADJUST_VERSION = "adjust_version";
    private OnFilterItemClickListener mOnItemClickListener;
    private String mFilterType;

    public ChooseCourseFilterView(Context context) {
        super(context);
    }

    public ChooseCourseFilterView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Delegates the list to the parent's single-argument setData, then records the type.
     */
    public void setData(List<Card> data, String filterType) {
        setData(data);
        mFilterType = filterType;
    }

    /**
     * Later calls only swap the adapter data, so the layout manager and decoration from the first
     * call stay, and a different column value has no effect.
     */
    public void setData(List<Card> data, String filterType, int column) {
        // 设置筛选数据
        mFilterType = filterType;
        setVisibility(View.VISIBLE);
        if (mFilterAdapter != null) {
            mFilterAdapter.setData(data);
        } else {
            mFilterAdapter = new ChooseCourseFilterAdapter(data);
            GridLayoutManager gridLayoutManager = new GridLayoutManager(ContextUtil.getContext(), column);
            mBinding.rvContainer.setLayoutManager(gridLayoutManager);
            mBinding.rvContainer.setAdapter(mFilterAdapter);
            // Added once, together with the adapter. Every row after the first gets a 12dp top
            // gap. The first column gets 6dp on the right, the last column 6dp on the left and
            // middle columns 6dp on both sides. With column 3, position 4 gives 4 % 3 = 1, which
            // is neither first nor last, so it gets 6dp on both sides plus 12dp on top. Position 5
            // gives 2 - 2 = 0, the last column, so it gets 6dp on the left plus 12dp on top.
            mBinding.rvContainer.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);
                    int position = parent.getChildLayoutPosition(view);
                    // First row: the same horizontal gaps, but no top gap.
                    if (position < column) {
                        if (position == 0) {//第一个
                            outRect.set(0, 0, XesDensityUtils.dp2px(6), 0);
                        } else if (position % column == 0) {//每行第一个
                            outRect.set(0, 0, XesDensityUtils.dp2px(6), 0);
                        } else if (((position % column) - (column - 1)) == 0) {//每行最后一个
                            outRect.set(XesDensityUtils.dp2px(6), 0, 0, 0);
                        } else {
                            //中间项
                            outRect.set(XesDensityUtils.dp2px(6), 0, XesDensityUtils.dp2px(6), 0);
                        }
                    } else {
                        if (position == 0) {//第一个
                            outRect.set(0, XesDensityUtils.dp2px(12), XesDensityUtils.dp2px(6), 0);
                        } else if (position % column == 0) {//每行第一个
                            outRect.set(0, XesDensityUtils.dp2px(12), XesDensityUtils.dp2px(6), 0);
                        } else if (((position % column) - (column - 1)) == 0) {//每行最后一个
                            outRect.set(XesDensityUtils.dp2px(6), XesDensityUtils.dp2px(12), 0, 0);
                        } else {
                            //中间项
                            outRect.set(XesDensityUtils.dp2px(6), XesDensityUtils.dp2px(12), XesDensityUtils.dp2px(6), 0);
                        }
                    }
                }
            });
            // The adapter reports taps to this view's onClick below.
            mFilterAdapter.setOnItemClickListener(this);
        }
    }

    @Override
    public void onClick(int position) {
        setVisibility(View.GONE);
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onFilterClick(position, mFilterType);
        }
    }

    public void setFilterItemClickListener(OnFilterItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public interface OnFilterItemClickListener {
        /**
         * 点击筛选项
         *
         * @param position 第xx项
         */
        void onFilterClick(int position, String filterType);
    }

    /**
     * Null until a setData overload that takes a type has been called.
     */
    public String getFilterType() {
        return mFilterType;
    }

    /**
     * Inner adapter that reuses CourseFilterAdapter's data and FilterVH holder but inflates a
     * different item layout.
     */
    public class ChooseCourseFilterAdapter extends CourseFilterAdapter {

        public ChooseCourseFilterAdapter(List<Card> data) {
            super(data);
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_difficulty_or_version_course_filter, parent, false);
            return new CourseFilterAdapter.FilterVH(view);
        }

        @Override
        public int getItemCount() {
            // A null data list is reported as empty instead of reaching the parent's count.
            if (mData == null) {
                return 0;
            }
            return super.getItemCount();
        }
    }
}
