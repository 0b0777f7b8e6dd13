/*
 * Decides which section template ids the course-detail parse keeps: accept returns 1 for the ids
 * 801 through 809 and -1 for any other id. Template.parseTemplateList keeps a section only when
 * the result is above zero.
 */
package com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.template.base;

import static com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.template.base.TemplateConstant.BELT;
import static com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.template.base.TemplateConstant.COURSE_DESC;
import static com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.template.base.TemplateConstant.COURSE_EVALUATE;
import static com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.template.base.TemplateConstant.COURSE_OUTLINE;
import static com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.template.base.TemplateConstant.MESSAGE_BOARD;
import static com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.template.base.TemplateConstant.TEACHER_INFO;
import static com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.template.base.TemplateConstant.TOP_BANNER;

public class CourseDetailParseFilter implements ParseFilter {
    @Override
    public int accept(int templateId) {
        switch (templateId) {
            case TOP_BANNER:
            case BELT:
            case COURSE_DESC:
            case TEACHER_INFO:
            case COURSE_EVALUATE:
            case COURSE_OUTLINE:
            case MESSAGE_BOARD:
            // The literals 808 and 809 equal TemplateConstant.DESCRIPTION_GENERAL and
            // DIVIDER_LINE, so all nine ids handled by TemplateRegister pass this filter.
            case 808:// 通用介绍
            case 809:// 分割线
                return 1;
        }
        // Unknown ids fall through to here and are dropped. This includes 0, which is what a
        // section without a templateId reads as.
        return -1;
    }
}
