/*
 * One stage whose child list holds its selectable grades as AccountSelectedGradeBean entries.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.home.bean;

import java.util.List;

/**
 * 账号年级列表里的一个学段，带学段下的年级
 */
public class AccountGradeItemBean {
    private List<AccountSelectedGradeBean> child;

    public List<AccountSelectedGradeBean> getChild() {
        return child;
    }
}
