package com.evrirex.parentsmeeting.modules.livebusiness.basequestion.entity;

/**
 * 课件页里的一道题，同未来课件的 QuestionInfo
 */
public class QuestionInfo extends com.evrirex.parentsmeeting.modules.livebusiness.business.futurecourseware.entity.QuestionInfo {
}
