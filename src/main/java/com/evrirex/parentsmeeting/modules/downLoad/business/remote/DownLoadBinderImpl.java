/*
 * Serves the remote download interface inside the download service and relays download events back
 * to client processes. It keeps the tracked download sets and the registered client callbacks,
 * both guarded by this object's monitor. Pause, restart and delete calls go to a DownloadManager.
 * Per-set work goes to the M3u8 and Flv handlers whose accept() matches the set. Manager events
 * such as start, pause, error, finish and delete are sent to each registered client through
 * pidItemsForeach, which drops any client whose call fails. The constructor registers for login
 * events and directory-change broadcasts and starts a two-minute ping, and onUnbind undoes these.
 */
package com.evrirex.parentsmeeting.modules.downLoad.business.remote;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.os.TransactionTooLargeException;

import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.base.BaseApplication;
import com.evrirex.common.business.AppBll;
import com.evrirex.common.business.UserBll;
import com.evrirex.common.logerhelper.XesMobAgent;
import com.evrirex.common.login.LoginActionEvent;
import com.evrirex.common.sharedata.db.DBManager;
import com.evrirex.lib.frameutils.string.XesStringUtils;
import com.evrirex.parentsmeeting.modules.downLoad.business.CourseInstance;
import com.evrirex.parentsmeeting.modules.downLoad.business.local.OnUrlAdd;
import com.evrirex.parentsmeeting.modules.downLoad.business.local.PrepareCall;
import com.evrirex.parentsmeeting.modules.downLoad.entity.Segment;
import com.evrirex.parentsmeeting.modules.downLoad.entity.SegmentSet;
import com.evrirex.parentsmeeting.modules.downLoad.entity.SegmentSetFlv;
import com.evrirex.parentsmeeting.modules.downLoad.entity.SegmentSetM3u8;
import com.evrirex.parentsmeeting.modules.downLoad.entity.VideoSection;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Vector;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Plays two roles: clients call it through the binder stub, and the DownloadManager calls it back
 * as its DownloadCallback, which is how manager progress reaches clients.
 */
public class DownLoadBinderImpl extends DownLoadBinder.Stub implements DownloadCallback {

    /**
     * Download sets this service currently tracks. addDownLoad appends, onDelete removes and
     * onUnbind clears. A new client receives the whole list on registration, and most access is
     * synchronized on this binder.
     */
    protected final ArrayList<SegmentSet> segmentSets = new ArrayList<>();
    /**
     * Registered client callbacks. PidItem equality uses only id, so lookups and removals match on
     * the client id alone.
     */
    protected ArrayList<PidItem> pidItems = new ArrayList<>();
    /**
     * Format handlers, M3u8 first and then Flv. Each dispatch below asks accept() to pick the
     * handler for a set.
     */
    ArrayList<DownLoadSegment> list = new ArrayList<>();
    protected DownLoadService service;

    private DownloadManager manager;
    protected DBManager dbManager;
    private String TAG = "DownLoadBinderImpl";
    /**
     * uniqueIdentify values of sets whose error has already been reported, so each section is
     * reported at most once while this binder lives.
     */
    private ArrayList<String> errorSection = new ArrayList<>();
    /**
     * User name taken from the binding intent and attached to the section error reports.
     */
    protected String userName;

