/*
 * Browser screen, routed at "/module/OtherProcessBrowser", that decides on destruction whether to
 * free its process. Once no OtherProcessBrowserActivity is left in the application's activity
 * list, closeProgress estimates how much more heap this process can still get. Below 100 MB the
 * process kills itself; otherwise it only requests a garbage collection. Either choice is logged.
 */
package com.evrirex.parentsmeeting.module.browser.activity;

import android.app.Activity;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.evrirex.common.base.BaseApplication;
import com.evrirex.common.logerhelper.LogerTag;
import com.evrirex.common.util.SystmeOsUtils;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.lib.log.Loger;

import java.util.List;

@Route(path = "/module/OtherProcessBrowser")
public class OtherProcessBrowserActivity extends BrowserActivity {
    private static final String TAG = "OtherProcessBrowserActivity";

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The count is taken after super.onDestroy() over the application's activity list; a null
        // or empty list counts as zero.
        List<Activity> listActivity = BaseApplication.getInstance().getListActivity();
        int otherProcessBrowserActivityCount = 0;
        if (!XesEmptyUtils.isEmpty(listActivity)) {
            for (Activity activity : listActivity) {
                if (activity instanceof OtherProcessBrowserActivity) {
                    otherProcessBrowserActivityCount++;
                }
            }
        }
        //activity 被销毁之后，其他进程中的OtherProcessBrowserActivity都销毁。则要考虑释放browser进程
        if (otherProcessBrowserActivityCount < 1) {
            if (closeProgress()) {
                UmsAgentManager.umsAgentDebug(mContext, LogerTag.DEBUG_BROWSER, "内存不足主动杀死browser进程，当前进程号=" + android.os.Process.myPid() + "，当前进程名=" + SystmeOsUtils.getProcessName(android.os.Process.myPid()));
                android.os.Process.killProcess(android.os.Process.myPid());
                Loger.d(TAG, "killProcess");
            } else {
                UmsAgentManager.umsAgentDebug(mContext, LogerTag.DEBUG_BROWSER, "调用System.gc释放内存，当前进程号=" + android.os.Process.myPid() + "，当前进程名=" + SystmeOsUtils.getProcessName(android.os.Process.myPid()));
                System.gc();
                Loger.d(TAG, "System.gc");
            }
        }
    }

    private boolean closeProgress() {
        // Values are whole megabytes (1048576 = 1024 × 1024 bytes), truncated by integer division.
        long maxMemory = Runtime.getRuntime().maxMemory() / 1048576;
        long allalloc = Runtime.getRuntime().totalMemory() / 1048576;
        long freeMem = Runtime.getRuntime().freeMemory() / 1048576;
        // Headroom is the heap limit minus the heap already allocated, plus its free part. For
        // example, max 256, total 200 and free 10 give 66, under 100, so the process is killed.
        // Max 512, total 300 and free 20 give 232, so only gc runs.
        long remain = maxMemory - allalloc + freeMem;
        if (remain < 100) {
            UmsAgentManager.umsAgentDebug(mContext, LogerTag.DEBUG_BROWSER, "内存不足，最大可再申请内存=" + remain);
            return true;
        }
        return false;
    }
}
