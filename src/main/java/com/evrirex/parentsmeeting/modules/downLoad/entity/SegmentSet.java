/*
 * Download record for one item, whose status is split between the state bits and the downstate
 * code. The setters keep a finished item finished: setPause and setStart leave downstate alone
 * once the success bit is set, and getDownstate reports 4 whenever that bit is set. Records cross
 * processes as Parcelables, and CREATOR uses the class name written first to rebuild the right
 * subclass. equals and hashCode compare records by uniqueIdentify.
 */
package com.evrirex.parentsmeeting.modules.downLoad.entity;

import android.os.Parcel;
import android.os.Parcelable;

import org.xutils.xutils.db.annotation.Column;

/**
 * 一个下载项（一节课的视频）：下载进程和界面之间传递，并存入数据库。
 * state 按位：1 已取到下载信息，2 下载成功，4 已删除；
 * downstate：1 暂停（pauseType 1 用户暂停，2 无网络，3 等待下载），2 下载中，4 完成，5 出错。
 */
public class SegmentSet implements Parcelable {
    public static final int STATE_REQUEST = 1;
    public static final int STATE_SUCCESS = 2;
    public static final int STATE_DELETE = 4;

    @Column(name = "id", isId = true)
    public int id;
    @Column(name = "uniqueIdentify")
    public String uniqueIdentify = "";
    @Column(name = "classname")
    public String classname = "";
    @Column(name = "state")
    public byte state;
    /**
     * With this default, a new item reads as paused and waiting until setStart is called.
     */
    @Column(name = "downstate")
    public int downstate = 1;
    @Column(name = "pauseType")
    public int pauseType = 3;
    @Column(name = "totalsize")
    public long totalsize;
    @Column(name = "totaltime")
    public long totaltime;
    @Column(name = "startTime")
    public long startTime;
    @Column(name = "finish")
    public int finish;
    /**
     * errorCode, errorMsg, bps and select have no Column annotation, so they live only in memory;
     * all but select also travel in the parcel.
     */
    public int errorCode;
    public String errorMsg = "";
    public String bps = "";
    public byte select;

    public SegmentSet() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them after the class name. Subclasses
     * call this first and then read their own fields, so any change to one order must be made in
     * the other as well.
     */
    public SegmentSet(Parcel in) {
        // classname 已由 CREATOR 读出
        id = in.readInt();
        uniqueIdentify = in.readString();
        state = in.readByte();
        downstate = in.readInt();
        pauseType = in.readInt();
        totalsize = in.readLong();
        totaltime = in.readLong();
        startTime = in.readLong();
        finish = in.readInt();
        errorCode = in.readInt();
        errorMsg = in.readString();
        bps = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(classname);
        dest.writeInt(id);
        dest.writeString(uniqueIdentify);
        dest.writeByte(state);
        dest.writeInt(downstate);
        dest.writeInt(pauseType);
        dest.writeLong(totalsize);
        dest.writeLong(totaltime);
        dest.writeLong(startTime);
        dest.writeInt(finish);
        dest.writeInt(errorCode);
        dest.writeString(errorMsg);
        dest.writeString(bps);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * 写入 classname 所指的子类，读出时按它还原
     */
    public static final Creator<SegmentSet> CREATOR = new Creator<SegmentSet>() {
        @Override
        public SegmentSet createFromParcel(Parcel source) {
            String classname = source.readString();
            try {
                Class<?> clazz = Class.forName(classname);
                // The named class needs a public constructor that takes a Parcel. If the name
                // cannot be resolved or constructed, a plain SegmentSet is read instead.
                return (SegmentSet) clazz.getConstructor(Parcel.class).newInstance(source);
            } catch (Exception e) {
                return new SegmentSet(source);
            }
        }

        @Override
        public SegmentSet[] newArray(int size) {
            return new SegmentSet[size];
        }
    };

    /**
     * 下载状态从另一个对象复制过来
     */
    public void copy(SegmentSet segmentSet) {
        // uniqueIdentify and classname are not copied, so the target keeps its own identity and
        // type.
        this.id = segmentSet.id;
        this.state = segmentSet.state;
        this.downstate = segmentSet.downstate;
        this.pauseType = segmentSet.pauseType;
        this.totalsize = segmentSet.totalsize;
        this.totaltime = segmentSet.totaltime;
        this.startTime = segmentSet.startTime;
        this.finish = segmentSet.finish;
        this.errorCode = segmentSet.errorCode;
        this.errorMsg = segmentSet.errorMsg;
        this.bps = segmentSet.bps;
    }

    public boolean isRequestSuccess() {
        return (state & STATE_REQUEST) != 0;
    }

    public boolean isSuccess() {
        return (state & STATE_SUCCESS) != 0;
    }

    public boolean isDownloadSuccess() {
        return isSuccess();
    }

    public boolean isDelete() {
        return (state & STATE_DELETE) != 0;
    }

    public void setDelete() {
        state |= STATE_DELETE;
    }

    public void setFinish() {
        state |= STATE_SUCCESS;
        downstate = 4;
    }

    public boolean isPause() {
        return downstate == 1;
    }

    public boolean isUserPause() {
        return downstate == 1 && pauseType == 1;
    }

    public boolean isError() {
        return downstate == 5;
    }

    /**
     * @return 暂停状态是否有变化
     */
    public boolean setPause(int pauseType) {
        // The change is measured before any field is written. With downstate 2 and pauseType 3,
        // setPause(1) returns true and sets downstate to 1; calling it again returns false.
        boolean change = downstate != 1 || this.pauseType != pauseType;
        // A finished item keeps its downstate, but pauseType is still overwritten.
        if (!isSuccess()) {
            downstate = 1;
        }
        this.pauseType = pauseType;
        return change;
    }

    /**
     * @return 是否由其他状态转为下载中
     */
    public boolean setStart() {
        boolean change = downstate != 2;
        if (!isSuccess()) {
            downstate = 2;
        }
        // The old error code and message are cleared on every call, even when the item was already
        // downloading.
        errorCode = 0;
        errorMsg = "";
        return change;
    }

    public void setError(int code, String errormsg) {
        downstate = 5;
        errorCode = code;
        errorMsg = errormsg;
    }

    public int getDownstate() {
        if (isSuccess()) {
            return 4;
        }
        return downstate;
    }

    public int getDownState() {
        return getDownstate();
    }

    public long getTotalSize() {
        return totalsize;
    }

    public int getProgress() {
        return isSuccess() ? 100 : 0;
    }

    public static String getErrorInfo(int code) {
        // 13404 gives the server-error text with 404 appended. 15000 and 15001 share the
        // missing-file text, and 12000 gives the empty-address text. Any other code, such as 500,
        // gets the generic failure text with the code in brackets.
        if (code >= 13000 && code < 14000) {
            return "服务器错误" + (code - 13000);
        } else if (code == 15000 || code == 15001) {
            return "文件不存在";
        } else if (code == 12000) {
            return "下载地址为空";
        }
        return "下载失败(" + code + ")";
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof SegmentSet)) {
            return false;
        }
        // Records of different subclasses count as equal when their uniqueIdentify matches. A null
        // identifier is equal only to the same instance, which fits hashCode returning 0.
        return uniqueIdentify != null && uniqueIdentify.equals(((SegmentSet) o).uniqueIdentify);
    }

    @Override
    public int hashCode() {
        return uniqueIdentify == null ? 0 : uniqueIdentify.hashCode();
    }

    @Override
    public String toString() {
        return uniqueIdentify + "(" + state + "," + downstate + ")";
    }
}
