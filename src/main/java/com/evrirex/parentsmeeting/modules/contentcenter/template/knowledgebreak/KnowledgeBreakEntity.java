/*
 * Knowledge-break card data: a SubjectHeaderMsg header and a list of ItemListBean entries. Each
 * entry wraps a CourseListItemEntity with a JumpMsgBean and its own tracking fields. There are
 * getters only, so values come from KownledgeBreakDataParser's Gson mapping, and missing parts
 * stay null.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.template.knowledgebreak;

import com.evrirex.parentsmeeting.modules.contentcenter.template.common.BuryParameterBean;
import com.evrirex.parentsmeeting.modules.contentcenter.template.common.JumpMsgBean;
import com.evrirex.parentsmeeting.modules.contentcenter.template.core.TemplateEntity;
import com.evrirex.parentsmeeting.modules.contentcenter.template.subject.entity.SubjectHeaderMsg;
import com.evrirex.ui.entity.coursecard.CourseListItemEntity;

import java.util.List;

/**
 * 知识锦囊（210）：标题头和一组课程卡片（课程卡片的通用数据 CourseListItemEntity）
 */
public class KnowledgeBreakEntity extends TemplateEntity {
    private SubjectHeaderMsg headerMsg;
    private List<ItemListBean> itemList;

    public SubjectHeaderMsg getHeaderMsg() {
        return headerMsg;
    }

    public List<ItemListBean> getItemList() {
        return itemList;
    }

    /**
     * Per-course tracking comes from BuryParameterBean and is kept separate from the card's own.
     */
    public static class ItemListBean extends BuryParameterBean {
        private CourseListItemEntity itemMsg;
        private JumpMsgBean jumpMsg;

        public CourseListItemEntity getItemMsg() {
            return itemMsg;
        }

        public JumpMsgBean getJumpMsg() {
            return jumpMsg;
        }
    }
}
