/*
 * Draws the single header row of a filter group: its title and, when the group is collapsible and
 * holds more items than its limit, an expand toggle. Tapping the toggle flips the expand flag on
 * the shared CourseFilterSetEntity and swaps the arrow. It then calls the expand listener, which
 * lets the content adapter change how many items it shows. Top padding depends on where the row
 * sits in the whole vlayout: the very first row gets the configured padding and every later row a
 * fixed 10dp.
 */
package com.evrirex.parentsmeeting.modules.xesmall.activity.search.adapter;

import android.content.Context;
import android.text.TextPaint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.parentsmeeting.modules.xesmall.R;
import com.evrirex.parentsmeeting.modules.xesmall.activity.search.page.CourseMultiFilterPager;
import com.evrirex.parentsmeeting.modules.xesmall.entity.CourseFilterSetEntity;

/**
 * @desc: 课程筛选的title adapter
 *
 */
public class FilterTitleAdapter extends DelegateAdapter.Adapter {

    private Context context;
    private CourseFilterSetEntity courseFilterSetEntity;
    /**
     * Applies only when this title is row 0 of the whole DelegateAdapter.
     */
    private boolean isFirstPaddingTop;
    /**
     * Used as a raw pixel value, with no dp conversion.
     */
    private int paddingSize;

    private CourseMultiFilterPager.OnFilterTitleExpandListener onFilterTitleExpandListener;


    public CourseMultiFilterPager.OnFilterTitleExpandListener getOnFilterTitleExpandListener() {
        return onFilterTitleExpandListener;
    }

    public void setOnFilterTitleExpandListener(CourseMultiFilterPager.OnFilterTitleExpandListener onFilterTitleExpandListener) {
        this.onFilterTitleExpandListener = onFilterTitleExpandListener;
    }

    public FilterTitleAdapter(Context context, CourseFilterSetEntity courseFilterSetEntity, boolean isFirstPaddingTop, int paddingSize) {
        this.context = context;
        this.courseFilterSetEntity = courseFilterSetEntity;
        this.isFirstPaddingTop = isFirstPaddingTop;
        this.paddingSize = paddingSize;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        // One item, with no gap between items.
        return new LinearLayoutHelper(0, 1);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(View.inflate(context, R.layout.item_course_filter_title, null));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder itemHolder = (ViewHolder) holder;
        itemHolder.tvTitle.setText(courseFilterSetEntity.getTitle());

        // All three conditions must hold. Example: with a limit of 6, a group of exactly 6 items
        // hides the toggle, because the size must be strictly greater than the limit.
        if (courseFilterSetEntity.isShowExpand() && courseFilterSetEntity.getOrderFilterItemEntities() != null && courseFilterSetEntity.getOrderFilterItemEntities().size() > courseFilterSetEntity.getLimitItemCount()) {
            itemHolder.tvExpand.setVisibility(View.VISIBLE);
            boolean isExpand = courseFilterSetEntity.isExpand();
            // The arrow shows the current state: it points up when expanded and down when
            // collapsed.
            itemHolder.tvExpand.setCompoundDrawablesWithIntrinsicBounds(0, 0, isExpand ? R.drawable.ic_xesmall_filter_arrow_gray_up : R.drawable.ic_xesmall_filter_arrow_gray_down , 0);
            itemHolder.tvExpand.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    // The flag is flipped before the listener runs, so the listener and the
                    // content adapter's getItemCount read the new state.
                    courseFilterSetEntity.setExpand(!courseFilterSetEntity.isExpand());
                    itemHolder.tvExpand.setCompoundDrawablesWithIntrinsicBounds(0, 0, courseFilterSetEntity.isExpand() ? R.drawable.ic_xesmall_filter_arrow_gray_up : R.drawable.ic_xesmall_filter_arrow_gray_down , 0);

                    if (onFilterTitleExpandListener != null) {
                        onFilterTitleExpandListener.onExpand(courseFilterSetEntity.isExpand());
                    }

                    SensorsDataAutoTrackHelper.trackViewOnClick(v);

                }
            });

        } else {
            // The click listener set in an earlier bind stays attached, but a GONE view cannot be
            // tapped.
            itemHolder.tvExpand.setVisibility(View.GONE);
        }

    }

    @Override
    protected void onBindViewHolderWithOffset(RecyclerView.ViewHolder holder, int position, int offsetTotal) {
        super.onBindViewHolderWithOffset(holder, position, offsetTotal);
        // offsetTotal is this row's position in the whole delegate adapter, so 0 means the first
        // row on screen. Example: offsetTotal 0 with isFirstPaddingTop true and paddingSize 20
        // gives 20px. Any offset above 0 gives dp2px(10), and the bottom padding is always 14dp.
        int topPadding = offsetTotal > 0 ? XesDensityUtils.dp2px(10) : (isFirstPaddingTop ? paddingSize : 0);
        holder.itemView.setPadding(0,topPadding,0, XesDensityUtils.dp2px(14));
    }

    @Override
    public int getItemCount() {
        // Each group has exactly one title row.
        return 1;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout rlRoot;
        private TextView tvTitle;
        private TextView tvExpand;

        public ViewHolder(View itemView) {
            super(itemView);
            rlRoot = itemView.findViewById(R.id.rl_root_title);
            tvTitle = itemView.findViewById(R.id.tv_course_filter_title);
            tvExpand = itemView.findViewById(R.id.tv_course_filter_expand);

            // Every title is bold, so the paint is set once when the holder is created instead of
            // on every bind.
            setBoldText(tvTitle);
        }

        private void setBoldText(TextView textView) {
            TextPaint tp = textView.getPaint();
            tp.setFakeBoldText(true);
            // 设置字体宽度
            tp.setStrokeWidth(10);
        }

    }
}
