/*
 * Wraps the list of interaction entries; the list order is the only order this class gives them.
 */
package com.evrirex.parentsmeeting.modules.creative.literacyclass.entity;

/**
 * 互动区（点赞、评论、下载、分享）
 */
public class CtLiteracyInteractInfoEntity {
    private java.util.List<CtLiteracyInteractChildEntity> list;

    public java.util.List<CtLiteracyInteractChildEntity> getList() {
        return list;
    }

    public void setList(java.util.List<CtLiteracyInteractChildEntity> list) {
        this.list = list;
    }

}
