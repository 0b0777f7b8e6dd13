/*
 * Handles course selection on the add-on page in two steps. performCheck builds the proposed
 * selection and hands it to the listener without storing it, and only setCheckedResult replaces
 * the kept list and reports it back. A rejected proposal therefore leaves the previous selection
 * intact.
 */
package com.evrirex.parentsmeeting.modules.xesmall.biz.cart.business;

import com.evrirex.parentsmeeting.modules.xesmall.biz.cart.entity.CartCourseEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 活动凑单页的课程勾选：单选（1，勾一门换掉上一门）或多选（2）。
 * 勾选先交给监听方算价（onPerformCheck），算价成功后由 setCheckedResult 确认，再通知 onCheckedResult。
 */
public class CartSecondListChecker {
    public static final int CHECK_SINGLE = 1;
    public static final int CHECK_MULTIPLE = 2;

    /**
     * Any value other than CHECK_SINGLE behaves as multiple selection in performCheck.
     */
    private final int checkType;
    private final List<CartCourseEntity> checkedList = new ArrayList<>();
    private OnCheckChangedListener onCheckChangedListener;

    public CartSecondListChecker(int checkType) {
        this.checkType = checkType;
    }

    public void setOnCheckChangedListener(OnCheckChangedListener onCheckChangedListener) {
        this.onCheckChangedListener = onCheckChangedListener;
    }

    public void performCheck(boolean isChecked, CartCourseEntity course) {
        // Works on a copy so checkedList stays unchanged until confirmed. In single mode, checking
        // B with A selected proposes [B]; in multiple mode it proposes [A, B].
        List<CartCourseEntity> target = new ArrayList<>(checkType == CHECK_SINGLE ? new ArrayList<CartCourseEntity>() : checkedList);
        // Removing first keeps a course from appearing twice when it is checked again; unchecking
        // A from [A, B] proposes [B].
        target.remove(course);
        if (isChecked) {
            target.add(course);
        }
        if (onCheckChangedListener != null) {
            onCheckChangedListener.onPerformCheck(target);
        }
    }

    public void setCheckedResult(List<CartCourseEntity> checked) {
        // Replaced entirely by the confirmed list; a null list clears the selection.
        checkedList.clear();
        if (checked != null) {
            checkedList.addAll(checked);
        }
        if (onCheckChangedListener != null) {
            // Sends a copy, so the listener cannot alter the stored selection.
            onCheckChangedListener.onCheckedResult(new ArrayList<>(checkedList));
        }
    }

    public void reset() {
        // Clears without calling either listener method, so the page must refresh its own display.
        checkedList.clear();
    }

    public interface OnCheckChangedListener {
        void onPerformCheck(List<CartCourseEntity> checkedList);

        void onCheckedResult(List<CartCourseEntity> checkedList);
    }
}
