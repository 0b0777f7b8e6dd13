/*
 * Holds one recitation's data, the poem's display fields, where mistakes and hints fell, and the
 * score, time and recording url; submit sends part of it and it is returned to the caller
 * afterwards.
 */
package com.evrirex.parentsmeeting.modules.chineserecite.entity;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * 一次背诵的结果：错字与提示字在原文中的位置、得分、用时（秒）和录音地址
 */
public class ChineseReciteResultEntity {
    /**
     * The poem's display fields are copied in here alongside the result.
     */
    private String taskId;
    private String name;
    private String author;
    private String dynasty;
    private String content;
    /**
     * Layout flag carried over from the detail entity.
     */
    private int center;
    /**
     * Positions of wrong characters and hinted characters in the text. LinkedHashSet drops
     * repeated positions and keeps the order they were added, which is the order submit sends them
     * in.
     */
    private Set<Integer> wrong = new LinkedHashSet<>();
    private Set<Integer> note = new LinkedHashSet<>();
    /**
     * An int here, while the list and detail entities and the commit event carry scores as
     * strings.
     */
    private int score;
    private int time;
    /**
     * Null until an upload succeeds; submit sends "" in that case.
     */
    private String url;

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getDynasty() {
        return dynasty;
    }

    public void setDynasty(String dynasty) {
        this.dynasty = dynasty;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getCenter() {
        return center;
    }

    public void setCenter(int center) {
        this.center = center;
    }

    public Set<Integer> getWrong() {
        return wrong;
    }

    /**
     * Replaces the set by reference, so later changes made by the caller to the passed set show up
     * here.
     */
    public void setWrong(Set<Integer> wrong) {
        this.wrong = wrong;
    }

    public Set<Integer> getNote() {
        return note;
    }

    public void setNote(Set<Integer> note) {
        this.note = note;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Set by uploadAudio from the uploaded file's http path, before the result is submitted.
     */
    public void setUrl(String url) {
        this.url = url;
    }
}
