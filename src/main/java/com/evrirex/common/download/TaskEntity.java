/*
 * Describes one file for the download service as a Parcelable. Url, md5, length and destination
 * come through the four-argument constructor. The CDN list, compress flag and copy path are set
 * afterwards through setters. Parcel reads and writes follow the same order and must change
 * together.
 */
package com.evrirex.common.download;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 交给下载服务（DownloadService）的一个文件：地址、md5、大小、保存路径；可选的备用 CDN、是否压缩包、下载后复制到的路径
 */
public class TaskEntity implements Parcelable {
    private String fileUrl;
    /**
     * May be null; CoursewareV2Parser stores null instead of an empty md5.
     */
    private String fileMd5;
    /**
     * CoursewareV2Parser passes 0 for every entity it builds.
     */
    private long fileLen;
    private String dstPath;
    private boolean compress;
    /**
     * Null when no alternate hosts are known; CoursewareV2Parser sets it only for a non-empty
     * array.
     */
    private String[] cdns;
    private String copyResPath;

    public TaskEntity() {
    }

    public TaskEntity(String fileUrl, String fileMd5, long fileLen, String dstPath) {
        this.fileUrl = fileUrl;
        this.fileMd5 = fileMd5;
        this.fileLen = fileLen;
        this.dstPath = dstPath;
    }

    protected TaskEntity(Parcel in) {
        fileUrl = in.readString();
        fileMd5 = in.readString();
        fileLen = in.readLong();
        dstPath = in.readString();
        // The compress flag travels as one byte, 1 or 0.
        compress = in.readByte() != 0;
        // createStringArray returns null when writeStringArray wrote null, so an unset cdns stays
        // null after the round trip.
        cdns = in.createStringArray();
        copyResPath = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(fileUrl);
        dest.writeString(fileMd5);
        dest.writeLong(fileLen);
        dest.writeString(dstPath);
        dest.writeByte((byte) (compress ? 1 : 0));
        dest.writeStringArray(cdns);
        dest.writeString(copyResPath);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TaskEntity> CREATOR = new Creator<TaskEntity>() {
        @Override
        public TaskEntity createFromParcel(Parcel in) {
            return new TaskEntity(in);
        }

        @Override
        public TaskEntity[] newArray(int size) {
            return new TaskEntity[size];
        }
    };

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public String getFileMd5() {
        return fileMd5;
    }

    public void setFileMd5(String fileMd5) {
        this.fileMd5 = fileMd5;
    }

    public long getFileLen() {
        return fileLen;
    }

    public void setFileLen(long fileLen) {
        this.fileLen = fileLen;
    }

    public String getDstPath() {
        return dstPath;
    }

    public void setDstPath(String dstPath) {
        this.dstPath = dstPath;
    }

    public boolean isCompress() {
        return compress;
    }

    public void setCompress(boolean compress) {
        this.compress = compress;
    }

    public String[] getCdns() {
        return cdns;
    }

    public void setCdns(String[] cdns) {
        this.cdns = cdns;
    }

    public String getCopyResPath() {
        return copyResPath;
    }

    public void setCopyResPath(String copyResPath) {
        this.copyResPath = copyResPath;
    }
}
