package com.evrirex.parentsmeeting.modules.livebusiness.plugin.signin.entityclasspk.entity;

/**
 * A round of the class PK: its type, whether my class won it (winStat) and both classes' scores.
 */
public class RoundListItem {

    /** my class won the round */
    public static final int WINSTAT_1 = 1;
    /** a draw */
    public static final int WINSTAT_2 = 2;
    /** my class lost the round */
    public static final int WINSTAT_3 = 3;

    /** a class's energy in the round and its PK score */
    public static class Group {
        private int total;
        private int pkScore;

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        public int getPkScore() {
            return pkScore;
        }

        public void setPkScore(int pkScore) {
            this.pkScore = pkScore;
        }
    }

    private int num;
    private int type;
    private String typeName;
    private int winStat;
    private Group group;
    private Group rival;

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public int getType() {
        return type;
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
}
