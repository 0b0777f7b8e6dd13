/*
 * Helpers that move data from the platform's XML SharedPreferences into MMKV and find the current
 * process name. moveOldData checks isSystemSpFileExist and, when the MMKV store is empty, copies
 * each typed entry into the given editor through importFromSharedPreferences, then clears the old
 * preferences. getCurProcessName keeps its answer in a static field, so the first non-empty lookup
 * serves all later calls.
 */
package com.evrirex.lib.cache.sharePrefrence;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.mmkv.MMKV;
import com.evrirex.lib.cache.sharePrefrence.mixsp.MixSharedPreferenceUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.Set;

/**
 * Desc   : SharePrefrence工具类
 */
public class SpUtils
{
    private static final String TAG = "SpUtils";
    
    /**
     * 检测系统sp文件是否存在
     *
     * @param name
     * @return
     */
    public static boolean isSystemSpFileExist(Context context, String name)
    {
        // The shared_prefs folder lives under the app data directory; API 24 and later read it
        // from Context.getDataDir(), older levels from ApplicationInfo.dataDir.
        File prefsDir;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
        {
            prefsDir = new File(context.getDataDir(), "shared_prefs");
        }
        else
        {
            prefsDir = new File(context.getApplicationInfo().dataDir, "shared_prefs");
        }
        
        if (prefsDir.exists())
        {
            // The platform keeps each preference set as <name>.xml, so the name "settings" is
            // looked up as shared_prefs/settings.xml; a missing folder or file gives false.
            File inputFile = new File(prefsDir, name + ".xml");
            return inputFile.exists();
        }
        return false;
    }
    
    /**
     * 转移旧的文本文件到MMKV
     *
     * @param context Context
     * @param spName  sp文件名
     * @param mode    sp模式
     */
    public static void moveOldData(Context context, MMKV mmkv, SharedPreferences.Editor editor, String spName, int mode)
    {
        // Migration runs only when the MMKV store holds no keys and an old XML file exists; the
        // second count check inside the class lock stops two threads from both importing.
        if(mmkv.count() == 0 && SpUtils.isSystemSpFileExist(context, spName))
        {
            synchronized (SpUtils.class)
            {
                if (mmkv.count() == 0)
                {
                    // A timestamped marker is written first so the store is non-empty even if the
                    // old file had no usable entries, which keeps later calls from trying the
                    // import again.
                    String tag = "mmkv_is_inited_" + System.currentTimeMillis();
                    editor.putBoolean(tag, true).apply();
                    SharedPreferences sp = context.getSharedPreferences(spName, MixSharedPreferenceUtil.getRealSpModel(mode));
                    SpUtils.importFromSharedPreferences(sp, editor);
                    // Clearing the old preferences after the copy leaves the data only in MMKV.
                    sp.edit().clear().apply();
                }
            }
        }
    }
    
    /**
     * 导入数据
     *
     * @param preferences
     * @return
     */
    private static int importFromSharedPreferences(SharedPreferences preferences, SharedPreferences.Editor editor)
    {
        // Each entry is matched against the six value types SharedPreferences supports and written
        // with the matching editor call; null keys or values are skipped and any other type is
        // only logged.
        Map<String, ?> kvs = preferences.getAll();
     
        if (kvs != null && kvs.size() > 0)
        {
            for (Map.Entry<String, ?> entry : kvs.entrySet())
            {
                String key = entry.getKey();
                Object value = entry.getValue();
                
                if (key == null || value == null)
                {
                    continue;
                }
                if (value instanceof Boolean)
                {
                    editor.putBoolean(key, (boolean) value);
                }
                else if (value instanceof Integer)
                {
                    editor.putInt(key, (int) value);
                }
                else if (value instanceof Long)
                {
                    editor.putLong(key, (long) value);
                }
                else if (value instanceof Float)
                {
                    editor.putFloat(key, (float) value);
                }
                else if (value instanceof String)
                {
                    editor.putString(key, (String) value);
                }
                else if (value instanceof Set)
                {
                    // The platform stores only string sets, so the unchecked cast to Set<String>
                    // holds for values read from getAll.
                    editor.putStringSet(key, (Set<String>) value);
                }
                else
                {
                    Log.i(TAG, "unknown type: " + value.getClass());
                }
            }
        }
        // The count covers every entry read, including skipped ones: three entries with one null
        // value still return 3.
        return kvs != null ? kvs.size() : 0;
    }
    
    /**
     * 这里不校验参数
     *
     * @param context
     * @param name
     * @param mode
     * @return
     */
    @SuppressLint("WrongConstant")
    public static SharedPreferences getSystemSharedPreferences(Context context, String name, int mode)
    {
        // The caller's mode bits are kept and all upper 16 bits are set before the platform call;
        // neither name nor mode is checked.
        return context.getSharedPreferences(name, mode | 0XFFFF0000);
    }
    
    private static String mProcessName;
    private static int processID = 0;
    
    /**
     * 获取当前进程名字
     *
     * @param context
     * @return
     */
    public static String getCurProcessName(Context context)
    {
        // Once a lookup has stored a non-empty name, it is returned with no further work.
        if (!TextUtils.isEmpty(mProcessName))
        {
            return mProcessName;
        }
        // Android P 之后可以直接使用API获取
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
        {
            // API 28 and later give the process name directly.
            return mProcessName = Application.getProcessName();
        }
        
        try
        {
            final Class<?> activityThreadClazz = Class.forName("android.app.ActivityThread");
            // Older levels call ActivityThread's static method by reflection; below API 18 it asks
            // for the package name instead. Any failure is ignored and falls through to the next
            // step.
            final Method methodProcessName = activityThreadClazz.getDeclaredMethod(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 ? "currentProcessName" : "currentPackageName");
            mProcessName = (String) methodProcessName.invoke(null);
            if (!TextUtils.isEmpty(mProcessName))
            {
                return mProcessName;
            }
        }
        catch (Exception e)
        {
            //ignore
        }
        // 反射失败之后，如果当前版本支持则从/proc目录读取当前进程名
        if (TextUtils.isEmpty(mProcessName) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
        {
            // As a last step the name is read from /proc/self/cmdline; reading stops at the first
            // NUL or end of file, so "pkg:remote\0args" gives "pkg:remote".
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream("/proc/self/cmdline"))))
            {
                int ch;
                final StringBuilder processName = new StringBuilder();
                while ((ch = reader.read()) > 0)
                {
                    processName.append((char) ch);
                }
                mProcessName = processName.toString();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
        
        // If every step fails the result can be null or empty; an empty value is not served from
        // the cache, so the next call tries all steps again.
        return mProcessName;
    }
}
