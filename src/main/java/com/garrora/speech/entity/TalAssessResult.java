/*
 * Carries the outcome of one assessment: a numeric code, the result as a JSON string, a volume
 * level and a hit flag. The no-argument constructor leaves these at 0, null, 0 and false until the
 * setters fill them.
 */
package com.garrora.speech.entity;

public class TalAssessResult {
    private int code;
    private String resultJson;
    private int volume;
    private boolean isHit;

    public TalAssessResult() {
    }

    public int getCode() {
        return this.code;
    }

    public String getResultJson() {
        return this.resultJson;
    }

    public int getVolume() {
        return this.volume;
    }

    public boolean isHit() {
        return this.isHit;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setHit(boolean hit) {
        this.isHit = hit;
    }

    public void setResultJson(String resultJson) {
        this.resultJson = resultJson;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }
}
