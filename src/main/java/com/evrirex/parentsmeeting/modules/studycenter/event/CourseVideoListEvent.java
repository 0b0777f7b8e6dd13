/*
 * Defines the course video list screen's messages as nested subclasses of one base type: a loaded
 * chapter list, a load failure code, a section chosen to play, and a move to the next section.
 * Each is filled through its constructor and read back through getters, except OnVideoPlayNext's
 * isAdditional, which is a public field read directly.
 */
package com.evrirex.parentsmeeting.modules.studycenter.event;

import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoCourseEntity;
import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoSectionEntity;

import java.util.List;

/**
 * 课程视频列表的事件
 */
public class CourseVideoListEvent {

    /**
     * 课程的章节列表已取到；isAdditional 为赠送课
     */
    public static class OnGetDataEvent extends CourseVideoListEvent {
        private VideoCourseEntity courseEntity;
        private List<VideoCourseEntity.ShowVideoCourseList> data;
        /**
         * Tells the receiver whether the list holds gifted chapters, matching the isAdditional
         * flag that the chapter-list request sends as "1" or "0".
         */
        private boolean isAdditional;

        public OnGetDataEvent(VideoCourseEntity courseEntity, List<VideoCourseEntity.ShowVideoCourseList> data, boolean isAdditional) {
            this.courseEntity = courseEntity;
            this.data = data;
            this.isAdditional = isAdditional;
        }

        public VideoCourseEntity getCourseEntity() {
            return courseEntity;
        }

        public List<VideoCourseEntity.ShowVideoCourseList> getData() {
            return data;
        }

        public boolean isAdditional() {
            return isAdditional;
        }
    }

    /**
     * 课程数据出错（错误码，服务端状态为 0 时为 6）
     */
    public static class OnGetDataErrorEvent extends CourseVideoListEvent {
        private int iError;

        public OnGetDataErrorEvent(int iError) {
            this.iError = iError;
        }

        public int getiError() {
            return iError;
        }
    }

    /**
     * 要播放的小节
     */
    public static class OnSectionVideoEvent extends CourseVideoListEvent {
        private VideoSectionEntity data;

        public OnSectionVideoEvent(VideoSectionEntity data) {
            this.data = data;
        }

        public VideoSectionEntity getData() {
            return data;
        }
    }

    /**
     * 播放下一节；changeTabIndex 为换到了下一章
     */
    public static class OnVideoPlayNext extends CourseVideoListEvent {
        private List<VideoCourseEntity.ShowVideoCourseList> data;
        private boolean changeTabIndex;
        /**
         * Public and without a getter, unlike the other two fields of this event.
         */
        public boolean isAdditional;

        public OnVideoPlayNext(List<VideoCourseEntity.ShowVideoCourseList> data, boolean changeTabIndex, boolean isAdditional) {
            this.data = data;
            this.changeTabIndex = changeTabIndex;
            this.isAdditional = isAdditional;
        }

        public List<VideoCourseEntity.ShowVideoCourseList> getData() {
            return data;
        }

        public boolean isChangeTabIndex() {
            return changeTabIndex;
        }
    }
}
