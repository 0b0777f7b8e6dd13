/*
 * A teacher on a course card, used both in the card's teacher lists and as a class counselor. It
 * holds an id, name, type name, avatar strings, title, image and one boolean flag.
 */
package com.evrirex.ui.entity.coursecard;

import java.util.List;

/**
 * 授课或辅导老师
 */
public class TeacherEntity {

    private String id;
    private String name;
    private String typeName;
    /**
     * A list of strings held by reference. getAvatars returns that same list, and it is null until
     * set.
     */
    private List<String> avatars;
    private String title;
    /**
     * Kept apart from avatars; no fallback between the two is made here.
     */
    private String teacherImg;
    /**
     * A boolean, unlike the int excTeacherCourse on the course card; nothing here keeps the two in
     * step.
     */
    private boolean orderConfirmExcTeacherCourse;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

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

    public List<String> getAvatars() {
        return avatars;
    }

    public void setAvatars(List<String> avatars) {
        this.avatars = avatars;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTeacherImg() {
        return teacherImg;
    }

    public void setTeacherImg(String teacherImg) {
        this.teacherImg = teacherImg;
    }

    public boolean isOrderConfirmExcTeacherCourse() {
        return orderConfirmExcTeacherCourse;
    }

    public void setOrderConfirmExcTeacherCourse(boolean orderConfirmExcTeacherCourse) {
        this.orderConfirmExcTeacherCourse = orderConfirmExcTeacherCourse;
    }

}
