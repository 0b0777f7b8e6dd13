/*
 * Holds one playback metadata event: its category code, a Gson property object, an action
 * timestamp and duration, plus the begin and end times inherited from TimePeriod. Dispatch code
 * reads the category and times to pick events, and sets the end-point, start-count and has-end
 * flags during playback. compareTo orders events by action timestamp.
 */
package com.evrirex.base.live.framework.playback.bean;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * metadata 信息 bean 类
 */
public class MetaDataEvent extends TimePeriod implements Comparable<MetaDataEvent> {

    /**
     * 事件类型：题目，红包等等
     */
    @SerializedName("category")
    private int ircType;
    /**
     * Raw event payload; getJSONObject re-parses it into an org.json object.
     */
    private JsonObject properties;
    @SerializedName("ActionTs")
    private long actionTs;
    public long actionDuration;
    private boolean endPoint = false;
    /**
     * 题目是否完成
     */
    private boolean isAnswered;

    /**
     * Number of start notices sent for this event; MetaDataDispatch adds one on each start, and
     * destroy reads it.
     */
    private int times = 0;
    /**
     * 是否有结束状态，start、end
     */
    private boolean hasEnd = false;

    public int getIrcType() {
        return ircType;
    }

    public void setIrcType(int ircType) {
        this.ircType = ircType;
    }

    public JsonObject getProperties() {
        return properties;
    }

    /**
     * Turns the Gson object into text and parses that again, so the result is a new object apart
     * from properties, and a null properties field throws here.
     */
    public JSONObject getJSONObject() throws JSONException {
        return new JSONObject(properties.toString());
    }

    public void setProperties(JsonObject properties) {
        this.properties = properties;
    }

    public long getActionTs() {
        return actionTs;
    }

    public void setActionTs(long actionTs) {
        this.actionTs = actionTs;
    }

    public void setEndPoint(boolean endPointt) {
        this.endPoint = endPointt;
    }

    /**
     * 实现排序，按照event时间先后
     */
    @Override
    public int compareTo(MetaDataEvent other) {
        // Orders events by action timestamp, earliest first: actionTs 5 against 3 gives 2, so the
        // event at 5 sorts after the one at 3.
        return (int) (this.getActionTs() - other.getActionTs());
    }

    public long getActionDuration() {
        return this.actionDuration;
    }

    public void setActionDuration(long actionDuration) {
        this.actionDuration = actionDuration;
    }


    public boolean isAnswered() {
        return isAnswered;
    }

    public void setAnswered(boolean answered) {
        isAnswered = answered;
    }

    public void setTimes(int times) {
        this.times = times;
    }

    public int getTimes() {
        return times;
    }

    public void setHasEnd(boolean hasEnd) {
        this.hasEnd = hasEnd;
    }

    public boolean isHasEnd() {
        return hasEnd;
    }
}
