/*
 * Describes one repurchase offer: its title, icon, description and separator text, a discount
 * amount, ids for the promotion and rule, a subtype, start and end times and a free-form extra
 * string. An explanation for the offer, when present, sits in the nested ReasonEntity. No field is
 * checked or derived: each setter stores what it is given and each getter returns it.
 */
package com.evrirex.parentsmeeting.modules.xesmall.entity.list;

import java.io.Serializable;

public class RepurchaseEntity implements Serializable {
    private String description;
    /**
     * An int here, while CourseListEntity keeps its discountPrice as a String. No unit or scaling
     * is applied in this class.
     */
    private int discountPrice;
    /**
     * An int code rather than a boolean, read as 0 when never set.
     */
    private int isCheck;
    private int promotionId;
    private RepurchaseEntity.ReasonEntity reason;
    private String separation;
    private String title;
    private String titleIcon;
    /**
     * Both times are kept as raw Strings. Nothing here parses them or checks that startTime comes
     * before endTime.
     */
    private String endTime;
    private String extra;
    /**
     * Like promotionId and subType, an int that reads 0 when unset, so 0 is not a reliable sign
     * that a value was sent.
     */
    private int ruleId;
    private String startTime;
    private int subType;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getDiscountPrice() {
        return discountPrice;
    }

    public void setDiscountPrice(int discountPrice) {
        this.discountPrice = discountPrice;
    }

    public int getIsCheck() {
        return isCheck;
    }

    public void setIsCheck(int isCheck) {
        this.isCheck = isCheck;
    }

    public int getPromotionId() {
        return promotionId;
    }

    public void setPromotionId(int promotionId) {
        this.promotionId = promotionId;
    }

    public RepurchaseEntity.ReasonEntity getReason() {
        return reason;
    }

    public void setReason(RepurchaseEntity.ReasonEntity reason) {
        this.reason = reason;
    }

    public String getSeparation() {
        return separation;
    }

    public void setSeparation(String separation) {
        this.separation = separation;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitleIcon() {
        return titleIcon;
    }

    public void setTitleIcon(String titleIcon) {
        this.titleIcon = titleIcon;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public int getRuleId() {
        return ruleId;
    }

    public void setRuleId(int ruleId) {
        this.ruleId = ruleId;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public int getSubType() {
        return subType;
    }

    public void setSubType(int subType) {
        this.subType = subType;
    }

    /**
     * Mirrors the text fields and type code of PromotionCheckEntity without its isCanBuy flag. It
     * is held in RepurchaseEntity.reason, which is null until set.
     */
    public static class ReasonEntity implements Serializable {
        private String content;
        private String description;
        private String title;
        private String url;
        private int type;
    
        public String getContent() {
            return content;
        }
    
        public void setContent(String content) {
            this.content = content;
        }
    
        public String getDescription() {
            return description;
        }
    
        public void setDescription(String description) {
            this.description = description;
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
    
        public int getType() {
            return type;
        }
    
        public void setType(int type) {
            this.type = type;
        }
    }
}
