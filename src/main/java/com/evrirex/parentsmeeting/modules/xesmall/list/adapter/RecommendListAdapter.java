/*
 * Shows a flat list of recommended course cards with no header or footer, so adapter positions and
 * list indices are the same. Pages are appended with addListEntity. Click and exposure handling
 * are passed to listeners the caller sets, while outline links are routed straight through
 * JumpBll.
 */
package com.evrirex.parentsmeeting.modules.xesmall.list.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.common.base.BaseApplication;
import com.evrirex.common.business.JumpBll;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.parentsmeeting.modules.xesmall.utils.burylistener.OnItemBuryShowListener;
import com.evrirex.parentsmeeting.modules.xesmall.utils.burylistener.OnItemClickListener;
import com.evrirex.ui.adapter.XesBuryRecyclerViewAdapter;
import com.evrirex.ui.entity.coursecard.CourseListItemEntity;
import com.evrirex.ui.entity.coursecard.OutlineEntity;
import com.evrirex.ui.widget.CourseCard;

import java.util.ArrayList;
import java.util.List;

public class RecommendListAdapter extends XesBuryRecyclerViewAdapter<RecommendListAdapter.ItemViewHolder> {

    private Context context;
    //数据
    private List<CourseListItemEntity> courseList;
    /**
     * Optional; when it is unset, clicks only reach the auto-track call.
     */
    private OnItemClickListener itemClickListener;
    /**
     * Optional; when it is unset, itemBuryShow reports nothing.
     */
    private OnItemBuryShowListener itemBuryShowListener;

    public RecommendListAdapter(Context context) {
        this.context = context;
    }

    public void addListEntity(List<CourseListItemEntity> list) {
        if (courseList == null) {
            courseList = new ArrayList<>();
        }
        if (list != null && list.size() > 0) {
            courseList.addAll(list);
        }
        // The list is refreshed even when the page is null or empty, and courseList is non-null
        // afterwards.
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setOnItemBuryShowListener(OnItemBuryShowListener itemBuryShowListener) {
        this.itemBuryShowListener = itemBuryShowListener;
    }

    @Override
    public void itemBuryShow(int pos) {
        // Exposure is reported only when a listener is set and pos lies inside the list; other
        // positions are dropped without any call.
        if( itemBuryShowListener != null){
            if(courseList == null ){
                return;
            }
            if(pos >= 0 && pos < courseList.size()){
                itemBuryShowListener.onItemBuryShow(courseList.get(pos),pos);
            }
        }
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemViewHolder(new CourseCard(context));
    }

    @Override
    public void onBindViewHolder(ItemViewHolder viewHolder, int position) {
        // position is used directly as the list index because there is no header row.
        viewHolder.courseListItem.updateViews(courseList.get(position), position);
    }

    @Override
    public int getItemCount() {
        // Before the first addListEntity the list is still null, so the count is 0.
        if(courseList == null){
            return 0;
        }
        return courseList.size();
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {

        public CourseCard courseListItem;

        public ItemViewHolder(View itemView) {
            super(itemView);
            courseListItem = (CourseCard) itemView;
            // Gives every card a 12dp side margin, an 8dp top margin and no bottom margin,
            // converted to pixels for the current density, and hides its course tag.
            int padding = XesDensityUtils.dp2px(12);
            int paddingTop = XesDensityUtils.dp2px(8);
            courseListItem.setCardMargin(padding, paddingTop, padding, 0);
            courseListItem.setHideCourseTag(true);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    // The layout position is used directly as the index into courseList.
                    int position = getLayoutPosition();
                    CourseListItemEntity entity = courseList.get(position);
                    if (entity == null) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(v, position,entity);
                    }
                    // The auto-track call runs on both exit paths of this handler.
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });

            courseListItem.setOutLineListener(new CourseCard.OutLineClickListener() {
                @Override
                public void outLineClick(View view, String s, List<OutlineEntity> list) {
                    // The outline URL string is parsed into a Uri and routed through JumpBll.
                    Uri uri = Uri.parse(s);
                    JumpBll.getInstance(BaseApplication.getContext()).startMoudle(uri);
                }
            });
        }
    }

}
