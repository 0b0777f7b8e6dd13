/*
 * A SharedPreferences implementation backed by a multi-process MMKV store opened under the
 * preference name. Every put writes the value plus a companion entry, keyed by SUFFIX_OF_KEY_TYPE
 * and the key, naming its type; getAll and getStringSet read that entry to choose the right
 * getter. Construction sets up MMKV, opens the store and hands the shared editor to
 * SpUtils.moveOldData to import any old XML data. Editor calls write straight into MMKV and notify
 * listeners on the main thread, so apply and commit have nothing left to do.
 */
package com.evrirex.lib.cache.sharePrefrence.mixsp;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tencent.mmkv.MMKV;
import com.evrirex.lib.cache.MmkvManager;
import com.evrirex.lib.cache.sharePrefrence.SpUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.logging.Logger;

/**
 * 基于MMKV的SP实现类
 */
public class MixSharedPreferenceImpl implements SharedPreferences
{
    /**
     * One editor is shared by all callers; edit() creates it on first use, and the constructor's
     * migration is its first caller.
     */
    private volatile MixSharedPreferenceImpl.Editor mEditor;

    private static final String TAG = "MixSharedPreferenceImpl";
    /**
     * Prefix for type entries: a string saved under "token" also stores "xes_mmkv_key_typetoken" =
     * "string".
     */
    private static final String SUFFIX_OF_KEY_TYPE = "xes_mmkv_key_type";
    private static final boolean DEBUG = false;

    public static final String TYPE_BOOL = "bool";
    public static final String TYPE_FLOAT = "float";
    public static final String TYPE_INT = "int";
    public static final String TYPE_LONG = "long";
    public static final String TYPE_SET = "set";
    public static final String TYPE_STRING = "string";

    private String spName;
    MMKV mmkv;

    public MixSharedPreferenceImpl(Context context, String name, int mode)
    {
        spName = name;
        initMmkvIfNeed(context);
        // The mode argument does not affect the MMKV store; it is passed on only to pick how the
        // old XML file is opened during migration.
        mmkv = MMKV.mmkvWithID(name, MMKV.MULTI_PROCESS_MODE);

        logd("MixSharedPreferenceImpl: "+name+" "+context.getApplicationInfo().dataDir);
        // Field initializers run before this body, so the listener map already exists; it is empty
        // here, so the migration's puts trigger no callbacks.
        SpUtils.moveOldData(context, mmkv, edit(), name, mode);
    }

    private void initMmkvIfNeed(Context context){
        MmkvManager.initMMKV(context.getApplicationContext());
    }

    /**
     * 日志
     * @param msg
     */
    @SuppressLint("LogConditional")
    private void logd(String msg){
        Logger.getLogger(TAG).info(spName+"   "+msg);
    }

    private final Object mLock = new Object();
    /**
     * Weak keys mean registration alone does not keep a listener alive; CONTENT is only a
     * placeholder value for the map.
     */
    private final WeakHashMap<OnSharedPreferenceChangeListener, Object> mListeners = new WeakHashMap<>();
    private final static Object CONTENT = new Object();

    @Override
    public Map<String, ?> getAll()
    {

        Map<String, Object> resMap = new HashMap<>();
        // An empty store returns an empty map without listing keys.
        if(mmkv.count() == 0)
            return resMap;
        String[] allKeys = mmkv.allKeys();
        if (allKeys != null)
        {
            for (String key : allKeys)
            {
                // Type entries are skipped so they never show up as preferences themselves.
                if(key.startsWith(SUFFIX_OF_KEY_TYPE))
                    continue;
                // A key with no type entry gets "UNDEFINED", lands in the default branch, is read
                // as a string and logged as a warning.
                String type = mmkv.getString(SUFFIX_OF_KEY_TYPE + key,"UNDEFINED");
                // The value must still exist; a type entry left without its value adds nothing.
                if(type != null && mmkv.containsKey(key))
                {
                    switch (type)
                    {
                        case TYPE_STRING:
                            resMap.put(key,mmkv.getString(key,null));
                            break;
                        case TYPE_SET:
                            resMap.put(key,mmkv.getStringSet(key,null));
                            break;
                        case TYPE_BOOL:
                            resMap.put(key,mmkv.getBoolean(key,false));
                            break;
                        case TYPE_FLOAT:
                            resMap.put(key,mmkv.getFloat(key,0F));
                            break;
                        case TYPE_INT:
                            resMap.put(key,mmkv.getInt(key,0));
                            break;
                        case TYPE_LONG:
                            resMap.put(key,mmkv.getLong(key,0L));
                            break;
                        default:
                            resMap.put(key,mmkv.getString(key,null));
                            Logger.getLogger(TAG).warning("UNSUPPORT TYPE "+key+" "+type);
                            break;

                    }
                }
            }
        }
        return resMap;
    }


    @Override
    public String getString(String key, String defValue)
    {
        // Unlike getStringSet, this and the other scalar getters read MMKV directly without
        // checking the stored type.
        return mmkv.getString(key, defValue);
    }


