/*
 * Read-only holder for the result page data. It has getters only, so instances are filled from
 * outside, and the nested types follow the same pattern. An unset isRight reads as 0, which means
 * wrong.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.resultview.entity;

import java.util.List;

/**
 * 互动结果页的数据：页面样式、是否完成、对错、星级、奖励项(金币、能量...)和连对进度
 */
public class ResultDataEntity {
    private int pageStyle;
    private int isComplete;
    /** 1 正确 2 部分正确 0 错误 */
    private int isRight;
    private int stars;
    /**
     * Null when unset. Each item pairs an id with a name and a count.
     */
    private List<ResultItem> resultItems;
    private String continueTip;
    private int nextContinueLevel;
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

    /** 一项奖励：id 1 金币，2-5 能量 */
    public static class ResultItem {
        /**
         * ResultItem is the only type here with setters, so its items can be built or changed in
         * code.
         */
        private int id;
        private String name;
        private int num;

        public int getId() {
            return id;
        }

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

    /** 连对进度：从 from 到 to，共 total */
    public static class ContinueProgress {
        /**
         * Values are stored as given. Nothing here checks that from is at most to or that to is at
         * most total.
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
