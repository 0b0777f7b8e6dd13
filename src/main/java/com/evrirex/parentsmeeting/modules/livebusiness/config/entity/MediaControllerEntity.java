/*
 * Mutable holder for two integers, a role-play setting and a skin type. Both are 0 until they are
 * set.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.config.entity;

public class MediaControllerEntity {
    int rolePlayArts;

    int skinType;

    public int getRolePlayArts() {
        return rolePlayArts;
    }

    public void setRolePlayArts(int rolePlayArts) {
        this.rolePlayArts = rolePlayArts;
    }

    public int getSkinType() {
        return skinType;
    }

    public void setSkinType(int skinType) {
        this.skinType = skinType;
    }
}
