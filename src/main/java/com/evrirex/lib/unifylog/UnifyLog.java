/*
 * Builds JSON log records of several kinds, hands each to XsLog with a numeric type code, tallies
 * the writes through UnifyLogProvider and uploads files when send runs. Static state ties the
 * calls together: a SysLog template copied into new records, a per-process counter and process
 * suffix appended to loguniId, and an inited flag with a pending list. Until the background task
 * started by init finishes, writers wrap themselves as Runnables in cacheList, and these are
 * replayed in arrival order afterwards, so without init no queued write ever happens.
 */
package com.evrirex.lib.unifylog;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.util.Log;

import com.evrirex.lib.cache.sharePrefrence.SharePrefrenceCache;
import com.evrirex.lib.frameutils.string.XesMurmurHashUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.framework.launchTask.utils.Utils;
import com.evrirex.lib.framework.utils.AppMainHandler;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.XesLog;
import com.evrirex.xslog.XsLog;
import com.evrirex.xslog.XsLogConfig;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 描述：统一日志
 * 需要注意调用方法  send，否则不会主动上传数据
 */

public class UnifyLog {

    /**
     * Shared upload task: init gives it the temporary log directory, setOpenHttp sets its HTTP
     * flag, and send passes it to XsLog.s.
     */
    private static UnifylogSendLogRunnable sendLogRunnable = new UnifylogSendLogRunnable();

    public static String broadFilterFlush = "com.evrirex.unifylog.flush";

    /**
     * Holds writes made before init completes, guarded by synchronizing on the list itself both
     * when adding and when init drains it.
     */
    private static List<Runnable> cacheList = new ArrayList();

    /**
     * Volatile so the unlocked checks in each writer see init's update; it only becomes true under
     * cacheList's lock during the drain, which lets addToCache recheck it without adding a
     * Runnable after the drain.
     */
    private static volatile boolean inited = false;

    static boolean isDebug = false;

    private static String proccessSuffix ;

    private static SharePrefrenceCache sharePrefrenceCache;

    /**
     * Template of common fields, created lazily by getSyslog or replaced by setPublicParam.
     * Writers that build a new entity copy it, so changes made to one record never reach the
     * template.
     */
    private static UnifyLogEntity.SysLog syslog;

    /**
     * Puts processName into the XsLog cache path so each process has its own cache directory,
     * while the upload directory is the same for all processes. The rest of the work runs on
     * UnifyLogUtil's thread pool, so this returns before inited is true and writes made meanwhile
     * are queued.
     */
    public static void init(Context context, String processName, boolean isMainProcess) {
        Log.e("UnifyLog", "inited:processName :" + processName);
        XsLog.init(new XsLogConfig.Builder()
                .setCachePath(context.getExternalCacheDir() + "/unifylog/unifycache_" + processName)
                .setMaxQueue(30000)
                .setPath(context.getExternalCacheDir() + "/unifylog/uploadlog")
                .setMaxFile(200)
                .build());

        XsLog.setDebug(false);
        sendLogRunnable.setTmpLogPath(context.getExternalCacheDir() + "/unifylog/unifytmp/");
        //注册发送日志监听
        registBroadcaster(context, isMainProcess);
        UnifyLogUtil.getThreadPool().submit(new Runnable() {
            @Override
            public void run() {
                if (isMainProcess) {
                    uploadLastSessionRecord();
                }
                // Setting inited and taking the pending list happen under one lock, then the list
                // runs outside it. Replayed writers see inited true and write directly instead of
                // queueing again, and other threads are not blocked while they run.
                List<Runnable> pending;
                synchronized (cacheList) {
                    inited = true;
                    pending = new ArrayList<>(cacheList);
                    cacheList.clear();
                }
                if (pending.size() > 0) {
                    for (int i = 0; i < pending.size(); i++) {
                        pending.get(i).run();
                    }
                }

            }
        });
    }

    /**
     * Caches the current process name from its last dot onward plus an underscore, so a process
     * named a.b.c gives ".c_".
     */
    private static String getProccessSuffix() {
        if (TextUtils.isEmpty(proccessSuffix)) {
            String curProcessName = Utils.getCurProcessName(ContextManager.getContext());
            proccessSuffix = curProcessName.substring(curProcessName.lastIndexOf(".")) + "_";
        }

        return proccessSuffix;

    }

