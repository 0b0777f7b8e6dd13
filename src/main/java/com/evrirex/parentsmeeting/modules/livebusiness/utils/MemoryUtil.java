/*
 * Reports device memory through ActivityManager and heap figures through Runtime, and watches
 * objects for collection with phantom references. addMemoryList and checkMemoryLeak share one
 * ReferenceQueue and one synchronized set. The first registers an object; the second requests a
 * GC, waits, and polls the queue once. Both print whatever reference comes out of the queue, which
 * is null when nothing is queued.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.utils;

import android.app.ActivityManager;
import android.content.Context;

import java.lang.ref.PhantomReference;
import java.lang.ref.Reference;
import java.lang.ref.ReferenceQueue;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class MemoryUtil {
    /** 内存对象引用队列 */
    static ReferenceQueue<Object> referenceQueue = new ReferenceQueue<>();
    /** 保持虚引用可达，直到其从队列中取出 */
    private static final Set<Reference<?>> phantomReferences = Collections.synchronizedSet(new HashSet<Reference<?>>());


    /**
     * 获取设备可用内存大小
     *
     * @param context 应用上下文对象context
     * @return 当前可用内存大小
     */
    public static long getAvailableMemory(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // 创建ActivityManager.MemoryInfo对象
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        // Fills mi in place; availMem is in bytes.
        am.getMemoryInfo(mi);
        // 内存大小（byte)
        return mi.availMem;
    }

    /**
     * 获取总的内存大小
     *
     * @param context 应用上下文对象context
     * @return 总内存大小
     */
    public static long totalMemory(Context context) {
        // 获取ActivityManager
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // 创建ActivityManager.MemoryInfo对象
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(mi);
        return mi.totalMem;
    }

    /**
     * Prints the memory class in megabytes and the heap's max, total and free sizes in MiB. It
     * returns the heap currently allocated, not the maximum: a totalMemory() of 67108864 bytes
     * becomes 67108864 / 1048576 = 64.0.
     */
    public static float getAppMemory(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        // 最大分配内存
        int memory = activityManager.getMemoryClass();
        System.out.println("memory: " + memory);
        //最大分配内存获取方法2
        float maxMemory = (float) (Runtime.getRuntime().maxMemory() * 1.0 / (1024 * 1024));
        //当前分配的总内存
        float totalMemory = (float) (Runtime.getRuntime().totalMemory() * 1.0 / (1024 * 1024));
        //剩余内存
        float freeMemory = (float) (Runtime.getRuntime().freeMemory() * 1.0 / (1024 * 1024));
        System.out.println("maxMemory: " + maxMemory);
        System.out.println("totalMemory: " + totalMemory);
        System.out.println("freeMemory: " + freeMemory);
        return totalMemory;
    }

    /**
     * 检测捕捉内存泄漏
     *
     * @param object 对象
     */
    public static void addMemoryList(Object object) throws InterruptedException {
        //创建PhantomReference对象
        PhantomReference<Object> phantomReference = new PhantomReference<>(object, referenceQueue);
        // Keeping the PhantomReference in the set keeps the reference object itself reachable; if
        // it were collected first, it would never be enqueued.
        phantomReferences.add(phantomReference);
        //取出队列的对象
        Reference<?> polled = referenceQueue.poll();
        // poll returns null when nothing is queued, and removing null from the set changes
        // nothing. The queue is shared, so the polled reference may belong to any earlier object.
        phantomReferences.remove(polled);
        System.out.println("referenceQueue--" + polled);
    }

    /**
     * 检测捕捉内存泄漏
     *
     * @param object 对象
     */
    public static void checkMemoryLeak(Object object) throws InterruptedException {
        // System.gc only requests a collection; the two-second sleep gives the collector time to
        // enqueue phantom references before the single poll below.
        System.gc();
        Thread.sleep(2000);
        //取出队列的对象
        Reference<?> polled = referenceQueue.poll();
        phantomReferences.remove(polled);
        System.out.println("referenceQueue--" + polled);
    }

}
