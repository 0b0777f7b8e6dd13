/*
 * Holds a quick navigation grid: a layout bean giving the row count, and a list of entries. Each
 * entry is an icon with a title, images, a background colour and red-dot data, plus a jump target
 * and tracking parameters. Each entry also holds two position strings that are filled through
 * setters after parsing.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.template.quicknavigation;

import com.evrirex.common.data.RedDotBean;
import com.evrirex.parentsmeeting.modules.contentcenter.template.common.BuryParameterBean;
import com.evrirex.parentsmeeting.modules.contentcenter.template.common.JumpMsgBean;
import com.evrirex.parentsmeeting.modules.contentcenter.template.common.TextBean;
import com.evrirex.parentsmeeting.modules.contentcenter.template.core.TemplateEntity;

import java.util.List;

/**
 * 快捷导航（101）：一组图标入口，templateLayout 给出显示的行数
 */
public class QuickNavigationEntity extends TemplateEntity {
    private TemplateLayoutBean templateLayout;
    private List<ItemListBean> itemList;

    public TemplateLayoutBean getTemplateLayout() {
        return templateLayout;
    }

    public List<ItemListBean> getItemList() {
        return itemList;
    }

    public static class TemplateLayoutBean {
        /**
         * Defaults to 0 when the JSON omits rowCount. A missing templateLayout leaves
         * getTemplateLayout returning null instead.
         */
        private int rowCount;

        public int getRowCount() {
            return rowCount;
        }
    }

    /**
     * 一个入口和它的跳转；行列位置（从 1 起）由列表在展示时填写，用于埋点
     */
    public static class ItemListBean extends BuryParameterBean {
        private ItemMsgBean itemMsg;
        private JumpMsgBean jumpMsg;
        /**
         * Because these fields are transient, Gson skips them in both directions: they are null
         * after parsing and are left out if the entry is written back to JSON.
         */
        private transient String linkOrderIdX;
        private transient String linkOrderIdY;

        public ItemMsgBean getItemMsg() {
            return itemMsg;
        }

        public JumpMsgBean getJumpMsg() {
            return jumpMsg;
        }

        public String getLinkOrderIdX() {
            return linkOrderIdX;
        }

        /**
         * The setters are the only way these fields get values. The entry is mutated in place, so
         * laying the list out again overwrites earlier positions.
         */
        public void setLinkOrderIdX(String linkOrderIdX) {
            this.linkOrderIdX = linkOrderIdX;
        }

        public String getLinkOrderIdY() {
            return linkOrderIdY;
        }

        public void setLinkOrderIdY(String linkOrderIdY) {
            this.linkOrderIdY = linkOrderIdY;
        }
    }

    public static class ItemMsgBean {
        private String id;
        private TextBean title;
        private String mainImg;
        private String bgImage;
        /**
         * The colour arrives as a string; turning it into a colour value is left to whatever reads
         * it.
         */
        private String bgColor;
        /**
         * Badge data; null when the entry has no redInfo in the JSON.
         */
        private RedDotBean redInfo;

        public String getId() {
            return id;
        }

        public TextBean getTitle() {
            return title;
        }

        public String getMainImg() {
            return mainImg;
        }

        public String getBgImage() {
            return bgImage;
        }

        public String getBgColor() {
            return bgColor;
        }

        public RedDotBean getRedInfo() {
            return redInfo;
        }
    }
}
