/*
 * Fixes BaseItemListTemplateEntity's type parameters for this section. Entries are
 * ItemListBean<ItemMsg> and the header is the shared HeaderMsg, so header and list handling come
 * from the base class. ItemMsg extends BuryParameterBean, so each course carries its tracking
 * parameters with it.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.home.sectiontemplate.renewingcourser;

import com.evrirex.parentsmeeting.modules.contentcenter.home.base.section.BaseItemListTemplateEntity;
import com.evrirex.parentsmeeting.modules.contentcenter.template.common.BuryParameterBean;

import java.util.List;

/**
 * 续报课程 Section（507）：续报的课程卡片
 */
public class RenewingCourseSectionEntity extends BaseItemListTemplateEntity<BaseItemListTemplateEntity.ItemListBean<RenewingCourseSectionEntity.ItemMsg>,
        RenewingCourseSectionEntity.ItemMsg, BaseItemListTemplateEntity.HeaderMsg> {

    /**
     * 一门课：标题、老师、角标图、按钮文字和价格
     */
    public static class ItemMsg extends BuryParameterBean {
        private String title;
        private String teacherName;
        private String teacherAvatar;
        /**
         * Null when omitted from the JSON, so check before iterating.
         */
        private List<String> teacherTag;
        private String cornerMark;
        private String actionText;
        /**
         * All four price pieces stay strings and are displayed as received. Nothing here computes
         * or compares them, so any formatting arrives with the data.
         */
        private String oriPrice;
        private String pricePrefix;
        private String salePrice;
        private String priceSuffix;

        /**
         * Only getters are declared, so outside parsing a course's fields cannot be changed.
         */
        public String getTitle() {
            return title;
        }

        public String getTeacherName() {
            return teacherName;
        }

        public String getTeacherAvatar() {
            return teacherAvatar;
        }

        public List<String> getTeacherTag() {
            return teacherTag;
        }

        public String getCornerMark() {
            return cornerMark;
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
