package com.evrirex.parentsmeeting.modules.livebusiness.question;

import org.xutils.xutils.db.annotation.Table;

/**
 * 试题缓存，同 livevideo 的 CoursewareQuestionEntity（表 courseware_question）
 */
@Table(name = "courseware_question")
public class CoursewareQuestionEntity extends com.evrirex.parentsmeeting.modules.livevideo.business.courseware.question_cache.CoursewareQuestionEntity {
}
