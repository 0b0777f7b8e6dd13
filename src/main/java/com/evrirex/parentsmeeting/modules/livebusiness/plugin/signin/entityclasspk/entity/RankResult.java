/*
 * Holds a class PK's result as EntityClassPKHttpParser.parser builds it: my class's and the rival
 * class's PK scores plus the per-round list.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.signin.entityclasspk.entity;



import java.util.ArrayList;

/**
 * 排行榜结果
 */
public class RankResult {

    private int pkScore;
    private int rivalPkScore;
    /**
     * The setter stores the caller's list itself; it stays null until set, and may contain null
     * rounds when parserItem fails.
     */
    private ArrayList<RoundListItem> roundListEntities;

    public int getPkScore() {
        return pkScore;
    }

    public void setPkScore(int pkScore) {
        this.pkScore = pkScore;
    }

    public int getRivalPkScore() {
        return rivalPkScore;
    }

    public void setRivalPkScore(int rivalPkScore) {
        this.rivalPkScore = rivalPkScore;
    }

    public ArrayList<RoundListItem> getRoundListEntities() {
        return roundListEntities;
    }

    public void setRoundListEntities(ArrayList<RoundListItem> roundListEntities) {
        this.roundListEntities = roundListEntities;
    }
}
