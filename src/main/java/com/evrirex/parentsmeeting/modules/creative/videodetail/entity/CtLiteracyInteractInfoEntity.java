/*
 * Wraps the list of interaction entries; the list is null until set and may be empty.
 */
package com.evrirex.parentsmeeting.modules.creative.videodetail.entity;

import java.util.List;

/**
 * 互动区
 */
public class CtLiteracyInteractInfoEntity {
    private List<CtLiteracyInteractChildEntity> list;

    public List<CtLiteracyInteractChildEntity> getList() {
        return list;
    }

    public void setList(List<CtLiteracyInteractChildEntity> list) {
        this.list = list;
    }

}
