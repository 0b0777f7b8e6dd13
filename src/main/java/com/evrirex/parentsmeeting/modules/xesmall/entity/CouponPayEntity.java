/*
 * Describes the coupons offered on an order-confirmation screen in three groups: course coupons
 * nested per product in CourseCoupon, and flat lists of order coupons and cash coupons held as
 * CouponItem. For each group it keeps a valid count, a selected count and a reduction amount, next
 * to totals across all groups and a recommend flag. Setters only store values, and nothing here
 * keeps the counts in step with the lists or with each item's checked flag. Code that toggles a
 * CouponItem must therefore also update the matching counts and totals itself.
 */
package com.evrirex.parentsmeeting.modules.xesmall.entity;


import java.io.Serializable;
import java.util.List;

/**
 * 确认订单页可用的优惠券：课程券（按课程分组）、订单券和现金券，各自的可用数、已选数和减免
 */
public class CouponPayEntity implements Serializable {
    /**
     * One entry per product, each with its own coupon list. The course-group counts further down
     * are separate fields and are not computed from these entries.
     */
    private List<CourseCoupon> courseCouponList;
    private List<CouponItem> orderCouponList;
    private List<CouponItem> cashCouponList;
    /**
     * An int, while the per-group reduction amounts are strings, so combining them needs a
     * conversion by the caller.
     */
    private int totalDiscountPrice;
    /**
     * Both totals cover all three groups. They are stored as given and not derived from the group
     * counts or the lists.
     */
    private int totalCheckedCouponCount;
    private int totalValidCouponCount;
    /**
     * The accessors are getIsRecommend and setIsRecommend, but the field itself is named
     * isRecommend, which is the key that a field-name mapper matches.
     */
    private boolean isRecommend;
    private String instructionUrl;
    /**
     * The course group's trio of valid count, selected count and reduction text. The order and
     * cash groups repeat the same pattern in the fields below.
     */
    private int validCourseCouponCount;
    private int selectCourseCouponCount;
    private String courseCouponReducePrice;
    private int validOrderCouponCount;
    private int selectOrderCouponCount;
    private String orderCouponReducePrice;
    private int validCashCouponCount;
    private int selectCashCouponCount;
    private String cashCouponReducePrice;
    /**
     * Display texts for the order and cash groups only; the course group has no matching text
     * field.
     */
    private String orderCouponText;
    private String cashCouponText;
    /**
     * A flag that callers toggle, such as whether the course-coupon section is expanded. It is
     * serialized together with the coupon data.
     */
    private boolean courseCouponExpand;
    /**
     * When non-null, this object must be Serializable, or Java serialization of the whole
     * CouponPayEntity throws NotSerializableException.
     */
    private DiscountDetailEntity.DimensionDetailEntity couponDimensionEntity;

    public List<CourseCoupon> getCourseCouponList() {
        return courseCouponList;
    }

    /**
     * Stores the caller's list reference, so later edits to that list show through
     * getCourseCouponList.
     */
    public void setCourseCouponList(List<CourseCoupon> courseCouponList) {
        this.courseCouponList = courseCouponList;
    }

    public List<CouponItem> getOrderCouponList() {
        return orderCouponList;
    }

    public void setOrderCouponList(List<CouponItem> orderCouponList) {
        this.orderCouponList = orderCouponList;
    }

    public List<CouponItem> getCashCouponList() {
        return cashCouponList;
    }

    public void setCashCouponList(List<CouponItem> cashCouponList) {
        this.cashCouponList = cashCouponList;
    }

    public int getTotalDiscountPrice() {
        return totalDiscountPrice;
    }

    public void setTotalDiscountPrice(int totalDiscountPrice) {
        this.totalDiscountPrice = totalDiscountPrice;
    }

    public int getTotalCheckedCouponCount() {
        return totalCheckedCouponCount;
    }

    public void setTotalCheckedCouponCount(int totalCheckedCouponCount) {
        this.totalCheckedCouponCount = totalCheckedCouponCount;
    }

