/*
 * Holds one round of a class PK: its number, type, result, and both sides' energy, each side in a
 * Group.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.signin.entityclasspk.entity;

/**
 * 班级PK的一轮：轮次、类型、胜负和双方的能量
 */
public class RoundListItem {
    /** 胜 */
    public static final int WINSTAT_1 = 1;
    /** 负(其他值为平) */
    public static final int WINSTAT_3 = 3;

    private int num;
    /**
     * type has a setter but no getter, so only typeName can be read back.
     */
    private int type;
    private String typeName;
    /**
     * Compared with WINSTAT_1 and WINSTAT_3. Any other value, including the default 0, counts as a
     * draw.
     */
    private int winStat;
    private Group group;
    private Group rival;

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public int getWinStat() {
        return winStat;
    }

    public void setWinStat(int winStat) {
        this.winStat = winStat;
    }

    public Group getGroup() {
        return group;
    }

    public void setGroup(Group group) {
        this.group = group;
    }

    public Group getRival() {
        return rival;
    }

    public void setRival(Group rival) {
        this.rival = rival;
    }

    public static class Group {
        private int total;
        /**
         * pkScore can be set but not read back; only total is readable.
         */
        private int pkScore;

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        public void setPkScore(int pkScore) {
            this.pkScore = pkScore;
        }
    }
}
