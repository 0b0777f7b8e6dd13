/*
 * Holds the practice page data: a coin count and a source type as strings, plus a list of practice
 * cards. The class has only getters, so its private fields are filled by something outside it,
 * such as a JSON mapper. Any field left unset reads as null, or as 0 for the int fields.
 */
package com.evrirex.parentsmeeting.modules.studycenter.mvp.entity;

import java.util.List;

/**
 * 阿秋练习：金币数、来源和练习卡片（游戏或报告）
 */
public class AQPracticeBean {

    private String coins;
    private String sourceType;
    private List<GameBean> gameList;

    public String getCoins() {
        return coins;
    }

    public String getSourceType() {
        return sourceType;
    }

    public List<GameBean> getGameList() {
        return gameList;
    }

    /**
     * 一张练习卡片：type 1 为游戏，2 为带 H5 地址的报告；status "1" 为已解锁
     */
    public static class GameBean {
        private String name;
        private String image;
        /**
         * An absent type reads as 0, which is neither 1 nor 2.
         */
        private int type;
        /**
         * status is a String, so compare it to "1" with equals, not as a number.
         */
        private String status;
        private int testType;
        /**
         * A report's page address; nothing here checks that it is set when type is 2.
         */
        private String h5url;
        private String notice;
        private String gameId;
        private String gameResourceId;

        public String getName() {
            return name;
        }

        public String getImage() {
            return image;
        }

        public int getType() {
            return type;
        }

        public String getStatus() {
            return status;
        }

        public int getTestType() {
            return testType;
        }

        public String getH5url() {
            return h5url;
        }

        public String getNotice() {
            return notice;
        }

        public String getGameId() {
            return gameId;
        }

        public String getGameResourceId() {
            return gameResourceId;
        }
    }
}
