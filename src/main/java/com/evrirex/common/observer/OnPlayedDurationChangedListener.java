package com.evrirex.common.observer;

/**
 * Told by a player while a video plays: once per played second (accumulateSecond), and whenever
 * the play state changes (onStatusChange) so the listener can report the time gathered so far.
 */
public interface OnPlayedDurationChangedListener {
    void accumulateSecond();

    void onStatusChange();
}
