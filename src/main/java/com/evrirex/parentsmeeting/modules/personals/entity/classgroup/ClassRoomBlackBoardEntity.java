/*
 * Holds one class blackboard post as a mutable bean: class and post ids, title, text, an image
 * link, a read flag and a read count, plus two lists of text lines. Its setters let a caller
 * update a field such as the read flag on the existing object without building a new one.
 */
package com.evrirex.parentsmeeting.modules.personals.entity.classgroup;

import java.util.List;

/**
 * 班级黑板：标题、内容、图片和阅读状态
 */
public class ClassRoomBlackBoardEntity {
    /**
     * Both ids are strings, so they are compared by content with equals rather than numerically.
     */
    private String classId;
    private String blackboardId;
    private String title;
    private String content;
    private String imageUrl;
    /**
     * isRead is an int flag rather than a boolean, so it reads as 0 until set; readNum is a
     * separate count and is not changed when isRead changes.
     */
    private int isRead;
    private int readNum;
    private List<String> noticeText;
    private List<String> myReadText;

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public String getBlackboardId() {
        return blackboardId;
    }

    public void setBlackboardId(String blackboardId) {
        this.blackboardId = blackboardId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public int getIsRead() {
        return isRead;
    }

    public void setIsRead(int isRead) {
        this.isRead = isRead;
    }

    public int getReadNum() {
        return readNum;
    }

    public void setReadNum(int readNum) {
        this.readNum = readNum;
    }

    /**
     * Returns the stored list itself, so edits made through it change this entity.
     */
    public List<String> getNoticeText() {
        return noticeText;
    }

    public void setNoticeText(List<String> noticeText) {
        this.noticeText = noticeText;
    }

    public void setMyReadText(List<String> myReadText) {
        this.myReadText = myReadText;
    }
}
