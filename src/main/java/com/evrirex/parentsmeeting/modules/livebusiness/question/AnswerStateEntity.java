package com.evrirex.parentsmeeting.modules.livebusiness.question;

import org.xutils.xutils.db.annotation.Table;

/**
 * 保存答题状态信息，同 livevideo 的 AnswerStateEntity（表 answer_state）
 */
@Table(name = "answer_state")
public class AnswerStateEntity extends com.evrirex.parentsmeeting.modules.livevideo.business.courseware.question_cache.AnswerStateEntity {
}
