/*
 * Models a course outline as a tree of Parcelable beans: an outline holds two lists of chapters,
 * each chapter holds an optional status description and a list of sub-catalogue groups, and each
 * group holds a list of hour entries. Writing the outline to a Parcel walks down this tree through
 * writeTypedList and writeParcelable. Reading rebuilds the tree from the top down through each
 * class's CREATOR. Every class reads its fields in exactly the order it writes them, so a field
 * added on one side must be added at the same position on the other. Apart from accessors, the
 * outline's only logic is an emptiness check on its chapter list.
 */
package com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.template.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.template.base.TemplateEntity;

import java.util.List;
import java.util.Objects;

/**
 * The two chapter lists are independent references and nothing here derives one from the other.
 * Both are parcelled, the total list first.
 */
public class CourseOutlineEntity extends TemplateEntity implements Parcelable {
    private List<OutlineChapterEntity> totalChapterList;
    private List<OutlineChapterEntity> chapterList;

    public List<OutlineChapterEntity> getChapterList() {
        return chapterList;
    }

    public void setChapterList(List<OutlineChapterEntity> chapterList) {
        this.chapterList = chapterList;
    }

    public List<OutlineChapterEntity> getTotalChapterList() {
        return totalChapterList;
    }

    public void setTotalChapterList(List<OutlineChapterEntity> totalChapterList) {
        this.totalChapterList = totalChapterList;
    }

    /**
     * Answers from chapterList alone, via XesEmptyUtils.isNotEmpty. A filled totalChapterList with
     * an empty chapterList still gives false.
     */
    public boolean isHaveOutline(){
        return XesEmptyUtils.isNotEmpty(chapterList);
    }

    /**
     * One chapter row. itemType and type draw on separate constant sets that overlap in value
     * (BODY_TYPE and COURSE_LIVE are both 1), so a number only has meaning together with the field
     * it came from.
     */
    public static class OutlineChapterEntity implements Parcelable {
        public static final int BODY_TYPE=1;//主体
        public static final int HEAD_TYPE=2;//头部
        public static final int FOOTER_TYPE=3;//底部
        public static final int COURSE_LIVE=1;//直播
        public static final int COURSE_RECORD=2;//录播

        // 章节名称
        private String name;
        // 章节ID
        private String id;
        // 序号 -- 第N章
        private String serialNo;
        // 时间名称
        private String timeName;
        // 老师名称
        private String teacherName;
        // 章节状态信息
        private ChapterStatusDesc statusDesc;
        //是否是展开的状态
        private boolean isExpanded;
        //类型,直播还是录播
        private int type;
        //item类型
        private int itemType;
        // 章节详细
        private List<SubCatalogueItem> subCatalogList;

        /**
         * These two ids travel through the parcel with the rest of the chapter, and nothing in
         * this class reads them beyond the accessors.
         */
        private String clickBuryId;
        private String showBuryId;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getSerialNo() {
            return serialNo;
        }

        public void setSerialNo(String serialNo) {
            this.serialNo = serialNo;
        }

        public String getTimeName() {
            return timeName;
        }

        public void setTimeName(String timeName) {
            this.timeName = timeName;
        }

        public String getTeacherName() {
            return teacherName;
        }

        public void setTeacherName(String teacherName) {
            this.teacherName = teacherName;
        }

        public ChapterStatusDesc getStatusDesc() {
            return statusDesc;
        }

        public void setStatusDesc(ChapterStatusDesc statusDesc) {
            this.statusDesc = statusDesc;
        }

        public boolean isExpanded() {
            return isExpanded;
        }

        /**
         * The expanded flag is parcelled too, so a chapter that was opened before the object
         * crossed a Parcel comes back opened.
         */
        public void setExpanded(boolean expanded) {
            isExpanded = expanded;
        }

        public List<SubCatalogueItem> getSubCatalogList() {
            return subCatalogList;
        }

        public void setSubCatalogList(List<SubCatalogueItem> subCatalogList) {
            this.subCatalogList = subCatalogList;
        }

        public int getItemType() {
            return itemType;
        }

        public void setItemType(int itemType) {
            this.itemType = itemType;
        }