    public int getTotalValidCouponCount() {
        return totalValidCouponCount;
    }

    public void setTotalValidCouponCount(int totalValidCouponCount) {
        this.totalValidCouponCount = totalValidCouponCount;
    }

    public boolean getIsRecommend() {
        return isRecommend;
    }

    public void setIsRecommend(boolean isRecommend) {
        this.isRecommend = isRecommend;
    }

    public String getInstructionUrl() {
        return instructionUrl;
    }

    public void setInstructionUrl(String instructionUrl) {
        this.instructionUrl = instructionUrl;
    }

    public int getValidCourseCouponCount() {
        return validCourseCouponCount;
    }

    public void setValidCourseCouponCount(int validCourseCouponCount) {
        this.validCourseCouponCount = validCourseCouponCount;
    }

    public int getSelectCourseCouponCount() {
        return selectCourseCouponCount;
    }

    public void setSelectCourseCouponCount(int selectCourseCouponCount) {
        this.selectCourseCouponCount = selectCourseCouponCount;
    }

    public String getCourseCouponReducePrice() {
        return courseCouponReducePrice;
    }

    public void setCourseCouponReducePrice(String courseCouponReducePrice) {
        this.courseCouponReducePrice = courseCouponReducePrice;
    }

    public int getValidOrderCouponCount() {
        return validOrderCouponCount;
    }

    public void setValidOrderCouponCount(int validOrderCouponCount) {
        this.validOrderCouponCount = validOrderCouponCount;
    }

    public int getSelectOrderCouponCount() {
        return selectOrderCouponCount;
    }

    public void setSelectOrderCouponCount(int selectOrderCouponCount) {
        this.selectOrderCouponCount = selectOrderCouponCount;
    }

    public String getOrderCouponReducePrice() {
        return orderCouponReducePrice;
    }

    public void setOrderCouponReducePrice(String orderCouponReducePrice) {
        this.orderCouponReducePrice = orderCouponReducePrice;
    }

    public int getValidCashCouponCount() {
        return validCashCouponCount;
    }

    public void setValidCashCouponCount(int validCashCouponCount) {
        this.validCashCouponCount = validCashCouponCount;
    }

    public int getSelectCashCouponCount() {
        return selectCashCouponCount;
    }

    public void setSelectCashCouponCount(int selectCashCouponCount) {
        this.selectCashCouponCount = selectCashCouponCount;
    }

    public String getCashCouponReducePrice() {
        return cashCouponReducePrice;
    }

    public void setCashCouponReducePrice(String cashCouponReducePrice) {
        this.cashCouponReducePrice = cashCouponReducePrice;
    }

    public String getOrderCouponText() {
        return orderCouponText;
    }

    public void setOrderCouponText(String orderCouponText) {
        this.orderCouponText = orderCouponText;
    }

    public String getCashCouponText() {
        return cashCouponText;
    }

    public void setCashCouponText(String cashCouponText) {
        this.cashCouponText = cashCouponText;
    }

    public boolean isCourseCouponExpand() {
        return courseCouponExpand;
    }

    public void setCourseCouponExpand(boolean courseCouponExpand) {
        this.courseCouponExpand = courseCouponExpand;
    }

    public DiscountDetailEntity.DimensionDetailEntity getCouponDimensionEntity() {
        return couponDimensionEntity;
    }

    public void setCouponDimensionEntity(DiscountDetailEntity.DimensionDetailEntity couponDimensionEntity) {
        this.couponDimensionEntity = couponDimensionEntity;
    }

    /** 一门课和它可用的课程券 */
    public static class CourseCoupon implements Serializable {
        /**
         * The product id, price and reduceMoney are all strings, so any arithmetic on the amounts
         * needs parsing first.
         */
        private String productId;
        private String productName;
        private String productText;
        private String subjectName;
        private String price;
        private String reduceMoney;
        /**
         * Shares its name with the outer courseCouponList but has a different type. This one is
         * the flat list of CouponItem for one product, while the outer one lists CourseCoupon
         * groups.
         */
        private List<CouponItem> courseCouponList;

