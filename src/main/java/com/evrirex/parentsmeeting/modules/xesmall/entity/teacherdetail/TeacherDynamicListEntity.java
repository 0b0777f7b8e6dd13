/*
 * Serializable bean for one teacher dynamic entry: id, text content, time string, teacher name and
 * avatar, and a list of avatar strings. Every accessor stores or returns its field unchanged.
 */
package com.evrirex.parentsmeeting.modules.xesmall.entity.teacherdetail;

import java.io.Serializable;
import java.util.ArrayList;

public class TeacherDynamicListEntity implements Serializable {
    /**
     * Typed as ArrayList rather than List, so callers must pass that concrete type. The setter
     * keeps the caller's reference, so later changes to that list show up here.
     */
    private ArrayList<String> avatars;
    private String content;
    private String id;
    private String teacherAvatar;
    private String teacherName;
    /**
     * Kept as a raw string; this class does no parsing or format checking.
     */
    private String time;

    public ArrayList<String> getAvatars() {
        return avatars;
    }

    public void setAvatars(ArrayList<String> avatars) {
        this.avatars = avatars;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTeacherAvatar() {
        return teacherAvatar;
    }

    public void setTeacherAvatar(String teacherAvatar) {
        this.teacherAvatar = teacherAvatar;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
