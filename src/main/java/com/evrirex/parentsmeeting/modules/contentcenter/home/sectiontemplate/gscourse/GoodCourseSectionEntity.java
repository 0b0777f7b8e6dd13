/*
 * Binds BaseItemListTemplateEntity's three type parameters: each list entry is an ItemListBean
 * wrapping an ItemMsg, and the header uses the shared HeaderMsg. ItemMsg extends
 * BuryParameterBean, so every course carries tracking parameters alongside its display fields.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.home.sectiontemplate.gscourse;

import com.evrirex.parentsmeeting.modules.contentcenter.home.base.section.BaseItemListTemplateEntity;
import com.evrirex.parentsmeeting.modules.contentcenter.template.common.BuryParameterBean;

import java.util.List;

/**
 * 精品好课 Section（515）：一组课程卡片
 */
public class GoodCourseSectionEntity extends BaseItemListTemplateEntity<BaseItemListTemplateEntity.ItemListBean<GoodCourseSectionEntity.ItemMsg>,
        GoodCourseSectionEntity.ItemMsg, BaseItemListTemplateEntity.HeaderMsg> {

    /**
     * 一门课：学科、课名、上课时间、老师和价格
     */
    public static class ItemMsg extends BuryParameterBean {
        private String subject;
        private String courseName;
        private String schoolTimeName;
        private String teacherName;
        private String teacherAvatar;
        /**
         * Null when the JSON omits it, so check before iterating.
         */
        private List<String> teacherTag;
        /**
         * Both price parts are strings shown as received; nothing here parses them into numbers.
         */
        private String pricePrefix;
        private String salePrice;

        /**
         * Getters only, so apart from parsing, code cannot change a course's fields.
         */
        public String getSubject() {
            return subject;
        }

        public String getCourseName() {
            return courseName;
        }

        public String getSchoolTimeName() {
            return schoolTimeName;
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

        public String getPricePrefix() {
            return pricePrefix;
        }

        public String getSalePrice() {
            return salePrice;
        }
    }
}
