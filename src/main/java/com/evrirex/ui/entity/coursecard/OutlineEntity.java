/*
 * Holds the name of one course outline entry and no other data.
 */
package com.evrirex.ui.entity.coursecard;

/**
 * 课程大纲的一讲
 */
public class OutlineEntity {

    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

}
