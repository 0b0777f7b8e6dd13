/*
 * Holds a subject page course card that serves two templates: a shared header and a list of
 * courses. isNewSale tells the two apart by comparing the template id from TemplateEntity with
 * 601. Each course carries a subject, title, description, tags, an image and its text, a button
 * label, and a price split into original price, prefix, sale price and suffix. All of these are
 * strings.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.template.subject.newsale;

import com.evrirex.parentsmeeting.modules.contentcenter.template.common.BuryParameterBean;
import com.evrirex.parentsmeeting.modules.contentcenter.template.common.JumpMsgBean;
import com.evrirex.parentsmeeting.modules.contentcenter.template.core.TemplateEntity;
import com.evrirex.parentsmeeting.modules.contentcenter.template.subject.entity.SubjectHeaderMsg;

import java.util.List;

/**
 * 学科页课程卡片：新课开售（601）和课程推荐（604），标题头和一组课程
 */
public class SubjectNewSaleCourseSectionEntity extends TemplateEntity {
    /**
     * Only the new sale id has a constant here. Any other id, 604 included, makes isNewSale return
     * false.
     */
    public static final int TEMPLATE_ID_NEW_SALE = 601;

    private SubjectHeaderMsg headerMsg;
    private List<ItemListBean> itemList;

    public SubjectHeaderMsg getHeaderMsg() {
        return headerMsg;
    }

    public List<ItemListBean> getItemList() {
        return itemList;
    }

    /**
     * 新课开售卡片的课程图较矮
     */
    public boolean isNewSale() {
        // For example, a templateId of 601 returns true and one of 604 returns false; this is the
        // only template-specific logic in the class.
        return getTemplateId() == TEMPLATE_ID_NEW_SALE;
    }

    public static class ItemListBean extends BuryParameterBean {
        private ItemMsg itemMsg;
        private JumpMsgBean jumpMsg;

        public ItemMsg getItemMsg() {
            return itemMsg;
        }

        public JumpMsgBean getJumpMsg() {
            return jumpMsg;
        }

        public static class ItemMsg {
            private String subject;
            private String title;
            private String desc;
            /**
             * Plain strings, unlike the coloured CourseTag objects of the season course rows.
             */
            private List<String> tags;
            private String mainImg;
            private String mainImgText;
            private String actionText;
            /**
             * The price parts are display strings; nothing here computes or compares them, so each
             * part appears exactly as the JSON writes it.
             */
            private String oriPrice;
            private String pricePrefix;
            private String salePrice;
            private String priceSuffix;

            public String getSubject() {
                return subject;
            }

            public String getTitle() {
                return title;
            }

            public String getDesc() {
                return desc;
            }

            public List<String> getTags() {
                return tags;
            }

            public String getMainImg() {
                return mainImg;
            }

            public String getMainImgText() {
                return mainImgText;
            }

            public String getActionText() {
                return actionText;
            }

            public String getOriPrice() {
                return oriPrice;
            }

            public String getPricePrefix() {
                return pricePrefix;
            }

            public String getSalePrice() {
                return salePrice;
            }

            public String getPriceSuffix() {
                return priceSuffix;
            }
        }
    }
}
