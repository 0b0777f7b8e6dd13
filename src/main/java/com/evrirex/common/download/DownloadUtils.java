/*
 * Static helpers used around downloads: extracting a zip archive into a directory, counting
 * calendar days between dates, and checking a downloaded file's MD5 against an expected digest.
 * Extraction walks entries with a ZipInputStream but reads each entry's bytes through a ZipFile
 * opened on the same archive, and it reports failure by returning an exception rather than
 * throwing. Both day counters sum whole year lengths between the two years, then add the
 * day-of-year difference.
 */
package com.evrirex.common.download;

import android.text.TextUtils;

import com.evrirex.common.download.task.DownloadTask;
import com.evrirex.lib.frameutils.file.XesFileUtils;
import com.evrirex.lib.framework.utils.CloseUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

public class DownloadUtils {
    private static final String MAC_IGNORE = "__MACOSX/";
    /**
     * Returns true for any string made only of ASCII digits, including the empty string, since the
     * pattern allows zero characters.
     */
    public static boolean isNumeric(String str){
        Pattern pattern = Pattern.compile("[0-9]*");
        return pattern.matcher(str).matches();
    }

    /**
     * Extracts source into target and returns null on success; otherwise it returns the most
     * recently caught exception, so a later failure replaces an earlier one.
     */
    public static Exception decompressFile(String target, String source) {
        InputStream input = null;
        OutputStream out = null;
        Exception exp = null;
        File outFile = null;
        ZipFile zipFile = null;
        ZipInputStream zipInputStream = null;
        if (TextUtils.isEmpty(target)) {
            exp = new UnzipException("target : " + target + " is null");
            return exp;
        }
        try {
            File file = new File(source);
            if (!file.exists()) {
                exp = new UnzipException("file (" + source + ") not exists!");
                return exp;
            }
            zipFile = new ZipFile(file);
            zipInputStream = new ZipInputStream(new FileInputStream(file));//输入源zip路径
            // The trailing separator makes the prefix test exact: with target /data/a, an entry
            // resolving to /data/ab/x gives /data/ab/x/, which does not start with /data/a/.
            String targetPath = new File(target).getCanonicalPath() + File.separator;
            ZipEntry zipEntry;
            String szName;
            while ((zipEntry = zipInputStream.getNextEntry()) != null) {
                szName = zipEntry.getName();
                // Any entry whose name contains the macOS metadata folder is skipped, wherever it
                // appears in the path.
                if (szName != null && szName.contains(MAC_IGNORE)) {
                    continue;
                }
                outFile = new File(target + File.separator + szName);
                // skip entries that would resolve outside the target directory
                if (!(outFile.getCanonicalPath() + File.separator).startsWith(targetPath)) {
                    continue;
                }
                if (zipEntry.isDirectory()) {
                    //获取部件的文件夹名
                    File directory = new File(target + File.separator + szName);
                    directory.mkdirs();
                    continue;
                } else {
                    // Parent folders are created here because an archive need not list directory
                    // entries before the files inside them.
                    if (outFile.getParentFile() != null && !outFile.getParentFile().exists()) {
                        outFile.getParentFile().mkdirs();
                    }
                    byte[] buffer = new byte[1024];
                    int read;
                    try {
                        // Streams are reopened for each entry and closed in the finally block
                        // before the next entry is read; an existing file at this path is
                        // overwritten.
                        out = new FileOutputStream(outFile);
                        input = zipFile.getInputStream(zipEntry);
                        while ((read = input.read(buffer)) != -1) {
                            out.write(buffer, 0, read);
                        }
                    } catch (Exception e) {
                        // A failure on one entry is recorded, and extraction moves on to the next
                        // entry.
                        exp = e;
                    } finally {
                        if (out != null) {
                            CloseUtils.closeIO(out);
                        }
                        if (input != null) {
                            CloseUtils.closeIO(input);
                        }
                    }
                }

            }
        } catch (Exception e) {
            exp = e;
        } finally {
            if (zipInputStream != null) {
                CloseUtils.closeIO(zipInputStream);
            }
            if (zipFile != null) {
                CloseUtils.closeIO(zipFile);
            }
        }
        return exp;
    }


