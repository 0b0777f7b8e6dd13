/*
 * Holds the group-buy state of an order and can travel between Android components as a Parcelable.
 * That state covers the status code, countdown, group size, remaining places, poster and member
 * list. The status predicates map groupOnStatusId codes 1 to 5 onto named states, and
 * isOpenGroupon checks grouponType. isMaster scans the member list for the logged-in student.
 * writeToParcel and the Parcel constructor must keep the same field order, here and in the nested
 * StuInfo, and fields outside that order are not restored.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.search.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.evrirex.common.business.UserBll;

import java.util.Iterator;
import java.util.List;

public class OrderDetailGrouponEntity implements Parcelable {

    /**
     * 开团类型：开团
     */
    private static final int GROUPON_TYPE_OPEN = 2;
    /**
     * 未开团
     */
    private static final int GROUPON_STATUS_UNOPEN = 1;
    /**
     * 已开团
     */
    private static final int GROUPON_STATUS_GROUPONING = 2;
    /**
     * 已参团
     */
    private static final int GROUPON_STATUS_JOINED_GROUPON = 3;

    /**
     * 开团失败
     */
    private static final int GROUPON_STATUS_FAIL = 4;
    /**
     * 开团成功
     */
    private static final int GROUPON_STATUS_SUCC = 5;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        // The order must match the Parcel constructor field for field: timeDiff, status,
        // remaining, poster, groupon order number, members, order number, size, type and master
        // flag. grouponId, courseId, isMaster, grouponEndTime and grouponExpires are not written,
        // so a copy built from a parcel has them null or false.
        dest.writeInt(this.timeDiff);
        dest.writeInt(this.groupOnStatusId);
        dest.writeInt(this.remainingNum);
        dest.writeString(this.posterUrl);
        dest.writeString(this.grouponOrderNum);
        // Members are written as a typed list using each StuInfo's own writeToParcel, and a null
        // list is read back as null by createTypedArrayList.
        dest.writeTypedList(this.stuInfos);
        dest.writeString(this.orderNum);
        dest.writeInt(this.grouponNum);
        dest.writeInt(this.grouponType);
        // The boolean is stored as an int, 1 for true and 0 for false.
        dest.writeInt(this.isGroupMaster ? 1 : 0);
    }

    private String grouponId;

    private String courseId;

    private String orderNum;

    private String grouponOrderNum;

    private int remainingNum;

    private String posterUrl;

    /**
     * 开团状态
     */
    private int groupOnStatusId;

    /**
     * 开团倒计时 秒数
     */
    private int timeDiff;

    //开团人数
    private int grouponNum;

    private List<StuInfo> stuInfos;

    //开团类型 2 开团
    private int grouponType;

    private boolean isMaster; // 是否为团长

    /**
     * Set by setGrouponMaster and kept through parceling. isMaster() does not read it and checks
     * the member list instead.
     */
    private boolean isGroupMaster;

    private String grouponEndTime;

    /**
     * Reads in exactly the order writeToParcel writes. Changing one without the other shifts every
     * later value.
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
        // Any stored value other than 1 reads back as false.
        this.isGroupMaster = in.readInt() == 1;
    }

    public void setGrouponEndTime(String grouponEndTime) {
        this.grouponEndTime = grouponEndTime;
    }

    public String getGrouponEndTime() {
        return grouponEndTime;
    }

    public OrderDetailGrouponEntity() {

    }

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

    /**
     * True only for status 1. Statuses 2 and 3 are reported by isGrouponing instead.
     */
    public boolean isGroupOpen() {
        return groupOnStatusId == GROUPON_STATUS_UNOPEN;
    }

    public boolean isGrouponing() {
        // Status 3 counts both here and in isGrouponJoined, so a joined group is also treated as
        // in progress.
        return groupOnStatusId == GROUPON_STATUS_GROUPONING || groupOnStatusId == GROUPON_STATUS_JOINED_GROUPON;
    }

    public boolean isGrouponFail() {
        return groupOnStatusId == GROUPON_STATUS_FAIL;
    }

    public boolean isGrouponSucc() {
        return groupOnStatusId == GROUPON_STATUS_SUCC;
    }

    public int getGroupOnStatusId() {
        return groupOnStatusId;
    }

    public void setGroupOnStatusId(int groupOnStatusId) {
        this.groupOnStatusId = groupOnStatusId;
    }

    /**
     * Converts the seconds in timeDiff to milliseconds, e.g. 90 becomes 90000.
     */
    public int getDownCountTime() {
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

    /**
     * True only when grouponType is 2.
     */
    public boolean isOpenGroupon() {
        return grouponType == GROUPON_TYPE_OPEN;
    }

    public boolean isMaster() {
        // With a null or empty member list the result is false.
        if (stuInfos != null) {
            // The current student's id is fetched from the logged-in user info on each call.
            String id = UserBll.getInstance().getMyUserInfoEntity().getStuId();
            for (StuInfo stuInfo : stuInfos) {
                String stuId = stuInfo.getStuId();
                // Members with empty ids are skipped. The first member whose id equals the current
                // student's id and whose own master flag is set makes the result true. A matching
                // member without the flag does not end the scan.
                if(!TextUtils.isEmpty(stuId) && stuId.equals(id)) {
                    if(stuInfo.isGroupMaster()) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public void setGrouponMaster(boolean groupMaster) {
        isGroupMaster = groupMaster;
    }

    public boolean isGroupMaster() {
        return isGroupMaster;
    }

    public boolean isGrouponJoined() {
        return groupOnStatusId == GROUPON_STATUS_JOINED_GROUPON;
    }

    /**
     * One group member, holding a master flag, a payment status, display data and a student id. It
     * writes and reads its parcel in the same field order.
     */
    public static class StuInfo implements Parcelable {
        public static final int PAY_TYPE_UNPAY = 1;
        public static final int PAY_TYPE_PAYING = 2;
        public static final int PAY_TYPE_PAY_SUCC = 3;

        private boolean isGroupMaster;

        public StuInfo() {
        }

        protected StuInfo(Parcel in) {
            // Mirrors the order of writeToParcel: master flag, name, avatar, status text, pay
            // status, student id.
            this.isGroupMaster = in.readInt() == 1;
            this.name = in.readString();
            this.avatarPath = in.readString();
            this.orderStatusDesc = in.readString();
            this.payStatusId = in.readInt();
            this.stuId = in.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(@NonNull Parcel dest, int flags) {
            dest.writeInt(this.isGroupMaster ? 1 : 0);
            dest.writeString(this.name);
            dest.writeString(this.avatarPath);
            dest.writeString(this.orderStatusDesc);
            dest.writeInt(this.payStatusId);
            dest.writeString(this.stuId);
        }

        public static final Creator<StuInfo> CREATOR = new Creator<StuInfo>() {
            @Override
            public StuInfo createFromParcel(Parcel source) {
                return new StuInfo(source);
            }

            @Override
            public StuInfo[] newArray(int size) {
                return new StuInfo[size];
            }
        };

        /**
         * Codes 1 (unpaid) and 2 (paying) both return true, while 3 and any other value return
         * false.
         */
        public boolean isPaying() {
            return payStatusId == PAY_TYPE_PAYING || payStatusId == PAY_TYPE_UNPAY;
        }

        //支付状态  1未支付  2支付中 3 支付成功
        private int payStatusId;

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

        //学生昵称
        private String name;
        //学生头像
        private String avatarPath;
        //订单状态描述
        private String orderStatusDesc;

        private String stuId;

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
    }

    /**
     * Like grouponEndTime, this field is not carried through the parcel.
     */
    private String grouponExpires;

    public String getGrouponExpires() {
        return grouponExpires;
    }

    public void setGrouponExpires(String grouponExpires) {
        this.grouponExpires = grouponExpires;
    }

    /**
     * Rebuilds entities through the protected Parcel constructor. newArray only allocates an array
     * of the requested size with null elements.
     */
    public static final Creator<OrderDetailGrouponEntity> CREATOR = new Creator<OrderDetailGrouponEntity>() {
        @Override
        public OrderDetailGrouponEntity createFromParcel(Parcel source) {
            return new OrderDetailGrouponEntity(source);
        }

        @Override
        public OrderDetailGrouponEntity[] newArray(int size) {
            return new OrderDetailGrouponEntity[size];
        }
    };
}
