/*
 * Carries the settings for the bottom bar of a course detail page. These are whether the cart
 * entry shows, whether the right button is enabled, promotion details, a survey entry, button
 * colors and titles, a bottom tip with a jump link, service capacity figures and a list of service
 * entries. The type and each nested type implement Serializable, so an instance and its nested
 * objects can go through Java serialization, for example as CourseDetailMallEntity.bottomMsg.
 * Object fields stay null until set. PromotionInfo is the only nested type that derives a value:
 * it decides from its subtitle whether a promotion is running.
 */
package com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.template.entity;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

/**
 * Every nested type stored here also implements Serializable; a field whose object is not
 * serializable would make writing this object throw NotSerializableException. The same holds for
 * the list object kept in serviceInfoList.
 */
public class CourseDetailBottomMsg  implements Serializable {
    /**
     * 是否显示购物车入口
     */
    private boolean isShowShoppingCart;
    /**
     * 线上限时购优惠专栏入口
     */
    private PromotionInfo promotionInfo;
    /**
     * 调研（打分）入口信息
     */
    private SurveyInfo surveyInfo;
    /**
     * 按钮颜色
     */
    private BtnColorInfo btnColorInfo;
    /**
     * 按钮定制文案
     */
    private BtnTitleInfo btnTitleInfo;

    /**
     * Tip line for the bottom area with a button title and jump URL; null when never set.
     */
    private BottomTipInfo bottomTipInfo;

    /**
     * Service capacity figures, see ServiceTipInfo; null when never set.
     */
    private ServiceTipInfo serviceTipInfo;
    /**
     * 客服入口信息数组
     */
    private List<ServiceInfo> serviceInfoList;

    /**
     * 右侧按钮是否可用
     */
    private boolean rightBtnEnable;

    /**
     * Returns null when no tip was set, so callers must check before reading title or jump URL.
     */
    public BottomTipInfo getBottomTipInfo() {
        return bottomTipInfo;
    }

    public void setBottomTipInfo(BottomTipInfo bottomTipInfo) {
        this.bottomTipInfo = bottomTipInfo;
    }

    public ServiceTipInfo getServiceTipInfo() {
        return serviceTipInfo;
    }

    public void setServiceTipInfo(ServiceTipInfo serviceTipInfo) {
        this.serviceTipInfo = serviceTipInfo;
    }

    public BtnColorInfo getBtnColorInfo() {
        return btnColorInfo;
    }

    public void setBtnColorInfo(BtnColorInfo btnColorInfo) {
        this.btnColorInfo = btnColorInfo;
    }

    public BtnTitleInfo getBtnTitleInfo() {
        return btnTitleInfo;
    }

    public void setBtnTitleInfo(BtnTitleInfo btnTitleInfo) {
        this.btnTitleInfo = btnTitleInfo;
    }

    public PromotionInfo getPromotionInfo() {
        return promotionInfo;
    }

    public void setPromotionInfo(PromotionInfo promotionInfo) {
        this.promotionInfo = promotionInfo;
    }

    public SurveyInfo getSurveyInfo() {
        return surveyInfo;
    }

    public void setSurveyInfo(SurveyInfo surveyInfo) {
        this.surveyInfo = surveyInfo;
    }

    /**
     * A boolean field defaults to false, so the cart entry counts as hidden unless the flag is
     * explicitly set.
     */
    public boolean isShowShoppingCart() {
        return isShowShoppingCart;
    }

    public void setShowShoppingCart(boolean showShoppingCart) {
        isShowShoppingCart = showShoppingCart;
    }

    /**
     * Also false by default, so the right button reads as disabled until set to true.
     */
    public boolean isRightBtnEnable() {
        return rightBtnEnable;
    }

    public void setRightBtnEnable(boolean rightBtnEnable) {
        this.rightBtnEnable = rightBtnEnable;
    }

    /**
     * Returns null when no list was set, so iterating callers need a null check; an empty list
     * means no service entries.
     */
    public List<ServiceInfo> getServiceInfoList() {
        return serviceInfoList;
    }

