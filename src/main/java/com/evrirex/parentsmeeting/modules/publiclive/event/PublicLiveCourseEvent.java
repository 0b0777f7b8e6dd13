/*
 * Serializable event payloads for the public lecture screens: a lecture list loaded for one live
 * type, filter tags with a chosen position, an empty or error state, and a reservation outcome.
 * Each nested class is a plain holder filled by its constructor and read through getters, and the
 * outer class holds no state of its own.
 */
package com.evrirex.parentsmeeting.modules.publiclive.event;

import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoResultEntity;
import com.evrirex.parentsmeeting.modules.publiclive.entity.PublicLiveCourseTwoEntity;
import com.evrirex.ui.widget.expandlayout.DataFilterEntity;
import java.io.Serializable;
import java.util.List;

public class PublicLiveCourseEvent implements Serializable {

    public static class OnGetPublicLiveCourseListEvent implements Serializable {
        private String liveType;
        private List<PublicLiveCourseTwoEntity> data;

        public OnGetPublicLiveCourseListEvent(String liveType, List<PublicLiveCourseTwoEntity> data) {
            this.liveType = liveType;
            this.data = data;
        }
    
        public List<PublicLiveCourseTwoEntity> getData() {
            return data;
        }
    
        public void setData(List<PublicLiveCourseTwoEntity> data) {
            this.data = data;
        }
    }

    public static class OnPublicLiveCourseSiftDataEvent implements Serializable {
        private List<DataFilterEntity> data;
        /**
         * The constructor does not check this index against data, so a reader should bound-check
         * it before calling get on the list.
         */
        private int position;

        public OnPublicLiveCourseSiftDataEvent(List<DataFilterEntity> data, int position) {
            this.data = data;
            this.position = position;
        }
    
        public List<DataFilterEntity> getData() {
            return data;
        }
    
        public void setData(List<DataFilterEntity> data) {
            this.data = data;
        }
    
        public int getPosition() {
            return position;
        }
    
        public void setPosition(int position) {
            this.position = position;
        }
    }

    /** 讲座列表没有（更多）数据：type 0 为没有数据，data 为提示；type 1 为出错，data 为错误信息 */
    public static class OnPublicLiveCourseNoDataEvent implements Serializable {
        /**
         * Both fields are final, so an instance cannot change after it is posted and every
         * subscriber sees the same type and text.
         */
        private final int type;
        private final String data;

        public OnPublicLiveCourseNoDataEvent(int type, String data) {
            this.type = type;
            this.data = data;
        }

        public int getType() {
            return type;
        }

        public String getData() {
            return data;
        }
    }

    /** 预约结果：result 1 为成功，data 为预约后的状态名称，失败时为提示 */
    public static class OnPublicLiveCourseReserveResultEvent implements Serializable {
        private int result;
        private String data;
        /** 预约成功时服务端的结果(系列的各讲) */
        private VideoResultEntity entity = new VideoResultEntity();

        public OnPublicLiveCourseReserveResultEvent(int result, String data) {
            this.result = result;
            this.data = data;
        }

        public OnPublicLiveCourseReserveResultEvent(int result, String data, VideoResultEntity entity) {
            // Chaining runs the field initializer and sets result and data first, then the passed
            // entity overwrites the default.
            this(result, data);
            this.entity = entity;
        }

        public VideoResultEntity getEntity() {
            return entity;
        }

        public int getResult() {
            return result;
        }

        public String getData() {
            return data;
        }
    }
}
