/*
 * Holds one product line of an order as a data bean: ids, display names, three teacher lists,
 * price strings, status codes, study-center links, refund details and gift details, each with a
 * plain getter and setter. Prices are kept as strings, so nothing here compares or adds them. Two
 * int codes drive the derived checks. returnStatus feeds enableReturnRefund, enableReturnCancel
 * and isCanReturn, while refundProductType feeds isRefundProductTypeSingle and
 * isRefundProductTypeCompose. The only order of calls the class needs is to set those codes before
 * reading the checks; an unset code stays 0 and makes every derived check false.
 */
package com.evrirex.parentsmeeting.modules.xesmall.entity;

import com.evrirex.common.base.BaseEntity;

import java.util.List;

/**
 * 订单中的商品信息
 */
public class OrderProductEntity extends BaseEntity {

    /**
     * 商品类型
     */
    private int productType;


    /**
     * 学生商品id
     */
    private String stuProductId;


    /**
     * 商品id
     */
    private int productId;

    /**
     * 商品唯一标识
     */
    private String productTag;

    /**
     * Product link string, stored and returned unchanged; nothing here checks its format.
     */
    private String productHref;


    /**
     * 商品名
     */
    private String productName;

    /**
     * 商品名（按照年级 学科 学期 加上商品名）
     */
    private String showName;

    /**
     * 章节总数
     */
    private String totalSections;


    /**
     * 老师信息
     */
    private List<CourseMallTeacherEntity> teacherInfos;

    /*
    *学管师信息
    */
    private List<CourseMallTeacherEntity> counselorTeacher;

    /**
     * 外教信息
     */
    private List<CourseMallTeacherEntity> foreignTeacher;


    /**
     * 原价
     */
    private String origPrice;


    /**
     * 优惠价 (如果是多科目，这个是不包含折上折的最终优惠价格)
     */
    private String discPrice;

    /**
     * 活动价
     */
    private String promPrice;

    /**
     * 现价（加上了优惠券的价格，如果是多科目，这个是包含折上折的最终优惠价格）
     */
    private String currPrice;


    /**
     * 福利信息 描述
     */
    private String welfareDesc;


    /**
     * 商品状态 0:未开课 1:已开课,学习中 2:退费处理中 3:已退费
     */
    private int productStatus;


    /**
     * 是否可申请退费
     */
    private boolean canReturn;

    /**
     * 退款状态：1、可以退款 2、可以取消退款
     */
    private int returnStatus;


    /**
     * 是否可申请选课
     */
    private boolean canChange;


    /**
     * 是否可申请重新报班
     */
    private int reSub;







    /**
     *  退款提示
     */
    private String returnCourseTips;

    /**
     *  换课提示
     */
    private String changeCourseTips;


    /**
     *  【学习中心】在产品列表中的跳转链接
     */
    private String changeHref;

    /**
     * 【学习中心】是否可跳转
     */
    private boolean canStudyCenter;

    /**
     * 【学习中心】在产品请情页中的跳转链接
     */
    private String studyCenterScheme;

    /**
     *  退款申请本地提示定制
     */
    private String refundProductMsg;

    /**
     *  退款商品类型
     */
    private int refundProductType;

    /**
     * 无货赠送信息
     */
    private OrderProductGiveawayEntity.BuyGiftDetailEntity buyGiftDetail;

    /**
     * 延长使用权字段
     */
    private ExpandCoupon expandCoupon;

    /**
     * promPrice is held apart from origPrice, discPrice and currPrice, and the class keeps no
     * relation among the four price strings.
     */
    public void setPromPrice(String promPrice) {
        this.promPrice = promPrice;
    }

    public String getPromPrice() {
        return promPrice;
    }

    /**
     * Plain stored flag, not derived from changeHref or studyCenterScheme, so a caller sets it
     * alongside them.
     */
    public boolean isCanStudyCenter() {
        return canStudyCenter;
    }

    public void setCanStudyCenter(boolean canStudyCenter) {
        this.canStudyCenter = canStudyCenter;
    }

    public String getStudyCenterScheme() {
        return studyCenterScheme;
    }

    public void setStudyCenterScheme(String studyCenterScheme) {
        this.studyCenterScheme = studyCenterScheme;
    }

    /**
     * Returns the list-page link as set; it is null when it was never set.
     */
    public String getChangeHref() {
        return changeHref;
    }

