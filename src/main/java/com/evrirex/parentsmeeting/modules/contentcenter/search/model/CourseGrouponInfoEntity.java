/*
 * Holds a course's group-buy data and round-trips it through a Parcel so it survives being passed
 * between screens. The outer entity carries the group id, size, prices and instruction lines, plus
 * a list of RelateGrouponInfo. It writes that list with writeTypedList and reads it back with
 * createTypedArrayList using the nested CREATOR. isGroupon derives the group-buy flag from the id
 * alone. Each writeToParcel and its matching Parcel constructor must list fields in the same order
 * and with the same types, since a Parcel stores no field names.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.search.model;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.List;

/**
 * 课程的拼团信息：价格、人数、说明和同课程的其他拼团
 */
public class CourseGrouponInfoEntity implements Parcelable {
    /**
     * A value of 0 or below makes isGroupon return false. Ints default to 0, so an entity never
     * given an id counts as not group-buy.
     */
    private int grouponId;
    private int grouponNum;
    private int grouponPrice;
    private int grouponMasterPrice;
    private int isNewStu;
    private int grouponProType;
    /**
     * May be null. writeStringArray and createStringArray carry null through the parcel as null
     * rather than as an empty array.
     */
    private String[] grouponInstruction;

    public int getGrouponId() {
        return grouponId;
    }

    public void setGrouponId(int grouponId) {
        this.grouponId = grouponId;
    }

    public int getGrouponNum() {
        return grouponNum;
    }

    public void setGrouponNum(int grouponNum) {
        this.grouponNum = grouponNum;
    }

    public int getGrouponPrice() {
        return grouponPrice;
    }

    public void setGrouponPrice(int grouponPrice) {
        this.grouponPrice = grouponPrice;
    }

    public int getGrouponMasterPrice() {
        return grouponMasterPrice;
    }

    public void setGrouponMasterPrice(int grouponMasterPrice) {
        this.grouponMasterPrice = grouponMasterPrice;
    }

    public int getIsNewStu() {
        return isNewStu;
    }

    public void setIsNewStu(int isNewStu) {
        this.isNewStu = isNewStu;
    }

    public int getGrouponProType() {
        return grouponProType;
    }

    public void setGrouponProType(int grouponProType) {
        this.grouponProType = grouponProType;
    }

    public String[] getGrouponInstruction() {
        return grouponInstruction;
    }

    public void setGrouponInstruction(String[] grouponInstruction) {
        this.grouponInstruction = grouponInstruction;
    }

    /**
     * Declared after the accessors but parceled last, after grouponInstruction. A null list stays
     * null across the parcel, and an empty list comes back as an empty ArrayList.
     */
    private List<RelateGrouponInfo> relateGrouponInfos;

    public List<RelateGrouponInfo> getRelateGrouponInfos() {
        return relateGrouponInfos;
    }

    public void setRelateGrouponInfos(List<RelateGrouponInfo> relateGrouponInfos) {
        this.relateGrouponInfos = relateGrouponInfos;
    }

    /**
     * 服务端给了拼团id才是拼团课
     */
    public boolean isGroupon() {
        // Example: grouponId 12 gives true, while 0 (the int default) or any negative id gives
        // false. No other field takes part in the result.
        return grouponId > 0;
    }

    public CourseGrouponInfoEntity() {
    }

