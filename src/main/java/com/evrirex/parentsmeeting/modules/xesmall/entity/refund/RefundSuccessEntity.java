/*
 * Models the reply to a refund request, filled from JSON by Gson. @SerializedName maps keys such
 * as "type", "payTypes", "operateInfo" and "productInfos" onto differently named fields. Nested
 * PayItem, ProductItem and AdsInfo types describe the payment breakdown, the products involved and
 * an advert, and each is Parcelable on its own. Callers read raw values through getters and three
 * derived checks: isApply, showDialogTip and PayItem.isPayBalance, each comparing one int field
 * against a constant. Parceling writes the thirteen outer fields in one fixed order that the
 * Parcel constructor must mirror exactly.
 */
package com.evrirex.parentsmeeting.modules.xesmall.entity.refund;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.evrirex.parentsmeeting.modules.xesmall.entity.RefundCheckEntity;

import java.util.ArrayList;
import java.util.List;

public class RefundSuccessEntity implements Parcelable {

    private static final int REFUND_TYPE_SUCC = 1;
    private static final int REFUND_TYPE_APPLY = 2;

    /**
     * Status code that makes showDialogTip return true.
     */
    private static final int DIALOG_TIP_REFUND = 10006;

    private String tips;
    @SerializedName("totalPrice")
    private String totalPrice;
    /**
     * Filled from the JSON key "type"; isApply tests it against REFUND_TYPE_APPLY (2).
     */
    @SerializedName("type")
    private int refundType;
    /**
     * Each JSON "payTypes" entry becomes a PayItem. The list is parceled with the typed-list
     * calls, so PayItem.CREATOR is what rebuilds it.
     */
    @SerializedName("payTypes")
    private List<PayItem> payItems;

    private int coinType;
    @SerializedName("msg")
    private String msg;
    private String productMsg;
    @SerializedName("operateInfo")
    private List<RefundCheckEntity.OperateInfo> operateInfoList;
    @SerializedName("productInfos")
    private List<ProductItem> productInfoList;
    /**
     * Has no annotation, so Gson matches the JSON key "adsInfo" to the field name.
     */
    private AdsInfo adsInfo;

    private int status;//申请退款结果状态码

    private RefundGoldInfo goldInfo;

    private String ppcPrice;

    public String getPpcPrice() {
        return ppcPrice;
    }

    public void setPpcPrice(String ppcPrice) {
        this.ppcPrice = ppcPrice;
    }

    public RefundGoldInfo getGoldInfo() {
        return goldInfo;
    }

    public void setGoldInfo(RefundGoldInfo goldInfo) {
        this.goldInfo = goldInfo;
    }

    public String getProductMsg() {
        return productMsg;
    }

    public void setProductMsg(String productMsg) {
        this.productMsg = productMsg;
    }

