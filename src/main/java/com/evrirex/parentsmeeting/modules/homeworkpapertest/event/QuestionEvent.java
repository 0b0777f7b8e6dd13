/*
 * Container of the event classes that exercise pages post to one another: page close, submission
 * done, question list fetched, refresh with answers, a word-test upload failure, and voice
 * playback state and progress. Playback events come in a generic form plus teacher and student
 * subclasses that add no fields. Subscribers can therefore tell the source apart by type alone
 * while reading the same values. Only OnVoicePlayingCurrentsProgressEvent derives anything,
 * turning remaining milliseconds into a minutes:seconds string.
 */
package com.evrirex.parentsmeeting.modules.homeworkpapertest.event;

import com.evrirex.parentsmeeting.modules.homeworkpapertest.dialog.HomeWorkPaperTestUploadingDialog;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.widget.entity.QuestionEntity;

import java.util.List;
import java.util.Locale;

/**
 * 随堂练习页面之间的 EventBus 事件
 */
public class QuestionEvent {

    /**
     * 关闭作答页
     */
    public static class OnCloseQuestionPage {
    }

    /**
     * 作答提交完成
     */
    public static class OnUploadObjectHomeWorkEvent {
    }

    /**
     * 题目列表已取得
     */
    public static class OnGetQuestionListEvent {
    }

    /**
     * 关闭作答页并刷新我的答案
     */
    public static class OnCloseQuestionRefreshMyAnswerEvent {
        /**
         * Holds the caller's list itself, not a copy, so later changes to that list show through
         * this event.
         */
        private final List<QuestionEntity> mQuestionEntityList;

        public OnCloseQuestionRefreshMyAnswerEvent(List<QuestionEntity> questionEntityList) {
            mQuestionEntityList = questionEntityList;
        }

        public List<QuestionEntity> getmQuestionEntityList() {
            return mQuestionEntityList;
        }
    }

    /**
     * 单词闯关记录上传失败
     */
    public static class OnUploadEnglishWordPassTestRecordFailEvent {
        /**
         * Carries the dialog that was open during the upload, so the subscriber can act on that
         * same dialog together with the message.
         */
        private final HomeWorkPaperTestUploadingDialog mUpLoadingDialog;
        private final String mMessage;

        public OnUploadEnglishWordPassTestRecordFailEvent(HomeWorkPaperTestUploadingDialog upLoadingDialog, String message) {
            mUpLoadingDialog = upLoadingDialog;
            mMessage = message;
        }

        public HomeWorkPaperTestUploadingDialog getmUpLoadingDialog() {
            return mUpLoadingDialog;
        }

        public String getmMessage() {
            return mMessage;
        }
    }

    /**
     * 题目音频播放状态：第几段音频，是否显示播放按钮，是否正在播放
     */
    public static class OnVoicePlayStatusEvent {
        /**
         * Index of the audio segment this state applies to.
         */
        public int playVoiceIndex;
        public boolean isShowPlay;
        public boolean isPlaying;

        public OnVoicePlayStatusEvent(int playVoiceIndex, boolean isShowPlay, boolean isPlaying) {
            this.playVoiceIndex = playVoiceIndex;
            this.isShowPlay = isShowPlay;
            this.isPlaying = isPlaying;
        }
    }

    /**
     * Same payload as its parent; the subtype alone marks the state as coming from teacher voice
     * playback.
     */
    public static class OnTeacherVoicePlayStatusEvent extends OnVoicePlayStatusEvent {
        public OnTeacherVoicePlayStatusEvent(int playVoiceIndex, boolean isShowPlay, boolean isPlaying) {
            super(playVoiceIndex, isShowPlay, isPlaying);
        }
    }

    /**
     * Same payload as its parent; the subtype alone marks the state as coming from student voice
     * playback.
     */
    public static class OnStudentVoicePlayStatusEvent extends OnVoicePlayStatusEvent {
        public OnStudentVoicePlayStatusEvent(int playVoiceIndex, boolean isShowPlay, boolean isPlaying) {
            super(playVoiceIndex, isShowPlay, isPlaying);
        }
    }

    /**
     * 音频总时长（毫秒）
     */
    public static class OnVoicePlayingCurrentProgressEvent {
        /**
         * Total length in milliseconds, as the class comment states.
         */
        private final int duration;

        public OnVoicePlayingCurrentProgressEvent(int duration) {
            this.duration = duration;
        }

        public int getDuration() {
            return duration;
        }
    }

    /**
     * 播放进度：当前位置与总时长（毫秒）
     */
    public static class OnVoicePlayingCurrentsProgressEvent {
        private final int currentProgress;
        private final int duration;
        /**
         * Not set by the constructor, so it stays false unless a publisher assigns it after
         * creating the event.
         */
        public boolean isUpdateProgress;

        public OnVoicePlayingCurrentsProgressEvent(int currentProgress, int duration) {
            this.currentProgress = currentProgress;
            this.duration = duration;
        }

        public int getCurrentProgress() {
            return currentProgress;
        }

        public int getDuration() {
            return duration;
        }

        /**
         * 剩余时间 分:秒
         */
        public String getPlayRestTime() {
            // Clamps at zero so a position past the end gives 0, then truncates to whole seconds:
            // duration 125000 and progress 5000 give 120000 / 1000 = 120, while 1999 ms remaining
            // gives 1.
            int rest = Math.max(0, duration - currentProgress) / 1000;
            // Splits the seconds into minutes and seconds with two-digit padding: 120 becomes
            // "02:00". Minutes are not capped, so 3700 s becomes "61:40".
            return String.format(Locale.getDefault(), "%02d:%02d", rest / 60, rest % 60);
        }
    }

    /**
     * 批改语音播放：音频地址与时长
     */
    public static class OnTeacherVoicePlayingCurrentsProgressEvent {
        public String audioUrl;
        /**
         * Final and settable only through the constructor, unlike audioUrl, which is public and
         * mutable.
         */
        private final int duration;

        public OnTeacherVoicePlayingCurrentsProgressEvent(String audioUrl, int duration) {
            this.audioUrl = audioUrl;
            this.duration = duration;
        }

        public int getDuration() {
            return duration;
        }
    }

    /**
     * Adds nothing to its parent; the subtype marks the progress as coming from student voice
     * playback.
     */
    public static class OnStudentVoicePlayingCurrentsProgressEvent extends OnTeacherVoicePlayingCurrentsProgressEvent {
        public OnStudentVoicePlayingCurrentsProgressEvent(String audioUrl, int duration) {
            super(audioUrl, duration);
        }
    }
}
