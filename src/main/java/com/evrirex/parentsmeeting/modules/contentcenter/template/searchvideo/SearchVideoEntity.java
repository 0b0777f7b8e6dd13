/*
 * Holds a search video card: a list of entries, each with its own tracking data and jump target.
 * An entry's payload has an id, a card type, a title, and video data made of a duration and a
 * cover image URL.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.template.searchvideo;

import com.evrirex.parentsmeeting.modules.contentcenter.template.common.BuryParameterBean;
import com.evrirex.parentsmeeting.modules.contentcenter.template.common.JumpMsgBean;
import com.evrirex.parentsmeeting.modules.contentcenter.template.core.TemplateEntity;

import java.util.List;

/**
 * 搜索结果的视频卡片（20004）：一组视频，每个有标题、封面和时长
 */
public class SearchVideoEntity extends TemplateEntity {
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

        public static class ItemMsgBean {
            private String id;
            /**
             * A string, so comparing card kinds needs equals rather than ==.
             */
            private String cardType;
            /**
             * A nested TitleBean with one public text field, not the shared TextBean.
             */
            private TitleBean title;
            private VideoMsgBean videoMsg;

            public String getId() {
                return id;
            }

            public String getCardType() {
                return cardType;
            }

            public TitleBean getTitle() {
                return title;
            }

            public VideoMsgBean getVideoMsg() {
                return videoMsg;
            }

            public static class TitleBean {
                /**
                 * Read directly; null when the JSON title has no text.
                 */
                public String text;
            }

            public static class VideoMsgBean {
                /**
                 * Kept exactly as the JSON sends it; no conversion to a number or time happens
                 * here.
                 */
                private String duration;
                private String imgUrl;

                public String getDuration() {
                    return duration;
                }

                public String getImgUrl() {
                    return imgUrl;
                }
            }
        }
    }
}
