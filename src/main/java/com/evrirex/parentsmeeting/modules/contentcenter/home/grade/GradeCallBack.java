/*
 * A one-method callback, so a lambda can serve as the listener.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.home.grade;

/**
 * GradeSwitchPager.show: 没有年级数据可展示时回调
 */
public interface GradeCallBack {

    void dataEmpty();
}
