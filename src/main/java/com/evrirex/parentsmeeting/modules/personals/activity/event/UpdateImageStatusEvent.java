/*
 * Event whose status is fixed at construction, with STATUS_UPLOAD and STATUS_VERIFY as the defined
 * values. The local message id and the replacement message are set afterwards and stay null until
 * then.
 */
package com.evrirex.parentsmeeting.modules.personals.activity.event;

import com.evrirex.parentsmeeting.modules.personals.entity.msg.MsgItemEntity;

/**
 * 私信图片的上传或审核状态变了：本地消息id对应的条目换成新的消息
 */
public class UpdateImageStatusEvent {
    /** 上传结束 */
    public static final int STATUS_UPLOAD = 1;
    /** 审核状态 */
    public static final int STATUS_VERIFY = 2;

    private final int status;
    private String localMsgId;
    private MsgItemEntity msgItemEntity;

    public UpdateImageStatusEvent(int status) {
        this.status = status;
    }

    public String getLocalMsgId() {
        return localMsgId;
    }

    public void setLocalMsgId(String localMsgId) {
        this.localMsgId = localMsgId;
    }

    public MsgItemEntity getMsgItemEntity() {
        return msgItemEntity;
    }

    public void setMsgItemEntity(MsgItemEntity msgItemEntity) {
        this.msgItemEntity = msgItemEntity;
    }
}