        public String getProductId() {
            return productId;
        }

        public void setProductId(String productId) {
            this.productId = productId;
        }

        public String getProductName() {
            return productName;
        }

        public void setProductName(String productName) {
            this.productName = productName;
        }

        public String getProductText() {
            return productText;
        }

        public void setProductText(String productText) {
            this.productText = productText;
        }

        public String getSubjectName() {
            return subjectName;
        }

        public void setSubjectName(String subjectName) {
            this.subjectName = subjectName;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getReduceMoney() {
            return reduceMoney;
        }

        public void setReduceMoney(String reduceMoney) {
            this.reduceMoney = reduceMoney;
        }

        public List<CouponItem> getCourseCouponList() {
            return courseCouponList;
        }

        public void setCourseCouponList(List<CouponItem> courseCouponList) {
            this.courseCouponList = courseCouponList;
        }
    }

    /** 一张券 */
    public static class CouponItem implements Serializable, Cloneable {
        /**
         * clone shares these string references with the copy. Strings cannot be modified, so
         * giving one item a new id means calling a setter, which leaves the other copy unchanged.
         */
        private String userCouponId;
        private String batchId;
        private String couponName;
        private int type;
        private int category;
        private String categoryDesc;
        private int discountType;
        private String discountValue;
        private String thresholdText;
        private String validStartTime;
        private String validEndTime;
        /**
         * valid and invalidReason are separate fields, and setting valid to true does not clear
         * invalidReason.
         */
        private boolean valid;
        private String invalidReason;
        /**
         * The only selection state on an item. The outer class's selected counts and totals are
         * not updated when this flag changes.
         */
        private boolean checked;

        public String getUserCouponId() {
            return userCouponId;
        }

        public void setUserCouponId(String userCouponId) {
            this.userCouponId = userCouponId;
        }

        public String getBatchId() {
            return batchId;
        }

        public void setBatchId(String batchId) {
            this.batchId = batchId;
        }

        public String getCouponName() {
            return couponName;
        }

        public void setCouponName(String couponName) {
            this.couponName = couponName;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public int getCategory() {
            return category;
        }

        public void setCategory(int category) {
            this.category = category;
        }

        public String getCategoryDesc() {
            return categoryDesc;
        }

        public void setCategoryDesc(String categoryDesc) {
            this.categoryDesc = categoryDesc;
        }

        public int getDiscountType() {
            return discountType;
        }

        public void setDiscountType(int discountType) {
            this.discountType = discountType;
        }

        public String getDiscountValue() {
            return discountValue;
        }

        public void setDiscountValue(String discountValue) {
            this.discountValue = discountValue;
        }

        public String getThresholdText() {
            return thresholdText;
        }

        public void setThresholdText(String thresholdText) {
            this.thresholdText = thresholdText;
        }

        public String getValidStartTime() {
            return validStartTime;
        }

        public void setValidStartTime(String validStartTime) {
            this.validStartTime = validStartTime;
        }

        public String getValidEndTime() {
            return validEndTime;
        }

        public void setValidEndTime(String validEndTime) {
            this.validEndTime = validEndTime;
        }

        public boolean isValid() {
            return valid;
        }

        public void setValid(boolean valid) {
            this.valid = valid;
        }

        public String getInvalidReason() {
            return invalidReason;
        }

        public void setInvalidReason(String invalidReason) {
            this.invalidReason = invalidReason;
        }

        public boolean isChecked() {
            return checked;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }

        @Override
        public CouponItem clone() {
            try {
                // The class implements Cloneable, so super.clone does not throw here.
                return (CouponItem) super.clone();
            } catch (CloneNotSupportedException e) {
                // Unreachable while the class implements Cloneable. Wrapping the checked exception
                // in an AssertionError lets this clone override declare no throws clause.
                throw new AssertionError(e);
            }
        }
    }
}
