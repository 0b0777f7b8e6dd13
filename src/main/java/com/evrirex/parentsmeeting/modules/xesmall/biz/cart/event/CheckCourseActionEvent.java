/*
 * Carries a course check or uncheck action: a mode, the target checked state and the affected cart
 * courses. It is built either from a ready list or from one course that gets wrapped in a new
 * one-element list.
 */
package com.evrirex.parentsmeeting.modules.xesmall.biz.cart.event;

import com.evrirex.lib.framework.entity.BaseEvent;
import com.evrirex.parentsmeeting.modules.xesmall.biz.cart.entity.CartCourseEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 课程的选择事件
 */
public class CheckCourseActionEvent extends BaseEvent {

    /**
     * Stored exactly as passed; this class checks no range for the mode.
     */
    public int mode;
    //勾选状态
    public boolean check;
    public List<CartCourseEntity> cartCourseEntitys;

    /**
     * The list is kept by reference, so later changes the caller makes to it show up in the event.
     */
    public CheckCourseActionEvent(int mode, boolean check, List<CartCourseEntity> cartCourseEntitys) {
        this.mode = mode;
        this.check = check;
        this.cartCourseEntitys = cartCourseEntitys;
    }

    //单个课程，为空时不创建列表
    public CheckCourseActionEvent(int mode, boolean check, CartCourseEntity cartCourseEntity) {
        this.mode = mode;
        this.check = check;
        if(cartCourseEntity != null){
            this.cartCourseEntitys = new ArrayList<>();
            this.cartCourseEntitys.add(cartCourseEntity);
        }
    }
}
