/*
 * Tracks how long playback stays inside each mark's [start, end] window and reports milestones to
 * a Listener. setMarkList stores the marks and computes an overall range. onPositionChanged is
 * then called with each player position. It finds the first mark that contains the position and
 * keeps or replaces a single WatchRecord for that mark. It raises onReportWatchCount once at half
 * watched, onCompleteShowTips near the end, and onMarkFinish when playback leaves the mark, moves
 * to another mark or reaches its end. Watch time is a count of onPositionChanged calls inside the
 * mark, so it tracks real viewing only when calls arrive once per position unit.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.ywmark;

import android.text.TextUtils;

import com.evrirex.lib.log.XesLog;
import com.evrirex.parentsmeeting.modules.livebusiness.business.ywmark.entity.YWMarkItemEntity2;

import java.util.ArrayList;
import java.util.List;

/**
 * 回放标记位置计算
 */
public class MarkPositionCalculator2 {
    private final List<YWMarkItemEntity2> markList = new ArrayList<>();
    private Listener listener;
    /** 当前所在的标记下标 */
    private int currentMarkPosition;

    /**
     * These start at the full long range, so before any list is set the quick out-of-range check
     * never rejects a position.
     */
    private long minPosition = Long.MIN_VALUE;
    private long maxPosition = Long.MAX_VALUE;

    private WatchRecord watchRecord;
    private YWMarkItemEntity2 showingMark;

    /**
     * A null list is ignored. An empty list, or one with only null items, replaces the marks but
     * leaves minPosition and maxPosition at their previous values. Start and end are both used for
     * the bounds, so a mark with start after end still widens the range correctly.
     */
    public void setMarkList(List<YWMarkItemEntity2> list) {
        if (list != null) {
            markList.clear();
            markList.addAll(list);
            long min = Long.MAX_VALUE;
            long max = Long.MIN_VALUE;
            for (YWMarkItemEntity2 item : list) {
                if (item != null) {
                    long start = item.getStartOffset();
                    long end = item.getEndOffset();
                    min = Math.min(min, Math.min(start, end));
                    max = Math.max(max, Math.max(start, end));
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

    /**
     * currentMarkPosition stays -1 unless a mark contains pos.
     */
    public void onPositionChanged(long pos) {
        currentMarkPosition = (-1);
        XesLog.dt("MarkPositionCalculator", "播放器进度:" + pos);
        // Quick rejection using the overall range. Leaving all marks finishes any open record with
        // the time accumulated so far.
        if (pos < minPosition || pos > maxPosition) {
            XesLog.dt("MarkPositionCalculator", "空闲状态1");
            if (showingMark != null && listener != null) {
                showingMark = null;
            }
            if (watchRecord != null && listener != null) {
                listener.onMarkFinish(watchRecord.markId, watchRecord.watchTimeDuration);
            }
            watchRecord = null;
            return;
        }
        if (markList.size() > 0) {
            YWMarkItemEntity2 hitMark = null;
            // Both bounds are inclusive. When marks overlap, the one earliest in the list wins.
            for (int i = 0; i < markList.size(); i++) {
                YWMarkItemEntity2 item = markList.get(i);
                if (item != null) {
                    long start = item.getStartOffset();
                    long end = item.getEndOffset();
                    if (pos >= start && pos <= end) {
                        currentMarkPosition = i;
                        hitMark = item;
                        break;
                    }
                }
            }
            if (hitMark != null) {
                // Staying inside the same mark (matched by id) keeps accumulating. Entering a
                // different mark first finishes the old record and then starts a fresh one with
                // zero watch time.
                if (watchRecord != null && TextUtils.equals(watchRecord.markId, hitMark.getId())) {
                    // 在标记时间的中间，正常计算逻辑就行
                } else {
                    if (watchRecord != null) {
                        XesLog.dt("MarkPositionCalculator", "抹掉之前的观看记录:" + watchRecord.toString());
                        if (listener != null) {
                            listener.onMarkFinish(watchRecord.markId, watchRecord.watchTimeDuration);
                        }
                    }
                    watchRecord = new WatchRecord();
                    watchRecord.markId = hitMark.getId();
                    watchRecord.markDuration = hitMark.getEndOffset() - hitMark.getStartOffset();
                }
                watchRecord.increaseWatch();
                XesLog.dt("MarkPositionCalculator", "观看时长:" + watchRecord.toString());
                // 上报
                if (!watchRecord.hasReport() && watchRecord.completeHalf()) {
                    // report() is only recorded when a listener is present. Without a listener,
                    // the report is retried on every later tick until one is set.
                    if (listener != null) {
                        listener.onReportWatchCount(hitMark);
                        watchRecord.report();
                    }
                    XesLog.dt("MarkPositionCalculator", "触发上报:" + watchRecord.toString());
                }
                // 标记结束前5秒内显示完成提示
                boolean showTips = watchRecord.completeHalf() && !watchRecord.hasShowTips;
                // Tips show when the record is at least half watched and pos is within the mark's
                // last 5 units. For example, a mark ending at 120 qualifies for pos 115 through
                // 120. showingMark prevents a repeat call while the same mark is still shown.
                if (showTips && pos >= (hitMark.getEndOffset() - 5) && pos <= hitMark.getEndOffset()) {
                    if (listener != null && showingMark != hitMark) {
                        listener.onCompleteShowTips(hitMark);
                        watchRecord.hasShowTips = true;
                        showingMark = hitMark;
                        XesLog.dt("MarkPositionCalculator", "显示学习完成tips:" + showingMark.getId());
                    }
                } else {
                    if (showingMark != null && listener != null) {
                        showingMark = null;
                    }
                }
                // Reaching the exact end offset closes the record. If playback then stays at or
                // returns into this mark, a new record starts from zero, and the report and tips
                // can fire again.
                if (pos == hitMark.getEndOffset()) {
                    if (watchRecord != null) {
                        if (listener != null) {
                            listener.onMarkFinish(watchRecord.markId, watchRecord.watchTimeDuration);
                        }
                    }
                    watchRecord = null;
                }
            } else {
                XesLog.dt("MarkPositionCalculator", "空闲状态2");
                if (showingMark != null && listener != null) {
                    showingMark = null;
                }
                if (watchRecord != null && listener != null) {
                    listener.onMarkFinish(watchRecord.markId, watchRecord.watchTimeDuration);
                }
                watchRecord = null;
            }
        } else {
            // With no marks loaded, an open record is dropped without calling onMarkFinish.
            watchRecord = null;
        }
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public interface Listener {

        void onCompleteShowTips(YWMarkItemEntity2 hitMark);

        void onReportWatchCount(YWMarkItemEntity2 hitMark);

        void onMarkFinish(String markId, long watchTimeDuration);
    }

    /**
     * Holds the watch state of the mark currently being played. The calculator keeps at most one
     * at a time.
     */
    static class WatchRecord {
        long markDuration;
        String markId;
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
         * Compares integers without dividing. For example, a 60-long mark becomes half complete on
         * the 30th tick, and a mark with zero duration is half complete on its first tick.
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

}
