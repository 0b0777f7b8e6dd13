package com.evrirex.parentsmeeting.modules.livebusiness.plugin.teakpk.entity;

/**
 * A student of a PK team, with the name and avatar he reported.
 */
public class GroupStudent {

    private int stuId;
    private int index;
    private Extra extra;

    public int getStuId() {
        return stuId;
    }

    public void setStuId(int stuId) {
        this.stuId = stuId;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public Extra getExtra() {
        return extra;
    }

    public void setExtra(Extra extra) {
        this.extra = extra;
    }
}
