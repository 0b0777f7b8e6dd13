/*
 * Serializable span given by a start offset and a length, so it covers start through start + len -
 * 1; start 3 with len 4 spans 3 through 6.
 */
package com.evrirex.parentsmeeting.modules.newinstantvideo.entity;

import java.io.Serializable;

/**
 * 鼓励语中高亮的一段：起点与长度
 */
public class OrationHighLight implements Serializable {
    private int start;
    private int len;

    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public int getLen() {
        return len;
    }

    public void setLen(int len) {
        this.len = len;
    }
}
