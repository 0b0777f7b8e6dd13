/*
 * Holds the state of a group-buy order: a status id, a type, a countdown, the remaining member
 * count, poster URLs and the list of members (StuInfo). Predicate methods map groupOnStatusId and
 * grouponType onto named states. isMaster() checks the member list against the logged-in student
 * id from UserBll. Parcel transfer covers only some fields: grouponId, courseId, the isMaster
 * field, grouponExpires and grouponEndTime are not written, so after a Parcel round trip they hold
 * their defaults (null or false). Java Serializable covers all non-transient fields, including the
 * StuInfo list.
 */
package com.evrirex.parentsmeeting.modules.xesmall.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.evrirex.common.business.UserBll;

import java.io.Serializable;
import java.util.List;

public class OrderDetailGrouponEntity implements Parcelable, Serializable {

    /**
     * Status ids 1 to 5 for groupOnStatusId. Any other value makes every status predicate below
     * return false.
     */
    private static final int GROUPON_STATUS_UNOPEN = 1;
    private static final int GROUPON_STATUS_GROUPONING = 2;
    private static final int GROUPON_STATUS_JOINED_GROUPON = 3;
    private static final int GROUPON_STATUS_FAIL = 4;
    private static final int GROUPON_STATUS_SUCC = 5;

    /**
     * The only grouponType value given a name; isOpenGroupon tests for it.
     */
    private static final int GROUPON_TYPE_OPEN = 2;

    private int groupOnStatusId;
    /**
     * Used only through getDownCountTime, which multiplies it by 1000, and it is parceled as an
     * int.
     */
    private int timeDiff;
    private int remainingNum;
    private String posterUrl;
    private String grouponOrderNum;
    private List<StuInfo> stuInfos;
    private String grouponId;
    private String courseId;
    private String orderNum;
    private int grouponNum;
    private int grouponType;
    private boolean isMaster;
    private String grouponExpires;
    private String grouponEndTime;

    /**
     * Set through setGrouponMaster and parceled. It is separate from isMaster(), which works its
     * answer out from stuInfos.
     */
    private boolean isGroupMaster;
    private String groupPosterUrl;//拼班海报地址

    public String getGroupPosterUrl() {
        return groupPosterUrl;
    }

    public void setGroupPosterUrl(String groupPosterUrl) {
        this.groupPosterUrl = groupPosterUrl;
    }

    public void setGrouponEndTime(String grouponEndTime) {
        this.grouponEndTime = grouponEndTime;
    }

    public String getGrouponEndTime() {
        return grouponEndTime;
    }

