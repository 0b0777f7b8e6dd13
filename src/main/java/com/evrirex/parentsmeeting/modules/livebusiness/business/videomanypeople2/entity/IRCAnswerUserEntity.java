/*
 * Immutable record of one answering student in an in-class quick-answer round.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.entity;

/**
 * 随堂抢答的一个答题学生：id、名字、头像、本题能量和总能量
 */
public class IRCAnswerUserEntity {
    private String userId;
    private String userName;
    private String portraitUrl;
    private int energy;
    private int totalEnergy;

    /**
     * All five values are fixed here, and there are no setters, so an entry never changes after it
     * is built.
     */
    public IRCAnswerUserEntity(String userId, String userName, String portraitUrl, int energy, int totalEnergy) {
        this.userId = userId;
        this.userName = userName;
        this.portraitUrl = portraitUrl;
        this.energy = energy;
        this.totalEnergy = totalEnergy;
    }

    /**
     * Getters cover userId, userName, portraitUrl and energy.
     */
    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getPortraitUrl() {
        return portraitUrl;
    }

    public int getEnergy() {
        return energy;
    }
}
