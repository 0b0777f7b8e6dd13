package com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.entity;

/**
 * A student of the quick answer's result, as the teacher's message lists them: id, name, avatar,
 * the energy this answer brought and his total.
 */
public class IRCAnswerUserEntity {

    private final String userId;
    private final String userName;
    private final String portraitUrl;
    private final int energy;
    private final int totalEnergy;

    public IRCAnswerUserEntity(String userId, String userName, String portraitUrl, int energy, int totalEnergy) {
        this.userId = userId;
        this.userName = userName;
        this.portraitUrl = portraitUrl;
        this.energy = energy;
        this.totalEnergy = totalEnergy;
    }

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

    public int getTotalEnergy() {
        return totalEnergy;
    }

    /** the same student */
    @Override
    public boolean equals(Object o) {
        return o instanceof IRCAnswerUserEntity && userId != null && userId.equals(((IRCAnswerUserEntity) o).userId);
    }

    @Override
    public int hashCode() {
        return userId == null ? 0 : userId.hashCode();
    }
}
