/*
 * Holds the parsed result panel shown after an interaction. The top-level fields have only
 * getters, so their values come from JSON binding. Gson's SerializedName maps the JSON key honour
 * onto resultItems.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newresultview.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 互动结果页的数据（结果里 panel 的 json）：页面样式（1、2、5 动画结果页，3、4 点状结果页），
 * 是否作答、对错（0 错，1 对，2 部分对）、星数、奖励（金币、能量等各项）和连对称号的提示与进度
 */
public class ResultDataEntity {
    /**
     * An absent JSON key leaves each int at 0. For isRight, 0 is the same as the wrong value in
     * the class note, and for pageStyle it matches none of the listed styles.
     */
    private int pageStyle;
    private int isComplete;
    private int isRight;
    private int stars;
    /**
     * resultItems is null, not an empty list, when honour is missing, so check it before
     * iterating.
     */
    @SerializedName("honour")
    private List<ResultItem> resultItems;
    /** 连对提示，[] 处画下一级称号 */
    private String continueTip;
    private int nextContinueLevel;
    /**
     * continueProgress is null when the JSON has no such object, so check it before reading from,
     * to or total.
     */
    private ContinueProgress continueProgress;

    public int getPageStyle() {
        return pageStyle;
    }

    public int getIsComplete() {
        return isComplete;
    }

    public int getIsRight() {
        return isRight;
    }

    public int getStars() {
        return stars;
    }

    public List<ResultItem> getResultItems() {
        return resultItems;
    }

    public String getContinueTip() {
        return continueTip;
    }

    public int getNextContinueLevel() {
        return nextContinueLevel;
    }

    public ContinueProgress getContinueProgress() {
        return continueProgress;
    }

    /**
     * 一项奖励：id（1 金币，2、4 能量 ...）、名称和数量
     */
    public static class ResultItem {
        private int id;
        private String name;
        private int num;

        public int getId() {
            return id;
        }

        /**
         * ResultItem has setters, unlike the outer class, so items can also be built or changed in
         * code.
         */
        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getNum() {
            return num;
        }

        public void setNum(int num) {
            this.num = num;
        }
    }

    /**
     * 连对进度：从 from 到 to，共 total
     */
    public static class ContinueProgress {
        /**
         * from, to and total have no setters, and each stays 0 when its key is absent.
         */
        private int from;
        private int to;
        private int total;

        public int getFrom() {
            return from;
        }

        public int getTo() {
            return to;
        }

        public int getTotal() {
            return total;
        }
    }
}
