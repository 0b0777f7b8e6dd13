/*
 * Static helpers for the analytics agent: writing JSON records and raw text into numbered files,
 * checking permissions and network state, keeping session data in SharedPrefUtil, deriving a
 * persistent salt, compressing attachments, and resolving the current process name. Each file
 * writer probes name0.txt, name1.txt and so on until it finds an unused name, then writes there.
 * generateSession stores the new id and calls saveSessionTime, and isNewSession later compares
 * that stored time against kContinueSessionMillis. getSALT and getCurProcessName keep their first
 * result in static fields and return it on later calls.
 */
package com.evrirex.lib.analytics.umsagent;

import Decoder.BASE64Encoder;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.evrirex.lib.frameutils.file.XesFileUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.lib.unifylog.CheckHelper;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;
import java.util.zip.GZIPOutputStream;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommonUtil {

    /**
     * Wraps the object as {InfoName: [object]} and writes it to the first free errorN.txt in the
     * external errorlog directory. For example, if error0.txt and error1.txt exist, it writes to
     * error2.txt. Failures are logged, not thrown.
     */
    public static void saveInfoToFile(String InfoName, JSONObject object, Context context) {
        try {
            JSONArray array = new JSONArray();
            array.put(0, object);
            JSONObject body = new JSONObject();
            body.put(InfoName, array);
            int count = 0;
            File path = new File(Environment.getExternalStorageDirectory().getAbsolutePath(),
                    "/parentsmeeting/errorlog/");
            File file = new File(path, "error" + count + ".txt");
            // Probes upward from index 0, so a gap left by a deleted file is reused before any
            // higher index.
            while (file.exists()) {
                count++;
                file = new File(path, "error" + count + ".txt");
            }
            String fileName = "error" + count + ".txt";
            file = new File(path, fileName);
            String absolutePath = file.getPath();
            SaveInfo saveInfo = new SaveInfo(body, absolutePath);
            // run() is invoked as a plain call, so the write finishes on the caller's thread
            // before this method returns.
            saveInfo.run();
        } catch (Exception e) {
            logger.e(e);
        }
    }

    /**
     * Runs the JSON through CheckHelper.invokeCheck first. It then chooses the target directory
     * from the privacy flag: shared external storage only when UMSAGENT_PRIVACY_OK is true, and
     * the app's own cache otherwise. Unlike saveInfoToFile, the object is written unwrapped
     * through SaveNewInfo. The file prefix is InfoName, so "event" gives event0.txt, event1.txt
     * and so on.
     */
    public static void saveInfoLogToFile(String InfoName, JSONObject object) {
        try {
            CheckHelper.invokeCheck(object.toString(), -1);
            File path;
            boolean hasPermissions = UmsAgentTrayPreference.getInstance().getBoolean(UmsAgentTrayPreference.UMSAGENT_PRIVACY_OK, false);
            if (hasPermissions) {
                path = new File(Environment.getExternalStorageDirectory().getAbsolutePath(),
                        "/parentsmeeting/umsagent/");
            } else {
                // getExternalCacheDir returns null when shared storage is unavailable, hence the
                // fallback to the internal cache directory.
                path = ContextManager.getContext().getExternalCacheDir();
                if (path == null) {
                    path = ContextManager.getContext().getCacheDir();
                }
                path = new File(path, "/parentsmeeting/umsagent/");
            }
            // The directory must exist before probing for names and writing, because the fallback
            // cache subfolder may not have been created yet.
            XesFileUtils.createOrExistsDir(path);

            int count = 0;
            String globalInfoFile = null;

            File file = new File(path, InfoName + count + ".txt");
            while (file.exists()) {
                count++;
                globalInfoFile = InfoName + count + ".txt";
                file = new File(path, globalInfoFile);
            }
            String fileName = InfoName + count + ".txt";
            file = new File(path, fileName);
            String absolutePath = file.getPath();
            SaveNewInfo saveInfo = new SaveNewInfo(object, absolutePath);
            saveInfo.run();
        } catch (Exception e) {
            logger.e(e);
        }
    }

    /**
     * Writes the raw string, encoded with the platform default charset, into the first free
     * errorN.txt. It creates the errorlog directory if needed. The chosen file never exists yet,
     * so append mode effectively creates a new file.
     */
    public static void saveAttachToFile(String InfoName, String strAttachment, Context context) {
        try {
            File path;

            int count = 0;
            String globalInfoFile = null;
            path = new File(Environment.getExternalStorageDirectory().getAbsolutePath(),
                    "/parentsmeeting/errorlog/");
            if (!path.exists()) {
                path.mkdirs();
            }
            File file = new File(path, "error" + count + ".txt");
            while (file.exists()) {
                count++;
                globalInfoFile = "error" + count + ".txt";
                file = new File(path, globalInfoFile);
            }
            String fileName = "error" + count + ".txt";
            file = new File(path, fileName);

            String absolutePath = file.getPath();
            try {
            /* write append */
                FileOutputStream fout = new FileOutputStream(absolutePath, true);
                byte[] bytes = strAttachment.getBytes();
                fout.write(bytes);
                fout.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
            logger.e(e);
        }
    }

    /**
     * Uses the same array wrapping as saveInfoToFile, but goes through SaveInfo.saveData to the
     * fixed file evrirexLog.cache in the internal cache directory.
     */
    public static void saveInfotoFileinMain(String InfoName, JSONObject object, Context context) {
        try {
            JSONArray array = new JSONArray();
            array.put(0, object);
            JSONObject body = new JSONObject();
            body.put(InfoName, array);
            SaveInfo.saveData(body, context.getCacheDir() + "/evrirexLog.cache");
        } catch (Exception e) {
            logger.e(e);
        }
    }

    /**
     * A result of 0 is PackageManager.PERMISSION_GRANTED. Any exception from the package manager
     * yields false.
     */
    public static boolean checkPermissions(Context context, String permission) {
        boolean rc = false;
        try {
            PackageManager pm = context.getPackageManager();
            if (pm.checkPermission(permission, context.getPackageName()) == 0) {
                rc = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rc;
    }

    /**
     * Returns "" only when the preference read throws. Otherwise it returns whatever the
     * preference store holds under "identifier".
     */
    public static String getUserIdentifier(Context context) {
        String identifier;
        try {
            identifier = UmsAgentTrayPreference.getInstance().getString("identifier");
        } catch (Exception e) {
            identifier = "";
            logger.e(e);
        }
        return identifier;
    }

    /**
     * Same pattern as getUserIdentifier, but reads through getStringDecode and falls back to "" on
     * failure.
     */
    public static String getUserLoginName(Context context) {
        String loginName;
        try {
            loginName = UmsAgentTrayPreference.getInstance().getStringDecode("loginName");
        } catch (Exception e) {
            loginName = "";
            logger.e(e);
        }
        return loginName;
    }

    public static String getUmsClientPosUrl() {
        return UmsConstants.UMS_HOST_CLIENT_LOG;
    }

    public static void saveUmsClientPosUrl(String url) {
        UmsAgentTrayPreference.getInstance().put(UmsConstants.UMSAGENT_CLIENT_LOG_POST_URL, url);
    }

    public static UmsAgent.SendPolicy getReportPolicyMode(Context context) {
        return UmsConstants.mReportPolicy;
    }

    private static Logger logger = LoggerFactory.getLogger("CommonUtils");

    /**
     * The privacy flag is checked first, so before consent this returns false without touching any
     * system service. After that it needs the INTERNET permission, a connectivity service and an
     * active network that reports isAvailable.
     */
    public static boolean isNetworkAvailable(Context context) {
        if (!UmsAgent.mPrivacyOk) {
            return false;
        }
        if (checkPermissions(context, "android.permission.INTERNET")) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager == null) {
                return false;
            }
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if (networkInfo == null || !networkInfo.isAvailable()) {
                logger.i("Network is not availbale.");
                return false;
            } else {
                logger.i("Network is availbale.");
                return true;
            }
        } else {
            logger.e("android.permission.INTERNET permission should be added into AndroidManifest.xml.");
            return false;
        }
    }

    /**
     * Applies the same permission and active-network checks as isNetworkAvailable, without the
     * privacy gate. It returns true only when the active network's type is TYPE_WIFI.
     */
    public static boolean isNetworkTypeWifi(Context context) {
        if (checkPermissions(context, "android.permission.INTERNET")) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager == null) {
                return false;
            }
            NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
            if (activeNetInfo == null || !activeNetInfo.isAvailable()) {
                logger.i("Active Newtwork type is not wifi");
                return false;
            }
            // 判断是否在wifi状态下
            else if (activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                logger.i("Active Network type is wifi");
                return true;
            }
            logger.i("Active Newtwork type is not wifi");
            return false;
        } else {
            logger.e("android.permission.INTERNET permission should be added into AndroidManifest.xml.");
            return false;
        }
    }

    /**
     * For an Activity context, returns the component's short class name, which is relative to the
     * package, such as ".MainActivity". For any other context, it reads the top activity of the
     * most recent task, which needs GET_TASKS. A null context, or a failure inside the Activity
     * branch, gives "".
     */
    public static String getActivityName(Context context) {
        String activityName = "";
        if (context == null) {
            return activityName;
        }

        if (context instanceof Activity) {
            try {
                activityName = ((Activity) context).getComponentName().getShortClassName();
            } catch (Exception e) {
                logger.e("can not get name", e);
            }
        } else {
            ActivityManager activityManager = (ActivityManager) context
                    .getSystemService(Context.ACTIVITY_SERVICE);
            if (checkPermissions(context, "android.permission.GET_TASKS")) {
                activityName = activityManager.getRunningTasks(1).get(0).topActivity
                        .getShortClassName();
            } else {
                logger.e("lost permission,android.permission.GET_TASKS");
            }
        }

        return activityName;
    }

    public static String getCurVersion(Context context) {
        try {
            context.getPackageManager().getPackageArchiveInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            logger.e(e);
        }
        return "";
    }

    /**
     * Maps TelephonyManager network type codes to labels; for example, 13 gives "LTE" and 15 gives
     * "HSPA+". Codes without a branch, including 0, and any exception while querying the service
     * leave "UNKNOWN".
     */
    public static String getNetworkType(Context context) {
        String strNetworkType = "UNKNOWN";
        try {
            TelephonyManager telephony = (TelephonyManager) context.getSystemService(
                    Context.TELEPHONY_SERVICE);
            int networkType = telephony.getNetworkType();

            if (networkType == 4) {
                strNetworkType = "CDMA";
            } else if (networkType == 2) {
                strNetworkType = "EDGE";
            } else if (networkType == 5) {
                strNetworkType = "EVDO_0";
            } else if (networkType == 6) {
                strNetworkType = "EVDO_A";
            } else if (networkType == 1) {
                strNetworkType = "GPRS";
            } else if (networkType == 8) {
                strNetworkType = "HSDPA";
            } else if (networkType == 10) {
                strNetworkType = "HSPA";
            } else if (networkType == 9) {
                strNetworkType = "HSUPA";
            } else if (networkType == 3) {
                strNetworkType = "UMTS";
            } else if (networkType == 7) {
                strNetworkType = "1xRTT";
            } else if (networkType == 11) {
                strNetworkType = "iDen";
            } else if (networkType == 12) {
                strNetworkType = "EVDO_B";
            } else if (networkType == 13) {
                strNetworkType = "LTE";
            } else if (networkType == 14) {
                strNetworkType = "eHRPD";
            } else if (networkType == 15) {
                strNetworkType = "HSPA+";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return strNetworkType;
    }

    /**
     * 判定是否开始新的session
     */
    static boolean isNewSession(Context context) {
        boolean isNewSession = true;
        try {
            long currentTime = System.currentTimeMillis();

            SharedPrefUtil sharedPref = SharedPrefUtil.getSharedPrefUtil(context);
            long sessionStartTime = sharedPref.getValue(
                    "session_save_time", 0L);
            if ((currentTime - sessionStartTime) > UmsConstants.kContinueSessionMillis) {
                isNewSession = true;
                logger.i("return true,create new session.");
            } else {
                isNewSession = false;
                logger.i("return  false.At the same session.");
            }
        } catch (Exception e) {
            isNewSession = true;
            logger.e(e);
        }
        return isNewSession;
    }

    /**
     * Produces 32 lowercase hex characters from the MD5 of the default-charset bytes. The zero pad
     * keeps two digits per byte, so byte 0x0A gives "0a" rather than "a". Returns "" if hashing
     * fails.
     */
    public static String md5Appkey(String src) {
        String strRet = "";
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(src.getBytes());
            byte[] b = md.digest();

            StringBuffer buffer = new StringBuffer();
            for (int i = 0; i < b.length; i++) {
                int v = b[i] & 0xFF;
                if (v < 16) {
                    buffer.append("0");
                }
                String str = Integer.toHexString(v);
                buffer.append(str);
            }
            strRet = buffer.toString();
        } catch (Exception e) {
            logger.e(e);
        }
        return strRet;
    }

    /**
     * 生成新的session
     */
    static String generateSession(Context context) throws ParseException {
        String strRet;
        String appKey = AppInfo.getAppKey();
        if (null != appKey) {
            String strSrc = appKey + DeviceInfo.getDeviceTime();
            strRet = md5Appkey(strSrc);
            SharedPrefUtil sharedPref = SharedPrefUtil.getSharedPrefUtil(context);
            sharedPref.setValue("session_id", strRet);
            saveSessionTime(context);
        } else {
            strRet = "";
        }
        return strRet;
    }

    static void saveSessionTime(Context context) {
        SharedPrefUtil sharedPref = SharedPrefUtil.getSharedPrefUtil(context);
        long currentTime = System.currentTimeMillis();
        sharedPref.setValue("session_save_time", currentTime);
    }

    static void savePageName(Context context, String pageName) {
        SharedPrefUtil sharedPref = SharedPrefUtil.getSharedPrefUtil(context);
        sharedPref.setValue("CurrentPage", pageName);
    }

    static void savePREVPageName(Context context, String pageName) {
        SharedPrefUtil sharedPref = SharedPrefUtil.getSharedPrefUtil(context);
        sharedPref.setValue("PREVPageName", pageName);
    }

    /**
     * Formats epoch milliseconds in the device's default time zone, using US locale digits. The
     * pattern has no zone marker.
     */
    static String getFormatTime(long ts) {
        String strTs = "";
        try {
            Date date = new Date(ts);

            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            strTs = sdf.format(date);
        } catch (Exception e) {
            strTs = "";
        }
        return strTs;
    }

    /**
     * Stays null until the first getSALT call. Once set, including to "" after a read or write
     * failure, it is returned for the rest of the process.
     */
    static String getSALTStr = null;

    /**
     * Synchronized so that concurrent first callers cannot both create the salt file. The file
     * sits in the external cache and is named after the package with its dots removed, so
     * "com.example.app" becomes "comexampleapp". The salt therefore persists across launches until
     * that cache is cleared.
     */
    public synchronized static String getSALT(Context context) {
        if (getSALTStr != null) {
            return getSALTStr;
        }

        String packageName = context.getPackageName();
        String dnPackage = packageName.replace(".", "");

        File cacheDir = context.getExternalCacheDir();
        String strCacheDir = cacheDir.getAbsolutePath();
        String strFile = strCacheDir + File.separator + dnPackage;
        File file = new File(strFile);
        getSALTStr = getSaltOnDataData(file);
        return getSALTStr;
    }

    /**
     * If the file is missing, a fresh UUID is written and returned. Otherwise the stored text is
     * read back. An IOException returns "", which getSALT then caches.
     */
    private static String getSaltOnDataData(File file) {
        try {
            if (!file.exists()) {
                String uuid = getUUID();
                writeToFile(file, uuid);
                return uuid;
            } else {
                return readSaltFromFile(file);
            }
        } catch (IOException e) {
            logger.e(e);
        }
        return "";
    }

    /**
     * A random UUID with its hyphens removed, leaving 32 hex characters.
     */
    private static String getUUID() {
        UUID uuid = UUID.randomUUID();
        String strUUID = uuid.toString();
        String str = strUUID.replace("-", "");
        return str;
    }

    /**
     * Reads the whole file in one go and decodes it with the default charset. Salts written by
     * writeToFile come back unchanged.
     */
    private static String readSaltFromFile(File file) throws IOException {
        RandomAccessFile accessFile = new RandomAccessFile(file, "r");
        byte[] buffer = new byte[(int) accessFile.length()];
        accessFile.readFully(buffer);
        accessFile.close();
        return new String(buffer);
    }

    /**
     * FileOutputStream without append mode replaces any existing content.
     */
    private static void writeToFile(File file, String strText) throws IOException {
        file.createNewFile();
        FileOutputStream fos = new FileOutputStream(file);
        fos.write(strText.getBytes());
        fos.close();
    }

    /**
     * 获取sessionCode
     */
    public static String getSessionCode(Context context) {
        return UmsConstants.SessionCode;
    }

    /**
     * 压缩加密整合
     */
    public static void gzipEncryption(File attachment) {
        String path = attachment.getParentFile().toString() + "/" + UUID.randomUUID().toString() + ".gz";
        File gzipfile = new File(path);
        ByteArrayOutputStream gzipfirstOut = new ByteArrayOutputStream();
        ByteArrayOutputStream gzipOut = new ByteArrayOutputStream();
        try {
            FileInputStream fis = new FileInputStream(attachment);
            FileOutputStream outputStream = new FileOutputStream(gzipfile);
            byte[] content = new byte[(int) attachment.length()];
            //利用read方法,将数据加载到内存了
            fis.read(content);
            gzipfirstOut.write(content);

            GZIPOutputStream zip = new GZIPOutputStream(gzipOut);
            // finish() writes the gzip trailer into gzipOut. Without it, toByteArray would return
            // an incomplete stream.
            gzipfirstOut.writeTo(zip);
            zip.finish();

            //得到压缩后的数据
            byte[] gzipContent = gzipOut.toByteArray();
            //base64编码
            String gzipbase64 = new BASE64Encoder().encode(gzipContent);
            fis.close();

            outputStream.write(gzipbase64.getBytes());
            outputStream.flush();
            outputStream.close();
            attachment.delete(); //压缩和加密之后，删除原文件
        } catch (Exception e) { e.printStackTrace(); }

    }

    /**
     * Caches the process name once it is non-empty, so the lookups below run at most until one of
     * them succeeds.
     */
    private static String mProcessName;
    private static String sCurProcessName = null;

    /**
     * Tries Application.getProcessName on API 28 and above. Below that it uses reflection on
     * ActivityThread: currentProcessName, or currentPackageName before API 18. As a last resort it
     * reads /proc/self/cmdline. Returns null if every route fails.
     */
    public static String getCurProcessName(Context context) {
        if (!TextUtils.isEmpty(mProcessName)) {
            return mProcessName;
        }
        String processName = null;
        if (Build.VERSION.SDK_INT >= 28) {
            processName = Application.getProcessName();
            mProcessName = processName;
            return processName;
        }

        try {
            Class processClazz = Class.forName("android.app.ActivityThread");
            String methodName = "currentProcessName";
            if (Build.VERSION.SDK_INT < 18) {
                methodName = "currentPackageName";
            }
            Method processNameFunc = processClazz.getDeclaredMethod(methodName);
            processName = (String) processNameFunc.invoke(null);
            mProcessName = processName;
            return processName;
        } catch (Exception e) {
            // fall back to reading /proc/self/cmdline below
        }

        if (TextUtils.isEmpty(mProcessName) && Build.VERSION.SDK_INT >= 19) {
            try {
                String CMDLINE_FILE_NAME = "/proc/self/cmdline";
                BufferedReader cmdlineReader = new BufferedReader(new InputStreamReader(new FileInputStream(CMDLINE_FILE_NAME)));
                try {
                    int c;
                    StringBuilder processNameBuffer = new StringBuilder();
                    // cmdline separates arguments with NUL bytes, and read() returns 0 for NUL and
                    // -1 at end of file. Stopping at either keeps only the first argument, the
                    // process name.
                    while ((c = cmdlineReader.read()) > 0) {
                        processNameBuffer.append((char) c);
                    }
                    processName = processNameBuffer.toString();
                    mProcessName = processName;
                    return processName;
                } finally {
                    cmdlineReader.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return mProcessName;
    }


    /**
     * 判断是否是主进程
     */
    public static boolean isMainProcess(Context context) {
        String processName = getCurProcessName(context);
        if (processName != null && processName.contains(":")) {
            return false;
        } else {
            Log.e("isMainProcess", "isMainProcess: " + processName);
            if (processName != null && processName.equals(context.getPackageName())) {
                return true;
            } else {
                return false;
            }
        }
    }
}
