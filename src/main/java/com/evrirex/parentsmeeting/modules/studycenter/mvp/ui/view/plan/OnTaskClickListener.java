/*
 * Callback that a plan's task row uses to hand the tapped StudyTask to its page.
 */
package com.evrirex.parentsmeeting.modules.studycenter.mvp.ui.view.plan;

import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.StudyTask;

/**
 * 计划里任务条目的点击回调
 */
public interface OnTaskClickListener {

    void onTaskItemClick(StudyTask task);
}
