/*
 * Holds a search brand card: a list of items, each with a type, an image, a title and a subtitle,
 * plus a jump target and click-tracking data. SearchBrandController reads only the first item and
 * never reads type.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.template.searchbrand;

import com.evrirex.parentsmeeting.modules.contentcenter.template.common.BuryParameterBean;
import com.evrirex.parentsmeeting.modules.contentcenter.template.common.JumpMsgBean;
import com.evrirex.parentsmeeting.modules.contentcenter.template.common.TextBean;
import com.evrirex.parentsmeeting.modules.contentcenter.template.core.TemplateEntity;

import java.util.List;

/**
 * 搜索结果的品牌卡片（20005）：搜索词命中的品牌，type 是搜索类型（打点用）
 */
public class SearchBrandEntity extends TemplateEntity {
    /**
     * Null when absent; SearchBrandController returns early on a null or empty list.
     */
    private List<ItemListBean> itemList;

    public List<ItemListBean> getItemList() {
        return itemList;
    }

    public static class ItemListBean extends BuryParameterBean {
        private ItemMsg itemMsg;
        /**
         * Passed to TemplateUtil.jumpScheme when the card is clicked.
         */
        private JumpMsgBean jumpMsg;

        public ItemMsg getItemMsg() {
            return itemMsg;
        }

        public JumpMsgBean getJumpMsg() {
            return jumpMsg;
        }

        public static class ItemMsg {
            private String type;
            private String image;
            /**
             * TextBean fields, handed as they are to TemplateUtil.setTextInfo.
             */
            private TextBean title;
            private TextBean subTitle;

            public String getType() {
                return type;
            }

            public String getImage() {
                return image;
            }

            public TextBean getTitle() {
                return title;
            }

            public TextBean getSubTitle() {
                return subTitle;
            }
        }
    }
}
