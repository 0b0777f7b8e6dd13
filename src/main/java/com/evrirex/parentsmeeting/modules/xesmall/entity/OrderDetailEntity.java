/*
 * Holds one order's detail as plain state: status and payment fields, pricing with a nested
 * promotion list, presale stage data, address and product lists, send info, and a set of boolean
 * op flags. The outer class is Serializable only, while PreSaleEntity and PromotionEntity are both
 * Serializable and Parcelable, so those two can also be passed on their own through a Parcel.
 * Accessors read or write one field with no checks, except isCanModifyAddr, which compares an int
 * to 1. Java serialization of an order writes every referenced object, so each referenced type has
 * to be serializable for it to succeed.
 */
package com.evrirex.parentsmeeting.modules.xesmall.entity;

import android.os.Parcel;
import android.os.Parcelable;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class OrderDetailEntity implements Serializable {
    /**
     * canModifyAddr is an int read either through isCanModifyAddr or raw through getCanModifyAddr;
     * both views share this one field.
     */
    private int canModifyAddr;
    private String createTime;
    private DiscountDetailEntity discountDetailEntity;
    private OrderDetailGrouponEntity groupOn;
    private List<AddressAdjustEntity> lstAddress;
    private OrderDetailEntity.OperationEntity operateInfo;
    /**
     * operationParams, operationType and operationText sit at the top level, apart from the
     * OperationEntity in operateInfo, which has its own param, status and text. Nothing copies
     * values between the two sets.
     */
    private String operationParams;
    private int operationType;
    private String orderHint;
    private String orderNum;
    private String orderType;
    private OrderDetailEntity.PayPriceEntity payPriceEntity;
    /**
     * payStatus (int) and payStatusId (String) are separate fields; neither is derived from the
     * other.
     */
    private int payStatus;
    private String payStatusId;
    private String payTypeName;
    /**
     * prePaidCardPrice is a string, while PreSaleEntity holds earnestPrice as an int, so combining
     * the two needs a conversion by the caller.
     */
    private String prePaidCardPrice;
    private OrderDetailEntity.PreSaleEntity preSaleEntity;
    /**
     * productInfoList is null until set, unlike sendInfos, which starts as an empty list; the
     * getter returns the stored list by reference.
     */
    private List<OrderProductEntity> productInfoList;
    private OrderDetailEntity.PromiseInfo promiseInfo;
    /**
     * seeExpress is an int rather than a boolean and has no is-style helper, unlike canModifyAddr,
     * so callers compare the raw value.
     */
    private int seeExpress;
    private String sendId;
    /**
     * sendInfos starts as an empty ArrayList, so getSendInfos returns a non-null list on a freshly
     * constructed object; setSendInfos can still replace it with null.
     */
    private ArrayList<SendInfo> sendInfos = new ArrayList<>();
    /**
     * sourceType and sourceCode are two separate strings; neither is derived from the other.
     */
    private String sourceType;
    private String statusDes;
    /**
     * The boolean flags below read false until set, and each is independent; none is computed from
     * payStatus or any other field.
     */
    private boolean needAddress;
    private boolean opInviteFriends;
    private boolean opPayEarnest;
    private boolean opPayNow;
    private boolean opPayTailAble;
    private boolean opReOpenGroupOn;
    private boolean opReSub;
    private boolean payWait;
    private boolean timesCard;
    private String operationText;
    private String sourceCode;

    /**
     * Returns true only for the exact value 1: 1 gives true, while 0, 2 or -1 all give false, so
     * any other code counts as false.
     */
    public boolean isCanModifyAddr() {
        return canModifyAddr == 1;
    }

    /**
     * Returns the raw int, so a caller that needs to tell 0 from 2 uses this rather than
     * isCanModifyAddr.
     */
    public int getCanModifyAddr() {
        return canModifyAddr;
    }

    public void setCanModifyAddr(int canModifyAddr) {
        this.canModifyAddr = canModifyAddr;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public DiscountDetailEntity getDiscountDetailEntity() {
        return discountDetailEntity;
    }

    public void setDiscountDetailEntity(DiscountDetailEntity discountDetailEntity) {
        this.discountDetailEntity = discountDetailEntity;
    }

    public OrderDetailGrouponEntity getGroupOn() {
        return groupOn;
    }

    public void setGroupOn(OrderDetailGrouponEntity groupOn) {
        this.groupOn = groupOn;
    }

    public List<AddressAdjustEntity> getLstAddress() {
        return lstAddress;
    }

    public void setLstAddress(List<AddressAdjustEntity> lstAddress) {
        this.lstAddress = lstAddress;
    }

    public OrderDetailEntity.OperationEntity getOperateInfo() {
        return operateInfo;
    }

    public void setOperateInfo(OrderDetailEntity.OperationEntity operateInfo) {
        this.operateInfo = operateInfo;
    }

    public String getOperationParams() {
        return operationParams;
    }

    public void setOperationParams(String operationParams) {
        this.operationParams = operationParams;
    }

    public int getOperationType() {
        return operationType;
    }

    public void setOperationType(int operationType) {
        this.operationType = operationType;
    }

    public String getOrderHint() {
        return orderHint;
    }

    public void setOrderHint(String orderHint) {
        this.orderHint = orderHint;
    }

    public String getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(String orderNum) {
        this.orderNum = orderNum;
    }

    public String getOrderType() {
        return orderType;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    public OrderDetailEntity.PayPriceEntity getPayPriceEntity() {
        return payPriceEntity;
    }

    public void setPayPriceEntity(OrderDetailEntity.PayPriceEntity payPriceEntity) {
        this.payPriceEntity = payPriceEntity;
    }

    public int getPayStatus() {
        return payStatus;
    }

    public void setPayStatus(int payStatus) {
        this.payStatus = payStatus;
    }

    public String getPayStatusId() {
        return payStatusId;
    }

    public void setPayStatusId(String payStatusId) {
        this.payStatusId = payStatusId;
    }

    public String getPayTypeName() {
        return payTypeName;
    }

    public void setPayTypeName(String payTypeName) {
        this.payTypeName = payTypeName;
    }

    public String getPrePaidCardPrice() {
        return prePaidCardPrice;
    }

    public void setPrePaidCardPrice(String prePaidCardPrice) {
        this.prePaidCardPrice = prePaidCardPrice;
    }

    public OrderDetailEntity.PreSaleEntity getPreSaleEntity() {
        return preSaleEntity;
    }

    public void setPreSaleEntity(OrderDetailEntity.PreSaleEntity preSaleEntity) {
        this.preSaleEntity = preSaleEntity;
    }

    public List<OrderProductEntity> getProductInfoList() {
        return productInfoList;
    }

    public void setProductInfoList(List<OrderProductEntity> productInfoList) {
        this.productInfoList = productInfoList;
    }

    public OrderDetailEntity.PromiseInfo getPromiseInfo() {
        return promiseInfo;
    }

    public void setPromiseInfo(OrderDetailEntity.PromiseInfo promiseInfo) {
        this.promiseInfo = promiseInfo;
    }

    public int getSeeExpress() {
        return seeExpress;
    }

    public void setSeeExpress(int seeExpress) {
        this.seeExpress = seeExpress;
    }

    public String getSendId() {
        return sendId;
    }

    public void setSendId(String sendId) {
        this.sendId = sendId;
    }

    /**
     * Returns the stored list itself, so a caller adding items changes this order's send info.
     */
    public ArrayList<SendInfo> getSendInfos() {
        return sendInfos;
    }

    public void setSendInfos(ArrayList<SendInfo> sendInfos) {
        this.sendInfos = sendInfos;
    }

    public String getSourceType() {
        return sourceType;
    }

    public void setSourceType(String sourceType) {
        this.sourceType = sourceType;
    }

    public String getStatusDes() {
        return statusDes;
    }

    public void setStatusDes(String statusDes) {
        this.statusDes = statusDes;
    }

    public boolean isNeedAddress() {
        return needAddress;
    }

    public void setNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
    }

    public boolean isOpInviteFriends() {
        return opInviteFriends;
    }

    public void setOpInviteFriends(boolean opInviteFriends) {
        this.opInviteFriends = opInviteFriends;
    }

    public boolean isOpPayEarnest() {
        return opPayEarnest;
    }

    public void setOpPayEarnest(boolean opPayEarnest) {
        this.opPayEarnest = opPayEarnest;
    }

    public boolean isOpPayNow() {
        return opPayNow;
    }

    public void setOpPayNow(boolean opPayNow) {
        this.opPayNow = opPayNow;
    }

    public boolean isOpPayTailAble() {
        return opPayTailAble;
    }

    public void setOpPayTailAble(boolean opPayTailAble) {
        this.opPayTailAble = opPayTailAble;
    }

    public boolean isOpReOpenGroupOn() {
        return opReOpenGroupOn;
    }

    public void setOpReOpenGroupOn(boolean opReOpenGroupOn) {
        this.opReOpenGroupOn = opReOpenGroupOn;
    }

    public boolean isOpReSub() {
        return opReSub;
    }

    public void setOpReSub(boolean opReSub) {
        this.opReSub = opReSub;
    }

    public boolean isPayWait() {
        return payWait;
    }

    public void setPayWait(boolean payWait) {
        this.payWait = payWait;
    }

    public boolean isTimesCard() {
        return timesCard;
    }

    public void setTimesCard(boolean timesCard) {
        this.timesCard = timesCard;
    }

    public String getOperationText() {
        return operationText;
    }

    public void setOperationText(String operationText) {
        this.operationText = operationText;
    }

    public String getSourceCode() {
        return sourceCode;
    }

    public void setSourceCode(String sourceCode) {
        this.sourceCode = sourceCode;
    }

    /**
     * Operation block holding a parameter string, an int status, a text label and a clickable
     * flag; opClickAble reads false until set.
     */
    public static class OperationEntity implements Serializable {
        private String operateParam;
        private int operateStatus;
        private String operateText;
        private boolean opClickAble;
    
        public String getOperateParam() {
            return operateParam;
        }
    
        public void setOperateParam(String operateParam) {
            this.operateParam = operateParam;
        }
    
        public int getOperateStatus() {
            return operateStatus;
        }
    
        public void setOperateStatus(int operateStatus) {
            this.operateStatus = operateStatus;
        }
    
        public String getOperateText() {
            return operateText;
        }
    
        public void setOperateText(String operateText) {
            this.operateText = operateText;
        }
    
        public boolean isOpClickAble() {
            return opClickAble;
        }
    
        public void setOpClickAble(boolean opClickAble) {
            this.opClickAble = opClickAble;
        }
    }

    /**
     * Price summary: the original and real prices are strings, and promotionEntities lists
     * PromotionEntity items. No arithmetic here checks the original price against the promotions
     * or the real price.
     */
    public static class PayPriceEntity implements Serializable {
        private String originalPrice;
        private List<OrderDetailEntity.PromotionEntity> promotionEntities;
        private String realPrice;
        /**
         * This boolean preSale is kept apart from the outer preSaleEntity object; the two are not
         * linked.
         */
        private boolean preSale;
    
        public String getOriginalPrice() {
            return originalPrice;
        }
    
        public void setOriginalPrice(String originalPrice) {
            this.originalPrice = originalPrice;
        }
    
        public List<OrderDetailEntity.PromotionEntity> getPromotionEntities() {
            return promotionEntities;
        }
    
        public void setPromotionEntities(List<OrderDetailEntity.PromotionEntity> promotionEntities) {
            this.promotionEntities = promotionEntities;
        }
    
        public String getRealPrice() {
            return realPrice;
        }
    
        public void setRealPrice(String realPrice) {
            this.realPrice = realPrice;
        }
    
        public boolean isPreSale() {
            return preSale;
        }
    
        public void setPreSale(boolean preSale) {
            this.preSale = preSale;
        }
    }

    /**
     * Presale data that can travel either through Java serialization or through a Parcel. Its
     * Parcel layout is twelve values in a fixed order: two ints, four strings, an int, two bytes
     * for the booleans, two ints and a string. The Parcel constructor reads them in that same
     * order.
     */
    public static class PreSaleEntity implements Parcelable, Serializable {
        /**
         * earnestPrice and earnestExpandPrice are ints while tailPrice is a string, so the presale
         * price parts use different types, and adding them needs a conversion.
         */
        private int earnestPrice;
        private int stage;
        /**
         * Tail-payment start and end times are text; nothing here parses them or checks that the
         * start comes before the end.
         */
        private String tailPayEndTime;
        private String tailPayStartTime;
        private String tailPrice;
        private String tailTimeHint;
        /**
         * tailTimeStatus and opStatus are int codes stored as given; unset, they read 0.
         */
        private int tailTimeStatus;
        private boolean cancelForUnPayTailPrice;
        private boolean paidSuccess;
        private int earnestExpandPrice;
        private int opStatus;
        private String orderStatus;
    
        public int getEarnestPrice() {
            return earnestPrice;
        }
    
        public void setEarnestPrice(int earnestPrice) {
            this.earnestPrice = earnestPrice;
        }
    
        public int getStage() {
            return stage;
        }
    
        public void setStage(int stage) {
            this.stage = stage;
        }
    
        public String getTailPayEndTime() {
            return tailPayEndTime;
        }
    
        public void setTailPayEndTime(String tailPayEndTime) {
            this.tailPayEndTime = tailPayEndTime;
        }
    
        public String getTailPayStartTime() {
            return tailPayStartTime;
        }
    
        public void setTailPayStartTime(String tailPayStartTime) {
            this.tailPayStartTime = tailPayStartTime;
        }
    
        public String getTailPrice() {
            return tailPrice;
        }
    
        public void setTailPrice(String tailPrice) {
            this.tailPrice = tailPrice;
        }
    
        public String getTailTimeHint() {
            return tailTimeHint;
        }
    
        public void setTailTimeHint(String tailTimeHint) {
            this.tailTimeHint = tailTimeHint;
        }
    
        public int getTailTimeStatus() {
            return tailTimeStatus;
        }
    
        public void setTailTimeStatus(int tailTimeStatus) {
            this.tailTimeStatus = tailTimeStatus;
        }
    
        public boolean isCancelForUnPayTailPrice() {
            return cancelForUnPayTailPrice;
        }
    
        public void setCancelForUnPayTailPrice(boolean cancelForUnPayTailPrice) {
            this.cancelForUnPayTailPrice = cancelForUnPayTailPrice;
        }
    
        public boolean isPaidSuccess() {
            return paidSuccess;
        }
    
        public void setPaidSuccess(boolean paidSuccess) {
            this.paidSuccess = paidSuccess;
        }
    
        public int getEarnestExpandPrice() {
            return earnestExpandPrice;
        }
    
        public void setEarnestExpandPrice(int earnestExpandPrice) {
            this.earnestExpandPrice = earnestExpandPrice;
        }
    
        public int getOpStatus() {
            return opStatus;
        }
    
        public void setOpStatus(int opStatus) {
            this.opStatus = opStatus;
        }
    
        public String getOrderStatus() {
            return orderStatus;
        }
    
        public void setOrderStatus(String orderStatus) {
            this.orderStatus = orderStatus;
        }
    

        public PreSaleEntity() {
        }

        /**
         * Each read has to match the write at the same position. Reading a string where an int was
         * written misaligns every later field.
         */
        protected PreSaleEntity(Parcel in) {
            this.earnestPrice = in.readInt();
            this.stage = in.readInt();
            this.tailPayEndTime = in.readString();
            this.tailPayStartTime = in.readString();
            this.tailPrice = in.readString();
            this.tailTimeHint = in.readString();
            this.tailTimeStatus = in.readInt();
            // Booleans travel as one byte. writeToParcel stores true as 1 and false as 0, and any
            // nonzero byte reads back as true, so true→1→true and false→0→false.
            this.cancelForUnPayTailPrice = in.readByte() != 0;
            this.paidSuccess = in.readByte() != 0;
            this.earnestExpandPrice = in.readInt();
            this.opStatus = in.readInt();
            this.orderStatus = in.readString();
        }

        /**
         * Returns 0 because no field is a file descriptor, so no special content flag is reported.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.earnestPrice);
            dest.writeInt(this.stage);
            dest.writeString(this.tailPayEndTime);
            dest.writeString(this.tailPayStartTime);
            dest.writeString(this.tailPrice);
            dest.writeString(this.tailTimeHint);
            dest.writeInt(this.tailTimeStatus);
            dest.writeByte(this.cancelForUnPayTailPrice ? (byte) 1 : (byte) 0);
            dest.writeByte(this.paidSuccess ? (byte) 1 : (byte) 0);
            dest.writeInt(this.earnestExpandPrice);
            dest.writeInt(this.opStatus);
            dest.writeString(this.orderStatus);
        }

        /**
         * The static CREATOR is what the platform uses to rebuild PreSaleEntity objects and arrays
         * from a Parcel; it delegates to the Parcel constructor.
         */
        public static final Creator<PreSaleEntity> CREATOR = new Creator<PreSaleEntity>() {
            @Override
            public PreSaleEntity createFromParcel(Parcel source) {
                return new PreSaleEntity(source);
            }

            @Override
            public PreSaleEntity[] newArray(int size) {
                return new PreSaleEntity[size];
            }
        };
    }

    /**
     * Two promise strings. This class is separate from ExpressLogisticDetailEntity.PromiseInfo,
     * which shares the simple name but has different fields.
     */
    public static class PromiseInfo implements Serializable {
        private String expressDesc;
        private String promise;
    
        public String getExpressDesc() {
            return expressDesc;
        }
    
        public void setExpressDesc(String expressDesc) {
            this.expressDesc = expressDesc;
        }
    
        public String getPromise() {
            return promise;
        }
    
        public void setPromise(String promise) {
            this.promise = promise;
        }
    }

    /**
     * A promotion's name and price as strings. It can travel through Java serialization as part of
     * PayPriceEntity, or on its own through a Parcel, where the name is written and read before
     * the price.
     */
    public static class PromotionEntity implements Parcelable, Serializable {
        private String promotionName;
        private String promotionPrice;
    
        public String getPromotionName() {
            return promotionName;
        }
    
        public void setPromotionName(String promotionName) {
            this.promotionName = promotionName;
        }
    
        public String getPromotionPrice() {
            return promotionPrice;
        }
    
        public void setPromotionPrice(String promotionPrice) {
            this.promotionPrice = promotionPrice;
        }
    

        public PromotionEntity() {
        }

        /**
         * Reads the name, then the price, matching writeToParcel; a null string written for either
         * field comes back as null.
         */
        protected PromotionEntity(Parcel in) {
            this.promotionName = in.readString();
            this.promotionPrice = in.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.promotionName);
            dest.writeString(this.promotionPrice);
        }

        public static final Creator<PromotionEntity> CREATOR = new Creator<PromotionEntity>() {
            @Override
            public PromotionEntity createFromParcel(Parcel source) {
                return new PromotionEntity(source);
            }

            @Override
            public PromotionEntity[] newArray(int size) {
                return new PromotionEntity[size];
            }
        };
    }
}
