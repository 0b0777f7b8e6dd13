/*
 * Queue item for encoding: either a private copy of one PCM buffer with its size and end flag, or
 * a bare type marker.
 */
package com.garrora.speech.aiteacher;

/**
 * 录音后编码的队列的数据实体
 */
public class EncodeTask {
    private short[] rawData; // raw数据
    private int readSize; // 当前读到的字节数
    private int mType; // 数据类型
    private boolean isEof;

    /**
     * 构造函数
     *
     * @param rawData  原始数据
     * @param readSize 当前读到的字节点数
     * @param isEof    是否为结束标识
     */
    public EncodeTask(short[] rawData, int readSize, boolean isEof) {
        super();
        // Copied because the caller may refill its array, as Audio does on every read; without the
        // copy, a queued task would see later samples.
        this.rawData = rawData.clone();
        this.readSize = readSize;
        this.isEof = isEof;
        // 0 marks PCM data and matches CallableType.AUDIO.
        this.mType = 0;
    }

    /**
     * A type-only task leaves rawData null, so getData() returns null for it.
     */
    public EncodeTask(int type) {
        this.mType = type;
    }

    /**
     * 添加数据
     */
    public void addrawData(short[] rawData, int readSize, boolean isEof) {

    }

    public short[] getData() {
        return rawData;
    }

    public int getReadSize() {
        return readSize;
    }

    public boolean isEof() {
        return isEof;
    }
}
