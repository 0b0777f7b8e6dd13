/*
 * Payload types for the course download and local course events. The outer class has no members,
 * and each nested subclass carries only the values its constructor receives and exposes them
 * through getters. Every field is final except videoCourseEntity, which has a setter. Several
 * events hold View objects and the caller's lists directly, so the sender and the receivers share
 * those objects.
 */
package com.evrirex.parentsmeeting.modules.downLoad.event;

import android.view.View;

import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoCourseEntity;
import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoResultEntity;
import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoSectionEntity;
import com.evrirex.parentsmeeting.modules.downLoad.entity.LocalVideoCourseEntity;
import com.evrirex.parentsmeeting.modules.downLoad.entity.LocalVideoSectionEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 本地课程和下载页面的 EventBus 事件，订阅者按子类区分
 */
public class LocalCourseEvent {

    /**
     * 下载页的课程数据已取到
     */
    public static class OnGetDownLoadCourseEvent extends LocalCourseEvent {
        private final List<VideoCourseEntity.ShowVideoCourseList> data;
        private final int downloadingNum;
        /**
         * Not set by the constructor, so it is null until setVideoCourseEntity is called.
         */
        private VideoCourseEntity videoCourseEntity;

        /**
         * data is kept as the caller's list, and downloadingNum is stored as given without being
         * checked against data.
         */
        public OnGetDownLoadCourseEvent(List<VideoCourseEntity.ShowVideoCourseList> data, int downloadingNum) {
            this.data = data;
            this.downloadingNum = downloadingNum;
        }

        public List<VideoCourseEntity.ShowVideoCourseList> getData() {
            return data;
        }

        public int getDownloadingNum() {
            return downloadingNum;
        }

        public VideoCourseEntity getVideoCourseEntity() {
            return videoCourseEntity;
        }

        public void setVideoCourseEntity(VideoCourseEntity videoCourseEntity) {
            this.videoCourseEntity = videoCourseEntity;
        }
    }

    /**
     * 本地课程数据已取到；dataType 0 已下载，1 全部
     */
    public static class OnGetLocalCourseEvent extends LocalCourseEvent {
        private final List<LocalVideoCourseEntity.ShowLocalVideoCourseList> data;
        private final int dataType;

        /**
         * dataType is kept as given; nothing here limits it to the two documented values.
         */
        public OnGetLocalCourseEvent(List<LocalVideoCourseEntity.ShowLocalVideoCourseList> data, int dataType) {
            this.data = data;
            this.dataType = dataType;
        }

        public List<LocalVideoCourseEntity.ShowLocalVideoCourseList> getData() {
            return data;
        }

        public int getDataType() {
            return dataType;
        }
    }

    /**
     * 选中或取消要下载的讲；editType 1 下载
     */
    public static class OnDownLoadCourseEvent extends LocalCourseEvent {
        private final ArrayList<VideoSectionEntity> data;
        private final int editType;
        /**
         * Holding a View keeps it reachable for as long as the event itself is referenced.
         */
        private final View view;
        private final List<View> viewLst;

        public OnDownLoadCourseEvent(List<VideoSectionEntity> data, int editType, View view, List<View> viewLst) {
            // Copied into a new ArrayList, so later changes to the caller's list are not seen
            // here. A null list throws at construction.
            this.data = new ArrayList<>(data);
            this.editType = editType;
            this.view = view;
            // Unlike data, viewLst is kept as the caller's own list, not a copy.
            this.viewLst = viewLst;
        }

        public ArrayList<VideoSectionEntity> getData() {
            return data;
        }

        public int getEditType() {
            return editType;
        }

        public View getView() {
            return view;
        }

        public List<View> getViewLst() {
            return viewLst;
        }
    }

    /**
     * 直播回放的讲要下载
     */
    public static class OnDownLoadLivePlaybackEvent extends LocalCourseEvent {
        private final ArrayList<VideoSectionEntity> data;
        private final int editType;
        private final View view;

        public OnDownLoadLivePlaybackEvent(ArrayList<VideoSectionEntity> data, int editType, View view) {
            // Stored without copying, so the sender and the receivers share the same list.
            this.data = data;
            this.editType = editType;
            this.view = view;
        }

        public ArrayList<VideoSectionEntity> getData() {
            return data;
        }

        public int getEditType() {
            return editType;
        }

        public View getView() {
            return view;
        }
    }

    /**
     * 一讲加入或移出待下载列表
     */
    public static class OnDownLoadListEvent extends LocalCourseEvent {
        private final VideoSectionEntity videoSectionEntity;
        private final int isDownload;
        private final int position;
        private final View view;

        /**
         * position and isDownload are stored unchecked, and view is the poster's own View object.
         */
        public OnDownLoadListEvent(VideoSectionEntity videoSectionEntity, int isDownload, int position, View view) {
            this.videoSectionEntity = videoSectionEntity;
            this.isDownload = isDownload;
            this.position = position;
            this.view = view;
        }

        public VideoSectionEntity getVideoSectionEntity() {
            return videoSectionEntity;
        }

        public int getIsDownload() {
            return isDownload;
        }

        public int getPosition() {
            return position;
        }

        public View getView() {
            return view;
        }
    }

    /**
     * 选中要删除的本地讲；editType 1 选中
     */
    public static class OnDeleteLocalCourseEvent extends LocalCourseEvent {
        private final Map<String, LocalVideoSectionEntity> data;
        private final int editType;

        public OnDeleteLocalCourseEvent(Map<String, LocalVideoSectionEntity> data, int editType) {
            // The map is shared with the poster, not copied.
            this.data = data;
            this.editType = editType;
        }

