/*
 * A mutable holder with public fields; instances pass between threads by reference, not by copy.
 */
package com.garrora.recording.data;

/**
 * 用于保存基础YUV420数据
 */
public class YUVFrame {

    public byte[] yBuffer;
    public byte[] uBuffer;
    public byte[] vBuffer;

    public int width;

    public int height;

    public long time;
}
