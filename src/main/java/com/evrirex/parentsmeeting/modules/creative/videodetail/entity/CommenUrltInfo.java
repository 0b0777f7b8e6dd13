/*
 * Carries one string, itemJumpMsg, which stays null until it is set; nothing here checks it.
 */
package com.evrirex.parentsmeeting.modules.creative.videodetail.entity;

/**
 * 评论页地址
 */
public class CommenUrltInfo {
    private String itemJumpMsg;

    public String getItemJumpMsg() {
        return itemJumpMsg;
    }

    public void setItemJumpMsg(String itemJumpMsg) {
        this.itemJumpMsg = itemJumpMsg;
    }

}
