/*
 * Gson target for the listening-detail response: title, body text, audio address and unit name.
 * Only unitName has a setter, so a caller can fill it in after parsing.
 */
package com.evrirex.parentsmeeting.modules.englishmorningread.entity;

/**
 * 听力页：原文与音频
 */
public class EngMorReadHearEntity {
    private String title;
    private String body;
    private String audio;
    private String unitName;

    public String getTitle() {
        return title;
    }

    public String getBody() {
        return body;
    }

    public String getAudio() {
        return audio;
    }

    public String getUnitName() {
        return unitName;
    }

    public void setUnitName(String unitName) {
        this.unitName = unitName;
    }

    @Override
    public String toString() {
        // The body text is left out of this string, so log lines stay short.
        return "EngMorReadHearEntity{title='" + title + "', audio='" + audio + "', unitName='" + unitName + "'}";
    }
}
