/*
 * Registers debug-panel entries with AsProfilerManager on the main thread, and only when
 * AppConfig.isPulish is false. Each entry is an anonymous callback: tappable cells with a label,
 * icon and action, named CommonRegister handlers that receive a uri string, a user-info provider,
 * and a network config made of a host whitelist and common parameter names. Two cells flip a
 * persisted flag and then call relaunchApp, which restarts the launch activity after a delay and
 * kills this app's processes.
 */
package com.evrirex.common.tasks;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.garrora.user.fusion.config.TalAccSdkConfig;
import com.garrora.user.fusion.manager.TalAccSdk;
import com.evrirex.common.base.BaseHttpBusiness;
import com.evrirex.common.business.AppBll;
import com.evrirex.common.business.UserBll;
import com.evrirex.common.config.AppConfig;
import com.evrirex.common.download.DownloadHelper;
import com.evrirex.common.download.TaskEntity;
import com.evrirex.common.download.business.DownloadFiler;
import com.evrirex.common.entity.MyUserInfoEntity;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.common.util.memory.MemoryUtil;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.framework.launchTask.task.Task;
import com.evrirex.lib.log.XesLog;
import com.evrirex.lib.unifylog.UnifyLog;
import com.evrirex.lib.xesdebug.asprofiler.no.op.AbsAsProfilerCell;
import com.evrirex.lib.xesdebug.asprofiler.no.op.ActivityStackHelper;
import com.evrirex.lib.xesdebug.asprofiler.no.op.AsProfilerManager;
import com.evrirex.lib.xesdebug.asprofiler.no.op.CommonRegister;
import com.evrirex.lib.xesdebug.asprofiler.no.op.RegisterNet;
import com.evrirex.lib.xesdebug.asprofiler.no.op.RegisterUser;
import com.evrirex.lib.xesrouter.route.StartPath;
import com.evrirex.lib.xesrouter.route.EvriRexRouter;
import com.evrirex.parentsmeeting.base.R;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class InitDebugToolsTask extends Task {
    /**
     * Static, so a value written by one tap stays for the life of the process; the file-management
     * cell overwrites both fields.
     */
    private static String sta = "我是静态的";
    private static int staa = 1;

    @Override
    public boolean runOnMainThread() {
        // Returning true puts the registration, and the Handler later created in relaunchApp, on
        // the main thread.
        return true;
    }

    @Override
    public boolean onlyInMainProcess() {
        // Returning false means the task is not limited to the main process.
        return false;
    }

    @Override
    public void run() {
        initAsProfiler();
    }

    private void initAsProfiler() {
        // In a release build nothing below runs, so no debug entries exist.
        if (!AppConfig.isPulish) {
            // init gets the task context and runs before any cell or register is added.
            AsProfilerManager.getInstance().init(mContext);
            AsProfilerManager.getInstance().addAsProfilerCell(new AbsAsProfilerCell() {
                @Override
                public String getText() {
                    return "TAL下载";
                }

                @Override
                public int getDrawableResId() {
                    return R.drawable.ic_download_red_back;
                }

                @Override
                public void hit(View view, Context context) {
                    try {
                        // The activity class is looked up by name at runtime. If it or its method
                        // is missing, the exception is caught and only printed, so the tap does
                        // nothing.
                        Class cls = Class.forName("com.evrirex.parentsmeeting.taldownload.test.DownloadTestActivity");
                        Method method = cls.getMethod("openDownloadTestActivity", Context.class);
                        // The receiver is null because openDownloadTestActivity is called as a
                        // static method taking a Context.
                        method.invoke(null, context);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            AsProfilerManager.getInstance().addAsProfilerCell(new AbsAsProfilerCell() {
                @Override
                public String getText() {
                    return "文件管理";
                }

                @Override
                public int getDrawableResId() {
                    return R.drawable.ic_file;
                }

                @Override
                public void hit(View view, Context context) {
                    XesToastUtils.showToast("我是文件管理");
                    sta = "wobianle ";
                    staa = 2;
                    XesLog.e("文件管理 " + staa);
                    XesLog.e("currentMemory" + MemoryUtil.getRamInfo(ContextManager.getContext()).getUseMemPercent());
                    // Each call builds a path in the back-download area for the given file name;
                    // the first four paths become the targets below.
                    String path1 = DownloadFiler.getBackDownloads("99831.zip");
                    String path2 = DownloadFiler.getBackDownloads("99832.zip");
                    String path3 = DownloadFiler.getBackDownloads("99833.zip");
                    String path4 = DownloadFiler.getBackDownloads("99834.zip");
                    DownloadFiler.getBackDownloads("99835");
                    // All four entries fetch the same URL, each to a different target path, with 1
                    // as the third argument. The capacity of 10 only presizes the list.
                    List<TaskEntity> taskEntityList = new ArrayList<>(10);
                    taskEntityList.add(new TaskEntity("https://static0-test.cdn.example/test-history-binary-messages/998314.zip", "", 1l, path1));
                    taskEntityList.add(new TaskEntity("https://static0-test.cdn.example/test-history-binary-messages/998314.zip", "", 1l, path2));
                    taskEntityList.add(new TaskEntity("https://static0-test.cdn.example/test-history-binary-messages/998314.zip", "", 1l, path3));
                    taskEntityList.add(new TaskEntity("https://static0-test.cdn.example/test-history-binary-messages/998314.zip", "", 1l, path4));
                    // The observer only logs progress, failure and success, so the outcome of the
                    // batch is visible in logs only.
                    DownloadHelper.getInstance(mContext).downloadBatchDelay(taskEntityList, new DownloadHelper.Observer() {
                        @Override
                        public void onPercent(int percent, long received, long filesize) {
                            XesLog.e("percent = " + percent + " received = " + received + " filesize = " + filesize);
                        }

                        @Override
                        public void onFailure() {
                            XesLog.e("downloadfailed");
                        }

                        @Override
                        public void onSuccess() {
                            XesLog.e("downloadsuccess");
                        }
                    });

                }
            });
            // Registered under the name "uploadLog". Its call ignores the uri: it turns on
            // UnifyLog debug mode and shows a toast.
            AsProfilerManager.getInstance().putCommonRegister(new CommonRegister() {
                @Override
                public void call(String uri) {
                    UnifyLog.setIsDebug(true);
                    XesToastUtils.showToast("已开启实时上报日志");
                }

                @Override
                public String getRegisterName() {
                    return "uploadLog";
                }
            });

            // The map is built fresh on each getData call. It is empty when no user info is
            // loaded, and otherwise holds seven labelled fields, with grade name and code joined
            // by " , ".
            AsProfilerManager.getInstance().configUser(new RegisterUser() {
                @Override
                public Map<String, String> getData() {
                    Map<String, String> data = new HashMap<>();
                    MyUserInfoEntity myUserInfoEntity = UserBll.getInstance().getMyUserInfoEntity();
                    if (myUserInfoEntity != null) {
                        data.put("用户ID", myUserInfoEntity.getStuId());
                        data.put("手机号", myUserInfoEntity.getMobile());
                        data.put("用户名", myUserInfoEntity.getUserName());
                        data.put("昵  称", myUserInfoEntity.getNickName());
                        data.put("TOKEN", myUserInfoEntity.getTalToken());
                        data.put("年  级", myUserInfoEntity.getGradeName() + " , " + myUserInfoEntity.getGradeCode());
                        data.put("省  份", myUserInfoEntity.getCityName());
                    }
                    return data;
                }
            });

            // Registered as "H5". A uri starting with "http" (which includes "https") opens the
            // "/module/Browser" route with the uri under the key "url". Any other uri, including
            // null, goes to StartPath.start.
            AsProfilerManager.getInstance().configCommonRegister(new CommonRegister() {
                @Override
                public void call(String uri) {
                    if (uri != null && uri.startsWith("http")) {
                        Context context = ActivityStackHelper.getInstance().peek();
                        Bundle bundle = new Bundle();
                        bundle.putString("url", uri);
                        // This branch falls back to the task's mContext when no activity is on the
                        // stack.
                        EvriRexRouter.startModule(context == null ? mContext : context, "/module/Browser", bundle);
                    } else {
                        // Unlike the browser branch, this passes the peeked activity even when it
                        // is null.
                        StartPath.start(ActivityStackHelper.getInstance().peek(), uri);
                    }
                }

                @Override
                public String getRegisterName() {
                    return "H5";
                }
            });
            // whiteHosts mixes AppConfig host constants with literal scheme-plus-host strings, and
            // builds a new list on every call.
            AsProfilerManager.getInstance().configNet(new RegisterNet() {
                @Override
                public List<String> whiteHosts() {
                    List<String> whites = new LinkedList<>();
                    whites.add(AppConfig.HOST_TEACHER);
                    whites.add(AppConfig.HOST_DIANDU_LOGIN);
                    whites.add("https://trade.edu.example");
                    whites.add(AppConfig.HOST_MALL);
                    whites.add(AppConfig.HOST_MAIN_STANDARD);
                    whites.add("http://appcenter.edu.example");
                    whites.add("http://home.edu.example");
                    whites.add("https://learningreport.edu.example");
                    whites.add("https://qec-learningreport.edu.example");
                    whites.add(AppConfig.HOST_STUDY_CENTER);
                    whites.add("https://qec-i.edu.example");
                    whites.add("https://qec-quize.edu.example");
                    whites.add("https://teacherlive.edu.example");
                    whites.add("https://qec-teacherlive.edu.example");
                    whites.add("https://teacherpanel.edu.example");
                    whites.add("https://qec-teacherpanel.edu.example");
                    whites.add(AppConfig.HOST_BIG_LIVE);
                    whites.add("https://qec-studentlive.edu.example");
                    whites.add("http://www.partner.example");
                    whites.add(AppConfig.HOST_ACCOUNT);
                    whites.add("http://www.partner.example");
                    return whites;
                }

                @Override
                public List<String> commonParams() {
                    List<String> params = new ArrayList<>();
                    params.add("logid");
                    params.add("requesttime");
                    params.add("datalogid");
                    params.add("device_token");
                    params.add("bcc_talaccsdkstoken");
                    params.add("identifierForClient");
                    params.add("device");
                    params.add("appVersionNumber");
                    params.add("appVersion");
                    params.add("systemVersion");
                    params.add("systemName");
                    params.add("deviceModel");
                    params.add("appChannel");
                    params.add("enstuId");
                    params.add("pageid");
                    return params;
                }
            });
            // "EnvPro" ignores its uri and logs the user out with argument 0. "EnvDev" below does
            // the same.
            AsProfilerManager.getInstance().configCommonRegister(new CommonRegister() {
                @Override
                public void call(String uri) {
                    AppBll.getInstance().loginOut(0);
                }

                @Override
                public String getRegisterName() {
                    return "EnvPro";
                }
            });
            AsProfilerManager.getInstance().configCommonRegister(new CommonRegister() {
                @Override
                public void call(String uri) {
                    AppBll.getInstance().loginOut(0);
                }

                @Override
                public String getRegisterName() {
                    return "EnvDev";
                }
            });
            // "TEST ENV" stores the raw uri, null included, in the static
            // BaseHttpBusiness.DEBUG_ENV_ID, so the value lasts only until the process ends.
            AsProfilerManager.getInstance().configCommonRegister(new CommonRegister() {
                @Override
                public void call(String uri) {
                    BaseHttpBusiness.DEBUG_ENV_ID = uri;
                }

                @Override
                public String getRegisterName() {
                    return "TEST ENV";
                }
            });

            // Seek-bar toggle. The flag "debug_seek_bar_lock" (default true, scope argument 2) is
            // read again on every getText, so the label follows the stored value. For example,
            // stored true shows "已恢复进度条" and a tap stores false.
            AsProfilerManager.getInstance().addAsProfilerCell(new AbsAsProfilerCell() {
                // The ShareDataManager instance is fetched once, when this anonymous cell is
                // constructed.
                ShareDataManager mShareDataManager = ShareDataManager.getInstance();

                @Override
                public String getText() {
                    if (mShareDataManager.getBoolean("debug_seek_bar_lock", true, 2) == true) {
                        return "已恢复进度条";
                    } else {
                        return "已解锁进度条";
                    }
                }

                @Override
                public int getDrawableResId() {
                    return R.drawable.icon_common_monitor_two;
                }

                @Override
                public void hit(View view, Context context) {
                    boolean isDrag = mShareDataManager.getBoolean("debug_seek_bar_lock", true, 2);
                    // The inverted value is written before the relaunch, so the restarted process
                    // reads the new setting.
                    mShareDataManager.put("debug_seek_bar_lock", !isDrag, 2);
                    XesToastUtils.showToast("修改成功，将重启APP");
                    relaunchApp(context);
                }
            });

            // Pad toggle, the same pattern as the seek-bar cell, but on "debug_force_pad" with
            // default false. Stored true shows "已强制Pad" and a tap stores false.
            AsProfilerManager.getInstance().addAsProfilerCell(new AbsAsProfilerCell() {
                ShareDataManager mShareDataManager = ShareDataManager.getInstance();

                @Override
                public String getText() {
                    if (mShareDataManager.getBoolean("debug_force_pad", false, 2) == true) {
                        return "已强制Pad";
                    } else {
                        return "已解锁Pad";
                    }
                }

                @Override
                public int getDrawableResId() {
                    return R.drawable.icon_common_monitor_one;
                }

                @Override
                public void hit(View view, Context context) {
                    boolean isForce = mShareDataManager.getBoolean("debug_force_pad", false, 2);
                    mShareDataManager.put("debug_force_pad", !isForce, 2);
                    XesToastUtils.showToast("修改成功，将重启APP");
                    relaunchApp(context);
                }
            });
        }
    }

    /**
     * Uses reflection to call TalAccSdk's declared setConfig, which setAccessible lets it reach
     * even when not public, on the singleton. One flag drives both debug and log, so formal=true
     * gives setDebug(true).setLog(true). Each reflection failure is only printed, leaving the SDK
     * config as it was.
     */
    private void changeTalSdkConfig(boolean formal) {

        try {
            Method setConfig = TalAccSdk.class.getDeclaredMethod("setConfig", TalAccSdkConfig.class);
            setConfig.setAccessible(true);
            TalAccSdkConfig config = new TalAccSdkConfig();
            // The result of the setter chain is assigned back, and that returned object is the one
            // passed to setConfig.
            config = config.setDebug(formal).setLog(formal);
            setConfig.invoke(TalAccSdk.getInstance(), config);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    /**
     * 重启APP
     *
     * @param context
     */
    public void relaunchApp(final Context context) {
        // new Handler() binds to the calling thread's Looper, so this must be called on a thread
        // that has one, such as the main thread from a cell tap. The restart runs 1000 ms later.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                Intent i = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
                // If the package has no launch intent, nothing happens: the app is neither
                // restarted nor killed.
                if (i != null) {
                    // NEW_TASK with CLEAR_TASK starts the launch activity in a fresh task,
                    // replacing the existing task's activities.
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    context.startActivity(i);
                    // The new activity is requested before the processes are killed, so the
                    // restart goes to the system first.
                    killAllProcess(context);
                    System.exit(0);
                }
            }
        }, 1000);
    }

    /**
     * Kills every process in the running-process list other than the current one, then the current
     * one last, so the loop can finish before this process dies. Process.killProcess only affects
     * processes the app is allowed to kill.
     */
    public void killAllProcess(final Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = am.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo runningAppProcess : appProcesses) {
            if (runningAppProcess.pid != android.os.Process.myPid()) {
                android.os.Process.killProcess(runningAppProcess.pid);
            }
        }
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
