/*
 * Coordinates local course video downloads for the logged-in user on top of the shared
 * DownLoadInstance engine. When the user is logged in at init, or a login event arrives,
 * onHomeActivityCreate picks a per-user storage folder. A background thread then rebuilds tasks by
 * matching the stored m3u8 and flv task tables against the local course table, registers a
 * CourseAction callback with the engine, and binds the download service if tasks remain. Logout
 * runs onHomeActivityDestory, which clears the per-user maps and login flags that running threads
 * check before acting. Network, mobile-data and free-space events pause or resume all downloads,
 * and an SD card receiver can move the storage root.
 */
package com.evrirex.parentsmeeting.modules.downLoad.business;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.evrirex.common.base.BaseApplication;
import com.evrirex.common.base.XrsCrashReport;
import com.evrirex.common.business.AppBll;
import com.evrirex.common.business.UserBll;
import com.evrirex.common.event.AppEvent;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.common.logerhelper.LogerTag;
import com.evrirex.common.login.LoginActionEvent;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.common.sharedata.db.DBManager;
import com.evrirex.common.util.ExecutorUtil;
import com.evrirex.lib.analytics.umsagent.UmsAgent;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.frameutils.file.XesSDCardUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.framework.launchTask.LaunchTimer;
import com.evrirex.lib.framework.utils.NetWorkHelper;
import com.evrirex.lib.log.Loger;
import com.evrirex.parentsmeeting.modules.downLoad.business.local.DownFlvDao;
import com.evrirex.parentsmeeting.modules.downLoad.business.local.DownLoadInstance;
import com.evrirex.parentsmeeting.modules.downLoad.business.local.DownM3U8Dao;
import com.evrirex.parentsmeeting.modules.downLoad.business.local.PrepareCall;
import com.evrirex.parentsmeeting.modules.downLoad.business.local.SegmentSetAction;
import com.evrirex.parentsmeeting.modules.downLoad.business.remote.DownloadConstants;
import com.evrirex.parentsmeeting.modules.downLoad.business.remote.DownloadProvider;
import com.evrirex.parentsmeeting.modules.downLoad.business.ywdownload.DownloadLogReporter;
import com.evrirex.parentsmeeting.modules.downLoad.database.LocalCourseDao;
import com.evrirex.parentsmeeting.modules.downLoad.entity.LocalVideoSectionEntity;
import com.evrirex.parentsmeeting.modules.downLoad.entity.Segment;
import com.evrirex.parentsmeeting.modules.downLoad.entity.SegmentSet;
import com.evrirex.parentsmeeting.modules.downLoad.entity.SegmentSetFlv;
import com.evrirex.parentsmeeting.modules.downLoad.entity.SegmentSetM3u8;
import com.evrirex.parentsmeeting.modules.downLoad.entity.VideoSection;
import com.evrirex.parentsmeeting.modules.downLoad.event.LocalCourseEvent;
import com.evrirex.parentsmeeting.modules.downLoad.http.DownLoadHttpManager;
import com.evrirex.parentsmeeting.modules.downLoad.widget.warningdialog.WarningDialog;
import com.evrirex.ui.dialog.VerifyCancelAlertDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.xutils.ex.DbException;

/**
 * Process-wide singleton reached through getInstance. init(Context) must run first, because
 * context, mShareDataManager and mDownloadHttpManager are only assigned there. downloadSection and
 * downloadFlv also need tsparent, which only onHomeActivityCreate or onFileSelect sets.
 */
