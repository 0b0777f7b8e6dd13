/*
 * Holds the moment items of a search result, each pairing a moment with its jump data. There are
 * no setters, so the fields can only be set by reflection, and a list missing from the response
 * stays null.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.search.page.result.mode;

import com.evrirex.common.entity.MomentEntity;
import com.evrirex.parentsmeeting.modules.contentcenter.template.common.JumpMsgBean;
import java.util.List;

/**
 * 搜索结果里的一条动态（由 Gson 按服务端字段填入）
 */
public class SearchResultFollowEntity {
    private List<ItemMsgBean> itemList;

    public List<ItemMsgBean> getItemList() {
        return itemList;
    }

    /**
     * 一条动态和它的跳转
     */
    public static class ItemMsgBean {
        private MomentEntity itemMsg;
        private JumpMsgBean jumpMsg;

        public MomentEntity getItemMsg() {
            return itemMsg;
        }

        public JumpMsgBean getJumpMsg() {
            return jumpMsg;
        }
    }
}
