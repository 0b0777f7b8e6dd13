package com.evrirex.parentsmeeting.modules.livebusiness.roleplay.entity;

/**
 * A recording link of one dialogue line: index is the line's position, mp3Url its recording.
 */
public class RolePlayerMP3Entity {
    private int index;
    private String mp3Url;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getMp3Url() {
        return mp3Url;
    }

    public void setMp3Url(String mp3Url) {
        this.mp3Url = mp3Url;
    }

    @Override
    public String toString() {
        return "RolePlayerMP3Entity{index=" + index + ", mp3Url='" + mp3Url + "'}";
    }
}