    public DownLoadBinderImpl(DownLoadService downLoadService, Intent intent) {
        // Registered first so login and logout events reach onEventMainThread. onUnbind
        // unregisters it.
        EventBus.getDefault().register(this);
        this.service = downLoadService;

        // The manager gets this binder as its callback target. init then gives it the service
        // context and this binder again, so manager events come back through the DownloadCallback
        // methods here.
        setManager(new DownloadManager(this));
        dbManager = DBManager.getInstance();
        userName = intent.getStringExtra("userName");
        getManager().init(downLoadService, this);
        list.add(new DownLoadM3u8(downLoadService, intent, this));
        list.add(new DownLoadFlv(downLoadService, intent, this));
        IntentFilter intentFilter = new IntentFilter(CourseInstance.DOWNLOAD_FILECHANGE);
        downLoadFileChangeBroadcast = new DownLoadFileChangeBroadcast();
        // From API 33 the receiver is registered as not exported, so other apps cannot send it the
        // file-change action.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            downLoadService.registerReceiver(downLoadFileChangeBroadcast, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            downLoadService.registerReceiver(downLoadFileChangeBroadcast, intentFilter);
        }
        // The first ping runs two minutes after creation, and the ping then reposts itself with
        // the same delay.
        handler.postDelayed(ping, TimeUnit.MINUTES.toMillis(2));
        // Posted to the main looper, so the login check and DB loading run after the constructor
        // has returned, on the main thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                queryDownloadDB();
            }
        });
    }

    private void queryDownloadDB() {
        // Without a logged-in user the download process has nothing to serve, so it terminates
        // itself.
        if (!AppBll.getInstance().isAlreadyLogin()) {
            System.exit(0);
            return;
        }
        // Each handler loads its own stored download records through the shared DBManager.
        for (int i = 0; i < list.size(); i++) {
            list.get(i).onCreateUserDao(dbManager);
        }

    }

    /**
     * Main-thread handler that schedules the ping and the initial DB query.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    // Pings every registered client every two minutes; dead clients are dropped
    Runnable ping = new Runnable() {
        @Override
        public void run() {
            // The remote pings run on a fresh thread so that blocking binder calls do not hold up
            // the main looper.
            new Thread() {
                @Override
                public void run() {
                    pidItemsForeach(new PidItemForeachAction() {
                        @Override
                        public boolean onAction(String name, OnUrlAdd onUrlAdd) {
                            try {
                                // A RemoteException here returns false, and pidItemsForeach then
                                // removes that client from pidItems.
                                onUrlAdd.ping();
                                return true;
                            } catch (RemoteException e) {
                                e.printStackTrace();
                                return false;
                            }
                        }
                    }, "ping");
                }
            }.start();
            // Reposted from the main thread whether or not the pings succeeded. onUnbind removes
            // the pending callback to end the cycle.
            handler.postDelayed(this, TimeUnit.MINUTES.toMillis(2));
        }
    };

    /**
     * On success the client gets the whole current list first and is added to pidItems only
     * afterwards. A list too large for one call is sent one set per call, and the client is added
     * once that succeeds. In the other failure branches it is not added, so it receives no later
     * events until it registers again.
     */
    @Override
    public synchronized void registDownloadAdd(int uId, String progressProcess, OnUrlAdd onUrlAdd) {
        PidItem pidItem = new PidItem(uId, progressProcess, onUrlAdd);
        String message;
        try {
            onUrlAdd.onAddAll(segmentSets);
            pidItems.add(pidItem);
            message = "registDownloadAdd:append:item=" + pidItem.name;
        } catch (RemoteException e) {
            message = "registDownloadAdd:,e=" + e;
            if (e instanceof TransactionTooLargeException) {
                try {
                    for (int i = 0; i < segmentSets.size(); i++) {
                        onUrlAdd.onAdd(segmentSets.get(i));
                    }
                    pidItems.add(pidItem);
                } catch (RemoteException e1) {
                    message += ",e1=" + e1;
                }
            }
        }
        message += ",pidItems=" + pidItems.size();
    }

    @Override
    public void unregistDownloadAdd(int uId, String progressProcess) throws RemoteException {
        synchronized (this) {
            // The probe carries no callback, which does not matter because equals compares only
            // id. ArrayList.remove drops just the first entry with that id.
            pidItems.remove(new PidItem(uId, progressProcess, null));
        }
        // The manager also drops whatever it holds for this process name, outside this binder's
        // lock.
        getManager().unregistDownloadAdd(progressProcess);
    }

    @Override
    public void setCallback(SegmentSet segmentSet, String name, OfflineCallback offlineCallback) throws RemoteException {
        getManager().setCallback(segmentSet, name, offlineCallback);
    }

    @Override
    public void pause(SegmentSet segmentSet) throws RemoteException {
        // TimeAndMethod tags the request with the set id and the calling entry point.
        getManager().pausesync(segmentSet, 1, true, new DownloadManager.TimeAndMethod(segmentSet.id, "MyBinder.pause"));
    }

    @Override
    public void pauseSome(List<String> list) throws RemoteException {
        getManager().pauseSome(list);
    }

    @Override
    public int pauseAll(int i) throws RemoteException {
        return getManager().pauseAll(i);
    }

    @Override
    public void restart(SegmentSet segmentSet) throws RemoteException {
        getManager().restart(segmentSet, true, new DownloadManager.TimeAndMethod(segmentSet.id, "MyBinder.restart"));
    }

    @Override
    public void restartSome(List<String> list) throws RemoteException {
        getManager().restartSome(list);
    }

    @Override
    public int restartAll(int i) throws RemoteException {
        return getManager().restartAll(i);
    }

    @Override
    public void deleteItem(SegmentSet segmentSet) {
        getManager().deleteItem(segmentSet, true);
    }

    @Override
    public void deleteAll(List<String> list) throws RemoteException {
        getManager().deleteAll(list);
    }

    void addDownLoad(final SegmentSet segmentSet, String name, boolean start) {
        synchronized (DownLoadBinderImpl.this) {
            segmentSets.contains(segmentSet);
            // No duplicate check is made here. downLoad does it before calling, because it returns
            // early when an equal set is already tracked.
            segmentSets.add(segmentSet);
            try {
                // Registers the set with the manager under the caller's name with no offline
                // callback. A RemoteException is swallowed so that handler setup still runs.
                setCallback(segmentSet, name, null);
            } catch (RemoteException e) {
            }
            // Each accepting handler receives the new set together with the start flag.
            for (int i = 0; i < list.size(); i++) {
                DownLoadSegment downLoadSegment = list.get(i);
                if (downLoadSegment.accept(segmentSet)) {
                    downLoadSegment.onAdd(segmentSet, start);
                }
            }
        }
        // Clients are told after the block ends. pidItemsForeach takes the same monitor again on
        // its own.
        pidItemsForeach(new PidItemForeachAction() {
            @Override
            public boolean onAction(String name, OnUrlAdd onUrlAdd) {
                try {
                    onUrlAdd.onAdd(segmentSet);
                    return true;
                } catch (RemoteException e1) {
                    return false;
                }
            }
        }, "addDownLoad");
    }

    @Override
    public synchronized void downLoad(SegmentSet segmentSet, final String name) {
        for (int i = 0; i < segmentSets.size(); i++) {
            SegmentSet segmentSet1 = segmentSets.get(i);
            // An equal set is already tracked: copy is called on the incoming object with the
            // tracked one, and nothing new is added or started.
            if (segmentSet1.equals(segmentSet)) {
                segmentSet.copy(segmentSet1);
                return;
            }
        }
        if (segmentSet instanceof SegmentSetM3u8) {
            SegmentSetM3u8 segmentSetM3u8 = (SegmentSetM3u8) segmentSet;
            // Re-download segments of an M3u8 set are linked back to this set before it is
            // tracked, so later segment callbacks can resolve their owner.
            Vector<Segment> reDownLoadItems = segmentSetM3u8.getReDownLoadItems();
            for (int i = 0; i < reDownLoadItems.size(); i++) {
                Segment segment = reDownLoadItems.get(i);
                segment.setSegmentSet(segmentSet);
            }
        }
        // addDownLoad synchronizes on this same object again, which works because Java monitors
        // are reentrant. start=true asks the handlers to begin at once.
        addDownLoad(segmentSet, name, true);
    }

    @Override
    public void onStart(final SegmentSet segmentSet) {
        pidItemsForeach(new PidItemForeachAction() {
            @Override
            public boolean onAction(String name, OnUrlAdd onUrlAdd) {
                try {
                    onUrlAdd.onStart(segmentSet);
                    return true;
                } catch (RemoteException e) {
                    return false;
                }
            }
        }, "onStart");
    }

    @Override
    public void onPause(final SegmentSet segmentSet) {
        pidItemsForeach(new PidItemForeachAction() {
            @Override
            public boolean onAction(String name, OnUrlAdd onUrlAdd) {
                try {
                    onUrlAdd.onPause(segmentSet);
                    return true;
                } catch (RemoteException e) {
                    return false;
                }
            }
        }, "onPause");
    }

    @Override
    public void onError(final SegmentSet segmentSet, final int error) {
        pidItemsForeach(new PidItemForeachAction() {
            @Override
            public boolean onAction(String name, OnUrlAdd onUrlAdd) {
                try {
                    onUrlAdd.onError(segmentSet, error);
                    return true;
                } catch (RemoteException e) {
                    return false;
                }
            }
        }, "onError");
        // Guarded so that a failure in error reporting cannot escape this callback after clients
        // have been told.
        try {
            // Report each failing section only once
            if (!errorSection.contains(segmentSet.uniqueIdentify)) {
                errorSection.add(segmentSet.uniqueIdentify);
                XesMobAgent.sectionErrorMessage(segmentSet.uniqueIdentify, userName, error);
            }
        } catch (Exception e) {
        }

    }

    @Override
    public void onFinish(final SegmentSet segmentSet) {
        pidItemsForeach(new PidItemForeachAction() {
            @Override
            public boolean onAction(String name, OnUrlAdd onUrlAdd) {
                try {
                    onUrlAdd.onFinish(segmentSet);
                    return true;
                } catch (RemoteException e) {
                    return false;
                }
            }
        }, "onFinish");
        for (int i = 0; i < list.size(); i++) {
            DownLoadSegment downLoadSegment = list.get(i);
            if (downLoadSegment.accept(segmentSet)) {
                downLoadSegment.onFinish(segmentSet);
            }
        }
    }

    @Override
    public void onDelete(final SegmentSet segmentSet) {
        String msg = "onDelete:segmentSets.size()=" + segmentSets.size();
        pidItemsForeach(new PidItemForeachAction() {
            @Override
            public boolean onAction(String name, OnUrlAdd onUrlAdd) {
                try {
                    onUrlAdd.onDelete(segmentSet);
                    return true;
                } catch (RemoteException e) {
                    return false;
                }
            }
        }, "onDelete");
        // The set is removed only after clients have been told of the deletion, and before the
        // handlers and the provider clean up.
        synchronized (this) {
            segmentSets.remove(segmentSet);
        }
        for (int i = 0; i < list.size(); i++) {
            DownLoadSegment downLoadSegment = list.get(i);
            if (downLoadSegment.accept(segmentSet)) {
                downLoadSegment.onDelete(segmentSet);
            }
        }
        // Only VideoSection instances have a provider record to delete. Failures are printed and
        // do not stop the method.
        if (segmentSet instanceof VideoSection) {
            try {
                DownloadProvider.deleteSection(service, (VideoSection) segmentSet);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void prepare(SegmentSet segmentSet, PrepareCall prepareCall) {
        for (int i = 0; i < list.size(); i++) {
            DownLoadSegment downLoadSegment = list.get(i);
            if (downLoadSegment.accept(segmentSet)) {
                downLoadSegment.prepare(segmentSet, prepareCall);
            }
        }
    }

    /**
     * Stops the ping cycle, destroys the manager, clears the tracked sets and unregisters from
     * EventBus and the file-change receiver before the handlers get onUnbind.
     */
    public void onUnbind(Intent intent) {
        handler.removeCallbacks(ping);
        String unbindUserName = intent.getStringExtra("userName");
        getManager().onDestroy();
        // Only the tracked sets are cleared here. Registered clients in pidItems stay in place.
        segmentSets.clear();
        EventBus.getDefault().unregister(this);
        // null once the logout event has unregistered it
        if (downLoadFileChangeBroadcast != null) {
            service.unregisterReceiver(downLoadFileChangeBroadcast);
        }
        for (int i = 0; i < list.size(); i++) {
            list.get(i).onUnbind(intent);
        }
    }

    @Override
    public ArrayListCallback getArrayListCallback(SegmentSet segmentSet) {
        // Gathers the offline callback of each handler that accepts the set, each tagged with this
        // process's short name.
        ArrayListCallback arrayListCallback = new ArrayListCallback(segmentSet);
        for (int i = 0; i < list.size(); i++) {
            DownLoadSegment downLoadSegment = list.get(i);
            if (downLoadSegment.accept(segmentSet)) {
                arrayListCallback.addCallBack(downLoadSegment.getOfflineCallback(segmentSet), BaseApplication.getCurProcessShortName(service));
            }
        }
        return arrayListCallback;
    }

    @Override
    public void onDownSegment(SegmentSet segmentSet, Segment segment) {
        for (int i = 0; i < list.size(); i++) {
            DownLoadSegment downLoadSegment = list.get(i);
            if (downLoadSegment.accept(segmentSet)) {
                downLoadSegment.onDownSegment(segmentSet, segment);
            }
        }
    }

    @Override
    public void onSaveSegment(Segment segment) {
        for (int i = 0; i < list.size(); i++) {
            DownLoadSegment downLoadSegment = list.get(i);
            if (downLoadSegment.accept(segment.getSegmentSet())) {
                downLoadSegment.onSaveSegment(segment);
            }
        }
    }

    @Override
    public OfflineInter getOfflineInter(SegmentSet segmentSet) {
        // Unlike the other dispatchers, this one stops at the first accepting handler and returns
        // null when none accepts.
        for (int i = 0; i < list.size(); i++) {
            DownLoadSegment downLoadSegment = list.get(i);
            if (downLoadSegment.accept(segmentSet)) {
                return downLoadSegment.getOfflineInter(segmentSet);
            }
        }
        return null;
    }

    @Override
    public void getM3u8File(SegmentSet segmentSet, AbstractBusinessDataCallBack callBack) {
        for (int i = 0; i < list.size(); i++) {
            DownLoadSegment downLoadSegment = list.get(i);
            if (downLoadSegment.accept(segmentSet)) {
                downLoadSegment.getM3u8File(segmentSet, callBack);
            }
        }
    }

    @Override
    public void onGetValue(final SegmentSet segmentSet, AbstractBusinessDataCallBack callBack) {
        for (int i = 0; i < list.size(); i++) {
            DownLoadSegment downLoadSegment = list.get(i);
            if (downLoadSegment.accept(segmentSet)) {
                downLoadSegment.onGetValue(segmentSet, callBack);
            }
        }
    }

    public DownloadManager getManager() {
        return manager;
    }

    public void setManager(DownloadManager manager) {
        this.manager = manager;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LoginActionEvent bean) {
        // On login each handler gets an empty Intent.
        if (bean.isAlreadyLogin()) {
            for (int i = 0; i < list.size(); i++) {
                list.get(i).onLogIn(new Intent());
            }
        } else {
            // Logged out: notify every segment, then shut the download process down
            service.unregisterReceiver(downLoadFileChangeBroadcast);
            // Cleared so that onUnbind skips a second unregister of the same receiver.
            downLoadFileChangeBroadcast = null;
            for (int i = 0; i < list.size(); i++) {
                DownLoadSegment downLoadSegment = list.get(i);
                Intent intent = new Intent();
                // Each handler is passed the current user name and encoded student id from UserBll
                // before the process stops.
                intent.putExtra("userName", UserBll.getInstance().getMyUserInfoEntity().getUserName());
                intent.putExtra("enStuId", UserBll.getInstance().getMyUserInfoEntity().getEnstuId());
                downLoadSegment.onLogOut(intent);
            }
            service.stopSelf();
            // Ends the whole process after the service has been asked to stop, so nothing after
            // this line runs.
            System.exit(0);
        }
    }

    protected interface PidItemForeachAction {
        boolean onAction(String name, OnUrlAdd onUrlAdd);
    }

    /**
     * Synchronized, so every client call made by action runs while this binder's monitor is held,
     * and callers inside synchronized blocks simply reenter it.
     */
    protected synchronized void pidItemsForeach(PidItemForeachAction action, String methodName) {
        String message = "pidItemsForeach:methodname=" + methodName + ",pidItems=" + pidItems.size();
        int i = 0;
        boolean isHaveHome = false;
        // The index is managed by hand because failing items are removed during the loop.
        for (; i < pidItems.size(); i++) {
            PidItem pidItem = pidItems.get(i);
            OnUrlAdd onUrlAdd = pidItem.url;
            message += ",item=" + pidItem.name;
            // A client with a null callback is treated like a failed one and removed.
            if (onUrlAdd != null) {
                if (action.onAction(pidItem.name, onUrlAdd)) {
                    message += ",ok";
                    if ("main".equals(pidItem.name)) {
                        isHaveHome = true;
                    }
                    continue;
                }
            }
            // Client is gone or failed: drop it
            message += ",error";
            pidItems.remove(i);
            // Stepping back keeps the item that shifted into slot i from being skipped. For
            // example, with [A, B, C] and B failing at i=1, B is removed, i drops to 0 and then
            // rises to 1, so C is checked next.
            i--;
        }
        message += ",pidItems=" + pidItems.size() + ",isHaveHome=" + isHaveHome;
    }

    /**
     * One registered client: the uId from registration, its process name and its remote callback.
     */
    protected static class PidItem {
        int id;
        String name;
        OnUrlAdd url;

        public PidItem(int id, String process, OnUrlAdd onUrlAdd) {
            this.id = id;
            this.name = process;
            this.url = onUrlAdd;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o == null || getClass() != o.getClass()) {
                return false;
            }
            PidItem pidItem = (PidItem) o;
            // Only id counts, so two registrations with the same uId but different processes
            // compare equal.
            return id == pidItem.id;
        }

        @Override
        public int hashCode() {
            return Objects.hash(id);
        }
    }

    /**
     * Created in the constructor and set to null on logout after it has been unregistered.
     */
    private DownLoadFileChangeBroadcast downLoadFileChangeBroadcast;

    // Moves the save path of paused, not yet requested downloads to the new directory
    private class DownLoadFileChangeBroadcast extends BroadcastReceiver {
        String TAG = "DownLoadFileChangeBroadcast";

        @Override
        public void onReceive(Context context, Intent it) {
            String dir = it.getStringExtra("dir");
            // Returns early when XesStringUtils.isSpace reports the dir extra, leaving every save
            // path unchanged.
            if (XesStringUtils.isSpace(dir)) {
                return;
            }
            long stime = System.currentTimeMillis();
            String msg = "onReceive:dir=" + it.getStringExtra("dir");
            // Locks the outer binder so that segmentSets cannot be added to or removed from while
            // it is walked.
            synchronized (DownLoadBinderImpl.this) {
                for (int i = 0; i < segmentSets.size(); i++) {
                    SegmentSet segmentSet = segmentSets.get(i);
                    if (segmentSet instanceof SegmentSetM3u8) {
                        SegmentSetM3u8 segmentSetM3u8 = (SegmentSetM3u8) segmentSet;
                        // Only paused sets whose request has not succeeded are moved. Running sets
                        // and already requested sets keep their path.
                        if (segmentSetM3u8.isPause()) {
                            if (!segmentSetM3u8.isRequestSuccess()) {
                                // The new path is dir/course/chapter/section. For example, with
                                // dir "/d" and IDs 1, 2 and 3 it becomes "/d/1/2/3".
                                File file = new File(dir, segmentSetM3u8.vCourseID + "/" + segmentSetM3u8.vChapterID + "/" + segmentSetM3u8.vSectionID);
                                if (!file.exists()) {
                                    file.mkdirs();
                                }
                                segmentSetM3u8.savepath = file.getPath();
                                msg += ",change " + segmentSetM3u8;
                            } else {
                                msg += ",no change" + segmentSetM3u8;
                            }
                        } else {
                            msg += "," + segmentSetM3u8 + " run";
                        }
                    } else if (segmentSet instanceof SegmentSetFlv) {
                        SegmentSetFlv segmentSetFlv = (SegmentSetFlv) segmentSet;
                        if (segmentSetFlv.isPause()) {
                            if (!segmentSetFlv.isRequestSuccess()) {
                                // Same layout as the M3u8 branch. Sets of any other type are left
                                // unchanged.
                                File file = new File(dir, segmentSetFlv.vCourseID + "/" + segmentSetFlv.vChapterID + "/" + segmentSetFlv.vSectionID);
                                if (!file.exists()) {
                                    file.mkdirs();
                                }
                                segmentSetFlv.savepath = file.getPath();
                                msg += ",change " + segmentSetFlv;
                            } else {
                                msg += ",no change" + segmentSetFlv;
                            }
                        } else {
                            msg += "," + segmentSetFlv + " run";
                        }
                    }
                }
            }
            long etime = System.currentTimeMillis();
            msg += ",time=" + (etime - stime);
        }
    }
}
