/*
 * Tracks playback position against a list of marked time ranges and turns each position update
 * into listener callbacks. setMarkList copies the marks and caches the overall bounds;
 * onPositionChanged then finds the mark holding the position, preferring one chosen through
 * clickSeekToMarkItem, and keeps a WatchRecord for it. The record counts the updates that land in
 * the same mark and fires a one-time report at half the mark's length. It also drives the two tip
 * bubbles near the mark's end. The record is closed with onMarkFinish when playback leaves the
 * mark, reaches its end or moves into another mark.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.util;

import android.text.TextUtils;

import androidx.annotation.IntRange;

import com.evrirex.lib.log.XesLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.v2.entity.MarkItemEntityV2;

import java.util.ArrayList;
import java.util.List;

/**
 * 观看时长达到打点时长50%触发上报回调:{@link Listener#onReportWatchCount(MarkItemEntityV2)}
 * <p>
 * 显示学习完成tips 回调:{@link Listener#onCompleteShowTips(MarkItemEntityV2)}
 * <p>
 * 显示“开启下一个辅导点”气泡 回调:{@link Listener#onShowNextTips(MarkItemEntityV2, int, int)}
 * <p>
 * 离开打点或打点结束 回调: {@link Listener#onMarkFinish(String, long)}
 */
public class MarkPositionCalculator {
    /**
     * Private copy of the marks, so later changes to the caller's list don't affect lookups; it
     * may hold null entries, which every loop skips.
     */
    private final List<MarkItemEntityV2> markList = new ArrayList<>();
    /**
     * Bounds across all marks, in the offsets' unit; they start fully open so every position
     * passes the range check until a list with at least one non-null mark is set.
     */
    private long minPosition = Long.MIN_VALUE;
    private long maxPosition = Long.MAX_VALUE;
    /**
     * 当前播放进度所在打点的下标，不在打点内为-1
     */
    private int currentMarkPosition;
    /**
     * Mark whose tip bubble is currently shown, used to avoid showing the same bubble twice in a
     * row; null when none is shown.
     */
    private MarkItemEntityV2 showingMark;
    /**
     * Watch state for the mark that playback is inside; null between marks.
     */
    private WatchRecord watchRecord;
    private Listener listener;
    /**
     * Mark picked by the user; it wins over list order while the position stays within its range,
     * and is dropped once the position leaves it.
     */
    private MarkItemEntityV2 mSeekToMarkItemMarkEntity;

    /**
     * Recomputes the bounds from the smaller and the larger offset of each mark, so a mark with
     * start and end swapped still widens them. A null list changes nothing, a list of only null
     * entries keeps the previous bounds, and the open watch record is not touched.
     */
    public void setMarkList(List<MarkItemEntityV2> markList) {
        if (markList != null) {
            this.markList.clear();
            this.markList.addAll(markList);
            long min = Long.MAX_VALUE;
            long max = Long.MIN_VALUE;
            for (MarkItemEntityV2 markItemEntityV2 : markList) {
                if (markItemEntityV2 != null) {
                    long startOffset = markItemEntityV2.getStartOffset();
                    long endOffset = markItemEntityV2.getEndOffset();
                    long smaller = Math.min(startOffset, endOffset);
                    min = Math.min(min, smaller);
                    long bigger = Math.max(startOffset, endOffset);
                    max = Math.max(max, bigger);
                }
            }
            if (min != Long.MAX_VALUE) {
                minPosition = min;
            }
            if (max != Long.MIN_VALUE) {
                maxPosition = max;
            }
        }
    }

    public int getCurrentMarkPosition() {
        return currentMarkPosition;
    }

    public void clickSeekToMarkItem(MarkItemEntityV2 markItemEntityV2) {
        mSeekToMarkItemMarkEntity = markItemEntityV2;
    }

