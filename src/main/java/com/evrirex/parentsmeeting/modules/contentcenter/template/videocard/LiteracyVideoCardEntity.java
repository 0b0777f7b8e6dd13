/*
 * Data model for the video card: a list of items, each with tracking parameters from
 * BuryParameterBean, a jump target, and an ItemMsgBean holding the video address, the cover image
 * and the pixel size.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.template.videocard;

import com.evrirex.parentsmeeting.modules.contentcenter.template.common.BuryParameterBean;
import com.evrirex.parentsmeeting.modules.contentcenter.template.common.JumpMsgBean;
import com.evrirex.parentsmeeting.modules.contentcenter.template.core.TemplateEntity;

import java.util.List;

/**
 * 视频卡片（212）：第一项的视频地址、封面和宽高
 */
public class LiteracyVideoCardEntity extends TemplateEntity {
    /**
     * Null until set and possibly empty, so code must check the list before reading the first
     * item.
     */
    private List<ItemListBean> itemList;

    public List<ItemListBean> getItemList() {
        return itemList;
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
    }

    /**
     * Declared directly in the entity, not inside ItemListBean, though only ItemListBean refers to
     * it.
     */
    public static class ItemMsgBean {
        private String videoUrl;
        private String coverImgUrl;
        /**
         * Width and height stay 0 when no value is set, so a ratio computed from them needs a zero
         * check.
         */
        private int width;
        private int height;

        public String getVideoUrl() {
            return videoUrl;
        }

        public String getCoverImgUrl() {
            return coverImgUrl;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }
}
