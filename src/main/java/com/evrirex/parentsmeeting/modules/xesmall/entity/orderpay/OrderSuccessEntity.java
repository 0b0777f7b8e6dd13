/*
 * Gathers everything the screen after a successful payment needs into one Serializable value and
 * adds read-only helpers over it. The helpers turn int codes into booleans (routerTarget, showAd),
 * turn the presence of grouponInfo or of a time card on orderInfo into flags, and walk the courses
 * list to give either the first course's category, type and id or comma-joined course, grade and
 * subject values. Each course helper treats a null or empty courses list as no courses and returns
 * 0 or an empty string. Nested records and lists are returned as stored and may be null.
 */
package com.evrirex.parentsmeeting.modules.xesmall.entity.orderpay;

import com.evrirex.ui.entity.coursecard.CourseListItemEntity;

import java.io.Serializable;
import java.util.List;

/**
 * 支付成功页的数据：订单、课程、赠课、优惠券、辅导老师、QQ群、拼团和支付后的跳转
 */
public class OrderSuccessEntity implements Serializable {
    private List<OrderCourseEntity> courses;
    private OrderInfoEntity orderInfo;
    private CouponInfoEntity couponInfoEntity;
    private OrderCounselorEntity counselor;
    /**
     * The field name starts with capitals, so readers that match by field name see QQGroup, while
     * the accessors are getQQGroup and setQQGroup.
     */
    private OrderQQGroupEntity QQGroup;
    private OrderGrouponInfoEntity grouponInfo;
    private String grouponId;
    private String courseType;
    private String stuCourseId;
    private String promotionId;
    private String giveCourseId;
    private String giveCourseType;
    private String giveCoursePrimaryText;
    private String giveCourseSecondaryText;
    private String changeTimeText;
    /**
     * Separate from courses; none of the helpers below read this list.
     */
    private List<CourseListItemEntity> courseList;
    /**
     * The page's content blocks; each entry's type chooses the kind of block.
     */
    private List<OrderSuccessContentEntity> courseServerInfo;
    /**
     * The destination path, read together with routerTarget, the int code that isRouterNative
     * tests.
     */
    private String routerPath;
    private int routerTarget;
    private int showAd;
    private OrderRenewPosterEntity orderRenewPosterEntity;

    public List<OrderCourseEntity> getCourses() {
        return courses;
    }

    public void setCourses(List<OrderCourseEntity> courses) {
        this.courses = courses;
    }

    public OrderInfoEntity getOrderInfo() {
        return orderInfo;
    }

    public void setOrderInfo(OrderInfoEntity orderInfo) {
        this.orderInfo = orderInfo;
    }

    public CouponInfoEntity getCouponInfoEntity() {
        return couponInfoEntity;
    }

    public void setCouponInfoEntity(CouponInfoEntity couponInfoEntity) {
        this.couponInfoEntity = couponInfoEntity;
    }

    public OrderCounselorEntity getCounselor() {
        return counselor;
    }

    public void setCounselor(OrderCounselorEntity counselor) {
        this.counselor = counselor;
    }

    public OrderQQGroupEntity getQQGroup() {
        return QQGroup;
    }

    public void setQQGroup(OrderQQGroupEntity QQGroup) {
        this.QQGroup = QQGroup;
    }

    public OrderGrouponInfoEntity getGrouponInfo() {
        return grouponInfo;
    }

    public void setGrouponInfo(OrderGrouponInfoEntity grouponInfo) {
        this.grouponInfo = grouponInfo;
    }

    public String getGrouponId() {
        return grouponId;
    }

    public void setGrouponId(String grouponId) {
        this.grouponId = grouponId;
    }

    public String getCourseType() {
        return courseType;
    }

    public void setCourseType(String courseType) {
        this.courseType = courseType;
    }

    public String getStuCourseId() {
        return stuCourseId;
    }

    public void setStuCourseId(String stuCourseId) {
        this.stuCourseId = stuCourseId;
    }

    public String getPromotionId() {
        return promotionId;
    }

    public void setPromotionId(String promotionId) {
        this.promotionId = promotionId;
    }

    public String getGiveCourseId() {
        return giveCourseId;
    }

    public void setGiveCourseId(String giveCourseId) {
        this.giveCourseId = giveCourseId;
    }

    public String getGiveCourseType() {
        return giveCourseType;
    }

    public void setGiveCourseType(String giveCourseType) {
        this.giveCourseType = giveCourseType;
    }

    public String getGiveCoursePrimaryText() {
        return giveCoursePrimaryText;
    }

    public void setGiveCoursePrimaryText(String giveCoursePrimaryText) {
        this.giveCoursePrimaryText = giveCoursePrimaryText;
    }

    public String getGiveCourseSecondaryText() {
        return giveCourseSecondaryText;
    }

    public void setGiveCourseSecondaryText(String giveCourseSecondaryText) {
        this.giveCourseSecondaryText = giveCourseSecondaryText;
    }

    public String getChangeTimeText() {
        return changeTimeText;
    }

