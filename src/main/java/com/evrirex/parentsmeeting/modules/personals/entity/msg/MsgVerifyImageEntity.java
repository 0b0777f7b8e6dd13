/*
 * Holds an image's audit status as a read-only int that reads as 0, outside the listed codes,
 * until filled.
 */
package com.evrirex.parentsmeeting.modules.personals.entity.msg;

/**
 * 私信图片的审核状态 1审核中 2通过 3未通过
 */
public class MsgVerifyImageEntity {
    private int auditStatus;

    public int getAuditStatus() {
        return auditStatus;
    }
}
