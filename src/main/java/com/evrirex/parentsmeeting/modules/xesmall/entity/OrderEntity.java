/*
 * Holds one mall order: its identifiers, times, prices, product and logistics lists, and the
 * server-chosen operation and status codes, as a mutable bean extending CourseMallEntity. Most
 * members are plain accessors; the rest turn the integer codes in operationType, orderStatus and
 * orderType into yes/no checks that callers use to pick which buttons and states to show. The
 * checks on productInfos (expandable, isTimesCard) read whatever list was last passed to
 * setProductInfos, so that setter must run first for them to mean anything. Presale details can
 * also be kept in the nested PresaleOrderInfo, which is stored independently of the top-level
 * earnest and tail fields.
 */
package com.evrirex.parentsmeeting.modules.xesmall.entity;

import com.evrirex.common.base.BaseEntity;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;

import java.util.ArrayList;
import java.util.List;

public class OrderEntity extends CourseMallEntity {

    /**
     * Status codes matched against orderStatus by the isPay and isPaid checks below; each check
     * compares for exact equality, so any other value makes all of them false.
     */
    public static final int STATUS_WAIT_PAYMENT = 1;
    public static final int STATUS_WAIT_AUDIT = 2;

    public static final int STATUS_FINISH = 3;
    public static final int STATUS_CANCLE = 4;
    public static final int STATUS_AUTO_CANCEL = 5;
    public static final int STATUS_WAIT_DELIVERY = 6;
    public static final int STATUS_WAIT_RECEIVE = 7;

    /**
     * Product count that expandable must exceed: with 3 products the order is not expandable, with
     * 4 it is.
     */
    private static final int MAX_SHOW_SIZE = 3;


    /**
     * Compared with orderType by isGroupon.
     */
    public static final int ORDER_TYPE_GROUPON = 3;

    /**
     * Compared with orderType by isOpenGroupon.
     */
    public static final int ORDER_TYPE_OPEN_GROUPON = 3;


    private String orderNum;
    private String createTime;
    private String payEndTime;
    private String orderSendStatus;
    /**
     * Marked transient, so Java serialization skips it and a deserialized order starts with
     * expanded false.
     */
    private transient boolean expanded;
    /**
     * Has no setter: it always holds the list created here, and callers add courses through the
     * list that getCoursesMallEntitys returns.
     */
    private ArrayList<CourseMallEntity> coursesMallEntitys = new ArrayList<>();
    /**
     * Stays null until getLstLogistics first runs and creates it.
     */
    private ArrayList<LogisticsEntity> lstLogistics;
    /**
     * Starts as an empty list, but setCourseDetailList can replace it with any list, null
     * included, which the getter then returns as is.
     */
    private List<CourseDetailEntity> courseDetailList = new ArrayList<>();
    private ArrayList<CourseServiceEntity> courseServiceList = new ArrayList<>();
    /**
     * Code read by the isOp methods; 0 or below means no operation, and 1 to 7 each select one
     * operation.
     */
    private int operationType;
    private String operationText;
    private int viewType;
    private String sendId;
    private String expressNum;
    private String operationParams;
    private int orderType;
    private String tailPayStartTime;
    private String tailPayEndTime;
    private String earnestPrice;
    private String tailPrice;
    /**
     * No default value, so it stays null until setProductInfos runs; expandable and isTimesCard
     * both read it.
     */
    private List<OrderProductEntity> productInfos;
    private String promotionBtnColor;

    /**
     * Kept apart from the top-level earnestPrice, tailPrice and tail pay times; nothing in this
     * class copies values between the two.
     */
    private PresaleOrderInfo presaleOrderInfo;

    public void setPromotionBtnColor(String promotionBtnColor) {
        this.promotionBtnColor = promotionBtnColor;
    }

    public String getPromotionBtnColor() {
        return promotionBtnColor;
    }

    public boolean isSeeExpress() {
        return seeExpress;
    }

    public void setSeeExpress(boolean seeExpress) {
        this.seeExpress = seeExpress;
    }

    private boolean seeExpress;

    private String orderHint;

    private boolean needAddress;


    private String statusDes;
    private boolean canModifyAddr;

    private int orderStatus;


    public String getOrderHint() {
        return orderHint;
    }

    public void setOrderHint(String orderHint) {
        this.orderHint = orderHint;
    }

    public boolean isNeedAddress() {
        return needAddress;
    }

    public void setNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    /**
     * Counts productInfos through XesEmptyUtils.size rather than calling size() directly, then
     * compares the count with MAX_SHOW_SIZE.
     */
    public boolean expandable() {
        return XesEmptyUtils.size(productInfos) > MAX_SHOW_SIZE;
    }


