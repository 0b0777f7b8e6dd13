/*
 * Holds two image URL strings, a share-title string and a boolean openGroupon flag as plain state.
 * Each accessor touches one field with no checks, and openGroupon reads false until set.
 */
package com.evrirex.parentsmeeting.modules.xesmall.entity;

import java.io.Serializable;

public class GrouponSharePosterEntity implements Serializable {
    private String miniPageImageUrl;
    private String posterImageUrl;
    private String wxShareTitle;
    private boolean openGroupon;

    public String getMiniPageImageUrl() {
        return miniPageImageUrl;
    }

    public void setMiniPageImageUrl(String miniPageImageUrl) {
        this.miniPageImageUrl = miniPageImageUrl;
    }

    public String getPosterImageUrl() {
        return posterImageUrl;
    }

    public void setPosterImageUrl(String posterImageUrl) {
        this.posterImageUrl = posterImageUrl;
    }

    public String getWxShareTitle() {
        return wxShareTitle;
    }

    public void setWxShareTitle(String wxShareTitle) {
        this.wxShareTitle = wxShareTitle;
    }

    public boolean isOpenGroupon() {
        return openGroupon;
    }

    public void setOpenGroupon(boolean openGroupon) {
        this.openGroupon = openGroupon;
    }
}
