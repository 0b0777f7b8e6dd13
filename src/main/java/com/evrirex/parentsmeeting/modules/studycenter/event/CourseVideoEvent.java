/*
 * Defines the course video player screen's messages as nested subclasses of one base type. A
 * receiver can tell them apart by class and still accept any of them as a CourseVideoEvent. Each
 * holder is filled once through its constructor and read back only through getters, since none has
 * setters. Together they cover network and data failures, a section's play address and questions,
 * answer and finish messages, the live playback list, a chosen playback and a completed gold
 * payment.
 */
package com.evrirex.parentsmeeting.modules.studycenter.event;

import android.text.SpannableStringBuilder;

import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoCourseEntity;
import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoResultEntity;
import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoSectionEntity;

import java.util.List;

/**
 * 课程视频播放页的事件
 */
public class CourseVideoEvent {

    /**
     * 网络出错；isPlaying 为播放中（取播放地址、题目、完成记录）出错
     */
    public static class OnWebErrorEvent extends CourseVideoEvent {
        private boolean isPlaying;

        public OnWebErrorEvent(boolean isPlaying) {
            this.isPlaying = isPlaying;
        }

        public boolean isPlaying() {
            return isPlaying;
        }
    }

    /**
     * 一节视频的播放地址与随堂题目已取到
     */
    public static class OnLoadQuestionList extends CourseVideoEvent {
        private VideoSectionEntity data;
        private String playWebPath;

        /**
         * Both values are stored as given, so the receiver gets the fetched play address together
         * with the section whose questions were loaded.
         */
        public OnLoadQuestionList(VideoSectionEntity data, String playWebPath) {
            this.data = data;
            this.playWebPath = playWebPath;
        }

        public VideoSectionEntity getData() {
            return data;
        }

        public String getPlayWebPath() {
            return playWebPath;
        }
    }

    /**
     * 答题正确的提示
     */
    public static class OnQuestionAnswerScuess extends CourseVideoEvent {
        /**
         * The text arrives with its gold amount already coloured by the response parser, so the
         * receiver only displays it.
         */
        private SpannableStringBuilder answerSucessMessage;

        public OnQuestionAnswerScuess(SpannableStringBuilder answerSucessMessage) {
            this.answerSucessMessage = answerSucessMessage;
        }

        public SpannableStringBuilder getAnswerSucessMessage() {
            return answerSucessMessage;
        }
    }

    /**
     * 看完一节视频；messageBuilder 为得到金币的提示，没有金币时为空
     */
    public static class OnFinishLookCourseVideoEvent extends CourseVideoEvent {
        private SpannableStringBuilder messageBuilder;

        /**
         * Leaves messageBuilder null for the no-gold case, so receivers must check
         * getMessageBuilder for null before showing it.
         */
        public OnFinishLookCourseVideoEvent() {
        }

        public OnFinishLookCourseVideoEvent(SpannableStringBuilder messageBuilder) {
            this.messageBuilder = messageBuilder;
        }

        public SpannableStringBuilder getMessageBuilder() {
            return messageBuilder;
        }
    }

    /**
     * 课程数据出错（错误码）
     */
    public static class OnVideoCourseDataErrorEvent extends CourseVideoEvent {
        private int error;

        /**
         * The code is stored as given, and no range is checked here.
         */
        public OnVideoCourseDataErrorEvent(int error) {
            this.error = error;
        }

        public int getError() {
            return error;
        }
    }

    /**
     * 直播回放列表已取到
     */
    public static class OnLiveBackListEvent extends CourseVideoEvent {
        /**
         * Keeps the list reference it is given rather than a copy, so later changes the sender
         * makes to that list show through.
         */
        private List<VideoCourseEntity.ShowVideoCourseList> data;
        private boolean isSuccess;

        public OnLiveBackListEvent(List<VideoCourseEntity.ShowVideoCourseList> data, boolean isSuccess) {
            this.data = data;
            this.isSuccess = isSuccess;
        }

        public List<VideoCourseEntity.ShowVideoCourseList> getData() {
            return data;
        }
    }

    /**
     * 点了一节直播回放
     */
    public static class OnPlayLivePlayBack extends CourseVideoEvent {
        private VideoSectionEntity data;

        public OnPlayLivePlayBack(VideoSectionEntity data) {
            this.data = data;
        }

        public VideoSectionEntity getData() {
            return data;
        }
    }

    /**
     * 金币支付成功，result 带可播放的小节
     */
    public static class OnGoleEnough extends CourseVideoEvent {
        private VideoSectionEntity data;
        private VideoResultEntity result;

        /**
         * data is the section that was paid for. result is the parsed payment outcome, whose
         * playable sections are keyed by section id.
         */
        public OnGoleEnough(VideoSectionEntity data, VideoResultEntity result) {
            this.data = data;
            this.result = result;
        }

        public VideoSectionEntity getData() {
            return data;
        }

        public VideoResultEntity getResult() {
            return result;
        }
    }
}
