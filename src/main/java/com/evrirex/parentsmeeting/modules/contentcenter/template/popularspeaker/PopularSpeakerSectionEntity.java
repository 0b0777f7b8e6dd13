/*
 * Holds a popular speaker section on top of BaseItemListTemplateEntity. The base class takes the
 * list item type, the item payload type and the header type as type arguments, and this file
 * defines only the payload (ItemMsg) and the header (HeaderMsg). Each speaker carries display
 * strings, an image, tags, a rank badge and one course. RankInfo and Course each extend
 * BuryParameterBean, so they carry tracking data separate from the speaker's own.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.template.popularspeaker;

import com.evrirex.parentsmeeting.modules.contentcenter.home.base.section.BaseItemListTemplateEntity;
import com.evrirex.parentsmeeting.modules.contentcenter.template.common.BuryParameterBean;
import com.evrirex.parentsmeeting.modules.contentcenter.template.common.JumpMsgBean;
import com.evrirex.parentsmeeting.modules.contentcenter.template.common.TextBean;

import java.util.List;

/**
 * 人气主讲 Section（603）：标题头和一组主讲老师，每位带标签、排行和一门课
 */
public class PopularSpeakerSectionEntity extends BaseItemListTemplateEntity<BaseItemListTemplateEntity.ItemListBean<PopularSpeakerSectionEntity.ItemMsg>,
        PopularSpeakerSectionEntity.ItemMsg, PopularSpeakerSectionEntity.HeaderMsg> {

    /**
     * Adds to the base header a title and subtitle pair and a jump target for the header itself.
     */
    public static class HeaderMsg extends BaseItemListTemplateEntity.HeaderMsg {
        private ItemMsgDTO itemMsg;
        private JumpMsgBean jumpMsg;

        public ItemMsgDTO getItemMsg() {
            return itemMsg;
        }

        public JumpMsgBean getJumpMsg() {
            return jumpMsg;
        }

        public static class ItemMsgDTO {
            private TextBean title;
            private TextBean subTitle;

            /**
             * Returns the title field as a TextBean under the name getTitleX.
             */
            public TextBean getTitleX() {
                return title;
            }

            public TextBean getSubTitle() {
                return subTitle;
            }
        }
    }

    /**
     * 一位主讲老师
     */
    public static class ItemMsg extends BuryParameterBean {
        /**
         * Plain strings, unlike the TextBean title and subTitle of the header.
         */
        private String title;
        private String subTitle;
        private String mainImg;
        /**
         * Null when the JSON has no tags; an empty list is also possible.
         */
        private List<String> tags;
        private RankInfo rank;
        private Course course;

        public String getTitle() {
            return title;
        }

        public String getSubTitle() {
            return subTitle;
        }

        public String getMainImg() {
            return mainImg;
        }

        public List<String> getTags() {
            return tags;
        }

        public RankInfo getRank() {
            return rank;
        }

        public Course getCourse() {
            return course;
        }

        /**
         * 排行角标：文字、名次和跳转
         */
        public static class RankInfo extends BuryParameterBean {
            /**
             * Public fields read directly. All three are strings, so rankNum has to be parsed by
             * any code that needs it as a number.
             */
            public String text;
            public String rankNum;
            /**
             * A plain URL string, not a JumpMsgBean, so the badge's target is separate from the
             * header's jumpMsg.
             */
            public String jumpUrl;
        }

        /**
         * 老师的一门课
         */
        public static class Course extends BuryParameterBean {
            private String name;
            private String schooltime;
            /**
             * Prices arrive as display strings split into a prefix and a sale price; nothing here
             * formats or computes them.
             */
            private String pricePrefix;
            private String salePrice;
            /**
             * The course's own target, independent of the rank badge's jumpUrl.
             */
            private String jumpUrl;

            public String getName() {
                return name;
            }

            public String getSchooltime() {
                return schooltime;
            }

            public String getPricePrefix() {
                return pricePrefix;
            }

            public String getSalePrice() {
                return salePrice;
            }

            public String getJumpUrl() {
                return jumpUrl;
            }
        }
    }
}
