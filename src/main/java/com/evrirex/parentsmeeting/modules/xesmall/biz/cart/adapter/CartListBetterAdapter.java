/*
 * Renders cart rows by item type and stores, per mode, the set of checked courses, so each mode
 * keeps its own selection. Delegates receive the adapter itself, so they can read the mode, the
 * checked set and the action listener.
 */
package com.evrirex.parentsmeeting.modules.xesmall.biz.cart.adapter;

import android.content.Context;
import android.util.SparseArray;

import com.evrirex.lib.framework.entity.BaseEvent;
import com.evrirex.parentsmeeting.modules.xesmall.biz.cart.entity.CartCourseEntity;
import com.evrirex.parentsmeeting.modules.xesmall.biz.cart.entity.CartItemUIEntity;
import com.evrirex.ui.adapter.RCommonAdapter;

import java.util.HashSet;
import java.util.List;

/**
 * 购物车列表：活动行、主课和子课、失效标题各用自己的 delegate；结算（0）和编辑（1）两种模式各有自己的勾选课程。
 */
public class CartListBetterAdapter extends RCommonAdapter<CartItemUIEntity> {

    /**
     * Defaults to 0, the settlement mode, until setMode is called.
     */
    private int mode;
    /**
     * Keyed by mode; getCheckedList returns null for a mode that has never been set.
     */
    private final SparseArray<HashSet<CartCourseEntity>> checkedLists = new SparseArray<>();
    private OnActionListener onActionListener;

    public CartListBetterAdapter(Context context, List<CartItemUIEntity> dataList, String cartPreaction) {
        super(context, dataList);
        // The two promotion row types, like the main and child course types, share one delegate
        // class built with different item types.
        CartPromotionItemViewDelegate promotion1 = new CartPromotionItemViewDelegate(CartItemUIEntity.ITEM_TYPE_PROMOTION_1, this);
        CartPromotionItemViewDelegate promotion2 = new CartPromotionItemViewDelegate(CartItemUIEntity.ITEM_TYPE_PROMOTION_2, this);
        CartCourseItemViewDelegate mainCourse = new CartCourseItemViewDelegate(CartItemUIEntity.ITEM_TYPE_MAIN_COURSE, this);
        CartCourseItemViewDelegate childCourse = new CartCourseItemViewDelegate(CartItemUIEntity.ITEM_TYPE_CHILD_COURSE, this);
        // cartPreaction goes to the four promotion and course delegates but not to the
        // expired-title delegate.
        promotion1.setCartPreaction(cartPreaction);
        promotion2.setCartPreaction(cartPreaction);
        mainCourse.setCartPreaction(cartPreaction);
        childCourse.setCartPreaction(cartPreaction);
        addItemViewDelegate(promotion1);
        addItemViewDelegate(promotion2);
        addItemViewDelegate(mainCourse);
        addItemViewDelegate(childCourse);
        addItemViewDelegate(new CartExpireTitleViewDelegate(this));
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public HashSet<CartCourseEntity> getCheckedList(int mode) {
        return checkedLists.get(mode);
    }

    public void setCheckedList(int mode, List<CartCourseEntity> checkedList) {
        // Stores a copy, so later edits to the caller's list do not change the selection; a null
        // list gives an empty set, and equal courses collapse into one entry.
        checkedLists.put(mode, checkedList == null ? new HashSet<CartCourseEntity>() : new HashSet<>(checkedList));
    }

    public OnActionListener getOnActionListener() {
        return onActionListener;
    }

    public void setOnActionListener(OnActionListener onActionListener) {
        this.onActionListener = onActionListener;
    }

    /**
     * Lets delegates pass row events out as BaseEvent through the adapter.
     */
    public interface OnActionListener {
        void onAction(BaseEvent event);
    }
}
