/*
 * Holds the renewal center data: several lists of RenewalItemEntity rows, reminder texts, a URL, a
 * more-recommend entry and sale timing values. RenewalItemEntity serves both course rows and
 * non-course rows such as headers and tips, told apart by saleType, and its is-methods map that
 * int to row kinds. A course row can carry course, sale-time, price, presale and union promotion
 * parts, plus a nested union course that is itself a RenewalItemEntity. Most fields have getters
 * only, and several int flags become booleans by comparison with 1.
 */
package com.evrirex.parentsmeeting.modules.xesmall.entity;

import com.evrirex.ui.entity.coursecard.TeacherEntity;

import java.io.Serializable;
import java.util.List;

/**
 * 续报中心和续报推荐的数据（由 Gson 按字段名读出）
 */
public class RenewEntity implements Serializable {
    /**
     * A third list beside the in-sale and full-gift ones; isTwoListEmpty2 ignores it.
     */
    private List<RenewalItemEntity> recommmendRenewItemEntities;
    /**
     * remender, topRem, commonRem and fullGiftRem are separate text strings; nothing here picks
     * between them.
     */
    private String remender;
    private MoreRecommendEntity moreRecommendEntity;
    /** 在售的续报课 */
    private List<RenewalItemEntity> inSaleRenewItemEntities;
    /** 满赠的续报课 */
    private List<RenewalItemEntity> fullGiftRenewItemEntities;
    private String topRem;
    private String commonRem;
    private String fullGiftRem;
    private String url;
    /** 续报未开始时为 1，此时按 recentSaleTime 倒计时 */
    private int isWait;
    /** 秒 */
    private long recentSaleTime;
    /** 秒 */
    private long currentTime;

    public List<RenewalItemEntity> getRecommmendRenewItemEntities() {
        return recommmendRenewItemEntities;
    }

    public String getRemender() {
        return remender;
    }

    public MoreRecommendEntity getMoreRecommendEntity() {
        return moreRecommendEntity;
    }

    public List<RenewalItemEntity> getInSaleRenewItemEntities() {
        return inSaleRenewItemEntities;
    }

    public List<RenewalItemEntity> getFullGiftRenewItemEntities() {
        return fullGiftRenewItemEntities;
    }

    public String getTopRem() {
        return topRem;
    }

    public String getCommonRem() {
        return commonRem;
    }

    public String getFullGiftRem() {
        return fullGiftRem;
    }

    public String getUrl() {
        return url;
    }

    /**
     * True only when isWait is 1; 0, or any other value including a field never written, gives
     * false.
     */
    public boolean needWait() {
        return isWait == 1;
    }

    /**
     * recentSaleTime and currentTime share the unit of seconds, so their difference is a count of
     * seconds with no conversion needed.
     */
    public long getRecentSaleTime() {
        return recentSaleTime;
    }

    public long getCurrentTime() {
        return currentTime;
    }

    /** 在售和满赠两个列表都为空 */
    public boolean isTwoListEmpty2() {
        // A null list counts as empty. The result is true when both lists are null, both are
        // empty, or one is null and one empty; a single row in either list makes it false.
        return (inSaleRenewItemEntities == null || inSaleRenewItemEntities.isEmpty())
                && (fullGiftRenewItemEntities == null || fullGiftRenewItemEntities.isEmpty());
    }

    /** 一门可续报的课 */
    public static class RenewalItemEntity implements Serializable {
        /** 在售 */
        public static final int SALE_TYPE_IN_SALE = 1;
        /** 在售推荐 */
        public static final int SALE_TYPE_IN_SALE_REC = 2;
        /** 满赠 */
        public static final int SALE_TYPE_FULL_GIFT = 3;
        /** 满赠推荐 */
        public static final int SALE_TYPE_FULL_GIFT_REC = 4;
        /** 没有更多 */
        public static final int SALE_TYPE_NO_MORE = 10;
        /** 顶部说明 */
        public static final int SALE_TYPE_HEADER = 11;
        /** 更多推荐 */
        public static final int SALE_TYPE_REC_MORE = 12;
        /** 分组说明 */
        public static final int SALE_TYPE_HEADER_TIP = 13;