    /**
     * Returns the number of calendar days from the date encoded in start to end, positive when end
     * is later; time of day is ignored.
     */
    public static int differentDays(String start, Date end) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(end);
        int length = start.length();
        // The first four characters are read as the year, the last two as the day of month and
        // the digits between them as the month. Non-digits throw NumberFormatException.
        if (length < 4) {
            return 0;
        }
        int day2 = Integer.parseInt(start.substring(length - 2, length));
        // Non-digits are stripped so separators work: for 2023-12-31 the slice -12- gives month
        // 12. When nothing remains (length 4 to 6), day2 keeps the last two digits and is used
        // directly as a day of year.
        String monthPart = length >= 6 ? start.substring(4, length - 2).replaceAll("\\D", "") : "";
        if (!monthPart.isEmpty()) {
            Calendar startCal = Calendar.getInstance();
            startCal.clear();
            startCal.set(Integer.parseInt(start.substring(0, 4)), Integer.parseInt(monthPart) - 1, day2);
            // Example: 20240301 is March 1 of leap year 2024, so day2 becomes 31 + 29 + 1 = 61.
            day2 = startCal.get(Calendar.DAY_OF_YEAR);
        }
        int day1 = cal.get(Calendar.DAY_OF_YEAR);

        int year2 = Integer.parseInt(start.substring(0, 4));
        int year1 = cal.get(Calendar.YEAR);
        if (year2 != year1) //不同一年 )
        {
            int timeDistance = 0;
            // Year lengths are added when the start year is earlier and subtracted when it is
            // later, from the smaller year up to but not including the larger.
            int sign = year2 < year1 ? 1 : -1;
            for (int i = Math.min(year1, year2); i < Math.max(year1, year2); i++) {
                if (i % 4 == 0 && i % 100 != 0 || i % 400 == 0) {
                    timeDistance += sign * 366;
                } else {
                    timeDistance += sign * 365;
                }
            }
            timeDistance += (day1 - day2);
            return timeDistance;
        } else {
            return day1 - day2;
        }
    }

    /**
     * Returns oDate minus fDate in calendar days; only YEAR and DAY_OF_YEAR are compared, so time
     * of day has no effect.
     */
    public static int diffDays(Date fDate, Date oDate) {
        Calendar aCalendar = Calendar.getInstance();
        aCalendar.setTime(fDate);
        Calendar bCalendar = Calendar.getInstance();
        bCalendar.setTime(oDate);
        int day1 = aCalendar.get(Calendar.DAY_OF_YEAR);
        int day2 = bCalendar.get(Calendar.DAY_OF_YEAR);
        int year1 = aCalendar.get(Calendar.YEAR);
        int year2 = bCalendar.get(Calendar.YEAR);
        if (year1 != year2) //不同一年 )
        {
            int timeDistance = 0;
            // Adds whole year lengths from fDate's year up to, but not including, oDate's year
            // (subtracting them when oDate's year is earlier), then the day-of-year gap. For
            // example, 2023-12-31 (day 365) to 2024-01-01 (day 1) gives 365 + (1 - 365) = 1.
            int sign = year1 < year2 ? 1 : -1;
            for (int i = Math.min(year1, year2); i < Math.max(year1, year2); i++) {
                if (i % 4 == 0 && i % 100 != 0 || i % 400 == 0) {
                    timeDistance += sign * 366;
                } else {
                    timeDistance += sign * 365;
                }
            }
            timeDistance += (day2 - day1);
            return timeDistance;
        } else {
            System.out.println("判断day2 - day1 : " + (day2 - day1));
            return day2 - day1;
        }
    }

    /**
     * Verification is skipped, returning true, when the task carries no expected digest.
     */
    public static boolean checkMd5(DownloadTask downloadTask, String attachTag, boolean checkOut) {
        String checkMD5 = downloadTask.getFileMd5();
        if (TextUtils.isEmpty(checkMD5)) {
            return true;
        }
        return checkMd5(downloadTask.getDownFile(), checkMD5, downloadTask.getFileUrl(), downloadTask.getTaskName(), attachTag, checkOut);
    }

    public static boolean checkMd5(File downloadFile, String localMd5, String url, String testName, String attachTag, boolean checkOut) {
        if (TextUtils.isEmpty(localMd5)) {
            return true;
        }
        // Both digests are lowercased so hex case does not matter; a null computed digest becomes
        // empty and so never matches the non-empty expected value.
        localMd5 = localMd5.toLowerCase();
        String remoteMd5 = XesFileUtils.getFileMD5ToString(downloadFile);
        remoteMd5 = remoteMd5 == null ? "" : remoteMd5.toLowerCase();
        if (!remoteMd5.equals(localMd5)) {
            // With an attach tag the mismatch goes to the attach log, otherwise to the debug log;
            // checkOut is only passed on to the logger.
            if (attachTag != null) {
                DownloadLogger.appAttach_checkFatal(attachTag, testName, remoteMd5, localMd5, downloadFile.length(), url, checkOut);
            } else {
                DownloadLogger.appDebug_checkFatal(testName, url, remoteMd5, localMd5, downloadFile.length(), checkOut);
            }
        }
        return remoteMd5.equals(localMd5);
    }
}
