/*
 * Holds a fixed-capacity direct ByteBuffer as a byte FIFO shared by writers and readers, with
 * isReading recording whether the buffer is in write mode or flipped to read mode. pushData
 * compacts back to write mode and drops the oldest bytes when space is short. pullData flips to
 * read mode and copies out fixed-size chunks. Push, pull and clear are synchronized on the
 * instance, but position is not. Static helpers treat byte arrays as 16-bit little-endian samples
 * and mix two streams with clamping.
 */
package com.evrirex.lib.framework.utils;

import com.evrirex.lib.log.XesLog;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public class ByteInOutBuffer {
    static String TAG = "ByteInOutBuffer";
    private final ByteBuffer mByteBuffer;
    /**
     * True after a pull has flipped the buffer, false while it is positioned for writing.
     */
    private boolean isReading;//标记当前是否在读取数据

    public ByteInOutBuffer(int bufferLength) {
        mByteBuffer = ByteBuffer.allocateDirect(bufferLength);
    }

    /**
     * 写入数据记录
     *
     * @param bufferBytes 数据
     */
    public synchronized void pushData(byte bufferBytes[]) {
        try {
            // Oversized input keeps only its newest bytes. With capacity 4, a 6-byte array keeps
            // indices 2 to 5.
            if (bufferBytes.length > mByteBuffer.capacity()) {
                byte[] data = new byte[mByteBuffer.capacity()];
                System.arraycopy(bufferBytes, bufferBytes.length - data.length, data, 0, data.length);
                bufferBytes = data;
            }
            //正在读取
            if (isReading) {
                //设置为未开始读取状态
                isReading = false;
                //ByteBuffer调用第一次put或get方法前调用compact()
                mByteBuffer.compact();
            }
            // When free space is too small, the oldest stored bytes are discarded to make room.
            if (mByteBuffer.remaining() < bufferBytes.length) {
                adjustData(bufferBytes);
            }
            int realWrite = bufferBytes.length;
            // Clamping keeps put within the remaining space, so it does not overflow.
            if (realWrite > mByteBuffer.remaining()) {
                realWrite = mByteBuffer.remaining();
            }
            mByteBuffer.put(bufferBytes, 0, realWrite);
            XesLog.it(TAG, "bufferLength write:" + bufferBytes.length + "  cur:" + mByteBuffer.position());
        } catch (Exception e) {
            XesLog.it(TAG, e.toString());
        }
    }

    /**
     * 读取数据
     *
     * @param byteNumber 数据长度
     * @return 音频数据
     */
    public synchronized byte[] pullData(int byteNumber) {
        // The result is always byteNumber long. A negative size throws to the caller, because this
        // line is outside the try.
        byte[] text = new byte[byteNumber];
        try {
            //正在写入
            if (!isReading) {
                //设置为开始读取状态
                isReading = true;
                //Flip表示从填充状态（写状态）到释放状态（读状态）
                ((Buffer) mByteBuffer).flip();
            }
            // If fewer bytes are buffered than requested, none are consumed and the array stays
            // all zeros. With 3 bytes buffered and 4 requested, zeros come back and the 3 bytes
            // remain.
            if (mByteBuffer.remaining() >= text.length) {
                mByteBuffer.get(text);
            }
            XesLog.it(TAG, "bufferLength Read:" + mByteBuffer.remaining());
        } catch (Exception e) {
            XesLog.it(TAG, e.toString());
        }
        return text;
    }

    /**
     * 2路音频数据混音
     *
     * @param in16_1   数据1
     * @param in16_1_l 数据1的字节长度
     * @param in16_2   数据2
     */
    public static void mixBuffer(byte in16_1[], int in16_1_l, byte in16_2[]) {
        int amix;
        // Mixes in16_1_l/2 samples in place into in16_1, and an odd trailing byte is ignored.
        // in16_2 must be at least that long.
        for (int ix = 0; ix < in16_1_l / 2; ix++) {
            amix = getShort(in16_1, ix * 2) + (getShort(in16_2, ix * 2));
            // Sums are clamped to the short range: 30000 + 10000 = 40000 becomes 32767.
            if (amix > Short.MAX_VALUE) {
                amix = Short.MAX_VALUE;
            }
            if (amix < Short.MIN_VALUE) {
                amix = Short.MIN_VALUE;
            }
            putShort(in16_1, (short) (amix), ix * 2);
        }
    }

    /**
     * 调整数据
     *
     * @param bufferBytes 不足的数据
     */
    private void adjustData(byte[] bufferBytes) {
        ((Buffer) mByteBuffer).flip();
        // After flip, the readable region is the stored bytes, and position(length) skips the
        // oldest length of them. With capacity 8, 6 stored and 4 incoming: 4 are skipped and
        // compact moves 2 bytes to the front, leaving 6 free.
        int length = Math.min(bufferBytes.length, mByteBuffer.remaining());
        if (mByteBuffer.limit() < length) {
            ((Buffer) mByteBuffer).limit(length);
        }
        ((Buffer) mByteBuffer).position(length);
        mByteBuffer.compact();
    }

    /**
     * 清除数据
     */
    public synchronized void clear() {
        // After the reset, the next push does not compact and the next pull flips first.
        isReading = false;
        ((Buffer) mByteBuffer).clear();
    }

    /**
     * 写入的长度
     *
     * @return 写入的长度
     */
    public int position() {
        // In write mode this is the count of stored bytes, but after a pull it is the read offset.
        return mByteBuffer.position();
    }

    public static void putShort(byte b[], short s, int index) {
        // Little-endian: 0x1234 stores 0x34 at index and 0x12 at index+1.
        b[index + 1] = (byte) (s >> 8);
        b[index + 0] = (byte) (s >> 0);
    }


    public static short getShort(byte bb[], int index) {
        // Masking the low byte with 0xff stops sign extension, so only the high byte carries the
        // sign.
        return (short) (((short) bb[index + 1] << 8) | ((short) bb[index + 0] & 0xff));
    }
}
