/*
 * One callback serves both directions: isShow is true when the question appears and false when it
 * is put away.
 */
package com.evrirex.parentsmeeting.modules.livevideo.question.business;

import com.evrirex.parentsmeeting.modules.livevideo.entity.VideoQuestionLiveEntity;

/**
 * 互动题显示和收起时通知的界面（聊天区答题时收起输入）
 */
public interface QuestionShowAction {

    void onQuestionShow(VideoQuestionLiveEntity videoQuestionLiveEntity, boolean isShow);
}
