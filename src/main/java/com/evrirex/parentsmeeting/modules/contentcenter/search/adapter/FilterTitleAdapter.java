/*
 * Shows one header row for a filter set: its title in bold and, when the set holds more items than
 * its limit, an expand toggle. Clicking the toggle flips the expand flag on the
 * CourseFilterSetEntity, which is the same flag FilterContentAdapter.getItemCount reads. It then
 * updates the arrow and passes the new state to the OnFilterTitleExpandListener. The top padding
 * depends on whether this row is the first one in the whole delegate list, and the bottom padding
 * is fixed.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.search.adapter;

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
import com.evrirex.parentsmeeting.modules.contentcenter.R;
import com.evrirex.parentsmeeting.modules.contentcenter.search.model.CourseFilterSetEntity;
import com.evrirex.parentsmeeting.modules.contentcenter.search.page.CourseMultiFilterPager;

public class FilterTitleAdapter extends DelegateAdapter.Adapter {

    private Context context;
    private CourseFilterSetEntity courseFilterSetEntity;
    private boolean isFirstPaddingTop;
    private int paddingSize;

    public CourseMultiFilterPager.OnFilterTitleExpandListener getOnFilterTitleExpandListener() {
        return onFilterTitleExpandListener;
    }

    public void setOnFilterTitleExpandListener(CourseMultiFilterPager.OnFilterTitleExpandListener onFilterTitleExpandListener) {
        this.onFilterTitleExpandListener = onFilterTitleExpandListener;
    }

    private CourseMultiFilterPager.OnFilterTitleExpandListener onFilterTitleExpandListener;

    public FilterTitleAdapter(Context context, CourseFilterSetEntity courseFilterSetEntity, boolean isFirstPaddingTop, int paddingSize) {
        this.context = context;
        this.courseFilterSetEntity = courseFilterSetEntity;
        this.isFirstPaddingTop = isFirstPaddingTop;
        this.paddingSize = paddingSize;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        // No divider and a fixed count of one, matching getItemCount.
        final LinearLayoutHelper helper = new LinearLayoutHelper(0, 1);
        return helper;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(View.inflate(context, R.layout.item_course_filter_title, null));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final ViewHolder itemHolder = (ViewHolder) holder;
        itemHolder.tvTitle.setText(courseFilterSetEntity.getTitle());
        // The toggle appears only when expansion is enabled and the item list is non-null and
        // longer than the limit. With a limit of 6, eight items show it and six items hide it.
        if (courseFilterSetEntity.isShowExpand() && courseFilterSetEntity.getOrderFilterItemEntities() != null &&
                courseFilterSetEntity.getOrderFilterItemEntities().size() > courseFilterSetEntity.getLimitItemCount()) {
            itemHolder.tvExpand.setVisibility(View.VISIBLE);
            boolean isExpend = courseFilterSetEntity.isExpand();
            int expandDrawable = isExpend ? R.drawable.ic_content_filter_arrow_gray_up : R.drawable.ic_content_filter_arrow_gray_down;
            itemHolder.tvExpand.setCompoundDrawablesWithIntrinsicBounds(0, 0, expandDrawable, 0);
            // A new click listener is set on every bind, so it always refers to the holder
            // currently showing this set.
            itemHolder.tvExpand.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    // The new state is read back from the entity after toggling, so the arrow and
                    // the listener argument both match it. A collapsed set becomes expanded, shows
                    // the up arrow and calls onExpand(true).
                    courseFilterSetEntity.setExpand(!courseFilterSetEntity.isExpand());
                    int expandDrawable = courseFilterSetEntity.isExpand() ? R.drawable.ic_content_filter_arrow_gray_up : R.drawable.ic_content_filter_arrow_gray_down;
                    itemHolder.tvExpand.setCompoundDrawablesWithIntrinsicBounds(0, 0, expandDrawable, 0);
                    if (onFilterTitleExpandListener != null) {
                        onFilterTitleExpandListener.onExpand(courseFilterSetEntity.isExpand());
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        } else {
            itemHolder.tvExpand.setVisibility(View.GONE);
        }

    }

    @Override
    protected void onBindViewHolderWithOffset(RecyclerView.ViewHolder holder, int position, int offsetTotal) {
        // super runs the normal bind first, and the padding below is applied on top of it.
        super.onBindViewHolderWithOffset(holder, position, offsetTotal);
        int paddingTop = 0;
        // offsetTotal counts positions across the whole delegate list. Since this adapter's single
        // item sits at local position 0, offsetTotal is zero only when this title is the first
        // row, which gets paddingSize (if isFirstPaddingTop) or 0 instead of 10dp.
        if (offsetTotal > 0) {
            paddingTop = XesDensityUtils.dp2px(10);
        } else {
            if (isFirstPaddingTop) {
                paddingTop = paddingSize;
            } else {
                paddingTop = 0;
            }
        }
        // Bottom padding is always 14dp, whichever top padding was chosen.
        holder.itemView.setPadding(0, paddingTop, 0, XesDensityUtils.dp2px(14));
    }

    @Override
    public int getItemCount() {
        return 1;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout rlRoot;
        private TextView tvTitle;
        private TextView tvExpand;

        public ViewHolder(View view) {
            super(view);
            rlRoot = view.findViewById(R.id.rl_root_title);
            tvTitle = view.findViewById(R.id.tv_course_filter_title);
            tvExpand = view.findViewById(R.id.tv_course_filter_expand);
            // Bold is applied once when the holder is created, because every title uses it and
            // binding never turns it off.
            setBoldText(tvTitle);
        }

        private void setBoldText(TextView tvTitle) {
            TextPaint paint = tvTitle.getPaint();
            paint.setFakeBoldText(true);
            paint.setStrokeWidth(10);
        }
    }

}
