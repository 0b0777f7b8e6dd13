/*
 * Event holding a single from string, set at construction and exposed by no getter.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event;

/**
 * 聊天区建好后的(粘性)通知，辅导陪伴据此建自己的页面
 */
public class CreatePageEvent {
    private String from;

    public CreatePageEvent(String from) {
        this.from = from;
    }
}
