package com.evrirex.parentsmeeting.modules.contentcenter.home.base.section;

import com.evrirex.parentsmeeting.modules.contentcenter.template.common.BuryParameterBean;
import com.evrirex.parentsmeeting.modules.contentcenter.template.common.JumpMsgBean;
import com.evrirex.parentsmeeting.modules.contentcenter.template.core.TemplateEntity;

import java.util.List;

/**
 * 首页 Section 卡片数据：头部信息、子卡列表（每项带 itemMsg）和整卡跳转。Gson fills it from the
 * section JSON; HomeTemplate then spreads the tracking parameters (TemplateEntityBuryUtil).
 *
 * @param <I> the item type of itemList
 * @param <M> the payload of one item
 * @param <H> the header type
 */
public class BaseItemListTemplateEntity<I extends BaseItemListTemplateEntity.ItemListBean<M>, M, H extends BaseItemListTemplateEntity.HeaderMsg>
        extends TemplateEntity {

    private H headerMsg;
    private List<I> itemList;
    private JumpMsgBean jumpMsg;

    public H getHeaderMsg() {
        return headerMsg;
    }

    public void setHeaderMsg(H headerMsg) {
        this.headerMsg = headerMsg;
    }

    public List<I> getItemList() {
        return itemList;
    }

    public void setItemList(List<I> itemList) {
        this.itemList = itemList;
    }

    public JumpMsgBean getJumpMsg() {
        return jumpMsg;
    }

    public void setJumpMsg(JumpMsgBean jumpMsg) {
        this.jumpMsg = jumpMsg;
    }

    /**
     * One child card: its payload and where a tap on it goes.
     */
    public static class ItemListBean<M> extends BuryParameterBean {
        private M itemMsg;
        private JumpMsgBean jumpMsg;

        public M getItemMsg() {
            return itemMsg;
        }

        public void setItemMsg(M itemMsg) {
            this.itemMsg = itemMsg;
        }

        public JumpMsgBean getJumpMsg() {
            return jumpMsg;
        }

        public void setJumpMsg(JumpMsgBean jumpMsg) {
            this.jumpMsg = jumpMsg;
        }
    }

    /**
     * Section header: title and second title, the "more" link, and for count-down headers the
     * seconds left and the cycle length (both as strings of seconds).
     */
    public static class HeaderMsg extends BuryParameterBean {
        private String title;
        private String secTitle;
        private String jumpUrl;
        private String surplusTime;
        private String cycleTime;
        private String columnId;

        public String getColumnId() {
            return columnId;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getSecTitle() {
            return secTitle;
        }

        public void setSecTitle(String secTitle) {
            this.secTitle = secTitle;
        }

        public String getJumpUrl() {
            return jumpUrl;
        }

        public void setJumpUrl(String jumpUrl) {
            this.jumpUrl = jumpUrl;
        }

        public String getSurplusTime() {
            return surplusTime;
        }

        public String getCycleTime() {
            return cycleTime;
        }
    }
}
