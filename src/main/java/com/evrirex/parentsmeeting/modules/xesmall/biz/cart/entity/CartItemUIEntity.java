/*
 * Describes one row of the cart list. itemType picks the kind of row, itemLocation says where it
 * sits inside a module, object carries the row's payload, and the boolean flags tell the view
 * which lines to draw. Type and location are set together in the constructor, and afterwards only
 * the location and payload can be changed.
 */
package com.evrirex.parentsmeeting.modules.xesmall.biz.cart.entity;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;

import com.evrirex.common.base.BaseEntity;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class CartItemUIEntity extends BaseEntity {

    //itemType
    public static final int ITEM_TYPE_PROMOTION_1 = 1;
    public static final int ITEM_TYPE_PROMOTION_2 = 2;
    public static final int ITEM_TYPE_MAIN_COURSE = 11;
    public static final int ITEM_TYPE_CHILD_COURSE = 12;
    public static final int ITEM_TYPE_EXPIRE_TITLE = 13;
    public static final int ITEM_TYPE_BANNER = 14;

    /**
     * Source-retention IntDef: lint and the IDE flag other ints passed as the constructor's
     * itemType, but nothing is checked at runtime.
     */
    @IntDef({ITEM_TYPE_PROMOTION_1,
            ITEM_TYPE_PROMOTION_2,
            ITEM_TYPE_MAIN_COURSE,
            ITEM_TYPE_CHILD_COURSE,
            ITEM_TYPE_EXPIRE_TITLE,
            ITEM_TYPE_BANNER
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface ItemType {

    }

    //模块位置
    public static final int LOCATION_TOP = 1;
    public static final int LOCATION_MIDDLE = 2;
    public static final int LOCATION_BOTTOM = 3;
    public static final int LOCATION_SINGLE = 4;

    /**
     * Same source-only check for itemLocation; setItemLocation takes a plain int without it.
     */
    @IntDef({LOCATION_TOP,
            LOCATION_MIDDLE,
            LOCATION_BOTTOM,
            LOCATION_SINGLE})
    @Retention(RetentionPolicy.SOURCE)
    public @interface ItemLocation {

    }

    //模块类型
    private int itemType;
    //模块位置
    private int itemLocation;
    //是否显示虚线
    private boolean showDividerLine = false;
    /**
     * Kept apart from showDividerLine. All three line flags start false and change only through
     * their setters.
     */
    private boolean showAboveLine = false;
    private boolean showBelowLine = false;
    private boolean isExpire;
    private Object object;

    public CartItemUIEntity(@CartItemUIEntity.ItemType int itemType, @CartItemUIEntity.ItemLocation int itemLocation, @NonNull Object object) {
        this.itemType = itemType;
        this.itemLocation = itemLocation;
        this.object = object;
    }

    public boolean isExpire() {
        return isExpire;
    }

    public void setExpire(boolean expire) {
        isExpire = expire;
    }

    public int getItemType() {
        return itemType;
    }

    public int getItemLocation() {
        return itemLocation;
    }

    public void setItemLocation(int itemLocation) {
        this.itemLocation = itemLocation;
    }

    public boolean isShowDividerLine() {
        return showDividerLine;
    }

    public void setShowDividerLine(boolean showDividerLine) {
        this.showDividerLine = showDividerLine;
    }

    public boolean isShowAboveLine() {
        return showAboveLine;
    }

    public void setShowAboveLine(boolean showAboveLine) {
        this.showAboveLine = showAboveLine;
    }

    public boolean isShowBelowLine() {
        return showBelowLine;
    }

    public void setShowBelowLine(boolean showBelowLine) {
        this.showBelowLine = showBelowLine;
    }

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }
}
