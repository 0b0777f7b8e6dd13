/*
 * Holds the data for a teacher card: a header of the shared SubjectHeaderMsg type and a list of
 * teachers. Each teacher pairs display fields with a jump target and with the click-tracking data
 * that BuryParameterBean supplies. The class declares getters only, so nothing in it changes a
 * field after the object is filled.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.template.literacymaster;

import com.evrirex.parentsmeeting.modules.contentcenter.template.common.BuryParameterBean;
import com.evrirex.parentsmeeting.modules.contentcenter.template.common.JumpMsgBean;
import com.evrirex.parentsmeeting.modules.contentcenter.template.common.TextBean;
import com.evrirex.parentsmeeting.modules.contentcenter.template.core.TemplateEntity;
import com.evrirex.parentsmeeting.modules.contentcenter.template.subject.entity.SubjectHeaderMsg;

import java.util.List;

/**
 * 名师专家卡片（202 学科页名师，20001 搜索老师卡片）：标题头和一组老师
 */
public class LiteracyMasterEntity extends TemplateEntity {
    private SubjectHeaderMsg headerMsg;
    /**
     * Null when the source JSON has no itemList, because the field has no default value.
     */
    private List<ItemListBean> itemList;

    public SubjectHeaderMsg getHeaderMsg() {
        return headerMsg;
    }

    public List<ItemListBean> getItemList() {
        return itemList;
    }

    /**
     * One teacher entry: itemMsg holds what is shown, and jumpMsg holds where a tap leads.
     */
    public static class ItemListBean extends BuryParameterBean {
        private ItemMsgBean itemMsg;
        private JumpMsgBean jumpMsg;

        public ItemMsgBean getItemMsg() {
            return itemMsg;
        }

        public JumpMsgBean getJumpMsg() {
            return jumpMsg;
        }
    }

    /**
     * 一位老师：头像、名字、介绍和标签
     */
    public static class ItemMsgBean {
        private String image;
        /**
         * TextBean rather than String is the same type that SearchBrandController hands to
         * TemplateUtil.setTextInfo.
         */
        private TextBean title;
        private TextBean description;
        private String tag;

        public String getImage() {
            return image;
        }

        public TextBean getTitle() {
            return title;
        }

        public TextBean getDescription() {
            return description;
        }

        public String getTag() {
            return tag;
        }
    }
}
