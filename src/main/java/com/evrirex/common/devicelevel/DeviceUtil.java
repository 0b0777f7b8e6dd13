/*
 * Reads hardware and platform values from sysfs, /proc and ActivityManager, and turns them into a
 * device score and level. The file readers return DEVICEINFO_UNKNOWN (-1) instead of throwing when
 * a value can't be obtained. getScore adds four partial scores, each found by the same bracket
 * search over one DeviceLevelConfig list. The first non-null entry whose inclusive start..end
 * range holds the value wins, and -1 on either bound leaves that side open. If nothing matches,
 * the list's last entry is used, and a missing config or empty list gives a fixed score.
 * getDeviceLevel runs the same search to turn the total into a level.
 */
package com.evrirex.common.devicelevel;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

/**
 * 获取设备信息的工具类
 */
public final class DeviceUtil {

    /**
     * Shared marker for a value that couldn't be read. DeviceLevelLog and judgeCPU compare against
     * it, so a real reading equal to -1 would be treated as unknown.
     */
    public static final int DEVICEINFO_UNKNOWN = -1;
    /**
     * Accepts entries named cpu followed only by digits, such as cpu0 or cpu12, and skips siblings
     * like cpufreq or cpuidle. It is the last resort for counting cores.
     */
    private static final FileFilter CPU_FILTER = new FileFilter() {
        @Override
        public boolean accept(File pathname) {
            try {
                String path = pathname.getName();
                //regex is slow, so checking char by char.
                if (path.startsWith("cpu")) {
                    for (int i = 3; i < path.length(); i++) {
                        if (!Character.isDigit(path.charAt(i))) {
                            return false;
                        }
                    }
                    return true;
                }
            } catch (Exception e) {
                return false;
            }
            return false;
        }
    };

    /**
     * 获取CPU最大频率（单位KHZ）
     * <p>
     * "/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq" 存储最大频率的文件的路径
     *
     * @return CPU最大频率
     */
    public static int getCPUMaxFreqKHz() {
        int maxFreq = DEVICEINFO_UNKNOWN;
        try {
            // The core count bounds which cpuN directories are probed. An unknown count (-1) skips
            // the loop and goes straight to /proc/cpuinfo.
            int numberOfCPUCores = getNumberOfCPUCores();
            // only published once all reads have completed without an exception
            int coresMaxFreq = DEVICEINFO_UNKNOWN;
            for (int i = 0; i < numberOfCPUCores; i++) {
                String filename =
                        "/sys/devices/system/cpu/cpu" + i + "/cpufreq/cpuinfo_max_freq";
                File cpuInfoMaxFreqFile = new File(filename);
                // Absent or unreadable per-core files are skipped, so those cores don't contribute
                // to the maximum.
                if (cpuInfoMaxFreqFile.exists() && cpuInfoMaxFreqFile.canRead()) {
                    byte[] buffer = new byte[128];
                    FileInputStream stream = new FileInputStream(cpuInfoMaxFreqFile);
                    try {
                        // Reads at most 128 bytes, enough for the single number the file holds.
                        // The leading digits are parsed as kHz, so a file holding 2016000 and a
                        // newline gives 2016000.
                        stream.read(buffer);

                        int endIndex = 0;
                        //Trim the first number out of the byte buffer.
                        while (Character.isDigit(buffer[endIndex])
                                && endIndex < buffer.length) {
                            endIndex++;
                        }
                        String str = new String(buffer, 0, endIndex);
                        Integer freformat = Integer.parseInt(str);
                        // Keeps the highest value across cores, because cores on one device can
                        // report different maximums.
                        if (freformat > coresMaxFreq) {
                            coresMaxFreq = freformat;
                        }
                    } catch (NumberFormatException e) {
                        //Fall through and use /proc/cpuinfo.
                    } finally {
                        stream.close();
                    }
                }
            }
            // This fallback runs only when no per-core file gave a number, and /proc/cpuinfo
            // reports MHz, hence the scaling. If the label isn't found, -1 becomes -1000, which
            // fails the comparison below and leaves the result unknown.
            if (coresMaxFreq == DEVICEINFO_UNKNOWN) {
                FileInputStream stream = new FileInputStream("/proc/cpuinfo");
                try {
                    int freq = parseFileForValue("cpu MHz", stream);
                    freq *= 1000; //MHz -> kHz
                    if (freq > coresMaxFreq) {
                        coresMaxFreq = freq;
                    }
                } finally {
                    stream.close();
                }
            }
            maxFreq = coresMaxFreq;
        } catch (Exception e) {
        }
        return maxFreq;
    }

