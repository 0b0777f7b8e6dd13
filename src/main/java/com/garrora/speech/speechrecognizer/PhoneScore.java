package com.garrora.speech.speechrecognizer;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Score of one word (or, in multi-reference mode, of one reference with an empty word). The
 * engine gives the score as text; text that is no number scores 0.
 */
public class PhoneScore implements Parcelable {
    private String word;
    private int score;

    public PhoneScore(String word, String score) {
        this.word = word;
        try {
            this.score = (int) Float.parseFloat(score.trim());
        } catch (NumberFormatException | NullPointerException e) {
            this.score = 0;
        }
    }

    protected PhoneScore(Parcel in) {
        word = in.readString();
        score = in.readInt();
    }

    public String getWord() {
        return word;
    }

    public int getScore() {
        return score;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(word);
        dest.writeInt(score);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PhoneScore> CREATOR = new Creator<PhoneScore>() {
        @Override
        public PhoneScore createFromParcel(Parcel in) {
            return new PhoneScore(in);
        }

        @Override
        public PhoneScore[] newArray(int size) {
            return new PhoneScore[size];
        }
    };
}