        public String getClickBuryId() {
            return clickBuryId;
        }

        public void setClickBuryId(String clickBuryId) {
            this.clickBuryId = clickBuryId;
        }

        public String getShowBuryId() {
            return showBuryId;
        }

        public void setShowBuryId(String showBuryId) {
            this.showBuryId = showBuryId;
        }

        /**
         * Leaves every field at its default: null references, false, and 0 for type and itemType.
         * Zero matches none of the declared constants.
         */
        public OutlineChapterEntity() {
        }

        @Override
        public int describeContents() {
            // Returns 0 because no file descriptors are written into the parcel.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The boolean goes out as a single byte, 1 or 0. The reader treats any nonzero byte as
            // true.
            dest.writeByte(this.isExpanded ? (byte) 1 : (byte) 0);
            dest.writeInt(this.type);
            dest.writeString(this.name);
            dest.writeString(this.id);
            dest.writeString(this.serialNo);
            dest.writeString(this.timeName);
            dest.writeString(this.teacherName);
            // writeParcelable records the class name ahead of the fields, so a null statusDesc is
            // written as a null marker and read back as null.
            dest.writeParcelable(this.statusDesc, flags);
            dest.writeInt(this.itemType);
            // writeTypedList writes a length, or -1 for null, then each element's own
            // writeToParcel output. createTypedArrayList turns -1 back into null, so a null list
            // stays null and an empty list stays empty.
            dest.writeTypedList(this.subCatalogList);
            dest.writeString(this.clickBuryId);
            dest.writeString(this.showBuryId);
        }

        /**
         * Must consume values in the same order and widths that writeToParcel wrote them: byte,
         * int, five strings, parcelable, int, typed list, two strings. Reading out of step shifts
         * every later field.
         */
        protected OutlineChapterEntity(Parcel in) {
            this.isExpanded = in.readByte() != 0;
            this.type = in.readInt();
            this.name = in.readString();
            this.id = in.readString();
            this.serialNo = in.readString();
            this.timeName = in.readString();
            this.teacherName = in.readString();
            // Uses ChapterStatusDesc's class loader so the class named in the parcel can be
            // resolved while unmarshalling.
            this.statusDesc = in.readParcelable(ChapterStatusDesc.class.getClassLoader());
            this.itemType = in.readInt();
            // Rebuilds each group through SubCatalogueItem.CREATOR, which in turn rebuilds that
            // group's hour entries.
            this.subCatalogList = in.createTypedArrayList(SubCatalogueItem.CREATOR);
            this.clickBuryId = in.readString();
            this.showBuryId = in.readString();
        }

        /**
         * Required by the Parcelable contract. The framework calls createFromParcel to rebuild one
         * chapter and newArray when it needs a typed array.
         */
        public static final Creator<OutlineChapterEntity> CREATOR = new Creator<OutlineChapterEntity>() {
            @Override
            public OutlineChapterEntity createFromParcel(Parcel source) {
                return new OutlineChapterEntity(source);
            }

            @Override
            public OutlineChapterEntity[] newArray(int size) {
                return new OutlineChapterEntity[size];
            }
        };
    }

    /**
     * Status shown for a chapter. textColor is kept as a string with no parsing or checking here.
     */
    public static class ChapterStatusDesc implements Parcelable {
        // 状态id
        private String id;
        // 状态名称
        private String name;
        // 文字颜色
        private String textColor;

        public String getId() {
            return id;
        }

        public void setId(String id) {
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
            dest.writeString(this.id);
            dest.writeString(this.name);
            dest.writeString(this.textColor);
        }

        public ChapterStatusDesc() {
        }

        /**
         * Reads id, name and textColor in the same order that writeToParcel writes them.
         */
        protected ChapterStatusDesc(Parcel in) {
            this.id = in.readString();
            this.name = in.readString();
            this.textColor = in.readString();
        }

        public static final Parcelable.Creator<ChapterStatusDesc> CREATOR = new Parcelable.Creator<ChapterStatusDesc>() {
            @Override
            public ChapterStatusDesc createFromParcel(Parcel source) {
                return new ChapterStatusDesc(source);
            }

            @Override
            public ChapterStatusDesc[] newArray(int size) {
                return new ChapterStatusDesc[size];
            }
        };
    }

