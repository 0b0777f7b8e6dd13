/*
 * Mutable holder for one event: integer begin and end times, a category, the raw event JSON and a
 * separate properties JSON object. It has no parsing of its own; callers fill it through the
 * setters.
 */
package com.evrirex.parentsmeeting.modules.groupclass.business.enentsdata.entity;

import org.json.JSONObject;

public class EventDataBean {

    private int beginTime;

    private int category;

    private int endTime;

    /**
     * Holds the JSON object passed to setEventJson as is, with no parsing and no checks.
     */
    private JSONObject eventJson;

    private JSONObject properties;


    public JSONObject getEventJson() {
        return eventJson;
    }

    public void setEventJson(JSONObject eventJson) {
        this.eventJson = eventJson;
    }

    public int getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(int beginTime) {
        this.beginTime = beginTime;
    }

    public int getCategory() {
        return category;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public int getEndTime() {
        return endTime;
    }

    public void setEndTime(int endTime) {
        this.endTime = endTime;
    }

    public JSONObject getProperties() {
        return properties;
    }

    public void setProperties(JSONObject properties) {
        this.properties = properties;
    }

    @Override
    public String toString() {
        // Prints only the three integers; eventJson and properties are left out of the text.
        return "EventDataBean{" +
                "beginTime=" + beginTime +
                ", category=" + category +
                ", endTime=" + endTime +
                '}';
    }

}
