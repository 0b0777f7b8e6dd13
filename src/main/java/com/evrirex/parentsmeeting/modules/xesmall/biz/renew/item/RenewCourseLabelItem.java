/*
 * Sets the base renew item's enable flags to show the check box, both dashed edges, the tip and
 * the add-to-cart button, and claims only in-sale courses that have no union course.
 */
package com.evrirex.parentsmeeting.modules.xesmall.biz.renew.item;

import android.content.Context;
import android.view.View;

import com.evrirex.parentsmeeting.modules.xesmall.business.CourseDetailBll;
import com.evrirex.parentsmeeting.modules.xesmall.entity.RenewEntity;
import com.evrirex.ui.dataload.DataLoadEntity;

/**
 * @desc: 续报中心在售课程 item：可勾选，按钮加入购物车，显示售卖时间说明
 */
public class RenewCourseLabelItem extends RenewCourseItem {

    /** 活动标签的容器，子类按各自布局绑定 */
    protected View llTagMain;

    public RenewCourseLabelItem(Context context, CourseDetailBll courseDetailBll, DataLoadEntity dataLoadEntity) {
        super(context, courseDetailBll, dataLoadEntity);
        // The flags are set after super returns, so the parent constructor still sees their
        // earlier values.
        this.enableCheckBox = true;
        this.enableDashTop = true;
        this.enableDashBottom = true;
        this.enableRenewTip = true;
        this.enableRenewAddCart = true;
    }

    @Override
    public boolean isShowView(RenewEntity.RenewalItemEntity entity, int position) {
        // 带联报课的在售课由 RenewCourseUnionItem 显示
        return entity.isItemCourseInSale() && !entity.hasUnionCourse();
    }
}
