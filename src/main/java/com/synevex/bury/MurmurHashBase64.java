/*
 * Computes a 64-bit MurmurHash3 value: Guava's murmur3_128 result, cut to its first 64 bits by
 * asLong. The value is shown as an unsigned decimal.
 */
package com.synevex.bury;

import com.google.common.hash.Hashing;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;

/**
 * 64 位 MurmurHash 值（murmur3 128 位结果的前 64 位），按无符号数使用
 */
public class MurmurHashBase64 {
    private final long hash;

    private MurmurHashBase64(long hash) {
        this.hash = hash;
    }

    public static MurmurHashBase64 hashUnsigned(String value) {
        return new MurmurHashBase64(Hashing.murmur3_128().hashString(value, StandardCharsets.UTF_8).asLong());
    }

    public BigInteger toBigInteger() {
        // Masks off the sign bit, then sets bit 63 again for negative values, so -1 becomes
        // 18446744073709551615 (2^64 - 1).
        BigInteger value = BigInteger.valueOf(hash & Long.MAX_VALUE);
        return hash < 0 ? value.setBit(63) : value;
    }

    @Override
    public String toString() {
        // Decimal text of the unsigned value, never negative.
        return toBigInteger().toString();
    }
}
