/*
 * Describes which popup the course detail page should show: an int type, title, content and
 * description texts, a jump address, a pre-sale order number and a list of popup entries. The
 * TYPE_ constants give the known type values, and the isXxx and canNotBuy checks compare the type
 * against them. isShowDialog combines five of these checks into one yes-or-no answer. Only the
 * nested PopInfoEntity implements Parcelable; the outer object does not.
 */
package com.evrirex.parentsmeeting.modules.xesmall.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 课程详情页弹框实体
 */
public class CourseDialogEntity {

    //第一次报名的弹框
    public static final int TYPE_NEW_REGISTER_DIALOG = 10;
    //活动促销弹框
    public static final int TYPE_H5_PROMTION_DIALOG = 11;

    public static final int TYPE_H5_BUY_COURSE = 21;
    //下单失败回调
    public static final int TYPE_H5_BUY_COURSE_FAIL = 1001;

    //预售-支付定金类型
    public static final int TYPE_PRE_SALE_PAID_EARNEST = 2;
    //预售-支付尾款类型
    public static final int TYPE_PRE_SALE_PAY_TAIL = 3;
    //已经购买的类型
    public static final int TYPE_HAVEN_BOUGHT = 4;
    //续班的类型
    public static final int TYPE_RENEW_COURSE = 5;
    //续课推荐优惠活动
    public static final int TYPE_RENEW_RECOMMEND_DISCOUNT = 8;
    // 不能购买的类型
    public static final int TYPE_CAN_NOT_BUY = 9;

    //预售订单号
    private String preSaleOrderNum;

    /**
     * Defaults to 0, which matches no constant, so every check below returns false until a type is
     * set.
     */
    private int type;
    private String title;
    private String content;
    private String description;

    //跳转url地址
    private String jump;

    //弹框数据
    private List<PopInfoEntity> popInfo;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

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

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPreSaleOrderNum() {
        return preSaleOrderNum;
    }

    public void setPreSaleOrderNum(String preSaleOrderNum) {
        this.preSaleOrderNum = preSaleOrderNum;
    }

    public String getJump() {
        return jump;
    }

    public void setJump(String jump) {
        this.jump = jump;
    }

    /**
     * 是以下几种类型之一时，说明应该弹框
     */
    public boolean isShowDialog() {
        // True only for types 2, 3, 4, 5 and 9. The other defined values give false. For example,
        // type 8 (renew discount) or type 21 leaves isShowDialog false, as does the default 0.
        return isPreSalePaidEarnest() || isHavenBought() || isPreSalePayTailPrice() || isRenewCourse() || canNotBuy();
    }

    /**
     * 预售-支付定金
     */
    public boolean isPreSalePaidEarnest() {
        return type == TYPE_PRE_SALE_PAID_EARNEST;
    }

    //预售-支付尾款类型
    public boolean isPreSalePayTailPrice() {
        return type == TYPE_PRE_SALE_PAY_TAIL;
    }

    /**
     * 已经购买
     */
    public boolean isHavenBought() {
        return type == TYPE_HAVEN_BOUGHT;
    }

    /**
     * 是否续费类型
     */
    public boolean isRenewCourse() {
        return type == TYPE_RENEW_COURSE;
    }

    /**
     * Type 9 is the fifth and last type that isShowDialog accepts.
     */
    public boolean canNotBuy() {
        return type == TYPE_CAN_NOT_BUY;
    }

    /**
     * Returns null when no entries have been set, since the field has no default list.
     */
    public List<PopInfoEntity> getPopInfo() {
        return popInfo;
    }

    public void setPopInfo(List<PopInfoEntity> popInfo) {
        this.popInfo = popInfo;
    }

    /**
     * One popup entry made of four strings: a link, a title, a subtitle and a label text.
     */
    public static class PopInfoEntity implements Parcelable {
        //url
        private String url;
        //标题
        private String title;
        //副标题
        private String subTitle;
        //标签文字
        private String labelText;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getSubTitle() {
            return subTitle;
        }

        public void setSubTitle(String subTitle) {
            this.subTitle = subTitle;
        }

        public String getLabelText() {
            return labelText;
        }

        public void setLabelText(String labelText) {
            this.labelText = labelText;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public PopInfoEntity() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.url);
            dest.writeString(this.title);
            dest.writeString(this.subTitle);
            dest.writeString(this.labelText);
        }

        /**
         * Reads the four strings in write order. A null written for any of them is read back as
         * null.
         */
        public PopInfoEntity(Parcel in) {
            this.url = in.readString();
            this.title = in.readString();
            this.subTitle = in.readString();
            this.labelText = in.readString();
        }

        /**
         * Lets Android rebuild entries from a parcel, singly or as arrays, for example when a
         * typed list of entries is read back.
         */
        public static final Creator<PopInfoEntity> CREATOR = new Creator<PopInfoEntity>() {
            @Override
            public PopInfoEntity createFromParcel(Parcel source) {
                return new PopInfoEntity(source);
            }

            @Override
            public PopInfoEntity[] newArray(int size) {
                return new PopInfoEntity[size];
            }
        };
    }
}
