/*
 * Holds debug switches stored in ShareDataManager, a hidden tap gesture that turns the auto-test
 * switch on, and a helper that runs a process and gathers its output. The auto-test flag is read
 * or written only when AppConfig.DEBUG is set. The login-environment flag is read in any build.
 */
package com.evrirex.parentsmeeting.module.utils;

import android.view.View;
import android.widget.Toast;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.common.config.AppConfig;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.lib.frameutils.toast.XesToast;
import com.evrirex.lib.log.XesLog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class HomeUtils {

    /**
     * Kept per instance, so each HomeUtils object counts its own taps.
     */
    private int clickCount = 0;

    private long lastClickTime;

    /**
     * 是否是自动化
     **/
    public static boolean isAutoTest() {
        return AppConfig.DEBUG && ShareDataManager.getInstance().getBoolean("auto_test_switch", false, 2);
    }

    /**
     * 保存自动化标识
     **/
    public static void saveAutoTestFlag() {
        if (AppConfig.DEBUG) {
            ShareDataManager.getInstance().put("auto_test_switch", true, 2, false);
        }
    }


    /**
     * 是否是调试登录环境
     */
    public static boolean isDebugLogin() {
        // If nothing is stored, this falls back to AppConfig.DEBUG, so debug builds use the debug
        // login until setLoginType stores a value.
        return ShareDataManager.getInstance().getBoolean("login_environment",
                AppConfig.DEBUG, 2);
    }

    public static void setLoginType(boolean b) {
        ShareDataManager.getInstance().put("login_environment", b,
                2, false);
    }

    public void fiveClickListener(View view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                long currentTime = System.currentTimeMillis();
                // lastClickTime moves only when a gap over 3000 ms starts a new burst, so the
                // window is measured from the burst's first tap. That tap leaves the count at 0
                // and each later tap adds 1, so the sixth tap within 3 seconds reaches 5.
                if (currentTime - lastClickTime > 3000) {
                    clickCount = 0;
                    lastClickTime = currentTime;
                } else {
                    clickCount++;
                }
                if (clickCount >= 5) {
                    // Only the count is reset, so five more taps inside the same window trigger
                    // again.
                    clickCount = 0;
                    saveAutoTestFlag();
                    XesToast.makeText(v.getContext(), "开启自动化测试调试模式", Toast.LENGTH_LONG).show();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }
    /**
     * 执行命令并返回标准输出和错误输出
     */
    public static String executeCmd(String command) throws IOException, InterruptedException {
        // exec(String) splits the command on whitespace and runs it without a shell, so pipes and
        // quotes are not interpreted.
        Process process = Runtime.getRuntime().exec(command);
        try {
            BufferedReader input = new BufferedReader( new InputStreamReader(process.getInputStream()));
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getErrorStream()));
            StringBuilder sb = new StringBuilder("");
            String line = "";
            try {
                // Every stdout line, then every stderr line, is followed by ';'. Output "a", "b"
                // with error "e" returns "a;b;e;", and no output returns "". The exit code is
                // logged, not returned.
                while ((line = input.readLine()) != null) {
                    XesLog.d("line:"+line);
                    sb.append(line);
                    sb.append(';');
                }
                while ((line = reader.readLine()) != null) {
                    XesLog.d("errorline:"+line);
                    sb.append(line);
                    sb.append(';');
                }
                int wF = process.waitFor();
                XesLog.d("wF is :"+wF);
            } finally {
                // The nested finally closes the error reader even if closing the output reader
                // throws.
                try {
                    input.close();
                } finally {
                    reader.close();
                }
            }
            XesLog.d("sb is"+sb.toString());
            return sb.toString();
        } finally {
            process.destroy();
        }
    }
}
