/*
 * Models the evaluation section of a course detail. Top-level summary values (rate text, two
 * counts, title, teacher ids, a more-evaluation string and summary tags) sit beside a list of
 * single Evaluation entries, and each entry carries its own author data, text, images and two
 * kinds of tag. Every type here is a Serializable bean with no logic, so each value comes only
 * from whoever calls the setters. Java serialization of the outer object walks the whole tree, so
 * the lists assigned to it must themselves be serializable, such as ArrayList.
 */
package com.evrirex.parentsmeeting.modules.xesmall.entity;

import java.io.Serializable;
import java.util.List;

public class CourseDetailEvaluationEntity implements Serializable {
    /**
     * Summary tags for the whole section; the same Tag type is also used per entry in
     * Evaluation.evaluateTag.
     */
    private List<CourseDetailEvaluationEntity.Tag> evaluateTag;
    /**
     * Kept as text, not a number, so any formatting such as a percent sign stays as supplied;
     * nothing in this class computes it from the counts.
     */
    private String evaluationRate;
    private List<CourseDetailEvaluationEntity.Evaluation> list;
    private String moreEvaluation;
    private String teacherIds;
    private String title;
    /**
     * evaluateCount and total are separate ints that default to 0 when never set; nothing here
     * keeps them equal to each other or to the size of list.
     */
    private int evaluateCount;
    private int total;

    public List<CourseDetailEvaluationEntity.Tag> getEvaluateTag() {
        return evaluateTag;
    }

    public void setEvaluateTag(List<CourseDetailEvaluationEntity.Tag> evaluateTag) {
        this.evaluateTag = evaluateTag;
    }

    public String getEvaluationRate() {
        return evaluationRate;
    }

    public void setEvaluationRate(String evaluationRate) {
        this.evaluationRate = evaluationRate;
    }

    public List<CourseDetailEvaluationEntity.Evaluation> getList() {
        return list;
    }

    public void setList(List<CourseDetailEvaluationEntity.Evaluation> list) {
        this.list = list;
    }

    public String getMoreEvaluation() {
        return moreEvaluation;
    }

    public void setMoreEvaluation(String moreEvaluation) {
        this.moreEvaluation = moreEvaluation;
    }

    public String getTeacherIds() {
        return teacherIds;
    }

    public void setTeacherIds(String teacherIds) {
        this.teacherIds = teacherIds;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getEvaluateCount() {
        return evaluateCount;
    }

    public void setEvaluateCount(int evaluateCount) {
        this.evaluateCount = evaluateCount;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    /**
     * Tag attached to the commentator of one Evaluation; it has the same shape as Tag, a text plus
     * an int type, but the text lives in tagDesc instead of name.
     */
    public static class CommentatorTag implements Serializable {
        private String tagDesc;
        private int type;
    
        public String getTagDesc() {
            return tagDesc;
        }
    
        public void setTagDesc(String tagDesc) {
            this.tagDesc = tagDesc;
        }
    
        public int getType() {
            return type;
        }
    
        public void setType(int type) {
            this.type = type;
        }
    }

    /**
     * One evaluation entry. Every reference field stays null and evaluateType stays 0 until set,
     * so readers should check lists such as imgList and thumbnailList before iterating.
     */
    public static class Evaluation implements Serializable {
        private String avatar;
        private List<CourseDetailEvaluationEntity.CommentatorTag> commentatorTagList;
        private String content;
        private List<CourseDetailEvaluationEntity.Tag> evaluateTag;
        private List<String> imgList;
        private String name;
        private String subTitle;
        private List<String> thumbnailList;
        private int evaluateType;
        /**
         * The time is held as a String exactly as supplied; no parsing or formatting happens here.
         */
        private String time;
    
        public String getAvatar() {
            return avatar;
        }
    
        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }
    
        public List<CourseDetailEvaluationEntity.CommentatorTag> getCommentatorTagList() {
            return commentatorTagList;
        }
    
        public void setCommentatorTagList(List<CourseDetailEvaluationEntity.CommentatorTag> commentatorTagList) {
            this.commentatorTagList = commentatorTagList;
        }
    
        public String getContent() {
            return content;
        }
    
        public void setContent(String content) {
            this.content = content;
        }
    
        public List<CourseDetailEvaluationEntity.Tag> getEvaluateTag() {
            return evaluateTag;
        }
    
        public void setEvaluateTag(List<CourseDetailEvaluationEntity.Tag> evaluateTag) {
            this.evaluateTag = evaluateTag;
        }
    
        public List<String> getImgList() {
            return imgList;
        }
    
        public void setImgList(List<String> imgList) {
            this.imgList = imgList;
        }
    
        public String getName() {
            return name;
        }
    
        public void setName(String name) {
            this.name = name;
        }
    
        public String getSubTitle() {
            return subTitle;
        }
    
        public void setSubTitle(String subTitle) {
            this.subTitle = subTitle;
        }
    
        public List<String> getThumbnailList() {
            return thumbnailList;
        }
    
        public void setThumbnailList(List<String> thumbnailList) {
            this.thumbnailList = thumbnailList;
        }
    
        public int getEvaluateType() {
            return evaluateType;
        }
    
        public void setEvaluateType(int evaluateType) {
            this.evaluateType = evaluateType;
        }
    
        public String getTime() {
            return time;
        }
    
        public void setTime(String time) {
            this.time = time;
        }
    }

    /**
     * Name-plus-type tag shared by the summary and by each Evaluation; type is an int code whose
     * meaning is decided by the callers.
     */
    public static class Tag implements Serializable {
        private String name;
        private int type;
    
        public String getName() {
            return name;
        }
    
        public void setName(String name) {
            this.name = name;
        }
    
        public int getType() {
            return type;
        }
    
        public void setType(int type) {
            this.type = type;
        }
    }
}
