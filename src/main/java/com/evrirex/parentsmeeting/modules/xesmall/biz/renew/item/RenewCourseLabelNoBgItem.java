/*
 * Adds no behaviour of its own: the flags, the layout and isShowView all come from
 * RenewCourseLabelItem.
 */
package com.evrirex.parentsmeeting.modules.xesmall.biz.renew.item;

import android.content.Context;

import com.evrirex.parentsmeeting.modules.xesmall.business.CourseDetailBll;
import com.evrirex.ui.dataload.DataLoadEntity;

/**
 * @desc: 联报卡片下半部分的联报课（无卡片背景，绑定在 RenewCourseUnionItem 的布局里）
 */
public class RenewCourseLabelNoBgItem extends RenewCourseLabelItem {

    public RenewCourseLabelNoBgItem(Context context, CourseDetailBll courseDetailBll, DataLoadEntity dataLoadEntity) {
        super(context, courseDetailBll, dataLoadEntity);
    }
}
