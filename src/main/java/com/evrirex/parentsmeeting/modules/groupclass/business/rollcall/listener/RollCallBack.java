/*
 * Base callback whose onComplete does nothing until a subclass overrides it.
 */
package com.evrirex.parentsmeeting.modules.groupclass.business.rollcall.listener;

public abstract class RollCallBack {

    /**
     * 动作结束
     */
    public void onComplete(){

    }
}