        /**
         * Compared against the SALE_TYPE constants by the is-methods below; a value that matches
         * none of them makes every is-method false.
         */
        private int saleType;
        private String tip;
        /**
         * Has a setter and starts false; nothing in this class sets it from other fields.
         */
        private boolean selected;
        /**
         * Three pairs of course and class ids: cnt, origin and search. Only the search pair and
         * recommendCnt can be set after construction.
         */
        private String cntCourseId;
        private String cntClassId;
        private String originCourseId;
        private String originClassId;
        private String searchCourseId;
        private String searchClassId;
        private String urlKey;
        private String recommendCnt;
        /**
         * A raw int read through isPreSale, which is true only for 1.
         */
        private int isPreSale;
        private CourseInfo courseInfo;
        private CouOtherMsg couOtherMsg;
        /**
         * Spelled priceinfo, and getPriceinfo follows that spelling; the field name is what a
         * name-based reader matches, so the spelling matters.
         */
        private PriceInfo priceinfo;
        private PreSaleInfo preSaleInfo;
        /**
         * Three separate TeacherEntity lists, each starting null.
         */
        private List<TeacherEntity> speakerInfo;
        private List<TeacherEntity> foreignInfo;
        private List<TeacherEntity> counselorUnionExclusiveInfo;
        private List<String> discountInfo;
        /** 联报课 */
        private RenewalItemEntity renewalUnionItemEntity;
        /**
         * Held per item, separate from the nested union course; nothing here links this promotion
         * to renewalUnionItemEntity.
         */
        private UnionPromotion unionPromotion;
        private String unionDiscountMsg;

        public int getSaleType() {
            return saleType;
        }

        public void setSaleType(int saleType) {
            this.saleType = saleType;
        }

        public String getTip() {
            return tip;
        }

        public void setTip(String tip) {
            this.tip = tip;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        public String getCntCourseId() {
            return cntCourseId;
        }

        public String getCntClassId() {
            return cntClassId;
        }

        public String getOriginCourseId() {
            return originCourseId;
        }

        public String getOriginClassId() {
            return originClassId;
        }

        public String getSearchCourseId() {
            return searchCourseId;
        }

        public void setSearchCourseId(String searchCourseId) {
            this.searchCourseId = searchCourseId;
        }

        public String getSearchClassId() {
            return searchClassId;
        }

        public void setSearchClassId(String searchClassId) {
            this.searchClassId = searchClassId;
        }

        public String getUrlKey() {
            return urlKey;
        }

        public String getRecommendCnt() {
            return recommendCnt;
        }

        public void setRecommendCnt(String recommendCnt) {
            this.recommendCnt = recommendCnt;
        }

        public boolean isPreSale() {
            return isPreSale == 1;
        }

        public CourseInfo getCourseInfo() {
            return courseInfo;
        }

        public CouOtherMsg getCouOtherMsg() {
            return couOtherMsg;
        }

        public PriceInfo getPriceinfo() {
            return priceinfo;
        }

        public PreSaleInfo getPreSaleInfo() {
            return preSaleInfo;
        }

        public List<TeacherEntity> getSpeakerInfo() {
            return speakerInfo;
        }

        public List<TeacherEntity> getForeignInfo() {
            return foreignInfo;
        }

        public List<TeacherEntity> getCounselorUnionExclusiveInfo() {
            return counselorUnionExclusiveInfo;
        }

        public List<String> getDiscountInfo() {
            return discountInfo;
        }

        public RenewalItemEntity getRenewalUnionItemEntity() {
            return renewalUnionItemEntity;
        }

        /**
         * Stores the reference given. The nested entity is a full RenewalItemEntity, so it can
         * carry its own union entry in turn.
         */
        public void setRenewalUnionItemEntity(RenewalItemEntity renewalUnionItemEntity) {
            this.renewalUnionItemEntity = renewalUnionItemEntity;
        }

        /**
         * Only a null check, so a union entry with empty fields still counts as present.
         */
        public boolean hasUnionCourse() {
            return renewalUnionItemEntity != null;
        }

        public UnionPromotion getUnionPromotion() {
            return unionPromotion;
        }

        public String getUnionDiscountMsg() {
            return unionDiscountMsg;
        }

        /**
         * Uses the inclusive range 1 to 4, so in-sale, in-sale recommended, full-gift and
         * full-gift recommended rows all count, while 10 to 13 do not. For a saleType of 3 it
         * returns true.
         */
        public boolean isItemCourse() {
            return saleType >= SALE_TYPE_IN_SALE && saleType <= SALE_TYPE_FULL_GIFT_REC;
        }

        public boolean isItemCourseInSale() {
            return saleType == SALE_TYPE_IN_SALE;
        }

        public boolean isItemCourseInSaleRec() {
            return saleType == SALE_TYPE_IN_SALE_REC;
        }

        /**
         * Despite InSale in its name, this matches only SALE_TYPE_FULL_GIFT, which is 3.
         */
        public boolean isItemCourseInSaleFullGift() {
            return saleType == SALE_TYPE_FULL_GIFT;
        }

        public boolean isItemCourseInSaleFullGiftRec() {
            return saleType == SALE_TYPE_FULL_GIFT_REC;
        }

        /**
         * Matches 12, the more-recommend row. The header, header tip and no-more types have no
         * is-method here and must be compared with saleType directly.
         */
        public boolean isItemRecMore() {
            return saleType == SALE_TYPE_REC_MORE;
        }
    }

