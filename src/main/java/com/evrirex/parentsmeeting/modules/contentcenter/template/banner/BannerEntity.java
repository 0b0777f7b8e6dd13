/*
 * Gson model of a banner section, filled by BannerDataParser. templateLayout gives the width and
 * height that set the image proportion, and each item carries its main image, its jump target and
 * bury parameters inherited from BuryParameterBean.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.template.banner;

import com.evrirex.parentsmeeting.modules.contentcenter.template.common.BuryParameterBean;
import com.evrirex.parentsmeeting.modules.contentcenter.template.common.JumpMsgBean;
import com.evrirex.parentsmeeting.modules.contentcenter.template.core.TemplateEntity;

import java.util.List;

/**
 * Banner（102）：轮播图列表，templateLayout 给出图片的宽高比例
 */
public class BannerEntity extends TemplateEntity {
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
         * Both values default to 0 when templateLayout omits them, and templateLayout itself is
         * null when absent.
         */
        private int width;
        private int height;

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }

    public static class ItemListBean extends BuryParameterBean {
        private ItemMsgBean itemMsg;
        private JumpMsgBean jumpMsg;

        public ItemMsgBean getItemMsg() {
            return itemMsg;
        }

        public JumpMsgBean getJumpMsg() {
            return jumpMsg;
        }

        public static class ItemMsgBean {
            private String mainImg;

            public String getMainImg() {
                return mainImg;
            }
        }
    }
}