    /**
     * True only when status is exactly 10006. Any other code gives false, including the default 0
     * when the JSON has no status.
     */
    public boolean showDialogTip() {
        return status == DIALOG_TIP_REFUND;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public List<RefundCheckEntity.OperateInfo> getOperateInfoList() {
        return operateInfoList;
    }

    public void setOperateInfoList(List<RefundCheckEntity.OperateInfo> operateInfoList) {
        this.operateInfoList = operateInfoList;
    }

    public List<ProductItem> getProductInfoList() {
        return productInfoList;
    }

    public void setProductInfoList(List<ProductItem> productInfoList) {
        this.productInfoList = productInfoList;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * True only for refundType 2. A reply with type 1, or with no type at all so the field stays
     * 0, gives false.
     */
    public boolean isApply() {
        return refundType == REFUND_TYPE_APPLY;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public String getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(String totalPrice) {
        this.totalPrice = totalPrice;
    }

    public int getRefundType() {
        return refundType;
    }

    public void setRefundType(int refundType) {
        this.refundType = refundType;
    }

    public List<PayItem> getPayItems() {
        return payItems;
    }

    public void setPayItems(List<PayItem> payItems) {
        this.payItems = payItems;
    }

    public AdsInfo getAdsInfo() {
        return adsInfo;
    }

    public void setAdsInfo(AdsInfo adsInfo) {
        this.adsInfo = adsInfo;
    }

    public RefundSuccessEntity() {
    }

    /**
     * One line of the payment breakdown. The JSON "type" value lands in the string payStr, while
     * the int payType is a separate key that Gson fills by field name and that isPayBalance tests.
     */
    public static class PayItem implements Parcelable {
        private static final int PAY_TYPE_BALANCE = 1;
        @SerializedName("type")
        private String payStr;
        private String amount;
        private int payType;//等于1标识是余额
        private String msg;

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public String getPayStr() {
            return payStr;
        }

        public void setPayStr(String payStr) {
            this.payStr = payStr;
        }

        public String getAmount() {
            return amount;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }

        /**
         * True only when payType is 1. An entry without a payType key stays 0 and counts as not
         * balance.
         */
        public boolean isPayBalance() {
            return payType == PAY_TYPE_BALANCE;
        }

        public PayItem() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.payStr);
            dest.writeString(this.amount);
            dest.writeInt(this.payType);
            dest.writeString(this.msg);
        }

        protected PayItem(Parcel in) {
            this.payStr = in.readString();
            this.amount = in.readString();
            this.payType = in.readInt();
            this.msg = in.readString();
        }

        public static final Creator<PayItem> CREATOR = new Creator<PayItem>() {
            @Override
            public PayItem createFromParcel(Parcel source) {
                return new PayItem(source);
            }

            @Override
            public PayItem[] newArray(int size) {
                return new PayItem[size];
            }
        };
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Every write here has a matching read at the same position in the Parcel constructor.
        // Each pair must also use matching methods (typed list with typed list, plain list with
        // plain list, typed object with typed object), because their formats differ.
        dest.writeString(this.tips);
        dest.writeString(this.totalPrice);
        dest.writeInt(this.refundType);
        // writeTypedList stores the elements without class names, which is why the reader must
        // pass PayItem.CREATOR. A null list is marked with a negative count and comes back as
        // null.
        dest.writeTypedList(this.payItems);
        dest.writeInt(this.coinType);
        dest.writeString(this.msg);
        dest.writeString(this.productMsg);
        // OperateInfo goes through writeList instead, with a class name per element, so the reader
        // needs only a class loader and fills a list it created itself.
        dest.writeList(this.operateInfoList);
        dest.writeTypedList(this.productInfoList);
        // writeTypedObject first writes a presence flag, so a missing adsInfo or goldInfo is read
        // back as null by readTypedObject.
        dest.writeTypedObject(this.adsInfo, flags);
        dest.writeInt(this.status);
        dest.writeTypedObject(this.goldInfo, flags);
        dest.writeString(this.ppcPrice);
    }

    protected RefundSuccessEntity(Parcel in) {
        this.tips = in.readString();
        this.totalPrice = in.readString();
        this.refundType = in.readInt();
        this.payItems = in.createTypedArrayList(PayItem.CREATOR);
        this.coinType = in.readInt();
        this.msg = in.readString();
        this.productMsg = in.readString();
        // readList appends, so the list is created first. A null list written on the other side
        // comes back here as an empty list, unlike payItems and productInfoList, which come back
        // null.
        this.operateInfoList = new ArrayList<RefundCheckEntity.OperateInfo>();
        in.readList(this.operateInfoList, RefundCheckEntity.OperateInfo.class.getClassLoader());
        this.productInfoList = in.createTypedArrayList(ProductItem.CREATOR);
        this.adsInfo = in.readTypedObject(AdsInfo.CREATOR);
        this.status = in.readInt();
        this.goldInfo = in.readTypedObject(RefundGoldInfo.CREATOR);
        this.ppcPrice = in.readString();
    }

    /**
     * Android finds this field by name to rebuild an outer entity from a Parcel.
     */
    public static final Creator<RefundSuccessEntity> CREATOR = new Creator<RefundSuccessEntity>() {
        @Override
        public RefundSuccessEntity createFromParcel(Parcel source) {
            return new RefundSuccessEntity(source);
        }

        @Override
        public RefundSuccessEntity[] newArray(int size) {
            return new RefundSuccessEntity[size];
        }
    };

    /**
     * Element of the JSON "productInfos" array, carrying just a product name; it is parceled as a
     * single string.
     */
    public static class ProductItem implements Parcelable {

        private String productName;//产品名称

        public String getProductName() {
            return productName;
        }

        public void setProductName(String productName) {
            this.productName = productName;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.productName);
        }

        public ProductItem() {
        }

        protected ProductItem(Parcel in) {
            this.productName = in.readString();
        }

        public static final Parcelable.Creator<ProductItem> CREATOR = new Parcelable.Creator<ProductItem>() {
            @Override
            public ProductItem createFromParcel(Parcel source) {
                return new ProductItem(source);
            }

            @Override
            public ProductItem[] newArray(int size) {
                return new ProductItem[size];
            }
        };
    }

    /**
     * Advert block with an image URL, a link URL and a scheme string. The underscore in img_url
     * lets Gson match a JSON key of that exact spelling without an annotation. The class has no
     * no-argument constructor, only the Parcel one.
     */
    public static class AdsInfo implements Parcelable {
        private String img_url;
        private String url;
        private String scheme;

        protected AdsInfo(Parcel in) {
            img_url = in.readString();
            url = in.readString();
            scheme = in.readString();
        }

        public static final Creator<AdsInfo> CREATOR = new Creator<AdsInfo>() {
            @Override
            public AdsInfo createFromParcel(Parcel in) {
                return new AdsInfo(in);
            }

            @Override
            public AdsInfo[] newArray(int size) {
                return new AdsInfo[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            parcel.writeString(img_url);
            parcel.writeString(url);
            parcel.writeString(scheme);
        }

        public String getImg_url() {
            return img_url;
        }

        public void setImg_url(String img_url) {
            this.img_url = img_url;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getScheme() {
            return scheme;
        }

        public void setScheme(String scheme) {
            this.scheme = scheme;
        }
    }
}
