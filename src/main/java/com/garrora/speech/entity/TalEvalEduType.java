package com.garrora.speech.entity;

/**
 * Evaluation line the auth is for; its value is the base type handed to SpeechConfig2.
 */
public enum TalEvalEduType {
    SUBJECT(0),
    QUALITY(1);

    private final int value;

    TalEvalEduType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
