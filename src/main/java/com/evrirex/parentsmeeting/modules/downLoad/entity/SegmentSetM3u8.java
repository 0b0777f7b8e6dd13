/*
 * A download record for an HLS (m3u8) section, persisted in the xUtils table "VideoSectionParcel"
 * on top of VideoSection. Constructors copy identity from the local course, chapter and section
 * entities and set the save path to course/chapter/section. Progress is held as success and fail
 * segment counts against max, the segment total, which setMax keeps from being 0. The Parcel
 * constructor reads fields in the exact order writeToParcel writes them, and copy moves the same
 * set. The sucAndfail string and its char array are synced at copy, parcel read and parcel write.
 */
package com.evrirex.parentsmeeting.modules.downLoad.entity;

import android.os.Parcel;

import com.evrirex.lib.log.Loger;

import java.util.Vector;

import org.xutils.xutils.db.annotation.Column;
import org.xutils.xutils.db.annotation.Table;

@Table(name = "VideoSectionParcel")
public class SegmentSetM3u8 extends VideoSection {
    private static String TAG = "SegmentSetM3u8";
    public
    @Column(name = "m3u8url")
    String m3u8url = "";
    public
    @Column(name = "m3u8Name")
    String m3u8Name = "";
    public
    @Column(name = "sucAndfail")
    String sucAndfail = new String();
    /**
     * Not a column: the in-memory working form of sucAndfail, rebuilt from the string in copy and
     * in the Parcel constructor, and written back to the string in writeToParcel.
     */
    public char[] sucAndfailChars = new char[0];
    /**
     * m3u8 key
     */
    public
    @Column(name = "key")
    String key = "";
    /**
     * key内容
     */
    public
    @Column(name = "value")
    String value = "";
    /**
     * key本地位置
     */
    public
    @Column(name = "keypath")
    String keypath = "";
    /**
     * 保存位置
     */
    public
    @Column(name = "savepath")
    String savepath = "";
    /**
     * 切片总数
     */
    @Column(name = "max")
    private int max = 1;

    /**
     * getReDownLoadItems returns this same Vector, so callers share and may change it.
     */
    protected final Vector<Segment> segments = new Vector<>();

    public SegmentSetM3u8() {
        classname = "com.evrirex.parentsmeeting.modules.downLoad.entity.SegmentSetM3u8";
    }

    public SegmentSetM3u8(String uniqueIdentify, String m3u8url, String savepath) {
        classname = "com.evrirex.parentsmeeting.modules.downLoad.entity.SegmentSetM3u8";
        this.uniqueIdentify = uniqueIdentify;
        this.m3u8url = m3u8url;
        this.savepath = savepath;
    }

    public SegmentSetM3u8(String uniqueIdentify, String savepath) {
        classname = "com.evrirex.parentsmeeting.modules.downLoad.entity.SegmentSetM3u8";
        this.uniqueIdentify = uniqueIdentify;
        this.savepath = savepath;
    }

    public SegmentSetM3u8(String vcourse_teacherdata, String vstuCourseID, String vcourse_id, String vcourse_name,
                          String vchapterid, String vchapter_name, String vsectionid, String vsection_name,
                          int coursetype, boolean isQuality) {
        super(vcourse_teacherdata, vstuCourseID, vcourse_id, vcourse_name, vchapterid, vchapter_name, vsectionid,
                vsection_name, coursetype);
        classname = "com.evrirex.parentsmeeting.modules.downLoad.entity.SegmentSetM3u8";
        // Quality is stored as 1 for true and 0 for false.
        addition6 = isQuality ? 1 : 0;
        // For example, course "c1", chapter "ch2" and section "s3" give the save path "c1/ch2/s3".
        this.savepath = vcourse_id + "/" + vchapterid + "/" + vsectionid;
    }

    public SegmentSetM3u8(LocalVideoSectionEntity localVideoSectionEntity) {
        // The section's chapter entity and that chapter's course entity must both be non-null.
        // planPattern is set afterwards because the chained constructors do not take it.
        this(localVideoSectionEntity.mLoalVideoChapterEntity.mLocalVideoCourseEntity,
                localVideoSectionEntity.mLoalVideoChapterEntity, localVideoSectionEntity);
        this.planPattern=localVideoSectionEntity.getPlanPattern();

    }

