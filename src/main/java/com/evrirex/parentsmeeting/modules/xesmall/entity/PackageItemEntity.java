/*
 * Models one package record as a Java-Serializable tree. The top object holds address, status and
 * order fields, a list of GoodsInfo (each with its own TextBook list), one ClickButton, and one
 * ExpressPromise whose PromiseInfo carries a list of TrackInfo. Every nested class is a static
 * Serializable class, because serializing the top object walks into each non-null field and fails
 * on any non-serializable object found there. No method does more than read or store a field:
 * getters hand back the stored reference and setters keep the one passed in, so lists and nested
 * objects are shared, not copied.
 */
package com.evrirex.parentsmeeting.modules.xesmall.entity;

import java.io.Serializable;
import java.util.List;

public class PackageItemEntity implements Serializable {
    /**
     * A raw status code, paired with the display text in deliveryStatusName. Nothing here checks
     * that the two agree, and when unset it is 0.
     */
    private int deliveryStatus;
    /**
     * Stays null until setGoodsInfoList is called. Serialization also needs the list object itself
     * to be Serializable, such as an ArrayList.
     */
    private List<PackageItemEntity.GoodsInfo> goodsInfoList;
    private String cityName;
    /**
     * A single button per package, and null when never set, so callers of getClickButton must
     * handle null.
     */
    private PackageItemEntity.ClickButton clickButton;
    private String deliveryStatusName;
    /**
     * Null until set. getExpressPromise then returns null, so a chained call such as
     * getExpressPromise().getPromiseInfo() needs a null check at each level.
     */
    private PackageItemEntity.ExpressPromise expressPromise;
    /**
     * An int with a default of 0, so an object built without it looks like type 0 to any code that
     * switches on it.
     */
    private int itemType;
    private String orderNum;
    private String promiseMsg;
    private String provinceName;
    private String recipientAdds;
    /**
     * Kept as a string, like orderNum, not as a number.
     */
    private String stuId;

    public int getDeliveryStatus() {
        return deliveryStatus;
    }

    public void setDeliveryStatus(int deliveryStatus) {
        this.deliveryStatus = deliveryStatus;
    }

    /**
     * Returns the stored list itself, so adding or removing items through it changes this entity.
     */
    public List<PackageItemEntity.GoodsInfo> getGoodsInfoList() {
        return goodsInfoList;
    }

