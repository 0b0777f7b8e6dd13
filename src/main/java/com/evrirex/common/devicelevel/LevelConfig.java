/*
 * Holds one rule; matching a score against it is not done here. For example, start 60, end -1,
 * level 3 means any total of 60 or more gets level 3.
 */
package com.evrirex.common.devicelevel;

import java.io.Serializable;

/**
 * 总分在 [start, end] 区间内对应的设备等级，end 为 -1 表示无上限
 */
public class LevelConfig implements Serializable {
    private int start;
    private int end;
    private int level;

    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public int getEnd() {
        return end;
    }

    public void setEnd(int end) {
        this.end = end;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }
}
