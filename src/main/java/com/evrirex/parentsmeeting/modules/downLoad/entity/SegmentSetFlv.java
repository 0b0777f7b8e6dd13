/*
 * Download record for a video fetched as one whole file. It adds to the course, chapter and
 * section fields a relative folder, a file name, the source address and a running byte count that
 * drives progress. It is built from a local section entity and parcelled after its parent's
 * fields, and copy also takes its path and byte count from another record of the same type.
 */
package com.evrirex.parentsmeeting.modules.downLoad.entity;

import android.os.Parcel;

import org.xutils.xutils.db.annotation.Column;
import org.xutils.xutils.db.annotation.Table;

/**
 * 一节直播回放的下载项：视频文件整个下载到 savepath/fileName
 */
@Table(name = "SegmentSetFlv")
public class SegmentSetFlv extends VideoSection {
    @Column(name = "savepath")
    public String savepath = "";
    @Column(name = "fileName")
    public String fileName = "";
    @Column(name = "videoWebPath")
    public String videoWebPath = "";
    @Column(name = "vLiveVideoTime")
    public String vLiveVideoTime = "";
    @Column(name = "vLiveType")
    public int vLiveType;
    @Column(name = "vLiveId")
    public String vLiveId = "";
    @Column(name = "current")
    public long current;

    public SegmentSetFlv() {
        classname = "com.evrirex.parentsmeeting.modules.downLoad.entity.SegmentSetFlv";
    }

    /**
     * Reads the chapter and course through the entity's links, so every link must be non-null. The
     * super call fills vCourseID, vChapterID and vSectionID before the path lines below use them.
     */
    public SegmentSetFlv(LocalVideoSectionEntity entity) {
        super(entity.mLoalVideoChapterEntity.mLocalVideoCourseEntity.getvCourseTeacherData(),
                entity.getvStuCourseID(),
                entity.mLoalVideoChapterEntity.mLocalVideoCourseEntity.getvCourseID(),
                entity.mLoalVideoChapterEntity.mLocalVideoCourseEntity.getvCourseName(),
                entity.getvChapterID(),
                entity.mLoalVideoChapterEntity.getvChapterName(),
                entity.getvSectionID(),
                entity.getvSectionName(),
                entity.mLoalVideoChapterEntity.mLocalVideoCourseEntity.getCourseType());
        classname = "com.evrirex.parentsmeeting.modules.downLoad.entity.SegmentSetFlv";
        planPattern = entity.getPlanPattern();
        // Course c1, chapter ch2 and section s3 give savepath c1/ch2/s3, fileName s3.flv and, from
        // the parent, uniqueIdentify c1-ch2-s3.
        savepath = vCourseID + "/" + vChapterID + "/" + vSectionID;
        fileName = vSectionID + ".flv";
        // A whole file needs no playlist request before it downloads (only M3U8 is activated).
        state = STATE_REQUEST;
    }

    /**
     * Runs after CREATOR has read the class name, and reads its own fields after the parent's in
     * the order writeToParcel writes them.
     */
    public SegmentSetFlv(Parcel in) {
        super(in);
        classname = "com.evrirex.parentsmeeting.modules.downLoad.entity.SegmentSetFlv";
        savepath = in.readString();
        fileName = in.readString();
        videoWebPath = in.readString();
        vLiveVideoTime = in.readString();
        vLiveType = in.readInt();
        vLiveId = in.readString();
        current = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(savepath);
        dest.writeString(fileName);
        dest.writeString(videoWebPath);
        dest.writeString(vLiveVideoTime);
        dest.writeInt(vLiveType);
        dest.writeString(vLiveId);
        dest.writeLong(current);
    }

    @Override
    public void copy(SegmentSet segmentSet) {
        super.copy(segmentSet);
        // From another SegmentSetFlv, only the path, file name and byte count are taken;
        // videoWebPath and the live fields stay as they were.
        if (segmentSet instanceof SegmentSetFlv) {
            SegmentSetFlv flv = (SegmentSetFlv) segmentSet;
            this.savepath = flv.savepath;
            this.fileName = flv.fileName;
            this.current = flv.current;
        }
    }

    /**
     * 视频文件的下载地址
     */
    public String getUrl() {
        return videoWebPath;
    }

    public String getVideoWebPath() {
        return videoWebPath;
    }

    @Override
    public int getProgress() {
        if (isSuccess()) {
            return 100;
        }
        // A size of zero or less returns 0 instead of dividing by zero.
        if (totalsize <= 0) {
            return 0;
        }
        // Long arithmetic keeps current * 100 from overflowing. For example, 50,000,000 of
        // 200,000,000 bytes gives 25.
        return (int) (current * 100 / totalsize);
    }
}
