package com.evrirex.contentcommon.view.exercise.listener;

/**
 * The buries of an exercise card that is not a moment's (con_type without "5"): the card shown,
 * the exercise dialog shown and closed.
 */
public interface OnMoreBuryListener {
    void showCard();

    void showExercise();

    void closeExercise();
}
