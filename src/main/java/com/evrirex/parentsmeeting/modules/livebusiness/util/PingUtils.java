/*
 * Checks connectivity through ConnectivityManager and measures round-trip time by running the
 * system ping binary for one packet, parsing the "time=" field of its output. isNetworkGood counts
 * a parsed time from 0 to 100 ms as good; the -1 returned when no reply line is found or reading
 * fails counts as not good.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.evrirex.lib.framework.utils.CloseUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class PingUtils {
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netWorkInfo = cm.getActiveNetworkInfo();
        // No active network also counts as unavailable.
        return (netWorkInfo != null && netWorkInfo.isConnected());
    }

    /**
     * 获取Ping值
     */
    public static double getPingTime(String ip) {
        // 地址作为单独参数传入,不被拆分成额外的命令参数
        String[] cmd = {"/system/bin/ping", "-c", "1", ip};
        Process proc = null;
        BufferedReader reader = null;
        try {
            // exec with an array runs the binary directly, without a shell.
            proc = Runtime.getRuntime().exec(cmd);
            reader = new BufferedReader(new InputStreamReader(proc.getInputStream()));
            String result = null;
            while ((result = reader.readLine()) != null) {
                if (result.contains("time=")) {
                    // The first line containing "time=" is parsed between "time=" and " ms", for
                    // example "icmp_seq=1 ttl=57 time=23.4 ms" gives 23.4; the finally block still
                    // closes the reader and destroys the process.
                    return Double.parseDouble((result.substring(result.indexOf("time=") + 5, result.indexOf(" ms"))));
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            CloseUtils.closeIO(reader);
            if (proc != null) {
                proc.destroy();
            }
        }
        // Returned when the output has no "time=" line or an IOException occurs.
        return -1;
    }

    /**
     * 网络是否较好
     */
    public static boolean isNetworkGood(String ip) {
        double t = getPingTime(ip);
        // Both ends are inclusive: 0 and 100 ms count as good, and -1 does not.
        return t >= 0 && t <= 100;
    }
}