    public void setChangeTimeText(String changeTimeText) {
        this.changeTimeText = changeTimeText;
    }

    public List<CourseListItemEntity> getCourseList() {
        return courseList;
    }

    public void setCourseList(List<CourseListItemEntity> courseList) {
        this.courseList = courseList;
    }

    public List<OrderSuccessContentEntity> getCourseServerInfo() {
        return courseServerInfo;
    }

    public void setCourseServerInfo(List<OrderSuccessContentEntity> courseServerInfo) {
        this.courseServerInfo = courseServerInfo;
    }

    public String getRouterPath() {
        return routerPath;
    }

    public void setRouterPath(String routerPath) {
        this.routerPath = routerPath;
    }

    public int getRouterTarget() {
        return routerTarget;
    }

    public void setRouterTarget(int routerTarget) {
        this.routerTarget = routerTarget;
    }

    public int getShowAd() {
        return showAd;
    }

    public void setShowAd(int showAd) {
        this.showAd = showAd;
    }

    public OrderRenewPosterEntity getOrderRenewPosterEntity() {
        return orderRenewPosterEntity;
    }

    public void setOrderRenewPosterEntity(OrderRenewPosterEntity orderRenewPosterEntity) {
        this.orderRenewPosterEntity = orderRenewPosterEntity;
    }

    /**
     * Routes outside the app (isOrigin 0) open in the browser; 1, the default, is this app.
     */
    public boolean isRouterNative() {
        // Compares only with 1: an unset routerTarget is 0 and gives false, and so does any other
        // value such as 2.
        return routerTarget == 1;
    }

    public boolean showAdvert() {
        // True only when showAd is exactly 1; unset (0) and any other code give false.
        return showAd == 1;
    }

    /** 期卡订单：订单带期卡信息 */
    public boolean isTimesCard() {
        // Both checks are needed: the first keeps getTimeCard from being called on null, and an
        // orderInfo that has no time card still gives false.
        return orderInfo != null && orderInfo.getTimeCard() != null;
    }

    public boolean isGroupon() {
        // True whenever grouponInfo is set, even if its detail or member list is null or empty.
        return grouponInfo != null;
    }

    /** 第一门课的类别 */
    public int getCategory() {
        // get(0) would throw on an empty list, so both null and empty return 0; otherwise only the
        // first course counts, even when there are several.
        return courses == null || courses.isEmpty() ? 0 : courses.get(0).getCategory();
    }

    /** 第一门课的课程类型 */
    public String getCoursePattern() {
        // Returns an empty string rather than null when there are no courses; it reads the first
        // course's own type, not this object's courseType field.
        return courses == null || courses.isEmpty() ? "" : courses.get(0).getCourseType();
    }

    public String getProductId() {
        // String.valueOf turns the first course's id into text; with no courses it returns an
        // empty string.
        return courses == null || courses.isEmpty() ? "" : String.valueOf(courses.get(0).getId());
    }

    /** 各课程 id，逗号分隔 */
    public String getCourseIds() {
        StringBuilder ids = new StringBuilder();
        // The null check sits in the loop condition, so a null list gives an empty string; a comma
        // goes before every id except the first, so ids 12, 34 and 56 give "12,34,56".
        for (int i = 0; courses != null && i < courses.size(); i++) {
            ids.append(i > 0 ? "," : "").append(courses.get(i).getId());
        }
        return ids.toString();
    }

    public String getGrades() {
        StringBuilder ids = new StringBuilder();
        for (int i = 0; courses != null && i < courses.size(); i++) {
            // Same join as getCourseIds, one grade value per course in course order; duplicates
            // are kept, so two courses with grade 3 give "3,3".
            ids.append(i > 0 ? "," : "").append(courses.get(i).getGradeIds());
        }
        return ids.toString();
    }

    public String getSubjects() {
        StringBuilder ids = new StringBuilder();
        for (int i = 0; courses != null && i < courses.size(); i++) {
            // Same join over subject values, again one entry per course, so position n here
            // belongs to the same course as position n in getCourseIds.
            ids.append(i > 0 ? "," : "").append(courses.get(i).getSubjectIds());
        }
        return ids.toString();
    }

    /**
     * Pairs a link URL with a list of title and content items; either may be null.
     */
    public static class CouponInfoEntity implements Serializable {
        private String couponLinkUrl;
        private List<CouponItemEntity> couponItemList;

        public String getCouponLinkUrl() {
            return couponLinkUrl;
        }

        public void setCouponLinkUrl(String couponLinkUrl) {
            this.couponLinkUrl = couponLinkUrl;
        }

        public List<CouponItemEntity> getCouponItemList() {
            return couponItemList;
        }

        public void setCouponItemList(List<CouponItemEntity> couponItemList) {
            this.couponItemList = couponItemList;
        }
    }

    /**
     * One entry of couponItemList, made of two strings.
     */
    public static class CouponItemEntity implements Serializable {
        private String title;
        private String content;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }
}
