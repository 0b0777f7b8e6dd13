/*
 * Drives the sign-in feature: open it at a time, show a toast by network type, set the interaction
 * id and the entity-class action, and tear it down.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.signin;

import com.evrirex.parentsmeeting.modules.livebusiness.plugin.signin.entityclass.EntityClassAction;

public interface ISiginIn {
    /**
     * 打开签到业务
     */
    void showSigngin(long time);

    /**
     * 发送默认签到
     */
    void changeToastTypeAndShow(int netWorkType);


    /**
     * 销毁逻辑
     */
    void onDestroy();

    /**
     * 设置当前交互类型
     */
    void setInteractionId(String interId);

    void setEntityClassAction(EntityClassAction entityClassAction);
}
