/*
 * Renders the option chips of one filter group as a vlayout grid block, backed by the item list of
 * a CourseFilterSetEntity. Tapping a chip toggles that item's checked flag on the entity. When the
 * group is not multi-select, every other checked item is cleared, the block redraws, and the click
 * listener is then told about the tapped item. getItemCount cuts the list to the group's limit
 * while the group is collapsible and collapsed. The default title-expand listener calls
 * notifyDataSetChanged, so flipping the entity's expand flag elsewhere changes how many chips
 * show.
 */
package com.evrirex.parentsmeeting.modules.xesmall.activity.search.adapter;

import android.content.Context;
import android.text.TextPaint;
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
import com.evrirex.parentsmeeting.modules.xesmall.R;
import com.evrirex.parentsmeeting.modules.xesmall.activity.search.page.CourseMultiFilterPager;
import com.evrirex.parentsmeeting.modules.xesmall.entity.CourseFilterSetEntity;
import com.evrirex.ui.entity.coursecard.OrderFilterItemEntity;

import java.util.List;

/**
 * @desc: 先定3列
 *
 */
public class FilterContentAdapter extends DelegateAdapter.Adapter {
    private Context context;
    private CourseFilterSetEntity courseFilterSetEntity;
    /**
     * Captured once in the constructor; binding, clicks and getItemCount all read this reference
     * rather than calling the entity's getter again.
     */
    private List<OrderFilterItemEntity> orderFilterItemEntityList;
    private GridLayoutHelper layoutHelper;
    /**
     * Read only inside onCreateLayoutHelper, so a setSpanCount call after the helper is built does
     * not change the existing grid.
     */
    private int spanCount = 3;
    private CourseMultiFilterPager.OnFilterClickListener onFilterClickListener;

    /**
     * Default handler: a full refresh re-runs getItemCount, which reads the entity's expand state.
     * setOnFilterTitleExpandListener can replace it.
     */
    CourseMultiFilterPager.OnFilterTitleExpandListener onFilterTitleExpandListener = new CourseMultiFilterPager.OnFilterTitleExpandListener() {
        @Override
        public void onExpand(boolean isExpand) {
            notifyDataSetChanged();
        }
    };

    public FilterContentAdapter(Context context, CourseFilterSetEntity courseFilterSetEntity) {
        this.context = context;
        this.courseFilterSetEntity = courseFilterSetEntity;
        this.orderFilterItemEntityList = courseFilterSetEntity.getOrderFilterItemEntities();
    }

