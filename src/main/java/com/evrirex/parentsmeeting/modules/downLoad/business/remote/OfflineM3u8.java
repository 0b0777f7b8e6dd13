/*
 * Downloads one segmented media item and reports its progress, speed, pause, resume, error, delete
 * and completion. prepare first runs an AnalysisM3u8 pass. downFile or reDownload then starts a
 * HandlerThread whose handler, FileDownLoad or FileReDownLoad, runs a message loop: message 2
 * submits every remaining segment to a five-thread pool, each worker posts its result back, and
 * message 7 ends the round. Items with planPattern 13 or 25 first run one YwDownloadTask and fetch
 * the segments only after it succeeds. Pausing shuts the pool down and parks unstarted work in
 * pools so setOfflineStart can resubmit it; segmentSet, segments and the thread fields are shared
 * by callers, pool workers and the handler thread.
 */
package com.evrirex.parentsmeeting.modules.downLoad.business.remote;

import android.annotation.SuppressLint;
import android.net.TrafficStats;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.base.BaseApplication;
import com.evrirex.common.http.CommonRequestCallBack;
import com.evrirex.lib.log.Loger;
import com.evrirex.parentsmeeting.modules.downLoad.business.ywdownload.DownloadLogReporter;
import com.evrirex.parentsmeeting.modules.downLoad.business.ywdownload.YwDownloadMsg;
import com.evrirex.parentsmeeting.modules.downLoad.business.ywdownload.callback.TaskCallback;
import com.evrirex.parentsmeeting.modules.downLoad.business.ywdownload.exception.ServerException;
import com.evrirex.parentsmeeting.modules.downLoad.business.ywdownload.exception.UnknownException;
import com.evrirex.parentsmeeting.modules.downLoad.business.ywdownload.task.IDownloadTask;
import com.evrirex.parentsmeeting.modules.downLoad.business.ywdownload.task.YwDownloadTask;
import com.evrirex.parentsmeeting.modules.downLoad.entity.Segment;
import com.evrirex.parentsmeeting.modules.downLoad.entity.SegmentSet;
import com.evrirex.parentsmeeting.modules.downLoad.entity.SegmentSetM3u8;
import com.evrirex.parentsmeeting.modules.downLoad.http.DownLoadHttpManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.xutils.xutils.ex.HttpException;

/**
 * The fields callback, downloadcallback, manager and offline used throughout are not declared
 * here, so they are inherited from OfflineFile or its ancestors; most public entry points are
 * synchronized on this instance and share that monitor with the runnables returned by downFile and
 * reDownload.
 */
public class OfflineM3u8 extends OfflineFile {
    private static String TAG = "OfflineM3u8";
    /**
     * The single-file task used for planPattern 13 and 25; pausing cancels it, and downFile checks
     * its state before asking the loop to start it again.
     */
    private IDownloadTask downloadTask;
    /**
     * Thread running the current round's message loop; the checks below treat null or a thread id
     * of -1 as no round in progress, and onEnd sets it back to null.
     */
    private HandlerThread downloadThread;
    /**
     * Handler bound to downloadThread's looper; a new one, with its own FileDownLoad or
     * FileReDownLoad state, is made each time a round starts.
     */
    private Handler handler;
    /**
     * Rebuilt by createpool for every round, so code that must act on one particular pool keeps
     * its own reference and compares it with this field.
     */
    private ThreadPoolExecutor pool;
    private AnalysisM3u8 preAnalysisM3u8;
    private final SegmentSetM3u8 segmentSet;
    /**
     * Worker that creates and starts the YwDownloadTask; while it is non-null downloadYW does
     * nothing, and pause and error set it back to null so the task can be created again.
     */
    RequestThread thread;
    /**
     * Every RequestThread the current pool's factory has made, kept so pause and delete can call
     * pause(true) on each of them.
     */
    private ArrayList<RequestThread> threads;
    /**
     * Segment tasks that were queued but never started when the pool was shut down by a pause,
     * plus any the pool rejected; setOfflineStart resubmits them and delete drops them.
     */
    public ArrayList<Runnable> pools = new ArrayList<>();
    private int pauseType = 0;
    private String pausemethod = "";
    private String bps = "";
    /**
     * Last speed sample: index 0 holds the time in milliseconds, index 1 the app's received-bytes
     * counter at that time; getSpeed reads and updates both.
     */
    private long[] timeAndUidRxBytes = {0, 0};
    /**
     * Number given to the next RequestThread the pool's factory creates; createpool resets it to
     * 1.
     */
    private int index = 1;
    /**
     * Throttle state for YW progress: time and byte count of the last report, reset by downloadYW
     * before each task.
     */
    long lastUpdateTime = 0;
    long lastUpdateSize = 0;
    /**
     * Copied from segmentSet after each state change; per-segment progress callbacks are sent only
     * while it equals 2.
     */
    private int downstate;
    /**
     * Segments not yet downloaded; successes are removed, so an empty vector at the end of a round
     * means the item is complete.
     */
    private Vector<Segment> segments;
    private int total;
    /**
     * Save directory of the item, deleted recursively by onDeleteItem.
     */
    private File tsparent;

    /**
     * Takes its starting state from the set, so an item restored with some segments already done
     * resumes with only the remaining ones.
     */
    public OfflineM3u8(SegmentSetM3u8 segmentSerDownLoad) {
        this.segmentSet = segmentSerDownLoad;
        this.downstate = this.segmentSet.getDownstate();
        this.pauseType = this.segmentSet.pauseType;
        this.segments = this.segmentSet.getReDownLoadItems();
        this.total = this.segmentSet.getMax();
        this.tsparent = new File(this.segmentSet.savepath);
    }

