/*
 * Holds a creator page's evaluation block: a title, the more-evaluations address, page-level tags
 * and a list of evaluations, each of which has its own tags.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.creatorpage.model;

import java.util.List;

/**
 * 名师主页的学员评价：评价标签、几条评价和查看更多的地址
 */
public class CreatorDetailEvaluationEntity {
    private String title;
    private String moreEvaluation;
    private List<Tag> evaluateTag;
    private List<Evaluation> list;

    public String getTitle() {
        return title;
    }

    public String getMoreEvaluation() {
        return moreEvaluation;
    }

    public List<Tag> getEvaluateTag() {
        return evaluateTag;
    }

    public List<Evaluation> getList() {
        return list;
    }

    /**
     * The same Tag type serves both the block's tag list and each evaluation's tag list.
     */
    public static class Tag {
        private String name;
        /**
         * An Integer, so the type can be null, unlike an int.
         */
        private Integer type;

        public String getName() {
            return name;
        }

        public Integer getType() {
            return type;
        }
    }

    /**
     * One evaluation entry. Its time is kept as a String, and its tags reuse Tag.
     */
    public static class Evaluation {
        private String avatar;
        private String name;
        private String time;
        private String content;
        private List<Tag> evaluateTag;

        public String getAvatar() {
            return avatar;
        }

        public String getName() {
            return name;
        }

        public String getTime() {
            return time;
        }

        public String getContent() {
            return content;
        }

        public List<Tag> getEvaluateTag() {
            return evaluateTag;
        }
    }
}