    /**
     * 获取CPU核数
     *
     * @return CPU核数
     */
    public static int getNumberOfCPUCores() {
        int cores = DEVICEINFO_UNKNOWN;
        try {
            // Tries the kernel's possible CPU range, then the present range, then counts cpuN
            // directories. If listFiles returns null, the length access throws, which is caught
            // and yields -1.
            cores = getCoresFromFileInfo("/sys/devices/system/cpu/possible");
            if (cores == DEVICEINFO_UNKNOWN) {
                cores = getCoresFromFileInfo("/sys/devices/system/cpu/present");
            }
            if (cores == DEVICEINFO_UNKNOWN) {
                cores = new File("/sys/devices/system/cpu/").listFiles(CPU_FILTER).length;
            }
        } catch (Exception e) {
        }
        return cores;
    }

    /**
     * 尝试从指定的位置获取CPU核数
     *
     * @param location 尝试从指定的位置获取CPU核数
     * @return CPU核数
     */
    private static int getCoresFromFileInfo(String location) {
        InputStream is = null;
        try {
            is = new FileInputStream(location);
            BufferedReader buf = new BufferedReader(new InputStreamReader(is));
            // Only the first line is used, such as "0-7".
            String fileContents = buf.readLine();
            buf.close();
            return getCoresFromFileString(fileContents);
        } catch (Exception e) {
            return DEVICEINFO_UNKNOWN;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (Exception e) {
                    // Do nothing
                }
            }
        }
    }

    /**
     * 从一个类似"0-8"的字符串中得到CPU个数
     *
     * @param str 要取数字的字符串
     * @return 例如"0-7 int为8，"0-3"为4
     */
    private static int getCoresFromFileString(String str) {
        try {
            // Only a range that starts at 0 is accepted. A list such as "0-3,5" or a lone "0"
            // fails the whole-string match and yields -1. For "0-7", the digits after the dash
            // give 7 + 1 = 8 cores.
            if (str == null || !str.matches("0-[\\d]+$")) {
                return DEVICEINFO_UNKNOWN;
            }
            return Integer.valueOf(str.substring(2)) + 1;
        } catch (Exception e) {
            return DEVICEINFO_UNKNOWN;
        }
    }

    /**
     * 从指定的文件读取一个value值
     *
     * @param textToMatch 匹配"cpu MHz"
     * @param stream      cpuInfo输入流
     * @return value
     */
    private static int parseFileForValue(String textToMatch, FileInputStream stream) {
        // Scans only what one read returns, at most 1024 bytes, so a label beyond that point is
        // not found.
        byte[] buffer = new byte[1024];
        try {
            int length = stream.read(buffer);
            for (int i = 0; i < length; i++) {
                // Looks for the label at the start of the buffer and right after each newline. A
                // mismatch breaks the inner loop, and scanning resumes from the next byte.
                if (buffer[i] == '\n' || i == 0) {
                    if (buffer[i] == '\n') {
                        i++;
                    }
                    for (int j = i, k = 0; j < length && k < textToMatch.length(); j++, k++) {
                        char bufferValue = (char) buffer[j];
                        char textToMatchingValue = textToMatch.charAt(k);
                        if (bufferValue != textToMatchingValue) {
                            break;
                        }
                        if (k == textToMatch.length() - 1) {
                            // Here j is the index of the label's last character, and the value is
                            // searched from there. For example, a line "cpu MHz : 1094.000" yields
                            // 1094.
                            return extractValue(buffer, j);
                        }
                    }
                }
            }
        } catch (Exception e) {
            return DEVICEINFO_UNKNOWN;
        }
        return DEVICEINFO_UNKNOWN;
    }

    /**
     * Returns the first run of digits between index and the end of that line, stopping at any
     * non-digit such as a decimal point. A line without digits gives -1.
     */
    private static int extractValue(byte[] buffer, int index) {
        try {
            while (index < buffer.length && buffer[index] != '\n') {
                if (Character.isDigit(buffer[index])) {
                    int start = index;
                    index++;
                    while (index < buffer.length && Character.isDigit(buffer[index])) {
                        index++;
                    }
                    // With hibyte 0, this String constructor turns each byte into the char of the
                    // same value, which suits ASCII digits.
                    String str = new String(buffer, 0, start, index - start);
                    return Integer.parseInt(str);
                }
                index++;
            }
        } catch (Exception e) {
            return DEVICEINFO_UNKNOWN;
        }
        return DEVICEINFO_UNKNOWN;
    }

    /**
     * 获取进程最大内存（单位MB）
     *
     * @param context 上下文
     * @return 进程最大内存
     */
    public static int getLargeMemoryClass(Context context) {
        // 如果在<application>标签中设置"largeHeap="true"，则应用程序您的应用程序正在使用Large VM Heap。
        // 在这种情况下，getLargeMemoryClass()方法将返回大堆限制，否则在getMemoryClass()方法里面也会有相同的值。
        return ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getLargeMemoryClass();
    }

    /**
     * 获取进程最大内存（单位MB）
     *
     * @param context 上下文
     * @return 进程最大内存
     */
    public static int getMemoryClass(Context context) {

        // Per-app heap limit in MB without largeHeap, which judgeMemoryClass scores.
        return ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
    }

    /**
     * 当前手机总内存
     *
     * @param context
     * @return 当前手机总内存。
     */
    @TargetApi(16)
    public static long getTotalMemory(Context context) {

        // totalMem is in bytes and exists from API 16, which matches the TargetApi annotation.
        // DeviceLevelLog divides it by 1024 twice to get MB.
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();

        ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(memoryInfo);

        return memoryInfo.totalMem;
    }

    /**
     * 获取SDK版本
     *
     * @return 当前手机SDK版本
     */
    public static int getBuildSdk() {
        return Build.VERSION.SDK_INT;
    }

    /**
     * 算法打分
     * @param totalMemoryInM
     * @param cpuMaxFreqMHz
     * @param buildSdkInt
     * @param memoryClass
     * @param deviceLevelConfig
     */
    public static int getScore(long totalMemoryInM, int cpuMaxFreqMHz, int buildSdkInt, int memoryClass, DeviceLevelConfig deviceLevelConfig) {
        // The score stays 0 if a judge throws. With the default rules, the sum ranges from 0 to 18
        // (6+6+3+3).
        int score = 0;
        try {
            int cpuScore = judgeCPU(cpuMaxFreqMHz, deviceLevelConfig);
            int memScore = judgeMemory(totalMemoryInM, deviceLevelConfig);
            int sdkScore = judgeSDKInt(buildSdkInt, deviceLevelConfig);
            int memClassScore = judgeMemoryClass(memoryClass, deviceLevelConfig);
            score = cpuScore + memScore + sdkScore + memClassScore;
        } catch (Exception e) {

        }
        return score;
    }
    /**
     * 内存分数
     *
     * @param memoryInM
     * @return
     */
    private static int judgeMemory(long memoryInM, DeviceLevelConfig deviceLevelConfig) {
        // With the default rules, 3000 MB matches 2049..3072 and scores 2, and 8192 MB matches the
        // open-ended 4097 bracket and scores 6. The fixed 6 applies only when there are no rules
        // at all.
        List<StoreConfig> total_memory_config = null;
        StoreConfig lastConfig = null;
        if (deviceLevelConfig != null) {
            total_memory_config = deviceLevelConfig.getTotal_memory_config();
            if (total_memory_config != null && total_memory_config.size() > 0) {
                lastConfig = total_memory_config.get(total_memory_config.size() - 1);
                for (StoreConfig storeConfig : total_memory_config) {
                    if (storeConfig != null) {
                        int start = storeConfig.getStart();
                        int end = storeConfig.getEnd();
                        if ((start == -1 || memoryInM >= start) &&
                                (end == -1 || memoryInM <= end)) {
                            return storeConfig.getStore();
                        }
                    }
                }
            }
        }
        if (lastConfig != null) {
            return lastConfig.getStore();
        }
        return 6;
    }
    /**
     * CPU分数
     * @param cpuMaxFreqMHz
     * @param deviceLevelConfig
     * @return
     */
    private static int judgeCPU(int cpuMaxFreqMHz, DeviceLevelConfig deviceLevelConfig) {
        List<StoreConfig> cpuinfo_max_freq_config = null;
        StoreConfig lastConfig = null;
        if (deviceLevelConfig != null) {
            cpuinfo_max_freq_config = deviceLevelConfig.getCpuinfo_max_freq_config();
            if (cpuinfo_max_freq_config != null && cpuinfo_max_freq_config.size() > 0) {
                lastConfig = cpuinfo_max_freq_config.get(cpuinfo_max_freq_config.size() - 1);
            }
        }
        // An unknown frequency is handled before the search, so it always takes the last bracket's
        // score (6 with the default rules). This holds even when a bracket with an open start (-1)
        // would otherwise match it.
        if (cpuMaxFreqMHz == DeviceUtil.DEVICEINFO_UNKNOWN) {
            if (lastConfig != null) {
                return lastConfig.getStore();
            }
            return 6;
        }
        if (cpuinfo_max_freq_config != null && cpuinfo_max_freq_config.size() > 0) {
            for (StoreConfig storeConfig : cpuinfo_max_freq_config) {
                if (storeConfig != null) {
                    int start = storeConfig.getStart();
                    int end = storeConfig.getEnd();
                    if ((start == -1 || cpuMaxFreqMHz >= start) &&
                            (end == -1 || cpuMaxFreqMHz <= end)) {
                        return storeConfig.getStore();
                    }
                }
            }
        }
        if (lastConfig != null) {
            return lastConfig.getStore();
        }
        return 6;
    }
    /**
     * sdk版本分数
     *
     * @param sdkInt
     * @return
     */
    private static int judgeSDKInt(int sdkInt, DeviceLevelConfig deviceLevelConfig) {
        // With the default rules, SDK 26 or 27 scores 1 and 29 or later scores 3. Without rules,
        // the fixed fallback is 3.
        List<StoreConfig> sdk_version_config = null;
        StoreConfig lastConfig = null;
        if (deviceLevelConfig != null) {
            sdk_version_config = deviceLevelConfig.getSdk_version_config();
            if (sdk_version_config != null && sdk_version_config.size() > 0) {
                lastConfig = sdk_version_config.get(sdk_version_config.size() - 1);
                for (StoreConfig storeConfig : sdk_version_config) {
                    if (storeConfig != null) {
                        int start = storeConfig.getStart();
                        int end = storeConfig.getEnd();
                        if ((start == -1 || sdkInt >= start) &&
                                (end == -1 || sdkInt <= end)) {
                            return storeConfig.getStore();
                        }
                    }
                }
            }
        }

        if (lastConfig != null) {
            return lastConfig.getStore();
        }
        return 3;
    }

    /**
     * VMHeap大小(整型)分数
     *
     * @param memoryClass
     * @return
     */
    private static int judgeMemoryClass(int memoryClass, DeviceLevelConfig deviceLevelConfig) {
        // Under the default rules, a heap class of 256 MB scores 1 and 512 MB scores 3. Without
        // rules, the fallback is 3.
        List<StoreConfig> vm_memory_config = null;
        StoreConfig lastConfig = null;
        if (deviceLevelConfig != null) {
            vm_memory_config = deviceLevelConfig.getVm_memory_config();
            if (vm_memory_config != null && vm_memory_config.size() > 0) {
                lastConfig = vm_memory_config.get(vm_memory_config.size() - 1);
                for (StoreConfig storeConfig : vm_memory_config) {
                    if (storeConfig != null) {
                        int start = storeConfig.getStart();
                        int end = storeConfig.getEnd();
                        if ((start == -1 || memoryClass >= start) &&
                                (end == -1 || memoryClass <= end)) {
                            return storeConfig.getStore();
                        }
                    }
                }
            }
        }
        if (lastConfig != null) {
            return lastConfig.getStore();
        }
        return 3;
    }
    /**
     * 计算设备最终分级
     * @param score
     * @param deviceLevelConfig
     * @return
     */
    public static int getDeviceLevel(int score, DeviceLevelConfig deviceLevelConfig) {
        // Under the default rules, scores 0..8 give level 1, 9..16 give level 2, and 17 or more
        // give level 3. A score outside every bracket takes the last level, and missing rules give
        // 3.
        List<LevelConfig> level_config = null;
        LevelConfig lastConfig = null;
        if (deviceLevelConfig != null) {
            level_config = deviceLevelConfig.getLevel_config();
            if (level_config != null && level_config.size() > 0) {
                lastConfig = level_config.get(level_config.size() - 1);
                for (LevelConfig levelConfig : level_config) {
                    if (levelConfig != null) {
                        int start = levelConfig.getStart();
                        int end = levelConfig.getEnd();
                        if ((start == -1 || score >= start) &&
                                (end == -1 || score <= end)) {
                            return levelConfig.getLevel();
                        }
                    }
                }
            }
        }
        if (lastConfig != null) {
            return lastConfig.getLevel();
        }
        return 3;
    }
}
