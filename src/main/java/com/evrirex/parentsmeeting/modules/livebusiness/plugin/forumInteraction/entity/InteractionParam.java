/*
 * Holds the settings for the repeated-character chat display as plain fields with getters and
 * setters and no validation. In this document, ForumInteractionBll reads only maxNum, once in its
 * constructor, as the cap on how many keywords are shown.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.forumInteraction.entity;

import java.util.List;

public class InteractionParam {
    /**
     * 统计单位分钟内的数据
     */
    int statisticCloseTime;

    /**
     * 统计的最少文本条数
     */
    int statisticMinNum;

    /**
     * 统计处理时间间隔
     */
    int statisticMinTime;

    /**
     * 老版本的连按连缀字符
     */
    String textLib;

    /**
     * 老版本的表情连按连缀字符
     */
    String textLibEmoji;

    /**
     * 新版本的连按连缀字符
     */
    List<String> textLibs;

    /**
     * 新版本的表情连按连缀字符
     */
    List<String> textLibEmojis;

    /**
     * 连牙连缀个数
     */
    int maxNum;

    String url;


    public int getStatisticCloseTime() {
        return statisticCloseTime;
    }

    public void setStatisticCloseTime(int statisticCloseTime) {
        this.statisticCloseTime = statisticCloseTime;
    }

    public int getStatisticMinNum() {
        return statisticMinNum;
    }

    public void setStatisticMinNum(int statisticMinNum) {
        this.statisticMinNum = statisticMinNum;
    }

    public int getStatisticMinTime() {
        return statisticMinTime;
    }

    public void setStatisticMinTime(int statisticMinTime) {
        this.statisticMinTime = statisticMinTime;
    }

    public String getTextLib() {
        return textLib;
    }

    public void setTextLib(String textLib) {
        this.textLib = textLib;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * A value of zero or less means ForumInteractionBll never shows a keyword, since the map size
     * is never below it and every message then takes the full-map branch and returns.
     */
    public int getMaxNum() {
        return maxNum;
    }

    public void setMaxNum(int maxNum) {
        this.maxNum = maxNum;
    }

    public List<String> getTextLibs() {
        return textLibs;
    }

    public void setTextLibs(List<String> textLibs) {
        this.textLibs = textLibs;
    }

    public String getTextLibEmoji() {
        return textLibEmoji;
    }

    public void setTextLibEmoji(String textLibEmoji) {
        this.textLibEmoji = textLibEmoji;
    }

    public List<String> getTextLibEmojis() {
        return textLibEmojis;
    }

    public void setTextLibEmojis(List<String> textLibEmojis) {
        this.textLibEmojis = textLibEmojis;
    }
}
