/*
 * A named group of selectable time slots. Each TimeSlotBean pairs a courseId with separate day and
 * time strings. The list is null until set, and the getter returns the stored list itself.
 */
package com.evrirex.parentsmeeting.modules.xesmall.entity.expapi;

import java.io.Serializable;
import java.util.List;

public class ExpapiSelectTimeEntity implements Serializable {
    private String name;
    private List<ExpapiSelectTimeEntity.TimeSlotBean> timeSlot;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * May return null. Changes made to the returned list alter this object.
     */
    public List<ExpapiSelectTimeEntity.TimeSlotBean> getTimeSlot() {
        return timeSlot;
    }

    public void setTimeSlot(List<ExpapiSelectTimeEntity.TimeSlotBean> timeSlot) {
        this.timeSlot = timeSlot;
    }

    /**
     * Static nested class. day and time stay unparsed strings, so sorting them compares text, not
     * dates.
     */
    public static class TimeSlotBean implements Serializable {
        private String courseId;
        private String day;
        private String time;
    
        public String getCourseId() {
            return courseId;
        }
    
        public void setCourseId(String courseId) {
            this.courseId = courseId;
        }
    
        public String getDay() {
            return day;
        }
    
        public void setDay(String day) {
            this.day = day;
        }
    
        public String getTime() {
            return time;
        }
    
        public void setTime(String time) {
            this.time = time;
        }
    }
}
