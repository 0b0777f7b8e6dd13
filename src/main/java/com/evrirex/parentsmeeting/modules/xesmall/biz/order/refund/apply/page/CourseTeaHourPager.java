/*
 * Fills the row popup with one row per chapter of the chosen refund entry; position picks the
 * entry in returnInfo and must be within its range.
 */
package com.evrirex.parentsmeeting.modules.xesmall.biz.order.refund.apply.page;

import android.content.Context;

import com.evrirex.parentsmeeting.modules.xesmall.entity.RefundProductEntity;

/**
 * 已上课时扣费的说明：每讲的名称和费用
 */
public class CourseTeaHourPager extends RefundRowsPager {

    public CourseTeaHourPager(Context context, RefundProductEntity returnEntity, int position) {
        super(context);
        RefundProductEntity.ChapterInfo chapterInfo = returnEntity.returnInfo.get(position).chapterInfo;
        setTitle("已上课时费用");
        // Missing chapter data leaves only the title; a chapter price of 30 shows as ¥30.
        if (chapterInfo != null && chapterInfo.chapterDetail != null) {
            for (RefundProductEntity.ChapterDetail detail : chapterInfo.chapterDetail) {
                addRow(detail.chapterName, "¥" + detail.chapterPrice);
            }
        }
    }
}