    public void setGoodsInfoList(List<PackageItemEntity.GoodsInfo> goodsInfoList) {
        this.goodsInfoList = goodsInfoList;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public PackageItemEntity.ClickButton getClickButton() {
        return clickButton;
    }

    public void setClickButton(PackageItemEntity.ClickButton clickButton) {
        this.clickButton = clickButton;
    }

    public String getDeliveryStatusName() {
        return deliveryStatusName;
    }

    public void setDeliveryStatusName(String deliveryStatusName) {
        this.deliveryStatusName = deliveryStatusName;
    }

    public PackageItemEntity.ExpressPromise getExpressPromise() {
        return expressPromise;
    }

    public void setExpressPromise(PackageItemEntity.ExpressPromise expressPromise) {
        this.expressPromise = expressPromise;
    }

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public String getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(String orderNum) {
        this.orderNum = orderNum;
    }

    public String getPromiseMsg() {
        return promiseMsg;
    }

    public void setPromiseMsg(String promiseMsg) {
        this.promiseMsg = promiseMsg;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public String getRecipientAdds() {
        return recipientAdds;
    }

    public void setRecipientAdds(String recipientAdds) {
        this.recipientAdds = recipientAdds;
    }

    public String getStuId() {
        return stuId;
    }

    public void setStuId(String stuId) {
        this.stuId = stuId;
    }

    /**
     * Holds a button's name, type and link as strings. Here type is a string, not an int like the
     * other type fields.
     */
    public static class ClickButton implements Serializable {
        private String linkUrl;
        private String name;
        private String type;
    
        public String getLinkUrl() {
            return linkUrl;
        }
    
        public void setLinkUrl(String linkUrl) {
            this.linkUrl = linkUrl;
        }
    
        public String getName() {
            return name;
        }
    
        public void setName(String name) {
            this.name = name;
        }
    
        public String getType() {
            return type;
        }
    
        public void setType(String type) {
            this.type = type;
        }
    }

    /**
     * Delivery-promise data for the package: the carrier code and name, a completion time string,
     * int status and node values, and the nested PromiseInfo with its track list.
     */
    public static class ExpressPromise implements Serializable {
        private String completeTime;
        private String expressCompany;
        private String expressCompanyName;
        /**
         * lastNode and subLevelNode are bare ints that default to 0 when never set.
         */
        private int lastNode;
        private PackageItemEntity.PromiseInfo promiseInfo;
        private int status;
        private int subLevelNode;
    
        public String getCompleteTime() {
            return completeTime;
        }
    
        public void setCompleteTime(String completeTime) {
            this.completeTime = completeTime;
        }
    
        public String getExpressCompany() {
            return expressCompany;
        }
    
        public void setExpressCompany(String expressCompany) {
            this.expressCompany = expressCompany;
        }
    
        public String getExpressCompanyName() {
            return expressCompanyName;
        }
    
        public void setExpressCompanyName(String expressCompanyName) {
            this.expressCompanyName = expressCompanyName;
        }
    
        public int getLastNode() {
            return lastNode;
        }
    
        public void setLastNode(int lastNode) {
            this.lastNode = lastNode;
        }
    
        public PackageItemEntity.PromiseInfo getPromiseInfo() {
            return promiseInfo;
        }
    
        public void setPromiseInfo(PackageItemEntity.PromiseInfo promiseInfo) {
            this.promiseInfo = promiseInfo;
        }
    
        public int getStatus() {
            return status;
        }
    
        public void setStatus(int status) {
            this.status = status;
        }
    
        public int getSubLevelNode() {
            return subLevelNode;
        }
    
        public void setSubLevelNode(int subLevelNode) {
            this.subLevelNode = subLevelNode;
        }
    }

    /**
     * One goods line of the package. goodsCount and the two int type fields default to 0, reissue
     * defaults to false, and both lists default to null.
     */
    public static class GoodsInfo implements Serializable {
        private String productId;
        /**
         * sourceType is an int code and sourceName a separate string, and the class does not
         * derive one from the other.
         */
        private int sourceType;
        private int goodsCount;
        private String imgUrl;
        private String productName;
        private boolean reissue;
        private int showType;
        private String sourceName;
        /**
         * Plain strings, one per subject. Like every list here, it must be a Serializable list
         * implementation for the outer object to serialize.
         */
        private List<String> subjectList;
        /**
         * The second level of nesting: each TextBook here is serialized as part of this GoodsInfo,
         * and so as part of the outer PackageItemEntity.
         */
        private List<PackageItemEntity.TextBook> textBookList;
    
        public String getProductId() {
            return productId;
        }
    
        public void setProductId(String productId) {
            this.productId = productId;
        }
    
        public int getSourceType() {
            return sourceType;
        }
    
        public void setSourceType(int sourceType) {
            this.sourceType = sourceType;
        }
    
        public int getGoodsCount() {
            return goodsCount;
        }
    
        public void setGoodsCount(int goodsCount) {
            this.goodsCount = goodsCount;
        }
    
        public String getImgUrl() {
            return imgUrl;
        }
    
        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }
    
        public String getProductName() {
            return productName;
        }
    
        public void setProductName(String productName) {
            this.productName = productName;
        }
    
        public boolean isReissue() {
            return reissue;
        }
    
        public void setReissue(boolean reissue) {
            this.reissue = reissue;
        }
    
        public int getShowType() {
            return showType;
        }
    
        public void setShowType(int showType) {
            this.showType = showType;
        }
    
        public String getSourceName() {
            return sourceName;
        }
    
        public void setSourceName(String sourceName) {
            this.sourceName = sourceName;
        }
    
        public List<String> getSubjectList() {
            return subjectList;
        }
    
        public void setSubjectList(List<String> subjectList) {
            this.subjectList = subjectList;
        }
    
        public List<PackageItemEntity.TextBook> getTextBookList() {
            return textBookList;
        }
    
        public void setTextBookList(List<PackageItemEntity.TextBook> textBookList) {
            this.textBookList = textBookList;
        }
    }

    /**
     * Holds the promise message, date and action strings, plus a list of TrackInfo entries that
     * keeps whatever order the caller set.
     */
    public static class PromiseInfo implements Serializable {
        private String action;
        private String date;
        private String msg;
        private List<PackageItemEntity.TrackInfo> trackInfoList;
    
        public String getAction() {
            return action;
        }
    
        public void setAction(String action) {
            this.action = action;
        }
    
        public String getDate() {
            return date;
        }
    
        public void setDate(String date) {
            this.date = date;
        }
    
        public String getMsg() {
            return msg;
        }
    
        public void setMsg(String msg) {
            this.msg = msg;
        }
    
        public List<PackageItemEntity.TrackInfo> getTrackInfoList() {
            return trackInfoList;
        }
    
        public void setTrackInfoList(List<PackageItemEntity.TrackInfo> trackInfoList) {
            this.trackInfoList = trackInfoList;
        }
    }

    /**
     * A textbook attached to a GoodsInfo. It repeats orderNum and productId at its own level
     * instead of referring to the parent.
     */
    public static class TextBook implements Serializable {
        private String goodsName;
        private String orderNum;
        private String productId;
        private String productName;
        private String sourceCode;
        private int sourceType;
    
        public String getGoodsName() {
            return goodsName;
        }
    
        public void setGoodsName(String goodsName) {
            this.goodsName = goodsName;
        }
    
        public String getOrderNum() {
            return orderNum;
        }
    
        public void setOrderNum(String orderNum) {
            this.orderNum = orderNum;
        }
    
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
    
        public String getSourceCode() {
            return sourceCode;
        }
    
        public void setSourceCode(String sourceCode) {
            this.sourceCode = sourceCode;
        }
    
        public int getSourceType() {
            return sourceType;
        }
    
        public void setSourceType(int sourceType) {
            this.sourceType = sourceType;
        }
    }

    /**
     * One tracking event, with an int expressStatus and the operateInfo and operateTime strings.
     * operateTime is kept as a string and is not parsed here.
     */
    public static class TrackInfo implements Serializable {
        private int expressStatus;
        private String operateInfo;
        private String operateTime;
    
        public int getExpressStatus() {
            return expressStatus;
        }
    
        public void setExpressStatus(int expressStatus) {
            this.expressStatus = expressStatus;
        }
    
        public String getOperateInfo() {
            return operateInfo;
        }
    
        public void setOperateInfo(String operateInfo) {
            this.operateInfo = operateInfo;
        }
    
        public String getOperateTime() {
            return operateTime;
        }
    
        public void setOperateTime(String operateTime) {
            this.operateTime = operateTime;
        }
    }
}
