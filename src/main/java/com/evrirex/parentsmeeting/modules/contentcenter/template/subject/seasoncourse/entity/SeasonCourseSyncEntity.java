/*
 * Holds the season course card: a header, a row list, the more-button data and a showMore flag.
 * itemList and more have setters, so both can be replaced after parsing. showMore has a getter
 * only.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.template.subject.seasoncourse.entity;

import com.evrirex.parentsmeeting.modules.contentcenter.template.core.TemplateEntity;
import com.evrirex.parentsmeeting.modules.contentcenter.template.subject.entity.SubjectHeaderMsg;

import java.util.List;

/**
 * 季度课程同步卡片（605）：带季度筛选的标题头、课程列表和“查看更多”
 */
public class SeasonCourseSyncEntity extends TemplateEntity {
    private SubjectHeaderMsg headerMsg;
    private List<SeasonCourseItemListBean> itemList;
    private MoreEntity more;
    /**
     * A primitive, so a value missing from the JSON reads as false.
     */
    private boolean showMore;

    public SubjectHeaderMsg getHeaderMsg() {
        return headerMsg;
    }

    public List<SeasonCourseItemListBean> getItemList() {
        return itemList;
    }

    public void setItemList(List<SeasonCourseItemListBean> itemList) {
        this.itemList = itemList;
    }

    public MoreEntity getMore() {
        return more;
    }

    public void setMore(MoreEntity more) {
        this.more = more;
    }

    public boolean isShowMore() {
        return showMore;
    }
}
