package com.evrirex.parentsmeeting.modules.contentcenter.template.difficultycourse;

import com.evrirex.parentsmeeting.modules.contentcenter.template.coursecard.CourseCardDataParser;

/**
 * 难度课程卡片（214）的数据与课程卡片相同
 */
public class DifficultyCourseDataParser extends CourseCardDataParser {
}
