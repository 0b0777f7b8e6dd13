/*
 * Base for popup tasks queued by PopupMgr; the priority fixed at construction sets the order, and
 * compareTo subtracts priorities so lower values come first, e.g. 79 against 80 gives -1 and 79
 * runs first.
 */
package com.evrirex.common.manager;

import androidx.annotation.NonNull;

/**
 * PopUp 任务，时间片耗时应低.
 */
public abstract class PriorityTask implements Comparable<PriorityTask> {

    public static final String TAG = "PriorityTask";

    private int priority;

    /**
     * 必现实现的任务，耗时应小.
     */
    public abstract void run();

    /**
     * run 之后的任务，耗时应小.
     */
    public abstract void onPostRun();

    /**
     * 构造函数不能遗漏
     *
     * @param priority app定义好的优先级
     */
    public PriorityTask(int priority) {
        this.priority = priority;
    }

    public int getPriority() {
        return priority;
    }

    @Override
    public int compareTo(@NonNull PriorityTask another) {
        return this.priority - another.priority;
    }
}
