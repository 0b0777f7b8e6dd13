/*
 * One help-center entrance or question: integer id, name, image, link and key, stored as given
 * with getters and setters and no logic of its own.
 */
package com.evrirex.parentsmeeting.modules.personals.entity;

import java.io.Serializable;

/**
 * 帮助中心入口或问题
 */
public class HelpCenterItemEntity implements Serializable {

    private int id;
    private String name;
    private String img;
    private String link;
    /**
     * A string separate from the integer id; nothing here relates the two.
     */
    private String key;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
