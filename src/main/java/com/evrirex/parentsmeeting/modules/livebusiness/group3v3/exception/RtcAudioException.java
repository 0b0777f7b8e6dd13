package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.exception;

/**
 * The RTC engine's audio track could not be created (error 1109): thrown after the hook state is
 * logged, so the crash report carries the message.
 */
public class RtcAudioException extends RuntimeException {

    public RtcAudioException(String message) {
        super(message);
    }

    public static void throwException(String message) {
        throw new RtcAudioException(message);
    }
}