    public void onPositionChanged(long position) {
        MarkItemEntityV2 markItemResult = null;
        // Dividing by 1000 brings the position into the offsets' unit (seconds, per WatchRecord)
        // and truncates, so 95999 becomes 95.
        position = position / 1000;
        // Reset first so every early return leaves -1 unless a mark is found below.
        currentMarkPosition = -1;
        XesLog.dt("MarkPositionCalculator", "播放器进度:" + position);
        // Outside every mark's span: close any open record with onMarkFinish and drop it;
        // showingMark is cleared only when a listener is set.
        if (position < minPosition || position > maxPosition) {
            XesLog.dt("MarkPositionCalculator", "空闲状态1");
            if (showingMark != null) {
                if (listener != null) {
                    showingMark = null;
                }
            }

            if (watchRecord != null) {
                if (listener != null) {
                    listener.onMarkFinish(watchRecord.markId, watchRecord.watchTimeDuration);
                }
            }
            watchRecord = null;
            return;
        }
        // With no marks the record is dropped without calling onMarkFinish.
        if (markList.size() == 0) {
            watchRecord = null;
            return;
        }
        // A sought-to mark takes priority over overlapping marks earlier in the list; its index
        // comes from indexOf, so it is -1 if the mark is not in the list.
        if (mSeekToMarkItemMarkEntity != null) {
            if (position >= mSeekToMarkItemMarkEntity.getStartOffset() && position <= mSeekToMarkItemMarkEntity.getEndOffset()) {
                markItemResult = mSeekToMarkItemMarkEntity;
                currentMarkPosition = markList.indexOf(markItemResult);
            } else {
                mSeekToMarkItemMarkEntity = null;
            }
        }
        if (markItemResult == null) {
            // Linear scan with inclusive bounds at both ends; where marks overlap, the first in
            // list order wins.
            for (int i = 0; i < markList.size(); i++) {
                MarkItemEntityV2 markItemEntityV2 = markList.get(i);
                if (markItemEntityV2 != null) {
                    long startOffset = markItemEntityV2.getStartOffset();
                    long endOffset = markItemEntityV2.getEndOffset();
                    if (position >= startOffset && position <= endOffset) {
                        markItemResult = markItemEntityV2;
                        currentMarkPosition = i;
                        break;
                    }
                }
            }
        }

        // Inside the overall span but in a gap between marks: handled the same way as leaving the
        // span.
        if (markItemResult == null) {
            XesLog.dt("MarkPositionCalculator", "空闲状态2");
            if (showingMark != null) {
                if (listener != null) {
                    showingMark = null;
                }
            }
            if (watchRecord != null) {
                if (listener != null) {
                    listener.onMarkFinish(watchRecord.markId, watchRecord.watchTimeDuration);
                }
            }
            watchRecord = null;
            return;
        }

        // Entering a mark, or moving straight into a different one (ids compared with
        // TextUtils.equals, so two null ids count as equal): finish the old record first, then
        // start a new one whose length is end minus start.
        if (watchRecord == null || (!TextUtils.equals(watchRecord.markId, markItemResult.getId()))) {
            if (watchRecord != null) {
                XesLog.dt("MarkPositionCalculator", "抹掉之前的观看记录:" + watchRecord.toString());
                if (listener != null) {
                    listener.onMarkFinish(watchRecord.markId, watchRecord.watchTimeDuration);
                }
            }
            watchRecord = new WatchRecord();
            watchRecord.markId = markItemResult.getId();
            watchRecord.markDuration = markItemResult.getEndOffset() - markItemResult.getStartOffset();
        }

        // Each update inside the mark adds one to the watch time, so the count follows how many
        // updates arrive, not how far the position moved.
        watchRecord.increaseWatch();
        XesLog.dt("MarkPositionCalculator", "观看时长:" + watchRecord.toString());
        // The report fires once per record, on the first update where watch time reaches half the
        // length; a 30-unit mark reports on the 15th update. The flag is set only when a listener
        // exists, so without one the check repeats on later updates.
        if (!watchRecord.hasReport()) {
            if (watchRecord.completeHalf()) {
                if (listener != null) {
                    listener.onReportWatchCount(markItemResult);
                    watchRecord.report();
                }
                XesLog.dt("MarkPositionCalculator", "触发上报:" + watchRecord.toString());
            }
        }

        XesLog.d("MarkPositionCalculator", " pos = " + position + " endOffset = " + markItemResult.getEndOffset());
        // Evaluated once per update: true from the half point until the completion tip has been
        // shown for this record.
        boolean shouldShowCompleteNextTips = watchRecord.completeHalf() && !watchRecord.hasShowTips;
        // Next-mark bubble: the position is 1 to 5 units before the end (95 to 99 for end 100),
        // this bubble isn't already showing and the completion tip is not due. The percent passed
        // is always 0, and the return skips the end check below, which cannot match here anyway.
        if (position >= markItemResult.getStartOffset() && (markItemResult.getEndOffset() - position) <= 5
                && (markItemResult.getEndOffset() - position) > 0 && showingMark != markItemResult
                && !shouldShowCompleteNextTips) {
            showingMark = markItemResult;
            if (listener != null) {
                listener.onShowNextTips(markItemResult, 0, currentMarkPosition);
            }
            return;
        }
        // Completion tip: due and within the last 5 units including the end (95 to 100 for end
        // 100), shown at most once per record through hasShowTips. Outside that case any shown
        // bubble is cleared, provided a listener is set.
        if (shouldShowCompleteNextTips && (position >= markItemResult.getEndOffset() - 5 && position <= markItemResult.getEndOffset())) {
            // 显示学习完成tips
            if (listener != null) {
                if (showingMark != markItemResult) {
                    listener.onCompleteShowTips(markItemResult);
                    watchRecord.hasShowTips = true;
                    showingMark = markItemResult;
                    XesLog.dt("MarkPositionCalculator", "显示学习完成tips:" + showingMark.getId());
                }
            }
        } else {
            if (showingMark != null) {
                if (listener != null) {
                    showingMark = null;
                }
            }
        }

        // Exactly at the end the record is closed and dropped; another update at the same position
        // starts a fresh record for the same mark.
        if (position == markItemResult.getEndOffset()) {
            if (watchRecord != null) {
                if (listener != null) {
                    listener.onMarkFinish(watchRecord.markId, watchRecord.watchTimeDuration);
                }
            }
            watchRecord = null;
        }
    }

