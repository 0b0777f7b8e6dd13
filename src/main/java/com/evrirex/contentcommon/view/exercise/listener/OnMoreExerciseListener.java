package com.evrirex.contentcommon.view.exercise.listener;

import com.evrirex.contentcommon.comment.entity.BubbleInfoBean;

/**
 * What a MoreExerciseCardView tells its page: the exercise dialog shown or closed, a comment
 * bubble, the reward alert and that an answer was given (the page reloads its answer list).
 */
public interface OnMoreExerciseListener {
    void show(boolean show);

    void showBubble(BubbleInfoBean bean);

    void exercisesRewardAlert();

    void onAnswerLoad();
}
