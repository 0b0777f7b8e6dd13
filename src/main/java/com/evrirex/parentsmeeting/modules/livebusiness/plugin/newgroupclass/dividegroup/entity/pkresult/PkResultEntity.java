/*
 * Carries the outcome of one PK round: the caller's group and the opposing one, the full list of
 * groups, a win state, a gold amount and the avatar card fields, each read and written only
 * through its plain getter and setter.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.dividegroup.entity.pkresult;

import java.util.List;

public class PkResultEntity {

    /**
     * Both side fields and the groups list are null until set, so a reader must check them before
     * calling getMembers or getEnergy on them.
     */
    private PkResultGroupInfo myGroup;
    private PkResultGroupInfo opponentGroup;

    /**
     * winStat is a raw int with no range check here and reads 0 when never set.
     */
    private int winStat;

    private int pkGold;

    private List<PkResultGroupInfo> groups;
    /**
     * 头像卡片url
     */
    private String cardURL;
    /**
     * 头像卡片等级
     */
    private int cardLevel;
    /**
     * 头像卡片名称
     */
    private String cardName;

    public PkResultGroupInfo getMyGroup() {
        return myGroup;
    }

    public void setMyGroup(PkResultGroupInfo myGroup) {
        this.myGroup = myGroup;
    }

    public PkResultGroupInfo getOpponentGroup() {
        return opponentGroup;
    }

    public void setOpponentGroup(PkResultGroupInfo opponentGroup) {
        this.opponentGroup = opponentGroup;
    }

    public int getWinStat() {
        return winStat;
    }

    public void setWinStat(int winStat) {
        this.winStat = winStat;
    }

    public int getPkGold() {
        return pkGold;
    }

    public void setPkGold(int pkGold) {
        this.pkGold = pkGold;
    }

    public List<PkResultGroupInfo> getGroups() {
        return groups;
    }

    /**
     * The setter keeps the caller's list itself, so later changes to that list show through
     * getGroups.
     */
    public void setGroups(List<PkResultGroupInfo> groups) {
        this.groups = groups;
    }

    public String getCardURL() {
        return cardURL;
    }

    public void setCardURL(String cardURL) {
        this.cardURL = cardURL;
    }

    public int getCardLevel() {
        return cardLevel;
    }

    public void setCardLevel(int cardLevel) {
        this.cardLevel = cardLevel;
    }

    public String getCardName() {
        return cardName;
    }

    public void setCardName(String cardName) {
        this.cardName = cardName;
    }
}
