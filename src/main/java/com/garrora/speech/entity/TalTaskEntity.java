package com.garrora.speech.entity;

/**
 * One task of the encode queue: type 0 carries audio, any other type is a control task.
 */
public class TalTaskEntity {
    private int mType;
    private byte[] data;
    private int readSize;
    private boolean eof;
    private int indx;

    public TalTaskEntity(int type) {
        this.mType = type;
    }

    public TalTaskEntity(byte[] data, int readSize, boolean eof, int indx) {
        this.mType = 0;
        this.data = data;
        this.readSize = readSize;
        this.eof = eof;
        this.indx = indx;
    }

    public int getmType() {
        return mType;
    }

    public byte[] getData() {
        return data;
    }

    public int getReadSize() {
        return readSize;
    }

    public boolean isEof() {
        return eof;
    }

    public int getIndx() {
        return indx;
    }
}