    public void setSpanCount(int spanCount) {
        this.spanCount = spanCount;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        // A span count of zero or less falls back to 3 columns, and a null list gives a grid of 0
        // items. The helper is sized from the full list size, not from the possibly trimmed
        // getItemCount.
        layoutHelper = new GridLayoutHelper(spanCount<=0?3:spanCount,orderFilterItemEntityList==null?0:orderFilterItemEntityList.size());
        layoutHelper.setAutoExpand(false);
        layoutHelper.setIgnoreExtra(true);
        layoutHelper.setVGap(XesDensityUtils.dp2px(12));
        layoutHelper.setHGap(XesDensityUtils.dp2px(7));
        layoutHelper.setMarginBottom(XesDensityUtils.dp2px(16));
        return layoutHelper;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(View.inflate(context, R.layout.item_course_filter_content,null));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder itemHolder = (ViewHolder) holder;
        // The position is used as a direct list index. It stays in range because getItemCount
        // never returns more than the list size.
        OrderFilterItemEntity orderFilterItemEntity = orderFilterItemEntityList.get(position);
        orderFilterItemEntity.setPosition(itemHolder.getAdapterPosition());
        TextView tvContent = itemHolder.tvContent;
        tvContent.setText(orderFilterItemEntity.getName());
        tvContent.setTextSize(12);
        boolean isSelected = orderFilterItemEntity.isChecked();
        setSelectedStyle(tvContent, itemHolder.ivClose, orderFilterItemEntity.isShowClose(), isSelected);
        tvContent.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // An unchecked item can always be checked, but a checked item can only be
                // unchecked when isCanCheckFlage is true. Example: in a single-select group with A
                // checked and that flag false, tapping A changes nothing, while tapping B checks B
                // and the loop below clears A.
                if (orderFilterItemEntity.isCanCheckFlage() || !orderFilterItemEntity.isChecked()) {
                    orderFilterItemEntity.setChecked(!orderFilterItemEntity.isChecked());
                    setSelectedStyle(tvContent, itemHolder.ivClose, orderFilterItemEntity.isShowClose(), orderFilterItemEntity.isChecked());
                    //点击当前的item ， 同类型下其他item回退成未选中样式
                    for (OrderFilterItemEntity orderFilterItemEntity1 : orderFilterItemEntityList) {
                        // 非多选的 其他选中的滞为false
                        //如果是非多选才需要执行
                        if (!courseFilterSetEntity.isEnableMultiSelect()) {
                            if (!orderFilterItemEntity1.equals(orderFilterItemEntity) && orderFilterItemEntity1.isChecked()) {
                                orderFilterItemEntity1.setChecked(false);
                            }
                        }
                    }
                    // Read after the checked flags change, and handed to the listener together
                    // with the tapped item.
                    final int clickedPosition = holder.getAdapterPosition();
                    // 如果是非多选的 更新ui
                    if (!courseFilterSetEntity.isEnableMultiSelect()) {
                        // Only single-select needs a full redraw, because other chips may have
                        // been unchecked. In multi-select, only the tapped chip changed, and it
                        // was restyled just above.
                        notifyDataSetChanged();
                    }
                    if (onFilterClickListener != null) {
                        onFilterClickListener.onClick(orderFilterItemEntity, clickedPosition);
                    }
                }
                // Runs on every tap, including taps ignored by the check above.
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * Applies the checked or unchecked background, text colour and bold. The close icon is visible
     * only when the item both allows it and is selected, and it is GONE in every other case.
     */
    private void setSelectedStyle(TextView tvContent, View ivClose, boolean isShowClose, boolean isSelected) {
        if (isSelected) {
            tvContent.setBackgroundResource(R.drawable.shape_corners_20_solid_1aeb002a);
            tvContent.setTextColor(context.getResources().getColor(R.color.COLOR_EB002A));

            TextPaint tp = tvContent.getPaint();
            tp.setFakeBoldText(true);
            // 设置字体宽度
            tp.setStrokeWidth(10);
        } else {
            tvContent.setBackgroundResource(R.drawable.shape_corners_20_solid_f5f5f6);
            tvContent.setTextColor(context.getResources().getColor(R.color.COLOR_212831));
            // The unselected path turns off fake bold but leaves the paint's stroke width as it
            // is.
            tvContent.getPaint().setFakeBoldText(false);
        }
        if (isShowClose && isSelected) {
            ivClose.setVisibility(View.VISIBLE);
        } else {
            ivClose.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        int size = orderFilterItemEntityList == null ? 0 : orderFilterItemEntityList.size();
        // The count is trimmed only when the group is collapsible and not expanded. Example: 10
        // items with a limit of 6 shows 6 chips, and 4 items with a limit of 6 shows 4.
        if (courseFilterSetEntity.isShowExpand() && !courseFilterSetEntity.isExpand()) {
            //没有展开
            size = Math.min(size, courseFilterSetEntity.getLimitItemCount());
        }
        return size;
    }

    public CourseMultiFilterPager.OnFilterClickListener getOnFilterClickListener() {
        return onFilterClickListener;
    }

    public void setOnFilterClickListener(CourseMultiFilterPager.OnFilterClickListener onFilterClickListener) {
        this.onFilterClickListener = onFilterClickListener;
    }

    public CourseMultiFilterPager.OnFilterTitleExpandListener getOnFilterTitleExpandListener() {
        return onFilterTitleExpandListener;
    }

    public void setOnFilterTitleExpandListener(CourseMultiFilterPager.OnFilterTitleExpandListener onFilterTitleExpandListener) {
        this.onFilterTitleExpandListener = onFilterTitleExpandListener;
    }

    /**
     * Looks up the chip text and the close icon once, so binding does not search the view tree
     * again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvContent;
        View ivClose;

        public ViewHolder(View itemView) {
            super(itemView);
            tvContent = itemView.findViewById(R.id.tv_course_filter_content);
            ivClose = itemView.findViewById(R.id.iv_course_close_icon);
        }
    }

}