    /**
     * A named group of hour entries under a chapter. Unlike the chapter class, it defines value
     * equality, so two separate groups with the same content compare equal.
     */
    public static class SubCatalogueItem implements Parcelable {

        private String name;
        private List<SubCatalogueItemHour> list;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public List<SubCatalogueItemHour> getList() {
            return list;
        }

        public void setList(List<SubCatalogueItemHour> list) {
            this.list = list;
        }


        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof SubCatalogueItem)) {
                return false;
            }
            SubCatalogueItem that = (SubCatalogueItem) o;
            // List equality runs element by element through SubCatalogueItemHour.equals. Two
            // groups match only with the same name and the same hours in the same order, and a
            // null list equals only another null list.
            return Objects.equals(name, that.name) && Objects.equals(list, that.list);
        }

        @Override
        public int hashCode() {
            // Hashes the same two fields that equals compares, so equal groups always get equal
            // hash codes.
            return Objects.hash(name, list);
        }

        public SubCatalogueItem() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.name);
            // The hour list gets the same null-and-length handling as the chapter's sub-catalogue
            // list.
            dest.writeTypedList(this.list);
        }

        protected SubCatalogueItem(Parcel in) {
            this.name = in.readString();
            this.list = in.createTypedArrayList(SubCatalogueItemHour.CREATOR);
        }

        public static final Parcelable.Creator<SubCatalogueItem> CREATOR = new Parcelable.Creator<SubCatalogueItem>() {
            @Override
            public SubCatalogueItem createFromParcel(Parcel source) {
                return new SubCatalogueItem(source);
            }

            @Override
            public SubCatalogueItem[] newArray(int size) {
                return new SubCatalogueItem[size];
            }
        };
    }

    /**
     * One hour entry. isCore is an int rather than a boolean and is parcelled as a full int.
     */
    public static class SubCatalogueItemHour implements Parcelable {

        private String name;
        private String time;//时间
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
            if (this == o) {
                return true;
            }
            if (!(o instanceof SubCatalogueItemHour)) {
                return false;
            }
            SubCatalogueItemHour that = (SubCatalogueItemHour) o;
            // Compares isCore directly and the two strings with Objects.equals, so two entries
            // whose names are both null still match.
            return isCore == that.isCore && Objects.equals(name, that.name) && Objects.equals(time, that.time);
        }

        @Override
        public int hashCode() {
            // Uses the same three fields as equals.
            return Objects.hash(name, time, isCore);
        }

        public SubCatalogueItemHour() {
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

        protected SubCatalogueItemHour(Parcel in) {
            this.name = in.readString();
            this.time = in.readString();
            this.isCore = in.readInt();
        }

        public static final Parcelable.Creator<SubCatalogueItemHour> CREATOR = new Parcelable.Creator<SubCatalogueItemHour>() {
            @Override
            public SubCatalogueItemHour createFromParcel(Parcel source) {
                return new SubCatalogueItemHour(source);
            }

            @Override
            public SubCatalogueItemHour[] newArray(int size) {
                return new SubCatalogueItemHour[size];
            }
        };
    }


    public CourseOutlineEntity() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The total list is written first and the Parcel constructor reads it first. Swapping
        // these two lines would swap the lists on the way back.
        dest.writeTypedList(this.totalChapterList);
        dest.writeTypedList(this.chapterList);
    }

    /**
     * Each chapter is rebuilt with OutlineChapterEntity.CREATOR, which then recurses into its
     * status and sub-catalogue data.
     */
    protected CourseOutlineEntity(Parcel in) {
        this.totalChapterList = in.createTypedArrayList(OutlineChapterEntity.CREATOR);
        this.chapterList = in.createTypedArrayList(OutlineChapterEntity.CREATOR);
    }

    public static final Creator<CourseOutlineEntity> CREATOR = new Creator<CourseOutlineEntity>() {
        @Override
        public CourseOutlineEntity createFromParcel(Parcel source) {
            return new CourseOutlineEntity(source);
        }

        @Override
        public CourseOutlineEntity[] newArray(int size) {
            return new CourseOutlineEntity[size];
        }
    };
}
