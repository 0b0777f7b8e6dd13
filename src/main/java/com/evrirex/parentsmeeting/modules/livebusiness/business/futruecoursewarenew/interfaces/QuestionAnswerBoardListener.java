package com.evrirex.parentsmeeting.modules.livebusiness.business.futruecoursewarenew.interfaces;

/**
 * 功能：是否显示答题板（答题板是否使用）
 */

public interface QuestionAnswerBoardListener {

    /**
     * 是否显示答题板（答题板是否使用）
     */
    void questionClip();
}
