package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupphoto.entity;

/**
 * An honour title the student earned in class, shown by its icon.
 */
public class HonorTitles {

    private String iconUrl;

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }
}
