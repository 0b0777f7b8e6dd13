/*
 * Carries one encourage record for a plan, with its level, status, lock type, prompt, sign and a
 * list of nested coin entries. It lets Android pass the record between components as a Parcelable.
 * The parcel constructor reads fields in exactly the order writeToParcel writes them, and that
 * order differs from the field declaration order. The two must stay in step, or values land in the
 * wrong fields. The nested EncourageListBean follows the same pattern for its three counts and
 * adds a total.
 */
package com.evrirex.parentsmeeting.modules.studycenter.mvp.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class EncourageBean implements Parcelable {
    /**
     * Level and status are plain ints. These constants name the values 1 to 3, but no setter here
     * checks that a value falls in that range.
     */
    public static final int LEVEL_ONE = 1;
    public static final int LEVEL_TWO = 2;
    public static final int LEVEL_THREE = 3;
    public static final int STATUS_ONE = 1;
    public static final int STATUS_TWO = 2;
    public static final int STATUS_THREE = 3;

    private int lockType;
    private boolean isPlaceholderData;
    private String classId;
    private String planId;
    private int planIndex;
    private int level;
    private int status;
    private String prompt;
    private List<EncourageListBean> encourageList;
    private String sign;

    public EncourageBean() {
    }

    protected EncourageBean(Parcel in) {
        // Must mirror writeToParcel exactly: flag byte, planId, planIndex, level, status,
        // lockType, prompt, sign, classId. Any byte other than 0 reads back as true.
        isPlaceholderData = in.readByte() != 0;
        planId = in.readString();
        planIndex = in.readInt();
        level = in.readInt();
        status = in.readInt();
        lockType = in.readInt();
        prompt = in.readString();
        sign = in.readString();
        classId = in.readString();
    }

    /**
     * Android uses this creator to rebuild instances from a Parcel and to allocate typed arrays.
     * It must stay public static final and be named CREATOR.
     */
    public static final Creator<EncourageBean> CREATOR = new Creator<EncourageBean>() {
        @Override
        public EncourageBean createFromParcel(Parcel in) {
            return new EncourageBean(in);
        }

        @Override
        public EncourageBean[] newArray(int size) {
            return new EncourageBean[size];
        }
    };

    public String getPlanId() {
        return planId;
    }

    public void setPlanId(String planId) {
        this.planId = planId;
    }

    public int getPlanIndex() {
        return planIndex;
    }

    public void setPlanIndex(int planIndex) {
        this.planIndex = planIndex;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getPrompt() {
        return prompt;
    }

    public void setPrompt(String prompt) {
        this.prompt = prompt;
    }

    public List<EncourageListBean> getEncourageList() {
        return encourageList;
    }

    public void setEncourageList(List<EncourageListBean> encourageList) {
        this.encourageList = encourageList;
    }

    public boolean isPlaceholderData() {
        return isPlaceholderData;
    }

    public void setPlaceholderData(boolean placeholderData) {
        isPlaceholderData = placeholderData;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public int getLockType() {
        return lockType;
    }

    public void setLockType(int lockType) {
        this.lockType = lockType;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The boolean is written as one byte, 1 or 0, because the constructor reads it back with
        // readByte.
        dest.writeByte((byte) (isPlaceholderData ? 1 : 0));
        dest.writeString(planId);
        dest.writeInt(this.planIndex);
        dest.writeInt(this.level);
        dest.writeInt(this.status);
        dest.writeInt(this.lockType);
        dest.writeString(this.prompt);
        dest.writeString(this.sign);
        dest.writeString(this.classId);
    }

    /**
     * A nested entry with a type and two counts, parcelled on its own.
     */
    public static class EncourageListBean implements Parcelable {
        private int type;
        private int coinCount;
        private int extraCount;

        public EncourageListBean() {
        }

        /**
         * Reads in the same order writeToParcel writes: type, coinCount, extraCount.
         */
        protected EncourageListBean(Parcel in) {
            type = in.readInt();
            coinCount = in.readInt();
            extraCount = in.readInt();
        }

        public static final Creator<EncourageListBean> CREATOR = new Creator<EncourageListBean>() {
            @Override
            public EncourageListBean createFromParcel(Parcel in) {
                return new EncourageListBean(in);
            }

            @Override
            public EncourageListBean[] newArray(int size) {
                return new EncourageListBean[size];
            }
        };

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public int getCoinCount() {
            return coinCount;
        }

        public void setCoinCount(int coinCount) {
            this.coinCount = coinCount;
        }

        public int getExtraCount() {
            return extraCount;
        }

        public void setExtraCount(int extraCount) {
            this.extraCount = extraCount;
        }

        public int getTotalCount() {
            // Returns the sum of the two counts; for example, 10 coins plus 5 extra gives 15.
            // Because this is int arithmetic, the result wraps if the sum passes
            // Integer.MAX_VALUE.
            return coinCount + extraCount;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(type);
            dest.writeInt(coinCount);
            dest.writeInt(extraCount);
        }
    }

}
