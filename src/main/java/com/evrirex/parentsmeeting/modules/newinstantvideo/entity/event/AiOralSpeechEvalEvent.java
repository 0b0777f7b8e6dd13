/*
 * Immutable wrapper. The result text is stored exactly as given, null included, and is never
 * parsed here.
 */
package com.evrirex.parentsmeeting.modules.newinstantvideo.entity.event;

/**
 * AI 口语测评结果（JSON），粘性事件
 */
public class AiOralSpeechEvalEvent {
    private final String result;

    public AiOralSpeechEvalEvent(String result) {
        this.result = result;
    }

    public String getResult() {
        return result;
    }
}