    @Override
    public Set<String> getStringSet(String key, Set<String> defValues)
    {

        // A set is returned only when the type entry says "set"; otherwise defValues comes back
        // even if some value is stored under the key.
        if (TextUtils.equals(TYPE_SET, mmkv.getString(SUFFIX_OF_KEY_TYPE + key, "")))
        {
            return mmkv.getStringSet(key, defValues);
        }
        return defValues;
    }


    @Override
    public int getInt(String key, int defValue)
    {

        return mmkv.getInt(key, defValue);
    }


    @Override
    public long getLong(String key, long defValue)
    {

        return mmkv.getLong(key, defValue);
    }


    @Override
    public float getFloat(String key, float defValue)
    {
        return mmkv.getFloat(key, defValue);
    }


    @Override
    public boolean getBoolean(String key, boolean defValue)
    {

        return mmkv.getBoolean(key, defValue);
    }


    @Override
    public boolean contains(String key)
    {
        return mmkv.contains(key);
    }


    @Override
    public MixSharedPreferenceImpl.Editor edit()
    {
        if (mEditor == null)
        {
            mEditor = new MixSharedPreferenceImpl.Editor();
        }
        return mEditor;
    }


    @Override
    public void registerOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener listener)
    {
        synchronized (mLock)
        {
            mListeners.put(listener, CONTENT);
        }
    }


    @Override
    public void unregisterOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener listener)
    {
        synchronized (mLock)
        {
            mListeners.remove(listener);
        }
    }

    /**
     * 通知监听器
     * @param key
     */
    private void notifyListeners(final String key)
    {

        final Set<OnSharedPreferenceChangeListener> keys;
        synchronized (mLock)
        {
            boolean hasListeners = mListeners.size() > 0;
            if (!hasListeners)
            {
                return;
            }
            // Listeners are copied under the lock so callbacks run without holding it and may
            // register or unregister freely.
            keys = new HashSet<>(mListeners.keySet());
        }
        // On the main thread listeners are called at once; from any other thread the call is
        // reposted to the main looper, and the repost reads the listener set again when it runs.
        if (Looper.myLooper() == Looper.getMainLooper())
        {
            for (OnSharedPreferenceChangeListener listener : keys)
            {
                if (listener != null)
                {
                    listener.onSharedPreferenceChanged(MixSharedPreferenceImpl.this, key);
                }
            }
        }
        else
        {
            new Handler(Looper.getMainLooper()).post(new Runnable()
            {
                @Override
                public void run()
                {
                    notifyListeners(key);
                }
            });
        }
    }



    /**
     * Desc  :基于MMKV的Editor实现类
     */
    class Editor implements SharedPreferences.Editor
    {

        @Override
        public SharedPreferences.Editor putString(String key, String value)
        {
            // The value is written first and then its type entry; both must stay in step for
            // getAll and getStringSet to find the value.
            mmkv.putString(key, value).putString(SUFFIX_OF_KEY_TYPE + key, TYPE_STRING);
            MixSharedPreferenceImpl.this.notifyListeners(key);
            return this;
        }

        @Override
        public SharedPreferences.Editor putStringSet(String key, Set<String> values)
        {
            mmkv.putStringSet(key, values).putString(SUFFIX_OF_KEY_TYPE + key, TYPE_SET);
            MixSharedPreferenceImpl.this.notifyListeners(key);
            return this;
        }

        @Override
        public SharedPreferences.Editor putInt(String key, int value)
        {
            mmkv.putInt(key, value).putString(SUFFIX_OF_KEY_TYPE + key, TYPE_INT);
            MixSharedPreferenceImpl.this.notifyListeners(key);
            return this;
        }

        @Override
        public SharedPreferences.Editor putLong(String key, long value)
        {
            mmkv.putLong(key, value).putString(SUFFIX_OF_KEY_TYPE + key, TYPE_LONG);
            MixSharedPreferenceImpl.this.notifyListeners(key);
            return this;
        }

        @Override
        public SharedPreferences.Editor putFloat(String key, float value)
        {
            mmkv.putFloat(key, value).putString(SUFFIX_OF_KEY_TYPE + key, TYPE_FLOAT);
            MixSharedPreferenceImpl.this.notifyListeners(key);
            return this;
        }

        @Override
        public SharedPreferences.Editor putBoolean(String key, boolean value)
        {
            mmkv.putBoolean(key, value).putString(SUFFIX_OF_KEY_TYPE + key, TYPE_BOOL);
            MixSharedPreferenceImpl.this.notifyListeners(key);
            return this;
        }


        @Override
        public SharedPreferences.Editor remove(String key)
        {
            // Removing a key also drops its type entry, so getAll stops listing it.
            mmkv.remove(key).remove(SUFFIX_OF_KEY_TYPE+key);
            MixSharedPreferenceImpl.this.notifyListeners(key);
            return this;
        }

        @Override
        public SharedPreferences.Editor clear()
        {
            // clearAll wipes every key, type entries included, and sends no listener notification.
            mmkv.clearAll();
            return this;
        }

        /**
         * mmkv已经无需实现apply，此处仅为占位
         */
        @Override
        public void apply()
        {

        }

        /**
         * mmkv已经无需实现commit，此处仅为占位
         */
        @Override
        public boolean commit()
        {

            // Always reports success, since the writes happened when each put was called.
            return true;
        }
    }
}
