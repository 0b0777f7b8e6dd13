/*
 * Holds a rank card: a list of entries, each a NormalItemList, the card group's title, and the
 * student avatars shown with it. Only getters are declared, so any field may be null if the data
 * lacked it.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.template.column;

import com.evrirex.parentsmeeting.modules.contentcenter.template.core.TemplateEntity;

import java.util.List;

/**
 * 排行卡片：一组内容、卡片组的标题和轮播的学员头像
 */
public class RankItemList extends TemplateEntity {
    private List<NormalItemList> itemList;
    private TitleContainMoreEntity titleEntity;
    private List<NormalEntity.StuAvatarItem> stuList;

    public List<NormalItemList> getItemList() {
        return itemList;
    }

    public TitleContainMoreEntity getTitleEntity() {
        return titleEntity;
    }

    public List<NormalEntity.StuAvatarItem> getStuList() {
        return stuList;
    }
}
