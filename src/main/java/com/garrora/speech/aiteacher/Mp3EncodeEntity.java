/*
 * One chunk of encoded MP3 output: a byte array, an int size and an end flag.
 */
package com.garrora.speech.aiteacher;

/**
 * 文件编码结束实体
  */
public class Mp3EncodeEntity {
    private int encodeSize;
    private final byte[] mp3Buffer;
    /**
     * Defaults to false; only setEof changes it.
     */
    private boolean isEof;

    public Mp3EncodeEntity(int encodeSize, byte[] mp3Buffer) {
        this.encodeSize = encodeSize;
        // Keeps the caller's array reference with no copy, so later writes by the producer show
        // through getMp3Buffer().
        this.mp3Buffer = mp3Buffer;
    }

    public int getEncodeSize() {
        return encodeSize;
    }

    public void setEncodeSize(int encodeSize) {
        this.encodeSize = encodeSize;
    }

    public byte[] getMp3Buffer() {
        return mp3Buffer;
    }

    public boolean isEof() {
        return isEof;
    }

    public void setEof(boolean eof) {
        isEof = eof;
    }
}
