/*
 * Holds one teacher's name, typeName and img, all strings that start as null. The same type fills
 * the Chinese and foreign teacher lists and the class's own teacher.
 */
package com.evrirex.parentsmeeting.modules.creative.videodetail.entity;

/**
 * 推荐课程的老师：typeName 为授课、外教或辅导
 */
public class CourseTeacher {
    private String name;
    private String typeName;
    private String img;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

}
