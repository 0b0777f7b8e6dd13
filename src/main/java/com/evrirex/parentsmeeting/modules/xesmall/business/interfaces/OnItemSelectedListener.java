/*
 * Listener for course cards, with one call for checking a course and another for tapping its card.
 */
package com.evrirex.parentsmeeting.modules.xesmall.business.interfaces;

import com.evrirex.ui.entity.coursecard.CourseListItemEntity;

/**
 * 课程卡片：勾选课程、点击卡片
 */
public interface OnItemSelectedListener {

    void onSelected(CourseListItemEntity itemEntity);

    void onClickCard(CourseListItemEntity data);
}
