/*
 * Binds BaseItemListTemplateEntity to ContentItemMsg items and the base header type, giving the
 * section a concrete entity class.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.home.hometemplate.content;

import com.evrirex.parentsmeeting.modules.contentcenter.home.base.section.BaseItemListTemplateEntity;
import com.evrirex.parentsmeeting.modules.contentcenter.home.sectiontemplate.content.ContentItemMsg;

/**
 * 名师辅导 Section（501）：内容卡片列表；业务类型 16 的一项是底部“更多”，由
 * ContentSectionDataDecorator 移到 teacherFooter。
 */
public class TeacherSectionEntity extends BaseItemListTemplateEntity<TeacherSectionEntity.ItemListBean, ContentItemMsg,
        BaseItemListTemplateEntity.HeaderMsg> {

    /**
     * transient excludes this field from serialization, so it stays null until code assigns it.
     */
    public transient ItemListBean teacherFooter;

    /**
     * An empty subclass that gives the item message type a concrete class.
     */
    public static class ItemListBean extends BaseItemListTemplateEntity.ItemListBean<ContentItemMsg> {
    }
}
