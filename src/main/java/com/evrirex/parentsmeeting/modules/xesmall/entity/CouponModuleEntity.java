/*
 * Groups a list of CouponListEntity entries under one title, title icon and button text, as a
 * Serializable holder with no logic. The list reference is stored and returned as is, so changes
 * made to the list that getList returns show up in this object.
 */
package com.evrirex.parentsmeeting.modules.xesmall.entity;

import java.io.Serializable;
import java.util.List;

public class CouponModuleEntity implements Serializable {
    private List<CouponListEntity> list;
    private String title;
    private String buttonText;
    private String titleIcon;

    public List<CouponListEntity> getList() {
        return list;
    }

    public void setList(List<CouponListEntity> list) {
        this.list = list;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getButtonText() {
        return buttonText;
    }

    public void setButtonText(String buttonText) {
        this.buttonText = buttonText;
    }

    public String getTitleIcon() {
        return titleIcon;
    }

    public void setTitleIcon(String titleIcon) {
        this.titleIcon = titleIcon;
    }
}
