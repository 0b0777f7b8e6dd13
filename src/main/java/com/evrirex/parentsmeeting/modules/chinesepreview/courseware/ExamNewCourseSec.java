package com.evrirex.parentsmeeting.modules.chinesepreview.courseware;

import com.evrirex.parentsmeeting.modules.livevideo.question.entity.NewCourseSec;

/**
 * 课件的一组题（Test：题号、类型、学生与标准答案），与直播课件的相同
 */
public class ExamNewCourseSec extends NewCourseSec {
}
