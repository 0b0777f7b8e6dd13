/*
 * Renders the group-buying list card for entries of construct type 4, with one GroupingItemView
 * per group in the entity's list. The course message is read once from the mall entity at
 * construction, and its order course ids, type and id are passed to every child view. On each
 * convert the previous child views are destroyed and removed, then new ones are added with 16dp
 * spacers between them, and a show is reported. A click inside any child goes through the shared
 * listener, which reports a click for the entity stored by the latest convert.
 */
package com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.template.item;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.parentsmeeting.modules.xesmall.R;
import com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.template.entity.CourseDetailCourseMsg;
import com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.template.entity.CourseDetailMallEntity;
import com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.template.entity.introduction.GroupingEntity;
import com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.template.entity.introduction.IntroductionItemBaseEntity;
import com.evrirex.parentsmeeting.modules.xesmall.widget.GroupingItemView;
import com.evrirex.ui.adapter.ViewHolder;

import java.util.List;

/**
 * @Description: 拼团条目
 */
public class GroupingItem extends CourseInstructBaseItem {

    private Context mContext;
    private CourseDetailMallEntity mCourseDetailMallEntity;
    private CourseDetailCourseMsg mCourseMsg;
    private TextView tvTitle;
    private LinearLayout llMemberContainer;
    /**
     * One listener instance is shared by all child views. It ignores which group was clicked and
     * reports on the groupingEntity field, so it depends on convert having set that field first.
     */
    GroupingItemView.OnGroupingItemClickListener listener = new GroupingItemView.OnGroupingItemClickListener(){
        @Override
        public void onGroupingItemClick(GroupingEntity.GroupingItem item) {
            buryInstructItemClick(groupingEntity);
        }
    };

    public GroupingItem(Context context, CourseDetailMallEntity courseDetailMallEntity) {
        mContext = context;
        mCourseDetailMallEntity = courseDetailMallEntity;
        mCourseMsg = courseDetailMallEntity.getCourseMsg();
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.item_course_detail_instruction_grouping;
    }

    @Override
    public boolean isShowView(IntroductionItemBaseEntity item, int position) {
        return item.getConstructType() == 4;
    }

    @Override
    public void initView(ViewHolder holder, int position) {
        tvTitle = holder.getConvertView().findViewById(R.id.tv_grouping_title);
        llMemberContainer = holder.getConvertView().findViewById(R.id.ll_grouping_holder);
    }

    /**
     * Written by each convert and read by the click listener.
     */
    private GroupingEntity groupingEntity;

    @Override
    public void convert(ViewHolder viewHolder, IntroductionItemBaseEntity item, int position) {
        if (item instanceof GroupingEntity) {
            groupingEntity = (GroupingEntity) item;

            tvTitle.setText(groupingEntity.getTitle());
            // Clearing before adding stops children from piling up when a recycled holder is bound
            // again.
            destroyGroupingItemViews();
            List<GroupingEntity.GroupingItem> list = groupingEntity.getList();

            // Computed once per bind rather than once per group, since it depends only on the
            // course message.
            final String courseIds = GroupingEntity.getRequestOrderCourseIds(mCourseMsg);
            int iCourseType = mCourseMsg.getCourseType();
            String courseId = mCourseMsg.getCourseId();
            for (GroupingEntity.GroupingItem itemEntity : list) {

                GroupingItemView groupingItemView = new GroupingItemView(mContext);
                groupingItemView.setData(itemEntity, groupingEntity, courseIds, iCourseType, courseId, listener);
                //设置数据，点击事件
                if (llMemberContainer.getChildCount() > 0) {
                    llMemberContainer.addView(getSpace());
                }
                llMemberContainer.addView(groupingItemView);
            }

            buryInstructItemShow(item);
        }
    }

    /**
     * 条目之间的间距
     */
    private View getSpace() {
        Space space = new Space(mContext);
        // A width of 0 is enough for a vertical gap; only the height matters, which is 16dp
        // converted to pixels.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(0, XesDensityUtils.dp2px(16f));
        space.setLayoutParams(layoutParams);
        return space;
    }


    /**
     * 销毁拼团条目视图并清空容器
     */
    private void destroyGroupingItemViews() {
        if (llMemberContainer != null) {
            // Each GroupingItemView gets onDestroy before removeAllViews, while other children
            // such as spacers are simply removed.
            int childCount = llMemberContainer.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View childAt = llMemberContainer.getChildAt(i);
                if (childAt instanceof GroupingItemView) {
                    ((GroupingItemView) childAt).onDestroy();
                }
            }
            llMemberContainer.removeAllViews();
        }
    }
}
