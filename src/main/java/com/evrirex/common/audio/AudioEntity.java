/*
 * Plain mutable holder with no logic: index, state and exception start at 0 or null and change
 * only through their setters; the exception is kept for its stack trace.
 */
package com.evrirex.common.audio;

/**
 * 一个登记中的 AudioTrack/SoundPool：登记序号、登记时的状态和记录登记位置的异常
 */
public class AudioEntity {
    private int index;
    private int state;
    private Exception exception;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public Exception getException() {
        return exception;
    }

    public void setException(Exception exception) {
        this.exception = exception;
    }
}
