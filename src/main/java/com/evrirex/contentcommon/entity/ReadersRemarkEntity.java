package com.evrirex.contentcommon.entity;

/**
 * The remark of a recitation's score: stars, the title earned and the remark text.
 */
public class ReadersRemarkEntity {
    private int star;
    private String title;
    private String remark;

    public int getStar() {
        return star;
    }

    public String getTitle() {
        return title;
    }

    public String getRemark() {
        return remark;
    }
}
