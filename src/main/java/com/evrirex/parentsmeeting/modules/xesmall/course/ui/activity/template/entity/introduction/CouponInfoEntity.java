/*
 * Holds the coupon introduction item: a title, a list of coupon entries, and two pairs of an id
 * string with a parameter map. Inside this class the nested CouponInfoEntity.CouponItem, whose
 * only field is a title, is the list's element type. It takes precedence over the imported
 * item.CouponItem.
 */
package com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.template.entity.introduction;

import com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.template.item.CouponItem;
import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class CouponInfoEntity extends IntroductionItemBaseEntity {
    private String clickCouponItemId;
    /**
     * The parameter maps hold Object values, so readers must cast each value to the type that was
     * put in; either map may be null until set.
     */
    private Map<String,Object> clickCouponItemParams;
    private List<CouponInfoEntity.CouponItem> list;
    /**
     * showPagerId pairs with showPagerParams in the same way that clickCouponItemId pairs with
     * clickCouponItemParams.
     */
    private String showPagerId;
    private Map<String,Object> showPagerParams;
    private String title;

    public String getClickCouponItemId() {
        return clickCouponItemId;
    }

    public void setClickCouponItemId(String clickCouponItemId) {
        this.clickCouponItemId = clickCouponItemId;
    }

    public Map<String,Object> getClickCouponItemParams() {
        return clickCouponItemParams;
    }

    public void setClickCouponItemParams(Map<String,Object> clickCouponItemParams) {
        this.clickCouponItemParams = clickCouponItemParams;
    }

    public List<CouponInfoEntity.CouponItem> getList() {
        return list;
    }

    public void setList(List<CouponInfoEntity.CouponItem> list) {
        this.list = list;
    }

    public String getShowPagerId() {
        return showPagerId;
    }

    public void setShowPagerId(String showPagerId) {
        this.showPagerId = showPagerId;
    }

    public Map<String,Object> getShowPagerParams() {
        return showPagerParams;
    }

    public void setShowPagerParams(Map<String,Object> showPagerParams) {
        this.showPagerParams = showPagerParams;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * This nested class differs from BeltEntity.CouponItem, although both hold one title; this one
     * is Serializable.
     */
    public static class CouponItem implements Serializable {
        private String title;
    
        public String getTitle() {
            return title;
        }
    
        public void setTitle(String title) {
            this.title = title;
        }
    }
}