    public void setServiceInfoList(List<ServiceInfo> serviceInfoList) {
        this.serviceInfoList = serviceInfoList;
    }

    /**
     * @Description 按钮颜色
     */
    public static class BtnColorInfo implements Serializable {
        /**
         * 加入购物车左按钮
         */
        private String cartColorLeft;
        /**
         * 购物车右按钮
         */
        private String cartColorRight;
        /**
         * 立即报名，立即购买左按钮
         */
        private String signColorLeft;
        /**
         * 立即报名，立即购买右按钮
         */
        private String signColorRight;

        /**
         * Colors are kept as raw strings with no parsing here, so their format is whatever the
         * reading view expects.
         */
        public String getCartColorLeft() {
            return cartColorLeft;
        }

        public void setCartColorLeft(String cartColorLeft) {
            this.cartColorLeft = cartColorLeft;
        }

        public String getCartColorRight() {
            return cartColorRight;
        }

        public void setCartColorRight(String cartColorRight) {
            this.cartColorRight = cartColorRight;
        }

        public String getSignColorLeft() {
            return signColorLeft;
        }

        public void setSignColorLeft(String signColorLeft) {
            this.signColorLeft = signColorLeft;
        }

        public String getSignColorRight() {
            return signColorRight;
        }

        public void setSignColorRight(String signColorRight) {
            this.signColorRight = signColorRight;
        }
    }

    /**
     * @Description 按钮定制文案
     */
    public static class BtnTitleInfo implements Serializable {
        /**
         * 左按钮标题
         */
        private String leftBtnTitle;
        /**
         * 左按钮副标题
         */
        private String leftBtnSubTitle;
        /**
         * 右按钮标题
         */
        private String rightBtnTitle;
        /**
         * 右按钮副标题
         */
        private String rightBtnSubTitle;
        /**
         * true：显示为集体报名 false：显示为立即报名
         */
        private boolean isGroup;

        /**
         * Titles are plain strings; null and empty both reach the caller as given, with no
         * fallback text here.
         */
        public String getLeftBtnTitle() {
            return leftBtnTitle;
        }

        public void setLeftBtnTitle(String leftBtnTitle) {
            this.leftBtnTitle = leftBtnTitle;
        }

        public String getLeftBtnSubTitle() {
            return leftBtnSubTitle;
        }

        public void setLeftBtnSubTitle(String leftBtnSubTitle) {
            this.leftBtnSubTitle = leftBtnSubTitle;
        }

        public String getRightBtnTitle() {
            return rightBtnTitle;
        }

        public void setRightBtnTitle(String rightBtnTitle) {
            this.rightBtnTitle = rightBtnTitle;
        }

        public String getRightBtnSubTitle() {
            return rightBtnSubTitle;
        }

        public void setRightBtnSubTitle(String rightBtnSubTitle) {
            this.rightBtnSubTitle = rightBtnSubTitle;
        }

        /**
         * Defaults to false when unset, which selects the non-group wording described on the
         * field.
         */
        public boolean isGroup() {
            return isGroup;
        }

        public void setGroup(boolean group) {
            isGroup = group;
        }
    }

    /**
     * @Description 线上优惠入口信息
     */
    public static class PromotionInfo implements Serializable {
        /**
         * 按钮优惠副标题，非空时表示在特价期间
         */
        private String buttonPromotionSubTitle;
        /**
         * 按钮优惠标题
         */
        private String buttonPromotionTitle;
        /**
         * true：购物车复选框文案title附带优惠价  false：购物车复选框文案title不附带优惠价
         */
        private boolean buttonPromotionWithPrice;
        /**
         * 优惠导航背景图
         */
        private String promotionNavBgImage;
        /**
         * 优惠售价
         */
        private String promotionSalePrice;

        public boolean isButtonPromotionWithPrice() {
            return buttonPromotionWithPrice;
        }

        public void setButtonPromotionWithPrice(boolean buttonPromotionWithPrice) {
            this.buttonPromotionWithPrice = buttonPromotionWithPrice;
        }

