/*
 * Lists five recorder states; no transition rules are enforced here.
 */
package com.evrirex.parentsmeeting.module.browser.parrot;

/**
 * 录音状态
 */
public enum RecordState {
    NOT_PREPARE, START, PAUSE, RESUME, STOP
}
