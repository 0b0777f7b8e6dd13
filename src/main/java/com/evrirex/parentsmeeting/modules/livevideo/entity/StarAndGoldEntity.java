/*
 * Holds one gold count, which is 0 until setGoldCount runs.
 */
package com.evrirex.parentsmeeting.modules.livevideo.entity;

/**
 * 学生在本场的金币（回放的金币接口的返回）
 */
public class StarAndGoldEntity {
    private int goldCount;

    public int getGoldCount() {
        return goldCount;
    }

    public void setGoldCount(int goldCount) {
        this.goldCount = goldCount;
    }
}
