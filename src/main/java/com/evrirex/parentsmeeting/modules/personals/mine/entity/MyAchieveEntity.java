/*
 * Serializable record of a level, score values, texts and URLs. Its accessors only store and
 * return values. achieveEqual compares two instances using only a few of those fields.
 */
package com.evrirex.parentsmeeting.modules.personals.mine.entity;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

/**
 * @Description 成就
 */
public class MyAchieveEntity implements Serializable {

    private int level;
    private String title;
    private String url;
    private String icon;
    private int curr_score;
    /**
     * A list, unlike the single int scores around it; it is returned as the same instance that was
     * set.
     */
    private List<Integer> next_base_score;
    private int gap_score;
    private int max_level;
    private String level_text;
    private String entry_text;
    private String entry_url;

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public int getCurr_score() {
        return curr_score;
    }

    public void setCurr_score(int curr_score) {
        this.curr_score = curr_score;
    }

    public List<Integer> getNext_base_score() {
        return next_base_score;
    }

    public void setNext_base_score(List<Integer> next_base_score) {
        this.next_base_score = next_base_score;
    }

    public int getGap_score() {
        return gap_score;
    }

    public void setGap_score(int gap_score) {
        this.gap_score = gap_score;
    }

    public int getMax_level() {
        return max_level;
    }

    public void setMax_level(int max_level) {
        this.max_level = max_level;
    }

    public String getLevel_text() {
        return level_text;
    }

    public void setLevel_text(String level_text) {
        this.level_text = level_text;
    }

    public String getEntry_text() {
        return entry_text;
    }

    public void setEntry_text(String entry_text) {
        this.entry_text = entry_text;
    }

    public String getEntry_url() {
        return entry_url;
    }

    public void setEntry_url(String entry_url) {
        this.entry_url = entry_url;
    }

    /**
     * Does not read this; it compares the two arguments. Returns false if either is null or the
     * levels differ. entry_text, url and entry_url are compared only when the local value is
     * non-empty, so an empty or null local value accepts any network value. Title, icon, the
     * scores, max_level and level_text are ignored. Example: local level 3 with url "" and net
     * level 3 with url "a" give true; swap the urls and the result is false, so the check is not
     * symmetric.
     */
    public boolean achieveEqual(MyAchieveEntity localEntity, MyAchieveEntity netAchieveEntity){

        return ! (localEntity == null || netAchieveEntity == null
                || localEntity.getLevel() != netAchieveEntity.getLevel()
                ||  (!TextUtils.isEmpty(localEntity.getEntry_text()) && ! localEntity.getEntry_text().equals(netAchieveEntity.getEntry_text()))
                ||  (!TextUtils.isEmpty(localEntity.getUrl()) && ! localEntity.getUrl().equals(netAchieveEntity.getUrl()))
                ||  (!TextUtils.isEmpty(localEntity.getEntry_url()) && ! localEntity.getEntry_url().equals(netAchieveEntity.getEntry_url())));
    }
}
