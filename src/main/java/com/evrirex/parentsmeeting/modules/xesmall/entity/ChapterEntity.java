/*
 * Holds one chapter of a course outline: its sections, sub-catalog groups and status. It can be
 * passed between Android components through a Parcel or through Java serialization. writeToParcel
 * and the Parcel constructor are a pair that must write and read the same fields in the same
 * order. The nested StatusDesc, SubCatalogList and SubCatalogItem classes follow the same pattern
 * and are written and read inside the chapter's parcel. Besides the outline data, the object
 * carries isExpanded, a view state that also survives parcelling.
 */
package com.evrirex.parentsmeeting.modules.xesmall.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * 章节实体类
 */
public class ChapterEntity implements Serializable, Parcelable {
    // 章节id
    private String chapterId;
    // 章节名称
    private String chapterName;
    // 章节排序id，用于章节排序时使用
    private int chapterSort;
    // 章节状态
    private int status;
    // 状态文字
    private String statusText;
    // 章节下面小节集合
    private List<SectionEntity> lstSectionEntity = new ArrayList<>();
    // 课程类型
    private int courseType;
    // 展示名称
    private String showName;
    // 章节提示文字
    private String chapterTip;

    private int itemType;
    private String teacherName;
    private int showSyllabusStatus;
    /**
     * out of date time
     */
    private String chapterOutOfDate;
    /**
     * Written as a typed list, so its elements are rebuilt through SubCatalogList.CREATOR rather
     * than by class name.
     */
    private List<SubCatalogList> subCatalogList;
    /**
     * Source of the text returned by getStatusText. The int status field is kept separately and is
     * not derived from it.
     */
    private StatusDesc statusDesc;

    /**
     * Expanded or collapsed state of the chapter row. It is parcelled like the other fields, so it
     * survives a round trip.
     */
    private boolean isExpanded;

    public boolean isExpanded() {
        return isExpanded;
    }

    public void setExpanded(boolean expanded) {
        isExpanded = expanded;
    }

    public List<SubCatalogList> getSubCatalogList() {
        return subCatalogList;
    }

    public void setSubCatalogList(List<SubCatalogList> subCatalogList) {
        this.subCatalogList = subCatalogList;
    }

    public String getChapterName() {
        return chapterName;
    }

    public void setChapterName(String chapterName) {
        this.chapterName = chapterName;
    }

    public String getChapterOutOfDate() {
        return chapterOutOfDate;
    }

    public void setChapterOutOfDate(String chapterOutOfDate) {
        this.chapterOutOfDate = chapterOutOfDate;
    }

    public String getChapterTip() {
        return chapterTip;
    }

    public void setChapterTip(String chapterTip) {
        this.chapterTip = chapterTip;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setStatusDesc(StatusDesc statusDesc) {
        this.statusDesc = statusDesc;
    }

    public StatusDesc getStatusDesc() {
        return statusDesc;
    }

    public String getChapterId() {
        return chapterId;
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    public void setChapterSort(int chapterSort) {
        this.chapterSort = chapterSort;
    }

    public int getChapterSort() {
        return chapterSort;
    }

    public int getCourseType() {
        return courseType;
    }

    public void setCourseType(int courseType) {
        this.courseType = courseType;
    }

    /**
     * Returns statusDesc's name when statusDesc exists and its name is non-empty, and null
     * otherwise, so an empty name also gives null. The statusText field is never read here. A
     * value given to setStatusText only travels through the parcel.
     */
    public String getStatusText() {
        if (statusDesc != null && !TextUtils.isEmpty(statusDesc.getName())) {
            return statusDesc.name;
        }
        return null;
    }

    public void setStatusText(String statusText) {
        this.statusText = statusText;
    }

    /**
     * Starts as an empty list, but the setter replaces it with whatever list it is given,
     * including null.
     */
    public List<SectionEntity> getLstSectionEntity() {
        return lstSectionEntity;
    }

    public void setLstSectionEntity(List<SectionEntity> lstSectionEntity) {
        this.lstSectionEntity = lstSectionEntity;
    }

    public String getShowName() {
        return showName;
    }

    public void setShowName(String showName) {
        this.showName = showName;
    }

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }

    public int getShowSyllabusStatus() {
        return showSyllabusStatus;
    }

    public void setShowSyllabusStatus(int showSyllabusStatus) {
        this.showSyllabusStatus = showSyllabusStatus;
    }

    public ChapterEntity() {
    }

    /**
     * This field order is the wire format. The Parcel constructor reads the same sixteen values in
     * the same order. A field added, removed or reordered here must change there too, or every
     * later read is shifted onto the wrong value.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.chapterId);
        dest.writeString(this.chapterName);
        dest.writeString(this.chapterOutOfDate);
        dest.writeString(this.chapterTip);
        dest.writeInt(this.status);
        dest.writeInt(this.chapterSort);
        dest.writeInt(this.courseType);
        dest.writeString(this.statusText);
        dest.writeString(this.showName);
        dest.writeString(this.teacherName);
        // Written untyped, each element as a tagged value. The reader supplies SectionEntity's
        // class loader so those values can be rebuilt.
        dest.writeList(this.lstSectionEntity);
        dest.writeInt(this.itemType);
        dest.writeInt(this.showSyllabusStatus);
        // writeTypedList writes no class name per element, so the reader must name the creator
        // itself, here SubCatalogList.CREATOR.
        dest.writeTypedList(this.subCatalogList);
        // Stored as one byte. The reader takes any non-zero byte as true.
        dest.writeByte(this.isExpanded ? (byte) 1 : (byte) 0);
        // Written with its class name so readParcelable can find StatusDesc's CREATOR. A null
        // statusDesc comes back as null.
        dest.writeParcelable(this.statusDesc, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Mirrors writeToParcel read for read. Instances from a parcel are created through CREATOR
     * below.
     */
    protected ChapterEntity(Parcel in) {
        this.chapterId = in.readString();
        this.chapterName = in.readString();
        this.chapterOutOfDate = in.readString();
        this.chapterTip = in.readString();
        this.status = in.readInt();
        this.chapterSort = in.readInt();
        this.courseType = in.readInt();
        this.statusText = in.readString();
        this.showName = in.readString();
        this.teacherName = in.readString();
        // readList appends into an existing list, so a fresh list is created to receive the
        // sections.
        this.lstSectionEntity = new ArrayList<SectionEntity>();
        in.readList(this.lstSectionEntity, SectionEntity.class.getClassLoader());
        this.itemType = in.readInt();
        this.showSyllabusStatus = in.readInt();
        this.subCatalogList = in.createTypedArrayList(SubCatalogList.CREATOR);
        this.isExpanded = in.readByte() != 0;
        this.statusDesc = in.readParcelable(StatusDesc.class.getClassLoader());
    }

    /**
     * The static CREATOR is what Android uses to rebuild chapters from a parcel, one at a time or
     * as arrays.
     */
    public static final Creator<ChapterEntity> CREATOR = new Creator<ChapterEntity>() {
        @Override
        public ChapterEntity createFromParcel(Parcel source) {
            return new ChapterEntity(source);
        }

        @Override
        public ChapterEntity[] newArray(int size) {
            return new ChapterEntity[size];
        }
    };


    /**
     * Status sent with a chapter: a numeric id, the display name that getStatusText returns, and a
     * text color kept as a string. It defines no equals, so two instances compare by identity.
     */
    public static class StatusDesc implements Serializable, Parcelable {
        private int id;
        private String name;
        private String textColor;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getTextColor() {
            return textColor;
        }

        public void setTextColor(String textColor) {
            this.textColor = textColor;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.id);
            dest.writeString(this.name);
            dest.writeString(this.textColor);
        }

        public StatusDesc() {
        }

        protected StatusDesc(Parcel in) {
            this.id = in.readInt();
            this.name = in.readString();
            this.textColor = in.readString();
        }

        public static final Creator<StatusDesc> CREATOR = new Creator<StatusDesc>() {
            @Override
            public StatusDesc createFromParcel(Parcel source) {
                return new StatusDesc(source);
            }

            @Override
            public StatusDesc[] newArray(int size) {
                return new StatusDesc[size];
            }
        };
    }


