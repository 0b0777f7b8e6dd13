/*
 * Adapts a title and two icon resource ids to the tab layout library's CustomTabEntity, so the
 * comment sort tabs can be built from plain values.
 */
package com.evrirex.parentsmeeting.modules.creative.literacyclass.entity;

import com.flyco.tablayout.listener.CustomTabEntity;

/**
 * 评论排序 tab
 */
public class TabEntity implements CustomTabEntity {
    private String title;
    private int selectedIcon;
    private int unSelectedIcon;

    /**
     * The icons are int resource ids passed straight through, with no validation.
     */
    public TabEntity(String title, int selectedIcon, int unSelectedIcon) {
        this.title = title;
        this.selectedIcon = selectedIcon;
        this.unSelectedIcon = unSelectedIcon;
    }

    @Override
    public String getTabTitle() {
        return title;
    }

    @Override
    public int getTabSelectedIcon() {
        return selectedIcon;
    }

    @Override
    public int getTabUnselectedIcon() {
        return unSelectedIcon;
    }
}
