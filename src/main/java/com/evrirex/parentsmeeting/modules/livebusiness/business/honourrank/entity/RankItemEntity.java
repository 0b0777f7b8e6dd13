/*
 * Holds one row of display data as plain fields with getters and setters; rank and rightLabel are
 * ints and rate is kept as a string, so no formatting or ranking happens in this class.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.honourrank.entity;

/**
 * 荣誉榜的一行：名字、名次、正确率和右侧标签；isMe 标记自己
 */
public class RankItemEntity {
    /**
     * Public and set directly, not through an accessor; it stays false until a caller marks the
     * row.
     */
    public boolean isMe;
    private String name;
    private int rank;
    private String rate;
    private int rightLabel;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public String getRate() {
        return rate;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }

    public int getRightLabel() {
        return rightLabel;
    }

    public void setRightLabel(int rightLabel) {
        this.rightLabel = rightLabel;
    }
}
