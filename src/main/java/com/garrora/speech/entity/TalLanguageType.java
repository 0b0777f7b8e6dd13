/*
 * Language choices, each carrying a byte code read through getValue: 1 for Chinese, 2 for English.
 */
package com.garrora.speech.entity;

public enum TalLanguageType {
    LANG_TYPE_ZH((byte)1),
    LANG_TYPE_EN((byte)2);

    private final byte value;

    public byte getValue() {
        return this.value;
    }

    private TalLanguageType(byte type) {
        this.value = type;
    }
}