public class CourseInstance {
    // 本地课程下载 文件地址回传
    public static String DOWNLOAD_FILECHANGE = "com.evrirex.parentsmeeting.DOWNLOAD_FILECHANGE";
    /**
     * Tag for Loger output; CourseAction.toString also returns it, so that is the name the engine
     * sees for the callback.
     */
    static String TAG = "CourseInstance";
    private static CourseInstance courseInstance;
    /**
     * Shared download engine; every start, pause, restart, delete, register and service bind in
     * this class goes through this one object.
     */
    DownLoadInstance instance = DownLoadInstance.getInstance();
    Context context;
    DBManager mDBManager;
    /**
     * Bound to the main looper; it posts the low-space dialog and the delayed finishCourseVideo
     * requests onto the UI thread.
     */
    Handler handler = new Handler(Looper.getMainLooper());
    /**
     * ActivateM3U8 helpers keyed by a set's uniqueIdentify. downloadSection fills it, activate
     * reuses or adds entries, and logout clears it.
     */
    HashMap<String, ActivateM3U8> activites = new HashMap<String, ActivateM3U8>();
    private Vector<VideoSection> sections = new Vector<VideoSection>();
    public DownLoadHttpManager mDownloadHttpManager;
    /**
     * Per-user download root. Sets built afterwards resolve their savepath under the current
     * value; sets already built keep the path they were given.
     */
    private File tsparent;
    private LocalCourseDao mLocalCourseDao;
    /**
     * Provider whose DAOs setContentProviderUserName wires to the current database; LogAction
     * clears its m3u8 DAO on logout.
     */
    private DownloadProvider downloadProvider = null;
    // 用户使用SD卡 切换广播
    private final BroadcastReceiver sdcardListener = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (Intent.ACTION_MEDIA_MOUNTED.equals(action)) {
                XesToastUtils.showToast("SD卡成功挂载");
            } else if (Intent.ACTION_MEDIA_UNMOUNTED.equals(action)) {
                XesToastUtils.showToast("SD卡被弹出，使用手机存储");
                // Falls back only when fewer than two storage volumes remain; the primary external
                // storage path then becomes the download root.
                if (XesSDCardUtils.getAvaliableStorageList(context).size() < 2) {
                    String path = Environment.getExternalStorageDirectory().getPath();
                    onFileSelect(path);
                    // Persisting the path keeps the next onHomeActivityCreate and onSizeChange on
                    // the same root that onFileSelect just chose.
                    mShareDataManager.put("download_select", path, 1);
                }
            }
        }
    };
    /**
     * Set in init; read for the "download_select" storage choice and for the login name used by
     * onFileSelect.
     */
    ShareDataManager mShareDataManager;
    /**
     * Login flag per user name. Background threads check it through isLogin after slow database
     * work, so they stop if the user logged out meanwhile. A missing key counts as logged out.
     */
    private HashMap<String, Boolean> loginMap = new HashMap<>();
    /**
     * Per-user download callback, removed on logout so its own isLogIn flag can be cleared.
     */
    private HashMap<String, CourseAction> courseActionMap = new HashMap<>();
    /**
     * Per-user database reconciler; removing it on logout lets its isLogIn flag stop any
     * reconciliation still running.
     */
    private HashMap<String, DealDataBase> dealDatabaseMap = new HashMap<>();
    private LogAction logAction;

    /**
     * Lazy creation with a second null check under a class lock, so threads that race on the first
     * call still get one instance.
     */
    public static CourseInstance getInstance() {
        if (courseInstance == null) {
            synchronized (DownLoadInstance.class) {
                if (courseInstance == null) {
                    courseInstance = new CourseInstance();
                }
            }
        }
        return courseInstance;
    }

    // 处理网络变化:如果设置不允许用移动上网，则暂停所有下载,否则继续所有下载
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(final AppEvent event) {
        // Accepts only events whose runtime class is exactly AppEvent, so any subclass instance
        // that EventBus delivers here through event inheritance is ignored.
        if (event.getClass() != AppEvent.class) {
            return;
        }
        // 当前网络状态
        if (NetWorkHelper.isNetworkAvailable(context)) {
            String s = "onEvent:";
            boolean havaDownload = instance.havaDownload("AppEvent");
            s += ",havaDownload=" + havaDownload;
            if (havaDownload) {
                boolean canstart = AppBll.getInstance().showNetWorkChange(event.netWorkType);
                s += "canstart=" + canstart;
                // 是否继续上次下载3g/wife
                if (canstart) {
                    new Thread() {

                        @Override
                        public void run() {
                            try {
                                // Waits 2222 ms before restartAll; an interrupt only shortens the
                                // wait, and the restart still follows.
                                Thread.sleep(2222);
                            } catch (InterruptedException e) {
                            }
                            String s = "onEvent:,restartAll=" + instance.restartAll(2);
                        }
                    }.start();
                }
            }
        } else {
            String s = "onEvent:";
            s += ",pauseAll";
            new Thread() {

                @Override
                public void run() {
                    // Passes 2, the same value onStart passes when no network is found; the dialog
                    // and low-space paths pass 1 instead.
                    String s = "onEvent:pauseAll=" + instance.pauseAll(2);
                }
            }.start();
        }
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(AppEvent.OnlyWIFIEvent event) {
        // Pauses everything on a new thread, without checking whether any download exists.
        new Thread() {

            @Override
            public void run() {
                String s = "onEvent(OnlyWIFI):";
                s += "pauseAll=" + instance.pauseAll(2);
            }
        }.start();
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(AppEvent.NowMobileEvent event) {
        // isShow allows one mobile-network dialog at a time. It becomes true only after showDialog
        // returns, and either button resets it. If building the dialog throws, it stays false.
        if (isShow) {
            return;
        }
        boolean havaDownload = instance.havaDownload("NowMobileEvent");
        if (!havaDownload) {
            return;
        }
        // 暂停所有下载
        instance.pauseAll(1);
        VerifyCancelAlertDialog dialog = null;
        try {
            // Uses the context stored by init. Any exception while building or showing the dialog
            // is only printed, which leaves every task paused.
            dialog = new VerifyCancelAlertDialog(context,
                    ContextManager.getApplication(), true, 1);
            dialog.setCancelBtnListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // "Pause all" button: pauses again with mode 1 on a new thread, then reopens
                    // the guard for the next mobile-network event.
                    new Thread() {

                        @Override
                        public void run() {
                            String s = "onEvent(OnlyWIFI):";
                            s += "pauseAll=" + instance.pauseAll(1);
                        }
                    }.start();

                    isShow = false;
                }
            });
            dialog.setVerifyBtnListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // "Continue" button: restartAll(1) runs on a new thread, then the guard is
                    // cleared.
                    new Thread() {

                        @Override
                        public void run() {
                            String s = "onEvent(OnlyWIFI):";
                            s += "pauseAll=" + instance.restartAll(1);
                        }
                    }.start();
                    isShow = false;
                }
            });
            dialog.setCancelShowText("全部暂停").setVerifyShowText("继续下载")
                    .initInfo("您当前使用的是3G/4G网络，下载会产生流量费用，是否继续？", 200).showDialog();
            isShow = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds one SegmentSetM3u8 per entity and resolves its savepath under tsparent; for example,
     * savepath x with tsparent /s/u becomes /s/u/x. It registers an ActivateM3U8 for each set so
     * activate can reuse it, then hands the whole batch to the engine in one call. An empty list
     * still makes the call, with an empty batch.
     */
    public ArrayList<SegmentSet> downloadSection(List<LocalVideoSectionEntity> sectionList) {
        ArrayList<SegmentSet> segmentSets = new ArrayList<SegmentSet>();
        for (int i = 0; i < sectionList.size(); i++) {
            LocalVideoSectionEntity entity = sectionList.get(i);
            SegmentSetM3u8 segmentSetM3u8 = new SegmentSetM3u8(entity);
            File savepath = new File(tsparent, segmentSetM3u8.savepath);
            segmentSetM3u8.savepath = savepath.getPath();
            // The playlist name must match the "/evrirex" suffix that CourseAction.onFinish
            // appends and the file findSegment opens.
            segmentSetM3u8.m3u8Name = "evrirex";
            segmentSetM3u8.m3u8url = entity.getVideoWebPath();
            segmentSetM3u8.startTime = System.currentTimeMillis();
            segmentSetM3u8.totalsize = entity.getTotalsize();
            segmentSets.add(segmentSetM3u8);
            ActivateM3U8 activateM3U8 = new ActivateM3U8(segmentSetM3u8);
            this.activites.put(segmentSetM3u8.uniqueIdentify, activateM3U8);
        }
        instance.download(segmentSets);
        return segmentSets;
    }

    /**
     * Flv counterpart of downloadSection. It copies the live-video fields from each entity but
     * registers no ActivateM3U8, since prepare activates only m3u8 sets.
     */
    public ArrayList<SegmentSet> downloadFlv(List<LocalVideoSectionEntity> sectionList) {
        ArrayList<SegmentSet> segmentSets = new ArrayList<SegmentSet>();
        for (int i = 0; i < sectionList.size(); i++) {
            LocalVideoSectionEntity entity = sectionList.get(i);
            SegmentSetFlv segmentSetFlv = new SegmentSetFlv(entity);
            File savepath = new File(tsparent, segmentSetFlv.savepath);
            segmentSetFlv.vLiveVideoTime = entity.getvLiveVideoTime();
            segmentSetFlv.videoWebPath = entity.getVideoWebPath();
            segmentSetFlv.vLiveType = entity.getvLiveType();
            segmentSetFlv.vLiveId = entity.getvLiveId();
            segmentSetFlv.savepath = savepath.getPath();
            segmentSetFlv.startTime = System.currentTimeMillis();
            segmentSets.add(segmentSetFlv);
        }
        instance.download(segmentSets);
        return segmentSets;
    }

    /**
     * Collects each entity's local section id and deletes all of them through the engine in a
     * single call.
     */
    public void deleteSection(List<LocalVideoSectionEntity> sectionList) {
        ArrayList<String> segmentSets = new ArrayList<String>();
        for (int i = 0; i < sectionList.size(); i++) {
            segmentSets.add(sectionList.get(i).getvLocalSectionId());
        }
        instance.deleteAll(segmentSets);
    }

    /**
     * Private so that instances come only from getInstance.
     */
    private CourseInstance() {
    }

    /**
     * Stores the context, initialises the engine and subscribes a new LogAction for login events.
     * If the user is already logged in, it starts onHomeActivityCreate right away instead of
     * waiting for a login event.
     */
    public void init(Context mContext) {
        this.context = mContext;
        instance.init(mContext);
        mShareDataManager = BaseApplication.getInstance().getShareDataManager();
        mDownloadHttpManager = new DownLoadHttpManager(context);
        logAction = new LogAction();
        // 注册登录事件
        EventBus.getDefault().register(logAction);
        // 是否登录
        if (AppBll.getInstance().isAlreadyLogin()) { // 已登录
            onHomeActivityCreate();
        }
    }

    /* 已登陆 绑定service */
    private boolean isLogIn = false;
    /**
     * Stays true until the first service disconnect. While true, onServiceConnected skips
     * reconciliation, and onHomeActivityCreate restores stored states even without a login event.
     */
    private boolean isFirstBind = true;
    /**
     * Guards the mobile-network dialog against being shown twice.
     */
    private boolean isShow = false;
    /**
     * Set by LogAction after a fresh login, so the next create thread runs updateDatabase; the
     * thread clears it afterwards.
     */
    private boolean isLoginNotice = false;

    /**
     * Synchronized, and a no-op while already logged in. On the caller's thread it sets up the
     * DAO, marks the user in loginMap and resolves tsparent; all database reconciliation happens
     * on the new thread below.
     */
    private synchronized void onHomeActivityCreate() {
        if (isLogIn) {
            return;
        }
        isLogIn = true;
        mDBManager = DBManager.getInstance();
        mLocalCourseDao = new LocalCourseDao(mDBManager.getDbUtils());
        // 当前登录用户名
        final String userName = AppBll.getInstance().getAppInfoEntity().getUserName();
        loginMap.put(userName, true);
        // 本地课程文件存储地址
        String download_select = mShareDataManager.getString("download_select",
                Environment.getExternalStorageDirectory().getPath(), 1,
                true);
        // Primary storage gives <root>/parentsmeeting/localcourse/<user>. Any other volume gives
        // <root>/Android/data/<package>/localcourse/<user>. For example, root /storage/emulated/0
        // and user u1 give /storage/emulated/0/parentsmeeting/localcourse/u1.
        if (Environment.getExternalStorageDirectory().getPath().equals(download_select)) {
            tsparent = new File(download_select, "parentsmeeting/localcourse/" + userName);
        } else {
            tsparent = new File(download_select,
                    "Android/data/" + context.getPackageName() + "/localcourse/" + userName);
        }
        // 无论哪个进程,创建文件目录
        if (!tsparent.exists()) {
            // 创建文件夹
            tsparent.mkdirs();
        }
        // The order matters: the callback and reconciler go into their maps before the slow
        // database work, so a logout during that work can find them and clear their flags.
        new Thread() {

            @Override
            public void run() {
                LaunchTimer.endRecord("onHomeActivityCreate start");
                CourseAction courseAction = new CourseAction(userName);
                courseActionMap.put(userName, courseAction);
                long start = System.currentTimeMillis();
                DealDataBase dealDatabase = new DealDataBase();
                dealDatabase.isLogIn = true;
                dealDatabaseMap.put(userName, dealDatabase);
                DownloadLogReporter.reportLog(this.getClass().getSimpleName(), "",
                        "是否是第一次绑定DownLoadService - 》 isFirstBind ：" + isFirstBind + "-isLoginNotice:" + isLoginNotice);
                // Deletion of sets in state 1 runs only on the first bind or after a login event,
                // not after a service reconnect.
                if (isFirstBind || isLoginNotice) {
                    Loger.i(TAG, "恢复数据库中数据的状态");
                    dealDatabase.updateDatabase();
                    isLoginNotice = false;
                }
                // 比对数据库
                ArrayList<SegmentSet> arrayList = dealDatabase.dealDatabase(userName);
                // If the user logged out while dealDatabase ran, the thread stops before
                // registering the callback or binding the service.
                if (!isLogin(userName)) {
                    dealDatabase.isLogIn = false;
                    Loger.i(TAG, "onHomeActivityCreate.run:isLogIn=false");
                    return;
                }
                courseAction.isLogIn = true;
                Loger.i(TAG, "onHomeActivityCreate:time=" + (System.currentTimeMillis() - start) + ",arrayList="
                        + arrayList.size());
                instance.registAction(courseAction);
                String curProcessName = BaseApplication.getCurProcessName(context);
                // Only the app's main process registers network events, wires the provider DAOs
                // and listens for SD card changes. Other processes only register the callback and
                // bind.
                if (context.getPackageName().equals(curProcessName)) {
                    // 注册网络变化事件
                    AppBll.getInstance().registerAppEvent(CourseInstance.this);
                    // 设置DownloadProvider的数据访问对象
                    setContentProviderUserName(userName);
                    // 注册SDCard监听
                    registerSDCardListener();
                }
                // Binds only when reconciliation returned tasks. Sets that were already finished
                // are handed to the engine directly and are not in this list.
                if (!arrayList.isEmpty()) {
                    Loger.i(TAG, "onHomeActivityCreate:time=" + (System.currentTimeMillis() - start) + ",bindService");
                    bindService();
                }
                LaunchTimer.endRecord("onHomeActivityCreate end");
            }
        }.start();
    }

    /**
     * 绑定下载service
     */
    public void bindService() {
        // 当前登录用户名
        final String userName = AppBll.getInstance().getAppInfoEntity().getUserName();
        String stuId = UserBll.getInstance().getMyUserInfoEntity().getEnstuId();
        Bundle bundle = new Bundle();
        bundle.putString("userName", userName);
        bundle.putString("enStuId", stuId);
        instance.bindService(bundle);
    }

    /**
     * Gets the in-process provider instance through a ContentProviderClient.
     * getLocalContentProvider returns null when the provider lives in another process, and then
     * the static DOWNLOAD_PROVIDER is used. The provider is then given DAOs over the current
     * user's database.
     */
    private void setContentProviderUserName(String userName) {
        Uri parse = Uri.parse(DownloadConstants.DatebaseProvider.CONTENT_URL);
        ContentProviderClient contentProviderClient = context.getContentResolver().acquireContentProviderClient(parse);
        downloadProvider = null;
        if (contentProviderClient != null) {
            downloadProvider = (DownloadProvider) contentProviderClient.getLocalContentProvider();
        }
        if (downloadProvider == null) {
            downloadProvider = DownloadProvider.DOWNLOAD_PROVIDER;
            Loger.i(context, LogerTag.DEBUG_LOCALCOURSE_DOWNLOAD,
                    "setContentProviderUserName:downloadProvider=" + (downloadProvider == null) + ","
                            + "PackageName=" + context.getPackageName(), true);
        }
        if (downloadProvider != null) {
            downloadProvider.setApplication(BaseApplication.getInstance());
            downloadProvider.setDaoM3u8(new DownM3U8Dao(mDBManager.getDbUtils()));
            downloadProvider.setDaoFlv(new DownFlvDao(mDBManager.getDbUtils()));
            downloadProvider.setLocalCourseDao(new LocalCourseDao(mDBManager.getDbUtils()));
            // The client is released here, inside the non-null provider branch.
            if (contentProviderClient != null) {
                contentProviderClient.release();
            }
        }
    }

    /**
     * Reverses onHomeActivityCreate. The login flags are cleared first so threads still running
     * see the logout. Then the callback is unregistered, the service is unbound and event
     * registration is undone.
     */
    private synchronized void onHomeActivityDestory() {
        if (!isLogIn) {
            return;
        }
        isLogIn = false;
        // 当前登录用户名
        String userName = AppBll.getInstance().getAppInfoEntity().getUserName();
        loginMap.put(userName, false);
        sections.clear();
        activites.clear();
        // 移除相应下载，只移除CourseAction
        CourseAction courseAction = courseActionMap.remove(userName);
        if (courseAction != null) {
            courseAction.isLogIn = false;
        }
        DealDataBase dealDatabase = dealDatabaseMap.remove(userName);
        if (dealDatabase != null) {
            dealDatabase.isLogIn = false;
        }
        // courseAction can be null if logout comes before the create thread has put it in the map.
        instance.unregistAction(courseAction);
        // 取消绑定
        instance.unbindService(true);
        // 解除注册
        AppBll.getInstance().unRegisterAppEvent(this);
        String curProcessName = BaseApplication.getCurProcessName(context);
        if (context.getPackageName().equals(curProcessName)) {
            // The receiver is registered on the create thread only in the main process and may not
            // be registered yet, so failures to unregister are swallowed.
            try {
                // 取消注册SDCard监听
                context.unregisterReceiver(sdcardListener);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Switches the download root to a chosen volume. Null means primary external storage. The
     * folder is built by the same rule as onHomeActivityCreate, but the user name comes from the
     * "user_login_name" share data entry rather than AppBll.
     */
    public boolean onFileSelect(String download_select) {
        if (download_select == null) {
            download_select = Environment.getExternalStorageDirectory().getPath();
        }
        // 当前登录用户名
        String userName = mShareDataManager.getString("user_login_name", "", 2);
        if (Environment.getExternalStorageDirectory().getPath().equals(download_select)) {
            tsparent = new File(download_select, "parentsmeeting/localcourse/" + userName);
        } else {
            tsparent = new File(download_select, "Android/data/" + context.getPackageName() + "/localcourse/"
                    + userName);
        }
        // Starts true so that a folder which already exists counts as success.
        boolean mkdirs = true;
        if (!tsparent.exists()) {
            // 创建文件夹
            mkdirs = tsparent.mkdirs();
        }
        // On failure it creates a localcourse/<user> folder under the external cache dir and
        // returns false, while tsparent keeps the path it failed to create. On success it
        // broadcasts DOWNLOAD_FILECHANGE with the new folder in the "dir" extra.
        if (!mkdirs) {
            File externalCacheDir = context.getExternalCacheDir();
            new File(externalCacheDir, "localcourse/" + userName).mkdirs();
            return false;
        } else {
            Intent intent = new Intent(DOWNLOAD_FILECHANGE);
            intent.putExtra("dir", tsparent.getPath());
            context.sendBroadcast(intent);
            return true;
        }
    }

    /**
     * Null-safe lookup: a user who never logged in, or whose entry is missing, counts as logged
     * out.
     */
    private boolean isLogin(String username) {
        Boolean islogin = loginMap.get(username);
        return islogin != null ? islogin : false;
    }

    /**
     * Subscribes on the main thread to login and logout events and starts or tears down the
     * per-user download setup to match.
     */
    public class LogAction {

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEventMainThread(LoginActionEvent loginActionEvent) {
            if (loginActionEvent.isAlreadyLogin()) { // 登录成功
                onHomeActivityCreate();
                // Set after onHomeActivityCreate has started its thread; that thread reads the
                // flag later, when it decides whether to run updateDatabase.
                isLoginNotice = true;
                DownloadLogReporter.reportLog(this.getClass().getSimpleName(), "",
                        "LogAction - 》 登陆成功 - isAlreadyLogin：" + loginActionEvent.isAlreadyLogin());
                Loger.i(TAG, "登陆成功 - isAlreadyLogin：" + loginActionEvent.isAlreadyLogin() + "-isLoginNotice:" + isLoginNotice);
            } else { // 退出登陆
                onHomeActivityDestory();
                isLoginNotice = false;
                DownloadLogReporter.reportLog(this.getClass().getSimpleName(), "",
                        "LogAction - 》 退出登录 - isAlreadyLogin：" + loginActionEvent.isAlreadyLogin());
                Loger.i(TAG, "退出登录 - isAlreadyLogin：" + loginActionEvent.isAlreadyLogin() + "-isLoginNotice:" + isLoginNotice);
                // On logout only the provider's m3u8 DAO is cleared; its flv and course DAOs stay
                // set.
                if (downloadProvider != null) {
                    downloadProvider.setDaoM3u8(null);
                }
            }
        }

    }

    /**
     * Reconciles the stored task tables with the local course table for one login. Its own isLogIn
     * shadows the outer flag, so every isLogIn check inside this class reads this instance's flag,
     * which logout clears through dealDatabaseMap.
     */
    private class DealDataBase {
        private boolean isLogIn = false;

        /* 恢复数据库中数据状态 */
        public void updateDatabase() {
            try {
                // Null here after three failed reads makes size() throw, and control passes to the
                // catch below.
                List<SegmentSetM3u8> segmentSetM3u8s = findAllM3u8();
                for (int i = 0; i < segmentSetM3u8s.size(); i++) {
                    if (segmentSetM3u8s.get(i).state == 1) {
                        DownloadLogReporter.reportLog(this.getClass().getSimpleName(),
                                segmentSetM3u8s.get(i).vSectionID,
                                "确认删除的数据-segmentSetM3u8:uniqueIdentify:" + segmentSetM3u8s.get(i).uniqueIdentify
                        );
                        Loger.i(TAG, "segmentSetM3u8:uniqueIdentify:" + segmentSetM3u8s.get(i).uniqueIdentify);
                        LocalCourseBll bll = new LocalCourseBll(context);
                        // A one-entry map, so the deletion gets a single-element list; that
                        // element is null if the section is not in the course table.
                        Map<String, LocalVideoSectionEntity> findLocalSectionMap = new HashMap<>();
                        LocalVideoSectionEntity videoSection = mLocalCourseDao.findVideoSection(segmentSetM3u8s.get(i).uniqueIdentify);
                        findLocalSectionMap.put(segmentSetM3u8s.get(i).uniqueIdentify, videoSection);
                        bll.onlyDelLocalCourse(new ArrayList<>(findLocalSectionMap.values()),
                                segmentSetM3u8s.get(i).vCourseID);
                        DownloadProvider.deleteSegmentSet(context, segmentSetM3u8s.get(i));
                        DownloadProvider.deleteSegment(context, segmentSetM3u8s.get(i));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                DownloadLogReporter.reportLog(this.getClass().getSimpleName(),
                        "", "恢复数据库中数据的状态失败:" + e.getMessage());
            }
        }

        /* 读取数据库数据 */
        private ArrayList<SegmentSet> dealDatabase(String userName) {
            ArrayList<SegmentSet> segmentSets = new ArrayList<SegmentSet>();
            List<SegmentSetM3u8> segmentSetM3u8s = findAllM3u8();
            List<SegmentSetFlv> segmentSetFlvs = findAllFlv();
            LocalCourseDao localCourseDao = new LocalCourseDao(mDBManager.getDbUtils());
            List<LocalVideoSectionEntity> lstSectionEntity = localCourseDao.findAllDownVideoSection().allSectionEntity;
            // Without a course table result, every stored set is queued as it is, with no
            // matching.
            if (lstSectionEntity == null) {
                if (segmentSetM3u8s != null) {
                    segmentSets.addAll(segmentSetM3u8s);
                }
                if (segmentSetFlvs != null) {
                    segmentSets.addAll(segmentSetFlvs);
                }
                if (!isLogIn) {
                    Loger.i(TAG, "dealDatabase.lstSectionEntity=null,isLogIn=false");
                    return new ArrayList<>();
                }
                instance.download(segmentSets);
                return segmentSets;
            }
            // Counted before merging, because mergeM3u8 and mergeFlv remove matched sections; the
            // log then shows the count before and after.
            int sectionCount = lstSectionEntity.size();
            if (segmentSetM3u8s != null) {
                mergeM3u8(userName, segmentSets, segmentSetM3u8s, lstSectionEntity);
            }
            if (segmentSetFlvs != null) {
                mergeFlv(userName, segmentSets, segmentSetFlvs, lstSectionEntity);
            }

            Loger.i(context, LogerTag.DEBUG_LOCALCOURSE_DOWNLOAD,
                    "dealDatabase:lstSectionEntity=" + sectionCount + "," + lstSectionEntity.size(), true);
            if (!lstSectionEntity.isEmpty()) {

                List<LocalVideoSectionEntity> sectionListM3u8 = new ArrayList<>();
                List<LocalVideoSectionEntity> sectionListFlv = new ArrayList<>();
                int count = lstSectionEntity.size();
                for (int i = 0; i < count; i++) {
                    LocalVideoSectionEntity entity = lstSectionEntity.get(i);
                    // 4：已下载完成
                    if (entity.getIsVDownLoad() != 4) {
                        if (!isLogIn) {
                            Loger.i(context, LogerTag.DEBUG_LOCALCOURSE_DOWNLOAD,
                                    "dealDatabase.entity.getIsVDownLoad() != 4,isLogIn=false", true);
                            return new ArrayList<>();
                        }
                        if ("lpb".equals(entity.getPalyVideoTypde())) {
                            sectionListFlv.add(entity);
                        } else {
                            sectionListM3u8.add(entity);
                        }
                    } else {
                        if ("lpb".equals(entity.getPalyVideoTypde())) {
                            // A finished flv lives at <vDownLoadPath>/<sectionID>.flv. Only a
                            // non-empty file counts as present; otherwise the section is
                            // downloaded again.
                            String fname = entity.getvDownLoadPath() + "/" + entity.getvSectionID() + ".flv";
                            File f = new File(fname);
                            if (f.exists() && f.length() > 0) {
                                SegmentSetFlv segmentSetFlv = new SegmentSetFlv(entity);
                                segmentSetFlv.vLiveVideoTime = entity.getvLiveVideoTime();
                                segmentSetFlv.videoWebPath = entity.getVideoWebPath();
                                segmentSetFlv.vLiveType = entity.getvLiveType();
                                segmentSetFlv.vLiveId = entity.getvLiveId();
                                segmentSetFlv.savepath = entity.getvDownLoadPath();
                                segmentSetFlv.fileName = entity.getvSectionID() + ".flv";
                                // The file length becomes both the downloaded amount and the
                                // total, so the set reports full progress.
                                segmentSetFlv.current = segmentSetFlv.totalsize = f.length();
                                segmentSetFlv.setFinish();
                                if (!isLogIn) {
                                    Loger.i(TAG, "dealDatabase.playback.f.exists,isLogIn=false");
                                    return new ArrayList<>();
                                }
                                instance.download(segmentSetFlv);
                            } else {
                                if (!isLogIn) {
                                    Loger.i(TAG, "dealDatabase.playback.!f.exists,isLogIn=false");
                                    return new ArrayList<>();
                                }
                                sectionListFlv.add(entity);
                            }
                        } else {
                            // For m3u8, vDownLoadPath is the playlist file itself, as set by
                            // onFinish, so its parent folder is the save folder.
                            String fname = entity.getvDownLoadPath();
                            File f = new File(fname);
                            if (f.exists() && f.length() > 0) {
                                SegmentSetM3u8 segmentSetM3u8 = new SegmentSetM3u8(entity);
                                segmentSetM3u8.savepath = f.getParent();
                                segmentSetM3u8.m3u8Name = "evrirex";
                                File savepath = f.getParentFile();
                                File[] files = savepath.listFiles();
                                long totalsize = 0;
                                if (files != null) {
                                    // The total is the sum of the folder's direct children,
                                    // without recursing. For example, a 2 KB playlist plus three 1
                                    // MB segment files gives about 3 MB plus 2 KB.
                                    for (File file : files) {
                                        totalsize += file.length();
                                    }
                                }
                                segmentSetM3u8.totalsize = totalsize;
                                segmentSetM3u8.setFinish();
                                if (!isLogIn) {
                                    Loger.i(TAG, "dealDatabase.!playback.f.exists,isLogIn=false");
                                    return new ArrayList<>();
                                }
                                // Finished sets go to the engine one by one and are left out of
                                // segmentSets, so they do not trigger a service bind.
                                instance.download(segmentSetM3u8);
                            } else {
                                if (!isLogIn) {
                                    Loger.i(TAG, "dealDatabase.!playback.!f.exists,isLogIn=false");
                                    return new ArrayList<>();
                                }

                                sectionListM3u8.add(entity);
                            }
                        }
                    }
                }
                // The remaining unfinished sections go out as two batches, which also sets their
                // save paths under the current tsparent.
                if (!sectionListM3u8.isEmpty()) {
                    segmentSets.addAll(downloadSection(sectionListM3u8));
                }
                if (!sectionListFlv.isEmpty()) {
                    segmentSets.addAll(downloadFlv(sectionListFlv));
                }
                Loger.i(context, LogerTag.DEBUG_LOCALCOURSE_DOWNLOAD,
                        "dealDatabase:sectionListM3u8=" + sectionListM3u8.size() + ",sectionListFlv="
                                + sectionListFlv.size(), true);
            }
            return segmentSets;
        }

        /**
         * Makes up to three reads. A DbException is reported and followed by a one-second sleep;
         * other exceptions are reported and retried at once. A null table result becomes an empty
         * list, so null is returned only when all three attempts throw. Example: the first read
         * throws DbException and the second succeeds, so there is one sleep and a list is
         * returned.
         */
        private List<SegmentSetM3u8> findAllM3u8() {
            int index = 0;
            List<SegmentSetM3u8> parcels = null;
            // 读取失败时最多重试3次
            for (; index < 3; index++) {
                try {
                    parcels = mDBManager.getDbUtils().findAll(SegmentSetM3u8.class);
                    if (parcels == null) {
                        parcels = new ArrayList<>();
                    }
                    break;
                } catch (DbException e) {
                    UmsAgent.onEvent(BaseApplication.getContext(), "dealDatabase.m3u8", "DEBUG",
                            0, index + "-" + Log.getStackTraceString(e));
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e1) {

                    }

                } catch (Exception e) {
                    XrsCrashReport.postCatchedException(e);
                }
            }
            if (parcels == null) {
                UmsAgent.onEvent(BaseApplication.getContext(), "dealDatabase.m3u8",
                        "DEBUG", 0, "parcels=null");
            }
            return parcels;
        }

        /**
         * Pairs each stored m3u8 set with a course section whose course-chapter-section id equals
         * its uniqueIdentify. A set with no section is dropped from the in-memory list only. Each
         * matched set is added to segmentSets, and its restore work runs on a five-thread pool.
         * shutdown lets queued tasks finish but does not wait for them.
         */
        private void mergeM3u8(String userName, ArrayList<SegmentSet> segmentSets, List<SegmentSetM3u8> segmentSetM3u8s, List<LocalVideoSectionEntity> lstSectionEntity) {
            if (segmentSetM3u8s != null) {
                Iterator<SegmentSetM3u8> segmentSetM3u8Iterator = segmentSetM3u8s.iterator();
                ThreadPoolExecutor schedule = (ThreadPoolExecutor) Executors.newFixedThreadPool(5);
                int index = 0;
                while (segmentSetM3u8Iterator.hasNext()) {
                    final SegmentSetM3u8 segmentSet = segmentSetM3u8Iterator.next();
                    boolean find = false;
                    for (int k = 0, kc = lstSectionEntity.size(); k < kc; k++) {
                        LocalVideoSectionEntity entity = lstSectionEntity.get(k);
                        // For example, uniqueIdentify 12-3-45 matches course 12, chapter 3,
                        // section 45.
                        if (segmentSet.uniqueIdentify.equals(entity.getvCourseID() +
                                "-" + entity.getvChapterID() + "-" + entity.getvSectionID())) {
                            find = true;
                            // The matched section is removed so the later loop in dealDatabase
                            // will not download it again. The break right after the removal keeps
                            // the cached size kc from running past the shortened list.
                            lstSectionEntity.remove(entity);
                            segmentSet.vIsCourseOutOfDate = (byte) entity.mLoalVideoChapterEntity.mLocalVideoCourseEntity.getvIsCourseOutOfDate();
                            segmentSet.vCourseID = entity.getvCourseID();
                            segmentSet.vChapterID = entity.getvChapterID();
                            segmentSet.vSectionID = entity.getvSectionID();
                            // A set that downloaded successfully but was never reported gets a
                            // completion request. index advances only here, so reports go out 0
                            // ms, 1000 ms, 2000 ms and so on apart.
                            if (segmentSet.isSuccess() && segmentSet.finish == 0) {
                                finishCourseVideo(segmentSet, index);
                                index++;
                            }
                            break;
                        }
                    }
                    if (!find) {
                        segmentSetM3u8Iterator.remove();
                    } else {
                        // A logout stops the loop; tasks already queued still run, but each one
                        // checks the flag again before calling the engine.
                        if (!isLogIn) {
                            Loger.i(TAG, "mergeM3u8.isLogIn=false");
                            break;
                        }
                        segmentSets.add(segmentSet);
                        schedule.execute(new Runnable() {

                            @Override
                            public void run() {
                                try {
                                    // Until the request step has succeeded, savepath is reset to
                                    // tsparent/course/chapter/section, so the current storage root
                                    // applies and the folder exists.
                                    if (!segmentSet.isRequestSuccess()) {
                                        File save = new File(tsparent, segmentSet.vCourseID + "/" + segmentSet
                                                .vChapterID + "/" + segmentSet.vSectionID);
                                        String oSavePath = segmentSet.savepath;
                                        segmentSet.savepath = save.getPath();
                                        if (!save.exists()) {
                                            save.mkdirs();
                                        }
                                    }
                                    findSegment(segmentSet);
                                    if (!isLogIn) {
                                        Loger.i(TAG, "mergeM3u8.run.isLogIn=false");
                                        return;
                                    }
                                    // On mobile data, every unfinished set the user did not pause
                                    // is paused with mode 1 before the engine receives it.
                                    if (NetWorkHelper.isMobileDataEnable(context) && !segmentSet.isSuccess() && !segmentSet.isUserPause()) {
                                        segmentSet.setPause(1);
                                    }

                                    instance.download(segmentSet);
                                } catch (Exception e) {
                                    UmsAgentManager.umsAgentException(BaseApplication.getContext(), TAG, e);
                                }
                            }
                        });
                    }
                }
                schedule.shutdown();
            }
        }

        /**
         * Marks successful sets finished and rebuilds the char array from the sucAndfail string.
         * If the request step succeeded, it loads the saved segments by set id, links each segment
         * back to the set and appends them to its re-download vector. An empty playlist file is
         * only logged. Exceptions reach the pool task's catch.
         */
        private void findSegment(SegmentSetM3u8 segmentSet) throws Exception {
            if (segmentSet.isSuccess()) {
                segmentSet.setFinish();
            }
            segmentSet.sucAndfailChars = segmentSet.sucAndfail.toCharArray();
            if (segmentSet.isRequestSuccess()) {
                File m3u8File = new File(segmentSet.savepath, segmentSet.m3u8Name);
                DownM3U8Dao dao = new DownM3U8Dao(mDBManager.getDbUtils());
                Vector<Segment> segmentVector = segmentSet.getReDownLoadItems();
                List<Segment> segments = dao.findAllSegment(segmentSet.id);
                for (Segment segment : segments) {
                    segment.setSegmentSet(segmentSet);
                }
                segmentVector.addAll(segments);
                if (m3u8File.length() == 0) {
                    byte oldState = segmentSet.state;
                    Loger.i(BaseApplication.getContext(), LogerTag.DEBUG_LOCALCOURSE_DOWNLOAD,
                            "findSegment:oldState=" + oldState + ",segments=" + segmentVector.size(), true);
                }
            }
        }

        /**
         * Same pairing as mergeM3u8, but without completion reports. Sets whose request step
         * succeeded keep their path, and an empty flv file there is only logged.
         */
        private void mergeFlv(String userName, ArrayList<SegmentSet> segmentSets, List<SegmentSetFlv> segmentSetFlvs, List<LocalVideoSectionEntity> lstSectionEntity) {
            if (segmentSetFlvs != null) {
                Iterator<SegmentSetFlv> segmentSetFlvIterator = segmentSetFlvs.iterator();
                ThreadPoolExecutor schedule = (ThreadPoolExecutor) Executors.newFixedThreadPool(5);
                while (segmentSetFlvIterator.hasNext()) {
                    final SegmentSetFlv segmentSet = segmentSetFlvIterator.next();
                    boolean find = false;
                    for (int k = 0, kc = lstSectionEntity.size(); k < kc; k++) {
                        LocalVideoSectionEntity entity = lstSectionEntity.get(k);
                        if (segmentSet.uniqueIdentify.equals(entity.getvCourseID() +
                                "-" + entity.getvChapterID() + "-" + entity.getvSectionID())) {
                            find = true;
                            lstSectionEntity.remove(entity);
                            segmentSet.vIsCourseOutOfDate = (byte) entity.mLoalVideoChapterEntity.mLocalVideoCourseEntity.getvIsCourseOutOfDate();
                            segmentSet.vCourseID = entity.getvCourseID();
                            segmentSet.vChapterID = entity.getvChapterID();
                            segmentSet.vSectionID = entity.getvSectionID();
                            break;
                        }
                    }
                    if (!find) {
                        segmentSetFlvIterator.remove();
                    } else {
                        if (!isLogIn) {
                            Loger.i(TAG, "mergeFlv.isLogIn=false");
                            break;
                        }
                        segmentSets.add(segmentSet);
                        schedule.execute(new Runnable() {

                            @Override
                            public void run() {
                                try {
                                    if (!segmentSet.isRequestSuccess()) {
                                        File save = new File(tsparent, segmentSet.vCourseID + "/" + segmentSet
                                                .vChapterID + "/" + segmentSet.vSectionID);
                                        String oSavePath = segmentSet.savepath;
                                        segmentSet.savepath = save.getPath();
                                        if (!save.exists()) {
                                            save.mkdirs();
                                        }
                                    } else {
                                        File f = new File(segmentSet.savepath, segmentSet.fileName);
                                        if (f.length() == 0) {
                                            byte oldState = segmentSet.state;
                                            Loger.i(BaseApplication.getContext(), LogerTag.DEBUG_LOCALCOURSE_DOWNLOAD,
                                                    "mergeFlv:oldState=" + oldState + ",save=" + f, true);
                                        }
                                    }
                                    if (!isLogIn) {
                                        Loger.i(TAG, "mergeFlv.run.isLogIn=false");
                                        return;
                                    }
                                    if (NetWorkHelper.isMobileDataEnable(context) && !segmentSet.isSuccess() && !segmentSet.isUserPause()) {
                                        segmentSet.setPause(1);
                                    }
                                    instance.download(segmentSet);
                                } catch (Exception e) {
                                    UmsAgentManager.umsAgentException(BaseApplication.getContext(), TAG, e);
                                }
                            }
                        });
                    }
                }
                schedule.shutdown();
            }
        }

        /* flv */
        private List<SegmentSetFlv> findAllFlv() {
            int index = 0;
            List<SegmentSetFlv> parcels = null;
            // 读取失败时最多重试3次
            for (; index < 3; index++) {
                try {
                    parcels = mDBManager.getDbUtils().findAll(SegmentSetFlv.class);
                    if (parcels == null) {
                        parcels = new ArrayList<>();
                    }
                    break;
                } catch (DbException e) {
                    UmsAgent.onEvent(BaseApplication.getContext(), "dealDatabase.flv", "DEBUG",
                            0, index + "-" + Log.getStackTraceString(e));
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e1) {

                    }
                } catch (Exception e) {
                    XrsCrashReport.postCatchedException(e);
                }
            }
            if (parcels == null) {
                UmsAgent.onEvent(BaseApplication.getContext(), "dealDatabase.flv",
                        "DEBUG", 0, "parcels=null");
            }
            return parcels;
        }

        /*修改课程完成状态：如果未完成*/
        private void finishCourseVideo(final VideoSection parcel, int index) {
            final String enStuId = UserBll.getInstance().getMyUserInfoEntity().getEnstuId();
            if (TextUtils.isEmpty(enStuId)) {
                return;
            }
            Loger.d(TAG, "finishCourseVideo:index=" + index + ",vCourseID=" + parcel.vCourseID);
            if (parcel.vCourseID != null && parcel.vCourseID.startsWith("lpb")) {
                return;
            }
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    if (!isLogIn) {
                        return;
                    }
                    mDownloadHttpManager.finishCourseVideo(enStuId,
                            parcel.vCourseID + "-" + parcel.vChapterID + "-" + parcel.vSectionID,
                            parcel.isAdditionalCourse(), new HttpCallBack(false) {

                                @Override
                                public void onPmSuccess(ResponseEntity responseEntity) {
                                    if (!isLogIn) {
                                        Loger.d(BaseApplication.getContext(), LogerTag.DEBUG_LOCALCOURSE_DOWNLOAD,
                                                "finishCourseVideo:onPmSuccess:isLogIn=false", true);
                                        return;
                                    }
                                    parcel.finish = 1;
                                    ExecutorUtil.getThreadPoolExecutor().execute(new Runnable() {

                                        @Override
                                        public void run() {
                                            LocalCourseDao localCourseDao = new LocalCourseDao(mDBManager.getDbUtils());
                                            localCourseDao.update(parcel);
                                        }
                                    });
                                }

                                @Override
                                public void onPmFailure(Throwable error, String msg) {
                                    Loger.e(TAG, "finishCourseVideo:onPmFailure:msg=" + msg, error);
                                }

                                @Override
                                public void onPmError(ResponseEntity responseEntity) {
                                    Loger.e(TAG,
                                            "finishCourseVideo:onPmError:responseEntity=" + responseEntity.getErrorMsg());
                                }
                            });
                }
            }, index * 1000);
        }
    }

    /* 下载过程回调 */
    private class CourseAction implements SegmentSetAction<VideoSection> {
        /**
         * Set when the low-space dialog appears; onStart, onAdd and onAddAll reset it.
         */
        private boolean isNotify = false;

        /**
         * This callback's own flag. It shadows the outer isLogIn, so onServiceDisconnected reads
         * this one.
         */
        private boolean isLogIn = false;
        private String username;
        private WarningDialog mNoenoughDialog;

        CourseAction(String username) {
            this.username = username;
        }

        @Override
        public boolean acceptType(SegmentSet segmentSet) {
            return segmentSet instanceof VideoSection;
        }

        @Override
        public String toString() {
            return TAG;
        }

        /* 下载完成：更新本地课程记录并通知 */
        @Override
        public void onFinish(VideoSection parcel) {
            String s;
            LocalVideoSectionEntity entity = mLocalCourseDao.findVideoSection(parcel.uniqueIdentify);
            if (entity != null) {
                s = "CourseAction.onFinish:";
                s += ",entity=" + entity.getvSectionName();
                entity.setIsVDownLoad(4);
                String fileName = entity.getvDownLoadPath();
                if (parcel instanceof SegmentSetM3u8) {
                    SegmentSetM3u8 segmentSetM3u8 = (SegmentSetM3u8) parcel;
                    s += ".m3u8";
                    // The playlist path is savepath + "/evrirex", matching the m3u8Name given to
                    // every m3u8 set.
                    entity.setvDownLoadPath(segmentSetM3u8.savepath + "/evrirex");
                    entity.setvSectionKey(segmentSetM3u8.value);
                    fileName = entity.getvDownLoadPath();
                } else if (parcel instanceof SegmentSetFlv) {
                    SegmentSetFlv segmentSetFlv = (SegmentSetFlv) parcel;
                    s += ".flv";
                    entity.setvDownLoadPath(segmentSetFlv.savepath);
                    // An flv file is named <sectionID>.flv inside the folder, which is the same
                    // path dealDatabase checks on the next start.
                    fileName = entity.getvDownLoadPath() + "/" + entity.getvSectionID() + ".flv";
                }
                File file = new File(fileName);
                s += ",vDownLoadPath=" + fileName + ",length=" + file.length();
                String curProcessName = BaseApplication.getCurProcessName(context);
                // Only the main process writes the course table, but every process posts the
                // completion event.
                if (context.getPackageName().equals(curProcessName)) {
                    mLocalCourseDao.updateVideoSection(entity);
                }
                EventBus.getDefault().post(new LocalCourseEvent.OnDownloadCompleteEvent(entity));
            } else {
                s = "CourseAction.onFinish:";
                s += ",unique=" + parcel.uniqueIdentify;
            }
            Loger.i(context, LogerTag.DEBUG_LOCALCOURSE_DOWNLOAD, s, true);
        }

        @Override
        public void onStart(VideoSection parcel) {
            isNotify = false;
            // 启动线程，判断当前是否有网络，如果没有，则暂停所有下载任务
            new Thread() {

                @Override
                public void run() {
                    if (!NetWorkHelper.isNetworkAvailable(context)) {
                        instance.pauseAll(2);
                    }
                }
            }.start();
        }

        @Override
        public void onError(VideoSection parcel, int reason) {
        }

        @Override
        public void onPause(VideoSection parcel) {
        }

        @Override
        public boolean onDelete(VideoSection parcel) {
            return false;
        }

        @Override
        public void onAddAll(List<VideoSection> parcel) {
            this.isNotify = false;
        }

        @Override
        public void onAdd(VideoSection parcel) {
            this.isNotify = false;
        }

        /**
         * Reports free space in MB together with totalSize through an event. In the main process,
         * 501 MB or less pauses everything and warns once; more space restarts the total run.
         * Other processes always restart it. Nothing happens when AppBll reports no login.
         */
        @Override
        public void onSizeChange(long totalSize) {
            boolean isLogin = AppBll.getInstance().isAlreadyLogin();
            if (!isLogin) {// 未登录不作提示
                return;
            }
            String download_select = mShareDataManager.getString("download_select",
                    Environment.getExternalStorageDirectory().getPath(), 1);
            long freeSpace;
            boolean isMainStorage = Environment.getExternalStorageDirectory().getPath().equals(download_select);
            if (!isMainStorage) {
                // Integer division in MB, so 501.9 MB floors to 501 and counts as low.
                freeSpace = new File(download_select).getFreeSpace() / 1024 / 1024;
            } else {
                freeSpace = XesSDCardUtils.getFreeSpaceByM();
            }
            // 通知本地课程可用空间变化
            EventBus.getDefault()
                    .post(new LocalCourseEvent.OnLocalCourseSize(isMainStorage, freeSpace, totalSize));
            String curProcessName = BaseApplication.getCurProcessName(context);
            // 主进程中，资源不足时，提示
            if (context.getPackageName().equals(curProcessName)) {
                // The threshold is 501: 501 MB free pauses everything, 502 MB does not.
                if (freeSpace <= 500 + 1) {
                    // 子线程中暂停所有下载
                    new Thread() {

                        @Override
                        public void run() {
                            // 自动停止所有下载
                            if (instance.pauseAll(1)
                                    > 0) {
                                // 空间不足提示
                                instance.stopTotalRun();
                                handler.post(new Runnable() {

                                    @Override
                                    public void run() {
                                        // The dialog is built only once, while nothing has been
                                        // notified yet. Any later shortage restarts the total run
                                        // instead of showing it again.
                                        if (!isNotify && mNoenoughDialog == null) {
                                            isNotify = true;
                                            mNoenoughDialog = new WarningDialog(context, 2);
                                            mNoenoughDialog.setData("内存不足", "请及时清理,否则会影响课程下载哦~");
                                            mNoenoughDialog.setVerifyShowText("我知道了");
                                            mNoenoughDialog.show();
                                        } else { //内存不足事件不要屏蔽
                                            instance.startTotalRun();
                                        }
                                    }
                                });
                            }
                        }
                    }.start();
                } else {
                    instance.startTotalRun();
                }
            } else {
                // 非主进程中，立即重启下载
                instance.startTotalRun();
            }
        }

        /* 监听开始的处理 */
        @Override
        public void prepare(final VideoSection parcel,
                            final PrepareCall call) {
            String s = "prepare:uniqueIdentify=" + parcel;
            // 只有M3U8视频需要激活
            if (parcel instanceof SegmentSetM3u8) {
                String curProcessName = BaseApplication.getCurProcessName(context);
                if (context.getPackageName().equals(curProcessName)) {
                    activate((SegmentSetM3u8) parcel, call);
                    s += ",activate";
                } else {
                    s += ",other process";
                }
            } else {
                s += ".flv";
            }
        }

        /**
         * Works only while the set's request step has not succeeded. It reuses or creates the
         * ActivateM3U8 entry, then reports the set to call with the current time. Any exception
         * turns into call.fail; a RemoteException from fail is handed to the engine's
         * onRemoteException.
         */
        void activate(final SegmentSetM3u8 segmentSet, final PrepareCall call) {
            String s = "prepare.activate:segmentSet=" + segmentSet + ",call=" + (call == null);
            if (!segmentSet.isRequestSuccess()) {
                ActivateM3U8 activateM3U8 = activites.get(segmentSet.uniqueIdentify);
                s += ",request=" + (activateM3U8 == null);
                if (activateM3U8 == null) {
                    activateM3U8 = new ActivateM3U8(segmentSet);
                    activites.put(segmentSet.uniqueIdentify, activateM3U8);
                } else {
                    activateM3U8.setItem(segmentSet);
                }

                try {
                    call.callback(segmentSet, System.currentTimeMillis());
                    s += ",ok";
                } catch (Exception e) {
                    s += ",error";
                    try {
                        call.fail(segmentSet);
                    } catch (RemoteException e1) {
                        instance.onRemoteException(null);
                    }
                }
            }
        }

        /* 绑定service后的处理 */
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Loger.i(TAG, "onServiceConnected.isFirstBind=" + isFirstBind);
            if (isFirstBind) {
                return;
            }
            final String userName = AppBll.getInstance().getAppInfoEntity().getUserName();
            if (!isLogin(userName)) {
                Loger.i(TAG, "onServiceConnected.isLogIn1=false");
                return;
            }
            DealDataBase dealDatabase = new DealDataBase();
            dealDatabase.isLogIn = true;
            dealDatabaseMap.put(userName, dealDatabase);
            dealDatabase.dealDatabase(userName);
            if (!isLogin(userName)) {
                dealDatabase.isLogIn = false;
                Loger.i(TAG, "onServiceConnected.isLogIn2=false");
                return;
            }
            Loger.i(TAG, "onServiceConnected.isLogIn2=true");
        }

        /* service断开后重新初始化 */
        @Override
        public void onServiceDisconnected(ComponentName name) {
            isFirstBind = false;
            if (isLogIn) {
                isLogIn = false;
                onHomeActivityCreate();

            }
        }

        @Override
        public void onRemoteException(DownLoadInstance.ErrorRunnable errorRunnable) {
            if (isLogin(username)) {
                bindService();
            } else {
                Loger.i(TAG, "onRemoteException:isLogIn=false");
            }
        }

    }

    // 注册SDCard监听器
    private void registerSDCardListener() {
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_MEDIA_MOUNTED);
        intentFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
        intentFilter.addDataScheme("file");
        context.registerReceiver(sdcardListener, intentFilter);
    }
}
