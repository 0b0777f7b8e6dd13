/*
 * Model of the template-301 hint card. Each list entry wraps an ItemMsg that holds the shown title
 * and the cardType value, which picks which hint is shown.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.follow.template.remind;

import com.evrirex.parentsmeeting.modules.contentcenter.template.core.TemplateEntity;

import java.util.List;

/**
 * 关注页的提示卡片（模板 301）：cardType 1 是“暂无关注”，其他是登录提示
 */
public class FollowRemindEntity extends TemplateEntity {
    private List<ItemListBean> itemList;

    public List<ItemListBean> getItemList() {
        return itemList;
    }

    public static class ItemListBean {
        private ItemMsg itemMsg;

        public ItemMsg getItemMsg() {
            return itemMsg;
        }
    }

    public static class ItemMsg {
        private String title;
        private int cardType;

        public String getTitle() {
            return title;
        }

        public int getCardType() {
            return cardType;
        }
    }
}
