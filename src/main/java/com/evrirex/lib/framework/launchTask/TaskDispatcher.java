/*
 * Starts launch tasks in dependency order. The static init records the context and the process
 * kind once, each instance collects its own tasks, and start filters them, sorts them and wires
 * the hand-off between them. Order is kept twice: sort yields a list in which each task follows
 * its queued dependencies, and at run time each runner calls waitToSatisfy first and afterwards
 * calls satisfy on every task that waits for it. Pool tasks are submitted before any main-thread
 * task runs; main-thread tasks then go in sorted order.
 */
package com.evrirex.lib.framework.launchTask;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.evrirex.lib.framework.launchTask.task.Task;
import com.evrirex.lib.framework.launchTask.utils.DispatcherExecutor;
import com.evrirex.lib.framework.launchTask.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Runs the start tasks: each after the tasks it depends on that are queued with it, on the main
 * thread or the CPU pool as the task asks, and only in the main process when the task asks so.
 * init(Context) must come before createInstance().
 */
public class TaskDispatcher {
    private static final String TAG = "TaskDispatcher";
    private static Context sContext;
    /**
     * Computed once in init and also read by DelayInitDispatcher; it stays false until init runs.
     */
    private static boolean sIsMainProcess;
    /**
     * Set only by an init with a non-null context; createInstance throws until then.
     */
    private static volatile boolean sHasInit;

    private final List<Task> mAllTasks = new ArrayList<>();

    private TaskDispatcher() {
    }

    /**
     * A null context is ignored and leaves the dispatcher uninitialised; a later call replaces the
     * stored context.
     */
    public static void init(Context context) {
        if (context != null) {
            sContext = context;
            sHasInit = true;
            sIsMainProcess = Utils.isMainProcess(context);
        }
    }

    public static TaskDispatcher createInstance() {
        if (!sHasInit) {
            throw new RuntimeException("must call TaskDispatcher.init first");
        }
        return new TaskDispatcher();
    }

    public static Context getContext() {
        return sContext;
    }

    public static boolean isMainProcess() {
        return sIsMainProcess;
    }

    public TaskDispatcher addTask(Task task) {
        if (task != null) {
            mAllTasks.add(task);
        }
        return this;
    }

    public void start() {
        List<Task> tasks = new ArrayList<>();
        for (Task task : mAllTasks) {
            // Outside the main process these tasks are dropped, and their dependants then treat
            // them as absent rather than waiting for them.
            if (task.onlyInMainProcess() && !sIsMainProcess) {
                continue;
            }
            tasks.add(task);
        }
        // sort throws on a cycle before any task is submitted.
        List<Task> sorted = sort(tasks);
        // Class -> the queued tasks that wait for it.
        final Map<Class<? extends Task>, List<Task>> dependents = new HashMap<>();
        Map<Class<? extends Task>, Task> byClass = new HashMap<>();
        for (Task task : sorted) {
            // Dependencies are matched by class, so if two tasks share a class, the one added last
            // is the one dependants wait for.
            byClass.put(task.getClass(), task);
        }
        for (Task task : sorted) {
            int count = 0;
            List<Class<? extends Task>> depends = task.dependsOn();
            if (depends != null) {
                for (Class<? extends Task> depend : depends) {
                    // Only dependencies queued in this batch count. Example: C depends on A and B
                    // but only A is queued, so C gets count 1 and the list for A holds C.
                    if (byClass.containsKey(depend)) {
                        count++;
                        List<Task> list = dependents.get(depend);
                        if (list == null) {
                            list = new ArrayList<>();
                            dependents.put(depend, list);
                        }
                        list.add(task);
                    }
                }
            }
            task.setDependCount(count);
        }
        List<Task> mainTasks = new ArrayList<>();
        for (Task task : sorted) {
            if (task.runOnMainThread()) {
                mainTasks.add(task);
            } else {
                // Pool tasks are submitted while the loop runs, before any main task runs, so a
                // pool task can start early; its wait keeps the order.
                DispatcherExecutor.getCPUExecutor().execute(runner(task, dependents));
            }
        }
        // On the main thread the main tasks run inline and start returns only after all of them;
        // from another thread they are posted and start returns at once.
        boolean onMain = Looper.myLooper() == Looper.getMainLooper();
        Handler mainHandler = onMain ? null : new Handler(Looper.getMainLooper());
        for (Task task : mainTasks) {
            if (onMain) {
                runner(task, dependents).run();
            } else {
                mainHandler.post(runner(task, dependents));
            }
        }
    }

    private static Runnable runner(final Task task, final Map<Class<? extends Task>, List<Task>> dependents) {
        return new Runnable() {
            @Override
            public void run() {
                task.waitToSatisfy();
                long start = System.currentTimeMillis();
                // A failure is logged and swallowed, and the task is still marked finished and
                // releases its dependants, so none of them is left waiting.
                try {
                    task.run();
                } catch (Throwable e) {
                    Log.e(TAG, task.getClass().getSimpleName() + " failed", e);
                }
                Log.i(TAG, task.getClass().getSimpleName() + " cost " + (System.currentTimeMillis() - start));
                task.setFinished(true);
                // The dependants map is keyed by dependency class, so the lookup uses this task's
                // class.
                List<Task> waiting = dependents.get(task.getClass());
                if (waiting != null) {
                    for (Task next : waiting) {
                        next.satisfy();
                    }
                }
            }
        };
    }

    /**
     * Orders the tasks so each comes after its queued dependencies; among the tasks that are ready,
     * those that need to run as soon as possible go first. A cycle is an error.
     */
    static List<Task> sort(List<Task> tasks) {
        Map<Class<? extends Task>, Task> byClass = new HashMap<>();
        for (Task task : tasks) {
            byClass.put(task.getClass(), task);
        }
        // inDegree counts each task's queued dependencies; next lists the tasks that wait for each
        // task.
        Map<Task, Integer> inDegree = new HashMap<>();
        Map<Task, List<Task>> next = new HashMap<>();
        for (Task task : tasks) {
            int degree = 0;
            List<Class<? extends Task>> depends = task.dependsOn();
            if (depends != null) {
                for (Class<? extends Task> depend : depends) {
                    Task before = byClass.get(depend);
                    if (before != null) {
                        degree++;
                        List<Task> list = next.get(before);
                        if (list == null) {
                            list = new ArrayList<>();
                            next.put(before, list);
                        }
                        list.add(task);
                    }
                }
            }
            inDegree.put(task, degree);
        }
        List<Task> ready = new ArrayList<>();
        for (Task task : tasks) {
            if (inDegree.get(task) == 0) {
                ready.add(task);
            }
        }
        List<Task> result = new ArrayList<>();
        while (!ready.isEmpty()) {
            // Takes the first ready task that needs to run as soon as possible, else index 0.
            // Example: with ready [A, B] where only B needs to run soon, B comes out first and
            // then A.
            int pick = 0;
            for (int i = 0; i < ready.size(); i++) {
                if (ready.get(i).needRunAsSoon()) {
                    pick = i;
                    break;
                }
            }
            Task task = ready.remove(pick);
            result.add(task);
            List<Task> after = next.get(task);
            if (after != null) {
                for (Task t : after) {
                    int degree = inDegree.get(t) - 1;
                    inDegree.put(t, degree);
                    if (degree == 0) {
                        ready.add(t);
                    }
                }
            }
        }
        // Tasks on a cycle, or waiting on one, never reach in-degree 0. Example: A needs B and B
        // needs A, so the result stays empty and sizes differ.
        if (result.size() != tasks.size()) {
            throw new RuntimeException("launch tasks depend on each other in a cycle");
        }
        return result;
    }
}
