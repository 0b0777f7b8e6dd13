/*
 * Extracts two timestamps from each SEI message delivered by the video track. One is a 64-bit
 * big-endian value at offset 18 of the payload after emulation-prevention bytes are removed; the
 * other is a 32-bit big-endian value taken from the last four raw bytes. onSei stores both and
 * classifies the SEI as fresh or too old using the player's mServerOffset. videoOnFrame then maps
 * a frame value onto the SEI clock and writes the result to curSEITimestamp.
 */
package cc.dot.rtclive;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.webrtc.SEISink;

/**
 * SEIReceiver负责接收并解析来自后端的SEI数据，用于获取时间戳等业务信息。
 */
public class SEIReceiver implements SEISink {

    /**
     * Must be set before the first onSei call, which reads mServerOffset from it.
     */
    public RtcMediaPlayer mRtcMediaPlayer;
    public SEIMode mSEIMode = SEIMode.NONE;
    /**
     * -1 means no SEI has been parsed yet; videoOnFrame checks rtpTimestampCallback for this.
     */
    public long seiTimestampCallback = -1;
    public long rtpTimestampCallback = -1;
    public long curSEITimestamp;

    /**
     * SEIReceiver的模式
     *
     */
    public enum SEIMode {

        NONE,
        SEI_TOO_OLD,
        NORMAL
    }

    /**
     * 从SEI数据中解析SEI时间戳与RTP时间戳，同时更新模式。
     *
     */
    @Override
    public void onSei(byte[] sei) {
        if (sei == null || sei.length < 4) {
            return;
        }
        byte[] payload = parseSEI(sei);
        // The payload must hold at least 26 bytes, which is offset 18 plus eight bytes for the
        // timestamp.
        if (payload.length < 18 + 8) {
            return;
        }
        seiTimestampCallback = longFrom8Bytes(payload, 18, false);
        byte[] rtpTimestampBytes = new byte[8];
        // Read from the raw SEI, not the unescaped payload, into the low four bytes, so the
        // big-endian read yields an unsigned 32-bit value; for example, a tail of 00 00 01 00
        // gives 256.
        rtpTimestampBytes[4] = sei[sei.length - 4];
        rtpTimestampBytes[5] = sei[sei.length - 3];
        rtpTimestampBytes[6] = sei[sei.length - 2];
        rtpTimestampBytes[7] = sei[sei.length - 1];
        rtpTimestampCallback = bytesToLong(rtpTimestampBytes);
        // For example, with the current time at 10000, an offset of 0 and an SEI timestamp of
        // 7500, the age is 2500, which is at least 2000, so the mode becomes SEI_TOO_OLD.
        if (getCurTime() - mRtcMediaPlayer.mServerOffset - seiTimestampCallback >= 2000) {
            mSEIMode = SEIMode.SEI_TOO_OLD;
        } else {
            mSEIMode = SEIMode.NORMAL;
        }
    }

    /**
     * 根据RTP时间戳与SEI时间戳的差值，估算并记录当前帧对应的真实时间戳。
     *
     */
    public void videoOnFrame(long timeStamp, long value) {
        // For example, with seiTimestampCallback 1000, rtpTimestampCallback 90000 and value
        // 180000, the difference 90000 divided by 90 gives 1000, so curSEITimestamp is 2000.
        if (rtpTimestampCallback == -1) {
            curSEITimestamp = -1;
        } else {
            long detal = value - rtpTimestampCallback;
            curSEITimestamp = seiTimestampCallback + detal / 90;
        }
    }

    /**
     * 获取当前系统毫秒级时间戳，便于估算延迟与时间校准。
     *
     */
    private long getCurTime() {
        return System.currentTimeMillis();
    }

    /**
     * Masking after each shift cancels the sign extension of negative bytes. For example, byte
     * 0x80 at count 0 in big-endian order contributes only 0x80 in the top byte.
     */
    private static long longFrom8Bytes(byte input[], int offset, boolean littleEndian) {
        long value = 0;
        // 循环读取每个字节通过移位运算完成long的8个字节拼装
        for (int count = 0; count < 8; ++count) {
            int shift = (littleEndian ? count : (7 - count)) << 3;
            value |= ((long) 0xff << shift) & ((long) input[offset + count] << shift);
        }
        return value;
    }

    private byte[] parseSEI(byte[] sei) {
        byte[] data = new byte[sei.length];

        int dataLength = data.length;
        if (dataLength < 3) {
            return sei;
        }


        // The first two bytes are copied unchanged and seed the two-byte history, so the scan
        // starts at index 2.
        int count = 2;
        data[0] = sei[0];
        data[1] = sei[1];

        byte c_n_2 = data[0];
        byte c_n_1 = data[1];


        for (int i = 2; i < dataLength; i++) {
            byte c_0 = sei[i];
            if (c_0 == 3) {
                if (c_n_2 == 0 && c_n_1 == 0) {
                    // 00 00 03 中的 03 为防竞争字节，丢弃
                } else {
                    data[count] = c_0;
                    count++;
                }
            } else {
                data[count] = c_0;
                count++;
            }
            // The history advances even when a byte is dropped, so in 00 00 03 03 only the first
            // 03 is removed.
            c_n_2 = c_n_1;
            c_n_1 = c_0;
        }


        // For example, 00 00 03 01 becomes 00 00 01, three bytes long.
        byte[] output = new byte[count];
        System.arraycopy(data, 0, output, 0, count);
        return output;
    }

    /**
     * Reads the first eight bytes in big-endian order; an array shorter than eight bytes makes
     * ByteBuffer.wrap throw.
     */
    public static long bytesToLong(byte[] bytes) {

        ByteBuffer buffer;
        //包装前8个字节,一个long8个字节
        buffer = ByteBuffer.wrap(bytes, 0, 8);
        buffer.order(ByteOrder.BIG_ENDIAN);
        //按大端序读出long类型
        return buffer.getLong();
    }
}
