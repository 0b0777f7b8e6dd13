/*
 * Holds a fixed start and end position of one marked span of text.
 */
package com.evrirex.parentsmeeting.modules.chineserecite.entity;

/**
 * 文字中一段标记（注释下划线）的起止位置
 */
public class ChineseReciteMarkEntity {
    private int start;
    private int end;

    /**
     * Both values are set only here and cannot change afterwards.
     */
    public ChineseReciteMarkEntity(int start, int end) {
        this.start = start;
        this.end = end;
    }

    public int getStart() {
        return start;
    }

    public int getEnd() {
        return end;
    }
}
