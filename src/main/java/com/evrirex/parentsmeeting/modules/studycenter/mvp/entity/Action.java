/*
 * Holds one action record as plain fields with getters and setters, and can be passed through Java
 * serialization. The only logic is in the scheme accessors, which turn null into an empty string.
 */
package com.evrirex.parentsmeeting.modules.studycenter.mvp.entity;

import java.io.Serializable;

public class Action implements Serializable {
    /**
     * Holds the target value this constant names. Nothing in this class compares against it, so
     * any matching happens in callers.
     */
    public static final String TARGET_CONST_CLASS_POINT = "classpoint";

    /**
     * Variety values are strings, so comparing them against these constants needs String equality,
     * not reference equality.
     */
    public static final String VARIETY_0 = "0";
    public static final String VARIETY_8 = "8";

    private String act;
    private String url;
    private String target;
    private String variety;
    private String screenOrientation;
    private String scheme;
    private String pattern;

    /**
     * 直播间类型，默认 -1
     */
    private int liveRoomType = -1;

    public String getAct() {
        return act;
    }

    public void setAct(String act) {
        this.act = act;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public String getVariety() {
        return variety;
    }

    public void setVariety(String variety) {
        this.variety = variety;
    }

    public String getScreenOrientation() {
        return screenOrientation;
    }

    public void setScreenOrientation(String screenOrientation) {
        this.screenOrientation = screenOrientation;
    }

    public int getLiveRoomType() {
        return liveRoomType;
    }

    public void setLiveRoomType(int liveRoomType) {
        this.liveRoomType = liveRoomType;
    }

    public String getScheme() {
        // Never returns null. A null scheme, including the initial value before any setter call,
        // comes back as an empty string.
        return scheme == null ? "" : scheme;
    }

    public void setScheme(String scheme) {
        // Stores an empty string in place of null, so after any setScheme call the field itself is
        // non-null.
        this.scheme = scheme == null ? "" : scheme;
    }

    public String getPattern() {
        return pattern;
    }

    public void setPattern(String pattern) {
        this.pattern = pattern;
    }
}
