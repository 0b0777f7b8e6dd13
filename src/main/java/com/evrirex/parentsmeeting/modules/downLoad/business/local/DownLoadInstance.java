/*
 * Keeps an in-process mirror of the download list held by a bound remote download service, and
 * forwards download, pause, restart and delete commands to that service through its binder. The
 * service reports changes through the `OnUrlAdd.Stub` callback. Each report is posted to one
 * background handler thread, applied to the mirror under the stub's lock, and fanned out to the
 * registered `SegmentSetAction` listeners. When the binder is absent or a call throws
 * `RemoteException`, the command is wrapped in an `ErrorRunnable`, queued, and replayed once after
 * the next successful connection. Callers must use `getInstance`, then `init(context)`, then
 * `bindService`, because commands and callbacks need the context and the handler. A delayed
 * runnable recomputes a total size from the mirror and reports it to the listeners.
 */
package com.evrirex.parentsmeeting.modules.downLoad.business.local;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.RemoteException;

import com.evrirex.common.base.BaseApplication;
import com.evrirex.common.config.AppConfig;
import com.evrirex.common.logerhelper.XesMobAgent;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.lib.frameutils.file.XesSDCardUtils;
import com.evrirex.lib.log.Loger;
import com.evrirex.parentsmeeting.modules.downLoad.business.remote.DownLoadBinder;
import com.evrirex.parentsmeeting.modules.downLoad.business.remote.DownLoadService;
import com.evrirex.parentsmeeting.modules.downLoad.entity.SegmentSet;
import com.evrirex.parentsmeeting.modules.downLoad.entity.SegmentSetFlv;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

public class DownLoadInstance {

    static final String TAG = "DownLoadInstance";
    private static DownLoadInstance instance;
    /**
     * Mirror of the items the service has reported. `onAddAll` replaces it wholesale, `onAdd`
     * appends to it, `onDelete` removes from it, and connecting or unbinding empties it. Additions
     * happen only inside handler runnables holding the stub lock.
     */
    private final Vector<SegmentSet> segmentSets = new Vector<>();
    /**
     * Created lazily by `bindService` and reused for later binds; `unbindService` sets it back to
     * null.
     */
    private DownServiceConnection connection;
    /**
     * Null until `onServiceConnected` wraps the service's binder, and reset to null on disconnect
     * or unbind. Every command checks it before calling out, and queues a retry when it is null.
     */
    private DownLoadBinder binder;
    /**
     * Bound to the looper of the thread started in `init`. Every remote callback and the size
     * runnable run here one at a time, in the order they were posted.
     */
    private Handler handler;
    HandlerThread thread;
    private Context context;
    /**
     * Commands that could not reach the service. They are drained and run again on a fresh thread
     * after the next successful connection.
     */
    Vector<ErrorRunnable> errorRuns = new Vector<>();
    /**
     * The extras last passed to `bindService`; they are also put on the bind intent.
     */
    Bundle extras;

    /**
     * 调用操作
     */
    private ArrayList<SegmentSetAction> localactions = new ArrayList<>();
    /**
     * One `ArrayListCallback` per `uniqueIdentify`, guarded by the stub lock. It is created or
     * updated in `setCallback`, removed and cleared in `onDelete`, and emptied by
     * `unbindService(true)`.
     */
    private HashMap<String, ArrayListCallback> calls = new HashMap<>();

    private DownLoadInstance() {
    }

    /**
     * Double-checked creation: the outer check skips locking once the instance exists, and the
     * inner check stops two threads racing past the first check from each building an instance.
     */
    public static DownLoadInstance getInstance() {
        if (instance == null) {
            // 先检查实例是否存在，如果不存在才进入下面的同步块
            synchronized (DownLoadInstance.class) {
                // 再次检查实例是否存在，如果不存在才真正的创建实例
                if (instance == null) {
                    instance = new DownLoadInstance();
                }
            }
        }
        return instance;
    }

