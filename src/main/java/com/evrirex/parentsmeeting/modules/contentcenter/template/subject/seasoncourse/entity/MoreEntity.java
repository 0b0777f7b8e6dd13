/*
 * Carries a row count as a string plus tracking parameters, so any reader has to parse
 * showMoreCount itself.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.template.subject.seasoncourse.entity;

import com.evrirex.parentsmeeting.modules.contentcenter.template.common.BuryParameterBean;

/**
 * 季度课程卡片的“查看更多”：收起时显示的课程数
 */
public class MoreEntity extends BuryParameterBean {
    private String showMoreCount;

    public String getShowMoreCount() {
        return showMoreCount;
    }
}
