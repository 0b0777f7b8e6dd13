/*
 * Shows popups one at a time in priority order. Tasks wait in a min-heap ordered by
 * PriorityTask.compareTo. The head runs only when nothing is showing and showing is allowed, and
 * the shown popup must call executeNextTask to free the slot. Tasks added during a transaction
 * wait in a side list until it ends, where filter pairs drop a covered task before the batch joins
 * the heap. setAllowShow switches the gate on the main thread, and reopening it resumes the queue.
 */
package com.evrirex.common.manager;

import android.os.Handler;

import androidx.annotation.MainThread;
import androidx.core.util.Pair;

import com.evrirex.lib.framework.utils.AppMainHandler;
import com.evrirex.lib.log.Loger;

import java.util.LinkedList;
import java.util.List;
import java.util.PriorityQueue;

/**
 * * PopUp queue.
 * 按照固定的策略，显示指定内容
 */
public class PopupMgr {
    public static final String TAG = PriorityTask.TAG;

    /**
     * Volatile so the double-checked locking in getInstance cannot hand out a half-built manager.
     */
    private static volatile PopupMgr popupMgr = null;

    private PriorityQueue<PriorityTask> priorityQueue;

    /**
     * Set when a polled task starts running and cleared by executeNextTask or clear; while it is
     * set, new tasks only queue.
     */
    private boolean havaShow;

    private boolean allowShow;

    private List<PriorityTask> lazyPriorityQueue;

    /**
     * 需过滤掉被覆盖的lazy task
     */
    private List<Pair<Integer, Integer>> filterPairs;

    private int lazyCommitCount;


    private final Handler handler;

    private PopupMgr() {
        priorityQueue = new PriorityQueue<>();
        lazyPriorityQueue = new LinkedList<>();
        filterPairs = new LinkedList<>();
        allowShow = true;
        lazyCommitCount = 0;
        handler = AppMainHandler.createMainHandler();
        // Registers the default pair, so a priority 400 task removes a priority 180 task from the
        // same batch.
        init();
    }

    public static PopupMgr getInstance() {
        if (popupMgr == null) {
            synchronized (PopupMgr.class) {
                if (popupMgr == null) {
                    popupMgr = new PopupMgr();
                }
            }
        }
        return popupMgr;
    }

    private void init() {
        addCustomFilter(new Pair(PopupPriority.POPUP_PRIORITY_4,
                PopupPriority.POPUP_PRIORITY_5));
    }

    /**
     * 开启延迟任务事务
     *
     * @param tasks 多个任务
     */
    public void beginTransaction(int tasks) {
        this.lazyCommitCount = tasks;
    }

    /**
     * 添加自定义过滤条件
     *
     * @param pair first 显示出来，second被覆盖;
     */
    public void addCustomFilter(Pair<Integer, Integer> pair) {
        filterPairs.add(pair);
    }

    public void addLazyPriorityTask(PriorityTask priorityTask) {
        lazyPriorityQueue.add(priorityTask);
    }

    public void commit() {
        // Called without a beginTransaction, the count drops from 0 to -1 and the batch flushes at
        // once; resetting it to 0 keeps later commits from starting negative.
        lazyCommitCount--;
        if (lazyCommitCount <= 0) {
            endTransaction();
            lazyCommitCount = 0;
        }
    }

    public void endTransaction() {
        PriorityTask firstTask;
        PriorityTask secondTask;
        for (Pair<Integer, Integer> filterPair : filterPairs) {
            firstTask = null;
            secondTask = null;
            // Scans the whole lazy list, so when several tasks share a priority the last one seen
            // is picked, and only that single second task is removed for each pair.
            for (PriorityTask lazyPriorityTask : lazyPriorityQueue) {
                if (lazyPriorityTask.getPriority() == filterPair.first) {
                    firstTask = lazyPriorityTask;
                }
                if (lazyPriorityTask.getPriority() == filterPair.second) {
                    secondTask = lazyPriorityTask;
                }
            }
            // With the default pair, a batch holding 400 and 180 loses the 180 task, while a batch
            // with only 180 keeps it.
            if (firstTask != null && secondTask != null) {
                //first 会显示出来，过滤掉被覆盖的 second
                lazyPriorityQueue.remove(secondTask);
                Loger.d(TAG, "=filterTasks=" + filterPair.first + " " + filterPair.second);
            }
        }
        priorityQueue.addAll(lazyPriorityQueue);
        lazyPriorityQueue.clear();
        if (!getHaveShow() && isAllowShow()) {
            executeTask();
        }
    }

    @MainThread
    public synchronized void addPriorityTask(PriorityTask priorityTask) {
        Loger.d(TAG, "=addPriorityTask=" + priorityTask.getClass().getSimpleName());
        priorityQueue.add(priorityTask);
        if (!getHaveShow() && isAllowShow()) {
            executeTask();
        }
    }

    private synchronized PriorityTask pollPriorityTask() {
        return priorityQueue.poll();
    }

    private void executeTask() {
        PriorityTask priorityTask = pollPriorityTask();
        if (priorityTask != null) {
            // The flag is set before run, so a task added from inside run is queued instead of
            // being started on top.
            setHaveShow(true);
            priorityTask.run();
        }
    }

    /**
     * Call when the current popup goes away; it frees the slot and runs the lowest-priority-value
     * task left, unless showing is switched off.
     */
    public void executeNextTask() {
        setHaveShow(false);
        if (isAllowShow()) {
            executeTask();
        }
    }

    private void setHaveShow(boolean b) {
        this.havaShow = b;
    }

    boolean getHaveShow() {
        return havaShow;
    }

    boolean isAllowShow() {
        return allowShow;
    }

    /**
     * 是否允许弹出(建议切换到后台后，关闭显示，切换至前台后，开启显示)
     *
     * @param allowShow true 允弹出
     */
    public void setAllowShow(final boolean allowShow) {
        // Posting to the main handler applies the change on the main thread, in order with other
        // posted work, so any thread may call this.
        handler.post(new Runnable() {
            @Override
            public void run() {
                setAllowShowInner(allowShow);
            }
        });
    }

    public void setAllowShowInner(boolean allowShow) {
        if (this.allowShow == allowShow) {
            return;
        }
        this.allowShow = allowShow;
        if (allowShow && !getHaveShow()) {
            executeNextTask();
        }
    }

    public void clear() {
        setHaveShow(false);
        setAllowShow(true);
        priorityQueue.clear();
        // With the singleton dropped, the next getInstance builds a fresh manager with empty lists
        // and the default filter.
        popupMgr = null;
        handler.removeCallbacksAndMessages(null);
    }
}
