/*
 * Holds the task content that OrationPlanEntity exposes as taskInfo, decoded by Gson and read
 * through getters and setters with no logic. Fields without @SerializedName, such as task_url or
 * record_time, keep snake_case Java names so that Gson matches them to JSON keys with the same
 * spelling. recordShowTime and gameUrl are renamed through annotations instead.
 */
package com.evrirex.parentsmeeting.modules.newinstantvideo.entity;

import com.google.gson.annotations.SerializedName;

public class OrationTopic {

    /**
     * This field is public as well as having accessors, so callers may read or assign it directly.
     */
    public String orientation;
    private String description;
    private String task_url;
    private String record_comment;
    /**
     * record_time and recordShowTime are ints, so Gson leaves them at 0 when a key is missing.
     * This class does not fix their unit.
     */
    private int record_time;
    private String audio;
    private String ideas;
    private String material_id;
    @SerializedName("record_show_time")
    private int recordShowTime;
    @SerializedName("game_url")
    private String gameUrl;

    public String getOrientation() {
        return orientation;
    }

    public void setOrientation(String orientation) {
        this.orientation = orientation;
    }

    public String getMaterial_id() {
        return material_id;
    }

    public void setMaterial_id(String material_id) {
        this.material_id = material_id;
    }

    public String getGameUrl() {
        return gameUrl;
    }

    public void setGameUrl(String gameUrl) {
        this.gameUrl = gameUrl;
    }

    public String getTask_url() {
        return task_url;
    }

    public void setTask_url(String task_url) {
        this.task_url = task_url;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getRecord_comment() {
        return record_comment;
    }

    public void setRecord_comment(String record_comment) {
        this.record_comment = record_comment;
    }

    public int getRecord_time() {
        return record_time;
    }

    public void setRecord_time(int record_time) {
        this.record_time = record_time;
    }

    public String getAudio() {
        return audio;
    }

    public void setAudio(String audio) {
        this.audio = audio;
    }

    public String getIdeas() {
        return ideas;
    }

    public void setIdeas(String ideas) {
        this.ideas = ideas;
    }

    public int getRecordShowTime() {
        return recordShowTime;
    }

    public void setRecordShowTime(int recordShowTime) {
        this.recordShowTime = recordShowTime;
    }
}
