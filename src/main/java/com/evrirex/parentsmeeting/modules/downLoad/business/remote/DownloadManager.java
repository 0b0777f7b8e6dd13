/*
 * Schedules download items so that one item is put in the run list only while that list is empty,
 * and performs the HTTP transfer for a single file. Each item is wrapped in an Offline kept in
 * offcalls by uniqueIdentify and moved between the run list, wait queue, pause list and error
 * queue. Public entry points queue messages for a HandlerThread, where the methods ending in H
 * change those lists under synclock one at a time. Preparing an item goes through the
 * DownloadCallback with PrepareCall as the reply channel and a 30 second timeout, and a watchdog
 * thread nudges the queue every 15 seconds. init must run before any other call, because it
 * creates the handler and stores the callback and context.
 */
package com.evrirex.parentsmeeting.modules.downLoad.business.remote;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;

import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.base.BaseApplication;
import com.evrirex.common.business.AppBll;
import com.evrirex.common.http.CommonRequestCallBack;
import com.evrirex.common.logerhelper.LogerTag;
import com.evrirex.lib.analytics.umsagent.UmsAgent;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.framework.utils.NetWorkHelper;
import com.evrirex.lib.log.Loger;
import com.evrirex.parentsmeeting.modules.downLoad.business.local.PrepareCall;
import com.evrirex.parentsmeeting.modules.downLoad.business.ywdownload.DownloadLogReporter;
import com.evrirex.parentsmeeting.modules.downLoad.entity.SegmentSet;
import com.evrirex.parentsmeeting.modules.downLoad.entity.SegmentSetM3u8;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.xutils.xutils.common.util.IOUtil;
import org.xutils.xutils.common.util.ProcessLock;
import org.xutils.xutils.ex.FileLockedException;
import org.xutils.xutils.ex.HttpException;
import org.xutils.xutils.http.RequestParams;

public class DownloadManager {
    /**
     * Also used as the fallback label in codeToString and as the prefix of the handler thread
     * name.
     */
    private static String TAG = LogerTag.DEBUG_LOCALCOURSE_DOWNLOAD;
    /**
     * Shared monitor supplied by the creator; it guards the four containers, offcalls and
     * callFail, and the queue thread, the handler thread and PrepareCall replies all take it.
     */
    final Object synclock;
    /**
     * Message codes dispatched in handleMessage. HAND_PAUSE_USER carries every pause, whatever its
     * pause type, not only pauses made by the user.
     */
    private static final int HAND_ADD = 0; // 添加
    private static final int HAND_PAUSE_USER = 1; // 暂停
    private static final int HAND_RESTART = 2; // 开始
    private static final int HAND_DELETE = 3; // 删除

    private static final int HAND_NEXT = 4; // 下一个
    private static final int HAND_REDOWN = 5; // 重新下载
    private static final int HAND_DISPOSE = 6; // 准备下载

    /**
     * Labelled lock held by the bulk entry points (pauseAll, restartAll, pauseSome, restartSome,
     * deleteAll) and by a few single-item paths, so these calls run one at a time. It is separate
     * from synclock, which the code reached from inside still takes.
     */
    ListReentrantLock lock = new ListReentrantLock();

    /**
     * Turns a message code into a readable label; any code outside the seven known ones maps to
     * TAG.
     */
    static String codeToString(int code) {
        switch (code) {
            case HAND_ADD:
                return "ADD";
            case HAND_PAUSE_USER:
                return "PAUSE_USER";
            case HAND_RESTART:
                return "RESTART";
            case HAND_DELETE:
                return "DELETE";
            case HAND_NEXT:
                return "NEXT";
            case HAND_REDOWN:
                return "REDOWN";
            case HAND_DISPOSE:
                return "DISPOSE";
            default:
                return TAG;
        }
    }

    /**
     * Only stores the monitor; handler, callback and context stay null until init is called.
     */
    DownloadManager(Object synclock) {
        this.synclock = synclock;
    }

    /**
     * Read by the queue thread loop and by downloadfile, which refuses to start with code -2 once
     * onDestroy clears it.
     */
    boolean isRun = false;
    HandlerThread thread;
    private MessageHandler handler;

    private DownloadCallback callback;

    private Context context;

    /**
     * Starts the handler thread, sets isRun before starting queueThread so the watchdog loop
     * actually runs, then binds the handler to the new looper. A second call would start
     * queueThread again, which Thread rejects with IllegalThreadStateException.
     */
    public void init(Context context, DownloadCallback callback) {
        this.context = context;
        this.callback = callback;
        thread = new HandlerThread(TAG + ".HandlerThread");
        thread.start();
        isRun = true;
        queueThread.start();
        handler = new MessageHandler(thread.getLooper(), this);
    }

    /**
     * Maps uniqueIdentify to the timeout runnable posted by prepare. An entry means a prepare
     * request is still waiting for an answer. fail and error return at once when the entry is
     * already gone, so only the first of a reply or the timeout acts.
     */
    HashMap<String, Runnable> callFail = new HashMap<>();

    /**
     * Runs on the handler thread. For pause and restart the Object[] must be unpacked in the order
     * pausesync and restart build it. For delete, arg2 carries the runNext flag as 1 or 0.
     */
    private void handleMessage(Message msg) {
        if (msg.what == HAND_DISPOSE) {
            Offline offline = (Offline) msg.obj;
            disposeH(offline);
        } else if (msg.what == HAND_REDOWN) {
            Offline offline = (Offline) msg.obj;
            reDownloadH(offline);
        } else if (msg.what == HAND_NEXT) {
            String method = (String) msg.obj;
            runNextH(method);
        } else if (msg.what == HAND_DELETE) {
            SegmentSet object = (SegmentSet) msg.obj;
            boolean runNext = msg.arg2 == 1;
            deleteItemH(object, runNext);
        } else if (msg.what == HAND_PAUSE_USER) {
            Object[] os = (Object[]) msg.obj;
            SegmentSet item = (SegmentSet) os[0];
            int pausetype = (int) os[1];
            boolean runNext = (boolean) os[2];
            TimeAndMethod timeAndMethod = (TimeAndMethod) os[3];
            pauseH(item, pausetype, runNext, timeAndMethod);
        } else if (msg.what == HAND_RESTART) {
            Object[] os = (Object[]) msg.obj;
            SegmentSet item = (SegmentSet) os[0];
            boolean startAfterPause = (boolean) os[1];
            TimeAndMethod timeAndMethod = (TimeAndMethod) os[2];
            restartH(item, startAfterPause, timeAndMethod);
        }
    }

