/*
 * Holds one playback vote: its interaction id, plan id, vote type and a list of options, each with
 * its text and whether it is the right answer. planId has only a setter; every other field can be
 * read and written. The class puts no rule on voteType or on how many options are marked as
 * answers.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.livevote.entity;

import java.util.List;

/**
 * 回放投票：选项列表，voteType 1 有正确答案，2 没有
 */
public class VoteMetaEntity {
    private String interactionId;
    private int planId;
    private int voteType;
    /**
     * Null until set; getOptions returns the same list object that was passed in, not a copy.
     */
    private List<OptionsBean> options;

    public String getInteractionId() {
        return interactionId;
    }

    public void setInteractionId(String interactionId) {
        this.interactionId = interactionId;
    }

    public void setPlanId(int planId) {
        this.planId = planId;
    }

    public int getVoteType() {
        return voteType;
    }

    public void setVoteType(int voteType) {
        this.voteType = voteType;
    }

    public List<OptionsBean> getOptions() {
        return options;
    }

    public void setOptions(List<OptionsBean> options) {
        this.options = options;
    }

    /**
     * One choice of the vote: its text and whether it is the right answer.
     */
    public static class OptionsBean {
        private String option;
        private boolean isAnswer;

        public String getOption() {
            return option;
        }

        public void setOption(String option) {
            this.option = option;
        }

        /**
         * The getter is named isIsAnswer for the field isAnswer; renaming it changes the property
         * name that getter-based tools derive.
         */
        public boolean isIsAnswer() {
            return isAnswer;
        }

        public void setIsAnswer(boolean isAnswer) {
            this.isAnswer = isAnswer;
        }
    }
}