    /** 课程信息 */
    public static class CourseInfo implements Serializable {
        /**
         * Five display values; planNum is the only int, and the rest are strings held as given.
         */
        private String courseName;
        private String subjectName;
        private String schooltimeName;
        private int planNum;
        private String difficultyAlias;

        public String getCourseName() {
            return courseName;
        }

        public String getSubjectName() {
            return subjectName;
        }

        public String getSchooltimeName() {
            return schooltimeName;
        }

        public int getPlanNum() {
            return planNum;
        }

        public String getDifficultyAlias() {
            return difficultyAlias;
        }
    }

    /** 售卖时间的说明 */
    public static class CouOtherMsg implements Serializable {
        private String timeShowMsg;
        /** 1：不在售卖时间内 */
        private int outSale;

        public String getTimeShowMsg() {
            return timeShowMsg;
        }

        /**
         * True only when outSale is 1; a missing value reads as 0 and gives false.
         */
        public boolean isOutSale() {
            return outSale == 1;
        }
    }

    /**
     * Sale and origin prices kept as strings; no discount is computed here.
     */
    public static class PriceInfo implements Serializable {
        private String salePrice;
        private String originPrice;

        public String getSalePrice() {
            return salePrice;
        }

        public String getOriginPrice() {
            return originPrice;
        }
    }

    /** 预售：定金和尾款 */
    public static class PreSaleInfo implements Serializable {
        /** 0 未付定金，1 已付定金可付尾款，2 已付定金未到付尾款时间 */
        private int preSaleStatus;
        private String orderNum;
        private String depositPrice;
        private String balancePrice;

        public int getPreSaleStatus() {
            return preSaleStatus;
        }

        public String getOrderNum() {
            return orderNum;
        }

        public String getDepositPrice() {
            return depositPrice;
        }

        public String getBalancePrice() {
            return balancePrice;
        }

        /**
         * Status 1 gives true here and false in isPayTailPriceUnable. Status 0, or any value other
         * than 1 and 2, gives false in both.
         */
        public boolean isPayTailPriceAble() {
            return preSaleStatus == 1;
        }

        public boolean isPayTailPriceUnable() {
            return preSaleStatus == 2;
        }
    }

    /** 联报活动 */
    public static class UnionPromotion implements Serializable {
        /**
         * Both fields are strings with no setters, so an instance made with new has a null id and
         * a null type.
         */
        private String promotionId;
        private String promotionType;

        public String getPromotionId() {
            return promotionId;
        }

        public String getPromotionType() {
            return promotionType;
        }
    }

    /** “更多推荐”的入口 */
    public static class MoreRecommendEntity implements Serializable {
        /**
         * Grade, subject and term ids as strings with getters only; nothing here checks that they
         * are present.
         */
        private String gradeId;
        private String subjectId;
        private String termId;

        public String getGradeId() {
            return gradeId;
        }

        public String getSubjectId() {
            return subjectId;
        }

        public String getTermId() {
            return termId;
        }
    }
}
