package com.evrirex.parentsmeeting.modules.personals.business;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import androidx.annotation.WorkerThread;

import com.tencent.smtt.sdk.WebStorage;
import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.base.BaseApplication;
import com.evrirex.common.base.BaseBll;
import com.evrirex.common.config.FileConfig;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.common.sharedata.db.DBManager;
import com.evrirex.common.tasks.PullLogTask;
import com.evrirex.lib.frameutils.file.XesFileUtils;
import com.evrirex.lib.frameutils.os.AppUtils;
import com.evrirex.lib.frameutils.time.XesTimerUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.lib.log.XesLog;
import com.evrirex.parentsmeeting.modules.personals.http.SettingManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class SettingBll extends BaseBll {

    private SettingManager mSettingManager;
    /**
     * Candidate store package names passed to getThridMarketPackageName in this order, so an
     * earlier store wins when several are installed.
     */
    private String MARKET_BD91 = "com.baidu.appsearch";
    private String MARKET_360 = "com.qihoo.appstore";
    private String MARKET_ANDROID = "com.hiapk.marketpho";
    private String MARKET_YINGYONGBAO = "com.tencent.android.qqdownloader";
    private String MARKET_HUAWEI = "com.huawei.appmarket";
    private String MARKET_XIAOMI = "com.xiaomi.market";
    private String MARKET_WANDOUJIA = "com.wandoujia.phoenix2";

    public SettingBll(Context context) {
        super(context);
        mSettingManager = new SettingManager(context);
    }

    /**
     * 打开第三方市场评价
     */
    public void openThirdMarketEvaluate() {
        String marketName = getThridMarketPackageName(MARKET_BD91, MARKET_360, MARKET_ANDROID,
                MARKET_YINGYONGBAO, MARKET_HUAWEI, MARKET_XIAOMI, MARKET_WANDOUJIA);
        // A null name means no candidate is installed, so the system market intent is used
        // instead.
        if (marketName != null) {
            try {
                // Any exception while opening the chosen store falls back to the generic market
                // intent.
                openMarketForPackage(marketName, mContext.getPackageName());
            } catch (Exception e) {
                openThreadEnable();
            }
        } else {
            openThreadEnable();
        }
    }

    /**
     * 打开系统默认的应用市场
     */
    private void openThreadEnable() {
        try {
            String url = "market://details?id=" + mContext.getPackageName();
            Intent localIntent = new Intent(Intent.ACTION_VIEW);
            localIntent.setData(Uri.parse(url));
            localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(localIntent);
        } catch (Exception e) {
            XesToastUtils.showToast("好意心领了，你的手机里竟然没有能评价的应用商店");
        }
    }

    /**
     * 打开第三方市场
     */
    private void openMarketForPackage(String marketPackageName, String packageNameApk) {
        PackageInfo pi = null;
        try {
            // A store that is not installed leaves pi null and the method returns without opening
            // anything.
            pi = mContext.getPackageManager().getPackageInfo(marketPackageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (pi == null) {
            return;
        }
        // Looks up the store's launcher activity before sending the details intent; when the store
        // has none, next() throws, and openThirdMarketEvaluate then falls back to the generic
        // intent.
        Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
        resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        resolveIntent.setPackage(pi.packageName);
        List<ResolveInfo> apps = mContext.getPackageManager()
                .queryIntentActivities(resolveIntent, 0);
        ResolveInfo ri = apps.iterator().next();
        if (ri != null) {
            String packageName = ri.activityInfo.packageName;
            String className = ri.activityInfo.name;
            Uri uri = Uri.parse("market://details?id=" + packageNameApk);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // Pinning the intent to the chosen store makes that store handle the details link.
            intent.setPackage(marketPackageName);
            // NEW_TASK lets startActivity work from a context that is not an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        }
    }

    /**
     * 获取已安装的第三方商
     *
     * @param pkgsStr 候选市场包名
     * @return 第一个已安装的包名，都未安装时为 null
     */
    private String getThridMarketPackageName(String... pkgsStr) {
        for (int i = 0; i < pkgsStr.length; i++) {
            if (AppUtils.isAppInstalled(mContext, pkgsStr[i])) {
                return pkgsStr[i];
            }
        }
        return null;
    }

    /**
     * 老师评价 根据版本进行评价
     *
     * @return true - 当前版本已评价
     */
    public boolean isEvaluateByVersion() {
        // Compares the saved version with the running one, so after an upgrade this returns false
        // again until evaluateByVersion is called. The key and the third argument must match those
        // in evaluateByVersion.
        String saveVersion = mShareDataManager.getString("teacher_evaluate", "", 2);
        String appVersion = AppUtils.getAppVersionName(mContext);
        return appVersion.equals(saveVersion);
    }

    /**
     * 老师评价
     */
    public void evaluateByVersion() {
        String appVersion = AppUtils.getAppVersionName(mContext);
        // Marks the current version as rated; isEvaluateByVersion returns true until the version
        // name changes.
        mShareDataManager.put("teacher_evaluate", appVersion, 2);
    }

    /**
     * 上传错误文件
     */
    public void uploadErrorFile() {
        // The outcome only goes to the log; nothing is shown to the user.
        AbstractBusinessDataCallBack businessDataCallBack = new AbstractBusinessDataCallBack() {
            @Override
            public void onDataSucess(Object... objects) {
                XesLog.it("PullLogTask", "主动上报成功:" + objects[0]);
            }

            @Override
            public void onDataFail(int errStatus, String failMsg) {
                XesLog.it("PullLogTask", "主动上报失败:" + failMsg);
            }
        };
        // Reports only today's log, handing the flag and callback to PullLogTask unchanged.
        PullLogTask.reportLog(PullLogTask.getToday(), false, businessDataCallBack);
    }

    private void setUploadErrorFile(HttpRequestParams httpRequestParams) {
        List<File> files = new ArrayList<File>();
        try {
            //数据库可能为空
            if (DBManager.getInstance().getDbUtils().getDatabase() != null) {
                String dbPath = DBManager.getInstance().getDbUtils().getDatabase().getPath();
                files.add(new File(dbPath));
            }
            File dir = XesFileUtils.createOrExistsSDCardDirForFile(
                    "parentsmeeting" + File.separator + "errorlog" + File.separator);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(new Date());
            //今天日志
            String dateString = XesTimerUtils.getToday(XesTimerUtils.dateFormatyyyyMMdd);
            String logPath = dir + File.separator + dateString + ".txt";
            if (XesFileUtils.isFileExists(logPath)) {
                files.add(new File(logPath));
            }
            //昨天日志
            calendar.add(Calendar.DAY_OF_YEAR, -1);
            dateString = XesTimerUtils.dateFormatyyyyMMdd.format(calendar.getTime());
            logPath = dir + File.separator + dateString + ".txt";
            if (XesFileUtils.isFileExists(logPath)) {
                files.add(new File(logPath));
            }
            //前天日志
            calendar.add(Calendar.DAY_OF_YEAR, -1);
            dateString = XesTimerUtils.dateFormatyyyyMMdd.format(calendar.getTime());
            logPath = dir + File.separator + dateString + ".txt";
            if (XesFileUtils.isFileExists(logPath)) {
                files.add(new File(logPath));
            }
            for (int i = 0; i < files.size(); i++) {
                httpRequestParams.addFileParam("file_" + i, files.get(i));
            }
        } catch (Exception e) {
            XesToastUtils.showToast(e.getMessage());
        }
    }

    @WorkerThread
    public void clear() {
        // The deletions are recursive directory removals, so clear belongs off the main thread,
        // for example through ClearRunnable. The in-memory image caches are cleared last, after
        // the disk steps.
        clearPhotoCache();
        clearVoiceCache();
        clearWebLocalCache();
        clearGraffitiCache();
        ImageLoader.clearAllMemoryCaches();
    }

    /**
     * 删除涂鸦图片缓存
     */
    private void clearGraffitiCache() {
        // Graffiti images sit in a graffiti folder under the cache dir chosen by getDiskCacheDir.
        File file = new File(getDiskCacheDir(BaseApplication.getContext()) + File.separator + "graffiti");
        if (file.exists() && file.isDirectory()) {
            XesFileUtils.deleteDir(file);
        }
    }

    /**
     * 删除本地图片
     */
    private void clearPhotoCache() {
        // The helper may create a directory only for it to be deleted; a null result is skipped.
        File catchDir = XesFileUtils.createOrExistsSDCardDirForFile(FileConfig.catchPathImageDir);
        if (catchDir != null) {
            XesFileUtils.deleteDir(catchDir);
        }
        File downDir = XesFileUtils.createOrExistsSDCardDirForFile(FileConfig.downPathImageDir);
        if (downDir != null) {
            XesFileUtils.deleteDir(downDir);
        }
        // Sends a media-scan broadcast for each deleted image dir so the media index can drop the
        // removed files.
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        intent.setData(Uri.fromFile(new File(FileConfig.catchPathImageDir)));
        BaseApplication.getContext().sendBroadcast(intent);
        intent.setData(Uri.fromFile(new File(FileConfig.downPathImageDir)));
        BaseApplication.getContext().sendBroadcast(intent);
    }


    /**
     * 删除本地音频
     */
    private void clearVoiceCache() {
        // Removes both the general voice directory and the question-voice directory; a null from
        // the helper skips that one.
        File voiceDir = XesFileUtils.createOrExistsSDCardDirForFile(FileConfig.savePathVoiceDir);
        if (voiceDir != null) {
            XesFileUtils.deleteDir(voiceDir);
        }
        File questionVoiceDir = XesFileUtils.createOrExistsSDCardDirForFile(FileConfig.QUESTION_VOICE);
        if (questionVoiceDir != null) {
            XesFileUtils.deleteDir(questionVoiceDir);
        }
    }

    public void getPrivacyStatus() {
    }

    private String getDiskCacheDir(Context context) {
        String cachePath;
        // Uses the external cache when storage is mounted or not removable, and the internal cache
        // otherwise or when getExternalCacheDir returns null.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                || !Environment.isExternalStorageRemovable()) {
            File externalCacheDir = context.getExternalCacheDir();
            if(externalCacheDir!=null){
                cachePath = externalCacheDir.getAbsolutePath();
            }else{
                cachePath =  context.getCacheDir().getAbsolutePath();

            }
        } else {
            cachePath = context.getCacheDir().getAbsolutePath();
        }
        return cachePath;
    }

    private void clearWebLocalCache() {
        try {
            // Any exception here is swallowed, so the later clear steps still run and
            // ClearRunnable still reports success.
            WebStorage.getInstance().deleteAllData();
        } catch (Exception e) {
        }
    }

    /**
     * Runs clear on a new SettingBll built from the application context and posts
     * CLEAR_RESULT_SUCCESS or CLEAR_RESULT_FAILED to the handler. An exception from clear becomes
     * a failure message instead of ending the thread.
     */
    public static class ClearRunnable implements Runnable {
        private Handler handler;

        public static final int CLEAR_RESULT_SUCCESS = 1;
        public static final int CLEAR_RESULT_FAILED = 2;

        public ClearRunnable(Handler handler) {
            this.handler = handler;
        }

        @Override
        public void run() {
            try {
                new SettingBll(BaseApplication.getContext()).clear();
                // Message.obtain takes a message from the shared pool instead of allocating a new
                // one.
                Message msg = Message.obtain();
                msg.what = CLEAR_RESULT_SUCCESS;
                handler.sendMessage(msg);
            } catch (Exception e) {
                e.printStackTrace();
                Message msg = Message.obtain();
                msg.what = CLEAR_RESULT_FAILED;
                handler.sendMessage(msg);
            }
        }
    }
}
