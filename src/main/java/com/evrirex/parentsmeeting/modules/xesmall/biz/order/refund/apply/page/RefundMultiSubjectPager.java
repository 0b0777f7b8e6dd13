/*
 * Builds the multi-subject popup in a fixed order: a rule row, one row for each promotion of each
 * course, then the total.
 */
package com.evrirex.parentsmeeting.modules.xesmall.biz.order.refund.apply.page;

import android.content.Context;

import com.evrirex.parentsmeeting.modules.xesmall.entity.RefundProductEntity;

/**
 * 多科优惠退回的说明：规则和每门课的优惠
 */
public class RefundMultiSubjectPager extends RefundRowsPager {

    public RefundMultiSubjectPager(Context context, RefundProductEntity.MultiSubjectInfo info) {
        super(context);
        setTitle(info.getTitle());
        addRow(info.getMultiSubjectRuleTitle(), info.getMultiSubjectRulesDesc());
        // Null course or promotion lists are skipped, which leaves just the rule and total rows.
        if (info.getMultiSubjectCourseInfos() != null) {
            for (RefundProductEntity.MultiSubjectCourseInfo course : info.getMultiSubjectCourseInfos()) {
                if (course.getPromotionInfos() != null) {
                    for (RefundProductEntity.CoursePromotionInfo promotion : course.getPromotionInfos()) {
                        // Subject and name are joined with a space, so subject Math and name Bonus
                        // give "Math Bonus", with the price as a negative amount.
                        addRow(promotion.subject + " " + promotion.name, "-¥" + promotion.price);
                    }
                }
            }
        }
        addRow(info.getPromotionTitle(), "-¥" + info.getPrice());
    }
}
