/*
 * Models a price breakdown in three dimensions (coupon, order and product). Each dimension holds
 * kinds, and each kind holds product items; beside them sit a total price as an int and as text,
 * and a rule link. The outer class is both Parcelable and Serializable. When it is parceled, the
 * three dimension objects go through writeSerializable, which runs Java serialization over each
 * whole subtree, while the two strings and the int are written directly. Read and write orders
 * match field by field, and every nested list must be a Serializable implementation for either
 * path to work.
 */
package com.evrirex.parentsmeeting.modules.xesmall.entity;

import android.os.Parcel;
import android.os.Parcelable;
import java.io.Serializable;
import java.util.List;

public class DiscountDetailEntity implements Parcelable, Serializable {
    /**
     * Each dimension may be null; writeSerializable and readSerializable carry a null through
     * unchanged.
     */
    private DiscountDetailEntity.DimensionDetailEntity couponDetailEntity;
    private DiscountDetailEntity.DimensionDetailEntity orderDetailEntity;
    private DiscountDetailEntity.DimensionDetailEntity productDetailEntity;
    private String ruleUrl;
    /**
     * The total exists twice, as an int and as text; the class never derives one from the other,
     * so callers set each separately.
     */
    private String stringTotalPrice;
    private int totalPrice;

    public DiscountDetailEntity.DimensionDetailEntity getCouponDetailEntity() {
        return couponDetailEntity;
    }

    public void setCouponDetailEntity(DiscountDetailEntity.DimensionDetailEntity couponDetailEntity) {
        this.couponDetailEntity = couponDetailEntity;
    }

    public DiscountDetailEntity.DimensionDetailEntity getOrderDetailEntity() {
        return orderDetailEntity;
    }

    public void setOrderDetailEntity(DiscountDetailEntity.DimensionDetailEntity orderDetailEntity) {
        this.orderDetailEntity = orderDetailEntity;
    }

    public DiscountDetailEntity.DimensionDetailEntity getProductDetailEntity() {
        return productDetailEntity;
    }

    public void setProductDetailEntity(DiscountDetailEntity.DimensionDetailEntity productDetailEntity) {
        this.productDetailEntity = productDetailEntity;
    }

    public String getRuleUrl() {
        return ruleUrl;
    }

    public void setRuleUrl(String ruleUrl) {
        this.ruleUrl = ruleUrl;
    }

    public String getStringTotalPrice() {
        return stringTotalPrice;
    }

    public void setStringTotalPrice(String stringTotalPrice) {
        this.stringTotalPrice = stringTotalPrice;
    }

    public int getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(int totalPrice) {
        this.totalPrice = totalPrice;
    }

    /**
     * One dimension of the breakdown. price, reduced and stringPrice are strings kept as supplied.
     * expand is an extra flag that is serialized with the data, so a parcel round trip keeps it.
     */
    public static class DimensionDetailEntity implements Serializable {
        /**
         * Java serialization descends into this list and then into each kind's productList, so the
         * whole tree is copied when the outer object is parceled.
         */
        private List<DiscountDetailEntity.KindDetailEntity> kindList;
        private String price;
        private String reduced;
        private String stringPrice;
        private boolean expand;
        private String title;
    
        public List<DiscountDetailEntity.KindDetailEntity> getKindList() {
            return kindList;
        }
    
        public void setKindList(List<DiscountDetailEntity.KindDetailEntity> kindList) {
            this.kindList = kindList;
        }
    
        public String getPrice() {
            return price;
        }
    
        public void setPrice(String price) {
            this.price = price;
        }
    
        public String getReduced() {
            return reduced;
        }
    
        public void setReduced(String reduced) {
            this.reduced = reduced;
        }
    
        public String getStringPrice() {
            return stringPrice;
        }
    
        public void setStringPrice(String stringPrice) {
            this.stringPrice = stringPrice;
        }
    
        public boolean isExpand() {
            return expand;
        }
    
        public void setExpand(boolean expand) {
            this.expand = expand;
        }
    
        public String getTitle() {
            return title;
        }
    
        public void setTitle(String title) {
            this.title = title;
        }
    }

    /**
     * Leaf item of the breakdown: a price, a product name and a subject, all strings.
     */
    public static class DiscountItemEntity implements Serializable {
        private String price;
        private String productName;
        private String productSubject;
    
        public String getPrice() {
            return price;
        }
    
        public void setPrice(String price) {
            this.price = price;
        }
    
        public String getProductName() {
            return productName;
        }
    
        public void setProductName(String productName) {
            this.productName = productName;
        }
    
        public String getProductSubject() {
            return productSubject;
        }
    
        public void setProductSubject(String productSubject) {
            this.productSubject = productSubject;
        }
    }

    /**
     * One kind inside a dimension, with its own product list and expand flag; promotionType is
     * held as a String code.
     */
    public static class KindDetailEntity implements Serializable {
        private String kindName;
        private String kindPrice;
        private List<DiscountDetailEntity.DiscountItemEntity> productList;
        private String promotionType;
        private boolean expand;
    
        public String getKindName() {
            return kindName;
        }
    
        public void setKindName(String kindName) {
            this.kindName = kindName;
        }
    
        public String getKindPrice() {
            return kindPrice;
        }
    
        public void setKindPrice(String kindPrice) {
            this.kindPrice = kindPrice;
        }
    
        public List<DiscountDetailEntity.DiscountItemEntity> getProductList() {
            return productList;
        }
    
        public void setProductList(List<DiscountDetailEntity.DiscountItemEntity> productList) {
            this.productList = productList;
        }
    
        public String getPromotionType() {
            return promotionType;
        }
    
        public void setPromotionType(String promotionType) {
            this.promotionType = promotionType;
        }
    
        public boolean isExpand() {
            return expand;
        }
    
        public void setExpand(boolean expand) {
            this.expand = expand;
        }
    }

    /**
     * Leaves all references null and totalPrice at 0; values come from the setters.
     */
    public DiscountDetailEntity() {
    }

    /**
     * Reads in the write order: the three serialized dimensions, then ruleUrl, stringTotalPrice
     * and totalPrice; the casts throw ClassCastException if the parcel holds a different object in
     * those slots.
     */
    protected DiscountDetailEntity(Parcel in) {
        this.couponDetailEntity = (DiscountDetailEntity.DimensionDetailEntity) in.readSerializable();
        this.orderDetailEntity = (DiscountDetailEntity.DimensionDetailEntity) in.readSerializable();
        this.productDetailEntity = (DiscountDetailEntity.DimensionDetailEntity) in.readSerializable();
        this.ruleUrl = in.readString();
        this.stringTotalPrice = in.readString();
        this.totalPrice = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each call serializes the whole dimension subtree into the parcel, so larger kind or
        // product lists make the parcel larger in step.
        dest.writeSerializable((java.io.Serializable) this.couponDetailEntity);
        dest.writeSerializable((java.io.Serializable) this.orderDetailEntity);
        dest.writeSerializable((java.io.Serializable) this.productDetailEntity);
        dest.writeString(this.ruleUrl);
        dest.writeString(this.stringTotalPrice);
        dest.writeInt(this.totalPrice);
    }

    /**
     * CREATOR lets Android's Parcel rebuild instances through the protected Parcel constructor.
     */
    public static final Creator<DiscountDetailEntity> CREATOR = new Creator<DiscountDetailEntity>() {
        @Override
        public DiscountDetailEntity createFromParcel(Parcel source) {
            return new DiscountDetailEntity(source);
        }

        @Override
        public DiscountDetailEntity[] newArray(int size) {
            return new DiscountDetailEntity[size];
        }
    };
}
