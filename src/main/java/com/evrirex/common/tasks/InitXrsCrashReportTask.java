/*
 * Starts crash reporting when the privacy flag allows it, after the running environment is ready.
 * Outside the main process it always starts. It then restores the animator duration scale, and on
 * EEBBK devices running Android 7.0 it removes two vendor monitors. The last two steps run whether
 * or not crash reporting started. The task runs on the main thread in every process the launcher
 * uses.
 */
package com.evrirex.common.tasks;

import android.animation.ValueAnimator;
import android.os.Build;
import android.os.Trace;
import android.text.TextUtils;

import com.evrirex.common.base.XrsCrashReport;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.lib.frameutils.os.anr.EEBBKUtils;
import com.evrirex.lib.framework.launchTask.task.Task;
import com.evrirex.lib.framework.launchTask.utils.Utils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class InitXrsCrashReportTask extends Task {
    @Override
    public List<Class<? extends Task>> dependsOn() {
        List<Class<? extends Task>> dependsOnTasks = new ArrayList<>();
        dependsOnTasks.add(InitEvriRexRunningTask.class);
        return dependsOnTasks;
    }

    @Override
    public void run() {
        // Same gate as the unified log setup: a stored flag of 2 (default 0) or a non-main process
        // enables the crash reporter.
        int main_privacy_ok_suc = ShareDataManager.getInstance().getInt("sp_has_privacy_show_click_2", 0, 2);
        if (main_privacy_ok_suc == 2 || !mIsMainProcess) {
            XrsCrashReport.init(Utils.getCurProcessName(mContext));
        }
        resetAnimatorDurationScale();
        addCrashAndAnrOperate();
    }

    // 动画关闭问题--需要重设动画值
    private void resetAnimatorDurationScale() {
        // Reads ValueAnimator's static scale by reflection. A scale of 0, which stops animations,
        // is raised to 1.0, and any other value is kept. If the field is missing or not
        // accessible, the trace is printed and the scale stays as it was.
        Field field = null;
        try {
            field = ValueAnimator.class.getDeclaredField("sDurationScale");
            field.setAccessible(true);
            float sDuration = field.getFloat(null);
            if (sDuration == 0) {
                field.setFloat(null, 1.0f);
            }
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onlyInMainProcess() {
        return false;
    }

    @Override
    public boolean runOnMainThread() {
        return true;
    }

    private void addCrashAndAnrOperate() {
        // Android 7.0 的 EEBBK 设备：移除其 UI 检测与堆栈监控
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N
                && TextUtils.equals("EEBBK", Build.BRAND)) {
            // The removal is wrapped in a trace section so its cost shows up in system traces.
            Trace.beginSection("addCrashAndAnrOperate_EEBBK");

            EEBBKUtils.removeSmoothUIDetector();
            EEBBKUtils.removeStackTraceMonitor();

            Trace.endSection();
        }
    }
}
