package com.constraint;

/**
 * Stand-in for the speech-scoring SDK (com.constraint / com.tt.SSound, not served; native engine): the offline resource set.
 */
public enum OffLineSourceEnum {
    SOURCE_EN("en"), SOURCE_CH("cn"), SOURCE_BOTN("both");

    private final String value;

    OffLineSourceEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
