/*
 * Carries one display item: title, name, body text, image, button text, a numeric jump type with a
 * ShareEntity target, two URLs, and an optional survey question with its SurveyItemEntity levels.
 * Apart from getters and setters, its only behaviour is moving between components through
 * Parcelable or Java serialization. writeToParcel and the Parcel constructor walk the eleven
 * fields in one fixed order. That order is the whole format, since nothing in the parcel names the
 * fields.
 */
package com.evrirex.parentsmeeting.modules.xesmall.entity.orderpay;

import android.os.Parcel;
import android.os.Parcelable;

import com.evrirex.lib.share.entity.ShareEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class OrderSuccessContentItemEntity implements Parcelable, Serializable {

    private String title;
    private String name;
    private String content;
    private String img;
    private String btnContent;
    private int jumpType;
    private ShareEntity jump;
    private String jumpUrl;
    private String showUrl;
    private String question;
    private List<SurveyItemEntity> levelList;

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

    public String getShowUrl() {
        return showUrl;
    }

    public void setShowUrl(String showUrl) {
        this.showUrl = showUrl;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getBtnContent() {
        return btnContent;
    }

    public void setBtnContent(String btnContent) {
        this.btnContent = btnContent;
    }

    public int getJumpType() {
        return jumpType;
    }

    public void setJumpType(int jumpType) {
        this.jumpType = jumpType;
    }

    public ShareEntity getJump() {
        return jump;
    }

    public void setJump(ShareEntity jump) {
        this.jump = jump;
    }

    /**
     * Leaves every reference field null and jumpType at 0 until the setters fill them.
     */
    public OrderSuccessContentItemEntity() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order here must match the reads in the Parcel constructor one for one. A new
        // field has to be inserted at the same position in both, or every later read picks up the
        // wrong value.
        dest.writeString(this.title);
        dest.writeString(this.name);
        dest.writeString(this.content);
        dest.writeString(this.img);
        dest.writeString(this.btnContent);
        dest.writeInt(this.jumpType);
        // writeParcelable records the concrete class before the data. A null jump therefore
        // survives as null, and the reader needs only ShareEntity's class loader to rebuild it.
        dest.writeParcelable(this.jump, flags);
        dest.writeString(this.jumpUrl);
        dest.writeString(this.showUrl);
        dest.writeString(this.question);
        dest.writeList(this.levelList);
    }

    protected OrderSuccessContentItemEntity(Parcel in) {
        this.title = in.readString();
        this.name = in.readString();
        this.content = in.readString();
        this.img = in.readString();
        this.btnContent = in.readString();
        this.jumpType = in.readInt();
        this.jump = in.readParcelable(ShareEntity.class.getClassLoader());
        this.jumpUrl = in.readString();
        this.showUrl = in.readString();
        this.question = in.readString();
        // A new list is created because readList adds into an existing one. When levelList was
        // null on the writing side, the result is an empty list, not null.
        this.levelList = new ArrayList<SurveyItemEntity>();
        in.readList(this.levelList, SurveyItemEntity.class.getClassLoader());
    }

    /**
     * Android looks up this static field by name to rebuild instances from a Parcel; newArray
     * serves typed arrays of this class.
     */
    public static final Creator<OrderSuccessContentItemEntity> CREATOR = new Creator<OrderSuccessContentItemEntity>() {
        @Override
        public OrderSuccessContentItemEntity createFromParcel(Parcel source) {
            return new OrderSuccessContentItemEntity(source);
        }

        @Override
        public OrderSuccessContentItemEntity[] newArray(int size) {
            return new OrderSuccessContentItemEntity[size];
        }
    };
}
