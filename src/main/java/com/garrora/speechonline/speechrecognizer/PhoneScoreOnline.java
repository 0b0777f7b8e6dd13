/*
 * A parcelable value holding a word, its score and an optional tone, sent between processes field
 * by field. The parcel constructor and CREATOR rebuild it from the exact sequence that
 * writeToParcel produces.
 */
package com.garrora.speechonline.speechrecognizer;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Score of one word of an online assessment, with its tone when the server gives one (-1: none).
 */
public class PhoneScoreOnline implements Parcelable {
    private String word;
    private int score;
    private int tone = -1;

    public PhoneScoreOnline(String word, int score) {
        this.word = word;
        this.score = score;
    }

    public PhoneScoreOnline(String word, int score, int tone) {
        this(word, score);
        this.tone = tone;
    }

    /**
     * The reads must follow writeToParcel's order: word, score, tone. tone is written
     * unconditionally, so a -1 default survives the trip.
     */
    protected PhoneScoreOnline(Parcel in) {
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
        // 0 because no field holds a file descriptor.
        return 0;
    }

    public static final Creator<PhoneScoreOnline> CREATOR = new Creator<PhoneScoreOnline>() {
        @Override
        public PhoneScoreOnline createFromParcel(Parcel in) {
            return new PhoneScoreOnline(in);
        }

        @Override
        public PhoneScoreOnline[] newArray(int size) {
            return new PhoneScoreOnline[size];
        }
    };
}