    /**
     * Holds the manager weakly; once it has been collected, messages still in the queue are
     * silently dropped.
     */
    static class MessageHandler extends Handler {
        WeakReference<DownloadManager> reference;

        public MessageHandler(Looper looper, DownloadManager downloadManager) {
            super(looper);
            reference = new WeakReference<>(downloadManager);
        }

        @Override
        public void handleMessage(Message msg) {
            DownloadManager downloadManager = reference.get();
            if (downloadManager != null) {
                downloadManager.handleMessage(msg);
            }
        }
    }

    /**
     * Reply channel handed to callback.prepare. Its methods run on whichever thread the reply
     * arrives on, so they take synclock for the shared maps and go back through the handler to
     * change state.
     */
    PrepareCall call = new PrepareCall.Stub() {
        @Override
        public void callback(final SegmentSet segmentSet, long size) throws RemoteException {
            Runnable run = null;
            Offline offline;
            synchronized (synclock) {
                run = callFail.remove(segmentSet.uniqueIdentify);
                handler.removeCallbacks(run);
                offline = getOffline(segmentSet);
            }
            String tag1 = "prepare(callback):uniqueIdentify=" + segmentSet + ",run=" + (run == null);
            if (offline == null) {
                tag1 += ",runNext";
                runNext("callback");
            } else {
                tag1 += ",requestUrl";
                offline.prepare(size);
            }
        }

        @Override
        public void fail(final SegmentSet segmentSet) throws RemoteException {
            Runnable run = null;
            synchronized (synclock) {
                run = callFail.remove(segmentSet.uniqueIdentify);
            }
            if (run == null) {
                return;
            }
            handler.removeCallbacks(run);
            if (waitQueue.isEmpty()) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Offline offline = getOffline(segmentSet);
                        if (offline != null) {
                            dispose(offline);
                        }
                    }
                }, 10000);
            } else {
                pausesync(segmentSet, 3, true, new TimeAndMethod(segmentSet.id, "PrepareCall.fail"));
            }
        }

        @Override
        public void error(final SegmentSet segmentSet, int serverCode) throws RemoteException {
            Runnable run = null;
            String tag1 = null;
            synchronized (synclock) {
                run = callFail.remove(segmentSet.uniqueIdentify);
                tag1 = "prepare(error):uniqueIdentify=" + segmentSet + ",run=" + (run == null) + ",waitQueue=" + waitQueue.size();
            }
            if (run == null) {
                return;
            }
            handler.removeCallbacks(run);
            if (waitQueue.isEmpty()) {
                Offline offline = getOffline(segmentSet);
                if (offline != null) {
                    tag1 += ",setOfflineError";
                    offline.setOfflineError(serverCode, SegmentSet.getErrorInfo(serverCode));
                }
            } else {
                Offline offline = getOffline(segmentSet);
                if (offline != null) {
                    tag1 += ",setOfflineError";
                    offline.setOfflineError(serverCode, SegmentSet.getErrorInfo(serverCode));
                } else {
                    tag1 += ",runNext";
                    runNext("callback");
                }
            }
        }
    };

    /**
     * Removes one cacheKey listener from every registered Offline while holding synclock, so
     * offcalls cannot change during the walk.
     */
    void unregistDownloadAdd(String cacheKey) throws RemoteException {
        synchronized (synclock) {
            int size = offcalls.size();
            Set<String> keySet = offcalls.keySet();
            for (String key : keySet) {
                Offline offline = offcalls.get(key);
                offline.unregistDownloadAdd(cacheKey);
            }
        }
    }

    /**
     * 回调
     *
     * @param segmentSet
     * @param cacheKey
     * @param callback
     */
    void setCallback(SegmentSet segmentSet, final String cacheKey, OfflineCallback callback) {
        // The first registration for a uniqueIdentify builds the Offline and files it. It runs at
        // once only if nothing is running, it is neither finished nor user-paused, and the network
        // is up. Otherwise it is marked paused: type 1 is kept, any other type becomes 3 with
        // network or 2 without. Example: one item runs and a new unfinished item arrives online,
        // so it gets setPause(3) and goes to waitQueue with type 2. Later registrations only add
        // the listener.
        synchronized (synclock) {
            Offline offline = getOffline(segmentSet);
            String tag = "setCallback:id=" + segmentSet + ",offline=" + (offline == null) + ",state=" + segmentSet.state + ",ds=" + segmentSet.downstate + ",callback=" + (callback == null);
            if (offline == null) {
                int type = 0;
                boolean run = false;
                if (runlist.size() < 1 && !segmentSet.isSuccess() && !segmentSet.isUserPause() && isNetworkAvailable()) {
                    tag += ",run.pausechange=" + segmentSet.setStart();
                    run = true;
                } else {
                    int pausetype = segmentSet.pauseType;
                    // 用户暂停保持原类型，否则按网络状态决定暂停类型
                    if (pausetype != 1) {
                        if (isNetworkAvailable()) {
                            pausetype = 3;
                        } else {
                            pausetype = 2;
                        }
                    }
                    tag += ",pause.pausechange=" + segmentSet.setPause(pausetype) + ",ds2=" + segmentSet.downstate;
                }
                offline = new Offline(this, segmentSet);
                offline.addCallback(callback, cacheKey);
                // With no DownloadCallback, or no OfflineInter for this item type, only a log line
                // is written; the Offline is still registered and queued, but without an
                // OfflineInter.
                if (this.callback == null) {
                    Loger.i(BaseApplication.getContext(), TAG, "setCallback:this.callback=null,login=" + AppBll.getInstance().isAlreadyLogin(), true);
                } else {
                    OfflineInter inter = this.callback.getOfflineInter(segmentSet);
                    if (inter == null) {
                        Loger.i(BaseApplication.getContext(), TAG, "setCallback:inter=null," + segmentSet.getClass().getName(), true);
                    } else {
                        inter.init(this, offline, this.callback);
                        offline.setOfflineInter(inter);
                    }
                }
                // Registered before it is queued or disposed, so lookups by uniqueIdentify from
                // the handler thread and from PrepareCall replies find it.
                offcalls.put(segmentSet.uniqueIdentify, offline);
                if (run) {
                    type = 0;
                    runlist.add(offline);
                    dispose(offline);
                } else {
                    // A finished item is registered only so listeners can attach; it joins none of
                    // the lists (type -1).
                    if (!segmentSet.isSuccess()) {
                        if (segmentSet.isUserPause()) {
                            pauselist.add(offline);
                            type = 1;
                        } else {
                            waitQueue.add(offline);
                            type = 2;
                        }
                    } else {
                        type = -1;
                    }
                }
                tag += ",run,pause.pausechange=" + runlist.size() + ",w=" + waitQueue.size() + ",p=" + pauselist.size() + ",type=" + type;
            } else {
                tag += ",new=" + segmentSet;
                offline.addCallback(callback, cacheKey);
            }
        }
    }

    /**
     * The timeout is stored in callFail under synclock before it is posted and before the request
     * goes out, so even an immediate reply finds and cancels it. When it fires, it calls
     * call.fail, the same path as an explicit failure; a RemoteException there is ignored.
     */
    private void prepare(final SegmentSet segmentSet) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    call.fail(segmentSet);
                } catch (RemoteException e) {
                }
            }
        };
        synchronized (synclock) {
            callFail.put(segmentSet.uniqueIdentify, runnable);
        }
        handler.postDelayed(runnable, 30000);
        callback.prepare(segmentSet, call);
    }

    /**
     * waitQueue is served first in, first out by runNextH, and restartH can push an item to its
     * head. errorQueue holds items paused with type 3 while in error. pauselist holds items that
     * wait for an explicit restart, and runlist holds the item being worked on.
     */
    private LinkedList<Offline> waitQueue = new LinkedList<>();
    private LinkedList<Offline> errorQueue = new LinkedList<>();
    private HashMap<String, Offline> offcalls = new HashMap<>();
    private List<Offline> runlist = new ArrayList<>();
    private List<Offline> pauselist = new ArrayList<>();

    /**
     * Always takes the item out of runlist. A finished or deleted item also leaves the pause and
     * wait lists. A type 3 pause goes to errorQueue if the item is in error, otherwise to
     * waitQueue, where runNextH can pick it up again. Any other type goes to pauselist. It does
     * not start another item; pauseAndRunNext adds that step.
     */
    public void pauseOffline(Offline offline, TimeAndMethod timeAndMethod) {
        synchronized (synclock) {
            timeAndMethod.add("pauseOffline start");
            int id = offline.getId();
            String tag = "pauseOffline:id=" + id + ",pauselist=" + pauselist.size() + ",waitQueue=" + waitQueue.size() + ",errorQueue=" + errorQueue.size();
            if (offline.isSuccess() || offline.isDelete()) {
                tag += ",success";
                pauselist.remove(offline);
                waitQueue.remove(offline);
            } else {
                if (offline.getPauseType() == 3) {
                    pauselist.remove(offline);
                    tag += ",wc=" + waitQueue.contains(offline) + ",ec=" + errorQueue.contains(offline);
                    if (offline.isError()) {
                        tag += ",isError";
                        waitQueue.remove(offline);
                        errorQueue.add(offline);
                    } else {
                        errorQueue.remove(offline);
                        waitQueue.add(offline);
                    }
                } else {
                    waitQueue.remove(offline);
                    tag += ",pc=" + pauselist.contains(offline);
                    pauselist.add(offline);
                }
            }
            runlist.remove(offline);
            tag += ",waitQueue=" + waitQueue.size() + ",errorQueue=" + errorQueue.size();
            timeAndMethod.add("pauseOffline end");
        }
    }

    /**
     * Holding the bulk lock keeps any batch operation from running between the list update and the
     * request for the next item. The pick itself happens later on the handler thread.
     */
    public void pauseAndRunNext(Offline offline, TimeAndMethod timeAndMethod) {
        try {
            lock.lock("pauseAndRunNext");
            pauseOffline(offline, timeAndMethod);
            runNext("pauseAndRunNext");
        } finally {
            lock.unlock("pauseAndRunNext");
        }
    }

    /**
     * Only posts HAND_NEXT; the label reaches runNextH, which does not read it.
     */
    private void runNext(String method) {
        handler.sendMessage(handler.obtainMessage(HAND_NEXT, method));
    }

    /**
     * Acts only when nothing is running. Finished or deleted entries at the head are polled and
     * dropped for good. Example: waitQueue [finished A, B, C] discards A, moves B to runlist and
     * starts it, and leaves C queued.
     */
    private void runNextH(String method) {
        synchronized (synclock) {
            if (runlist.size() < 1) {
                Offline poll = waitQueue.poll();
                while (poll != null && (poll.isSuccess() || poll.isDelete())) {
                    poll = waitQueue.poll();
                }
                if (poll != null) {
                    runlist.add(poll);
                    poll.setOfflineStart();
                }
            }
        }
    }

    /**
     * 同步指定某条目暂停
     *
     * @param segmentSet
     * @param pausetype
     * @param runNext
     * @param timeAndMethod
     */
    void pausesync(SegmentSet segmentSet, int pausetype, boolean runNext, TimeAndMethod timeAndMethod) {
        // Only queues the request; pauseH makes the change on the handler thread. The Object[]
        // order must match the unpacking in handleMessage, and arg1 and arg2 both carry the id,
        // which handleMessage does not read.
        synchronized (synclock) {
            Object[] os = new Object[]{segmentSet, pausetype, runNext, timeAndMethod};
            timeAndMethod.add("pausesync");
            handler.sendMessage(handler.obtainMessage(HAND_PAUSE_USER, segmentSet.id, segmentSet.id, os));
        }
    }

    /**
     * 某条目暂停
     *
     * @param segmentSet
     */
    private void pauseH(SegmentSet segmentSet, int pausetype, boolean runNext, TimeAndMethod timeAndMethod) {
        // Does nothing for items that are no longer registered.
        synchronized (synclock) {
            Offline offline = getOffline(segmentSet);
            if (offline != null) {
                runlist.contains(offline);
                // LinkedList.remove drops one match per call, so the loop runs until every copy of
                // the item is out of the wait queue.
                while (waitQueue.remove(offline)) {
                }
                // The state change is left to Offline.setOfflinePause, which receives the trace so
                // later steps can append to it.
                offline.setOfflinePause(pausetype, timeAndMethod);
                if (runNext) {
                    runNext(TAG + ".pause");
                }
            }
        }
    }

    /**
     * 某些暂停
     *
     * @param cachekeys
     * @throws RemoteException
     */
    void pauseSome(List<String> cachekeys) throws RemoteException {
        // Queues a type 1 pause for every known key that is not already user-paused; unknown keys
        // are skipped. The queue is advanced once for the whole batch, after the lock is released.
        try {
            lock.lock("pauseSome");
            int size = cachekeys.size();
            for (int i = 0; i < size; i++) {
                String cachekey = cachekeys.get(i);
                Offline offline = getOffline(cachekey);
                if (offline != null) {
                    SegmentSet segmentSet = offline.getSegmentSet();
                    if (!segmentSet.isUserPause()) {
                        pausesync(segmentSet, 1, false, new TimeAndMethod(segmentSet.id, "pauseSome"));
                    }
                }
            }
        } finally {
            lock.unlock("pauseSome");
        }
        runNext("pauseAll");
    }

    /**
     * 全部暂停
     *
     * @param pausetype
     */
    public int pauseAll(int pausetype) {
        // Copies every list first, because each pausesync is handled later and the real lists
        // change while they are walked. Running and waiting items are always paused. Paused and
        // error items are paused only if the new type is smaller than their current one. Example:
        // pauseAll(2) re-pauses a type 3 item as 2 and counts it, but leaves a type 1 item alone.
        // The return value counts requests queued, not pauses done.
        int pauseCount = 0;
        try {
            long time = System.currentTimeMillis();
            lock.lock("pauseAll");
            // This local copy hides the field of the same name for the rest of the method.
            ArrayList<Offline> runlist = new ArrayList<>();
            runlist.addAll(this.runlist);
            ArrayList<Offline> waitlist = new ArrayList<>();
            waitlist.addAll(waitQueue);
            ArrayList<Offline> plist = new ArrayList<>();
            plist.addAll(pauselist);
            ArrayList<Offline> elist = new ArrayList<>();
            elist.addAll(errorQueue);
            String tag1 = "pauseAll:,pauseAll:runlist=" + runlist.size() + ",waitQueue=" + waitQueue.size() + ",waitlist=" + waitlist.size() + ",plist=" + plist.size();
            for (int i = 0; i < runlist.size(); i++) {
                SegmentSet segmentSet = runlist.get(i).getSegmentSet();
                pausesync(segmentSet, pausetype, false, new TimeAndMethod(segmentSet.id, "pauseAll:runlist"));
                pauseCount++;
            }
            for (int i = 0; i < waitlist.size(); i++) {
                SegmentSet segmentSet = waitlist.get(i).getSegmentSet();
                pausesync(segmentSet, pausetype, false, new TimeAndMethod(segmentSet.id, "pauseAll:waitlist"));
                pauseCount++;
            }
            for (int i = 0; i < plist.size(); i++) {
                Offline offline = plist.get(i);
                SegmentSet segmentSet = offline.getSegmentSet();
                if (pausetype < offline.getPauseType()) {
                    pausesync(segmentSet, pausetype, false, new TimeAndMethod(segmentSet.id, "pauseAll:waitlist"));
                    pauseCount++;
                }
            }
            for (int i = 0; i < elist.size(); i++) {
                Offline offline = elist.get(i);
                SegmentSet segmentSet = offline.getSegmentSet();
                if (pausetype < offline.getPauseType()) {
                    pausesync(segmentSet, pausetype, false, new TimeAndMethod(segmentSet.id, "pauseAll:waitlist"));
                    pauseCount++;
                }
            }
            StringBuilder builder = new StringBuilder();
            builder.append(tag1);
            builder.append(",pausetotal=" + pauseCount);
            builder.append(",time=" + (System.currentTimeMillis() - time));
        } finally {
            lock.unlock("pauseAll");
        }
        return pauseCount;
    }

    /**
     * Posts HAND_RESTART; the Object[] order must match the unpacking in handleMessage.
     */
    void restart(SegmentSet segmentSet, boolean startAfterPause, TimeAndMethod timeAndMethod) {
        Object[] os = new Object[]{segmentSet, startAfterPause, timeAndMethod};
        timeAndMethod.add("restart");
        handler.sendMessage(handler.obtainMessage(HAND_RESTART, segmentSet.id, segmentSet.id, os));
    }

    /**
     * 某条目开始
     *
     * @param segmentSet
     * @param startAfterPause
     */
    private void restartH(SegmentSet segmentSet, boolean startAfterPause, TimeAndMethod timeAndMethod) {
        // First refreshes the segment held by the Offline. If nothing runs, this item takes the
        // slot and leaves every other list. If another item runs and startAfterPause is set, this
        // one goes to the head of waitQueue, the running one is paused with type 3, and runNextH
        // promotes the head once runlist is empty by the time it handles the message. Without the
        // flag the item just waits as a type 3 pause. If it is already running, only the refresh
        // happens.
        Offline offline = getOffline(segmentSet);
        if (offline != null) {
            offline.updateSegment(segmentSet);
            if (runlist.size() < 1) {
                runlist.add(offline);
                boolean wr = waitQueue.remove(offline);
                boolean er = errorQueue.remove(offline);
                pauselist.remove(offline);
                offline.setOfflineStart();
                String tag = "startrun:wr=" + wr + ",er=" + er;

            } else {
                Offline offline2 = runlist.get(0);
                if (!offline2.equals(offline)) {
                    boolean c = waitQueue.contains(offline);
                    boolean wr = waitQueue.remove(offline);
                    boolean pr = pauselist.remove(offline);
                    boolean er = errorQueue.remove(offline);
                    String tag;
                    if (startAfterPause) {
                        waitQueue.offerFirst(offline);
                        tag = "pauserun.c=" + c;
                        offline2.setOfflinePause(3, timeAndMethod);
                        runNext(TAG + ".restartH");
                    } else {
                        tag = "wait.c=" + c;
                        offline.setOfflinePause(3, timeAndMethod);
                    }
                    tag += ",wr=" + wr + ",pr=" + pr + ",er=" + er;
                    timeAndMethod.method = timeAndMethod.method + "," + tag;
                }
            }
        }
    }

    /**
     * 某些开始
     *
     * @param cachekeys
     * @throws RemoteException
     */
    public void restartSome(List<String> cachekeys) throws RemoteException {
        // Restarts only unfinished user-paused items, without pre-empting the running one. One
        // runNext after the batch lets the first of them start if the slot is free.
        try {
            lock.lock("restartSome");
            int size = cachekeys.size();
            for (int i = 0; i < size; i++) {
                String cachekey = cachekeys.get(i);
                Offline offline = getOffline(cachekey);
                if (offline != null) {
                    SegmentSet segmentSet = offline.getSegmentSet();
                    if (!segmentSet.isSuccess()) {
                        if (segmentSet.isUserPause()) {
                            restart(segmentSet, false, new TimeAndMethod(segmentSet.id, "restartSome"));
                        }
                    }
                }
            }
        } finally {
            lock.unlock("restartSome");
        }
        runNext(TAG + ".restartSome");
    }

    /**
     * 全部开始
     */
    public int restartAll(int pausetype) {
        // Snapshots the lists like pauseAll. A paused item restarts when pausetype <= its type, so
        // restartAll(2) restarts types 2 and 3 but keeps type 1. A waiting item restarts only when
        // pausetype is smaller than its type, and type 3 waiters are skipped while something runs.
        // Example: restartAll(1) with nothing running restarts a type 3 waiter. Error items always
        // restart. It returns the number of restarts queued.
        String tag1 = "restartAll:pausetype=" + pausetype;
        int restartCount = 0;
        long restartTime = System.currentTimeMillis();
        try {
            lock.lock("restartAll");
            ArrayList<Offline> plist = new ArrayList<>();
            plist.addAll(pauselist);
            ArrayList<Offline> wList = new ArrayList<>();
            ArrayList<Offline> waitlist = wList;
            wList.addAll(waitQueue);
            ArrayList<Offline> elist = new ArrayList<>();
            elist.addAll(errorQueue);
            tag1 += ",pauselist=" + pauselist.size() + ",waitQueue=" + waitQueue.size() + ",waitlist=" + waitlist.size() + ",errorlist=" + elist;
            for (int i = 0; i < plist.size(); i++) {
                Offline offline = plist.get(i);
                SegmentSet segmentSet = offline.getSegmentSet();
                if (pausetype <= offline.getPauseType()) {
                    restart(segmentSet, false, new TimeAndMethod(segmentSet.id, "restartAll:plist"));
                    restartCount++;
                }
            }
            boolean start = !runlist.isEmpty();
            for (int i = 0; i < waitlist.size(); i++) {
                Offline offline = waitlist.get(i);
                SegmentSet segmentSet = offline.getSegmentSet();
                if (!start || offline.getPauseType() != 3) {
                    if (pausetype < offline.getPauseType()) {
                        restart(segmentSet, false, new TimeAndMethod(segmentSet.id, "restartAll:waitlist"));
                        restartCount++;
                    }
                }
            }
            for (int i = 0; i < elist.size(); i++) {
                Offline offline = elist.get(i);
                SegmentSet segmentSet = offline.getSegmentSet();
                restart(segmentSet, false, new TimeAndMethod(segmentSet.id, "restartAll:waitlist"));
                restartCount++;
            }
            tag1 += ",restarttotal=" + restartCount + ",restarttime=" + (System.currentTimeMillis() - restartTime);
        } finally {
            lock.unlock("restartAll");
        }
        runNext(TAG + ".restartAll:fromuser=" + pausetype);
        return restartCount;
    }

    /**
     * 某条目开始
     *
     * @param segmentSet
     */
    void onStart(SegmentSet segmentSet) {
        // Plain pass-through to the DownloadCallback given to init; onPause, onError and onFinish
        // below work the same way.
        callback.onStart(segmentSet);
    }

    /**
     * 某条目暂停
     *
     * @param segmentSet
     */
    void onPause(SegmentSet segmentSet) {
        callback.onPause(segmentSet);
    }

    /**
     * 某条目错误
     *
     * @param segmentSet
     * @param serverCode
     */
    void onError(SegmentSet segmentSet, int serverCode) {
        this.callback.onError(segmentSet, serverCode);
    }

    /**
     * 某条目完成
     *
     * @param segmentSet
     */
    void onFinish(SegmentSet segmentSet) {
        callback.onFinish(segmentSet);
    }

    /**
     * 删除一条
     *
     * @param segmentSet
     */
    void deleteItem(SegmentSet segmentSet, boolean runnext) {
        // The runnext flag travels in arg2 as 1 or 0 and is read back in handleMessage.
        handler.sendMessage(handler.obtainMessage(HAND_DELETE, segmentSet.id, runnext ? 1 : 0, segmentSet));
    }

    /**
     * 删除一条
     *
     * @param segmentSet
     */
    private void deleteItemH(SegmentSet segmentSet, boolean runnext) {
        // Also called directly from deleteAll and getRequest, off the handler thread; synclock
        // keeps the lists consistent either way. Unknown items are ignored.
        synchronized (synclock) {
            Offline offline = getOffline(segmentSet);
            if (offline != null) {
                offline.deleteItem();
                deleteOffline(offline);
                if (runnext) {
                    runNext("deleteItem");
                }
            }
        }
    }

    /**
     * 删除多条
     *
     * @param cachekeys
     */
    public void deleteAll(List<String> cachekeys) {

        // Deletes on the calling thread, not through the handler. It suppresses the per-item
        // runNext, skips items already deleted and advances the queue once at the end.
        long time = System.currentTimeMillis();
        try {
            lock.lock("deleteAll");
            int size = cachekeys.size();
            for (int i = 0; i < size; i++) {
                String cachekey = cachekeys.get(i);
                Offline offline = getOffline(cachekey);
                if (offline != null) {
                    SegmentSet segmentSet = offline.getSegmentSet();
                    if (!segmentSet.isDelete()) {
                        deleteItemH(segmentSet, false);
                    }
                }
            }
        } finally {
            lock.unlock("deleteAll");
        }
        runNext("deleteAll");
    }

    /**
     * 删除一个下载
     *
     * @param offline
     */
    private void deleteOffline(Offline offline) {
        // Its only caller, deleteItemH, holds synclock. It strips the item from every list and
        // from offcalls, so later lookups by uniqueIdentify return null.
        SegmentSet segmentSet = offline.getSegmentSet();
        runlist.remove(offline);
        waitQueue.remove(offline);
        errorQueue.remove(offline);
        Offline remove = offcalls.remove(segmentSet.uniqueIdentify);
        pauselist.remove(offline);
        //删除前从容器类中清理掉才不会造成又遍历到这里
        callback.onDelete(segmentSet);
    }

    /**
     * synclock is reentrant, so callers that already hold it can use this lookup; it returns null
     * for unknown or deleted items.
     */
    private Offline getOffline(SegmentSet segmentSet) {
        synchronized (synclock) {
            return getOffline(segmentSet.uniqueIdentify);
        }
    }

    private Offline getOffline(String cachekey) {
        synchronized (synclock) {
            return offcalls.get(cachekey);
        }
    }

    /**
     * Watchdog: every 15 seconds, if nothing runs but items are waiting, it reports an analytics
     * event and posts HAND_NEXT, so the queue moves even when no other path asked for the next
     * item.
     */
    private class ThisQueueThread extends Thread {
        String TAG = "DOWNQUEUE";

        ThisQueueThread() {
            super("DOWNQUEUE");
        }

        @Override
        public void run() {
            // The loop ends only after onDestroy clears isRun, seen at the next pass after the
            // current sleep. An interrupt or other exception is printed, and the loop keeps going.
            while (isRun) {
                try {
                    synchronized (synclock) {
                        String tag1 = "o=" + offcalls.size() + ",r=" + runlist.size() + ",w=" + waitQueue.size() + ",p=" + pauselist.size() + ",e=" + errorQueue.size();
                        if (!runlist.isEmpty()) {
                            Offline offline = runlist.get(0);
                            SegmentSet segment = offline.getSegmentSet();
                            tag1 += ",segmentSet=" + segment.getDownstate() + "," + segment;
                        }
                    }
                    synchronized (synclock) {
                        if (runlist.size() == 0 && !waitQueue.isEmpty()) {
                            UmsAgent.onEvent(context, TAG, TAG, 0, "waitQueue=" + waitQueue.size());
                            runNext(TAG);
                        }
                    }
                    // The sleep happens outside synclock, so other threads are not blocked while
                    // the watchdog waits.
                    Thread.sleep(15000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Created with the manager but started only in init.
     */
    private Thread queueThread = new ThisQueueThread();

    void dispose(Offline offline) {
        // Posts HAND_DISPOSE; the work happens in disposeH on the handler thread.
        handler.sendMessage(handler.obtainMessage(HAND_DISPOSE, offline.getId(), offline.getId(), offline));
    }

    /**
     * 准备下载
     *
     * @param offline
     */
    private void disposeH(Offline offline) {
        // Picks the next step from the segment state. A deleted item stops. An item whose info
        // request has not succeeded goes through prepare and the PrepareCall round trip. A
        // requested but unfinished item gets its transfer runnable from downFile, posted unless
        // the item is paused or no runnable came back. A finished item needs nothing.
        final SegmentSet segmentSet = offline.getSegmentSet();
        DownloadLogReporter.reportLog(getClass().getSimpleName(), "",
                "segmentSetM3u8:uniqueIdentify:" + segmentSet.uniqueIdentify + "-state:" + (int) segmentSet.state);
        if (segmentSet.isDelete()) {
            return;
        }
        if (!segmentSet.isRequestSuccess()) {
            prepare(segmentSet);
            return;
        }
        if (!segmentSet.isDownloadSuccess()) {
            Runnable downAll = offline.downFile();
            if (!segmentSet.isPause() && downAll != null) {
                postIfDelayed(downAll);
            }
        }
    }

    /**
     * Under the bulk lock, a deleted item is removed at once, with the queue advanced. Otherwise,
     * if others are waiting, the item yields with a type 3 pause followed by runNext. If nobody
     * waits, it is disposed again after 10 seconds.
     */
    void getRequest(final Offline offline) {
        try {
            lock.lock("getRequest");
            String tag = "getRequest:getInfo:item=" + offline.getSegmentSet() + "," + offline.getState() + "," + offline.getDownstate();
            if (offline.isDelete()) {
                tag += ",deleteItemH";
                deleteItemH(offline.getSegmentSet(), true);
            } else {
                boolean needpause = !waitQueue.isEmpty();
                tag += ",needpause=" + needpause;
                if (needpause) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            offline.setOfflinePause(3, new TimeAndMethod(offline.getId(), "getRequest"));
                            runNext(TAG + ".getRequest");
                        }
                    });
                } else {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dispose(offline);
                        }
                    }, 10 * 1000);
                }
            }
        } finally {
            lock.unlock("getRequest");
        }
    }


    /**
     * Posts HAND_REDOWN while holding the bulk lock, so the request is ordered against batch
     * operations.
     */
    void reDownload(final Offline offline) {
        try {
            lock.lock("reDownload");
            handler.sendMessage(handler.obtainMessage(HAND_REDOWN, offline.getId(), offline.getId(), offline));
        } finally {
            lock.unlock("reDownload");
        }
    }

    /**
     * downFile is called before the check, so its runnable is built even when the item then
     * yields. With others waiting, the item is paused with type 3 and the next one started;
     * otherwise the runnable is posted.
     */
    private void reDownloadH(Offline offline) {
        if (offline.isDelete()) {
            return;
        }
        boolean next = !waitQueue.isEmpty();
        Runnable runnable = offline.downFile();
        if (next) {
            offline.setOfflinePause(3, new TimeAndMethod(offline.getId(), "reDownloadH"));
            runNext(TAG + ".pauseH");
        } else {
            if (runnable != null) {
                postIfDelayed(runnable);
            }
        }
    }

    /**
     * Either way the runnable runs on the handler thread; without network it is held back 10
     * seconds instead of failing at once.
     */
    private void postIfDelayed(Runnable runnable) {
        if (isNetworkAvailable()) {
            handler.post(runnable);
        } else {
            handler.postDelayed(runnable, 10000);
        }

    }

    /**
     * Lets other code cancel a runnable it posted through this handler, for example one delayed by
     * postIfDelayed.
     */
    void removeCallbacks(Runnable runnable) {
        handler.removeCallbacks(runnable);
    }

    /**
     * Step trace: each add appends the label and the milliseconds since the previous step, then
     * resets the clock. Example: id 7 created as pauseSome, then add("pausesync") 4 ms later,
     * gives "id=7,method=pauseSome,time=0,method=pausesync,time=4". restartH appends its outcome
     * to method, not to this string.
     */
    static class TimeAndMethod {
        String TAG = "TimeAndMethod";
        String method = "";
        long time;
        String timeAndMethod = "";

        public TimeAndMethod(int id, String method) {
            this.method = method;
            time = System.currentTimeMillis();
            timeAndMethod = "id=" + id;
            add(method);
        }

        public void add(String method) {
            timeAndMethod += ",method=" + method + ",time=" + (System.currentTimeMillis() - time);
            time = System.currentTimeMillis();
        }

        public void onEnd() {
        }


    }

    /**
     * Uses the context stored by init.
     */
    boolean isNetworkAvailable() {
        return NetWorkHelper.isNetworkAvailable(context);
    }

    /**
     * Runs the whole transfer on the calling thread and reports to the callback: onSuccess with
     * the file, or onError with the HttpException. It must be called on a RequestThread, since
     * downloadfile casts the current thread before its try block, so on any other thread the
     * ClassCastException leaves this method.
     */
    public void download(DownUrlItem item, String target, boolean autoResume, CommonRequestCallBack<File> callback) {
        RequestParams requestParams = new RequestParams(item.getUrl());
        requestParams.setAutoResume(autoResume);
        try {
            File file = downloadfile(item, target, autoResume, callback);
            callback.onSuccess(file);
        } catch (HttpException e) {
            callback.onError(e, false);
        }
    }

    /**
     * Converts every failure inside its try into an HttpException with a code. -1 means already
     * finished or the target lock is held, -2 paused or shut down, -3 or -4 the file could not be
     * opened (-4 when the path contains Android/data/), 0 any other I/O error, 1 any other
     * exception, and any other code is the HTTP status of a failed response.
     */
    private File downloadfile(DownUrlItem item, String target, boolean autoResume, org.xutils.xutils.common.Callback.ProgressCallback<File> callback) throws HttpException {
        String tag1 = "downloadfile:segment=" + item.getClass().getSimpleName() + "," + item;
        long startTime = System.currentTimeMillis();
        if (item.isSuccess()) {
            tag1 += ",repeat";
            throw new HttpException(-1, "repeat");
        }
        if (!isRun || item.isPause()) {
            tag1 += ",pause";
            throw new HttpException(-2, "pause");
        }
        RequestThread thread = (RequestThread) Thread.currentThread();
        tag1 += ",tag=" + thread.index + ",haveRange=" + autoResume + ",url=" + item.getUrl();
        File targetFile = new File(target);
        thread.result = targetFile;
        HttpException httpException = null;
        ProcessLock targetLock = null;
        try {
            String tempName = target;
            // The write lock on target plus "_lock" keeps two transfers from writing the same
            // target; if it cannot be taken, FileLockedException leads to code -1.
            targetLock = ProcessLock.tryLock(tempName + "_lock", true);
            if (targetLock != null && targetLock.isValid()) {
                tag1 += ",time1=" + (System.currentTimeMillis() - startTime);
                startTime = System.currentTimeMillis();
                HttpURLConnection urlConnection = (HttpURLConnection) new URL(item.getUrl()).openConnection();
                urlConnection.setConnectTimeout(30 * 1000);
                urlConnection.setReadTimeout(30 * 1000);
                // The resume point is the bytes already on disk. Example: 4096 bytes present with
                // autoResume set sends "range: bytes=4096-".
                long seek = targetFile.length();
                tag1 += ",length=" + seek;
                if (autoResume) {
                    urlConnection.setRequestProperty("range", "bytes=" + seek + "-");
                }
                startTime = System.currentTimeMillis();
                tag1 += ",time2=" + (System.currentTimeMillis() - startTime);

                startTime = System.currentTimeMillis();
                callback.onStarted();
                urlConnection.connect();
                int statusCode = urlConnection.getResponseCode();
                tag1 += ",statusCode=" + statusCode;
                // Any status below 300 is taken as success, including 200 and 206.
                if (statusCode < 300) {
                    // With a 206 reply this counts only the remaining bytes, which is why the
                    // resume branch reports total + seek. Example: seek 4096 and a content length
                    // of 10000 report progress against 14096, starting at 4096. An unknown length
                    // comes back as -1.
                    long total = urlConnection.getContentLength();
                    long count = 0;
                    if (total == 0) {
                        Loger.i(context, LogerTag.DEBUG_LOCALCOURSE_DOWNLOAD, "DownloadManager.downloadfile.contentlength=0", true);
                    }
                    BufferedInputStream bufferedInputStream = null;
                    FileOutputStream baos = null;
                    RandomAccessFile accessFile = null;
                    IOException iOException = null;
                    try {
                        // Checked before the body is opened, and again after each buffer of up to
                        // 100 KB; a pause ends the transfer with -2.
                        if (item.isPause()) {
                            tag1 += ",pause";
                            throw new HttpException(-2, "pause");
                        }
                        bufferedInputStream = new BufferedInputStream(urlConnection.getInputStream());
                        byte[] buf = new byte[100 * 1024];
                        int len;
                        // Without resume, or when the server ignores the range and sends the
                        // whole body (not 206), the file is truncated and rewritten. With resume,
                        // writing starts at the old length.
                        if (!autoResume || statusCode != HttpURLConnection.HTTP_PARTIAL) {
                            baos = new FileOutputStream(targetFile);
                            while ((len = bufferedInputStream.read(buf)) != -1) {
                                // Bytes already written stay in the file, so a later resumed
                                // request can continue from its length.
                                if (item.isPause()) {
                                    baos.close();
                                    bufferedInputStream.close();
                                    tag1 += ",pause";
                                    throw new HttpException(-2, "pause");
                                }
                                count += len;
                                callback.onLoading(total, count, false);
                                baos.write(buf, 0, len);
                            }
                        } else {
                            accessFile = new RandomAccessFile(targetFile, "rw");
                            accessFile.seek(seek);
                            long sumLength = seek;
                            while ((len = bufferedInputStream.read(buf)) != -1) {
                                if (item.isPause()) {
                                    bufferedInputStream.close();
                                    accessFile.close();
                                    tag1 += ",pause";
                                    throw new HttpException(-2, "pause");
                                }
                                sumLength += len;
                                callback.onLoading(total + seek, sumLength, false);
                                accessFile.write(buf, 0, len);
                            }
                            accessFile.close();
                        }
                    } catch (IOException e) {
                        iOException = e;
                    } finally {
                        IOUtil.closeQuietly(bufferedInputStream);
                        IOUtil.closeQuietly(baos);
                        IOUtil.closeQuietly(accessFile);
                        tag1 += ",time3=" + (System.currentTimeMillis() - startTime);
                        if (iOException != null) {
                            throw iOException;
                        }
                    }
                } else if (statusCode == 416) {
                    // A 416 reply means the requested range cannot be served from the current file
                    // length. The error body is read into the message, and the target is deleted
                    // so the next attempt starts from zero.
                    InputStream errorStream = urlConnection.getErrorStream();
                    byte[] buf = new byte[100 * 1024];
                    StringBuilder builder = new StringBuilder();
                    int len;
                    try {
                        while ((len = errorStream.read(buf)) != -1) {
                            builder.append(new String(buf, 0, len));
                        }
                    } finally {
                        IOUtil.closeQuietly(errorStream);
                    }
                    boolean delete = targetFile.delete();
                    builder.append(",length=" + targetFile.length() + ",delete=" + delete);
                    tag1 += ",length=" + targetFile.length() + ",delete=" + delete;
                    throw new HttpException(statusCode, "maybe the file has downloaded completely:" + "builder=" + builder);
                } else {
                    throw new HttpException(statusCode, statusCode + "");
                }
            } else {
                throw new FileLockedException("download exists: " + target);
            }
        } catch (IOException ex) {
            // HttpExceptions keep their own code; other I/O failures are mapped to the codes
            // listed above, and unexpected ones are also reported to analytics with their stack
            // trace.
            if (ex instanceof HttpException) {
                httpException = ((HttpException) ex);
            } else if (ex instanceof FileNotFoundException) {
                if (target.contains("Android/data/")) {
                    httpException = new HttpException(-4, ex + "");
                } else {
                    httpException = new HttpException(-3, ex + "");
                }
            } else if (ex instanceof FileLockedException) {
                httpException = new HttpException(-1, ex.getMessage());
            } else {
                httpException = new HttpException(0, ex.toString());
                UmsAgentManager.umsAgentDebug(context, "YNetDownload", Log.getStackTraceString(ex));
            }
        } catch (Exception e) {
            httpException = new HttpException(1, e + "");
            tag1 += ",e=" + e;
        } finally {
            // The process lock is released on every path, including early throws after it was
            // taken.
            IOUtil.closeQuietly(targetLock);
            tag1 += ",time4=" + (System.currentTimeMillis() - startTime);
            tag1 += ",exception=" + httpException;
        }
        // Throwing after the finally block means the caller always sees a coded HttpException,
        // never the raw cause.
        if (httpException != null) {
            throw httpException;
        } else {
            return targetFile;
        }
    }

    /**
     * Clearing isRun stops the watchdog after its current sleep and makes new transfers fail with
     * -2. Quitting the looper drops messages still pending, and the lists are emptied afterwards.
     */
    void onDestroy() {
        isRun = false;
        if (thread != null) {
            thread.quit();
        }
        runlist.clear();
        waitQueue.clear();
        offcalls.clear();
        pauselist.clear();
    }

    /**
     * Both methods pass the request and the caller's callback straight to the DownloadCallback
     * from init.
     */
    public void onGetFile(SegmentSetM3u8 segmentSetM3u8, AbstractBusinessDataCallBack callback) {
        this.callback.getM3u8File(segmentSetM3u8, callback);
    }

    public void onGetValue(SegmentSetM3u8 segmentSetM3u8, AbstractBusinessDataCallBack callback) {
        this.callback.onGetValue(segmentSetM3u8, callback);
    }
}
