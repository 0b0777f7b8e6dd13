/*
 * Describes one item in the class group list entrance animation as a direction and an item type,
 * each meant to be one of the int constants below.
 */
package com.evrirex.parentsmeeting.modules.personals.entity.classgroup;

/**
 * 功能：班级群列表入场动画数据
 */
public class ClassGroupWindowEntity {

    /**
     * Direction values; 0, the field's default, matches neither.
     */
    public static final int DIRECTION_LEFT = 1;
    public static final int DIRECTION_RIGHT = 2;

    /**
     * Item type values; the one-argument constructor leaves itemType at 0, which matches none of
     * them, until setItemType is called.
     */
    public static final int ITEM_TYPE_LEFT_FIRST_ONE = 1;
    public static final int ITEM_TYPE_LEFT_FIRST_TWO = 2;
    public static final int ITEM_TYPE_RIGHT_FIRST_ONE = 3;
    public static final int ITEM_TYPE_RIGHT_FIRST_TWO = 4;
    public static final int ITEM_TYPE_LEFT = 5;
    public static final int ITEM_TYPE_RIGHT = 6;
    /**
     * 方向
     */
    private int direction;
    /**
     * item类型
     */
    private int itemType;

    public ClassGroupWindowEntity(int direction) {
        this.direction = direction;
    }

    public ClassGroupWindowEntity(int direction, int itemType) {
        this.direction = direction;
        this.itemType = itemType;
    }

    public int getDirection() {
        return direction;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }


}
