/*
 * Callback that HighSchoolAppTask calls when the guide dialog's second button is tapped.
 */
package com.evrirex.contentcommon.dialog.task;

/**
 * 高中学段引导弹窗中选择“不是高中生”时通知页面
 */
public interface HighSchoolCallBack {

    void OnHighSchoolNotStudent();
}
