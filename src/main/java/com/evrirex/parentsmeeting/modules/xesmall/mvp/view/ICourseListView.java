/*
 * Callbacks for the course list page that report the sift and course list requests through
 * separate success and failure methods. Each failure carries an int code and a message.
 */
package com.evrirex.parentsmeeting.modules.xesmall.mvp.view;

import com.evrirex.parentsmeeting.modules.xesmall.entity.list.CourseListEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.list.CourseListSiftEntity;

/**
 * <pre>
 *     path    : com.evrirex.parentsmeeting.modules.xesmall.mvp.view
 *     desc    : 课程列表页：筛选项和课程列表的结果
 * </pre>
 */
public interface ICourseListView {

    void onSiftSuccess(CourseListSiftEntity listSiftEntity);

    void onSiftFailed(int type, String msg);

    void onListSuccess(CourseListEntity listEntity);

    void onListFailed(int type, String msg);
}