    /**
     * Reads in exactly the order writeToParcel writes: six ints, then the instruction array, then
     * the related list. Adding a field on only one side shifts every later read onto the wrong
     * bytes.
     */
    protected CourseGrouponInfoEntity(Parcel in) {
        grouponId = in.readInt();
        grouponNum = in.readInt();
        grouponPrice = in.readInt();
        grouponMasterPrice = in.readInt();
        isNewStu = in.readInt();
        grouponProType = in.readInt();
        grouponInstruction = in.createStringArray();
        // Needs RelateGrouponInfo.CREATOR so that each element is rebuilt as the nested type. The
        // list returned is a new ArrayList, not the instance that was written.
        relateGrouponInfos = in.createTypedArrayList(RelateGrouponInfo.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(grouponId);
        dest.writeInt(grouponNum);
        dest.writeInt(grouponPrice);
        dest.writeInt(grouponMasterPrice);
        dest.writeInt(isNewStu);
        dest.writeInt(grouponProType);
        dest.writeStringArray(grouponInstruction);
        dest.writeTypedList(relateGrouponInfos);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CourseGrouponInfoEntity> CREATOR = new Creator<CourseGrouponInfoEntity>() {
        @Override
        public CourseGrouponInfoEntity createFromParcel(Parcel in) {
            return new CourseGrouponInfoEntity(in);
        }

        @Override
        public CourseGrouponInfoEntity[] newArray(int size) {
            return new CourseGrouponInfoEntity[size];
        }
    };

    /**
     * 同一课程的其他拼团
     */
    public static class RelateGrouponInfo implements Parcelable {
        private int grouponId;
        private int grouponNum;
        private String grouponOrderNum;
        private int remainingNum;
        private int status;
        private String name;
        /**
         * endTime is a long and goes through writeLong and readLong. Reading it with readInt would
         * misalign every field after it.
         */
        private long endTime;
        private String avatarPath;
        private boolean groupMaster;
        private int isNewStuType;

        public int getGrouponId() {
            return grouponId;
        }

        public void setGrouponId(int grouponId) {
            this.grouponId = grouponId;
        }

        public int getGrouponNum() {
            return grouponNum;
        }

        public void setGrouponNum(int grouponNum) {
            this.grouponNum = grouponNum;
        }

        public String getGrouponOrderNum() {
            return grouponOrderNum;
        }

        public void setGrouponOrderNum(String grouponOrderNum) {
            this.grouponOrderNum = grouponOrderNum;
        }

        public int getRemainingNum() {
            return remainingNum;
        }

        public void setRemainingNum(int remainingNum) {
            this.remainingNum = remainingNum;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public long getEndTime() {
            return endTime;
        }

        public void setEndTime(long endTime) {
            this.endTime = endTime;
        }

        public String getAvatarPath() {
            return avatarPath;
        }

        public void setAvatarPath(String avatarPath) {
            this.avatarPath = avatarPath;
        }

        public boolean isGroupMaster() {
            return groupMaster;
        }

        public void setGroupMaster(boolean groupMaster) {
            this.groupMaster = groupMaster;
        }

        public int getIsNewStuType() {
            return isNewStuType;
        }

        public void setIsNewStuType(int isNewStuType) {
            this.isNewStuType = isNewStuType;
        }

        public RelateGrouponInfo() {
        }

        protected RelateGrouponInfo(Parcel in) {
            grouponId = in.readInt();
            grouponNum = in.readInt();
            // grouponOrderNum, name and avatarPath may be null; writeString and readString carry
            // null through unchanged.
            grouponOrderNum = in.readString();
            remainingNum = in.readInt();
            status = in.readInt();
            name = in.readString();
            endTime = in.readLong();
            avatarPath = in.readString();
            // The boolean travels as a byte: 1 for true and 0 for false. Any nonzero byte reads
            // back as true.
            groupMaster = in.readByte() != 0;
            isNewStuType = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(grouponId);
            dest.writeInt(grouponNum);
            dest.writeString(grouponOrderNum);
            dest.writeInt(remainingNum);
            dest.writeInt(status);
            dest.writeString(name);
            dest.writeLong(endTime);
            dest.writeString(avatarPath);
            dest.writeByte((byte) (groupMaster ? 1 : 0));
            dest.writeInt(isNewStuType);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * The outer constructor's createTypedArrayList uses this field, so it must stay public and
         * static for the outer class to unparcel.
         */
        public static final Creator<RelateGrouponInfo> CREATOR = new Creator<RelateGrouponInfo>() {
            @Override
            public RelateGrouponInfo createFromParcel(Parcel in) {
                return new RelateGrouponInfo(in);
            }

            @Override
            public RelateGrouponInfo[] newArray(int size) {
                return new RelateGrouponInfo[size];
            }
        };
    }
}
