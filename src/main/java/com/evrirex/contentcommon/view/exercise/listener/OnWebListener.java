package com.evrirex.contentcommon.view.exercise.listener;

import com.evrirex.contentcommon.comment.entity.BubbleInfoBean;

/**
 * What the exercise web page calls through its JS bridge: close, an answer, a comment bubble and
 * the reward alert.
 */
public interface OnWebListener {
    void close();

    void answer(String result);

    void showBubble(BubbleInfoBean bubbleInfoBean);

    void exercisesRewardAlert();
}
