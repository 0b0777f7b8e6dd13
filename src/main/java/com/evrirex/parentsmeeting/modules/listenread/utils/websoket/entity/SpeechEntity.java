/*
 * Nests the common and asr settings, both created with the instance so neither starts null.
 */
package com.evrirex.parentsmeeting.modules.listenread.utils.websoket.entity;

public class SpeechEntity {
    public CommonEntity common = new CommonEntity();
    public AsrEntity asr = new AsrEntity();
}
