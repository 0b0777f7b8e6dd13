/*
 * hashUnsigned encodes the text as UTF-8, hashes it with hash64 and wraps the 64 bits as a Guava
 * UnsignedLong, so a negative long reads as a value above 2^63. Because the seed is fixed, a
 * string always gives the same hash. hash64 mixes whole 8-byte blocks, then the leftover bytes,
 * then runs a final scramble.
 */
package com.evrirex.lib.frameutils.string;

import com.google.common.primitives.UnsignedLong;

import java.nio.charset.Charset;

/**
 * 64-bit MurmurHash (MurmurHash64A) of a string's UTF-8 bytes, as an unsigned number; used for
 * trace ids.
 */
public class XesMurmurHashUtils {
    private static final long SEED = 0xe17a1465L;
    private static final long M = 0xc6a4a7935bd1e995L;
    private static final int R = 47;

    public static UnsignedLong hashUnsigned(String text) {
        // A null text throws here.
        return UnsignedLong.fromLongBits(hash64(text.getBytes(Charset.forName("UTF-8"))));
    }

    static long hash64(byte[] data) {
        int length = data.length;
        // length * M is done in long arithmetic, so inputs of different lengths start from
        // different states.
        long h = (SEED & 0xffffffffL) ^ (length * M);
        int blocks = length / 8;
        for (int i = 0; i < blocks; i++) {
            int o = i * 8;
            // The bytes are read little-endian; masking with 0xff stops a negative byte from
            // sign-extending, so byte -1 adds 0xff, not all ones.
            long k = (data[o] & 0xffL) | (data[o + 1] & 0xffL) << 8 | (data[o + 2] & 0xffL) << 16
                    | (data[o + 3] & 0xffL) << 24 | (data[o + 4] & 0xffL) << 32 | (data[o + 5] & 0xffL) << 40
                    | (data[o + 6] & 0xffL) << 48 | (data[o + 7] & 0xffL) << 56;
            k *= M;
            // The unsigned shift brings in zeros instead of copies of the sign bit.
            k ^= k >>> R;
            k *= M;
            h ^= k;
            h *= M;
        }
        int tail = blocks * 8;
        // The cases fall through on purpose: with 3 leftover bytes, cases 3, 2 and 1 run, XOR-ing
        // the bytes at shifts 16, 8 and 0, followed by one multiply. A length divisible by 8 skips
        // all of them.
        switch (length % 8) {
            case 7:
                h ^= (data[tail + 6] & 0xffL) << 48;
            case 6:
                h ^= (data[tail + 5] & 0xffL) << 40;
            case 5:
                h ^= (data[tail + 4] & 0xffL) << 32;
            case 4:
                h ^= (data[tail + 3] & 0xffL) << 24;
            case 3:
                h ^= (data[tail + 2] & 0xffL) << 16;
            case 2:
                h ^= (data[tail + 1] & 0xffL) << 8;
            case 1:
                h ^= data[tail] & 0xffL;
                h *= M;
            default:
        }
        // The final shifts and multiply spread every input bit across the whole result.
        h ^= h >>> R;
        h *= M;
        h ^= h >>> R;
        return h;
    }
}
