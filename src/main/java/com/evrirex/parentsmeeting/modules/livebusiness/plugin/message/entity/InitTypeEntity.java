package com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.entity;

/**
 * How the chat bll sets up its views: the room's mode, skin, pad layout and accompany class.
 */
public class InitTypeEntity {

    private String mode;
    private int skinType;
    private boolean pad;
    private boolean accompany;

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public int getSkinType() {
        return skinType;
    }

    public void setSkinType(int skinType) {
        this.skinType = skinType;
    }

    public boolean isPad() {
        return pad;
    }

    public void setPad(boolean pad) {
        this.pad = pad;
    }

    public boolean isAccompany() {
        return accompany;
    }

    public void setAccompany(boolean accompany) {
        this.accompany = accompany;
    }
}
