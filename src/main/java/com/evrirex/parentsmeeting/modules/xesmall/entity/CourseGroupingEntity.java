/*
 * Holds a titled list of group-buying items and moves the whole tree across Android Parcels. Each
 * item carries a countdown, a remaining-member count, an order number, button text and a list of
 * users with an avatar and a name. Every level writes its fields in a fixed order, and its
 * protected Parcel constructor reads them back in that same order. Nested lists go out through
 * writeTypedList and are rebuilt through the child type's CREATOR, so parceling the outer object
 * also parcels every item and user. Setters store the list references they are given.
 */
package com.evrirex.parentsmeeting.modules.xesmall.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class CourseGroupingEntity implements Parcelable {

    private String title;
    /**
     * May be null: writeTypedList then writes a -1 length, and createTypedArrayList turns that
     * back into null rather than an empty list.
     */
    private List<CourseGroupingItem> list;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<CourseGroupingItem> getList() {
        return list;
    }

    public void setList(List<CourseGroupingItem> list) {
        this.list = list;
    }

    public CourseGroupingEntity() {
    }

    @Override
    public int describeContents() {
        // Returns 0 because nothing written here is a file descriptor; the nested types follow the
        // same rule.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order (title, then list) must match the reads in the Parcel constructor below,
        // or every later value is read into the wrong field.
        dest.writeString(this.title);
        dest.writeTypedList(this.list);
    }

    /**
     * Used only through CREATOR. It reads the title string and then the typed list, which is
     * rebuilt as an ArrayList of CourseGroupingItem.
     */
    protected CourseGroupingEntity(Parcel in) {
        this.title = in.readString();
        this.list = in.createTypedArrayList(CourseGroupingItem.CREATOR);
    }

    @Override
    public String toString() {
        return "CourseGroupingEntity{" +
                "title='" + title + '\'' +
                ", list=" + list +
                '}';
    }

    /**
     * The Android Parcel machinery looks up this static field by the name CREATOR, so it must stay
     * public, static and named exactly this.
     */
    public static final Parcelable.Creator<CourseGroupingEntity> CREATOR = new Parcelable.Creator<CourseGroupingEntity>() {
        @Override
        public CourseGroupingEntity createFromParcel(Parcel source) {
            return new CourseGroupingEntity(source);
        }

        @Override
        public CourseGroupingEntity[] newArray(int size) {
            return new CourseGroupingEntity[size];
        }
    };

    /**
     * One group entry; it is parceled as an element of the outer list and itself holds a nested
     * list of users.
     */
    public static class CourseGroupingItem implements Parcelable {

        private String title;//成团标题
        private String timeText;//顶部提示文案
        /**
         * A plain int, so any countdown logic built on it has to scale it to the unit it needs.
         */
        private int endTimeLeft;//剩余时间
        private int grouponNumLeft;//成团剩余人数
        private String grouponOrderNum;//拼团订单号
        private String buttonText;//按钮
        private List<CourseGroupingUser> userList;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getTimeText() {
            return timeText;
        }

        public void setTimeText(String timeText) {
            this.timeText = timeText;
        }

        public int getEndTimeLeft() {
            return endTimeLeft;
        }

        public void setEndTimeLeft(int endTimeLeft) {
            this.endTimeLeft = endTimeLeft;
        }

        public int getGrouponNumLeft() {
            return grouponNumLeft;
        }

        public void setGrouponNumLeft(int grouponNumLeft) {
            this.grouponNumLeft = grouponNumLeft;
        }

        public String getGrouponOrderNum() {
            return grouponOrderNum;
        }

        public void setGrouponOrderNum(String grouponOrderNum) {
            this.grouponOrderNum = grouponOrderNum;
        }

        public String getButtonText() {
            return buttonText;
        }

        public void setButtonText(String buttonText) {
            this.buttonText = buttonText;
        }

        public List<CourseGroupingUser> getUserList() {
            return userList;
        }

        public void setUserList(List<CourseGroupingUser> userList) {
            this.userList = userList;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The order is title, timeText, endTimeLeft, grouponNumLeft, grouponOrderNum,
            // buttonText, then userList: four strings and two ints around the list. The
            // constructor below must read the same sequence.
            dest.writeString(this.title);
            dest.writeString(this.timeText);
            dest.writeInt(this.endTimeLeft);
            dest.writeInt(this.grouponNumLeft);
            dest.writeString(this.grouponOrderNum);
            dest.writeString(this.buttonText);
            dest.writeTypedList(this.userList);
        }

        public CourseGroupingItem() {
        }

        /**
         * Mirrors writeToParcel step by step. Swapping, say, the two readInt calls would silently
         * exchange endTimeLeft and grouponNumLeft with no error.
         */
        protected CourseGroupingItem(Parcel in) {
            this.title = in.readString();
            this.timeText = in.readString();
            this.endTimeLeft = in.readInt();
            this.grouponNumLeft = in.readInt();
            this.grouponOrderNum = in.readString();
            this.buttonText = in.readString();
            // A null userList that was written comes back as null; otherwise it comes back as a
            // new ArrayList built with CourseGroupingUser.CREATOR.
            this.userList = in.createTypedArrayList(CourseGroupingUser.CREATOR);
        }

        @Override
        public String toString() {
            return "CourseGroupingItem{" +
                    "title='" + title + '\'' +
                    ", timeText='" + timeText + '\'' +
                    ", endTimeLeft=" + endTimeLeft +
                    ", grouponNumLeft=" + grouponNumLeft +
                    ", grouponOrderNum='" + grouponOrderNum + '\'' +
                    ", buttonText='" + buttonText + '\'' +
                    ", userList=" + userList +
                    '}';
        }

        /**
         * Used by the outer entity's createTypedArrayList call to rebuild each item, so the field
         * name and type must not change.
         */
        public static final Parcelable.Creator<CourseGroupingItem> CREATOR = new Parcelable.Creator<CourseGroupingItem>() {
            @Override
            public CourseGroupingItem createFromParcel(Parcel source) {
                return new CourseGroupingItem(source);
            }

            @Override
            public CourseGroupingItem[] newArray(int size) {
                return new CourseGroupingItem[size];
            }
        };
    }

    /**
     * The leaf of the tree: two strings, parceled as avatar first and then avatarName.
     */
    public static class CourseGroupingUser implements Parcelable {

        private String avatar;
        private String avatarName;

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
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

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.avatar);
            dest.writeString(this.avatarName);
        }

        public CourseGroupingUser() {
        }

        /**
         * Reads avatar before avatarName, matching the two writeString calls above.
         */
        protected CourseGroupingUser(Parcel in) {
            this.avatar = in.readString();
            this.avatarName = in.readString();
        }

        @Override
        public String toString() {
            return "CourseGroupingUser{" +
                    "avatar='" + avatar + '\'' + "avatarName='" + avatarName + '\'' +
                    '}';
        }

        /**
         * Referenced by CourseGroupingItem when it rebuilds userList from a Parcel.
         */
        public static final Parcelable.Creator<CourseGroupingUser> CREATOR = new Parcelable.Creator<CourseGroupingUser>() {
            @Override
            public CourseGroupingUser createFromParcel(Parcel source) {
                return new CourseGroupingUser(source);
            }

            @Override
            public CourseGroupingUser[] newArray(int size) {
                return new CourseGroupingUser[size];
            }
        };
    }
}
