/*
 * One creator-page tab with a name and an int type. It is Serializable, so it can travel in a
 * Bundle.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.creatorpage.model;

import java.io.Serializable;

/**
 * 创作者主页的菜单项（guide）：名称和类型，类型决定页签下的内容
 */
public class CreatorDetailTabEntity implements Serializable {
    private String name;
    private int type;

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }
}
