/*
 * Carries the group-buy state of a course: ids, the group size, prices, a new-student marker, an
 * on/off flag, instruction lines, a product type and a list of related groups. It is Parcelable so
 * it can move between Android components. writeToParcel and the Parcel constructor handle the same
 * nine fields in the same order, and the nested list goes through Java serialization inside the
 * parcel. Any new field must be added to both methods at the same position, or every later field
 * is read from the wrong offset.
 */
package com.evrirex.parentsmeeting.modules.xesmall.entity;

import android.os.Parcel;
import android.os.Parcelable;
import java.io.Serializable;
import java.util.List;

public class CourseGrouponInfoEntity implements Parcelable {
    private int grouponId;
    private int grouponNum;
    /**
     * Prices are whole ints and this class does no conversion, so the unit is whatever the
     * producer used.
     */
    private int grouponPrice;
    /**
     * Kept as an int flag rather than a boolean, so it goes into the parcel with writeInt, not
     * writeByte.
     */
    private int isNewStu;
    private boolean groupon;
    /**
     * Instruction lines as an array; a null array survives the parcel round trip, because Parcel
     * writes a length of -1 for it and createStringArray then returns null.
     */
    private String[] grouponInstruction;
    private int grouponMasterPrice;
    private int grouponProType;
    private List<CourseGrouponInfoEntity.RelateGrouponInfo> relateGrouponInfos;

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

    public int getIsNewStu() {
        return isNewStu;
    }

    public void setIsNewStu(int isNewStu) {
        this.isNewStu = isNewStu;
    }

    public boolean isGroupon() {
        return groupon;
    }

    public void setGroupon(boolean groupon) {
        this.groupon = groupon;
    }

    public String[] getGrouponInstruction() {
        return grouponInstruction;
    }

    public void setGrouponInstruction(String[] grouponInstruction) {
        this.grouponInstruction = grouponInstruction;
    }

    public int getGrouponMasterPrice() {
        return grouponMasterPrice;
    }

    public void setGrouponMasterPrice(int grouponMasterPrice) {
        this.grouponMasterPrice = grouponMasterPrice;
    }

    public int getGrouponProType() {
        return grouponProType;
    }

    public void setGrouponProType(int grouponProType) {
        this.grouponProType = grouponProType;
    }

    public List<CourseGrouponInfoEntity.RelateGrouponInfo> getRelateGrouponInfos() {
        return relateGrouponInfos;
    }

    public void setRelateGrouponInfos(List<CourseGrouponInfoEntity.RelateGrouponInfo> relateGrouponInfos) {
        this.relateGrouponInfos = relateGrouponInfos;
    }

    /**
     * One related group entry. It must be Serializable, because the outer class moves the whole
     * list with writeSerializable. remainingNum, grouponNum and status are plain ints with no
     * checks.
     */
    public static class RelateGrouponInfo implements Serializable {
        private String avatarPath;
        private long endTime;
        private int grouponId;
        private String grouponOrderNum;
        private int isNewStuType;
        private String name;
        private int remainingNum;
        private String stuId;
        private boolean groupMaster;
        private int grouponNum;
        private int status;
    
        public String getAvatarPath() {
            return avatarPath;
        }
    
        public void setAvatarPath(String avatarPath) {
            this.avatarPath = avatarPath;
        }
    
        public long getEndTime() {
            return endTime;
        }
    
        public void setEndTime(long endTime) {
            this.endTime = endTime;
        }
    
        public int getGrouponId() {
            return grouponId;
        }
    
        public void setGrouponId(int grouponId) {
            this.grouponId = grouponId;
        }
    
        public String getGrouponOrderNum() {
            return grouponOrderNum;
        }
    
        public void setGrouponOrderNum(String grouponOrderNum) {
            this.grouponOrderNum = grouponOrderNum;
        }
    
        public int getIsNewStuType() {
            return isNewStuType;
        }
    
        public void setIsNewStuType(int isNewStuType) {
            this.isNewStuType = isNewStuType;
        }
    
        public String getName() {
            return name;
        }
    
        public void setName(String name) {
            this.name = name;
        }
    
        public int getRemainingNum() {
            return remainingNum;
        }
    
        public void setRemainingNum(int remainingNum) {
            this.remainingNum = remainingNum;
        }
    
        public String getStuId() {
            return stuId;
        }
    
        public void setStuId(String stuId) {
            this.stuId = stuId;
        }
    
        public boolean isGroupMaster() {
            return groupMaster;
        }
    
        public void setGroupMaster(boolean groupMaster) {
            this.groupMaster = groupMaster;
        }
    
        public int getGrouponNum() {
            return grouponNum;
        }
    
        public void setGrouponNum(int grouponNum) {
            this.grouponNum = grouponNum;
        }
    
        public int getStatus() {
            return status;
        }
    
        public void setStatus(int status) {
            this.status = status;
        }
    }

    public CourseGrouponInfoEntity() {
    }

    protected CourseGrouponInfoEntity(Parcel in) {
        this.grouponId = in.readInt();
        this.grouponNum = in.readInt();
        this.grouponPrice = in.readInt();
        this.isNewStu = in.readInt();
        // Turns the byte from writeToParcel back into a boolean: 1 gives true and 0 gives false,
        // and any other non-zero byte would also count as true.
        this.groupon = in.readByte() != 0;
        this.grouponInstruction = in.createStringArray();
        this.grouponMasterPrice = in.readInt();
        this.grouponProType = in.readInt();
        // Unchecked cast of the deserialized object. It yields the same list class that was
        // written, and a null list comes back as null.
        this.relateGrouponInfos = (List<CourseGrouponInfoEntity.RelateGrouponInfo>) in.readSerializable();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.grouponId);
        dest.writeInt(this.grouponNum);
        dest.writeInt(this.grouponPrice);
        dest.writeInt(this.isNewStu);
        dest.writeByte(this.groupon ? (byte) 1 : (byte) 0);
        dest.writeStringArray(this.grouponInstruction);
        dest.writeInt(this.grouponMasterPrice);
        dest.writeInt(this.grouponProType);
        // The cast to Serializable throws ClassCastException if relateGrouponInfos is a List class
        // that is not Serializable; an ArrayList passes. The elements are written by Java
        // serialization, so every field of each RelateGrouponInfo is included.
        dest.writeSerializable((java.io.Serializable) this.relateGrouponInfos);
    }

    /**
     * CREATOR is looked up by Android's Parcel framework to rebuild instances through the
     * protected Parcel constructor.
     */
    public static final Creator<CourseGrouponInfoEntity> CREATOR = new Creator<CourseGrouponInfoEntity>() {
        @Override
        public CourseGrouponInfoEntity createFromParcel(Parcel source) {
            return new CourseGrouponInfoEntity(source);
        }

        @Override
        public CourseGrouponInfoEntity[] newArray(int size) {
            return new CourseGrouponInfoEntity[size];
        }
    };
}