        /**
         * Price is kept as a string, so no numeric parsing, rounding or currency formatting
         * happens in this class.
         */
        public String getPromotionSalePrice() {
            return promotionSalePrice;
        }

        public void setPromotionSalePrice(String promotionSalePrice) {
            this.promotionSalePrice = promotionSalePrice;
        }

        public String getButtonPromotionTitle() {
            return buttonPromotionTitle;
        }

        public void setButtonPromotionTitle(String buttonPromotionTitle) {
            this.buttonPromotionTitle = buttonPromotionTitle;
        }

        public String getButtonPromotionSubTitle() {
            return buttonPromotionSubTitle;
        }

        public void setButtonPromotionSubTitle(String buttonPromotionSubTitle) {
            this.buttonPromotionSubTitle = buttonPromotionSubTitle;
        }

        public String getPromotionNavBgImage() {
            return promotionNavBgImage;
        }

        public void setPromotionNavBgImage(String promotionNavBgImage) {
            this.promotionNavBgImage = promotionNavBgImage;
        }

        /**
         * 是否在特价期间
         */
        public boolean isInPromotion() {
            // TextUtils.isEmpty is true for null and for "", so both mean no promotion. Any other
            // text, even a single space, counts as in promotion; example: subtitle " " returns
            // true, subtitle null returns false.
            return !TextUtils.isEmpty(buttonPromotionSubTitle);
        }
    }

    /**
     * @Description 调研（打分）入口信息
     */
    public static class SurveyInfo implements Serializable {
        /**
         * 标题
         */
        private String title;
        /**
         * 跳转url
         */
        private String jumpUrl;
        /**
         * 图片url
         */
        private String imgUrl;

        /**
         * Survey entry fields are plain strings with no checks; a null jump URL passes through
         * unchanged.
         */
        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getJumpUrl() {
            return jumpUrl;
        }

        public void setJumpUrl(String jumpUrl) {
            this.jumpUrl = jumpUrl;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }
    }

    /**
     * @Description 客服入口信息
     */
    public static class ServiceInfo implements Serializable {
        /**
         * 标题
         */
        private String title;
        /**
         * 副标题
         */
        private String subTitle;
        /**
         * 跳转url
         */
        private String jumpUrl;

        /**
         * Service entry fields are plain strings; each entry in the list is read independently.
         */
        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getJumpUrl() {
            return jumpUrl;
        }

        public void setJumpUrl(String jumpUrl) {
            this.jumpUrl = jumpUrl;
        }

        public String getSubTitle() {
            return subTitle;
        }

        public void setSubTitle(String subTitle) {
            this.subTitle = subTitle;
        }
    }

    /**
     * 底部提示语信息
     */
    public static class BottomTipInfo implements Serializable {

        private String title;
        private String jumpBtnTitle;
        private String jumpUrl;

        /**
         * Bottom tip fields are plain strings with no derived state.
         */
        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getJumpBtnTitle() {
            return jumpBtnTitle;
        }

        public void setJumpBtnTitle(String jumpBtnTitle) {
            this.jumpBtnTitle = jumpBtnTitle;
        }

        public String getJumpUrl() {
            return jumpUrl;
        }

        public void setJumpUrl(String jumpUrl) {
            this.jumpUrl = jumpUrl;
        }

    }

    /**
     * 客服扩容相关
     */
    public static class ServiceTipInfo implements Serializable {
        /*已经显示的数量*/
        private int showNum;

        /*最大可扩展到的数量*/
        private int maxNum;

        /*展示在文案显示（圆圈外）的文字*/
        private String text;

        /**
         * Both counts are ints that default to 0 when unset; nothing in this class ties showNum to
         * maxNum.
         */
        public int getShowNum() {
            return showNum;
        }

        public void setShowNum(int showNum) {
            this.showNum = showNum;
        }

        public int getMaxNum() {
            return maxNum;
        }

        public void setMaxNum(int maxNum) {
            this.maxNum = maxNum;
        }

        /**
         * Label text for the capacity display; null when never set.
         */
        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

    }


}
