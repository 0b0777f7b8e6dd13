/*
 * Before a route starts, this code works out which downloadable resource modules the target
 * screens need, and downloads any that are missing behind a blocking progress dialog.
 * interceptRouter gathers dependency bids from each intent's extras, or from the package of its
 * component class, and adds those carried by the extra bundle. checkResourceExistAsync then drops,
 * on a pool thread, the bids that DownloadFiler reports ready. The remaining bids pass through the
 * shared projects field to showDownloadDialog, which starts the download on the main thread with
 * an InnerObserver. The observer ends the route through CallBack at most once:
 * onFinishRouter(true) on success and onCancelRouter on failure, while onFinishRouter(false) means
 * nothing had to be downloaded.
 */
package com.evrirex.common.resources;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.animation.AnimationUtils;

import com.evrirex.common.download.DownloadHelper;
import com.evrirex.common.download.DownloadLogger;
import com.evrirex.common.download.business.DownloadFiler;
import com.evrirex.common.download.business.ModuleConfig;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.framework.utils.ActivityUtils;
import com.evrirex.lib.framework.utils.AppMainHandler;
import com.evrirex.lib.framework.utils.ThreadPoolExecutorUtil;
import com.evrirex.lib.log.Loger;
import com.evrirex.lib.xesrouter.route.OtherProcessBrowserHandler;
import com.evrirex.ui.dataload.DataLoadDialog;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppInterceptor {
    /**
     * Package prefixes loaded once by the constructor; getEnterModule tests them in array order,
     * so the first matching prefix wins.
     */
    private String[] packages;
    /**
     * Null until isDeveloper first runs; after that it stays fixed for the life of the singleton.
     */
    private Boolean isDev = null;
    /**
     * Id from the latest downloadNow call; InnerObserver reads this outer field for its logs, so
     * it holds the most recent download's id.
     */
    private String clientId;
    /**
     * Class name of the activity behind the previous download start, paired with lastRequest to
     * log starts that come less than 300 ms apart.
     */
    private String lastStarter;
    private long lastRequest;
    /**
     * Comma-joined bid lists whose failure event has already been sent, so each distinct list logs
     * FAILED_EVENT_ID once per instance.
     */
    private Map<String, Boolean> uploadUms = new HashMap<>();
    private final static String MODULE_EVENT_ID = "WXDemand_Resource_Module";
    private final static String FAILED_EVENT_ID = "WXDemand_Unloading_Failed";
    private final static String SUCCESS_EVENT_ID = "WXDemand_Unloading_Success";
    /**
     * Static, so the userdata fatal and right logs fire only for the first failure and the first
     * success across all observers.
     */
    static boolean errorPosted;
    static boolean rightPosted;

    private AppInterceptor() {
        packages = ModuleConfig.getAllPackages();
    }

    private static AppInterceptor instance;

    /**
     * Lazily creates the single instance, whose constructor reads the ModuleConfig package list
     * once.
     */
    public static AppInterceptor getInstance() {
        if (instance == null) {
            synchronized (AppInterceptor.class) {
                if (instance == null) {
                    instance = new AppInterceptor();
                }
            }
        }
        return instance;
    }


    /**
     * Bids still missing after the latest check; each download takes its own copy of this field
     * for the download call and the success/failure logs.
     */
    private String[] projects;


    /**
     * Single-intent form with no extra bundle; if any argument is null it returns without calling
     * the callback.
     */
    public void interceptRouter(Intent intent, Activity activity, CallBack callBack) {
        if (intent != null && activity != null && callBack != null) {
            interceptRouter(new Intent[]{intent}, activity, null, callBack);
        }
    }

    /**
     * 路由拦截
     *
     * @param intents  路由到的意图
     */
    public void interceptRouter(Intent[] intents, Activity activity, Bundle bundle, CallBack callBack) {
        // If any argument is null or the array is empty, the method returns and the callback is
        // never called.
        if (intents != null && intents.length > 0 &&
                activity != null && callBack != null) {
            List<String> dependList = new ArrayList<>();
            for (Intent intent : intents) {
                Bundle b = intent.getExtras();
                // A browser intent whose URL or extras need the other-process browser is
                // retargeted to that activity class by name; if the class cannot be loaded, the
                // intent keeps its original target.
                if (intent.getComponent() != null && intent.getComponent().getClassName() != null && intent.getComponent().getClassName().contains("BrowserActivity")) {
                    if (OtherProcessBrowserHandler.needOtherProcessBrowser(intent.getDataString()) || OtherProcessBrowserHandler.needOtherProcessBrowserByBundle(b)) {
                        try {
                            intent.setClass(activity, Class.forName("com.evrirex.parentsmeeting.module.browser.activity.OtherProcessBrowserActivity"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                String[] depends;
                // Explicit DEPEND_MODULES in the intent extras take priority over the module
                // inferred from the component class.
                if (b != null && b.containsKey(ModuleConfig.DEPEND_MODULES)) {
                    //取显式声明的depend字段的依赖
                    depends = b.getStringArray(ModuleConfig.DEPEND_MODULES);
                } else {
                    String model = getEnterModule(intent);
                    if (model != null) {
                        //按入口模块取依赖
                        depends = getDependencys(model);
                    } else {
                        depends = null;
                    }
                }
                // Merging keeps first-seen order and drops duplicates, e.g. intents needing [a,b]
                // and [b,c] give [a,b,c].
                int length = depends != null ? depends.length : 0;
                for (int i = 0; i < length; i++) {
                    String key = depends[i];
                    if (!dependList.contains(key)) {
                        dependList.add(key);
                    }
                }
            }

            //取跳转的bundle携带的依赖资源
            if (bundle != null && bundle.containsKey(ModuleConfig.DEPEND_MODULES)) {
                String[] depends = bundle.getStringArray(ModuleConfig.DEPEND_MODULES);
                int length = depends != null ? depends.length : 0;
                for (int i = 0; i < length; i++) {
                    String key = depends[i];
                    if (!dependList.contains(key)) {
                        dependList.add(key);
                    }
                }
            }
            //没有依赖资源不显示下载弹窗
            if (dependList.size() <= 0) {
                callBack.onFinishRouter(false);
                return;
            }

            // From here on the callback runs on the pool thread or the main thread, not on the
            // caller's thread.
            checkResourceExistAsync(dependList, activity, callBack);
        }
    }

    /**
     * 检查资源文件是否存在 这个调用耗时不一致
     * 异步检测可以避免阻塞 ui线程
     */
    private void checkResourceExistAsync(final List<String> dependList, final Activity activity, final CallBack callback) {
        ThreadPoolExecutorUtil.getThreadPoolExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // recBids keeps the full requested list for logging, because ready bids are
                // removed from dependList in place.
                List<String> recBids = new ArrayList<>(dependList);
                // Walking backwards keeps the indexes that are still to be visited valid while
                // entries are removed.
                for (int i = dependList.size() - 1; i >= 0; i--) {
                    String bid = dependList.get(i);
                    if (DownloadFiler.isAttachReady(bid)) {
                        dependList.remove(i);
                    }
                }
                int size = dependList.size();
                // If every bid is ready, the route goes on without a dialog and is logged as
                // status 1 with both lists equal; otherwise status 0 logs only the missing subset.
                if (size <= 0) {
                    callback.onFinishRouter(false);
                    wxDemandUnloading(recBids, recBids, "1");
                } else {
                    wxDemandUnloading(recBids, dependList, "0");
                    // projects is assigned and handed to showDownloadDialog under the instance
                    // lock, so that method copies exactly the list just built.
                    synchronized (AppInterceptor.this) {
                        projects = new String[size];
                        projects = dependList.toArray(projects);
                        showDownloadDialog(activity, callback);
                    }
                }
            }
        });
    }

    private void showDownloadDialog(final Activity a, final CallBack callback) {
        // The bids are captured before posting, so a later check that overwrites projects cannot
        // change this download.
        final String[] bids = projects;
        AppMainHandler.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                // The dialog goes on the running or top activity when one is known, falling back
                // to the caller's activity; if that activity is finishing or destroyed, no
                // download starts and the callback is never called.
                final Activity activity = getLoadActivity(a);
                if (isActivityDead(activity)) {
                    return;
                }
                DataLoadDialog loadDialog = new DataLoadDialog(activity);
                loadDialog.setCanceledOnTouchOutside(false);
                // Not cancelable, so the route can end only through the observer's success or
                // failure.
                loadDialog.setCancelable(false);
                loadDialog.show();
                loadDialog.progress("更新资料");
                InnerObserver innerObserver = new InnerObserver(loadDialog, callback);
                innerObserver.projects = bids;
                clientId = DownloadHelper.getInstance(a).downloadNow(bids, innerObserver);
                DownloadLogger.appAttach_download(clientId, bids);
                long time = AnimationUtils.currentAnimationTimeMillis();
                // Starts less than 300 ms apart are logged with the previous and current starter,
                // e.g. lastRequest 1000 and time 1200 gives 200, which is logged.
                if (time - lastRequest < 300) {
                    DownloadLogger.appAttach_tooFrequent(clientId, lastStarter, a.getClass().getName());
                }
                lastStarter = a.getClass().getName();
                lastRequest = time;
            }
        });
    }

    private boolean isActivityDead(Activity act) {
        return act == null || act.isFinishing() || act.isDestroyed();
    }

    private Activity getLoadActivity(Activity topActivity) {
        Activity activity;
        if (ActivityUtils.runActivity != null) {
            activity = ActivityUtils.runActivity;
        } else if (ActivityUtils.getTopActivity() != null) {
            activity = ActivityUtils.getTopActivity();
        } else {
            activity = topActivity;
        }
        return activity;
    }

    /**
     * Maps the component class to a module name: live-framework classes give livevideo; otherwise
     * the last segment of the first matching prefix is used, e.g. prefix a.b.course gives course.
     * Returns null when there is no component or no prefix matches.
     */
    private String getEnterModule(Intent intent) {
        ComponentName componentName = intent.getComponent();
        String className = null;
        if (componentName != null) {
            className = componentName.getClassName();
        }
        if (className == null) {
            return null;
        }
        //过滤直播框架
        if (className.startsWith("com.evrirex.base.live.framework")) {
            return "livevideo";
        }
        String module = null;
        //按包名前缀匹配模块
        for (String item : packages) {
            if (className.startsWith(item)) {
                module = item;
                break;
            }
        }
        if (module == null) {
            return null;
        } else {
            module = module.substring(module.lastIndexOf(".") + 1);
            return module;
        }
    }

    /**
     * Developers depend on every project; the three live modules always pull one another in as a
     * group; any other module depends only on itself.
     */
    private String[] getDependencys(String module) {
        //如果是开发者
        if (isDeveloper()) {
            return ModuleConfig.getAllProjects();
        } else {
            if ("livevideo".equals(module) || "groupclass".equals(module) || "livebusiness".equals(module)) {
                return new String[]{"livevideo", "groupclass", "livebusiness"};
            } else {
                return new String[]{module};
            }

        }
    }

    /**
     * 检查判断是否为开发者身份
     */
    private boolean isDeveloper() {
        // Computed once: a dev.test file at the external storage root marks a developer device,
        // and any exception counts as not a developer.
        if (isDev == null) {
            try {
                File file = Environment.getExternalStorageDirectory();
                if (file == null) {
                    isDev = false;
                }
                String path = file.getAbsolutePath() + File.separator + "dev.test";
                isDev = new File(path).exists();
            } catch (Exception e) {
                Loger.w("isDev", e);
                isDev = false;
            }
        }
        return isDev;
    }


    /**
     * next is true only after a successful download and false when nothing needed downloading;
     * onCancelRouter follows only a failed download.
     */
    public interface CallBack {
        //完成
        void onFinishRouter(boolean next);

        //取消
        void onCancelRouter();
    }

    /**
     * One observer per download, holding its own copy of the bids and its own start time, so the
     * timing logs describe this download.
     */
    private class InnerObserver implements DownloadHelper.ObserverV3 {
        private DataLoadDialog loadDialog;
        private long startDownTime;
        private DecimalFormat df;
        private CallBack callBack;
        private String[] projects;

        public InnerObserver(DataLoadDialog loadDialog, CallBack callBack) {
            this.loadDialog = loadDialog;
            this.callBack = callBack;
            df = new DecimalFormat("0.00#");
            startDownTime = System.currentTimeMillis();
        }

        /**
         * The integer progress overload is ignored; the dialog text is driven by the double
         * overload below.
         */
        @Override
        public void onPercent(int totalPercent, long downloaded, long total) {

        }

        @Override
        public void onPercent(double totalPercent, long downloaded, long total, long currentSpeed, String clientId) {
            if (loadDialog != null) {
                //进度小于0时显示为0
                double percent = Math.max(totalPercent, 0);
                loadDialog.progress("更新资料" + df.format(percent) + "%");
            }
        }

        @Override
        public void onSuccess() {
            // Because callBack is cleared after the first call, the route cannot be finished twice
            // by this observer.
            wxDemandUnloading(projects, startDownTime, SUCCESS_EVENT_ID);
            removeDialog();
            if (callBack != null) {
                callBack.onFinishRouter(true);
                callBack = null;
            }
            if (!rightPosted) {
                DownloadLogger.on_userdata_right();
                rightPosted = true;
            }
            DownloadLogger.appAttach_success(clientId, projects);
        }

        @Override
        public void onFailure() {
            // A failure shows a toast, closes the dialog and cancels the route; the failure event
            // is subject to the once-per-bid-list filter.
            wxDemandUnloading(projects, startDownTime, FAILED_EVENT_ID);
            XesToastUtils.showToast("更新资料失败 请重试");
            removeDialog();
            if (callBack != null) {
                callBack.onCancelRouter();
                callBack = null;
            }
            if (!errorPosted) {
                DownloadLogger.on_userdata_fatal();
                errorPosted = true;
            }
            DownloadLogger.appAttach_failure(clientId, projects);
        }

        /**
         * Any error from cancel is swallowed and the reference is always cleared, so later calls
         * do nothing.
         */
        public void removeDialog() {
            try {
                if (loadDialog != null) {
                    loadDialog.cancel();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            loadDialog = null;
        }
    }

    /**
     * Logs the resource check: key holds all requested bids, modules holds those still missing,
     * and status 1 means all were ready. Nothing is sent when allBids is null.
     */
    private void wxDemandUnloading(List<String> allBids, List<String> downBids, String status) {
        if (allBids != null) {
            Map<String, String> map = new HashMap<>();
            map.put("key", allBids.toString());
            map.put("modules", downBids.toString());
            map.put("status", status);
            UmsAgentManager.systemLog(ContextManager.getContext(), MODULE_EVENT_ID, map);
        }
    }

    /**
     * Logs a download outcome with the elapsed milliseconds. It skips when the start time is
     * unset, the clock went backwards or there are no bids, and joins non-empty bids with commas,
     * e.g. {a,"",b} gives a,b.
     */
    private void wxDemandUnloading(String[] projects, long startDownTime, String eventId) {
        if (startDownTime <= 0) {
            return;
        }
        long currentTime = System.currentTimeMillis();
        long delay = currentTime - startDownTime;
        if (delay < 0) {
            return;
        }
        if (projects == null) {
            return;
        }
        StringBuilder defaultItem = new StringBuilder();
        for (int i = 0; i < projects.length; i++) {
            String item = projects[i];
            if (TextUtils.isEmpty(item)) {
                continue;
            }
            if (!TextUtils.isEmpty(defaultItem)) {
                defaultItem.append(",");
            }
            defaultItem.append(item);
        }
        // Failure events are sent once per distinct joined bid string; success events are sent
        // every time.
        if (FAILED_EVENT_ID.equals(eventId)) {
            if (isUploadUms(defaultItem.toString())) {
                return;
            }
            if (uploadUms != null) {
                uploadUms.put(defaultItem.toString(), true);
            }
        }
        Map<String, String> map = new HashMap<>();
        map.put("bids", defaultItem.toString());
        map.put("urls", defaultItem.toString());
        map.put("cost", String.valueOf(delay));
        UmsAgentManager.systemLog(ContextManager.getContext(), eventId, map);
    }

    /**
     * A key counts as already sent only when it maps to true.
     */
    private boolean isUploadUms(String key) {
        if (uploadUms == null) {
            return false;
        }
        return uploadUms.get(key) != null && uploadUms.get(key);
    }

}
