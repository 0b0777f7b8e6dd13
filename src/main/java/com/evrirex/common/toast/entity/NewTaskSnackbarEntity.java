/*
 * Mutable data holder for a task progress prompt. Each field holds exactly what its setter
 * receives, with no checks, and stays 0 or null until set.
 */
package com.evrirex.common.toast.entity;

/**
 * 新手任务进度条提示：进度、奖励文案与数值、等级文案、点击跳转地址
 */
public class NewTaskSnackbarEntity {
    /**
     * No range is enforced here, so the scale of progress is up to whoever sets and reads it.
     */
    private int progress;
    private String rewardText;
    /**
     * Reward values are kept as text, not as parsed numbers.
     */
    private String rewardValue;
    private String levelText;
    /**
     * Stored as given; nothing here checks that the redirect is usable.
     */
    private String redirect;
    /**
     * A separate text and value pair from rewardText and rewardValue, set independently.
     */
    private String progressRewardText;
    private String progressRewardValue;

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public String getRewardText() {
        return rewardText;
    }

    public void setRewardText(String rewardText) {
        this.rewardText = rewardText;
    }

    public String getRewardValue() {
        return rewardValue;
    }

    public void setRewardValue(String rewardValue) {
        this.rewardValue = rewardValue;
    }

    public String getLevelText() {
        return levelText;
    }

    public void setLevelText(String levelText) {
        this.levelText = levelText;
    }

    public String getRedirect() {
        return redirect;
    }

    public void setRedirect(String redirect) {
        this.redirect = redirect;
    }

    public String getProgressRewardText() {
        return progressRewardText;
    }

    public void setProgressRewardText(String progressRewardText) {
        this.progressRewardText = progressRewardText;
    }

    public String getProgressRewardValue() {
        return progressRewardValue;
    }

    public void setProgressRewardValue(String progressRewardValue) {
        this.progressRewardValue = progressRewardValue;
    }
}
