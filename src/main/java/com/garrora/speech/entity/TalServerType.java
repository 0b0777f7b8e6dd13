/*
 * Server modes, each carrying a byte code read through getValue: native is 0, cloud is 1 and blend
 * is 2.
 */
package com.garrora.speech.entity;

public enum TalServerType {
    SERVER_TYPE_NATIVE((byte)0),
    SERVER_TYPE_CLOUD((byte)1),
    SERVER_TYPE_BLEND((byte)2);

    private final byte value;

    public byte getValue() {
        return this.value;
    }

    private TalServerType(byte type) {
        this.value = type;
    }
}
