package com.constraint;

/**
 * Stand-in for the speech-scoring SDK (com.constraint / com.tt.SSound, not served; native engine): the formats sent for scoring.
 */
public enum AudioTypeForEvaEnum {
    WAV("wav"), MP3("mp3");

    private final String value;

    AudioTypeForEvaEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
