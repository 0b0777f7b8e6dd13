/*
 * Describes the study planner section as an item list whose items carry a title, subtitle and
 * icon, with the list and header wrappers taken from BaseItemListTemplateEntity's generic
 * ItemListBean and HeaderMsg.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.home.sectiontemplate.studyplanner;

import com.evrirex.parentsmeeting.modules.contentcenter.home.base.section.BaseItemListTemplateEntity;
import com.evrirex.parentsmeeting.modules.contentcenter.template.common.BuryParameterBean;

/**
 * 学习规划（508）：每一项是一条规划，带图标、标题和说明
 */
public class StudyPlannerSectionEntity extends BaseItemListTemplateEntity<BaseItemListTemplateEntity.ItemListBean<StudyPlannerSectionEntity.ItemMsg>,
        StudyPlannerSectionEntity.ItemMsg, BaseItemListTemplateEntity.HeaderMsg> {

    /**
     * Extends BuryParameterBean, so each plan item also carries that base type's tracking fields;
     * the three fields here have no setters and are filled by the Gson mapping in the parser.
     */
    public static class ItemMsg extends BuryParameterBean {
        private String title;
        private String subTitle;
        private String icon;

        public String getTitle() {
            return title;
        }

        public String getSubTitle() {
            return subTitle;
        }

        public String getIcon() {
            return icon;
        }
    }
}
