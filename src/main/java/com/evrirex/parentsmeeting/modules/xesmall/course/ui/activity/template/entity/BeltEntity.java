/*
 * Holds the belt module as a TemplateEntity whose items share the empty base ItemBeanEntity, so
 * one item list can mix activity belts, price rows and coupon rows. A reader tells them apart by
 * their runtime subclass. Every field is public and mutable and also has a getter; nothing here
 * checks or converts the values.
 */
package com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.template.entity;

import com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.template.base.TemplateEntity;

import java.util.List;

/**
 * 详情页腰带模块：每项是活动腰带（预售、老生、限时促销）、价格或优惠券
 */
public class BeltEntity extends TemplateEntity<BeltEntity.ItemBeanEntity> {

    /**
     * Has no fields; it only gives the three item kinds a common type for the generic parameter.
     */
    public static class ItemBeanEntity {
    }

    /** 活动腰带，type 见 BeltController 的 TYPE_* */
    public static class BeltBodyEntity extends ItemBeanEntity {
        public int type;
        public String bgUrl;
        public String iconUrl;
        public String timeRange;
        public String desc;
        public String resaleText;
        /**
         * resale is the only numeric field apart from type; prices, counts and times are kept as
         * strings and must be parsed before any arithmetic.
         */
        public int resale;
        public String price;
        public String priceText;
        public String leftNum;
        public List<LabelEntity> labelList;
        /**
         * eTime and serverTime are both strings, so any countdown between them has to parse both
         * first.
         */
        public String eTime;
        public String serverTime;

        public int getType() {
            return type;
        }

        public String getBgUrl() {
            return bgUrl;
        }

        public String getIconUrl() {
            return iconUrl;
        }

        public String getTimeRange() {
            return timeRange;
        }

        public String getDesc() {
            return desc;
        }

        public String getResaleText() {
            return resaleText;
        }

        public int getResale() {
            return resale;
        }

        public String getPrice() {
            return price;
        }

        public String getPriceText() {
            return priceText;
        }

        public String getLeftNum() {
            return leftNum;
        }

        public List<LabelEntity> getLabelList() {
            return labelList;
        }

        /**
         * The getter is named geteTime, after the field eTime.
         */
        public String geteTime() {
            return eTime;
        }

        public String getServerTime() {
            return serverTime;
        }
    }

    /**
     * LabelEntity is not an item kind: it extends nothing and appears only inside a belt's
     * labelList.
     */
    public static class LabelEntity {
        public String text;
        public String bgColor;

        public String getText() {
            return text;
        }

        public String getBgColor() {
            return bgColor;
        }
    }

    /** 价格 */
    public static class PriceEntity extends ItemBeanEntity {
        public String resalePrice;
        public String numDesc;

        public String getResalePrice() {
            return resalePrice;
        }

        public String getNumDesc() {
            return numDesc;
        }
    }

    /** 可领的优惠券 */
    public static class CouponEntity extends ItemBeanEntity {
        public String buttonText;
        public List<CouponItem> couponList;

        public String getButtonText() {
            return buttonText;
        }

        public List<CouponItem> getCouponList() {
            return couponList;
        }
    }

    /**
     * This CouponItem is nested in BeltEntity and is a different class from
     * CouponInfoEntity.CouponItem, even though both hold one title.
     */
    public static class CouponItem {
        public String title;

        public String getTitle() {
            return title;
        }
    }
}
