package com.evrirex.parentsmeeting.modules.personals.entity.msg;

import java.util.List;

/**
 * Wrapper for one page of conversations, with the total unread count and a bottom flag.
 */
public class MsgCollectEntity {
    private List<MsgConversationEntity> list;
    /**
     * 总有未读数量
     */
    private int totalUnreadNum;
    /**
     * 0否 1是
     */
    private int isBottom;

    public int getIsBottom() {
        return isBottom;
    }

    /**
     * Only 1 counts as true; 0 or any other value reads as false.
     */
    public boolean isBottom() {
        return isBottom == 1;
    }

    public int getTotalUnreadNum() {
        return totalUnreadNum;
    }

    public void setTotalUnreadNum(int totalUnreadNum) {
        this.totalUnreadNum = totalUnreadNum;
    }

    public List<MsgConversationEntity> getList() {
        return list;
    }

    public void setList(List<MsgConversationEntity> list) {
        this.list = list;
    }
}
