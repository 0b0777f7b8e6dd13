package com.constraint;

/**
 * Stand-in for the speech-scoring SDK (com.constraint / com.tt.SSound, not served; native engine): where scoring runs.
 */
public enum CoreProvideTypeEnum {
    AUTO("auto"), CLOUD("cloud"), NATIVE("native");

    private final String value;

    CoreProvideTypeEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
