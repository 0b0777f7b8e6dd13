/*
 * Event that carries the course to delete; isExpire lets a handler tell an expired course from a
 * live one.
 */
package com.evrirex.parentsmeeting.modules.xesmall.biz.cart.event;

import com.evrirex.lib.framework.entity.BaseEvent;
import com.evrirex.parentsmeeting.modules.xesmall.biz.cart.entity.CartCourseEntity;

/**
 * 长按删除一门课程
 */
public class DeleteCourseActionEvent extends BaseEvent {

    public CartCourseEntity cartCourseEntity;

    public DeleteCourseActionEvent(CartCourseEntity cartCourseEntity) {
        this.cartCourseEntity = cartCourseEntity;
    }

    /**
     * Returns false for a null course instead of throwing.
     */
    public boolean isExpire() {
        return cartCourseEntity != null && cartCourseEntity.isExpire();
    }
}
