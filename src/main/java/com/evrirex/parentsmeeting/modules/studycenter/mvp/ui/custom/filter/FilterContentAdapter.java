/*
 * Renders one filter set's options as a grid of selectable text chips inside a vlayout
 * DelegateAdapter. Clicking a chip flips the checked flag on the shared StudyFilterEntity and
 * restyles the chip. When the set is single-select, the click also clears the other choices, and
 * it reports the entity to the pager's click listener. How many chips show depends on the set's
 * expand state, which the title row flips; the built-in expand listener then refreshes this
 * adapter so getItemCount is read again.
 */
package com.evrirex.parentsmeeting.modules.studycenter.mvp.ui.custom.filter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.GridLayoutHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.parentsmeeting.modules.studycenter.R;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.StudyFilterEntity;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.StudyFilterSetEntity;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.utils.UIUtil;

import java.util.List;

public class FilterContentAdapter extends DelegateAdapter.Adapter {

    private Context context;
    private StudyFilterSetEntity studyFilterSetEntity;
    /**
     * Taken from the set once in the constructor; the chips toggle these same objects, so checked
     * state lives in the entities and survives rebinding.
     */
    private List<StudyFilterEntity> studyFilterEntityList;

    private GridLayoutHelper layoutHelper;
    private int spanCount = 3;

    private StudyMultiFilterPager.OnFilterClickListener onFilterClickListener;

    /**
     * Default expand listener that just rebinds this adapter; the pager passes it to the matching
     * title adapter so an expand toggle there changes how many chips getItemCount reports.
     */
    StudyMultiFilterPager.OnFilterTitleExpandListener onFilterTitleExpandListener = new StudyMultiFilterPager.OnFilterTitleExpandListener() {
        @Override
        public void onExpand(boolean expand) {
            FilterContentAdapter.this.notifyDataSetChanged();
        }
    };

    public FilterContentAdapter(Context context, StudyFilterSetEntity studyFilterSetEntity) {
        this.context = context;
        this.studyFilterSetEntity = studyFilterSetEntity;
        this.studyFilterEntityList = studyFilterSetEntity.getStudyFilterEntities();
    }

    public void setSpanCount(int spanCount) {
        this.spanCount = spanCount;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        // A span count of zero or less falls back to three columns, e.g. a set with spanCount 0
        // lays out 3 per row; setSpanCount only matters if called before this helper is created.
        int count = spanCount <= 0 ? 3 : spanCount;
        // The helper is sized from the full list, not from the possibly collapsed count that
        // getItemCount returns.
        layoutHelper = new GridLayoutHelper(count, studyFilterEntityList == null ? 0 : studyFilterEntityList.size());
        layoutHelper.setAutoExpand(false);
        layoutHelper.setIgnoreExtra(true);
        layoutHelper.setHGap(XesDensityUtils.dp2px(12));
        return layoutHelper;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(View.inflate(context, R.layout.item_study_filter_content, null));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder itemHolder = (ViewHolder) holder;
        StudyFilterEntity studyFilterEntity = studyFilterEntityList.get(position);
        studyFilterEntity.setPosition(itemHolder.getAdapterPosition());
        TextView tvContent = itemHolder.tvContent;
        String name = studyFilterEntity.getName();
        tvContent.setText(name);

        // 长度超过7个时，textSize设置为10
        if (!TextUtils.isEmpty(name) && name.length() > 7) {
            tvContent.setTextSize(10);
        } else {
            tvContent.setTextSize(12);
        }

        setSelectedStyle(tvContent, studyFilterEntity.isChecked());
        // A new listener is set on each bind so a reused view always acts on the entity it
        // currently shows.
        tvContent.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // The chip is restyled at once, before any full refresh, so multi-select clicks
                // need no rebind.
                studyFilterEntity.setChecked(!studyFilterEntity.isChecked());
                setSelectedStyle(tvContent, studyFilterEntity.isChecked());
                final int clickedPosition = holder.getAdapterPosition();
                // Single-select: every other checked entity is unchecked and the whole adapter
                // rebinds to repaint them; clicking the one checked chip unchecks it, leaving none
                // selected.
                if (!studyFilterSetEntity.isEnableMultiSelect()) {
                    for (StudyFilterEntity entity : studyFilterEntityList) {
                        if (!entity.equals(studyFilterEntity) && entity.isChecked()) {
                            entity.setChecked(!entity.isChecked());
                        }
                    }
                    FilterContentAdapter.this.notifyDataSetChanged();
                }
                // The position passed on is read when the click happens, not when the view was
                // bound.
                if (onFilterClickListener != null){
                    onFilterClickListener.onClick(studyFilterEntity, clickedPosition);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    private void setSelectedStyle(TextView tv, boolean b) {
        if (b) {
            tv.setBackgroundResource(R.drawable.shape_corners_16_solid_1aff5e50);
            tv.setTextColor(UIUtil.getColor(R.color.COLOR_FF5E50));
        } else {
            tv.setBackgroundResource(R.drawable.shape_corners_16_solid_fafafa);
            tv.setTextColor(UIUtil.getColor(R.color.COLOR_212831));
        }
    }

    @Override
    public int getItemCount() {
        // With 10 entities, a limit of 6 and showExpand set, this returns 6 while collapsed and 10
        // once expanded; without showExpand all 10 show. A null list counts as zero.
        int realCount = studyFilterEntityList == null ? 0 : studyFilterEntityList.size();

        // 如果showExpand true且未展开，只显示限定数量
        if (studyFilterSetEntity.isShowExpand()) {
            if (!studyFilterSetEntity.isExpand()) {
                return Math.min(realCount, studyFilterSetEntity.getLimitItemCount());
            } else {
                return realCount;
            }
        } else {
            return realCount;
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvContent;

        public ViewHolder(View inflate) {
            super(inflate);
            tvContent = inflate.findViewById(R.id.tv_course_filter_content);
        }
    }

    public StudyMultiFilterPager.OnFilterClickListener getOnFilterClickListener() {
        return onFilterClickListener;
    }

    public void setOnFilterClickListener(StudyMultiFilterPager.OnFilterClickListener onFilterClickListener) {
        this.onFilterClickListener = onFilterClickListener;
    }

    public StudyMultiFilterPager.OnFilterTitleExpandListener getOnFilterTitleExpandListener() {
        return onFilterTitleExpandListener;
    }

    public void setOnFilterTitleExpandListener(StudyMultiFilterPager.OnFilterTitleExpandListener onFilterTitleExpandListener) {
        this.onFilterTitleExpandListener = onFilterTitleExpandListener;
    }
}
