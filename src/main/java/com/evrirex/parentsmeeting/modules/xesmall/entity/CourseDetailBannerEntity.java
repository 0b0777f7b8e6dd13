/*
 * Describes one banner on a course detail screen. It holds background and link urls, course and
 * group ids, a teacher tag block, a groupon flag and a bannerType that decides between video and
 * image. It is a Parcelable whose constructor reads the twelve fields back in exactly the order
 * writeToParcel writes them. The nested TeacherTagEntity is not Parcelable: it goes through the
 * parcel as a Java-serialized object, so it and its tag list must stay Serializable. isVideo and
 * isImage both derive from bannerType and always return opposite values.
 */
package com.evrirex.parentsmeeting.modules.xesmall.entity;

import android.os.Parcel;
import android.os.Parcelable;
import java.io.Serializable;
import java.util.List;

public class CourseDetailBannerEntity implements Parcelable {
    private String background;
    private String backgroundUrl;
    private String category;
    private String courseId;
    private String courseType;
    private String groupId;
    /**
     * An int, unlike isLive, which is a string. Each field keeps its own type through the parcel,
     * using readInt for this one and readString for isLive.
     */
    private int isBannerTeacherImg;
    private String isLive;
    private CourseDetailBannerEntity.TeacherTagEntity teacherTagEntity;
    private String url;
    private boolean groupon;
    private int bannerType;

    public String getBackground() {
        return background;
    }

    public void setBackground(String background) {
        this.background = background;
    }

    public String getBackgroundUrl() {
        return backgroundUrl;
    }

    public void setBackgroundUrl(String backgroundUrl) {
        this.backgroundUrl = backgroundUrl;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public String getCourseType() {
        return courseType;
    }

    public void setCourseType(String courseType) {
        this.courseType = courseType;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public int getIsBannerTeacherImg() {
        return isBannerTeacherImg;
    }

    public void setIsBannerTeacherImg(int isBannerTeacherImg) {
        this.isBannerTeacherImg = isBannerTeacherImg;
    }

    public String getIsLive() {
        return isLive;
    }

    public void setIsLive(String isLive) {
        this.isLive = isLive;
    }

    public CourseDetailBannerEntity.TeacherTagEntity getTeacherTagEntity() {
        return teacherTagEntity;
    }

    public void setTeacherTagEntity(CourseDetailBannerEntity.TeacherTagEntity teacherTagEntity) {
        this.teacherTagEntity = teacherTagEntity;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /** bannerType 2 是视频，其余是图片 */
    public boolean isVideo() {
        return bannerType == 2;
    }

    /**
     * The exact complement of isVideo. A banner whose bannerType was never set keeps the default 0
     * and so counts as an image.
     */
    public boolean isImage() {
        return !isVideo();
    }

    public boolean isGroupon() {
        return groupon;
    }

    public void setGroupon(boolean groupon) {
        this.groupon = groupon;
    }

    public int getBannerType() {
        return bannerType;
    }

    public void setBannerType(int bannerType) {
        this.bannerType = bannerType;
    }

    public static class TeacherTagEntity implements Serializable {
        private String name;
        /**
         * Serialized together with its owner through writeSerializable, so the list instance
         * stored here must itself be Serializable, as ArrayList is.
         */
        private List<String> tagList;
    
        public String getName() {
            return name;
        }
    
        public void setName(String name) {
            this.name = name;
        }
    
        public List<String> getTagList() {
            return tagList;
        }
    
        public void setTagList(List<String> tagList) {
            this.tagList = tagList;
        }
    }

    /**
     * Lets a banner be created empty and filled through setters.
     */
    public CourseDetailBannerEntity() {
    }

    /**
     * The reads must match writeToParcel one for one, mixing readString, readInt, readSerializable
     * and readByte. A mismatch at any step misreads every field after it.
     */
    protected CourseDetailBannerEntity(Parcel in) {
        this.background = in.readString();
        this.backgroundUrl = in.readString();
        this.category = in.readString();
        this.courseId = in.readString();
        this.courseType = in.readString();
        this.groupId = in.readString();
        this.isBannerTeacherImg = in.readInt();
        this.isLive = in.readString();
        // readSerializable returns Object, hence the cast. A null tag entity written by
        // writeSerializable comes back as null.
        this.teacherTagEntity = (CourseDetailBannerEntity.TeacherTagEntity) in.readSerializable();
        this.url = in.readString();
        // Turns the byte back into a boolean: any non-zero value is true.
        this.groupon = in.readByte() != 0;
        this.bannerType = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.background);
        dest.writeString(this.backgroundUrl);
        dest.writeString(this.category);
        dest.writeString(this.courseId);
        dest.writeString(this.courseType);
        dest.writeString(this.groupId);
        dest.writeInt(this.isBannerTeacherImg);
        dest.writeString(this.isLive);
        // Writes the class name followed by the Java-serialized bytes, which takes more space than
        // the string fields around it.
        dest.writeSerializable((java.io.Serializable) this.teacherTagEntity);
        dest.writeString(this.url);
        // Stores 1 or 0, which the constructor reads back with readByte.
        dest.writeByte(this.groupon ? (byte) 1 : (byte) 0);
        dest.writeInt(this.bannerType);
    }

    /**
     * The Android runtime calls createFromParcel to rebuild one banner and newArray to size the
     * array when it unparcels several banners.
     */
    public static final Creator<CourseDetailBannerEntity> CREATOR = new Creator<CourseDetailBannerEntity>() {
        @Override
        public CourseDetailBannerEntity createFromParcel(Parcel source) {
            return new CourseDetailBannerEntity(source);
        }

        @Override
        public CourseDetailBannerEntity[] newArray(int size) {
            return new CourseDetailBannerEntity[size];
        }
    };
}