    public static void setIsDebug(boolean isDebug) {
        UnifyLog.isDebug = isDebug;
    }

    /**
     * Rechecks inited under the lock: if the drain happened after the caller's unlocked check, the
     * Runnable runs at once on the caller's thread instead of sitting in a list nobody reads
     * again.
     */
    private static void addToCache(Runnable runnable) {
        synchronized (cacheList) {
            if (!inited) {
                cacheList.add(runnable);
                return;
            }
        }
        runnable.run();
    }

    /**
     * 埋点日志
     *
     * @param entity
     * @param now
     */
    public static void writeBuryLog(final UnifyLogEntity entity, final boolean now) {
        // Mutates the given entity: updateSysLog fills lt, date and, if empty, loguniId; then
        // loglevel and app_id are forced and the suffix and counter are appended. With a generated
        // id 3f2a, suffix .c_ and counter 7, loguniId becomes 3f2a.c_7, and passing the same
        // entity again appends another suffix. The record is written with type 11 and runs the
        // provider check.
        if (!inited) {
            addToCache(new Runnable() {
                @Override
                public void run() {
                    writeBuryLog(entity, now);
                }
            });
            return;
        }
        updateSysLog(entity);
        entity.sys.loglevel = "business";
        entity.sys.app_id = "1001637";
        entity.sys.loguniId = entity.sys.loguniId + getProccessSuffix()+index.addAndGet(1);
        realWrite(JsonUtil.toJson(entity), 11, now, true);
    }

    /**
     * 教室日志
     *
     * @param type:
     */
    public static void writeLiveBusLog(final int type, final Map<String, String> map, final String appId, final boolean now) {
        // The map is copied first, so the caller's later changes cannot alter a queued write; a
        // null map makes the copy throw, and the catch only logs it. prepareLiveLog blanks values
        // on the copy, and the record is written with type 12.
        try {
            final Map<String, String> finalData = new HashMap<>(map);
            if (!inited) {
                addToCache(new Runnable() {
                    @Override
                    public void run() {
                        writeLiveBusLog(type, finalData, appId, now);
                    }
                });
                return;
            }
            UnifyLogEntity entity = new UnifyLogEntity();
            entity.sys = getSyslog().copy();
            entity.sys.type = UnifyLogUtil.getLiveLogType(type);
            entity.sys.loglevel = "business";
            entity.sys.app_id = appId;
            prepareLiveLog(entity, finalData);
            entity.bus.data = finalData;
            updateSysLog(entity);
            entity.sys.loguniId = entity.sys.loguniId + getProccessSuffix()+index.addAndGet(1);
            realWrite(JsonUtil.toJson(entity), 12, now, true);
        } catch (Exception e) {
            LoggerFactory.getLogger("UnifyLog").e(e.toString());
        }
    }


    /**
     * 写入系统日志
     *
     * @param context
     * @param appid:
     * @param mData:
     */
    public static void writeSysLog(final Context context, final String appid, final String logLevel, final Map<String, String> mData, final long currentStamp, final boolean now) {
        try {
            // eventid moves from the copied data into bus.eventid while the caller's map keeps it;
            // the record uses type 14 and runs the provider check.
            final Map<String, String> finalData = new HashMap<>(mData);
            if (!inited) {
                addToCache(new Runnable() {
                    @Override
                    public void run() {
                        writeSysLog(context, appid, logLevel, finalData, currentStamp, now);
                    }
                });
                return;
            }
            UnifyLogEntity entity = new UnifyLogEntity();
            entity.sys = getSyslog().copy();
            if (finalData.containsKey("eventid")) {
                entity.bus.eventid = finalData.get("eventid");
                finalData.remove("eventid");
            }
            entity.bus.data = finalData;
            entity.sys.lt = "" + currentStamp;
            entity.sys.type = "sys";
            entity.sys.app_id = appid;
            entity.sys.date = UnifyLogUtil.getFormatTime(currentStamp);
            entity.sys.loglevel = logLevel;
            updateSysLog(entity);
            entity.sys.loguniId = entity.sys.loguniId + getProccessSuffix()+index.addAndGet(1);
            realWrite(JsonUtil.toJson(entity), 14, now, true);
        } catch (Exception e) {
            LoggerFactory.getLogger("UnifyLog").e(e.toString());
        }

    }


