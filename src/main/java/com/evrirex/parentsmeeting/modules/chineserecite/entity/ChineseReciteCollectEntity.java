/*
 * Holds a collection's description and its poem list as parsed by Gson from the poems response.
 */
package com.evrirex.parentsmeeting.modules.chineserecite.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 诗集的篇目列表
 */
public class ChineseReciteCollectEntity {
    private String desc;
    /**
     * Starts as an empty list, so it stays empty rather than null when the response has no
     * "taskList" key.
     */
    private List<TaskListBean> taskList = new ArrayList<>();

    public String getDesc() {
        return desc;
    }

    public List<TaskListBean> getTaskList() {
        return taskList;
    }

    /**
     * One poem row in the collection, with its id, title, author, dynasty, famous line, best score
     * and lock flag.
     */
    public static class TaskListBean {
        private String id;
        private String name;
        private String author;
        private String dynasty;
        /** 名句 */
        private String rhesis;
        /** 最高分，没背过为空 */
        private String score;
        /** 0 可背，其它为未解锁 */
        private int islock;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getAuthor() {
            return author;
        }

        public String getDynasty() {
            return dynasty;
        }

        public String getRhesis() {
            return rhesis;
        }

        public String getScore() {
            return score;
        }

        /**
         * The only setter, so the best score can be changed after parsing while every other field
         * keeps the server's value.
         */
        public void setScore(String score) {
            this.score = score;
        }

        public int getIslock() {
            return islock;
        }
    }
}
