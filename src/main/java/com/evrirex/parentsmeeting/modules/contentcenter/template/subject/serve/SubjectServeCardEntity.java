/*
 * Holds a service card as a list of entries. Each entry pairs display data (image, title, second
 * title) with a jump target and tracking parameters.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.template.subject.serve;

import com.evrirex.parentsmeeting.modules.contentcenter.template.common.BuryParameterBean;
import com.evrirex.parentsmeeting.modules.contentcenter.template.common.JumpMsgBean;
import com.evrirex.parentsmeeting.modules.contentcenter.template.core.TemplateEntity;

import java.util.List;

/**
 * 学科页服务卡片（602）：一排服务入口，每项有图、标题和副标题
 */
public class SubjectServeCardEntity extends TemplateEntity {
    /**
     * Null when the JSON omits itemList.
     */
    private List<ItemListBean> itemList;

    public List<ItemListBean> getItemList() {
        return itemList;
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
    }

    /**
     * Public fields read directly, with no getters; any of them is null when the JSON omits it.
     */
    public static class ItemMsg {
        public String mainImg;
        public String title;
        public String secTitle;
    }
}
