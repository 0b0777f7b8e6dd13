/*
 * Holds one group-class question result: two int codes plus two Answer records, one for the
 * student and one for the group. The same nested Answer type serves both the individual and the
 * team. Both records stay null until set.
 */
package com.evrirex.parentsmeeting.modules.livevideo.entity;

/**
 * 小组课一道题的结果：题的类型、互动类型，我的和小组的成绩
 */
public class GroupClassAnswerResultEntity {
    private int type;
    private int interactType;
    /**
     * myAnswer and teamAnswer may be null, so a reader must check them before calling their
     * getters.
     */
    private Answer myAnswer;
    private Answer teamAnswer;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getInteractType() {
        return interactType;
    }

    public void setInteractType(int interactType) {
        this.interactType = interactType;
    }

    public Answer getMyAnswer() {
        return myAnswer;
    }

    public void setMyAnswer(Answer myAnswer) {
        this.myAnswer = myAnswer;
    }

    public Answer getTeamAnswer() {
        return teamAnswer;
    }

    public void setTeamAnswer(Answer teamAnswer) {
        this.teamAnswer = teamAnswer;
    }

    /**
     * 一个人（或小组）的成绩：金币、分数、完成度、名次
     */
    public static class Answer {
        private String name;
        private String headPath;
        private int gold;
        private int score;
        /**
         * An int, so only whole percentages are held. No range is checked here.
         */
        private int completePercentage;
        /**
         * Stored as given, and no ordering or range is enforced here.
         */
        private int rankNum;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getHeadPath() {
            return headPath;
        }

        public void setHeadPath(String headPath) {
            this.headPath = headPath;
        }

        public int getGold() {
            return gold;
        }

        public void setGold(int gold) {
            this.gold = gold;
        }

        public int getScore() {
            return score;
        }

        public void setScore(int score) {
            this.score = score;
        }

        public int getCompletePercentage() {
            return completePercentage;
        }

        public void setCompletePercentage(int completePercentage) {
            this.completePercentage = completePercentage;
        }

        public int getRankNum() {
            return rankNum;
        }

        public void setRankNum(int rankNum) {
            this.rankNum = rankNum;
        }
    }
}