    /**
     * 下载初始化
     */
    public SegmentSetM3u8(LocalVideoCourseEntity localVideoCourseEntity,
                          LocalVideoChapterEntity localVideoChapterEntity,
                          LocalVideoSectionEntity localVideoSectionEntity) {
        this(localVideoCourseEntity.getvCourseTeacherData(),
                localVideoSectionEntity.getvStuCourseID(),
                localVideoCourseEntity.getvCourseID(),
                localVideoCourseEntity.getvCourseName(),
                localVideoSectionEntity.getvChapterID(),
                localVideoChapterEntity.getvChapterName(),
                localVideoSectionEntity.getvSectionID(),
                localVideoSectionEntity.getvSectionName(),
                localVideoCourseEntity.getCourseType(),
                localVideoSectionEntity.isQuality());
    }

    @Override
    public void copy(SegmentSet segmentSet) {
        super.copy(segmentSet);
        if (segmentSet instanceof SegmentSetM3u8) {
            SegmentSetM3u8 m3u8 = (SegmentSetM3u8) segmentSet;
            this.m3u8url = m3u8.m3u8url;
            this.m3u8Name = m3u8.m3u8Name;
            this.sucAndfail = m3u8.sucAndfail;
            // Built from the string just copied, so the array matches the source's stored string,
            // not its array.
            this.sucAndfailChars = sucAndfail.toCharArray();
            // Uses setMax so that a source max of 0 becomes 1 here.
            this.setMax(m3u8.getMax());
            this.success = m3u8.success;
            this.fail = m3u8.fail;
            this.key = m3u8.key;
            this.value = m3u8.value;
            this.keypath = m3u8.keypath;
            this.savepath = m3u8.savepath;
        }
    }

    /**
     * After super(in), each read must match the type and position of the writes in writeToParcel,
     * or later fields get shifted values.
     */
    public SegmentSetM3u8(Parcel in) {
        super(in);
        classname = "com.evrirex.parentsmeeting.modules.downLoad.entity.SegmentSetM3u8";
        m3u8url = in.readString();
        m3u8Name = in.readString();
        sucAndfail = in.readString();
        sucAndfailChars = sucAndfail.toCharArray();
        setMax(in.readInt());
        success = in.readInt();
        fail = in.readInt();
        key = in.readString();
        value = in.readString();
        keypath = in.readString();
        savepath = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(m3u8url);
        dest.writeString(m3u8Name);
        // The string is refreshed from the char array first, so both the parcel and this field
        // reflect the latest array contents.
        sucAndfail = new String(sucAndfailChars);
        dest.writeString(sucAndfail);
        dest.writeInt(getMax());
        dest.writeInt(success);
        dest.writeInt(fail);
        dest.writeString(key);
        dest.writeString(value);
        dest.writeString(keypath);
        dest.writeString(savepath);
    }

    @Column(name = "success")
    public int success;

    @Column(name = "fail")
    public int fail;

    /**
     * One segment moves from fail to success. If success plus fail equaled max before, it still
     * does: with max 10, success 3 and fail 7 become 4 and 6.
     */
    public void addSuccess() {
        success++;
        fail--;
    }


    /**
     * fail is derived from max, so with max 10 and success 4 it becomes 6. method is only logged.
     */
    public void setSuccess(int success, String method) {
        Loger.d(TAG, "setSuccess:method=" + method);
        this.success = success;
        this.fail = getMax() - success;
    }

    @Override
    public void setError(int code, String errormsg) {
        super.setError(code, errormsg);
    }

     public int getSuccess() {
        return success;
    }


    public int getFail() {
        return fail;
    }

    public char[] getSucAndfailChars() {
        return sucAndfailChars;
    }

    public void setSucAndfailChars(char[] sucAndfailChars) {
        this.sucAndfailChars = sucAndfailChars;
    }


    public void setCharAt(int index, boolean success, String method) {
    }

    public Vector<Segment> getReDownLoadItems() {
        return segments;
    }

    @Override
    public long getTotalSize() {
        return totalsize;
    }

    @Override
    public int getProgress() {
        // An integer percent, truncated: 1 success of 3 gives 33. The zero check covers a max set
        // to 0 without setMax.
        if (getMax() == 0) {
            return 0;
        }
        return success * 100 / getMax();
    }

    public int getMax() {
        return max;
    }

    public void setMax(int max) {
        // 0 is replaced by 1 so getProgress never divides by zero. Negative values are kept as
        // given.
        if (max == 0) {
            max = 1;
        }
        this.max = max;
    }
}
