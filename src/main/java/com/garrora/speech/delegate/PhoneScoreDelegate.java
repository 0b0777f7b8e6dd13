/*
 * Holds a word's score and tone in a form that can cross a Parcel; the public constructor sets
 * only word and score, so tone stays -1.
 */
package com.garrora.speech.delegate;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Score of one word of an assessment result, with its tone (-1 when the result has none).
 */
public class PhoneScoreDelegate implements Parcelable {
    private String word;
    private int score;
    private int tone = -1;

    public PhoneScoreDelegate(String word, int score) {
        this.word = word;
        this.score = score;
    }

    /**
     * Reads fields in the order writeToParcel writes them: word, score, tone. Changing one order
     * without the other misreads every later field.
     */
    protected PhoneScoreDelegate(Parcel in) {
        word = in.readString();
        score = in.readInt();
        tone = in.readInt();
    }

    public String getWord() {
        return word;
    }

    public int getScore() {
        return score;
    }

    public int getTone() {
        return tone;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(word);
        dest.writeInt(score);
        dest.writeInt(tone);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Rebuilds instances from a Parcel; newArray only allocates an array of nulls.
     */
    public static final Creator<PhoneScoreDelegate> CREATOR = new Creator<PhoneScoreDelegate>() {
        @Override
        public PhoneScoreDelegate createFromParcel(Parcel in) {
            return new PhoneScoreDelegate(in);
        }

        @Override
        public PhoneScoreDelegate[] newArray(int size) {
            return new PhoneScoreDelegate[size];
        }
    };
}