    public OrderDetailGrouponEntity() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        // The order is timeDiff, groupOnStatusId, remainingNum, posterUrl, grouponOrderNum,
        // stuInfos, orderNum, grouponNum, grouponType, isGroupMaster, groupPosterUrl. The Parcel
        // constructor reads exactly this sequence.
        dest.writeInt(this.timeDiff);
        dest.writeInt(this.groupOnStatusId);
        dest.writeInt(this.remainingNum);
        dest.writeString(this.posterUrl);
        dest.writeString(this.grouponOrderNum);
        dest.writeTypedList(this.stuInfos);
        dest.writeString(this.orderNum);
        dest.writeInt(this.grouponNum);
        dest.writeInt(this.grouponType);
        // A boolean written as an int, 1 for true and 0 for false.
        dest.writeInt(this.isGroupMaster ? 1 : 0);
        dest.writeString(groupPosterUrl);
    }

    /**
     * Mirrors writeToParcel. Fields left out of the Parcel keep their Java defaults here.
     */
    protected OrderDetailGrouponEntity(Parcel in) {
        this.timeDiff = in.readInt();
        this.groupOnStatusId = in.readInt();
        this.remainingNum = in.readInt();
        this.posterUrl = in.readString();
        this.grouponOrderNum = in.readString();
        this.stuInfos = in.createTypedArrayList(StuInfo.CREATOR);
        this.orderNum = in.readString();
        this.grouponNum = in.readInt();
        this.grouponType = in.readInt();
        // Any int other than 1 reads as false.
        this.isGroupMaster = in.readInt() == 1;
        this.groupPosterUrl = in.readString();
    }

    public static final Parcelable.Creator<OrderDetailGrouponEntity> CREATOR = new Parcelable.Creator<OrderDetailGrouponEntity>() {
        @Override
        public OrderDetailGrouponEntity createFromParcel(Parcel source) {
            return new OrderDetailGrouponEntity(source);
        }

        @Override
        public OrderDetailGrouponEntity[] newArray(int size) {
            return new OrderDetailGrouponEntity[size];
        }
    };

    public String getGrouponId() {
        return grouponId;
    }

    public void setGrouponId(String grouponId) {
        this.grouponId = grouponId;
    }

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public String getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(String orderNum) {
        this.orderNum = orderNum;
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

    public String getPosterUrl() {
        return posterUrl;
    }

    public void setPosterUrl(String posterUrl) {
        this.posterUrl = posterUrl;
    }

    /*
     * 开团态
     */
    public boolean isGroupOpen() {
        // Checks the status id (1) and is unrelated to isOpenGroupon, which checks grouponType.
        return groupOnStatusId == GROUPON_STATUS_UNOPEN;
    }

    /*
     * 拼团中，含参团
     */
    public boolean isGrouponing() {
        // Status 2 or 3 both count, so whenever isGrouponJoined() is true this is true as well.
        return groupOnStatusId == GROUPON_STATUS_GROUPONING || groupOnStatusId == GROUPON_STATUS_JOINED_GROUPON;
    }

    /*
     * 拼团失败
     */
    public boolean isGrouponFail() {
        return groupOnStatusId == GROUPON_STATUS_FAIL;
    }

    /*
     * 拼团成功
     */
    public boolean isGrouponSucc() {
        return groupOnStatusId == GROUPON_STATUS_SUCC;
    }

    public int getGroupOnStatusId() {
        return groupOnStatusId;
    }

    public void setGroupOnStatusId(int groupOnStatusId) {
        this.groupOnStatusId = groupOnStatusId;
    }

    public int getDownCountTime() {
        // Converts timeDiff to a millisecond-scale value, for example 90 becomes 90000. The int
        // product stays correct only while timeDiff is at most 2147483.
        return timeDiff * 1000;
    }

    public void setTimeDiff(int timeDiff) {
        this.timeDiff = timeDiff;
    }

    public int getGrouponNum() {
        return grouponNum;
    }

    public void setGrouponNum(int grouponNum) {
        this.grouponNum = grouponNum;
    }

    public List<StuInfo> getStuInfos() {
        return stuInfos;
    }

    public void setStuInfos(List<StuInfo> stuInfos) {
        this.stuInfos = stuInfos;
    }

    public int getGrouponType() {
        return grouponType;
    }

    public void setGrouponType(int grouponType) {
        this.grouponType = grouponType;
    }

    //判断开团
    public boolean isOpenGroupon() {
        // Tests grouponType against 2, not the status id, so it can be true in any status.
        return grouponType == GROUPON_TYPE_OPEN;
    }

    /**
     * Returns false when stuInfos is null. Otherwise it reads the current student id from UserBll,
     * so a logged-in user info entity must exist before this is called. It then returns true on
     * the first member whose stuId is non-empty, equals that id and is flagged as group master.
     * Example: members [{stuId "7", master true}] give true for user "7" and false for user "8".
     */
    public boolean isMaster() {
        if (stuInfos != null) {
            String usrId = UserBll.getInstance().getMyUserInfoEntity().getStuId();
            for (StuInfo stuInfo : stuInfos) {
                String curUseId = stuInfo.getStuId();
                // Calling equals on curUseId means a null user id simply never matches; the
                // isEmpty check skips members without an id.
                if (!TextUtils.isEmpty(curUseId) && curUseId.equals(usrId) && stuInfo.isGroupMaster()) {
                    return true;
                }
            }
        }
        return false;
    }

    public void setGrouponMaster(boolean master) {
        isGroupMaster = master;
    }

    public boolean isGroupMaster() {
        return isGroupMaster;
    }

    //判断参团
    public boolean isGrouponJoined() {
        return groupOnStatusId == GROUPON_STATUS_JOINED_GROUPON;
    }

    public String getGrouponExpires() {
        return grouponExpires;
    }

    public void setGrouponExpires(String grouponExpires) {
        this.grouponExpires = grouponExpires;
    }

    /**
     * One group member, parceled as an element of stuInfos and also Serializable with its parent.
     */
    public static class StuInfo implements Parcelable, Serializable {

        /**
         * Pay status ids for payStatusId; isPaying groups 1 and 2 together.
         */
        public static final int PAY_TYPE_UNPAY = 1; //未支付
        public static final int PAY_TYPE_PAYING = 2;//支付中
        public static final int PAY_TYPE_PAY_SUCC = 3;//支付成功

        private boolean isGroupMaster;//isGroupMaster
        private String name;//name
        private String avatarPath;//avatarPath
        private int payStatusId;//payStatusId
        private String orderStatusDesc;//orderStatusDesc
        private String stuId;//stuId
        private String avatarName;//avatarName

        public StuInfo() {
        }

        /**
         * Reads orderStatusDesc before payStatusId, which differs from the field declaration
         * order. It matches writeToParcel, and that match is what must be kept.
         */
        protected StuInfo(Parcel in) {
            this.isGroupMaster = in.readInt() == 1;
            this.name = in.readString();
            this.avatarPath = in.readString();
            this.orderStatusDesc = in.readString();
            this.payStatusId = in.readInt();
            this.stuId = in.readString();
            this.avatarName = in.readString();
        }

        @Override
        public void writeToParcel(@NonNull Parcel dest, int flags) {
            dest.writeInt(this.isGroupMaster ? 1 : 0);
            dest.writeString(this.name);
            dest.writeString(this.avatarPath);
            dest.writeString(this.orderStatusDesc);
            dest.writeInt(this.payStatusId);
            dest.writeString(this.stuId);
            dest.writeString(this.avatarName);
        }

        //是否在支付中，未支付或者支付中
        public boolean isPaying() {
            // True for unpaid (1) or paying (2); paid (3) and any other value give false.
            return payStatusId == PAY_TYPE_PAYING || payStatusId == PAY_TYPE_UNPAY;
        }

        public int getPayStatusId() {
            return payStatusId;
        }

        public void setPayStatusId(int payStatusId) {
            this.payStatusId = payStatusId;
        }

        public boolean isGroupMaster() {
            return isGroupMaster;
        }

        public void setGroupMaster(boolean groupMaster) {
            isGroupMaster = groupMaster;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getAvatarPath() {
            return avatarPath;
        }

        public void setAvatarPath(String avatarPath) {
            this.avatarPath = avatarPath;
        }

        public String getOrderStatusDesc() {
            return orderStatusDesc;
        }

        public void setOrderStatusDesc(String orderStatusDesc) {
            this.orderStatusDesc = orderStatusDesc;
        }

        public String getStuId() {
            return stuId;
        }

        public void setStuId(String stuId) {
            this.stuId = stuId;
        }

        public String getAvatarName() {
            return avatarName;
        }

        public void setAvatarName(String avatarName) {
            this.avatarName = avatarName;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Used by the outer createTypedArrayList call to rebuild the stuInfos list.
         */
        public static final Parcelable.Creator<StuInfo> CREATOR = new Parcelable.Creator<StuInfo>() {
            @Override
            public StuInfo createFromParcel(Parcel source) {
                return new StuInfo(source);
            }

            @Override
            public StuInfo[] newArray(int size) {
                return new StuInfo[size];
            }
        };
    }

}
