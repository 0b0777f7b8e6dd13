/*
 * List adapter for joinable group-buy offers on the course detail page. CommonAdapter holds the
 * RelateGrouponInfo rows, and every row view is a CourseDetailGrouponJoinItem built from the same
 * course, class, declaration, live and type values fixed at construction.
 */
package com.evrirex.parentsmeeting.modules.xesmall.activity.adapter;

import android.content.Context;

import com.evrirex.parentsmeeting.modules.xesmall.activity.item.CourseDetailGrouponJoinItem;
import com.evrirex.parentsmeeting.modules.xesmall.entity.CourseGrouponInfoEntity;
import com.evrirex.ui.adapter.AdapterItemInterface;
import com.evrirex.ui.adapter.CommonAdapter;

import java.util.List;

/**
 * 详情页“可直接参与的拼团”列表，每行一个待成团
 */
public class CourseDetailGrouponJoinAdapter extends CommonAdapter<CourseGrouponInfoEntity.RelateGrouponInfo> {
    /**
     * These values are final and passed unchanged to every item, so changing them needs a new
     * adapter.
     */
    private final Context mContext;
    private final String courseId;
    private final String classId;
    private final String grouponDeclare;
    private final String isLive;
    private final String courseType;

    public CourseDetailGrouponJoinAdapter(Context context, List<CourseGrouponInfoEntity.RelateGrouponInfo> groupons,
                                          String courseId, String classId, String grouponDeclare, String isLive, String courseType) {
        super(groupons);
        this.mContext = context;
        this.courseId = courseId;
        this.classId = classId;
        this.grouponDeclare = grouponDeclare;
        this.isLive = isLive;
        this.courseType = courseType;
    }

    @Override
    public AdapterItemInterface<CourseGrouponInfoEntity.RelateGrouponInfo> getItemView(Object type) {
        // The type argument is ignored, so all rows share one item kind, and each call creates a
        // new item.
        return new CourseDetailGrouponJoinItem(mContext, courseId, classId, grouponDeclare, isLive, courseType);
    }
}
