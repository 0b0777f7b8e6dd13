/*
 * Plain bean holding the carousel words, each with a display name and a jump target, plus integer
 * timing fields. HomeSearchBannerViewCategory reads contents and refreshTime and falls back to 5
 * seconds when refreshTime is 0 or less, which is also the value when it is not set.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.home.search;

import java.util.List;

/**
 * 首页搜索框热词：轮播的词和轮播间隔（refreshTime，秒）
 */
public class HomeSearchWordViewModel {
    /**
     * May be null or empty, in which case the carousel shows nothing and reports nothing.
     */
    private List<WordContent> contents;
    private int refreshTime;
    private int serviceTime;
    private int time;

    public List<WordContent> getContents() {
        return contents;
    }

    public void setContents(List<WordContent> contents) {
        this.contents = contents;
    }

    public int getRefreshTime() {
        return refreshTime;
    }

    public void setRefreshTime(int refreshTime) {
        this.refreshTime = refreshTime;
    }

    public int getServiceTime() {
        return serviceTime;
    }

    public void setServiceTime(int serviceTime) {
        this.serviceTime = serviceTime;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    /**
     * name is both the text the TextSwitcher shows and the value reported through showHotWord. The
     * carousel does not read jumpType or jump.
     */
    public static class WordContent {
        private String name;
        private String jumpType;
        private String jump;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getJumpType() {
            return jumpType;
        }

        public void setJumpType(String jumpType) {
            this.jumpType = jumpType;
        }

        public String getJump() {
            return jump;
        }

        public void setJump(String jump) {
            this.jump = jump;
        }
    }
}
