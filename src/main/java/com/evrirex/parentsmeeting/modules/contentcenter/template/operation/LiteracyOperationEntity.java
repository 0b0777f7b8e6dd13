/*
 * Holds an operation floor: the shared subject header plus a list of items. Each item carries an
 * image URL, a jump target and tracking parameters inherited from BuryParameterBean.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.template.operation;

import com.evrirex.parentsmeeting.modules.contentcenter.template.common.BuryParameterBean;
import com.evrirex.parentsmeeting.modules.contentcenter.template.common.JumpMsgBean;
import com.evrirex.parentsmeeting.modules.contentcenter.template.core.TemplateEntity;
import com.evrirex.parentsmeeting.modules.contentcenter.template.subject.entity.SubjectHeaderMsg;

import java.util.List;

/**
 * 运营楼层（211）：标题头和一张运营图（只用第一项）
 */
public class LiteracyOperationEntity extends TemplateEntity {
    private SubjectHeaderMsg headerMsg;
    /**
     * Null when the JSON omits it, so check for null or empty before taking the first element.
     */
    private List<ItemListBean> itemList;

    public SubjectHeaderMsg getHeaderMsg() {
        return headerMsg;
    }

    public List<ItemListBean> getItemList() {
        return itemList;
    }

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

    public static class ItemMsgBean {
        /**
         * The image address only; the tap target lives in the enclosing ItemListBean's jumpMsg.
         */
        private String imageUrl;

        public String getImageUrl() {
            return imageUrl;
        }
    }
}