    /**
     * A named group of sub-catalog items. It compares by value, so two groups with the same name
     * and the same items are equal.
     */
    public static class SubCatalogList implements Serializable, Parcelable {
        private String name;
        private List<SubCatalogItem> list;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public List<SubCatalogItem> getList() {
            return list;
        }

        public void setList(List<SubCatalogItem> list) {
            this.list = list;
        }

        @Override
        public boolean equals(Object o) {
            // Uses instanceof rather than a class check, so a subclass instance can compare equal.
            // List equality goes through List.equals and so through SubCatalogItem.equals, element
            // by element.
            if (this == o) return true;
            if (!(o instanceof SubCatalogList)) return false;
            SubCatalogList that = (SubCatalogList) o;
            return Objects.equals(name, that.name) && Objects.equals(list, that.list);
        }

        @Override
        public int hashCode() {
            // Hashes the same two fields that equals compares, so equal groups get equal hashes
            // and work as map keys or set members.
            return Objects.hash(name, list);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public SubCatalogList() {
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.name);
            // Items are written without class names and read back through SubCatalogItem.CREATOR,
            // in the same order as listed.
            dest.writeTypedList(this.list);
        }

        protected SubCatalogList(Parcel in) {
            this.name = in.readString();
            this.list = in.createTypedArrayList(SubCatalogItem.CREATOR);
        }

        public static final Creator<SubCatalogList> CREATOR = new Creator<SubCatalogList>() {
            @Override
            public SubCatalogList createFromParcel(Parcel source) {
                return new SubCatalogList(source);
            }

            @Override
            public SubCatalogList[] newArray(int size) {
                return new SubCatalogList[size];
            }
        };
    }


    /**
     * One entry in a sub-catalog: its name, a time kept as a string, and an int isCore flag.
     */
    public static class SubCatalogItem implements Serializable, Parcelable {
        private String name;
        private String time;

        private int isCore;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public int getIsCore() {
            return isCore;
        }

        public void setIsCore(int isCore) {
            this.isCore = isCore;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof SubCatalogItem)) return false;
            SubCatalogItem that = (SubCatalogItem) o;
            // isCore is compared by value and the two strings null-safely, so two items with null
            // names and times can still be equal.
            return isCore == that.isCore && Objects.equals(name, that.name) && Objects.equals(time, that.time);
        }

        @Override
        public int hashCode() {
            return Objects.hash(name, time, isCore);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.name);
            dest.writeString(this.time);
            dest.writeInt(this.isCore);
        }

        public SubCatalogItem() {
        }

        protected SubCatalogItem(Parcel in) {
            this.name = in.readString();
            this.time = in.readString();
            this.isCore = in.readInt();
        }

        public static final Creator<SubCatalogItem> CREATOR = new Creator<SubCatalogItem>() {
            @Override
            public SubCatalogItem createFromParcel(Parcel source) {
                return new SubCatalogItem(source);
            }

            @Override
            public SubCatalogItem[] newArray(int size) {
                return new SubCatalogItem[size];
            }
        };
    }
}
