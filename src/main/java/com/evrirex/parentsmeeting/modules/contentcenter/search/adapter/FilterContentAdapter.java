/*
 * Renders one filter set's options as a grid of toggleable chips inside a vlayout DelegateAdapter.
 * The items come from the CourseFilterSetEntity's list, which is captured in the constructor and
 * changed in place: clicking a chip flips the item's checked flag and restyles it. When
 * multi-select is off, every other chip is cleared. The OnFilterClickListener is then told of the
 * click. While the set is collapsed, getItemCount caps the rows at the set's limit. The default
 * title-expand listener rebinds the adapter so that cap is read again.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.search.adapter;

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
import com.evrirex.parentsmeeting.modules.contentcenter.R;
import com.evrirex.parentsmeeting.modules.contentcenter.search.model.CourseFilterSetEntity;
import com.evrirex.parentsmeeting.modules.contentcenter.search.page.CourseMultiFilterPager;
import com.evrirex.ui.entity.coursecard.OrderFilterItemEntity;

import java.util.List;

public class FilterContentAdapter extends DelegateAdapter.Adapter {

    private Context context;
    private CourseFilterSetEntity courseFilterSetEntity;
    private CourseMultiFilterPager.OnFilterClickListener onFilterClickListener;
    /**
     * Taken once from the set entity in the constructor and never swapped here. Items are changed
     * in place (checked flag, position), and a null list counts as zero items.
     */
    private List<OrderFilterItemEntity> orderFilterItemEntityList;
    /**
     * Number of grid columns. It is read only in onCreateLayoutHelper, so setSpanCount has effect
     * only if called before the helper is created. Zero or a negative value falls back to 3.
     */
    private int spanCount = 3;
    private GridLayoutHelper layoutHelper;

    public void setSpanCount(int spanCount) {
        this.spanCount = spanCount;
    }

    public FilterContentAdapter(Context context, CourseFilterSetEntity courseFilterSetEntity) {
        this.context = context;
        this.courseFilterSetEntity = courseFilterSetEntity;
        orderFilterItemEntityList = courseFilterSetEntity.getOrderFilterItemEntities();
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        int spanCount = this.spanCount;
        if (spanCount <= 0) {
            spanCount = 3;
        }
        // The helper is sized with the full list size, even while getItemCount reports fewer rows
        // because the set is collapsed.
        layoutHelper = new GridLayoutHelper(spanCount, orderFilterItemEntityList == null ? 0 : orderFilterItemEntityList.size());
        layoutHelper.setAutoExpand(false);
        layoutHelper.setIgnoreExtra(true);
        layoutHelper.setVGap(XesDensityUtils.dp2px(12));
        layoutHelper.setHGap(XesDensityUtils.dp2px(7));
        layoutHelper.setMarginBottom(XesDensityUtils.dp2px(16));
        return layoutHelper;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(View.inflate(context, R.layout.item_course_filter_content, null));
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        final ViewHolder itemHolder = (ViewHolder) holder;

        // position is this adapter's local index, so it indexes the list directly. The entity then
        // stores the holder's adapter position, which comes from a different source than that
        // local index.
        final OrderFilterItemEntity orderFilterItemEntity = orderFilterItemEntityList.get(position);
        orderFilterItemEntity.setPosition(itemHolder.getAdapterPosition());
        final TextView tvContent = itemHolder.tvContent;
        tvContent.setText(orderFilterItemEntity.getName());

        tvContent.setTextSize(12);

        final boolean isChecked = orderFilterItemEntity.isChecked();

        // Each branch of setSelectedStyle sets background, colour, bold and icon visibility, so a
        // recycled view never keeps the look of the item it showed before.
        setSelectedStyle(tvContent, itemHolder.ivClose, orderFilterItemEntity.isShowClose(), isChecked);

        tvContent.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // An unchecked item can always be checked. A checked item can be unchecked only
                // when its can-check flag is set. Otherwise the click does nothing but the
                // tracking call.
                if (orderFilterItemEntity.isCanCheckFlage() || !orderFilterItemEntity.isChecked()) {
                    orderFilterItemEntity.setChecked(!orderFilterItemEntity.isChecked());

                    setSelectedStyle(tvContent, itemHolder.ivClose, orderFilterItemEntity.isShowClose(), orderFilterItemEntity.isChecked());

                    final int clickedPosition = holder.getAdapterPosition();
                    // In single-select mode every other checked item is cleared and the whole
                    // adapter rebinds. For example, with A checked, clicking B checks B, unchecks
                    // A, and notifyDataSetChanged redraws A as unselected. In multi-select mode
                    // only the clicked view is restyled.
                    if (!courseFilterSetEntity.isEnableMultiSelect()) {
                        for (OrderFilterItemEntity orderFilter : orderFilterItemEntityList) {
                            if (!orderFilter.equals(orderFilterItemEntity) && orderFilter.isChecked()) {
                                orderFilter.setChecked(false);
                            }
                        }
                        notifyDataSetChanged();
                    }


                    // The listener receives the entity after its checked state has changed,
                    // together with the adapter position read before any refresh.
                    if (onFilterClickListener != null) {
                        onFilterClickListener.onClick(orderFilterItemEntity, clickedPosition);
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * Checked items get a tinted background, red text and fake-bold paint. Unchecked items get a
     * grey background and dark text, and bold is turned off. The close icon shows only when the
     * item allows it and is also checked.
     */
    private void setSelectedStyle(final TextView tvContent, View ivClose, boolean isShowCloseIcon, boolean isChecked) {
        if (isChecked) {
            tvContent.setBackgroundResource(R.drawable.shape_corners_20_solid_1aeb002a);
            tvContent.setTextColor(context.getResources().getColor(R.color.COLOR_E02727));

            TextPaint paint = tvContent.getPaint();
            paint.setFakeBoldText(true);
            paint.setStrokeWidth(10);
        } else {
            tvContent.setBackgroundResource(R.drawable.shape_corners_20_solid_f5f5f6);
            tvContent.setTextColor(context.getResources().getColor(R.color.COLOR_333333));
            TextPaint paint = tvContent.getPaint();
            paint.setFakeBoldText(false);
        }

        if (isShowCloseIcon && isChecked) {
            ivClose.setVisibility(View.VISIBLE);
        } else {
            ivClose.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // While the set can expand and is collapsed, at most getLimitItemCount rows show. With 10
        // items and a limit of 6 this returns 6, and returns 10 once isExpand is true.
        int size = orderFilterItemEntityList == null ? 0 : orderFilterItemEntityList.size();
        if (courseFilterSetEntity.isShowExpand() && !courseFilterSetEntity.isExpand()) {
            size = Math.min(size, courseFilterSetEntity.getLimitItemCount());
        }
        return size;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvContent;
        View ivClose;

        public ViewHolder(View view) {
            super(view);

            tvContent = view.findViewById(R.id.tv_course_filter_content);
            ivClose = view.findViewById(R.id.iv_course_close_icon);
        }
    }

    public CourseMultiFilterPager.OnFilterClickListener getOnFilterClickListener() {
        return onFilterClickListener;
    }

    public void setOnFilterClickListener(CourseMultiFilterPager.OnFilterClickListener onFilterClickListener) {
        this.onFilterClickListener = onFilterClickListener;
    }

    /**
     * The default listener only rebinds this adapter, so getItemCount re-reads the set's expand
     * flag. Calling the setter replaces it, and that refresh is then lost.
     */
    CourseMultiFilterPager.OnFilterTitleExpandListener onFilterTitleExpandListener = new CourseMultiFilterPager.OnFilterTitleExpandListener() {
        @Override
        public void onExpand(boolean isExpend) {
            FilterContentAdapter.this.notifyDataSetChanged();
        }
    };

    public CourseMultiFilterPager.OnFilterTitleExpandListener getOnFilterTitleExpandListener() {
        return onFilterTitleExpandListener;
    }

    public void setOnFilterTitleExpandListener(CourseMultiFilterPager.OnFilterTitleExpandListener onFilterTitleExpandListener) {
        this.onFilterTitleExpandListener = onFilterTitleExpandListener;
    }

}
