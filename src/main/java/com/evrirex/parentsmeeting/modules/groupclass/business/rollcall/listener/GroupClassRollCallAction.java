/*
 * Declares a callback for showing a roll-call action, with a show flag.
 */
package com.evrirex.parentsmeeting.modules.groupclass.business.rollcall.listener;

public interface GroupClassRollCallAction {

    /**
     * 展示动作
     *
     * @param action 动作类型
     */
    void show(int action, int isShow);
}
