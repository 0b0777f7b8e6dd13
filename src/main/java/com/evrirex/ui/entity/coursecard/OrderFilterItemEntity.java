/*
 * One course attribute or filter option, with ids, names, a position and several UI state flags.
 * Course cards use it for subjects, grades, terms, sale labels and difficulty. Nothing here links
 * the flags to each other or checks the ids.
 */
package com.evrirex.ui.entity.coursecard;

/**
 * 课程属性或筛选项(年级、学科、难度等)
 */
public class OrderFilterItemEntity {

    private String id;
    private String name;
    /**
     * An int, unlike the String id; defaults to 0 when unset.
     */
    private int alias;
    /**
     * Separate from name; no fallback between the two is made here.
     */
    private String showName;
    private String paramKeyName;
    private String similarId;
    /**
     * Defaults to 0, which is also the first index, so an unset position cannot be told apart from
     * index 0.
     */
    private int position;
    /**
     * Booleans default to false. checked and canCheckFlage are stored independently, so nothing
     * here stops an item from being checked while it is marked as not checkable.
     */
    private boolean checked;
    private boolean showClose;
    private boolean canCheckFlage;
    private boolean multy;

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

    public int getAlias() {
        return alias;
    }

    public void setAlias(int alias) {
        this.alias = alias;
    }

    public String getShowName() {
        return showName;
    }

    public void setShowName(String showName) {
        this.showName = showName;
    }

    public String getParamKeyName() {
        return paramKeyName;
    }

    public void setParamKeyName(String paramKeyName) {
        this.paramKeyName = paramKeyName;
    }

    public String getSimilarId() {
        return similarId;
    }

    public void setSimilarId(String similarId) {
        this.similarId = similarId;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isShowClose() {
        return showClose;
    }

    public void setShowClose(boolean showClose) {
        this.showClose = showClose;
    }

    public boolean isCanCheckFlage() {
        return canCheckFlage;
    }

    public void setCanCheckFlage(boolean canCheckFlage) {
        this.canCheckFlage = canCheckFlage;
    }

    public boolean isMulty() {
        return multy;
    }

    public void setMulty(boolean multy) {
        this.multy = multy;
    }

}
