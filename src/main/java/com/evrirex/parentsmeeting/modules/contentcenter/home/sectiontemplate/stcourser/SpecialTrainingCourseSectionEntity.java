/*
 * Uses the same list shape as the other course sections: entries are ItemListBean<ItemMsg> and the
 * header is the shared HeaderMsg, with no extra section-level fields here. ItemMsg extends
 * BuryParameterBean, so tracking parameters travel with each course.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.home.sectiontemplate.stcourser;

import com.evrirex.parentsmeeting.modules.contentcenter.home.base.section.BaseItemListTemplateEntity;
import com.evrirex.parentsmeeting.modules.contentcenter.template.common.BuryParameterBean;

/**
 * 专项训练课 Section（503）：带倒计时头部的课程卡片
 */
public class SpecialTrainingCourseSectionEntity extends BaseItemListTemplateEntity<BaseItemListTemplateEntity.ItemListBean<SpecialTrainingCourseSectionEntity.ItemMsg>,
        SpecialTrainingCourseSectionEntity.ItemMsg, BaseItemListTemplateEntity.HeaderMsg> {

    /**
     * 一门课：学科、标题、描述、主图、按钮文字和价格
     */
    public static class ItemMsg extends BuryParameterBean {
        private String subject;
        private String title;
        private String desc;
        /**
         * Image address kept as a string and loaded by whichever card draws the course.
         */
        private String mainImg;
        private String actionText;
        /**
         * Both prices are strings shown as received, never parsed here.
         */
        private String oriPrice;
        private String pricePrefix;
        private String salePrice;

        public String getSubject() {
            return subject;
        }

        public String getTitle() {
            return title;
        }

        public String getDesc() {
            return desc;
        }

        public String getMainImg() {
            return mainImg;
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
    }
}
