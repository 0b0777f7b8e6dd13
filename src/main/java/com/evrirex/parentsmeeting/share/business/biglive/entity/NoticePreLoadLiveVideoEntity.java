/*
 * Collects four kinds of preload entries (lecture, live course, live course playback and lecture
 * playback) into lists that are created on the first add. Each add ignores a null live id and
 * skips an entry already in its list. Entries compare on both ids, so adding the same values twice
 * keeps a single item.
 */
package com.evrirex.parentsmeeting.share.business.biglive.entity;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

/**
 * 预加载通知列表
 */
public class NoticePreLoadLiveVideoEntity {

    private List<LiveInfo> lecture;

    public void addLecture(String liveId) {
        if (liveId == null) {
            return;
        }
        if (lecture == null) {
            lecture = new ArrayList<>();
        }
        LiveInfo info = new LiveInfo(liveId);
        // contains relies on LiveInfo.equals, so the duplicate check compares both planId and
        // stuCouId.
        if (!lecture.contains(info)) {
            lecture.add(info);
        }
    }

    private List<LiveInfo> livecourse;

    public void addLiveCourse(String liveId, String unionId) {
        if (liveId == null) {
            return;
        }
        if (livecourse == null) {
            livecourse = new ArrayList<>();
        }
        // The same liveId with a different unionId counts as a distinct entry and is added.
        LiveInfo info = new LiveInfo(liveId, unionId);
        if (!livecourse.contains(info)) {
            livecourse.add(info);
        }
    }

    private List<LiveInfo> livebackcourse;

    public void addLivebackcourse(String liveId, String unionId) {
        if (liveId == null) {
            return;
        }
        if (livebackcourse == null) {
            livebackcourse = new ArrayList<>();
        }
        LiveInfo info = new LiveInfo(liveId, unionId);
        if (!livebackcourse.contains(info)) {
            livebackcourse.add(info);
        }
    }

    private List<LiveInfo> lectureliveback;

    public void addlectureliveback(String liveId) {
        if (liveId == null) {
            return;
        }
        if (lectureliveback == null) {
            lectureliveback = new ArrayList<>();
        }
        LiveInfo info = new LiveInfo(liveId);
        if (!lectureliveback.contains(info)) {
            lectureliveback.add(info);
        }
    }

    /**
     * Pairs a plan id with a student course id; the one-argument constructor leaves stuCouId null.
     */
    public static class LiveInfo {

        private String planId;
        private String stuCouId;

        public LiveInfo(String liveId, String unionId) {
            this.planId = liveId;
            this.stuCouId = unionId;
        }

        public LiveInfo(String liveId) {
            this.planId = liveId;
        }

        @Override
        public boolean equals(@Nullable Object obj) {
            if (obj instanceof LiveInfo) {
                LiveInfo liveInfo = (LiveInfo) obj;
                // TextUtils.equals treats two nulls as equal, so single-id entries with the same
                // liveId match each other.
                return TextUtils.equals(liveInfo.planId, this.planId) && TextUtils.equals(liveInfo.stuCouId, this.stuCouId);
            }
            // Reached only for non-LiveInfo objects, which cannot be this instance, so the result
            // is false.
            return super.equals(obj);
        }
    }
}
