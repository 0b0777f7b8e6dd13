/*
 * Declares the focus-course section model. The section class adds nothing of its own and only
 * fixes its base's item, item-message and header types, while ItemMsg holds one card's text fields
 * and reservation flag.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.home.sectiontemplate.focuscourse;

import android.text.TextUtils;

import com.evrirex.parentsmeeting.modules.contentcenter.home.base.section.BaseItemListTemplateEntity;
import com.evrirex.parentsmeeting.modules.contentcenter.template.common.BuryParameterBean;

/**
 * @Classname FocusCourseSectionEntity
 */
public class FocusCourseSectionEntity extends BaseItemListTemplateEntity<BaseItemListTemplateEntity.ItemListBean<FocusCourseSectionEntity.ItemMsg>
        , FocusCourseSectionEntity.ItemMsg
        , BaseItemListTemplateEntity.HeaderMsg> {

    /**
     * The fields have getters but no setters, so they are filled from JSON by Gson in the parser
     * and read by the card controller.
     */
    public static class ItemMsg extends BuryParameterBean {

        /**
         * 学科
         */
        private String subject;
        /**
         * 是否预约: 1 是
         */
        private String reserveState;
        /**
         * 标题
         */
        private String title;
        /**
         * 描述
         */
        private String desc;
        /**
         * 按钮
         */
        private String actionText;

        public String getSubject() {
            return subject;
        }

        public String getReserveState() {
            return reserveState;
        }

        public String getTitle() {
            return title;
        }

        public String getDesc() {
            return desc;
        }

        public String getActionText() {
            return actionText;
        }

        /**
         * True only when reserveState is exactly "1"; null, empty or any other value counts as not
         * reserved.
         */
        public boolean isReserve(){
            return TextUtils.equals("1",reserveState);
        }
    }
}