    /**
     * Must run before any method that posts to `handler` or uses `context`. Each call starts a new
     * `HandlerThread` and points `handler` at its looper.
     */
    public void init(Context context) {
        this.context = context;
        thread = new HandlerThread("DownLoadInstance.HandlerThread");
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    public Context getContext() {
        return context;
    }

    /**
     * Linear scan that returns the first mirrored item whose `uniqueIdentify` equals `unique`, or
     * null if none matches. A null `unique` throws, because `equals` is called on it. The callers
     * inside this class hold the stub lock while scanning.
     */
    public SegmentSet getCurrentDown(String unique) {
        for (SegmentSet segmentSet : DownLoadInstance.this.segmentSets) {
            if (unique.equals(segmentSet.uniqueIdentify)) {
                return segmentSet;
            }
        }
        return null;
    }

    /**
     * For each requested item, checks whether an equal item is already mirrored. If so, it calls
     * `copy` on the requested item with the mirrored one and sends nothing; otherwise it sends the
     * item to the service. It then sums `getvSectionSize` over the FLV items in the mirror and
     * checks free space. If there is too little space, it pauses everything with type 1 and stops
     * size polling; otherwise it schedules polling. Any exception is only logged.
     */
    public void download(final List<SegmentSet> list) {
        Loger.i(TAG, "download:list=" + list.size());
        try {
            // Holding the stub lock keeps handler callbacks from changing the mirror during the
            // scan. Mirror additions only happen in handler runnables that take this same lock, so
            // items sent in this loop are not yet counted in `totalsize`.
            synchronized (stub) {
                long totalsize = 0;
                for (int i = 0; i < list.size(); i++) {
                    SegmentSet segmentItem = list.get(i);
                    boolean downloaed = false;
                    for (int j = 0; j < segmentSets.size(); j++) {
                        SegmentSet item = segmentSets.get(j);
                        if (item.equals(segmentItem)) {
                            Loger.i(TAG, "download:item.id=" + item);
                            segmentItem.copy(item);
                            downloaed = true;
                            break;
                        }
                    }
                    if (!downloaed) {
                        download(segmentItem);
                    }
                }
                for (int i = 0; i < segmentSets.size(); i++) {
                    SegmentSet segmentSet = segmentSets.get(i);
                    if (segmentSet instanceof SegmentSetFlv) {
                        totalsize += (((SegmentSetFlv) segmentSet).getvSectionSize());
                    }
                }
                if (isCanDownload(totalsize) == false) {
                    // The pause is done on a separate thread so the caller does not wait for the
                    // remote `pauseAll` or for queuing its retry.
                    new Thread() {
                        @Override
                        public void run() {
                            pauseAll(1);
                            instance.stopTotalRun();
                        }
                    }.start();
                } else {
                    instance.startTotalRun();
                }
            }
        } catch (Exception e) {
            Loger.e(TAG, "download", e);
        }
    }

    /**
     * Sends one item along with this process's short name. If there is no binder or the call
     * throws `RemoteException`, a retry that calls this method again is queued for the next
     * connection.
     */
    public void download(final SegmentSet segmentSet) {
        if (binder != null) {
            try {
                binder.downLoad(segmentSet, BaseApplication.getCurProcessShortName(context));
                return;
            } catch (RemoteException e) {
            }
        }
        onRemoteException(new ErrorRunnable("download") {
            @Override
            public void run() {
                download(segmentSet);
            }
        });
    }

    /**
     * Free space is in megabytes, as the alternate branch computes it, while the size argument is
     * divided by 1024 before comparing. For example, 1525 MB free gives (1525 − 501) × 1024 =
     * 1048576, so a total of 1073741824 passes exactly. Any free space of 501 MB or less fails
     * whatever the total.
     */
    public boolean isCanDownload(long toatlsize) {
        ShareDataManager sp = BaseApplication.getInstance().getShareDataManager();
        long SDCardSize = XesSDCardUtils.getFreeSpaceByM();
        String pathInit = Environment.getExternalStorageDirectory().getPath();
        // The chosen download location is read from shared data under `download_select`,
        // defaulting to the external storage root.
        String videoPath = sp.getString("download_select", pathInit, 1);
        // When a location other than the external storage root is chosen, free space is measured
        // on that path instead, converting bytes to megabytes.
        if (!Environment.getExternalStorageDirectory().getPath().equals(videoPath)) {
            SDCardSize = new File(videoPath).getFreeSpace() / 1024 / 1024;
        }
        // 保留 501M 空间
        return ((SDCardSize - 501L) * 1024) >= (toatlsize / 1024) && SDCardSize > 501L;
    }

    /**
     * Reuses the callback already kept for this item's `uniqueIdentify`, or creates and stores a
     * new one, then registers it with the service. Handler runnables call this while already
     * holding the stub lock, which is fine because Java monitors are reentrant. Any failure queues
     * a retry of the whole method.
     */
    private void setCallback(SegmentSet segmentSet) {
        synchronized (stub) {
            ArrayListCallback callback;
            if ((callback = calls.get(segmentSet.uniqueIdentify)) == null) {
                callback = new ArrayListCallback(segmentSet);
                calls.put(segmentSet.uniqueIdentify, callback);
            } else {
                callback.setItem(segmentSet);
            }

            if (binder != null) {
                try {
                    binder.setCallback(segmentSet, BaseApplication.getCurProcessShortName(context), callback);
                    return;
                } catch (Exception e) {

                }
            }
            onRemoteException(new ErrorRunnable("setCallback:" + segmentSet) {
                @Override
                public void run() {
                    setCallback(segmentSet);
                }
            });
        }
    }

    /**
     * Forwards the pause to the service, or queues a retry of this call when the binder is missing
     * or throws.
     */
    public void pause(SegmentSet segmentSet) {
        if (binder != null) {
            try {
                binder.pause(segmentSet);
                return;
            } catch (RemoteException e) {
            }
        }
        onRemoteException(new ErrorRunnable("pause" + segmentSet) {
            @Override
            public void run() {
                pause(segmentSet);
            }
        });
    }

    /**
     * Same forwarding and retry pattern as `pause`, for a list of string keys.
     */
    public void pauseSome(final List<String> items) {
        if (binder != null) {
            try {
                binder.pauseSome(items);
                return;
            } catch (RemoteException e) {
            }
        }
        onRemoteException(new ErrorRunnable("pauseSome:items=" + items.size()) {
            @Override
            public void run() {
                pauseSome(items);
            }
        });
    }

    /**
     * Returns the service's result. It returns -1 when the call could not be delivered and was
     * queued; the result of the later retry is discarded.
     */
    public int pauseAll(final int pausetype) {
        if (binder != null) {
            try {
                return binder.pauseAll(pausetype);
            } catch (RemoteException e) {
            }
        }
        onRemoteException(new ErrorRunnable("pauseAll:int pausetype=" + pausetype) {
            @Override
            public void run() {
                pauseAll(pausetype);
            }
        });
        return -1;
    }

    /**
     * Forwards the restart or queues a retry; the retry label records the item's `id`.
     */
    public void restart(SegmentSet segmentSet) {
        if (binder != null) {
            try {
                binder.restart(segmentSet);
                return;
            } catch (RemoteException e) {
            }
        }
        onRemoteException(new ErrorRunnable("restart:id=" + segmentSet.id) {
            @Override
            public void run() {
                restart(segmentSet);
            }
        });
    }

    /**
     * Same forwarding and retry pattern as `restart`, for a list of string keys.
     */
    public void restartSome(final List<String> items) {
        if (binder != null) {
            try {
                binder.restartSome(items);
                return;
            } catch (RemoteException e) {
            }
        }
        onRemoteException(new ErrorRunnable("restartSome:size=" + items.size()) {
            @Override
            public void run() {
                restartSome(items);
            }
        });
    }

    /**
     * Returns the service's result, or -1 when the call was queued; the retry's own result is
     * discarded.
     */
    public int restartAll(final int fromuser) {
        if (binder != null) {
            try {
                return binder.restartAll(fromuser);
            } catch (RemoteException e) {
            }
        }
        onRemoteException(new ErrorRunnable("restartAll:fromuser=" + fromuser) {
            @Override
            public void run() {
                restartAll(fromuser);
            }
        });
        return -1;
    }

    /**
     * The whole attempt, including queuing the retry, runs on a new thread. A queued retry calls
     * `delete` again, which starts another thread.
     */
    public void delete(final SegmentSet segmentSet) {
        new Thread() {
            public void run() {
                if (binder != null) {
                    try {
                        binder.deleteItem(segmentSet);
                        return;
                    } catch (RemoteException e) {
                    }
                }
                onRemoteException(new ErrorRunnable("download") {
                    @Override
                    public void run() {
                        delete(segmentSet);
                    }
                });
            }
        }.start();
    }

    /**
     * Forwards the removal of the given keys, or queues a retry of this call.
     */
    public void deleteAll(final List<String> items) {
        if (binder != null) {
            try {
                binder.deleteAll(items);
                return;
            } catch (RemoteException e) {
            }
        }
        onRemoteException(new ErrorRunnable("deleteAll") {
            @Override
            public void run() {
                deleteAll(items);
            }
        });
    }

    /**
     * Builds an explicit intent with a fixed action and this app's package, copies `extras` into
     * it, and binds with `BIND_AUTO_CREATE` so the service is created if it is not running.
     * Returns what `Context.bindService` reports, or false if building or binding throws. The
     * connection object is reused across binds.
     */
    public boolean bindService(Bundle extras) {
        this.extras = extras;
        String message = "bindService:binder=" + (binder == null);
        Intent intent = new Intent(context, DownLoadService.class);
        try {
            intent.setAction("com.evrirex.parentsmeeting.downm3u8");
            intent.setPackage(AppConfig.APPLICATION_ID);
            intent.putExtras(extras);
            if (connection == null) {
                connection = new DownServiceConnection();
            }
            boolean isbind = context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
            message += ",bind=" + isbind;
            Loger.i(TAG, message);
            return isbind;
        } catch (Exception e) {
            Loger.i(TAG, message + ",error");
            return false;
        }
    }

    public void unbindService(boolean clear) {
        String message = "unbindService:binder=" + (binder == null) + ",isExit=" + clear;
        // When `clear` is true, both the listeners and the per-item callbacks are dropped, so
        // nothing is notified afterwards.
        if (clear) {
            localactions.clear();
            synchronized (stub) {
                calls.clear();
            }
        }
        // The mirror is emptied and any remaining listeners receive the empty list, so they stop
        // showing stale items.
        segmentSets.clear();
        for (int i = 0; i < localactions.size(); i++) {
            localactions.get(i).onAddAll(segmentSets);
        }
        if (binder != null) {
            try {
                // Removes this process's registration on the service side, identified by `pid` and
                // the process short name.
                binder.unregistDownloadAdd(pid, BaseApplication.getCurProcessShortName(context));
                message += ",unregistDownloadAdd";
            } catch (RemoteException e) {
                message += ",unregistDownloadAdd e=" + e;
            }
        }
        try {
            if (connection != null) {
                // Android does not deliver `onServiceDisconnected` for an explicit unbind, so
                // `binder` and `connection` are reset here. The next command will then queue a
                // retry instead of calling a released binder.
                context.unbindService(connection);
                connection = null;
                binder = null;
                message += ",unbindService";
            } else {
                message += ",null";
            }
        } catch (Exception e) {
            message += ",unbindService e=" + e;
            Loger.e(TAG, "unbindService");
        }
        Loger.i(TAG, message);
    }

    /**
     * Succeeds only when an item with the callback's unique key is currently mirrored and a
     * callback entry exists for it. In that case it returns what `addCallBack` reports.
     */
    public boolean registCallback(IGetCallback callback) {
        synchronized (stub) {
            SegmentSet segmentSet = getCurrentDown(callback.getUnique());
            if (segmentSet != null) {
                ArrayListCallback arrayListCallback = calls.get(segmentSet.uniqueIdentify);
                if (arrayListCallback != null) {
                    return arrayListCallback.addCallBack(callback);
                } else {
                    return false;
                }
            }
            return false;
        }
    }

    /**
     * Mirrors `registCallback`; it returns false when the item or its callback entry is gone.
     */
    public boolean unregistCallback(IGetCallback callback) {
        synchronized (stub) {
            SegmentSet segmentSet = getCurrentDown(callback.getUnique());
            if (segmentSet != null) {
                ArrayListCallback arrayListCallback = calls.get(segmentSet.uniqueIdentify);
                if (arrayListCallback != null) {
                    return arrayListCallback.removeCallBack(callback);
                }
            }
            return false;
        }
    }

    /**
     * Rejects an action that is already registered. A new action is first given a snapshot copy of
     * the mirror and the last total size, so it starts in step before any incremental event
     * arrives. The copy keeps later mirror changes from altering the list the action was handed.
     */
    public boolean registAction(SegmentSetAction action) {
        synchronized (stub) {
            if (localactions.contains(action)) {
                Loger.i(TAG, "registAction:contains=" + localactions.contains(action));
                return false;
            }
            action.onAddAll(new ArrayList<>(segmentSets));
            action.onSizeChange(totalSize);
            boolean a = localactions.add(action);//注册本地管理器
            Loger.i(TAG, "registAction:locals=" + localactions.size() + ",segmentSets=" + segmentSets.size());
            return a;
        }
    }

    /**
     * Returns nothing; the log shows whether the action had been registered.
     */
    public void unregistAction(SegmentSetAction action) {
        boolean remove = localactions.remove(action);
        Loger.i(TAG, "unregistAction:locals=" + localactions.size() + ",remove=" + remove);
    }

    /**
     * This process's id, passed to the service when registering and unregistering this client.
     */
    int pid = android.os.Process.myPid();
    /**
     * The callback object the service calls, and also the monitor that guards the mirror, the
     * callback map and the listener list. Each method only posts work to `handler`, so the binder
     * thread returns at once and events are applied in arrival order.
     */
    private OnUrlAdd.Stub stub = new OnUrlAdd.Stub() {
        String TAG = "DownLoadInstance,OnUrlAdd.Stub";

        @Override
        public void ping() throws RemoteException {
            Loger.i(TAG, "ping");
        }

        @Override
        public void onAdd(final SegmentSet segmentSet) throws RemoteException {
            // Ignores an item already mirrored by `equals`. Otherwise it mirrors the item,
            // registers its callback, and tells each listener that accepts its type.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    synchronized (stub) {
                        Thread.currentThread().setName(TAG + "-onAdd");
                        String message = "onAdd:segmentSet=" + segmentSet;
                        if (!segmentSets.contains(segmentSet)) {
                            message += ",downstate=" + segmentSet.getDownstate();
                            segmentSets.add(segmentSet);
                            setCallback(segmentSet);
                            for (int i = 0; i < localactions.size(); i++) {
                                try {
                                    SegmentSetAction segmentSetAction = localactions.get(i);
                                    if (segmentSetAction.acceptType(segmentSet)) {
                                        segmentSetAction.onAdd(segmentSet);
                                    }
                                } catch (Exception e) {
                                    Loger.e(TAG, "onAdd", e);
                                }
                            }
                            message += "," + segmentSet;
                        } else {
                            message += " contains";
                        }
                        Loger.i(TAG, message);
                    }
                    // Posted after the lock is released. Because `totalSizeRun` removes its other
                    // pending copies when it runs, a burst of events within the delay leads to one
                    // recomputation.
                    handler.postDelayed(totalSizeRun, totalSizeRundelay);
                }
            });

        }

        @Override
        public void onAddAll(final List<SegmentSet> segmentSets) throws RemoteException {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    synchronized (stub) {
                        Thread.currentThread().setName(TAG + "-onAddAll");
                        String message = "onAddAll:segmentSets=" + segmentSets.size();
                        for (int i = 0; i < segmentSets.size(); i++) {
                            SegmentSet segmentSet = segmentSets.get(i);
                            setCallback(segmentSet);
                        }
                        DownLoadInstance.this.segmentSets.clear();
                        DownLoadInstance.this.segmentSets.addAll(segmentSets);
                        for (int i = 0; i < localactions.size(); i++) {
                            try {
                                SegmentSetAction segmentSetAction = localactions.get(i);
                                segmentSetAction.onAddAll(segmentSets);
                            } catch (Exception e) {
                                Loger.e(TAG, "onAddAll", e);
                            }
                        }
                        message += ",localactions=" + localactions.size();
                        Loger.i(TAG, message);
                    }
                    handler.postDelayed(totalSizeRun, totalSizeRundelay);
                }
            });

        }

        @Override
        public void onStart(final SegmentSet segmentSetBinder) throws RemoteException {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    synchronized (stub) {
                        Thread.currentThread().setName(TAG + "-onStart");
                        Loger.i(TAG, "onStart:segmentSet=" + segmentSetBinder + "," + segmentSetBinder.downstate);
                        SegmentSet segmentSet = getCurrentDown(segmentSetBinder.uniqueIdentify);
                        if (segmentSet != null) {
                            for (int i = 0; i < localactions.size(); i++) {
                                try {
                                    SegmentSetAction segmentSetAction = localactions.get(i);
                                    if (segmentSetAction.acceptType(segmentSet)) {
                                        segmentSetAction.onStart(segmentSet);
                                    }
                                } catch (Exception e) {
                                    Loger.e(TAG, "onStart", e);
                                }
                            }
                        }
                    }
                    handler.postDelayed(totalSizeRun, totalSizeRundelay);
                }
            });

        }

        @Override
        public void onPause(final SegmentSet segmentSetBinder) throws RemoteException {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    synchronized (stub) {
                        Thread.currentThread().setName(TAG + "-onPause");
                        Loger.i(TAG, "onPause:segmentSet=" + segmentSetBinder + "," + segmentSetBinder.downstate);
                        SegmentSet segmentSet = getCurrentDown(segmentSetBinder.uniqueIdentify);
                        if (segmentSet != null) {
                            for (int i = 0; i < localactions.size(); i++) {
                                try {
                                    SegmentSetAction segmentSetAction = localactions.get(i);
                                    if (segmentSetAction.acceptType(segmentSet)) {
                                        segmentSetAction.onPause(segmentSet);
                                    }
                                } catch (Exception e) {
                                    Loger.e(TAG, "onPause", e);
                                }
                            }
                        }
                    }
                    handler.postDelayed(totalSizeRun, totalSizeRundelay);
                }
            });

        }


        @Override
        public void onError(final SegmentSet segmentSetBinder, final int errorType) throws RemoteException {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    synchronized (stub) {
                        Thread.currentThread().setName(TAG + "-onError");
                        Loger.i(TAG, "onError:segmentSet=" + segmentSetBinder + "," + segmentSetBinder.downstate);
                        SegmentSet segmentSet = getCurrentDown(segmentSetBinder.uniqueIdentify);
                        if (segmentSet != null) {
                            for (int i = 0; i < localactions.size(); i++) {
                                try {
                                    SegmentSetAction segmentSetAction = localactions.get(i);
                                    if (segmentSetAction.acceptType(segmentSet)) {
                                        segmentSetAction.onError(segmentSet, errorType);
                                    }

                                } catch (Exception e) {
                                    Loger.e(TAG, "onPause", e);
                                }
                            }
                        }
                    }
                }
            });

        }

        @Override
        public void onFinish(final SegmentSet segmentSetBinder) throws RemoteException {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    synchronized (stub) {
                        Thread.currentThread().setName(TAG + "-onFinish");
                        Loger.i(TAG, "onFinish:segmentSet=" + segmentSetBinder);
                        SegmentSet segmentSet = getCurrentDown(segmentSetBinder.uniqueIdentify);
                        if (segmentSet != null) {
                            for (int i = 0; i < localactions.size(); i++) {
                                try {
                                    SegmentSetAction segmentSetAction = localactions.get(i);
                                    if (segmentSetAction.acceptType(segmentSet)) {
                                        segmentSetAction.onFinish(segmentSet);
                                    }
                                } catch (Exception e) {
                                    Loger.e(TAG, "onFinish", e);
                                }
                            }
                        }
                    }
                    handler.postDelayed(totalSizeRun, totalSizeRundelay);
                }
            });

        }

        @Override
        public void onDelete(final SegmentSet segmentSetBinder) throws RemoteException {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    synchronized (stub) {
                        Thread.currentThread().setName(TAG + "-onDelete");
                        String message = "onDelete:segmentSet=" + segmentSetBinder + ",items1=" + segmentSets.size() + ",calls1=" + calls.size();
                        SegmentSet segmentSet = getCurrentDown(segmentSetBinder.uniqueIdentify);
                        if (segmentSet != null) {
                            segmentSets.remove(segmentSet);
                            ArrayListCallback arrayListCallback = calls.remove(segmentSet.uniqueIdentify);
                            if (arrayListCallback != null) {
                                arrayListCallback.clear();
                            }
                            for (int i = 0; i < localactions.size(); i++) {
                                try {
                                    SegmentSetAction segmentSetAction = localactions.get(i);
                                    if (segmentSetAction.acceptType(segmentSet)) {
                                        segmentSetAction.onDelete(segmentSet);
                                    }
                                } catch (Exception e) {
                                    Loger.e(TAG, "onDelete", e);
                                }
                            }
                        }
                        message += ",items2=" + segmentSets.size() + ",calls2=" + calls.size();
                        Loger.i(TAG, message);
                    }
                    handler.postDelayed(totalSizeRun, totalSizeRundelay);
                }
            });

        }

        @Override
        public void prepare(final SegmentSet uniqueIdentify, final PrepareCall call) throws RemoteException {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    synchronized (stub) {
                        Thread.currentThread().setName(TAG + "-prepare");
                        String message = "prepare:uniqueIdentify=" + uniqueIdentify + ",localactions=" + localactions.size();
                        long starttime = System.currentTimeMillis();
                        for (int i = 0; i < localactions.size(); i++) {
                            try {
                                SegmentSetAction segmentSetAction = localactions.get(i);
                                if (segmentSetAction.acceptType(uniqueIdentify)) {
                                    segmentSetAction.prepare(uniqueIdentify, call);
                                }
                                message += ",prepare action=" + segmentSetAction;
                            } catch (Exception e) {
                                message += ",prepare error";
                                Loger.e(TAG, "prepare", e);
                            }
                        }
                        message += ",time=" + (System.currentTimeMillis() - starttime);
                        Loger.i(TAG, message);
                    }
                }
            });

        }
    };

    /**
     * Base for queued retries: its own `run` does nothing, and each caller overrides it to repeat
     * the failed command. `method` is a label for logs and for listeners' `onRemoteException`.
     */
    public static class ErrorRunnable implements Runnable {
        String method;

        ErrorRunnable(String method) {
            this.method = method;
        }

        @Override
        public void run() {

        }
    }

    private class DownServiceConnection implements ServiceConnection {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Reports the disconnection, then nulls the binder so later commands queue retries
            // until the service reconnects.
            XesMobAgent.serviceConnected(false, 0);
            binder = null;
            Loger.i(TAG, "onServiceDisconnected");
            for (int i = 0; i < localactions.size(); i++) {
                try {
                    SegmentSetAction segmentSetAction = localactions.get(i);
                    segmentSetAction.onServiceDisconnected(name);
                } catch (Exception e) {
                    Loger.e(TAG, "onAdd", e);
                }
            }
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder binder1) {
            // The connection report includes how many retries are waiting.
            XesMobAgent.serviceConnected(true, errorRuns.size());
            String message = "onServiceConnected:segmentSets=" + segmentSets.size() + ",localactions=" + localactions.size();
            // The mirror is emptied before registering, so entries from an earlier connection are
            // not kept.
            segmentSets.clear();
            binder = DownLoadBinder.Stub.asInterface(binder1);
            try {
                String shortName = BaseApplication.getCurProcessShortName(context);
                // If registering this client fails, the method returns before replaying retries or
                // telling listeners about the connection.
                binder.registDownloadAdd(pid, shortName, stub);
                message += ",registDownloadAdd:shortName=" + shortName;
            } catch (RemoteException e) {
                Loger.i(TAG, message + ",e");
                return;
            }
            message += ",errorRuns=" + errorRuns.size();
            new Thread() {
                public void run() {
                    // The queue is copied and then emptied before replaying, so a retry that fails
                    // again re-queues into the now empty vector instead of the list being
                    // iterated.
                    ArrayList<ErrorRunnable> errors = new ArrayList<>();
                    errors.addAll(errorRuns);
                    errorRuns.clear();
                    for (int i = 0; i < errors.size(); i++) {
                        errors.get(i).run();
                    }
                }
            }.start();
            Loger.i(TAG, message);
            for (int i = 0; i < localactions.size(); i++) {
                try {
                    SegmentSetAction segmentSetAction = localactions.get(i);
                    segmentSetAction.onServiceConnected(name, binder1);
                } catch (Exception e) {
                    Loger.e(TAG, "onAdd", e);
                }
            }
        }
    }

    /**
     * 获取默认间隔为3s 3s
     */
    private long oldtotalSize = 0;
    /**
     * Last computed sum. `getTotalSize` returns it, and `registAction` hands it to new listeners.
     */
    private long totalSize = 0;
    /**
     * Milliseconds between an event and the recomputation it schedules; `startTotalRun` waits
     * twice this, 6000 ms.
     */
    private final int totalSizeRundelay = 3000;
    /**
     * Sums `current` for FLV items and `totalsize` for all others, then reports the sum to every
     * listener. It reports on every run, even when the value is unchanged; the no-change branch
     * only logs. The runnable does not repost itself, so later runs come only from events or
     * `startTotalRun`.
     */
    Runnable totalSizeRun = new Runnable() {
        @Override
        public void run() {
            // Drops any other pending copies so queued posts collapse into this single run.
            handler.removeCallbacks(this);
            synchronized (stub) {
                totalSize = 0;
                if (!segmentSets.isEmpty()) {
                    for (int i = 0; i < segmentSets.size(); i++) {
                        SegmentSet segmentSet = segmentSets.get(i);
                        if (segmentSet instanceof SegmentSetFlv) {
                            totalSize += ((SegmentSetFlv) segmentSet).current;
                        } else {
                            totalSize += segmentSet.totalsize;
                        }
                    }
                    Loger.i(TAG, "totalSizeRun:totalSize=" + totalSize);
                    if (oldtotalSize == totalSize) {
                        Loger.i(TAG, "totalSizeRun: no change");

                    }
                    oldtotalSize = totalSize;
                    Loger.i(TAG, "totalSizeRun:localactions=" + localactions.size());
                    for (int j = 0; j < localactions.size(); j++) {
                        try {
                            SegmentSetAction segmentSetAction = localactions.get(j);
                            segmentSetAction.onSizeChange(totalSize);
                        } catch (Exception e) {
                            Loger.e(TAG, "onSizeChange", e);
                        }
                    }
                } else {
                    Loger.i(TAG, "totalSizeRun: empty");
                    // With an empty mirror, 0 is reported only once after a nonzero total. For
                    // example, if the previous total was 5000, this run resets it and sends 0; the
                    // next empty run sees 0 > 0 as false and sends nothing.
                    if (oldtotalSize > totalSize) {
                        oldtotalSize = 0;
                        for (int j = 0; j < localactions.size(); j++) {
                            try {
                                SegmentSetAction segmentSetAction = localactions.get(j);
                                segmentSetAction.onSizeChange(0L);
                            } catch (Exception e) {
                                Loger.e(TAG, "onSizeChange", e);
                            }
                        }
                    }
                }
            }
        }
    };

    public long getTotalSize() {
        return totalSize;
    }

    /**
     * Schedules one recomputation 6000 ms from now; it does not repeat by itself.
     */
    public void startTotalRun() {
        handler.postDelayed(totalSizeRun, totalSizeRundelay * 2);
    }

    /**
     * Cancels a pending recomputation; later events still post new ones.
     */
    public void stopTotalRun() {
        handler.removeCallbacks(totalSizeRun);
    }

    /**
     * Returns true at the first item that is neither successful nor paused, or that is paused with
     * `pauseType` 2. Successful items and other pause types are skipped. For example, a list
     * holding one finished item and one item paused with type 1 returns false.
     */
    public boolean havaDownload(String m) {
        Loger.i(TAG, "havaDownload:segmentSets=" + segmentSets.size() + ",method=" + m);
        for (int i = 0; i < segmentSets.size(); i++) {
            SegmentSet segmentSet = segmentSets.get(i);
            if (segmentSet.isSuccess()) {
                continue;
            }
            if (segmentSet.isPause()) {
                if (segmentSet.pauseType == 2) {
                    Loger.i(TAG, "havaDownload:i=" + i);
                    return true;
                } else {
                    continue;
                }
            } else {
                Loger.i(TAG, "havaDownload:i=" + i);
                return true;
            }
        }
        return false;
    }

    /**
     * A null argument is ignored. Otherwise the retry is queued for replay on the next connection,
     * and each listener is told, with any listener failure only logged.
     */
    public void onRemoteException(ErrorRunnable errorRun) {
        if (errorRun == null) {
            return;
        }
        Loger.i(TAG, "onRemoteException:method=" + errorRun.method);
        errorRuns.add(errorRun);
        for (int i = 0; i < localactions.size(); i++) {
            try {
                SegmentSetAction segmentSetAction = localactions.get(i);
                segmentSetAction.onRemoteException(errorRun);
            } catch (Exception e) {
                Loger.e(TAG, "onRemoteException", e);
            }
        }
    }
}
