/*
 * Plain bean for one answer by a virtual teammate in the game. It holds the second it happens, the
 * page and word ids, a student id, a score, a voice time and an energy value. Every field is an
 * int that defaults to 0 and has a getter and setter.
 */
package com.evrirex.parentsmeeting.modules.groupclass.business.game.entity;

/**
 * 虚拟队友在游戏里的一次作答：第几秒、哪页哪个词、得分、说话时长和能量
 */
public class RobotDataEntity {
    /**
     * The second of the game at which this answer happens.
     */
    private int second;
    private int wordId;
    private int pageId;
    private int stuId;
    private int score;
    /**
     * An int here, while Scene.voiceTime in GroupClassGameSceneEntity is a double, so copying
     * between them needs a conversion.
     */
    private int voiceTime;
    private int energy;

    public int getSecond() {
        return second;
    }

    public void setSecond(int second) {
        this.second = second;
    }

    public int getWordId() {
        return wordId;
    }

    public void setWordId(int wordId) {
        this.wordId = wordId;
    }

    public int getPageId() {
        return pageId;
    }

    public void setPageId(int pageId) {
        this.pageId = pageId;
    }

    public int getStuId() {
        return stuId;
    }

    public void setStuId(int stuId) {
        this.stuId = stuId;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getVoiceTime() {
        return voiceTime;
    }

    public void setVoiceTime(int voiceTime) {
        this.voiceTime = voiceTime;
    }

    public int getEnergy() {
        return energy;
    }

    public void setEnergy(int energy) {
        this.energy = energy;
    }
}
