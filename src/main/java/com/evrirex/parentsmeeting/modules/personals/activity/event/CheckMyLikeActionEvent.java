/*
 * Event carrying a selection change for liked items: the mode it came from, whether the items
 * become checked (true) or unchecked, and the entities affected.
 */
package com.evrirex.parentsmeeting.modules.personals.activity.event;

import com.evrirex.lib.framework.entity.BaseEvent;
import com.evrirex.parentsmeeting.modules.personals.entity.MyLikeEntity;

import java.util.ArrayList;
import java.util.List;

public class CheckMyLikeActionEvent extends BaseEvent {
    public int mode;
    /**
     * 是否选中
     */
    public boolean check;
    public List<MyLikeEntity> cartCourseEntitys;

    /**
     * @param mode
     * @param check                true ：选中  false : 不选中
     * @param cartCourseEntitys
     */
    public CheckMyLikeActionEvent(int mode, boolean check, List<MyLikeEntity> cartCourseEntitys) {
        this.mode = mode;
        this.check = check;
        this.cartCourseEntitys = cartCourseEntitys;
    }

    /**
     * Wraps one entity in a new single-element list; a null entity leaves the list null rather
     * than empty.
     */
    public CheckMyLikeActionEvent(int mode, boolean check, MyLikeEntity cartCourseEntity) {
        this.mode = mode;
        this.check = check;
        if (cartCourseEntity != null) {
            this.cartCourseEntitys = new ArrayList<>();
            cartCourseEntitys.add(cartCourseEntity);
        }
    }
}