    /**
     * 写入性能日志
     *
     * @param eventId
     * @param data
     */
    public static void writePerfromLog(final String eventId, final Map<String, Object> data, final String type, final boolean now) {
        // Unlike the other writers, data is not copied and no suffix or counter is appended, so
        // loguniId is only the generated hash. The record uses type 6 and skips the provider
        // check.
        try {
            if (!inited) {
                addToCache(new Runnable() {
                    @Override
                    public void run() {
                        writePerfromLog(eventId, data, type, now);
                    }
                });
                return;
            }
            UnifyLogEntity entity = new UnifyLogEntity();
            entity.sys = getSyslog().copy();
            entity.bus.eventid = eventId;
            entity.bus.data = data;
            entity.sys.type = type;
            entity.sys.app_id = UnifyLogConstants.performAppid;
            updateSysLog(entity);
            realWrite(JsonUtil.toJson(entity), 6, now, false);
        } catch (Exception e) {
            LoggerFactory.getLogger("UnifyLog").e(e.toString());
        }
    }

    /**
     * Writes the content unchanged with type 5. There is no queueing here, so before init
     * realWrite only passes it to CheckHelper.
     */
    public static void writeMonitor(String content, boolean now) {
        realWrite(content, 5, now, false);
    }

    /**
     * Works on the caller's map directly, removing analysis and eventid after moving them into
     * bus.extras and bus.eventid. It shares type 14 with writeSysLog but skips the provider check,
     * and exceptions are not caught.
     */
    public static void writeLibArt(final Context context, final String appid, final String logLevel, final Map<String, String> mData, final long currentStamp, final boolean now) {
        if (!inited) {
            addToCache(new Runnable() {
                @Override
                public void run() {
                    writeLibArt(context, appid, logLevel, mData, currentStamp, now);
                }
            });
            return;
        }
        UnifyLogEntity entity = new UnifyLogEntity();
        entity.sys = getSyslog().copy();
        if (mData.containsKey("analysis")) {
            entity.bus.extras.put("analysis", mData.get("analysis"));
            mData.remove("analysis");
        }
        if (mData.containsKey("eventid")) {
            entity.bus.eventid = mData.get("eventid");
            mData.remove("eventid");
        }
        entity.bus.data = mData;
        entity.sys.lt = "" + currentStamp;
        entity.sys.type = "sysart";
        entity.sys.app_id = appid;
        entity.sys.date = UnifyLogUtil.getFormatTime(currentStamp);
        entity.sys.loglevel = logLevel;
        updateSysLog(entity);
        entity.sys.loguniId = entity.sys.loguniId + getProccessSuffix()+index.addAndGet(1);
        realWrite(JsonUtil.toJson(entity), 14, now, false);
    }

    /**
     * eventtype is copied to bus.eventid but also stays in the data. Null values and the literal
     * string "null" are replaced in place with empty strings through setValue.
     */
    private static void prepareLiveLog(UnifyLogEntity entity, Map<String, String> map) {
        entity.bus.eventid = map.get("eventtype");
        for (Map.Entry<String, String> entity1 : map.entrySet()) {
            if (entity1.getValue() == null ||
                    "null".equals(entity1.getValue())) {
                entity1.setValue("");
            }
        }
    }

    private static synchronized void checkWrite() {
        long s = System.currentTimeMillis();
        UnifyLogProvider.checkWrite();
        XesLog.it("unifylog", "check time:" + (System.currentTimeMillis() - s) + "   process:" + Utils.getCurProcessName(ContextManager.getContext()));
    }

