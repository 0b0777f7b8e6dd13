/*
 * Supplies the single header row that sits above a filter set's chip grid. It shows the set's
 * title and, when the set has more options than its limit, an expand arrow. Tapping the arrow
 * flips the expand flag on the StudyFilterSetEntity it shares with the content adapter and calls
 * the expand listener. The pager wires that listener to the content adapter, so the grid's visible
 * item count changes.
 */
package com.evrirex.parentsmeeting.modules.studycenter.mvp.ui.custom.filter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.parentsmeeting.modules.studycenter.R;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.StudyFilterSetEntity;

public class FilterTitleAdapter extends DelegateAdapter.Adapter {

    private Context context;
    private StudyFilterSetEntity studyFilterSetEntity;

    /**
     * Set by the pager to the content adapter's refresher; if it is null the arrow only updates
     * itself.
     */
    private StudyMultiFilterPager.OnFilterTitleExpandListener onFilterTitleExpandListener;

    public StudyMultiFilterPager.OnFilterTitleExpandListener getOnFilterTitleExpandListener() {
        return onFilterTitleExpandListener;
    }

    public void setOnFilterTitleExpandListener(StudyMultiFilterPager.OnFilterTitleExpandListener onFilterTitleExpandListener) {
        this.onFilterTitleExpandListener = onFilterTitleExpandListener;
    }

    public FilterTitleAdapter(Context context, StudyFilterSetEntity studyFilterSetEntity) {
        this.context = context;
        this.studyFilterSetEntity = studyFilterSetEntity;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        // A linear helper with no divider spacing, sized for the one row getItemCount reports.
        LinearLayoutHelper linearLayoutHelper = new LinearLayoutHelper(0, 1);
        return linearLayoutHelper;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(View.inflate(context, R.layout.item_study_filter_title, null));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder itemHolder = (ViewHolder) holder;
        itemHolder.tvTitle.setText(studyFilterSetEntity.getTitle());
        // The arrow appears only when expanding would reveal more, e.g. 8 options with a limit of
        // 6 show it, while 6 options with the same limit do not.
        if (studyFilterSetEntity.isShowExpand() && studyFilterSetEntity.getStudyFilterEntities().size() > studyFilterSetEntity.getLimitItemCount()) {
            itemHolder.tvExpand.setVisibility(View.VISIBLE);
            boolean expand = studyFilterSetEntity.isExpand();
            // Arrow points up when expanded and down when collapsed.
            itemHolder.tvExpand.setCompoundDrawablesWithIntrinsicBounds(0, 0, expand ? R.drawable.ic_study_filter_arrow_gray_up : R.drawable.ic_study_filter_arrow_gray_down, 0);
            itemHolder.tvExpand.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    // 点击，控制是否展开，并通知adapter刷新data
                    studyFilterSetEntity.setExpand(!studyFilterSetEntity.isExpand());
                    // The icon is updated in place from the new flag rather than waiting for a
                    // rebind.
                    itemHolder.tvExpand.setCompoundDrawablesWithIntrinsicBounds(0, 0, studyFilterSetEntity.isExpand() ? R.drawable.ic_study_filter_arrow_gray_up : R.drawable.ic_study_filter_arrow_gray_down, 0);
                    if (onFilterTitleExpandListener != null) {
                        onFilterTitleExpandListener.onExpand(studyFilterSetEntity.isExpand());
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        } else {
            // Hiding explicitly matters because a reused row may still show the arrow from an
            // earlier bind.
            itemHolder.tvExpand.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // Always exactly one title row per set.
        return 1;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView tvTitle;
        private TextView tvExpand;

        public ViewHolder(View inflate) {
            super(inflate);
            tvTitle = (TextView) inflate.findViewById(R.id.tv_course_filter_title);
            tvExpand = (TextView) inflate.findViewById(R.id.tv_course_filter_expand);
        }
    }
}
