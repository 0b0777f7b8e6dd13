package com.evrirex.contentcommon.view.exercise.listener;

import com.evrirex.contentcommon.comment.entity.BubbleInfoBean;

/**
 * What the exercise dialog's page reports: shown or closed, an answer, a comment bubble and the
 * reward alert.
 */
public interface OnH5OperactionListener {
    void show(boolean show);

    void answer(String result);

    void showBubbleView(BubbleInfoBean bubbleInfoBean);

    void exercisesRewardAlert();
}