    /**
     * Per-mark watch state, living from entering a mark until it is finished.
     */
    static class WatchRecord {
        String markId;
        /**
         * 打点时长，单位：秒
         */
        long markDuration;
        /**
         * 观看时长，单位：秒
         */
        long watchTimeDuration;
        boolean hasReport = false;
        boolean hasShowTips = false;

        public void increaseWatch() {
            watchTimeDuration++;
        }

        public boolean hasReport() {
            return hasReport;
        }

        public void report() {
            hasReport = true;
        }

        /**
         * Doubling avoids integer division: length 31 needs 16 (32 >= 31), while 15 gives 30 and
         * fails. A length of 0 or less is true at once.
         */
        public boolean completeHalf() {
            return watchTimeDuration * 2 >= markDuration;
        }

        @Override
        public String toString() {
            return "WatchRecord{" +
                    "markDuration=" + markDuration +
                    ", markId='" + markId + '\'' +
                    ", watchTimeDuration=" + watchTimeDuration +
                    ", hasReport=" + hasReport +
                    ", hasShowTips=" + hasShowTips +
                    '}';
        }
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Callbacks are made synchronously from onPositionChanged, and each is skipped when no
     * listener is set.
     */
    public interface Listener {
        /**
         * 显示“开启下一个辅导点”气泡
         */
        void onShowNextTips(MarkItemEntityV2 markItemEntityV2, @IntRange(from = 0, to = 100) int percent,
                            int markPosition);

        /**
         * 显示完成当前辅导点tips
         */
        void onCompleteShowTips(MarkItemEntityV2 markItemEntityV2);

        /**
         * 上报观看
         */
        void onReportWatchCount(MarkItemEntityV2 markItemEntityV2);

        /**
         * 结束辅导
         */
        void onMarkFinish(String markId, long watchTime);
    }
}
