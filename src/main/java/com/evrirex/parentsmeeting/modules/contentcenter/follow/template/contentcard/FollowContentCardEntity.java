/*
 * Models a card whose items each pair a MomentEntity with its jump data, along with two size
 * counters, a category list and an in-memory unlike flag on each item.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.follow.template.contentcard;

import com.evrirex.common.entity.MomentEntity;
import com.evrirex.parentsmeeting.modules.contentcenter.template.common.JumpMsgBean;
import com.evrirex.parentsmeeting.modules.contentcenter.template.core.TemplateEntity;

import java.util.List;

/**
 * 关注/推荐的内容卡片（模板 303、304、305）：每条是一个动态（MomentEntity）和它的跳转信息；
 * 创作者页的动态列表还带分页与分类
 */
public class FollowContentCardEntity extends TemplateEntity {
    /**
     * Has no initializer, so it is null when the JSON has no itemList.
     */
    private List<ItemMsgBean> itemList;
    private int curPageSize;
    private int size;
    /**
     * Getter only; unlike the other fields, it has no setter.
     */
    private List<CategoryBean> categorys;

    public List<ItemMsgBean> getItemList() {
        return itemList;
    }

    public void setItemList(List<ItemMsgBean> itemList) {
        this.itemList = itemList;
    }

    public int getCurPageSize() {
        return curPageSize;
    }

    public void setCurPageSize(int curPageSize) {
        this.curPageSize = curPageSize;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public List<CategoryBean> getCategorys() {
        return categorys;
    }

    public static class ItemMsgBean {
        private MomentEntity itemMsg;
        private JumpMsgBean jumpMsg;
        /**
         * 小卡片上点了“不感兴趣”，只在列表里保存
         */
        private transient boolean unlike;

        public MomentEntity getItemMsg() {
            return itemMsg;
        }

        public JumpMsgBean getJumpMsg() {
            return jumpMsg;
        }

        public boolean isUnlike() {
            return unlike;
        }

        /**
         * The field is transient, so Gson neither reads nor writes it: it is false after parsing
         * and changes only here.
         */
        public void setUnlike(boolean unlike) {
            this.unlike = unlike;
        }
    }

    /**
     * 创作者页动态的分类，selected 为 1 时是选中的分类
     */
    public static class CategoryBean {
        public String id;
        public String name;
        /**
         * An int flag; any value other than 1 leaves the category unselected.
         */
        public int selected;
    }
}
