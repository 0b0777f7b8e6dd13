package com.garrora.speech.entity;

/**
 * Recording channel: 1 single (mic), 2 double (the left channel is assessed).
 */
public enum TalAudioChanel {
    CHANEL_SINGLE(1),
    CHANEL_DOUBLE(2);

    private final int value;

    TalAudioChanel(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
