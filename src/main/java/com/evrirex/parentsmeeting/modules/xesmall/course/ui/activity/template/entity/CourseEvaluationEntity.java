/*
 * Holds the course evaluation module: a title, a list of reviews, summary tags, a rating string
 * and footer data. The nested EvaluationItem describes one review with its author, text, tag lists
 * and two image lists. Tag is the label type shared by the summary tags and by each review's tag
 * and main-title lists. All three classes are plain beans with no checks, and every list stays
 * null until set.
 */
package com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.template.entity;

import com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.template.base.TemplateEntity;
import java.io.Serializable;
import java.util.List;

public class CourseEvaluationEntity extends TemplateEntity<Object> {

    private String title;
    private List<CourseEvaluationEntity.EvaluationItem> evaluateItemList;
    private List<CourseEvaluationEntity.Tag> evaluateTag;
    /**
     * evaluationRate is a string, so any numeric use must parse it first.
     */
    private String evaluationRate;
    /**
     * footerClickBuryId and footerShowBuryId are stored next to footerTitle; this class never
     * reads them itself.
     */
    private String footerClickBuryId;
    private String footerShowBuryId;
    private String footerTitle;
    /**
     * isHavePicture is an int, unlike the boolean haveEvaluation, so a test must compare its
     * value; it reads 0 until set.
     */
    private int isHavePicture;
    private String moreEvaluation;
    /**
     * haveEvaluation reads false until set, the same as an explicit false.
     */
    private boolean haveEvaluation;

    public List<CourseEvaluationEntity.EvaluationItem> getEvaluateItemList() {
        return evaluateItemList;
    }

    public void setEvaluateItemList(List<CourseEvaluationEntity.EvaluationItem> evaluateItemList) {
        this.evaluateItemList = evaluateItemList;
    }

    public List<CourseEvaluationEntity.Tag> getEvaluateTag() {
        return evaluateTag;
    }

    public void setEvaluateTag(List<CourseEvaluationEntity.Tag> evaluateTag) {
        this.evaluateTag = evaluateTag;
    }

    public String getEvaluationRate() {
        return evaluationRate;
    }

    public void setEvaluationRate(String evaluationRate) {
        this.evaluationRate = evaluationRate;
    }

    public String getFooterClickBuryId() {
        return footerClickBuryId;
    }

    public void setFooterClickBuryId(String footerClickBuryId) {
        this.footerClickBuryId = footerClickBuryId;
    }

    public String getFooterShowBuryId() {
        return footerShowBuryId;
    }

    public void setFooterShowBuryId(String footerShowBuryId) {
        this.footerShowBuryId = footerShowBuryId;
    }

    public String getFooterTitle() {
        return footerTitle;
    }

    public void setFooterTitle(String footerTitle) {
        this.footerTitle = footerTitle;
    }

    public int getIsHavePicture() {
        return isHavePicture;
    }

    public void setIsHavePicture(int isHavePicture) {
        this.isHavePicture = isHavePicture;
    }

    public String getMoreEvaluation() {
        return moreEvaluation;
    }

    public void setMoreEvaluation(String moreEvaluation) {
        this.moreEvaluation = moreEvaluation;
    }

    public boolean isHaveEvaluation() {
        return haveEvaluation;
    }

    public void setHaveEvaluation(boolean haveEvaluation) {
        this.haveEvaluation = haveEvaluation;
    }

    public static class EvaluationItem implements Serializable {
        private String avatar;
        private String subTitle;

        public String getSubTitle() {
            return subTitle;
        }

        public void setSubTitle(String subTitle) {
            this.subTitle = subTitle;
        }
        private String content;
        /**
         * evaluateTagList and mainTitleList both reuse Tag, so each entry has a name, a jump URL
         * and an int type.
         */
        private List<CourseEvaluationEntity.Tag> evaluateTagList;
        /**
         * imgList and thumbnailList are separate lists, and nothing here keeps their sizes or
         * order matched. Code that pairs a thumbnail with a full image by index must check both
         * lengths.
         */
        private List<String> imgList;
        private List<CourseEvaluationEntity.Tag> mainTitleList;
        private String name;
        private List<String> thumbnailList;
    
        public String getAvatar() {
            return avatar;
        }
    
        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }
    
        public String getContent() {
            return content;
        }
    
        public void setContent(String content) {
            this.content = content;
        }
    
        public List<CourseEvaluationEntity.Tag> getEvaluateTagList() {
            return evaluateTagList;
        }
    
        public void setEvaluateTagList(List<CourseEvaluationEntity.Tag> evaluateTagList) {
            this.evaluateTagList = evaluateTagList;
        }
    
        public List<String> getImgList() {
            return imgList;
        }
    
        public void setImgList(List<String> imgList) {
            this.imgList = imgList;
        }
    
        public List<CourseEvaluationEntity.Tag> getMainTitleList() {
            return mainTitleList;
        }
    
        public void setMainTitleList(List<CourseEvaluationEntity.Tag> mainTitleList) {
            this.mainTitleList = mainTitleList;
        }
    
        public String getName() {
            return name;
        }
    
        public void setName(String name) {
            this.name = name;
        }
    
    
    
        public List<String> getThumbnailList() {
            return thumbnailList;
        }
    
        public void setThumbnailList(List<String> thumbnailList) {
            this.thumbnailList = thumbnailList;
        }
    }

    /**
     * Tag is used by evaluateTag, evaluateTagList and mainTitleList alike; its fields are a name,
     * a jump URL and an int type.
     */
    public static class Tag implements Serializable {
        private String name;
        private String jumpUrl;

        public String getJumpUrl() {
            return jumpUrl;
        }

        public void setJumpUrl(String jumpUrl) {
            this.jumpUrl = jumpUrl;
        }
        /**
         * type is declared after the jumpUrl accessors but is an ordinary field; it reads 0 until
         * set.
         */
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

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