    public ArrayList<LogisticsEntity> getLstLogistics() {
        // Creates the list on first access and keeps it, so the getter never returns null and
        // anything added to the returned list stays on the order.
        if (null == lstLogistics) {
            lstLogistics = new ArrayList<>();
        }
        return lstLogistics;
    }

    public int getOperationType() {
        return operationType;
    }

    public void setOperationType(int operationType) {
        this.operationType = operationType;
    }

    /**
     * True for any positive code, including 5, which isOpClickAble leaves out, so an operation can
     * be shown without being clickable.
     */
    public boolean isOperationShow() {
        return operationType > 0;
    }

    /**
     * True for codes 1, 2, 3, 4, 6 and 7; false for 5, for 0 or below, and for any code above 7.
     */
    public boolean isOpClickAble() {
        return isOpReSub() || isOpPayNow() || isOpPayEarnest() || isOpPayTailAble() || isOpInviteFriends() || isOpReOpenGroupOn();
    }

    public boolean isOpReSub() {
        return operationType == 1;
    }

    public boolean isOpPayNow() {
        return operationType == 2;
    }

    public boolean isOpPayEarnest() {
        return operationType == 3;
    }

    public boolean isOpPayTailAble() {
        return operationType == 4;
    }

    /**
     * Code 5 is the only positive operationType in the 1 to 7 range that isOpClickAble does not
     * accept.
     */
    public boolean isOpPayTailUnable() {
        return operationType == 5;
    }

    public boolean isOpInviteFriends() {
        return operationType == 6;
    }

    public boolean isOpReOpenGroupOn() {
        return operationType == 7;
    }

    public String getOperationParams() {
        return operationParams;
    }

    public void setOperationParams(String operationParams) {
        this.operationParams = operationParams;
    }

    private boolean hasExpress;

    public boolean isHasExpress() {
        return hasExpress;
    }

    public void setHasExpress(boolean hasExpress) {
        this.hasExpress = hasExpress;
    }

    private String expressCom;

    public String getExpressCom() {
        return expressCom;
    }

    public void setExpressCom(String expressCom) {
        this.expressCom = expressCom;
    }

    private String expressCode;

    public String getExpressCode() {
        return expressCode;
    }

    public void setExpressCode(String expressCode) {
        this.expressCode = expressCode;
    }

    /**
     * Returns this order's own orderType field rather than whatever the CourseMallEntity version
     * returns.
     */
    @Override
    public int getOrderType() {
        return orderType;
    }

    public void setOrderType(int orderType) {
        this.orderType = orderType;
    }

    /**
     * Decided only by this order's orderType matching ORDER_TYPE_GROUPON.
     */
    @Override
    public boolean isGroupon() {
        return ORDER_TYPE_GROUPON == orderType;
    }

    public boolean isOpenGroupon() {
        return ORDER_TYPE_OPEN_GROUPON == orderType;
    }

    public String getStatusDes() {
        return statusDes;
    }

    public void setStatusDes(String statusDes) {
        this.statusDes = statusDes;
    }

    public boolean isCanModifyAddr() {
        return canModifyAddr;
    }

    public void setCanModifyAddr(boolean canModifyAddr) {
        this.canModifyAddr = canModifyAddr;
    }

    public int getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(int orderStatus) {
        this.orderStatus = orderStatus;
    }

