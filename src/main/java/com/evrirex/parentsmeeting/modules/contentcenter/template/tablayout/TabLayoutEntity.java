/*
 * Data model for the tab navigation section: a flag for whether the tab bar shows and a list of
 * tabs, each pairing an ItemTabBean with a jump target. ItemTabBean holds a list of its own type
 * in subTabList, which forms a tree of tabs, and it implements Serializable.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.template.tablayout;

import com.evrirex.parentsmeeting.modules.contentcenter.template.common.JumpMsgBean;
import com.evrirex.parentsmeeting.modules.contentcenter.template.core.TemplateEntity;

import java.io.Serializable;
import java.util.List;

/**
 * 频道Tab列表（模板 103）：每个频道带 tabId、名称、是否随机数据与二级频道
 */
public class TabLayoutEntity extends TemplateEntity {
    /** 1 显示Tab栏 */
    private int isShowTab;
    /**
     * Null until set, so code that reads it checks for null before iterating.
     */
    private List<ItemListBean> itemList;

    public int getIsShowTab() {
        return isShowTab;
    }

    public List<ItemListBean> getItemList() {
        return itemList;
    }

    public static class ItemListBean {
        private ItemTabBean itemMsg;
        private JumpMsgBean jumpMsg;

        public ItemTabBean getItemMsg() {
            return itemMsg;
        }

        public JumpMsgBean getJumpMsg() {
            return jumpMsg;
        }

        /**
         * Serializable so that a tab, together with its nested sub-tabs of the same type, can be
         * serialized.
         */
        public static class ItemTabBean implements Serializable {
            private int tabId;
            private String text;
            /** 1 随机数据 */
            private int isRand;
            /**
             * Sub-tabs use the same type, so nesting can go to any depth; null when there are
             * none.
             */
            private List<ItemTabBean> subTabList;

            public int getTabId() {
                return tabId;
            }

            public String getText() {
                return text;
            }

            public int getIsRand() {
                return isRand;
            }

            public List<ItemTabBean> getSubTabList() {
                return subTabList;
            }
        }
    }
}
