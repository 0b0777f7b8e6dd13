/*
 * Data model for the sync-class card. The base list entity supplies the item list, typed to
 * ItemMsg, and a header, typed to HeaderMsg, and this class adds a footer. The header carries a
 * title, a subtitle and the SiftBean filters; the footer carries a title and a jump target; each
 * course item carries its display fields. Apart from the footer setter, the nested fields have no
 * setters here, so other code can only read them.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.template.syncclass2;

import com.evrirex.parentsmeeting.modules.contentcenter.home.base.section.BaseItemListTemplateEntity;
import com.evrirex.parentsmeeting.modules.contentcenter.template.common.BuryParameterBean;
import com.evrirex.parentsmeeting.modules.contentcenter.template.common.JumpMsgBean;
import com.evrirex.parentsmeeting.modules.contentcenter.template.common.TextBean;

import java.util.List;

/**
 * 同步课卡片（208）：带筛选项的标题头、一组课程和底部“查看更多”
 */
public class SyncClassCard2Entity extends BaseItemListTemplateEntity<BaseItemListTemplateEntity.ItemListBean<SyncClassCard2Entity.ItemMsg>,
        SyncClassCard2Entity.ItemMsg, SyncClassCard2Entity.HeaderMsg> {

    /**
     * The footer lives outside the base class's header and item structure, so it has its own
     * getter and setter, and it is null until set.
     */
    private FooterMsg footerMsg;

    public FooterMsg getFooterMsg() {
        return footerMsg;
    }

    public void setFooterMsg(FooterMsg footerMsg) {
        this.footerMsg = footerMsg;
    }

    /**
     * Extends the base header type so that it satisfies the base entity's third type parameter;
     * its ItemMsgBean is a different class from FooterMsg.ItemMsgBean despite the same simple
     * name.
     */
    public static class HeaderMsg extends BaseItemListTemplateEntity.HeaderMsg {
        private ItemMsgBean itemMsg;
        private JumpMsgBean jumpMsg;

        public ItemMsgBean getItemMsg() {
            return itemMsg;
        }

        /**
         * Returns the jumpMsg field under the name getJumpMsgBean, while FooterMsg uses
         * getJumpMsg, so each class needs its own getter name.
         */
        public JumpMsgBean getJumpMsgBean() {
            return jumpMsg;
        }

        public static class ItemMsgBean {
            private TextBean title;
            private TextBean subTitle;
            /**
             * Filter options for the header; the selected flag of each SiftBean records which one
             * is active.
             */
            private List<SiftBean> sift;

            public TextBean getTitle() {
                return title;
            }

            public TextBean getSubTitle() {
                return subTitle;
            }

            public List<SiftBean> getSift() {
                return sift;
            }
        }
    }

    /**
     * Extends BuryParameterBean so the footer carries its own click and show tracking parameters.
     */
    public static class FooterMsg extends BuryParameterBean {
        private ItemMsgBean itemMsg;
        private JumpMsgBean jumpMsg;

        public ItemMsgBean getItemMsg() {
            return itemMsg;
        }

        public JumpMsgBean getJumpMsg() {
            return jumpMsg;
        }

        public static class ItemMsgBean {
            private TextBean title;

            public TextBean getTitle() {
                return title;
            }
        }
    }

    /**
     * 一门课：图标、标题、副标题、难度（星级）、老师头像和价格
     */
    public static class ItemMsg extends BuryParameterBean {
        private String icon;
        private TextBean title;
        private TextBean subTitle;
        private Difficulty difficulty;
        /**
         * One entry per teacher, each holding only an avatar URL; null when the field was never
         * set.
         */
        private List<Teacher> teachers;
        private Price price;

        public String getIcon() {
            return icon;
        }

        public TextBean getTitle() {
            return title;
        }

        public TextBean getSubTitle() {
            return subTitle;
        }

        public Difficulty getDifficulty() {
            return difficulty;
        }

        public List<Teacher> getTeachers() {
            return teachers;
        }

        public Price getPrice() {
            return price;
        }

        /**
         * Difficulty holds a label, a description and an int count; the count stays 0 when no
         * value is set.
         */
        public static class Difficulty {
            private String text;
            private String desc;
            private int count;

            public String getText() {
                return text;
            }

            public String getDesc() {
                return desc;
            }

            public int getCount() {
                return count;
            }
        }

        public static class Teacher {
            private String avatar;

            public String getAvatar() {
                return avatar;
            }
        }

        /**
         * The price is kept as two strings, a prefix and the text, not as a number, so no numeric
         * formatting happens in this class.
         */
        public static class Price {
            private String prefix;
            private String text;

            public String getPrefix() {
                return prefix;
            }

            public String getText() {
                return text;
            }
        }
    }
}
