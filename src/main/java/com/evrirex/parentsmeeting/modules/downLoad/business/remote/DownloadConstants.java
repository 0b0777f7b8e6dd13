/*
 * Builds every download provider URI from one authority. There is a base download path, insert and
 * update paths for the section, segment and whole-file record types, a delete path, a section
 * delete path and a section find path.
 */
package com.evrirex.parentsmeeting.modules.downLoad.business.remote;

/**
 * 下载记录的 ContentProvider 地址
 */
public class DownloadConstants {
    public static class DatebaseProvider {
        /**
         * Changing this authority changes every URI below. It must match the authority the
         * provider declares, or the URIs will not resolve to it.
         */
        public static final String AUTOHORITY = "com.ixveza.zaixian.download.provider";
        public static final String CONTENT_URL = "content://" + AUTOHORITY + "/download";
        public static final String CONTENT_INSTERT_M3U8_URL = CONTENT_URL + "/instert/VideoSectionParcel";
        public static final String CONTENT_INSTERT_SEGMENT_URL = CONTENT_URL + "/instert/Segment";
        public static final String CONTENT_INSTERT_FLV_URL = CONTENT_URL + "/instert/SegmentSetFlv";
        public static final String CONTENT_UPDATE_M3U8_URL = CONTENT_URL + "/update/VideoSectionParcel";
        public static final String CONTENT_UPDATE_SEGMENT_URL = CONTENT_URL + "/update/Segment";
        public static final String CONTENT_UPDATE_FLV_URL = CONTENT_URL + "/update/SegmentSetFlv";
        public static final String CONTENT_DELETE_URL = CONTENT_URL + "/delete";
        public static final String CONTENT_DELETE_SECTION_URL = CONTENT_URL + "/delete/section";
        public static final String CONTENT_FIND_SECTION_URL = CONTENT_URL + "/find/VideoSectionParcel";
    }
}
