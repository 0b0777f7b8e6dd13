/*
 * Holds a string and a long time field that starts at zero.
 */
package com.garrora.speech.speechrecognizer;

public class TimeSpeechOut {
    public String out;
    public long lastOutTime;


    public TimeSpeechOut() {
        lastOutTime = 0;
    }
}
