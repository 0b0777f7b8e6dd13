/*
 * Holds the class report values parsed from the server. The two rates start at 0, voiceHighest and
 * gold start as the string "0", and finishedPlanNum stays null until set, so a partly filled
 * report still returns defaults from most getters.
 */
package com.evrirex.parentsmeeting.modules.groupclass.business.classreport;

public class ClassReportEntity {
    private int participationRate;
    private int rightRate;
    private String voiceHighest = "0";
    private String gold = "0";
    private String finishedPlanNum;

    public int getParticipationRate() {
        return participationRate;
    }

    public void setParticipationRate(int participationRate) {
        this.participationRate = participationRate;
    }

    public int getRightRate() {
        return rightRate;
    }

    public void setRightRate(int rightRate) {
        this.rightRate = rightRate;
    }

    public String getVoiceHighest() {
        return voiceHighest;
    }

    public void setVoiceHighest(String voiceHighest) {
        this.voiceHighest = voiceHighest;
    }

    public String getGold() {
        return gold;
    }

    public void setGold(String gold) {
        this.gold = gold;
    }

    public String getFinishedPlanNum() {
        return finishedPlanNum;
    }

    public void setFinishedPlanNum(String finishedPlanNum) {
        this.finishedPlanNum = finishedPlanNum;
    }
}
