/*
 * Integer recording states; Audio uses STOP and START, and a new Audio starts at 0, which is STOP.
 */
package com.garrora.speech.aiteacher;

/**
 * 录音状态
 */
public class AudioState {
    public static final int STOP = 0;
    public static final int PREPARING = 1;
    public static final int START = 2;
}
