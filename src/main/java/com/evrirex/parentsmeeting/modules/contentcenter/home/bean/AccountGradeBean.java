/*
 * Top level of the grade response: a list of stages, each holding its grades in
 * AccountGradeItemBean's child list.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.home.bean;

import java.util.List;

/**
 * 账号的年级列表（/Profile/grade）
 */
public class AccountGradeBean {
    private List<AccountGradeItemBean> gradeList;

    public List<AccountGradeItemBean> getGradeList() {
        return gradeList;
    }
}
