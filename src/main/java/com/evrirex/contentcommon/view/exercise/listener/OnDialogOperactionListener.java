package com.evrirex.contentcommon.view.exercise.listener;

import com.evrirex.contentcommon.comment.entity.BubbleInfoBean;

/**
 * What an exercise card (MomentDetailMoreExerciseCard) reports from its dialog.
 */
public interface OnDialogOperactionListener {
    void show(boolean show);

    void answer(String result);

    void showBubble(BubbleInfoBean bubbleInfoBean);

    void exercisesRewardAlert();
}