    /**
     * Called at the start of every round and on resume; each call replaces pool, threads and
     * index, so earlier pool objects are no longer reachable from these fields.
     */
    private void createpool() {
        this.index = 1;
        this.threads = new ArrayList<>();
        // At most five segments download at the same time; further tasks wait in the pool's
        // unbounded queue.
        ThreadPoolExecutor threadPoolExecutor = (ThreadPoolExecutor) Executors.newFixedThreadPool(5);
        this.pool = threadPoolExecutor;
        threadPoolExecutor.setThreadFactory(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                RequestThread requestThread = new RequestThread(r);
                // Threads are numbered 1, 2, 3 and so on in creation order; the factory runs
                // inside execute, so numbering follows submission.
                requestThread.index = OfflineM3u8.this.index++;
                OfflineM3u8.this.threads.add(requestThread);
                return requestThread;
            }
        });
        // With an unbounded queue, execute is rejected only once the pool has been shut down; such
        // tasks are parked in pools so a later resume can still run them.
        this.pool.setRejectedExecutionHandler(new RejectedExecutionHandler() {
            @Override
            public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
                OfflineM3u8.this.pools.add(r);
            }
        });
    }

    /**
     * Replaces any analysis still running with a new one; its result decides whether the manager
     * disposes of the item or requests it again.
     */
    @Override
    public synchronized void prepare(long timeout) {
        cancleAnalysis();
        this.preAnalysisM3u8 = new AnalysisM3u8(this.segmentSet, new AnalysisM3u8Callback() {
            @Override
            public void onSuccess() {
                OfflineM3u8.this.preAnalysisM3u8 = null;
                // Bit 1 of state marks the analysis as done; downloadend adds bit 2 and
                // setOfflineError clears both by setting state to 0.
                OfflineM3u8.this.segmentSet.state |= 1;
                OfflineM3u8.this.callback.onSavekeyEnd();
                OfflineM3u8.this.manager.dispose(OfflineM3u8.this.offline);
            }

            @Override
            public void onFail() {
                OfflineM3u8.this.preAnalysisM3u8 = null;
                // Clearing preAnalysisM3u8 first keeps a later cancleAnalysis from cancelling an
                // analysis that has already finished.
                OfflineM3u8.this.manager.getRequest(OfflineM3u8.this.offline);
            }

            @Override
            public void onSegment(Segment segment) {
                // Segments produced by the analysis are handed to downloadcallback as they arrive.
                OfflineM3u8.this.downloadcallback.onSaveSegment(segment);
            }

            @Override
            public void onGetFile(SegmentSetM3u8 segmentSetM3u8, AbstractBusinessDataCallBack callBack) {
                // File and value lookups needed by the analysis are delegated to the manager,
                // which answers through the given callback.
                OfflineM3u8.this.manager.onGetFile(segmentSetM3u8, callBack);
            }

            @Override
            public void onGetValue(SegmentSetM3u8 segmentSetM3u8, AbstractBusinessDataCallBack callBack) {
                OfflineM3u8.this.manager.onGetValue(segmentSetM3u8, callBack);
            }

            @Override
            public void onError(int code, String message) {
                OfflineM3u8.this.setOfflineError(code, message);
            }
        });
        // The timeout is passed straight to the analysis; this method returns without waiting for
        // it.
        this.preAnalysisM3u8.start(timeout);
    }

    /**
     * Returns work for the caller to run; nothing starts until the runnable runs, and by then it
     * checks again under the instance lock whether a round is already active.
     */
    @Override
    public Runnable downFile() {
        // Once any segment has succeeded, the item goes through the retry path, which skips the YW
        // step and retries up to four more rounds.
        if (this.segmentSet.success != 0) {
            return reDownload();
        }
        return new Runnable() {
            @Override
            public void run() {
                String msg = "";
                String msg2 = msg + "downFile:id=" + OfflineM3u8.this.segmentSet.id;
                // Same monitor as the synchronized pause, start and error methods, so a round
                // cannot be started halfway through one of them.
                synchronized (OfflineM3u8.this) {
                    if (OfflineM3u8.this.downloadThread != null && OfflineM3u8.this.downloadThread.getThreadId() != -1) {
                        // A round is active: for planPattern 13 or 25 with a task that has not
                        // succeeded, message 2 is sent again to whichever handler owns the loop;
                        // in FileDownLoad that leads to downloadYW, which does nothing while
                        // thread is still set.
                        if ((OfflineM3u8.this.segmentSet.planPattern == 13 || OfflineM3u8.this.segmentSet.planPattern == 25) && OfflineM3u8.this.downloadTask != null && OfflineM3u8.this.downloadTask.getDownloadState() != YwDownloadMsg.DownloadState.SUCCESS) {
                            OfflineM3u8.this.handler.sendEmptyMessage(2);
                        }
                        msg2 = msg2 + ",return";
                    } else {
                        // No active round: notify the start, then build the HandlerThread and its
                        // handler before any message is sent.
                        OfflineM3u8.this.callback.onDownloadStart(OfflineM3u8.this.segmentSet);
                        OfflineM3u8.this.downloadThread = new HandlerThread(OfflineM3u8.TAG + ".downFile");
                        OfflineM3u8.this.downloadThread.start();
                        OfflineM3u8 offlineM3u8 = OfflineM3u8.this;
                        // HandlerThread.getLooper blocks until the new thread has prepared its
                        // looper, so the handler is usable immediately after this line.
                        offlineM3u8.handler = new FileDownLoadHandler(offlineM3u8.downloadThread.getLooper(), OfflineM3u8.this);
                        // Message 2 makes the new loop submit the work for its first round.
                        OfflineM3u8.this.handler.sendEmptyMessage(2);
                        msg2 = msg2 + ",threadId=" + OfflineM3u8.this.downloadThread.getThreadId();
                    }
                    Loger.d(OfflineM3u8.TAG, msg2);
                }
            }
        };
    }

    /**
     * Planned patterns 13 and 25 map segment progress into the upper half of the range; for
     * example, with max 100 and success 41 it reports 50 plus 20, which is 70, because success / 2
     * uses integer division.
     */
    private void onDownloadProgress(int position, long success, long totalsize, long totaltime, String bps) {
        if (this.segmentSet.planPattern == 13 || this.segmentSet.planPattern == 25) {
            // Planned downloads report the second half of the progress range
            int downloadProgress = this.segmentSet.getMax() / 2;
            this.callback.onDownloadProgress(position, downloadProgress + (success / 2), totalsize, totaltime, bps);
            return;
        }
        this.callback.onDownloadProgress(position, success, totalsize, totaltime, bps);
    }

    /**
     * Like downFile, but always uses FileReDownLoadHandler and never runs the YW task; when a
     * round is already active the runnable only logs and returns.
     */
    public Runnable reDownload() {
        return new Runnable() {
            @Override
            public void run() {
                synchronized (OfflineM3u8.this) {
                    String msg = "";
                    String msg2 = msg + "reDownload:id=" + OfflineM3u8.this.segmentSet.id;
                    if (OfflineM3u8.this.downloadThread == null || OfflineM3u8.this.downloadThread.getThreadId() == -1) {
                        OfflineM3u8.this.callback.onDownloadStart(OfflineM3u8.this.segmentSet);
                        OfflineM3u8.this.downloadThread = new HandlerThread(OfflineM3u8.TAG + ".reDownload");
                        OfflineM3u8.this.downloadThread.start();
                        OfflineM3u8 offlineM3u8 = OfflineM3u8.this;
                        // The retry handler keeps its own trycount, starting from 0 for each new
                        // download thread.
                        offlineM3u8.handler = new FileReDownLoadHandler(offlineM3u8.downloadThread.getLooper(), OfflineM3u8.this);
                        OfflineM3u8.this.handler.sendEmptyMessage(2);
                        msg2 = msg2 + ",threadId=" + OfflineM3u8.this.downloadThread.getThreadId();
                    } else {
                        msg2 = msg2 + ",return";
                    }
                    Loger.d(OfflineM3u8.TAG, msg2);
                }
            }
        };
    }

    /**
     * Stops all work of the item and saves what has not started: the YW task and its thread, the
     * analysis and the pool are all stopped before the manager is told.
     */
    @Override
    public synchronized void setOfflinePause(int type, DownloadManager.TimeAndMethod timeAndMethod) {
        String msg;
        timeAndMethod.add("setOfflinePause start");
        IDownloadTask iDownloadTask = this.downloadTask;
        if (iDownloadTask != null) {
            // Cancelling the task stops new YW progress updates from reaching the callback.
            iDownloadTask.cancel();
        }
        if (this.thread != null) {
            // Clearing thread lets downloadYW create a fresh task on the next start.
            this.thread.pause(false);
            this.thread = null;
        }
        msg = "";
        int oldstate = this.downstate;
        // setPause returns whether the pause state changed; the result is only logged here.
        boolean pausechange = this.segmentSet.setPause(type);
        this.pauseType = this.segmentSet.pauseType;
        String msg2 = msg + "setOfflinePause:id=" + this.segmentSet + ",pauseType=" + type + ",pausechange=" + pausechange;
        cancleAnalysis();
        this.pausemethod = timeAndMethod.method;
        this.downstate = this.segmentSet.getDownstate();
        // The manager is informed before sendPause notifies listeners.
        this.manager.pauseOffline(this.offline, timeAndMethod);
        sendPause();
        int size = this.pools.size();
        String msg3 = msg2;
        if (this.pool != null) {
            // shutdownNow interrupts running workers and returns tasks never started; keeping
            // those in pools is what lets setOfflineStart continue where the pause stopped.
            List<Runnable> remain = this.pool.shutdownNow();
            this.pools.addAll(remain);
            for (int i = 0; i < this.threads.size(); i++) {
                this.threads.get(i).pause(true);
            }
            // The list is cleared because the next createpool makes new threads for a new pool.
            this.threads.clear();
            msg3 = msg3 + ",pools=" + size + "," + this.pools.size();
        }
        timeAndMethod.onEnd();
    }

    /**
     * Resumes the item: if tasks were parked by a pause they are resubmitted to a new pool,
     * otherwise the manager may dispose of the item so it is scheduled again.
     */
    @Override
    public synchronized void setOfflineStart() {
        String msg;
        long time = System.currentTimeMillis();
        this.pauseType = 0;
        this.pausemethod = "setOfflineStart";
        msg = "";
        boolean pausechange = this.segmentSet.setStart();
        String msg2 = msg + "setOfflineStart:id=" + this.segmentSet + ",pausechange=" + pausechange;
        this.downstate = this.segmentSet.getDownstate();
        // Passing 0 only resets the speed baseline, so the first speed after resuming does not
        // include the time spent paused.
        getSpeed(0L);
        int size = this.pools.size();
        String msg3 = msg2;
        boolean dispose = true;
        String msg4 = msg3 + ",pools=" + size;
        if (size > 0) {
            createpool();
            // The parked tasks are copied and this.pools is cleared first, so any task rejected
            // during resubmission lands in the fresh list instead of the one being drained.
            ArrayList<Runnable> pools = new ArrayList<>(this.pools);
            this.pools.clear();
            while (true) {
                // Drains the copy from last to first; with three parked tasks they are submitted
                // in order 2, 1, 0.
                int i = pools.size();
                if (i - 1 < 0) {
                    break;
                }
                Runnable runnable = pools.remove(i - 1);
                // Tasks parked by this class are FileRun or FileReRun objects, which implement
                // RunablePool; any other Runnable added to pools would fail this cast.
                RunablePool run = (RunablePool) runnable;
                run.setMethod("setPause");
                this.pool.execute(runnable);
            }
            // The copy is empty by now, so the message 8 sent later carries 0 in both arguments.
            awaitPoolEnd(pools);
        } else {
            // Dispose is skipped while an old pool has not terminated, since its workers may still
            // post results; the condition reduces to the pool not being terminated.
            if (this.pool != null) {
                if (!this.pool.isTerminated() || this.pool.isTerminating()) {
                    dispose = false;
                }
                msg4 = msg4 + ",pool=" + this.pool.isTerminated() + "," + this.pool.isTerminating() + ",dispose=" + dispose;
            }
            if (dispose) {
                this.manager.dispose(this.offline);
            }
        }
        String msg6 = msg4 + ",time=" + (System.currentTimeMillis() - time);
        // Listeners are told about the start in both branches, after any resubmission or disposal.
        sendStart();
    }

    /**
     * Ends the item with an error code: clears the state bits, drops the YW thread, discards
     * queued segment tasks rather than parking them, quits the loop and then reports the error.
     */
    @Override
    public synchronized void setOfflineError(int code, String message) {
        String msg;
        msg = "";
        String msg2 = msg + "setOfflineError:code=" + code;
        this.segmentSet.state = 0;
        this.thread = null;
        if (this.pool != null) {
            // Unlike a pause, the tasks returned here are only counted, so a later start has no
            // parked work to resume from this error.
            List<Runnable> remain = this.pool.shutdownNow();
            msg2 = msg2 + ",list=" + remain.size();
        }
        // quit stops the loop, but the downloadThread reference is left in place; the other checks
        // rely on its thread id.
        if (this.downloadThread != null) {
            msg2 = msg2 + ",quit=" + this.downloadThread.quit();
        }
        if (this.threads != null) {
            msg2 = msg2 + ",threads=" + this.threads.size();
            this.threads.clear();
        }
        sendError(code, message);
    }

    /**
     * Lets queued tasks still run but accepts no new ones, then reports the end of the pool to the
     * loop from a separate thread so the caller is not blocked.
     */
    private void awaitPoolEnd(final List<?> list) {
        this.pool.shutdown();
        new Thread() {
            @Override
            public void run() {
                // The pool field is read when the waiter starts, and compared again at the end, so
                // a round replaced in the meantime by createpool does not send a stale message.
                final ThreadPoolExecutor pool = OfflineM3u8.this.pool;
                try {
                    // Waits up to one day for every submitted segment task to finish.
                    pool.awaitTermination(1L, TimeUnit.DAYS);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                OfflineM3u8.this.segmentSet.isPause();
                try {
                    // Waits another 2.5 seconds before reporting, after the workers' result
                    // messages have been posted.
                    Thread.sleep(2500L);
                } catch (InterruptedException e2) {
                    e2.printStackTrace();
                }
                // Only report the end if no newer pool has replaced the one awaited
                if (OfflineM3u8.this.handler != null && OfflineM3u8.this.downloadThread != null
                        && OfflineM3u8.this.downloadThread.getThreadId() != -1 && pool == OfflineM3u8.this.pool) {
                    // Message 8 carries the list's current size in arg1 and arg2; both handlers in
                    // this class return on 8 without further action.
                    OfflineM3u8.this.handler.sendMessage(OfflineM3u8.this.handler.obtainMessage(8, list.size(), list.size()));
                }
            }
        }.start();
    }

    /**
     * Marks the item deleted and tears down all its work; the slow parts, file removal and waiting
     * for the pool, run on a background thread.
     */
    @Override
    public void onDeleteItem() {
        long time = System.currentTimeMillis();
        this.segmentSet.setDelete();
        this.downstate = this.segmentSet.getDownstate();
        // Locks segments, the same monitor FileReDownLoad uses when it removes entries.
        synchronized (this.segments) {
            this.segments.clear();
        }
        HandlerThread handlerThread = this.downloadThread;
        if (handlerThread != null) {
            // Stopping the looper means no further result messages from workers are handled for
            // this item.
            handlerThread.quit();
        }
        cancleAnalysis();
        this.callback.clear();
        // Runs off the caller's thread because deleting files and awaitTermination can both block
        // for a long time.
        new Thread() {
            @Override
            public void run() {
                String msg = "";
                String msg2 = msg + "deleteItem:";
                try {
                    if (OfflineM3u8.this.tsparent != null) {
                        // deleteFile is applied to the save directory; an exception only changes
                        // the log text.
                        msg2 = msg2 + ",deleteFile:size=" + OfflineM3u8.this.deleteFile(OfflineM3u8.this.tsparent);
                    }
                } catch (Exception e) {
                    msg2 = msg2 + ",deleteFile.e.tsparent=" + OfflineM3u8.this.tsparent;
                }
                if (OfflineM3u8.this.pool != null) {
                    long time2 = System.currentTimeMillis();
                    // Queued tasks are dropped and running workers interrupted, then each recorded
                    // thread gets pause(true) before the wait.
                    List<Runnable> rs = OfflineM3u8.this.pool.shutdownNow();
                    for (int i = 0; i < OfflineM3u8.this.threads.size(); i++) {
                        OfflineM3u8.this.threads.get(i).pause(true);
                    }
                    OfflineM3u8.this.threads.clear();
                    try {
                        OfflineM3u8.this.pool.awaitTermination(1L, TimeUnit.DAYS);
                    } catch (InterruptedException e2) {
                        e2.printStackTrace();
                    }
                    msg2 = msg2 + ",await.time=" + (System.currentTimeMillis() - time2) + ",rs=" + rs.size();
                }
            }
        }.start();
        String msg2 = "deleteItem:,pools=" + this.pools.size();
        // Parked tasks are dropped so a later start finds nothing to resubmit.
        this.pools.clear();
        String msg3 = msg2 + ",time=" + (System.currentTimeMillis() - time);
    }

    /**
     * Returns bytes per second since the previous sample and adds fileSize and the elapsed time to
     * the set's totals; a fileSize of 0 only records a new baseline and returns 0.
     */
    public long getSpeed(long fileSize) {
        int sdk = Build.VERSION.SDK_INT;
        long time = this.timeAndUidRxBytes[0];
        long currTime = System.currentTimeMillis();
        // From API 18 the app's own received-bytes counter is used, so the speed covers everything
        // the app received in that interval rather than just fileSize.
        boolean uidTraffic = sdk >= 18;
        long speed = 0;
        if (fileSize == 0) {
            this.timeAndUidRxBytes[0] = currTime;
            if (uidTraffic) {
                long currRxBytes = TrafficStats.getUidRxBytes(android.os.Process.myUid());
                this.timeAndUidRxBytes[1] = currRxBytes;
            }
            return 0;
        }
        // Elapsed milliseconds since the previous sample, which was taken by the last call to this
        // method.
        long currTime2 = currTime - time;
        this.segmentSet.totalsize += fileSize;
        this.segmentSet.totaltime += currTime2;
        String msg2 = "getSpeed:filesize=" + fileSize + ",time=" + currTime2;
        if (uidTraffic) {
            long lastBytes = this.timeAndUidRxBytes[1];
            long currRxBytes2 = TrafficStats.getUidRxBytes(android.os.Process.myUid());
            long bytes = currRxBytes2 - lastBytes;
            try {
                // Integer division of bytes by milliseconds; if no time has passed the
                // ArithmeticException is caught and speed stays 0, and a result below 1 byte per
                // millisecond rounds down to 0.
                speed = bytes / currTime2;
            } catch (Exception e) {
            }
            this.timeAndUidRxBytes[1] = currRxBytes2;
            msg2 = msg2 + ",bytes=" + bytes;
        } else {
            try {
                speed = fileSize / currTime2;
            } catch (Exception e2) {
            }
            msg2 = msg2 + ",sdk<18";
        }
        this.timeAndUidRxBytes[0] = currTime;
        String msg4 = msg2 + ",speed=" + speed;
        // Converts bytes per millisecond to bytes per second; for example 500000 bytes over 250 ms
        // gives 2000, returned as 2000000.
        return 1000 * speed;
    }

    /**
     * Cancels and forgets any running analysis so its callbacks no longer have a current analysis
     * behind them.
     */
    private void cancleAnalysis() {
        AnalysisM3u8 analysisM3u8 = this.preAnalysisM3u8;
        if (analysisM3u8 != null) {
            analysisM3u8.cancle();
            this.preAnalysisM3u8 = null;
        }
    }

    @Override
    protected void sendSuccess() {
        super.sendSuccess();
    }

    /**
     * The shared SegmentSetM3u8 given to the constructor is what the superclass sees.
     */
    @Override
    protected SegmentSet getSegmentSet() {
        return this.segmentSet;
    }

    /**
     * Per-round state of a first download. allitems holds the segments submitted in this round and
     * still waiting for a result, size counts submitted minus handled results, and progress keeps
     * the last YW percentage so older updates can be ignored.
     */
    private class FileDownLoad {
        Handler handler;
        int progress;
        int size;
        String TAG = OfflineM3u8.TAG + "@FileDownLoad";
        Vector<Segment> allitems = new Vector<>();

        /**
         * One segment's work for the pool; it never touches shared counters itself but posts a
         * message, so all bookkeeping happens on the loop thread.
         */
        private class FileRun implements RunablePool {
            String TAG = OfflineM3u8.TAG + "@FileRun";
            String method;
            Segment segment;

            public FileRun(Segment segment) {
                this.segment = segment;
            }

            @Override
            public RunablePool setMethod(String method) {
                this.method = method;
                return this;
            }

            @Override
            public String toString() {
                return this.TAG + ",id=" + this.segment.id + "," + ((int) this.segment.success);
            }

            @Override
            public void run() {
                // A segment that already succeeded is not fetched again and is reported with
                // message 6.
                if (this.segment.success > 0) {
                    String msg = this.TAG + ",success=" + ((int) this.segment.success);
                    if (OfflineM3u8.this.downloadThread != null) {
                        String msg2 = msg + ",thread=" + OfflineM3u8.this.downloadThread.getThreadId();
                    }
                    FileDownLoad.this.handler.sendMessage(FileDownLoad.this.handler.obtainMessage(6, this.segment));
                } else if (OfflineM3u8.this.segmentSet.isPause()) {
                    this.segment.retryCount++;
                    FileDownLoad.this.handler.sendMessage(FileDownLoad.this.handler.obtainMessage(-2, this.segment));
                } else if (!OfflineM3u8.this.manager.isNetworkAvailable()) {
                    this.segment.retryCount++;
                    FileDownLoad.this.handler.sendMessage(FileDownLoad.this.handler.obtainMessage(3, this.segment));
                } else {
                    DownloadManager downloadManager = OfflineM3u8.this.manager;
                    Segment segment = this.segment;
                    downloadManager.download(segment, new File(segment.savePath).getPath(), false, new CommonRequestCallBack<File>() {
                        @Override
                        public void onSuccess(File responseInfo) {
                            // Length and the real file path come from the file returned by the
                            // download, and success is counted on the segment itself.
                            FileRun.this.segment.filelength = responseInfo.length();
                            FileRun.this.segment.success++;
                            FileRun.this.segment.savePath = responseInfo.getPath();
                            // The result is posted only while the loop is running; after a pause
                            // or error the message is dropped.
                            if (OfflineM3u8.this.downloadThread != null && OfflineM3u8.this.downloadThread.getThreadId() != -1) {
                                FileDownLoad.this.handler.sendMessage(FileDownLoad.this.handler.obtainMessage(4, FileRun.this.segment));
                            }
                        }

                        @Override
                        public void onError(Throwable ex, boolean isOnCallback) {
                            if (ex instanceof HttpException) {
                                HttpException httpException = (HttpException) ex;
                                int code = httpException.getCode();
                                // netfile is true only for code -1: code 404 gives false and
                                // retryCount grows, code -1 gives true and retryCount stays
                                // unchanged.
                                boolean netfile = (code == -2 || code != -1) ? false : true;
                                if (!netfile) {
                                    FileRun.this.segment.retryCount++;
                                }
                                if (OfflineM3u8.this.downloadThread != null && OfflineM3u8.this.downloadThread.getThreadId() != -1) {
                                    FileDownLoad.this.handler.sendMessage(FileDownLoad.this.handler.obtainMessage(5, code, 0, FileRun.this.segment));
                                }
                                return;
                            }
                            // Non-HTTP errors count as a retry and post message 5 with code 0,
                            // which the handler records as an ordinary failure.
                            FileRun.this.segment.retryCount++;
                            if (OfflineM3u8.this.downloadThread != null && OfflineM3u8.this.downloadThread.getThreadId() != -1) {
                                FileDownLoad.this.handler.sendMessage(FileDownLoad.this.handler.obtainMessage(5, 0, 0, FileRun.this.segment));
                            }
                        }

                        // A cancelled request posts no message, so that segment is not removed
                        // from allitems by this round.
                        @Override
                        public void onCancelled(org.xutils.xutils.common.Callback.CancelledException cex) {
                        }
                    });
                }
            }
        }

        FileDownLoad() {
        }

        /**
         * Runs on the download thread, so allitems, size and the speed sample are updated one
         * message at a time.
         */
        public void handleMessage(Message msg) {
            Segment segment;
            boolean success = false;
            // Except for 2, 7, 8 and error codes that end the item, every message ends with the
            // shared bookkeeping below; only 4 counts as a success, so -2, 3 and 6 are all
            // recorded as failures here.
            switch (msg.what) {
                case -3:
                case -2:
                case -1:
                case 0:
                case 1:
                case 3:
                case 6:
                default:
                    segment = (Segment) msg.obj;
                    break;
                case 2:
                    OfflineM3u8.this.getSpeed(0L);
                    // Patterns other than 13 and 25 go straight to the segment pool; those two
                    // start the YW task first.
                    if (OfflineM3u8.this.segmentSet.planPattern != 13 && OfflineM3u8.this.segmentSet.planPattern != 25) {
                        this.size = download();
                        // A round with no segments ends at once through message 7.
                        if (this.size == 0) {
                            this.handler.sendEmptyMessage(7);
                        }
                        return;
                    }
                    downloadYW();
                    return;
                case 4:
                    success = true;
                    segment = (Segment) msg.obj;
                    break;
                case 5:
                    int code = msg.arg1;
                    // HTTP status codes above 299 end the whole item with code plus 11000, so 404
                    // becomes 11404.
                    if (code > 299) {
                        int code2 = code + 11000;
                        OfflineM3u8.this.setOfflineError(code2, "");
                        return;
                    } else if (code == -3) {
                        OfflineM3u8.this.setOfflineError(15000, "DOWN_FAIL_FILENOTFOUND");
                        return;
                    } else if (code == -4) {
                        OfflineM3u8.this.setOfflineError(15001, "DOWN_FAIL_FILENOTFOUND2");
                        return;
                    } else {
                        segment = (Segment) msg.obj;
                        break;
                    }
                case 7:
                    onEnd();
                    return;
                case 8:
                    return;
            }
            // Removing the segment from allitems drives the end-of-round check below.
            this.allitems.remove(segment);
            String msg13 = "handleMessage:what=" + Offline.codeToString(msg.what) + ",item=" + OfflineM3u8.this.segmentSet + ",segid=" + segment.id + ",downstate=" + OfflineM3u8.this.downstate + ",allitems=" + this.allitems.size() + ",size=" + (--this.size);
            String msg2;
            if (success) {
                // Example: 2000000 bytes per second gives 1.91 MB/s, while 512000 bytes per second
                // is below 1048576 and gives 500.00 KB/s.
                double bps = OfflineM3u8.this.getSpeed(segment.filelength);
                if (bps >= 1048576.0d) {
                    OfflineM3u8.this.bps = String.format("%.2f", Double.valueOf(bps / 1024.0d / 1024.0d)) + " MB/s";
                } else {
                    OfflineM3u8.this.bps = String.format("%.2f", Double.valueOf(bps / 1024.0d)) + " KB/s";
                }
                OfflineM3u8.this.segmentSet.bps = OfflineM3u8.this.bps;
                // Only successful segments leave segments, so failed ones are still there when the
                // round ends and downloadend decides whether to retry.
                OfflineM3u8.this.segments.remove(segment);
                OfflineM3u8.this.segmentSet.addSuccess();
                if (OfflineM3u8.this.downstate == 2) {
                    OfflineM3u8.this.onDownloadProgress(segment.dindex, OfflineM3u8.this.segmentSet.success, OfflineM3u8.this.segmentSet.totalsize, OfflineM3u8.this.segmentSet.totaltime, OfflineM3u8.this.bps);
                }
                msg2 = msg13 + ",success=" + OfflineM3u8.this.segmentSet.success;
            } else {
                msg2 = msg13 + ",fail=" + OfflineM3u8.this.segmentSet.fail;
            }
            String msg14 = msg2 + ",segments=" + OfflineM3u8.this.segments.size() + ",max=" + OfflineM3u8.this.segmentSet.getMax();
            if (OfflineM3u8.this.segmentSet.success + OfflineM3u8.this.segments.size() != OfflineM3u8.this.segmentSet.getMax()) {
                msg14 = msg14 + ",error";
            }
            // Records this segment's outcome at its dindex position in the set, tagged with the
            // handler and message name.
            OfflineM3u8.this.segmentSet.setCharAt(segment.dindex, success, this.TAG + "." + Offline.codeToString(msg.what));
            OfflineM3u8.this.downloadcallback.onDownSegment(OfflineM3u8.this.segmentSet, segment);
            // Once every submitted segment has reported, message 7 is queued behind the current
            // message and ends the round.
            if (this.allitems.isEmpty() && OfflineM3u8.this.downloadThread != null && OfflineM3u8.this.downloadThread.getThreadId() != -1) {
                this.handler.sendEmptyMessage(7);
                String msg15 = msg14 + ",DOWN_END";
            }
        }

        /**
         * Runs on the download thread in response to message 2; the task itself is created and
         * started on a separate RequestThread so the loop stays free.
         */
        private void downloadYW() {
            // Only one single-task thread per item. It is cleared in setOfflinePause and
            // setOfflineError, so after a pause or an error a new task can be created.
            if (OfflineM3u8.this.thread != null) {
                return;
            }
            OfflineM3u8 offlineM3u8 = OfflineM3u8.this;
            // Setting lastUpdateTime to 0 makes the first RUNNING update pass the 600 ms check and
            // be reported at once.
            offlineM3u8.lastUpdateTime = 0;
            offlineM3u8.lastUpdateSize = 0;
            OfflineM3u8.this.thread = new RequestThread(new Runnable() {
                @Override
                public void run() {
                    TaskCallback taskCallback = new TaskCallback() {
                        @Override
                        public void callback(IDownloadTask iDownloadTask, YwDownloadMsg ywDownloadMsg) {
                            if (ywDownloadMsg.downloadState == YwDownloadMsg.DownloadState.RUNNING) {
                                // A percentage lower than the last one seen is ignored, so the
                                // reported progress never moves backwards.
                                if (FileDownLoad.this.progress > ywDownloadMsg.progress) {
                                    return;
                                }
                                FileDownLoad.this.progress = ywDownloadMsg.progress;
                                long now = System.currentTimeMillis();
                                // Progress and speed are reported at most once every 600 ms;
                                // updates in between only raise the stored percentage.
                                if (now - OfflineM3u8.this.lastUpdateTime >= 600) {
                                    // The speed sample uses the bytes received since the last
                                    // report, not the task's running total.
                                    double bps = OfflineM3u8.this.getSpeed(ywDownloadMsg.currentLength - OfflineM3u8.this.lastUpdateSize);
                                    String speedText;
                                    if (bps >= 1048576.0d) {
                                        speedText = String.format("%.2f", Double.valueOf(bps / 1024.0d / 1024.0d)) + " MB/s";
                                    } else {
                                        speedText = String.format("%.2f", Double.valueOf(bps / 1024.0d)) + " KB/s";
                                    }
                                    // The task covers the first half of the progress range
                                    int progress = (int) ((ywDownloadMsg.progress / 100.0f) * OfflineM3u8.this.segmentSet.getMax());
                                    // Example: 50 percent with max 200 gives 100, reported as 50.
                                    OfflineM3u8.this.callback.onDownloadProgress(0, progress / 2, OfflineM3u8.this.segmentSet.totalsize, OfflineM3u8.this.segmentSet.totaltime, speedText);
                                    OfflineM3u8.this.lastUpdateTime = now;
                                    OfflineM3u8.this.lastUpdateSize = ywDownloadMsg.currentLength;
                                }
                            } else if (ywDownloadMsg.downloadState == YwDownloadMsg.DownloadState.ERROR) {
                                // Every error is logged with the item's section id before it is
                                // mapped to an error code.
                                Throwable throwable = ywDownloadMsg.exception;
                                DownloadLogReporter.reportLog(getClass().getSimpleName(), OfflineM3u8.this.segmentSet.vSectionID, throwable);
                                if (throwable instanceof HttpException) {
                                    HttpException httpException = (HttpException) ywDownloadMsg.exception;
                                    int code = httpException.getCode();
                                    // Codes up to 299, and 416, raise their own error only for -3
                                    // or -4. Others are reported as code + 13000 (500 becomes
                                    // 13500). CANCELED produces no callback action.
                                    if (code <= 299 || code == 416) {
                                        if (code == -3) {
                                            OfflineM3u8.this.setOfflineError(15000, "DOWN_FAIL_FILENOTFOUND");
                                        }
                                        if (code == -4) {
                                            OfflineM3u8.this.setOfflineError(15001, "DOWN_FAIL_FILENOTFOUND2");
                                        }
                                    } else {
                                        // Other HTTP codes above 299 end the item with code plus
                                        // 13000 and the exception's message.
                                        int code2 = code + 13000;
                                        OfflineM3u8.this.setOfflineError(code2, httpException.getMessage());
                                    }
                                } else if (ywDownloadMsg.exception instanceof UnknownException) {
                                    OfflineM3u8.this.setOfflineError(16000, ywDownloadMsg.exception.getMessage());
                                } else if (ywDownloadMsg.exception instanceof ServerException) {
                                    ServerException exception = (ServerException) ywDownloadMsg.exception;
                                    // A ServerException's own code is passed on unchanged.
                                    OfflineM3u8.this.setOfflineError(exception.code, exception.getMessage());
                                }
                                // Any other error of the current task (a network failure, -1, 416)
                                // is reported as 16000, which ends the loop so the item can start
                                // again. setOfflineError and a pause clear thread.
                                synchronized (OfflineM3u8.this) {
                                    // setOfflineError clears thread, so if an error was already
                                    // raised above this check fails and no second 16000 follows.
                                    if (Thread.currentThread() == OfflineM3u8.this.thread) {
                                        OfflineM3u8.this.setOfflineError(16000, String.valueOf(throwable));
                                    }
                                }
                            } else if (ywDownloadMsg.downloadState != YwDownloadMsg.DownloadState.CANCELED && ywDownloadMsg.downloadState == YwDownloadMsg.DownloadState.SUCCESS) {
                                DownloadLogReporter.reportLog(getClass().getSimpleName(), OfflineM3u8.this.segmentSet.vSectionID, "\u4e0b\u8f7d\u6210\u529f");
                                FileDownLoad fileDownLoad = FileDownLoad.this;
                                fileDownLoad.size = fileDownLoad.download();
                                if (FileDownLoad.this.size == 0) {
                                    FileDownLoad.this.handler.sendEmptyMessage(7);
                                }
                            }
                        }
                    };
                    // The task gets the shared set, a new DownLoadHttpManager, the manager and the
                    // callback above, and is stored so pause can cancel it.
                    OfflineM3u8.this.downloadTask = new YwDownloadTask(OfflineM3u8.this.segmentSet, new DownLoadHttpManager(BaseApplication.getContext()), OfflineM3u8.this.manager, taskCallback);
                    OfflineM3u8.this.downloadTask.start();
                    DownloadLogReporter.reportLog(getClass().getSimpleName(), OfflineM3u8.this.segmentSet.vSectionID, "\u521b\u5efa\u4e0b\u8f7d\u4efb\u52a1\u5f00\u59cb\u4e0b\u8f7d - \u300b planPattern \uff1a" + OfflineM3u8.this.segmentSet.planPattern);
                }
            });
            // Starting the thread outside any lock; thread is already set, so a repeated message 2
            // returns early.
            OfflineM3u8.this.thread.start();
        }

        /**
         * Runs on the loop thread itself; quit discards any messages still queued, and clearing
         * downloadThread lets the next downFile or reDownload start a new round.
         */
        private void onEnd() {
            this.handler.getLooper().quit();
            OfflineM3u8.this.downloadThread = null;
            // A paused item stops here so that resume, not this round, decides what happens next.
            if (!OfflineM3u8.this.segmentSet.isPause()) {
                downloadend();
            }
        }

        private void downloadend() {
            // No remaining segments sets bit 2 of state; success is reported only if the set
            // itself confirms it.
            if (OfflineM3u8.this.segments.isEmpty()) {
                OfflineM3u8.this.segmentSet.state |= 2;
                if (OfflineM3u8.this.segmentSet.isSuccess()) {
                    OfflineM3u8.this.sendSuccess();
                    return;
                }
                return;
            }
            // Remaining segments start the retry path at once; since downloadThread was just
            // cleared, that runnable creates a new thread with FileReDownLoadHandler.
            new RequestThread(OfflineM3u8.this.reDownload()).start();
        }

        /**
         * allitems and the local vector are both filled from segments, so results can shrink
         * allitems while the loop below still sees every entry.
         */
        private int download() {
            long time = System.currentTimeMillis();
            this.allitems.clear();
            this.allitems.addAll(OfflineM3u8.this.segments);
            Vector<Segment> vector = new Vector<>();
            vector.addAll(OfflineM3u8.this.segments);
            // A new pool for every round, so createpool's thread list belongs to this round only.
            OfflineM3u8.this.createpool();
            String msg = "download:size=" + vector.size();
            for (int i = 0; i < vector.size(); i++) {
                Segment segment = vector.get(i);
                OfflineM3u8.this.pool.execute(new FileRun(segment).setMethod("download"));
            }
            String msg2 = msg + ",time=" + (System.currentTimeMillis() - time);
            // Shuts the pool down for new work and returns the number submitted, which becomes the
            // round's expected result count.
            OfflineM3u8.this.awaitPoolEnd(this.allitems);
            return vector.size();
        }
    }

    /**
     * Static handler that forwards every message to its own FileDownLoad, created through the
     * outer instance and linked back to this handler.
     */
    private static class FileDownLoadHandler extends Handler {
        FileDownLoad downLoad;

        FileDownLoadHandler(Looper looper, OfflineM3u8 offlineM3u8) {
            super(looper);
            this.downLoad = offlineM3u8.new FileDownLoad();
            this.downLoad.handler = this;
        }

        @Override
        public void handleMessage(Message msg) {
            this.downLoad.handleMessage(msg);
        }
    }

    /**
     * Per-round state for retries; trycount counts the extra rounds started after the first and is
     * kept for the life of the handler.
     */
    private class FileReDownLoad {
        private Vector<Segment> allitems = new Vector<>();
        Handler handler;
        int size;
        String TAG = OfflineM3u8.TAG + "@FileReDownLoad";
        private int trycount = 0;

        FileReDownLoad() {
        }

        @SuppressLint({"NewApi"})
        public void handleMessage(Message msg) {
            String msg2 = "";
            // obj is cast for every message; for 2, 7 and 8 it is not a segment, and those cases
            // return before it is used.
            Segment segment = (Segment) msg.obj;
            boolean success = false;
            switch (msg.what) {
                case 2:
                    OfflineM3u8.this.getSpeed(0L);
                    this.size = redownload();
                    if (this.size == 0) {
                        this.handler.sendEmptyMessage(7);
                        return;
                    } else {
                        String msg3 = this.TAG + ",handleMessage:size=" + this.size;
                        return;
                    }
                // Messages 3, -2 and others fall here and count as failures; the segment stays in
                // segments for the next round.
                case 3:
                default:
                    msg2 = msg2 + ",default:fail=" + OfflineM3u8.this.segmentSet.fail;
                    break;
                // Removal is locked on segments because onDeleteItem clears the same vector from
                // another thread.
                case 4:
                    synchronized (OfflineM3u8.this.segments) {
                        OfflineM3u8.this.segments.remove(segment);
                    }
                    success = true;
                    double bps = OfflineM3u8.this.getSpeed(segment.filelength);
                    if (bps >= 1048576.0d) {
                        OfflineM3u8.this.bps = String.format("%.2f", Double.valueOf(bps / 1024.0d / 1024.0d)) + " MB/s";
                    } else {
                        OfflineM3u8.this.bps = String.format("%.2f", Double.valueOf(bps / 1024.0d)) + " KB/s";
                    }
                    OfflineM3u8.this.segmentSet.bps = OfflineM3u8.this.bps;
                    OfflineM3u8.this.segmentSet.addSuccess();
                    if (OfflineM3u8.this.downstate == 2) {
                        OfflineM3u8.this.onDownloadProgress(segment.dindex, OfflineM3u8.this.segmentSet.success, OfflineM3u8.this.segmentSet.totalsize, OfflineM3u8.this.segmentSet.totaltime, OfflineM3u8.this.bps);
                    }
                    msg2 = msg2 + ",success=" + OfflineM3u8.this.segmentSet.success;
                    break;
                // Same mapping as in FileDownLoad: above 299 becomes code plus 11000, -3 and -4
                // get fixed codes, anything else is a failed segment.
                case 5:
                    int code = msg.arg1;
                    if (code > 299) {
                        int code2 = code + 11000;
                        OfflineM3u8.this.setOfflineError(code2, "");
                        return;
                    } else if (code == -3) {
                        OfflineM3u8.this.setOfflineError(15000, "DOWN_FAIL_FILENOTFOUND");
                        return;
                    } else if (code == -4) {
                        OfflineM3u8.this.setOfflineError(15001, "DOWN_FAIL_FILENOTFOUND2");
                        return;
                    } else {
                        msg2 = msg2 + ",code=" + code;
                        break;
                    }
                // An already successful segment has its own counter raised again and leaves
                // segments, but segmentSet's success count is not increased here.
                case 6:
                    segment.success++;
                    synchronized (OfflineM3u8.this.segments) {
                        OfflineM3u8.this.segments.remove(segment);
                    }
                    msg2 = msg2 + ",repeat";
                    break;
                case 7:
                    onEnd();
                    return;
                case 8:
                    return;
            }
            // Unlike FileDownLoad, the callback is told before the segment leaves allitems.
            OfflineM3u8.this.downloadcallback.onDownSegment(OfflineM3u8.this.segmentSet, segment);
            this.allitems.remove(segment);
            String msg32 = this.TAG + ",handleMessage:what=" + Offline.codeToString(msg.what) + "," + OfflineM3u8.this.segmentSet + ",segid=" + segment.id + ",downstate=" + OfflineM3u8.this.downstate + ",allitems=" + this.allitems.size() + ",size=" + (--this.size) + msg2 + ",segs=" + OfflineM3u8.this.segments.size() + ",max=" + OfflineM3u8.this.segmentSet.getMax();
            if (OfflineM3u8.this.segmentSet.success + OfflineM3u8.this.segments.size() != OfflineM3u8.this.segmentSet.getMax()) {
                msg32 = msg32 + ",error";
            }
            // Here the tag uses the raw message number rather than its name.
            OfflineM3u8.this.segmentSet.setCharAt(segment.dindex, success, this.TAG + "." + msg.what);
            if (this.allitems.isEmpty()) {
                // Retry the remaining segments a few times before finishing
                if (this.trycount >= 4 || OfflineM3u8.this.segments.isEmpty()) {
                    if (OfflineM3u8.this.downloadThread.getThreadId() != -1) {
                        this.handler.sendEmptyMessage(7);
                        String msg4 = msg32 + ",DOWN_END";
                    }
                } else {
                    // With trycount starting at 0, rounds end at 0, 1, 2 and 3 each start another
                    // round, and the end at trycount 4 sends message 7, so there are at most five
                    // rounds in total.
                    this.trycount++;
                    if (OfflineM3u8.this.downloadThread.getThreadId() != -1) {
                        this.handler.sendEmptyMessage(2);
                        String msg5 = msg32 + ",DOWN_START";
                    }
                }
            }
        }

        /**
         * Same ending as FileDownLoad, but leftover segments are passed back to the manager
         * instead of being retried here.
         */
        private void onEnd() {
            this.handler.getLooper().quit();
            OfflineM3u8.this.downloadThread = null;
            if (!OfflineM3u8.this.segmentSet.isPause()) {
                redownloadend();
            }
        }

        private void redownloadend() {
            if (OfflineM3u8.this.segments.isEmpty()) {
                OfflineM3u8.this.segmentSet.state |= 2;
                if (OfflineM3u8.this.segmentSet.isSuccess()) {
                    OfflineM3u8.this.sendSuccess();
                    return;
                }
                return;
            }
            // The manager decides how to retry an item that still has segments after its retry
            // rounds.
            OfflineM3u8.this.manager.reDownload(OfflineM3u8.this.offline);
        }

        /**
         * Builds the round from the current segments, so each retry submits only what is still
         * missing; the method label records the retry number.
         */
        private int redownload() {
            long time = System.currentTimeMillis();
            this.allitems.clear();
            this.allitems.addAll(OfflineM3u8.this.segments);
            Vector<Segment> vector = new Vector<>();
            vector.addAll(OfflineM3u8.this.segments);
            OfflineM3u8.this.createpool();
            String msg = this.TAG + ",redownload:size=" + vector.size();
            for (int i = 0; i < vector.size(); i++) {
                Segment segment = vector.get(i);
                OfflineM3u8.this.pool.execute(new FileReRun(segment).setMethod("redownload:try=" + this.trycount));
            }
            String msg2 = msg + ",time=" + (System.currentTimeMillis() - time);
            OfflineM3u8.this.awaitPoolEnd(this.allitems);
            return vector.size();
        }

        /**
         * Same checks and messages as FileRun, except that a non-HTTP error leaves retryCount
         * unchanged.
         */
        public class FileReRun implements RunablePool {
            String TAG = OfflineM3u8.TAG + "@FileReRun";
            String method;
            Segment segment;

            public FileReRun(Segment segment) {
                this.segment = segment;
            }

            @Override
            public RunablePool setMethod(String method) {
                this.method = method;
                return this;
            }

            @Override
            public String toString() {
                return this.TAG + ",id=" + this.segment.id + "," + ((int) this.segment.success);
            }

            @Override
            public void run() {
                if (this.segment.success > 0) {
                    FileReDownLoad.this.handler.sendMessage(FileReDownLoad.this.handler.obtainMessage(6, this.segment));
                } else if (OfflineM3u8.this.segmentSet.isPause()) {
                    this.segment.retryCount++;
                    FileReDownLoad.this.handler.sendMessage(FileReDownLoad.this.handler.obtainMessage(-2, this.segment));
                } else if (!OfflineM3u8.this.manager.isNetworkAvailable()) {
                    this.segment.retryCount++;
                    FileReDownLoad.this.handler.sendMessage(FileReDownLoad.this.handler.obtainMessage(3, this.segment));
                } else {
                    DownloadManager downloadManager = OfflineM3u8.this.manager;
                    Segment segment = this.segment;
                    downloadManager.download(segment, new File(segment.savePath).getPath(), false, new CommonRequestCallBack<File>() {
                        @Override
                        public void onSuccess(File responseInfo) {
                            FileReRun.this.segment.filelength = responseInfo.length();
                            FileReRun.this.segment.success++;
                            FileReRun.this.segment.savePath = responseInfo.getPath();
                            if (OfflineM3u8.this.downloadThread != null && OfflineM3u8.this.downloadThread.getThreadId() != -1) {
                                FileReDownLoad.this.handler.sendMessage(FileReDownLoad.this.handler.obtainMessage(4, FileReRun.this.segment));
                            }
                        }

                        @Override
                        public void onError(Throwable ex, boolean isOnCallback) {
                            // netfile is again true only for code -1, so every other HTTP code
                            // increases retryCount.
                            if (ex instanceof HttpException) {
                                HttpException httpException = (HttpException) ex;
                                int code = httpException.getCode();
                                boolean netfile = (code == -2 || code != -1) ? false : true;
                                if (!netfile) {
                                    FileReRun.this.segment.retryCount++;
                                }
                                if (OfflineM3u8.this.downloadThread != null && OfflineM3u8.this.downloadThread.getThreadId() != -1) {
                                    FileReDownLoad.this.handler.sendMessage(FileReDownLoad.this.handler.obtainMessage(5, code, 0, FileReRun.this.segment));
                                }
                                return;
                            }
                            // Posts code 0, which the handler records as an ordinary failure for
                            // this round.
                            if (OfflineM3u8.this.downloadThread != null && OfflineM3u8.this.downloadThread.getThreadId() != -1) {
                                FileReDownLoad.this.handler.sendMessage(FileReDownLoad.this.handler.obtainMessage(5, 0, 0, FileReRun.this.segment));
                            }
                        }

                        @Override
                        public void onCancelled(org.xutils.xutils.common.Callback.CancelledException cex) {
                        }
                    });
                }
            }
        }
    }

    /**
     * Static handler that forwards every message to its own FileReDownLoad, created through the
     * outer instance and linked back to this handler.
     */
    private static class FileReDownLoadHandler extends Handler {
        FileReDownLoad downLoad;

        FileReDownLoadHandler(Looper looper, OfflineM3u8 offlineM3u8) {
            super(looper);
            this.downLoad = offlineM3u8.new FileReDownLoad();
            this.downLoad.handler = this;
        }

        @Override
        public void handleMessage(Message msg) {
            this.downLoad.handleMessage(msg);
        }
    }
}