    /**
     * Each process that calls init registers a receiver, and each one calls XsLog.f() on the flush
     * broadcast. Only the main process then waits 1000 ms on the main handler before forcing the
     * network upload and calling send(true).
     */
    private static void registBroadcaster(Context context, final boolean isMainProcess) {
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                XsLog.f();
                if (Utils.isMainProcess(ContextManager.getContext())) {
                    AppMainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            UnifyLogNetWork.forceUpload();

                            UnifyLog.send(true);
                        }
                    }, 1000);

                }
            }

        }, new IntentFilter(broadFilterFlush));
    }

    /**
     * 是否启用http 上传
     *
     * @param openHttp
     */
    public static void setOpenHttp(boolean openHttp) {
        sendLogRunnable.setOpenHttp(openHttp);
    }

    /**
     * The check hook sees every content, even content that is then dropped. Content over 80000
     * characters is replaced by a long_log record holding its first 2000 characters and the
     * current stack trace. Processes other than the main one whose names do not end in livevideo
     * get now forced to true, and nothing reaches XsLog until inited is set.
     */
    private static void realWrite(final String content, int type, boolean now, boolean check) {
        CheckHelper.invokeCheck(content, type);

        if (content.length() > 80000) {
            recordLongLog(content);
            return;
        }
        // 非主进程且非直播进程时立即刷新
        if (!Utils.isMainProcess(ContextManager.getContext())
                && !Utils.getCurProcessName(ContextManager.getContext()).endsWith("livevideo")) {
            now = true;
        }
        if (inited) {
            //设置统计数据
            recordLogCount(type, 1, 1);
            XsLog.w(content, type);
            if (now) {
                XsLog.f();
            }
            if (check) {
                checkWrite();
            }
        }
    }

    private static void recordLongLog(String content) {
        //补充一个错误日志
        StringBuilder b = new StringBuilder();
        StackTraceElement[] e = Thread.currentThread().getStackTrace();
        for (int i = 0; i < e.length; i++) {
            b.append(e[i]);
            b.append("\n");
        }
        simpleSysLog("long_log", UnifyLogUtil.buildMap("log", content.substring(0, 2000), "content", b.toString(), "w_l_v", "1"));

    }

    /**
     * The copied template gets type sys, but writeBuryLog then overrides loglevel and app_id and
     * writes the record with type 11.
     */
    public static void simpleSysLog(String eventid, Map<String, String> data) {
        UnifyLogEntity entity = new UnifyLogEntity();
        entity.sys = getSyslog().copy();
        entity.bus.eventid = eventid;
        entity.bus.data = data;
        entity.sys.type = "sys";
        writeBuryLog(entity, false);
    }

    public static void writeLiveAPMLog(String content, boolean now) {
    }

    /**
     * Creates the preference cache on first use; any exception is printed and swallowed, so init's
     * task still replays pending writes.
     */
    private static void uploadLastSessionRecord() {
        try {
            if (sharePrefrenceCache == null) {
                sharePrefrenceCache = new SharePrefrenceCache(ContextManager.getContext(), "unifylog", Context.MODE_PRIVATE);
            }

            UnifyLogUtil.uploadLastProsessLogInfo(sharePrefrenceCache);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    static void recordLogCount(final int type, final int action, final int num) {
        UnifyLogUtil.getThreadPool().submit(new Runnable() {
            @Override
            public void run() {
                UnifyLogProvider.record(type, action, num);
            }
        });
    }

    /**
     * lt and date come from the current time. A missing loguniId is built from a Murmur hash of a
     * random UUID joined with the time, written in hexadecimal.
     */
    private static void updateSysLog(UnifyLogEntity content) {
        long lt = System.currentTimeMillis();
        content.sys.lt = lt + "";
        content.sys.date = UnifyLogUtil.getFormatTime(lt);
        //添加loguuid
        if (TextUtils.isEmpty(content.sys.loguniId)) {
            long nowTime = System.currentTimeMillis();
            content.sys.loguniId = XesMurmurHashUtils.hashUnsigned(UUID.randomUUID().toString() + nowTime).bigIntegerValue().toString(16);
        }
    }

    public static UnifyLogEntity.SysLog getSyslog() {
        if (syslog == null) {
            syslog = new UnifyLogEntity.SysLog();
        }
        return syslog;
    }

    /**
     * One counter per process, shared by every writer that appends it; the first id gets 1, and
     * nothing resets it.
     */
    private static AtomicInteger index = new AtomicInteger(0);

    public static void setPublicParam(UnifyLogEntity.SysLog syslog) {
        UnifyLog.syslog = syslog;
    }

    /**
     *
     * @param flush:true  强制上传   false 不强制上传
     */
    public static void send(boolean flush) {
        XesLog.it("tang_unifylog","send");
        if (flush) {
            XsLog.f();
        }
        // The directory list holds one entry, today's date in the yyyy-MM-dd pattern of the
        // default time zone, and it is passed to XsLog.s together with the shared upload task.
        String[] dir = new String[1];
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");//设置日期格式

        dir[0] = df.format(new Date(System.currentTimeMillis()));

        // 上传已有的日志
        XsLog.s(dir, sendLogRunnable);



    }
}
