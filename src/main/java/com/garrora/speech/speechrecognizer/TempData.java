/*
 * Pairs a PCM sample array with the number of valid samples.
 */
package com.garrora.speech.speechrecognizer;

public class TempData {
    public short[] pcmdata;
    public int readSize;

    public TempData(short[] pcmdata, int readSize) {
        this.pcmdata = pcmdata;
        this.readSize = readSize;
    }
}
