/*
 * Carries one cut message as a Parcelable: a nullable type code, a title, a description and a
 * refresh flag. writeToParcel and the Parcel constructor use the same field order. cutType goes
 * through writeValue/readValue so that a missing type survives the trip as null.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.home.cut;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 首页纸条（切页）消息：由首页接口的 "cutMsg" 或任务完成推送下发，HomeCutToActivity 按 cutType
 * 播放动效（1、2 气球，3 魔法棒）并展示 title 与 desc。
 */
public class CutMsg implements Parcelable {
    private Integer cutType;
    private String title;
    private String desc;
    /**
     * Set on a pushed message so that a deferred cut of type 3 reloads the home list first.
     */
    private transient boolean needRefrenshHomeList;

    public CutMsg() {
    }

    protected CutMsg(Parcel in) {
        // readValue returns either an Integer or null, matching writeValue in writeToParcel. A
        // plain readInt could not represent a missing type.
        cutType = (Integer) in.readValue(Integer.class.getClassLoader());
        title = in.readString();
        desc = in.readString();
        needRefrenshHomeList = in.readByte() != 0;
    }

    public static final Creator<CutMsg> CREATOR = new Creator<CutMsg>() {
        @Override
        public CutMsg createFromParcel(Parcel in) {
            return new CutMsg(in);
        }

        @Override
        public CutMsg[] newArray(int size) {
            return new CutMsg[size];
        }
    };

    /**
     * Can be null when no type was given, so callers must check before unboxing.
     */
    public Integer getCutType() {
        return cutType;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public boolean isNeedRefrenshHomeList() {
        return needRefrenshHomeList;
    }

    public void setNeedRefrenshHomeList(boolean needRefrenshHomeList) {
        this.needRefrenshHomeList = needRefrenshHomeList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(cutType);
        dest.writeString(title);
        dest.writeString(desc);
        // Written as one byte so that the constructor can restore it with a non-zero test.
        dest.writeByte((byte) (needRefrenshHomeList ? 1 : 0));
    }
}
