/*
 * Adds a question, its SurveyItemEntity answer levels and a submitted flag on top of
 * BaseContentEntity, with accessors and parceling that extends the base class's own. Base fields
 * go into the parcel first and are read back first through super(in). The three survey fields
 * follow in a fixed order.
 */
package com.evrirex.parentsmeeting.modules.xesmall.entity.orderpay.content;

import android.os.Parcel;
import android.os.Parcelable;

import com.evrirex.parentsmeeting.modules.xesmall.entity.orderpay.SurveyItemEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 问卷调查
 */
public class ContentSurveyEntity extends BaseContentEntity {

    private String question;
    private List<SurveyItemEntity> levelList;
    private boolean isSubmit;

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public List<SurveyItemEntity> getLevelList() {
        return levelList;
    }

    public void setLevelList(List<SurveyItemEntity> levelList) {
        this.levelList = levelList;
    }

    public boolean isSubmit() {
        return isSubmit;
    }

    public void setSubmit(boolean submit) {
        isSubmit = submit;
    }

    public ContentSurveyEntity() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The super call must come first because the Parcel constructor calls super(in) before
        // reading its own fields.
        super.writeToParcel(dest, flags);
        dest.writeString(this.question);
        dest.writeList(this.levelList);
        // The flag travels as one byte, 1 for true and 0 for false; the reader treats any nonzero
        // byte as true.
        dest.writeByte(this.isSubmit ? (byte) 1 : (byte) 0);
    }

    protected ContentSurveyEntity(Parcel in) {
        super(in);
        this.question = in.readString();
        // readList appends, so the list is created first. A levelList written as null reads back
        // as an empty list.
        this.levelList = new ArrayList<SurveyItemEntity>();
        in.readList(this.levelList, SurveyItemEntity.class.getClassLoader());
        this.isSubmit = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Declaring a CREATOR here means unparceling through this class builds a ContentSurveyEntity
     * and runs the subclass Parcel constructor.
     */
    public static final Creator<ContentSurveyEntity> CREATOR = new Creator<ContentSurveyEntity>() {
        @Override
        public ContentSurveyEntity createFromParcel(Parcel source) {
            return new ContentSurveyEntity(source);
        }

        @Override
        public ContentSurveyEntity[] newArray(int size) {
            return new ContentSurveyEntity[size];
        }
    };
}
