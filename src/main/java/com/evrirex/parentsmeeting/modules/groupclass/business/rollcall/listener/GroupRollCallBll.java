/*
 * Declares a business entry point that shows a roll-call action by its code.
 */
package com.evrirex.parentsmeeting.modules.groupclass.business.rollcall.listener;

public interface GroupRollCallBll {

    /**
     * 展示Action动作
     */
    void showAction(int action);
}