    public void setChangeHref(String changeHref) {
        this.changeHref = changeHref;
    }

    public String getChangeCourseTips() {
        return changeCourseTips;
    }

    public void setChangeCourseTips(String changeCourseTips) {
        this.changeCourseTips = changeCourseTips;
    }

    public String getReturnCourseTips() {
        return returnCourseTips;
    }

    public void setReturnCourseTips(String returnCourseTips) {
        this.returnCourseTips = returnCourseTips;
    }

    public String getRefundProductMsg() {
        return refundProductMsg;
    }

    public void setRefundProductMsg(String refundProductMsg) {
        this.refundProductMsg = refundProductMsg;
    }

    /**
     * Raw code read by the two refund-type checks below; any value other than 1 or 2 makes both
     * checks false.
     */
    public int getRefundProductType() {
        return refundProductType;
    }

    public void setRefundProductType(int refundProductType) {
        this.refundProductType = refundProductType;
    }

    /**
     * 退款商品类型：单商品退款
     */
    public static final int RETURN_PRODUCT_TYPE_SINGLE = 1;

    /**
     * 退款商品类型：组合商品退款
     */
    public static final int RETURN_PRODUCT_TYPE_COMPOSE = 2;

    /**
     * 是否是单商品退款
     */
    public boolean isRefundProductTypeSingle() {
        // Compares with the constant 1; for example, a type of 2 returns false here and true from
        // the compose check.
        return refundProductType == RETURN_PRODUCT_TYPE_SINGLE;
    }

    /**
     * 是否是组合商品退款
     */
    public boolean isRefundProductTypeCompose() {
        // Compares with the constant 2; the default 0 returns false here and in the single check.
        return refundProductType == RETURN_PRODUCT_TYPE_COMPOSE;
    }

    /**
     * 退款状态
     */
    public static final int RETURN_STATUS_REFUND_ENABLE = 1;
    /**
     * Pairs with code 1; because each check tests one exact value, a given returnStatus enables at
     * most one of refund or cancel.
     */
    public static final int RETURN_STATUS_CANCEL_ENABLE = 2;

    /**
     * 是否可以退款
     */
    public boolean enableReturnRefund() {
        // True only for returnStatus 1; a status of 2 gives false here but true from
        // enableReturnCancel.
        return RETURN_STATUS_REFUND_ENABLE == returnStatus;
    }

    /**
     * 是否可以取消退款
     */
    public boolean enableReturnCancel() {
        // True only for returnStatus 2; at most one of this and enableReturnRefund is true for any
        // status.
        return RETURN_STATUS_CANCEL_ENABLE == returnStatus;
    }

    /**
     * Stores the nested gift detail reference as given; the field stays null until this is called.
     */
    public void setBuyGiftDetail(OrderProductGiveawayEntity.BuyGiftDetailEntity buyGiftDetail) {
        this.buyGiftDetail = buyGiftDetail;
    }

    public OrderProductGiveawayEntity.BuyGiftDetailEntity getBuyGiftDetail() {
        return buyGiftDetail;
    }

    /**
     * 学期名  （小学五年级秋季）
     */
    private String termName;

    /**
     * 学科名   （语数英）
     */
    private String subjectName;


    /**
     * 学习商品订单：返点商品集合
     */
    private List<OrderProductGiveawayEntity.GiveAwayInfoEntity> giveAwayInfos;

    /**
     * 学习商品商品数量
     */
    private int productNum;


    /**
     * Subject name as set; showName is held separately and is not built from it here.
     */
    public String getSubjectName() {
        return subjectName;
    }

