package com.evrirex.parentsmeeting.modules.contentcenter.home.hometemplate.knowledge;

import com.evrirex.parentsmeeting.modules.contentcenter.home.base.section.BaseItemListTemplateEntity;
import com.evrirex.parentsmeeting.modules.contentcenter.template.common.BuryParameterBean;

/**
 * 知识技能 Section（509）：标题和三张技能卡片
 */
public class KnowledgeSectionEntity extends BaseItemListTemplateEntity<BaseItemListTemplateEntity.ItemListBean<KnowledgeSectionEntity.SkillEntity>,
        KnowledgeSectionEntity.SkillEntity, BaseItemListTemplateEntity.HeaderMsg> {

    /**
     * 一项技能：学科、标题、说明、老师头像和按钮文字
     */
    public static class SkillEntity extends BuryParameterBean {
        private String subject;
        private String title;
        private String desc;
        private String teacherAvatar;
        private String actionText;

        public String getSubject() {
            return subject;
        }

        public String getTitle() {
            return title;
        }

        public String getDesc() {
            return desc;
        }

        public String getTeacherAvatar() {
            return teacherAvatar;
        }

        public String getActionText() {
            return actionText;
        }
    }
}
