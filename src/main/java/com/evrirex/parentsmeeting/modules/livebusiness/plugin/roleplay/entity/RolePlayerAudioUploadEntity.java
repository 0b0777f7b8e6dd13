/*
 * Holds one audio entry for upload (url, score, duration, text, upload type), all set by the
 * constructor; urlType defaults to 1, which the constructor leaves as is.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.roleplay.entity;

public class RolePlayerAudioUploadEntity {
    public int urlType = 1;
    public String url;
    public int score;
    public int duration;
    public String text;
    public int uploadType;

    public RolePlayerAudioUploadEntity(String url, int score, int duration, String text, int uploadType) {
        this.url = url;
        this.score = score;
        this.duration = duration;
        this.text = text;
        this.uploadType = uploadType;
    }
}
