/*
 * Holds one survey choice, made of an int level, a title, a list of tag strings, a text and a
 * checked flag, and makes it Parcelable. writeToParcel and the Parcel constructor handle the same
 * five fields in the same order, and CREATOR connects Android's unparcelling to that constructor.
 */
package com.evrirex.parentsmeeting.modules.xesmall.entity.orderpay;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.List;

public class SurveyItemEntity implements Parcelable {
    private int level;
    private String tagTitle;
    private List<String> tags;
    private String text;
    /**
     * Changed through setChecked and written into the parcel, so a parcelled copy keeps the
     * selection it had.
     */
    private boolean checked;

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getTagTitle() {
        return tagTitle;
    }

    public void setTagTitle(String tagTitle) {
        this.tagTitle = tagTitle;
    }

    public List<String> getTags() {
        return tags;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public SurveyItemEntity() {
    }

    protected SurveyItemEntity(Parcel in) {
        // The read order must match writeToParcel exactly (int, string, list, string, byte); any
        // mismatch misreads every field after it.
        this.level = in.readInt();
        this.tagTitle = in.readString();
        // Reads what writeStringList wrote into a new ArrayList; a null list written comes back as
        // null.
        this.tags = in.createStringArrayList();
        this.text = in.readString();
        // The flag travels as a byte, with true written as 1 and false as 0; on reading, any
        // nonzero byte counts as true.
        this.checked = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.level);
        dest.writeString(this.tagTitle);
        dest.writeStringList(this.tags);
        dest.writeString(this.text);
        dest.writeByte(this.checked ? (byte) 1 : (byte) 0);
    }

    public static final Creator<SurveyItemEntity> CREATOR = new Creator<SurveyItemEntity>() {
        @Override
        public SurveyItemEntity createFromParcel(Parcel source) {
            return new SurveyItemEntity(source);
        }

        @Override
        public SurveyItemEntity[] newArray(int size) {
            return new SurveyItemEntity[size];
        }
    };
}
