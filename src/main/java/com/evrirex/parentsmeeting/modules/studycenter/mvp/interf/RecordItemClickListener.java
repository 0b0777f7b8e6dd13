/*
 * Reports a tapped course entry by its list position and course data.
 */
package com.evrirex.parentsmeeting.modules.studycenter.mvp.interf;

import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.CourseInfo;

/**
 * 课程条目的点击回调
 */
public interface RecordItemClickListener {

    void onItemClick(int position, CourseInfo info);
}
