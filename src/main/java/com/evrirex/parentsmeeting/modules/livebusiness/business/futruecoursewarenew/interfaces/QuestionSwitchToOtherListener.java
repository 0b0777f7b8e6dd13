package com.evrirex.parentsmeeting.modules.livebusiness.business.futruecoursewarenew.interfaces;

import com.evrirex.parentsmeeting.modules.livebusiness.business.futurecourseware.entity.CourseWarePageEntity;

/**
 * 功能：理科试题与其他View切换
 */

public interface QuestionSwitchToOtherListener {

    /**
     * 切换到其他View
     * @param courseWarePageEntity 课件实体
     * @param loadType NONE:其他类型
     *                 PPT:PPT其他类型
     *                 QUESTION:理科题目其他类型
     */
    void switchToOther(CourseWarePageEntity courseWarePageEntity, int loadType, int biCourseType);
}