    public void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
    }


    public String getTermName() {
        return termName;
    }

    public void setTermName(String termName) {
        this.termName = termName;
    }


    /**
     * Raw product type code; this class declares no constants or checks for its values.
     */
    public int getProductType() {
        return productType;
    }

    public void setProductType(int productType) {
        this.productType = productType;
    }

    public String getStuProductId() {
        return stuProductId;
    }

    public void setStuProductId(String stuProductId) {
        this.stuProductId = stuProductId;
    }


    /**
     * Numeric product id, distinct from the string stuProductId; neither is derived from the other
     * here.
     */
    public int getProductId() {
        return productId;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public String getProductTag() {
        return productTag;
    }

    public void setProductTag(String productTag) {
        this.productTag = productTag;
    }


    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getShowName() {
        return showName;
    }

    public void setShowName(String showName) {
        this.showName = showName;
    }

    public String getTotalSections() {
        return totalSections;
    }

    public void setTotalSections(String totalSections) {
        this.totalSections = totalSections;
    }

    /**
     * Returns the list reference itself, so changes the caller makes through it show in this
     * entity; the same holds for the other list getters.
     */
    public List<CourseMallTeacherEntity> getTeacherInfos() {
        return teacherInfos;
    }

    public void setTeacherInfos(List<CourseMallTeacherEntity> teacherInfos) {
        this.teacherInfos = teacherInfos;
    }

    public List<CourseMallTeacherEntity> getCounselorTeacher() {
        return counselorTeacher;
    }

    public void setCounselorTeacher(List<CourseMallTeacherEntity> counselorTeacher) {
        this.counselorTeacher = counselorTeacher;
    }

    public List<CourseMallTeacherEntity> getForeignTeacher() {
        return foreignTeacher;
    }

    public void setForeignTeacher(List<CourseMallTeacherEntity> foreignTeacher) {
        this.foreignTeacher = foreignTeacher;
    }

    /**
     * Prices are strings as received and must be parsed before any arithmetic or comparison.
     */
    public String getOrigPrice() {
        return origPrice;
    }

    public void setOrigPrice(String origPrice) {
        this.origPrice = origPrice;
    }

    public String getDiscPrice() {
        return discPrice;
    }

    public void setDiscPrice(String discPrice) {
        this.discPrice = discPrice;
    }

    /**
     * currPrice is set independently of discPrice; nothing here recomputes one from the other.
     */
    public String getCurrPrice() {
        return currPrice;
    }

    public void setCurrPrice(String currPrice) {
        this.currPrice = currPrice;
    }

    public String getWelfareDesc() {
        return welfareDesc;
    }

    public void setWelfareDesc(String welfareDesc) {
        this.welfareDesc = welfareDesc;
    }

    /**
     * Raw status code, returned unchanged; no helper here maps its values.
     */
    public int getProductStatus() {
        return productStatus;
    }

    public void setProductStatus(int productStatus) {
        this.productStatus = productStatus;
    }

    public boolean isCanReturn() {
        // Derived from returnStatus alone: 1 or 2 gives true, and any other value, including the
        // default 0, gives false. The flag written by setCanReturn is not read here.
        return returnStatus == RETURN_STATUS_CANCEL_ENABLE || returnStatus == RETURN_STATUS_REFUND_ENABLE;
    }

    /**
     * Writes the canReturn field. isCanReturn reports from returnStatus, so its result changes
     * only when returnStatus changes.
     */
    public void setCanReturn(boolean canReturn) {
        this.canReturn = canReturn;
    }


    /**
     * Stored flag returned as set, with no link to returnStatus.
     */
    public boolean isCanChange() {
        return canChange;
    }

    public void setCanChange(boolean canChange) {
        this.canChange = canChange;
    }

    /**
     * int code returned unchanged.
     */
    public int getReSub() {
        return reSub;
    }

    public void setReSub(int reSub) {
        this.reSub = reSub;
    }

    public String getProductHref() {
        return productHref;
    }

    public void setProductHref(String productHref) {
        this.productHref = productHref;
    }

    public List<OrderProductGiveawayEntity.GiveAwayInfoEntity> getGiveAwayInfos() {
        return giveAwayInfos;
    }

    public void setGiveAwayInfos(List<OrderProductGiveawayEntity.GiveAwayInfoEntity> giveAwayInfos) {
        this.giveAwayInfos = giveAwayInfos;
    }

    /**
     * Product count held as an int, unlike the string counts in the gift entities.
     */
    public int getProductNum() {
        return productNum;
    }

    public void setProductNum(int productNum) {
        this.productNum = productNum;
    }

    /**
     * Nested ExpandCoupon object, null until set.
     */
    public ExpandCoupon getExpandCoupon() {
        return expandCoupon;
    }

    public void setExpandCoupon(ExpandCoupon expandCoupon) {
        this.expandCoupon = expandCoupon;
    }

    public int getReturnStatus() {
        return returnStatus;
    }

    /**
     * Writing this changes the results of enableReturnRefund, enableReturnCancel and isCanReturn
     * together; for example, 1 makes the first and third true and the second false.
     */
    public void setReturnStatus(int returnStatus) {
        this.returnStatus = returnStatus;
    }
}
