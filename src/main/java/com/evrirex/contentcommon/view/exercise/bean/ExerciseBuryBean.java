/*
 * Holds the context values sent with an exercise card's buries, read through getters whose names
 * match the log fields. Nothing is checked or defaulted, so each field stays null until its setter
 * runs, and the logs then send null. Some fields belong to one event only: close_type is used by
 * the close bury, question_video_type by the show-exercise bury, and trigger_type by the two show
 * buries.
 */
package com.evrirex.contentcommon.view.exercise.bean;

/**
 * The content an exercise card is shown on, sent with the card's buries (ExerciseDetailStrLog).
 */
public class ExerciseBuryBean {
    private String item_id;
    private String course_id;
    private String broadcast_sheet_id;
    private String con_type;
    /**
     * Read only when the exercise is closed, so it should be set before that event.
     */
    private String close_type;
    /**
     * Read only by the bury that shows the exercise.
     */
    private String question_video_type;
    /**
     * Read by both show buries but not by the close bury.
     */
    private String trigger_type;

    public void setItem_id(String item_id) {
        this.item_id = item_id;
    }

    public void setCourse_id(String course_id) {
        this.course_id = course_id;
    }

    public void setBroadcast_sheet_id(String broadcast_sheet_id) {
        this.broadcast_sheet_id = broadcast_sheet_id;
    }

    public void setCon_type(String con_type) {
        this.con_type = con_type;
    }

    public void setClose_type(String close_type) {
        this.close_type = close_type;
    }

    public void setQuestion_video_type(String question_video_type) {
        this.question_video_type = question_video_type;
    }

    public void setTrigger_type(String trigger_type) {
        this.trigger_type = trigger_type;
    }

    public String getItem_id() {
        return item_id;
    }

    public String getCourse_id() {
        return course_id;
    }

    public String getBroadcast_sheet_id() {
        return broadcast_sheet_id;
    }

    public String getCon_type() {
        return con_type;
    }

    public String getClose_type() {
        return close_type;
    }

    public String getQuestion_video_type() {
        return question_video_type;
    }

    public String getTrigger_type() {
        return trigger_type;
    }
}
