/*
 * Carries one task-reward dialog's content: tips, gold and score amounts, description, two button
 * labels with their schemes, an animation type and a duration. It flattens to a Parcel so it can
 * travel in an Intent. TaskRewardManager fills it from a push JSON and hands it to
 * TaskRewardDialog.Builder. The Parcel constructor and writeToParcel must use the same field order
 * and types.
 */
package com.evrirex.common.dialog.taskreward;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 任务奖励弹窗的内容，经 Intent 传给 TaskRewardDialog
 */
public class Config implements Parcelable {
    private String tips;
    private int gold;
    private int score;
    private String description;
    private String positiveText;
    private String negativeText;
    /**
     * Schemes may be null: TaskRewardManager stores null when the push lacks the key, and Parcel
     * strings carry null through unchanged.
     */
    private String positiveScheme;
    private String negativeScheme;
    private int animType;
    /**
     * Stored as a long and parcelled with writeLong/readLong; the other numeric fields are ints.
     */
    private long duration;

    public Config() {
    }

    /**
     * Reads in exactly the order and types writeToParcel writes: string, int, int, five strings,
     * int, long. A new field must go at the same position in both methods, or every later field is
     * read from the wrong bytes.
     */
    protected Config(Parcel in) {
        tips = in.readString();
        gold = in.readInt();
        score = in.readInt();
        description = in.readString();
        positiveText = in.readString();
        negativeText = in.readString();
        positiveScheme = in.readString();
        negativeScheme = in.readString();
        animType = in.readInt();
        duration = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(tips);
        dest.writeInt(gold);
        dest.writeInt(score);
        dest.writeString(description);
        dest.writeString(positiveText);
        dest.writeString(negativeText);
        dest.writeString(positiveScheme);
        dest.writeString(negativeScheme);
        dest.writeInt(animType);
        dest.writeLong(duration);
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcelable requires this; the framework uses it to rebuild a Config from a Parcel and to
     * allocate typed arrays.
     */
    public static final Creator<Config> CREATOR = new Creator<Config>() {
        @Override
        public Config createFromParcel(Parcel in) {
            return new Config(in);
        }

        @Override
        public Config[] newArray(int size) {
            return new Config[size];
        }
    };

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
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

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPositiveText() {
        return positiveText;
    }

    public void setPositiveText(String positiveText) {
        this.positiveText = positiveText;
    }

    public String getNegativeText() {
        return negativeText;
    }

    public void setNegativeText(String negativeText) {
        this.negativeText = negativeText;
    }

    public String getPositiveScheme() {
        return positiveScheme;
    }

    public void setPositiveScheme(String positiveScheme) {
        this.positiveScheme = positiveScheme;
    }

    public String getNegativeScheme() {
        return negativeScheme;
    }

    public void setNegativeScheme(String negativeScheme) {
        this.negativeScheme = negativeScheme;
    }

    public int getAnimType() {
        return animType;
    }

    public void setAnimType(int animType) {
        this.animType = animType;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }
}
