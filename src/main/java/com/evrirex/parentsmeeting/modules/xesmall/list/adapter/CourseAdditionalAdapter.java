/*
 * RecyclerView adapter for the optional add-course list shown in a popup. courseList is created
 * lazily, grows through addAdditionalListEntity and shrinks through removeCourse or clearDataList.
 * Each row is a CourseAdditionalListItem bound to one entity, and it receives the selection
 * listener when its holder is created. itemBuryShow sends an exposure event made from bodyParamMap
 * and the row's fields. getCheckedItem returns the first entity marked checked.
 */
package com.evrirex.parentsmeeting.modules.xesmall.list.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.synevex.bury.xrsbury.XrsBury;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.parentsmeeting.modules.xesmall.R;
import com.evrirex.parentsmeeting.modules.xesmall.business.interfaces.OnItemSelectedListener;
import com.evrirex.parentsmeeting.modules.xesmall.entity.list.CourseListEntity;
import com.evrirex.parentsmeeting.modules.xesmall.list.item.CourseAdditionalListItem;
import com.evrirex.parentsmeeting.modules.xesmall.utils.CourseTypeConvert;
import com.evrirex.ui.adapter.XesBuryRecyclerViewAdapter;
import com.evrirex.ui.entity.coursecard.CourseListItemEntity;
import com.evrirex.ui.entity.coursecard.SaleStausEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 弹窗配置加科优选列表适配器
 */
public class CourseAdditionalAdapter extends XesBuryRecyclerViewAdapter<CourseAdditionalAdapter.AdditionalViewHolder> {

    private final Context context;
    private List<CourseListItemEntity> courseList;
    private OnItemSelectedListener onItemSelectedListener;
    /**
     * Never null: the constructor creates an empty map, and the setter ignores null.
     */
    private Map<String, String> bodyParamMap;

    public CourseAdditionalAdapter(Context context) {
        this.context = context;
        bodyParamMap = new HashMap<>();
    }

    public void setBodyParamMap(Map<String, String> bodyParamMap){
        if (bodyParamMap != null) {
            this.bodyParamMap = bodyParamMap;
        }
    }

    /**
     * Removes only the first match and notifies that single index so the rows below shift up.
     * Returns false when the list is null or no course id matches.
     */
    public boolean removeCourse(String courseId) {
        if (courseList != null) {
            for (int i = 0; i < courseList.size(); i++) {
                CourseListItemEntity courseListItemEntity = courseList.get(i);
                if (TextUtils.equals(courseListItemEntity.getCourseId(), courseId)) {
                    courseList.remove(i);
                    notifyItemRemoved(i);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Appends rather than replaces, and refreshes the whole list even when nothing was added.
     */
    public void addAdditionalListEntity(CourseListEntity additionalListEntity) {
        if (courseList == null) {
            courseList = new ArrayList<>();
        }
        if (additionalListEntity != null && additionalListEntity.getCourseList() != null) {
            courseList.addAll(additionalListEntity.getCourseList());
        }
        notifyDataSetChanged();
    }

    /**
     * The listener is copied into each holder in its constructor, so holders that already exist
     * keep the value they had when they were created.
     */
    public void setOnItemSelectedListener(OnItemSelectedListener onItemSelectedListener) {
        this.onItemSelectedListener = onItemSelectedListener;
    }

    public void clearDataList() {
        if (courseList != null) {
            courseList.clear();
        }
        notifyDataSetChanged();
    }

    @Override
    public AdditionalViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AdditionalViewHolder(new CourseAdditionalListItem(context));
    }

    @Override
    public void onBindViewHolder(AdditionalViewHolder holder, int position) {
        // getItemCount returns 0 while courseList is null, so RecyclerView never binds a position
        // that is not in the list.
        CourseListItemEntity courseListItemEntity = courseList.get(position);
        holder.item.onBind(courseListItemEntity,true);
        // The first row gets a 4dp top inset. Other rows reset it to 0 because a recycled holder
        // may still carry the padding it had at position 0.
        if (position == 0) {
            holder.itemView.setPadding(0, XesDensityUtils.dp2px(4f), 0, 0);
        } else {
            holder.itemView.setPadding(0, 0, 0, 0);
        }
    }

    @Override
    public int getItemCount() {
        return courseList == null ? 0 : courseList.size();
    }

    /**
     * Returns the live list; changing it directly bypasses the notify calls.
     */
    public List<CourseListItemEntity> getCourseList() {
        if (courseList == null) {
            courseList = new ArrayList<>();
        }
        return courseList;
    }

    @Override
    public void itemBuryShow(int pos) {
        // Valid positions run from 0 to size minus 1, so a list of 3 accepts 0, 1 and 2.
        if (XesEmptyUtils.isEmpty(courseList) || pos < 0 || pos > courseList.size() - 1) {
            return;
        }

        CourseListItemEntity courseListItemEntity = courseList.get(pos);
        if(courseListItemEntity == null){
            return;
        }
        SaleStausEntity saleStaus = courseListItemEntity.getSaleStatus();
        // Keys missing from bodyParamMap are passed as null, and a missing sale status is sent as
        // an empty string.
        XrsBury.showBury(context.getResources().getString(R.string.course_show_10_16_001),
                 bodyParamMap.get("gradeId"), bodyParamMap.get("subjectId"),
                bodyParamMap.get("courseId"), bodyParamMap.get("promotionId"),
                courseListItemEntity.getTotalPrice(), courseListItemEntity.getCourseId(),pos,
                saleStaus == null?"":saleStaus.getType(),CourseTypeConvert.getCourseTypeNameByCourseType(courseListItemEntity.getCourseType())
        );
    }

    /**
     * 获取选中课程
     */
    public CourseListItemEntity getCheckedItem() {
        // Scans in list order and returns the first checked entry, or null if none is checked or
        // the list is null.
        if (courseList != null) {
            for (int i = 0; i < courseList.size(); i++) {
                CourseListItemEntity courseListItemEntity = courseList.get(i);
                if (courseListItemEntity.isChecked()) {
                    return courseListItemEntity;
                }
            }
        }
        return null;
    }

    class AdditionalViewHolder extends RecyclerView.ViewHolder {
        CourseAdditionalListItem item;

        public AdditionalViewHolder(View view) {
            super(view);
            // onCreateViewHolder always passes a CourseAdditionalListItem, so item is set and the
            // listener is attached.
            if (view instanceof CourseAdditionalListItem) {
                item = (CourseAdditionalListItem) view;
                item.setOnItemSelectedListener(onItemSelectedListener);
            }
        }

    }

}
