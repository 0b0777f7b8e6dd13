/*
 * Reads details of cpu0 from Linux sysfs and procfs as strings. The maximum and minimum
 * frequencies come from running cat in a child process, and the current frequency from reading its
 * file directly. The CPU name is parsed from /proc/cpuinfo. The frequency readers return "N/A" on
 * an I/O error, and the name is kept in a static field after the first non-empty read so later
 * getCpuName calls skip the file.
 */
package com.evrirex.common.logerhelper.matrix;

import android.text.TextUtils;

import androidx.annotation.WorkerThread;

import com.evrirex.common.base.XrsCrashReport;
import com.evrirex.lib.framework.utils.CloseUtils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;

public class CpuManager {
    /**
     * Filled by getCpuName; it stays null or empty while parsing yields nothing, so each such call
     * parses the file again.
     */
    private static String mCpuName;

    /**
     * 获取cpu的最大频率
     */
    public static String getMaxCpuFreq() {
        String result = "";
        InputStream is = null;
        Process process = null;
        try {
            String[] args = {
                    "/system/bin/cat",
                    "/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq"
            };
            // Runs cat as a separate process and reads its standard output; the sysfs file holds
            // one number, which the kernel reports in kHz.
            ProcessBuilder cmd = new ProcessBuilder(args);
            process = cmd.start();
            is = process.getInputStream();
            byte[] data = new byte[24];
            // Each read appends the whole 24-byte buffer; the trim() on return drops the trailing
            // newline and the zero bytes left in the unused tail after a short read.
            while (is.read(data) != -1) {
                result = result + new String(data);
            }

        } catch (IOException e) {
            result = "N/A";
            e.printStackTrace();
        } finally {
            // Destroying the process and closing its stream in finally releases both even when
            // starting or reading fails.
            if (process != null) {
                process.destroy();
            }
            try {
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return result.trim();
    }

    /**
     * 获取cpu的最小频率
     */
    public static String getMinCpuFreq() {
        String result = "";
        InputStream is = null;
        Process process = null;
        try {
            // Same steps as getMaxCpuFreq, applied to the minimum-frequency file.
            String[] args = {
                    "/system/bin/cat",
                    "/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_min_freq"
            };
            ProcessBuilder cmd = new ProcessBuilder(args);
            process = cmd.start();
            is = process.getInputStream();
            byte[] data = new byte[24];
            while (is.read(data) != -1) {
                result = result + new String(data);
            }
        } catch (IOException e) {
            result = "N/A";
            e.printStackTrace();
        } finally {
            if (process != null) {
                process.destroy();
            }
            try {
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return result.trim();
    }

    /**
     * 获取cpu的当前频率
     */
    public static String getCurCpuFreq() {
        String result = "";
        FileReader fr = null;
        BufferedReader br = null;
        try {
            // Reads the file in-process rather than through cat; only the first line is used and
            // trimmed.
            fr = new FileReader("/sys/devices/system/cpu/cpu0/cpufreq/scaling_cur_freq");
            br = new BufferedReader(fr);
            String text = br.readLine();
            result = text.trim();

        } catch (IOException e) {
            result = "N/A";
            e.printStackTrace();
        } finally {
            CloseUtils.closeIO(br, fr);
        }
        return result;
    }

    public static String getCpuName() {
        // Only a non-empty name is cached, so a null result from a failed parse is retried on the
        // next call.
        if (!TextUtils.isEmpty(mCpuName)) {
            return mCpuName;
        }
        mCpuName = getCpuNameWithoutCache();
        return mCpuName;
    }

    /**
     * Parses /proc/cpuinfo on every call and returns the text after the first colon of the chosen
     * line, or null when no usable line is found or reading fails.
     */
    @WorkerThread
    public static String getCpuNameWithoutCache() {
        FileReader fr = null;
        BufferedReader br = null;
        try {
            fr = new FileReader("/proc/cpuinfo");
            br = new BufferedReader(fr);
            String text = br.readLine();
            // Limit 2 keeps any further colons in the value. For example, "model name\t: X" gives
            // "X". The first line is used unless it is the "processor" index line; then the first
            // "model name" or "Hardware" line is used instead.
            String[] array = text.split(":\\s+", 2);
            // Once a match replaces array the condition fails, so reading stops at the first match
            // instead of scanning the rest of the file; end of file also ends the loop.
            while ("processor".equals(array[0].trim()) && (text = br.readLine()) != null) {
                String[] next = text.split(":\\s+", 2);
                if (next.length == 2
                        && ("model name".equals(next[0].trim()) || "Hardware".equals(next[0].trim()))) {
                    array = next;
                }
            }
            // The file had no "model name" or "Hardware" line after the processor line.
            if ("processor".equals(array[0].trim())) {
                return null;
            }
            for (int i = 0; i < array.length; i++) {
            }
            // A chosen line without a colon followed by whitespace leaves array with one element,
            // so this index throws and the generic catch reports it before null is returned.
            return array[1];
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            // Non-I/O failures, such as a null first line from an empty file reaching split, go to
            // the crash reporter instead of being printed.
            XrsCrashReport.postCatchedException(e);
        } finally {
            if (fr != null) {
                try {
                    fr.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            CloseUtils.closeIO(br);
        }
        return null;
    }
}
