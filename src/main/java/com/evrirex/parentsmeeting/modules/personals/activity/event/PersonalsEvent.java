package com.evrirex.parentsmeeting.modules.personals.activity.event;

/**
 * 个人中心的事件
 */
public class PersonalsEvent {

    /**
     * 资料修改成功
     */
    public static class OnEditUserInfoSuccessEvent {
    }

    /**
     * 年级修改成功
     */
    public static class OnEditUserGradeSuccessEvent {
    }
}
