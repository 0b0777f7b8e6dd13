/*
 * Course pager card data: just a list of CourseListItemEntity, the shared course item type. The
 * list is null when the JSON has none.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.template.coursepager;

import com.evrirex.parentsmeeting.modules.contentcenter.template.core.TemplateEntity;
import com.evrirex.ui.entity.coursecard.CourseListItemEntity;

import java.util.List;

/**
 * 搜索结果的课程翻页卡片（20002）：一组课程（课程卡片的通用数据）
 */
public class CoursePagerEntity extends TemplateEntity {
    private List<CourseListItemEntity> itemList;

    public List<CourseListItemEntity> getItemList() {
        return itemList;
    }
}
