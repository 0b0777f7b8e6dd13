/*
 * Holds a PK's outcome: each side's total energy, the gold total, both sides' win states, the
 * students who contributed, and each side's previous energy total. It only stores values and
 * computes nothing, so comparing the last and current totals is left to whoever reads them.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.teakpk.entity;

import java.util.List;

public class PkResultEntity {
    /**
     * 我方能量
     **/
    private int totalEnergy;
    /**
     * 敌方能量
     **/
    private int rivalTotalEnergy;
    /**
     * 金币总数
     **/
    private int gold;

    /**
     * One entry per contributing student. The field is null until it is set, so readers check for
     * null before iterating.
     */
    private List<Member> members;
    /**
     * 胜负状态
     **/
    private int winStat;
    /**
     * The rival side's win state, stored next to winStat. The status codes are not interpreted in
     * this class.
     */
    private int rivalWinStat;

    public int getWinStat() {
        return winStat;
    }

    public void setWinStat(int winStat) {
        this.winStat = winStat;
    }

    public int getTotalEnergy() {
        return totalEnergy;
    }

    public void setTotalEnergy(int totalEnergy) {
        this.totalEnergy = totalEnergy;
    }

    public int getRivalTotalEnergy() {
        return rivalTotalEnergy;
    }

    public void setRivalTotalEnergy(int rivalTotalEnergy) {
        this.rivalTotalEnergy = rivalTotalEnergy;
    }

    public int getGold() {
        return gold;
    }

    public void setGold(int gold) {
        this.gold = gold;
    }

    public List<Member> getMembers() {
        return members;
    }

    public void setMembers(List<Member> members) {
        this.members = members;
    }

    public int getRivalWinStat() {
        return rivalWinStat;
    }

    public void setRivalWinStat(int rivalWinStat) {
        this.rivalWinStat = rivalWinStat;
    }
    /**
     * Earlier energy totals kept next to the current ones. Subtracting them gives the gain, so a
     * last total of 40 and a current total of 55 means a gain of 15.
     */
    private int lastTotalEnergy;
    private int lastRivalTotalEnergy;

    public int getLastTotalEnergy() {
        return lastTotalEnergy;
    }

    public void setLastTotalEnergy(int lastTotalEnergy) {
        this.lastTotalEnergy = lastTotalEnergy;
    }

    public int getLastRivalTotalEnergy() {
        return lastRivalTotalEnergy;
    }

    public void setLastRivalTotalEnergy(int lastRivalTotalEnergy) {
        this.lastRivalTotalEnergy = lastRivalTotalEnergy;
    }

    /**
     * One student's share of the result: the energy he contributed, his id, and his Extra, which
     * carries his English name and avatar url.
     */
    public static class Member {
        /**
         * energy贡献能量数
         **/
        private int energy;
        /**
         * stuId用户ID
         **/
        private int stuId;
        /**
         * 祝福语extra
         **/
        private Extra extra;

        public int getEnergy() {
            return energy;
        }

        public void setEnergy(int energy) {
            this.energy = energy;
        }

        public int getStuId() {
            return stuId;
        }

        public void setStuId(int stuId) {
            this.stuId = stuId;
        }

        public Extra getExtra() {
            return extra;
        }

        public void setExtra(Extra extra) {
            this.extra = extra;
        }
    }

}
