/*
 * Wraps a single section id, with no other data or validation.
 */
package com.evrirex.parentsmeeting.modules.creative.videodetail.entity;

/**
 * 一讲中可免费看的节
 */
public class CtLiteracyFreeSectionEntity {
    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

}
