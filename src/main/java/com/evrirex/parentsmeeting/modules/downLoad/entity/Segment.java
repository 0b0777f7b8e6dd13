/*
 * One downloadable piece of a segmented video, stored through xUtils in the Segment table and
 * handed to the downloader as a DownUrlItem. Its pause and download state are read live from the
 * owning SegmentSet. setSegmentSet copies the set's identifier, its id and, for M3U8 sets, a save
 * path into the segment's own columns.
 */
package com.evrirex.parentsmeeting.modules.downLoad.entity;

import com.evrirex.parentsmeeting.modules.downLoad.business.remote.DownUrlItem;

import org.xutils.xutils.db.annotation.Column;
import org.xutils.xutils.db.annotation.Table;

/**
 * m3u8 的一个切片：下载地址、本地文件名和序号
 */
@Table(name = "Segment")
public class Segment implements DownUrlItem {
    @Column(name = "id", isId = true)
    public int id;
    @Column(name = "url")
    public String url = "";
    @Column(name = "name")
    public String name = "";
    @Column(name = "dindex")
    public int dindex;
    @Column(name = "savePath")
    public String savePath = "";
    @Column(name = "filelength")
    public long filelength;
    @Column(name = "success")
    public byte success;
    @Column(name = "uniqueIdentify")
    public String uniqueIdentify = "";
    @Column(name = "parentId")
    public int parentId;
    /**
     * Not a column, so the retry count starts again at zero whenever a segment is reloaded from
     * the table.
     */
    public int retryCount;
    private SegmentSet segmentSet;

    public Segment() {
    }

    public Segment(String url, String name, int dindex) {
        this.url = url;
        this.name = name;
        this.dindex = dindex;
    }

    public SegmentSet getSegmentSet() {
        return segmentSet;
    }

    /**
     * Call this after name is set, because the save path is built from it: savepath "a/b" and name
     * "3.ts" give "a/b/3.ts". A null set only drops the link and leaves the copied columns as they
     * were.
     */
    public void setSegmentSet(SegmentSet segmentSet) {
        this.segmentSet = segmentSet;
        if (segmentSet != null) {
            uniqueIdentify = segmentSet.uniqueIdentify;
            parentId = segmentSet.id;
            if (segmentSet instanceof SegmentSetM3u8) {
                savePath = ((SegmentSetM3u8) segmentSet).savepath + "/" + name;
            }
        }
    }

    public int getDownstate() {
        return segmentSet == null ? 0 : segmentSet.getDownstate();
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public boolean isSuccess() {
        return success > 0;
    }

    @Override
    public boolean isPause() {
        return segmentSet != null && (segmentSet.isPause() || segmentSet.isDelete());
    }

    @Override
    public String toString() {
        return name + "(" + dindex + ")";
    }
}