    public String getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(String orderNum) {
        this.orderNum = orderNum;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getPayEndTime() {
        return payEndTime;
    }

    public void setPayEndTime(String payEndTime) {
        this.payEndTime = payEndTime;
    }

    public ArrayList<CourseMallEntity> getCoursesMallEntitys() {
        return coursesMallEntitys;
    }

    public List<CourseDetailEntity> getCourseDetailList() {
        return courseDetailList;
    }

    public void setCourseDetailList(List<CourseDetailEntity> courseDetailList) {
        this.courseDetailList = courseDetailList;
    }

    private String orderPrice;

    public String getOrderPrice() {
        return orderPrice;
    }

    public void setOrderPrice(String orderPrice) {
        this.orderPrice = orderPrice;
    }

    public String getOrderSendStatus() {
        return orderSendStatus;
    }

    public void setOrderSendStatus(String orderSendStatus) {
        this.orderSendStatus = orderSendStatus;
    }

    public ArrayList<CourseServiceEntity> getCourseServiceList() {
        return courseServiceList;
    }

    public void setCourseServiceList(ArrayList<CourseServiceEntity> courseServiceList) {
        this.courseServiceList = courseServiceList;
    }

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public String getExpressNum() {
        return expressNum;
    }

    public void setExpressNum(String expressNum) {
        this.expressNum = expressNum;
    }

    public String getSendId() {
        return sendId;
    }

    public void setSendId(String sendId) {
        this.sendId = sendId;
    }

    public String getTailPayStartTime() {
        return tailPayStartTime;
    }

    public void setTailPayStartTime(String tailPayStartTime) {
        this.tailPayStartTime = tailPayStartTime;
    }

    public String getTailPayEndTime() {
        return tailPayEndTime;
    }

    public void setTailPayEndTime(String tailPayEndTime) {
        this.tailPayEndTime = tailPayEndTime;
    }

    public String getEarnestPrice() {
        return earnestPrice;
    }

    public void setEarnestPrice(String earnestPrice) {
        this.earnestPrice = earnestPrice;
    }

    public String getTailPrice() {
        return tailPrice;
    }

    public void setTailPrice(String tailPrice) {
        this.tailPrice = tailPrice;
    }

    /**
     * Exact match on STATUS_FINISH; an order in any other status returns false.
     */
    public boolean isPaidSuccess() {
        return orderStatus == STATUS_FINISH;
    }

    public boolean isPaidEarnestSuccess() {
        return orderStatus == STATUS_WAIT_DELIVERY;
    }

    /**
     * Compares with the literal 303, which matches none of the STATUS constants above.
     */
    public boolean isPaidGrouponing() {
        return orderStatus == 303;
    }

    public boolean isPayWait() {
        // Either of two codes counts as waiting: orderStatus 1 or 2 returns true, 3 returns false.
        return orderStatus == STATUS_WAIT_PAYMENT || orderStatus == STATUS_WAIT_AUDIT;
    }

    public boolean isPayTailCancel() {
        return orderStatus == STATUS_WAIT_RECEIVE;
    }

    public boolean isPayCancel() {
        // Both the plain and the automatic cancel codes count, so 4 or 5 returns true.
        return orderStatus == STATUS_CANCLE || orderStatus == STATUS_AUTO_CANCEL;
    }

    public String getOperationText() {
        return operationText;
    }

    public void setOperationText(String operationText) {
        this.operationText = operationText;
    }

    /**
     * Compares with the literal 5 rather than one of the ORDER_TYPE constants.
     */
    public boolean isOrderTypePreSale() {
        return orderType == 5;
    }

    public boolean isTimesCard() {
        // Looks only at the first product: the isNotEmpty check runs first so that get(0) is
        // reached only when the list has an element, and the result is true only when that
        // element's product type is 230.
        return XesEmptyUtils.isNotEmpty(productInfos) && productInfos.get(0).getProductType() == 230;
    }

    public List<OrderProductEntity> getProductInfos() {
        return productInfos;
    }

    public void setProductInfos(List<OrderProductEntity> productInfos) {
        this.productInfos = productInfos;
    }

    public void setPresaleOrderInfo(PresaleOrderInfo presaleOrderInfo) {
        this.presaleOrderInfo = presaleOrderInfo;
    }

    public PresaleOrderInfo getPresaleOrderInfo() {
        return presaleOrderInfo;
    }

    /**
     * Static nested bean extending BaseEntity, so it can exist without an OrderEntity and is
     * attached through setPresaleOrderInfo.
     */
    public static class PresaleOrderInfo extends BaseEntity {
        /**
         * Integer stage value stored as given; nothing in this class reads or checks it.
         */
        private int stage;
        private String earnestPrice;
        private String tailPrice;
        private String tailStartTime;
        private String tailEndTime;
        /**
         * Stored as given with tailTimeHint alongside it; nothing in this class derives either one
         * from tailStartTime or tailEndTime.
         */
        private int tailTimeStatus;
        private String tailTimeHint;

        public int getStage() {
            return stage;
        }

        public void setStage(int stage) {
            this.stage = stage;
        }

        public String getEarnestPrice() {
            return earnestPrice;
        }

        public void setEarnestPrice(String earnestPrice) {
            this.earnestPrice = earnestPrice;
        }

        public String getTailPrice() {
            return tailPrice;
        }

        public void setTailPrice(String tailPrice) {
            this.tailPrice = tailPrice;
        }

        public String getTailStartTime() {
            return tailStartTime;
        }

        public void setTailStartTime(String tailStartTime) {
            this.tailStartTime = tailStartTime;
        }

        public String getTailEndTime() {
            return tailEndTime;
        }

        public void setTailEndTime(String tailEndTime) {
            this.tailEndTime = tailEndTime;
        }

        public int getTailTimeStatus() {
            return tailTimeStatus;
        }

        public void setTailTimeStatus(int tailTimeStatus) {
            this.tailTimeStatus = tailTimeStatus;
        }

        public String getTailTimeHint() {
            return tailTimeHint;
        }

        public void setTailTimeHint(String tailTimeHint) {
            this.tailTimeHint = tailTimeHint;
        }
    }
}
