/*
 * One card of a content flow section: an ItemMsgBean with what the card shows and a JumpMsgBean
 * for the tap. The nested beans have getters only, so their values come from
 * ContentCardSectionDataParser's Gson mapping of the section JSON. Fields the JSON lacks keep Java
 * defaults: null for objects and 0 for ints. The templateId inherited from TemplateEntity is not
 * read from this JSON; the parser sets it afterwards.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.template.contentflow;

import com.evrirex.parentsmeeting.modules.contentcenter.template.common.JumpMsgBean;
import com.evrirex.parentsmeeting.modules.contentcenter.template.common.TextBean;
import com.evrirex.parentsmeeting.modules.contentcenter.template.core.TemplateEntity;

import java.util.List;

/**
 * 内容流的一张卡片（106-109）：templateId 是所在内容流的模板，108 为资讯样式
 */
public class ContentCardEntity extends TemplateEntity {
    private ItemMsgBean itemMsg;
    private JumpMsgBean jumpMsg;

    public ItemMsgBean getItemMsg() {
        return itemMsg;
    }

    public JumpMsgBean getJumpMsg() {
        return jumpMsg;
    }

    public static class ItemMsgBean {
        private String contentId;
        /**
         * cardType is a plain int, so an absent value reads as 0. This class does not interpret
         * the numbers.
         */
        private int cardType;
        private TextBean title;
        private List<TextBean> titleTagList;
        private String mainImg;
        /**
         * Worked example: a width of 750 and a height of 500 give a cover ratio of 750 / 500 =
         * 1.5.
         */
        private ImgLayoutBean imgLayout;
        /**
         * The view count arrives as a string, so it is shown as sent, with no number formatting
         * here.
         */
        private String lookCount;
        private String bottomLeftTitle;
        private String bottomRightTitle;
        private String cornerMarkImg;
        private String liveVideoIcon;
        private String liveVideoTitle;
        private String mediaDuration;
        /**
         * notLike and time are TextBean values, so each carries its own colour for
         * TemplateUtil.setTextInfo.
         */
        private TextBean notLike;
        private TextBean time;

        public String getContentId() {
            return contentId;
        }

        public int getCardType() {
            return cardType;
        }

        public TextBean getTitle() {
            return title;
        }

        public List<TextBean> getTitleTagList() {
            return titleTagList;
        }

        public String getMainImg() {
            return mainImg;
        }

        public ImgLayoutBean getImgLayout() {
            return imgLayout;
        }

        public String getLookCount() {
            return lookCount;
        }

        public String getBottomLeftTitle() {
            return bottomLeftTitle;
        }

        public String getBottomRightTitle() {
            return bottomRightTitle;
        }

        public String getCornerMarkImg() {
            return cornerMarkImg;
        }

        public String getLiveVideoIcon() {
            return liveVideoIcon;
        }

        public String getLiveVideoTitle() {
            return liveVideoTitle;
        }

        public String getMediaDuration() {
            return mediaDuration;
        }

        public TextBean getNotLike() {
            return notLike;
        }

        public TextBean getTime() {
            return time;
        }

        /**
         * 封面的宽高，用来算封面比例
         */
        public static class ImgLayoutBean {
            /**
             * Both values default to 0 when absent, so the height must be checked before it is
             * used as a divisor.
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
    }
}
