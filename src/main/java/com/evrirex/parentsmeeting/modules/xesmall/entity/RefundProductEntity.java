/*
 * Maps a refund-preview response onto public fields and nested classes, annotated for Gson with
 * SerializedName where JSON keys differ from field names. The top-level fields hold the reasons to
 * choose from, one ReturnInfo per product, warnings, agreements, customer-service data, the total
 * refund and an operation flag. Each ReturnInfo nests price, chapter, goods and promotion
 * breakdowns. PromotionInfo and CoursePromotionInfo are each shared by several of these
 * breakdowns. Amounts and several counts arrive as strings and are never parsed here.
 */
package com.evrirex.parentsmeeting.modules.xesmall.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RefundProductEntity {
    public String productType;
    public List<ReturnReason> returnReason;
    /**
     * The JSON key productInfo fills returnInfo; the Java name can change without affecting
     * parsing only while this annotation stays.
     */
    @SerializedName("productInfo")
    public List<ReturnInfo> returnInfo;
    public List<String> warning;
    public List<Agreement> agreement;
    /**
     * The JSON key customer fills customerEntity.
     */
    @SerializedName("customer")
    public CustomerEntity customerEntity;
    /**
     * Total refund as a string; it is not summed here from the returnPrice of each ReturnInfo.
     */
    public String totalRefund;
    public OpInfo opInfo;
    public String returnFailDesc;

    /**
     * One titled group of selectable reasons; each ReasonInfo pairs a numeric id with its text.
     */
    public class ReturnReason {

        public String reasonTitle;
        public List<ReasonInfo> reasonInfo;
    }

    public class ReasonInfo {

        public int reasonId;
        public String reasonDesc;
    }

    /**
     * Per-product refund detail; its returnPrice, gold-coin and prepaid-card amounts are all
     * strings.
     */
    public class ReturnInfo {

        public String subjectName;
        public String termName;
        public String returnPrice;
        public String stuProductId;
        public String productName;
        public String showName;
        public List<TeacherInfo> teacherInfos;
        public List<CounselorInfo> counselorInfos;
        public List<TeacherInfo> foreignInfos;
        /**
         * Eligibility is kept as a string rather than a boolean, so it is compared as text.
         */
        public String canRefund;
        public String returnGoldCoinPrice;
        public String returnGoldCoinCount;
        public String decGoldCoinPrice;
        public String decGoldCoinCount;
        public String failDesc;
        /**
         * The JSON key prepaidCardPrice maps here; PriceDetail.prepaidCardPrice reads the same key
         * name inside its own nested object.
         */
        @SerializedName("prepaidCardPrice")
        public String decPpcPrice;
        /**
         * The JSON key returnPrepaidCardPrice fills returnPpcPrice.
         */
        @SerializedName("returnPrepaidCardPrice")
        public String returnPpcPrice;
        public PriceDetail priceDetail;
        public ChapterInfo chapterInfo;
        public List<GoodsDetail> goodsDetail;
        public String productTag;
        public FullPriceOffInfo fullPriceOffInfo;
        /**
         * The JSON key additionalOrderDeduct fills multiSubjectInfo.
         */
        @SerializedName("additionalOrderDeduct")
        public MultiSubjectInfo multiSubjectInfo;
        public String multiSubjectReducedMoney;
        public OrderCouponDeduct orderCouponDeduct;
        public String gongbenfei;
    }

    /**
     * TeacherInfo and CounselorInfo have the same fields but are separate types, so a list of one
     * cannot be assigned to the other; foreignInfos reuses TeacherInfo.
     */
    public class TeacherInfo {
        public String teacherName;
        public String teacherIcon;
        public int teacherId;
        public int teacherType;
    }

    public class CounselorInfo {
        public String teacherName;
        public String teacherIcon;
        public int teacherId;
        public int teacherType;
    }

    /**
     * realPrice is received as given and is not computed here from productPrice and the
     * promotions.
     */
    public class PriceDetail {
        public String productPrice;
        public String prepaidCardPrice;
        public String realPrice;
        public List<PromotionInfo> promotionInfos;
    }

    /**
     * Shared by PriceDetail.promotionInfos and FullPriceOffInfo.promotionInfoList.
     */
    public class PromotionInfo {
        public String productName;
        public String promotionName;

        public String subjectName;
        public String promotionPrice;
    }

    /**
     * Static nested, so it can be created without a RefundProductEntity. The JSON keys
     * subTitleOne, desc, subTitleTwo and detail fill the renamed fields.
     */
    public static class MultiSubjectInfo {
        private String price;
        private String title;
        @SerializedName("subTitleOne")
        private String multiSubjectRuleTitle;
        @SerializedName("desc")
        private String multiSubjectRulesDesc;
        @SerializedName("subTitleTwo")
        private String promotionTitle;
        private String promotionPrice;
        @SerializedName("detail")
        private List<MultiSubjectCourseInfo> multiSubjectCourseInfos;

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getMultiSubjectRuleTitle() {
            return multiSubjectRuleTitle;
        }

        public void setMultiSubjectRuleTitle(String multiSubjectRuleTitle) {
            this.multiSubjectRuleTitle = multiSubjectRuleTitle;
        }

        public String getMultiSubjectRulesDesc() {
            return multiSubjectRulesDesc;
        }

        public void setMultiSubjectRulesDesc(String multiSubjectRulesDesc) {
            this.multiSubjectRulesDesc = multiSubjectRulesDesc;
        }

        public String getPromotionTitle() {
            return promotionTitle;
        }

        public void setPromotionTitle(String promotionTitle) {
            this.promotionTitle = promotionTitle;
        }

        public String getPromotionPrice() {
            return promotionPrice;
        }

        public void setPromotionPrice(String promotionPrice) {
            this.promotionPrice = promotionPrice;
        }

        public List<MultiSubjectCourseInfo> getMultiSubjectCourseInfos() {
            return multiSubjectCourseInfos;
        }

        public void setMultiSubjectCourseInfos(List<MultiSubjectCourseInfo> multiSubjectCourseInfos) {
            this.multiSubjectCourseInfos = multiSubjectCourseInfos;
        }
    }

    /**
     * Shared by MultiSubjectCourseInfo.promotionInfos and OrderCouponDeduct.coursePromotionInfo.
     */
    public class CoursePromotionInfo {
        public String subject;
        public String name;
        public String price;
    }

    public static class MultiSubjectCourseInfo {
        /**
         * The JSON key title fills refundStatusDesc, and the key courseList fills promotionInfos.
         */
        @SerializedName("title")
        private String refundStatusDesc;
        @SerializedName("courseList")
        private List<CoursePromotionInfo> promotionInfos;

        public String getRefundStatusDesc() {
            return refundStatusDesc;
        }

        public void setRefundStatusDesc(String refundStatusDesc) {
            this.refundStatusDesc = refundStatusDesc;
        }

        public List<CoursePromotionInfo> getPromotionInfos() {
            return promotionInfos;
        }

        public void setPromotionInfos(List<CoursePromotionInfo> promotionInfos) {
            this.promotionInfos = promotionInfos;
        }
    }


    /**
     * Chapter counts and prices are strings; learnCnt is not checked against totalCnt here.
     */
    public class ChapterInfo {
        public String totalCnt;
        public String chapterTotalPrice;
        public List<ChapterDetail> chapterDetail;
        public String learnCnt;
        public String learnDecGoldCoin;
        public String learnDecGoldPrice;
        public String deductedPrepaidCardPrice;
    }

    public class ChapterDetail {
        public String chapterTag;
        public String chapterName;
        public String chapterPrice;
        public String chapterTime;
    }

    /**
     * Goods name and price, with the price held as a string.
     */
    public class GoodsDetail {
        public String goodsName;
        public String goodsPrice;
    }

    public class Agreement {
        public String agreementTitle;
        public List<String> agreementInfo;
    }

    /**
     * The JSON key alt fills customerBtnTxt; tips and link keep their own names.
     */
    public static class CustomerEntity {

        public String tips;
        public String link;
        @SerializedName("alt")
        public String customerBtnTxt;
    }

    public class OpInfo {

        /**
         * canOp is an int code with no constants declared here.
         */
        public int canOp;
        public String opDesc;
    }

    public static class FullPriceOffInfo {
        private String title;
        private String desc;
        /**
         * The JSON key detail fills promotionInfoList, whose items reuse PromotionInfo.
         */
        private String totalPrice;
        /**
         * promotionName : 中班秋季俱乐部
         * promotionPrice : 644.7
         * productName : 中班语文秋季数学秋季英语秋季科学秋季俱乐部
         */
        @SerializedName("detail")
        private List<PromotionInfo> promotionInfoList;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public String getTotalPrice() {
            return totalPrice;
        }

        public void setTotalPrice(String totalPrice) {
            this.totalPrice = totalPrice;
        }

        public List<PromotionInfo> getPromotionInfoList() {
            return promotionInfoList;
        }

        public void setPromotionInfoList(List<PromotionInfo> promotionInfoList) {
            this.promotionInfoList = promotionInfoList;
        }
    }

    /**
     * Static nested holder of an order coupon deduction; the JSON key detail fills
     * coursePromotionInfo.
     */
    public static class OrderCouponDeduct {
        private String desc;
        private String price;
        private String subTitle;
        private String title;
        @SerializedName("detail")
        private List<CoursePromotionInfo> coursePromotionInfo;

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getSubTitle() {
            return subTitle;
        }

        public void setSubTitle(String subTitle) {
            this.subTitle = subTitle;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public List<CoursePromotionInfo> getCoursePromotionInfo() {
            return coursePromotionInfo;
        }

        public void setCoursePromotionInfo(List<CoursePromotionInfo> coursePromotionInfo) {
            this.coursePromotionInfo = coursePromotionInfo;
        }
    }
}