        public Map<String, LocalVideoSectionEntity> getData() {
            return data;
        }

        public int getEditType() {
            return editType;
        }
    }

    /**
     * 一讲下载完成
     */
    public static class OnDownloadCompleteEvent extends LocalCourseEvent {
        private final LocalVideoSectionEntity localVideoSectionEntity;

        public OnDownloadCompleteEvent(LocalVideoSectionEntity localVideoSectionEntity) {
            this.localVideoSectionEntity = localVideoSectionEntity;
        }

        public LocalVideoSectionEntity getLocalVideoSectionEntity() {
            return localVideoSectionEntity;
        }
    }

    /**
     * Carries one int position and nothing else.
     */
    public static class OnDownloadCoursePageScrollEvent extends LocalCourseEvent {
        private final int position;

        public OnDownloadCoursePageScrollEvent(int position) {
            this.position = position;
        }

        public int getPosition() {
            return position;
        }
    }

    public static class OnLocalCoursePageScrollEvent extends LocalCourseEvent {
        /**
         * The field and its getter are spelled postion, so subscribers must call getPostion.
         */
        private final int postion;

        public OnLocalCoursePageScrollEvent(int postion) {
            this.postion = postion;
        }

        public int getPostion() {
            return postion;
        }
    }

    /**
     * 本地课程页全选或取消全选
     */
    public static class OnLocalCourseSelect extends LocalCourseEvent {
        private final int state;

        /**
         * state is passed through unchecked; this class gives its values no meaning.
         */
        public OnLocalCourseSelect(int state) {
            this.state = state;
        }

        public int getState() {
            return state;
        }
    }

    /**
     * 可用空间变化（MB）
     */
    public static class OnLocalCourseSize extends LocalCourseEvent {
        private final boolean isMainStorage;
        private final long freeSpace;
        private final long totalSize;

        /**
         * Both amounts are stored as given; nothing here converts units or checks that freeSpace
         * is at most totalSize.
         */
        public OnLocalCourseSize(boolean isMainStorage, long freeSpace, long totalSize) {
            this.isMainStorage = isMainStorage;
            this.freeSpace = freeSpace;
            this.totalSize = totalSize;
        }

        public boolean isMainStorage() {
            return isMainStorage;
        }

        public long getFreeSpace() {
            return freeSpace;
        }

        public long getTotalSize() {
            return totalSize;
        }
    }

    /**
     * 播放下一讲：nextSection 为 false 时下一讲还没有下载
     */
    public static class OnLocalVideoPlayNext extends LocalCourseEvent {
        private final List<LocalVideoCourseEntity.ShowLocalVideoCourseList> data;
        private final LocalVideoSectionEntity playSectionEntity;
        private final boolean nextSection;

        /**
         * data is the caller's list, kept without copying, next to the section being played.
         */
        public OnLocalVideoPlayNext(List<LocalVideoCourseEntity.ShowLocalVideoCourseList> data,
                                    LocalVideoSectionEntity playSectionEntity, boolean nextSection) {
            this.data = data;
            this.playSectionEntity = playSectionEntity;
            this.nextSection = nextSection;
        }

        public List<LocalVideoCourseEntity.ShowLocalVideoCourseList> getData() {
            return data;
        }

        public LocalVideoSectionEntity getPlaySectionEntity() {
            return playSectionEntity;
        }

        public boolean isNextSection() {
            return nextSection;
        }
    }

    /**
     * 播放一讲已下载的直播回放
     */
    public static class OnLiveBackVideoPlay extends LocalCourseEvent {
        private final LocalVideoSectionEntity localVideoSectionEntity;

        public OnLiveBackVideoPlay(LocalVideoSectionEntity localVideoSectionEntity) {
            this.localVideoSectionEntity = localVideoSectionEntity;
        }

        public LocalVideoSectionEntity getLocalVideoSectionEntity() {
            return localVideoSectionEntity;
        }
    }

    /**
     * 直播回放各讲的视频地址已取到
     */
    public static class OnLiveBackVideoWebPath extends LocalCourseEvent {
        private final List<VideoSectionEntity> videPathLst;

        /**
         * The list is kept as given, and its getter must be called by the spelling getVidePathLst.
         */
        public OnLiveBackVideoWebPath(List<VideoSectionEntity> videPathLst) {
            this.videPathLst = videPathLst;
        }

        public List<VideoSectionEntity> getVidePathLst() {
            return videPathLst;
        }
    }

    /**
     * 扣学币成功，可以下载
     */
    public static class OnGoleEnough extends LocalCourseEvent {
        private final ArrayList<VideoSectionEntity> data;
        private final VideoResultEntity result;
        private final View view;

        /**
         * data, result and view are all the poster's own objects; none of them is copied.
         */
        public OnGoleEnough(ArrayList<VideoSectionEntity> data, VideoResultEntity result, View view) {
            this.data = data;
            this.result = result;
            this.view = view;
        }

        public ArrayList<VideoSectionEntity> getData() {
            return data;
        }

        public VideoResultEntity getResult() {
            return result;
        }

        public View getView() {
            return view;
        }
    }

    /**
     * 扣学币失败
     */
    public static class OnDeductGoldError extends LocalCourseEvent {
        private final ArrayList<VideoSectionEntity> data;

        /**
         * Carries only the section list, kept without copying.
         */
        public OnDeductGoldError(ArrayList<VideoSectionEntity> data) {
            this.data = data;
        }

        public ArrayList<VideoSectionEntity> getData() {
            return data;
        }
    }

    /**
     * 正在用移动网络
     */
    public static class OnNoWIFIInUse extends LocalCourseEvent {
    }
}
