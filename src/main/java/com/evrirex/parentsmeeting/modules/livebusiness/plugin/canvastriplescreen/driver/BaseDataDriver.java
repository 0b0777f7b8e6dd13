/*
 * Abstract plugin driver that answers IDataProvider queries by reading plan, user and room data
 * from the live room provider's data storage, along with its module configuration. It also offers
 * main-thread scheduling through one shared Handler. Module properties are parsed from JSON
 * strings on demand. The current plugin's own properties are parsed once and cached in a map.
 * onDestroy clears everything pending on the handler, so runnables passed to post or postDelayed
 * cannot run after teardown.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.canvastriplescreen.driver;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.evrirex.base.live.framework.http.bean.EnterXeslideProxy;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.livelogger.DLLogger;
import com.evrirex.base.live.framework.livelogger.DLLoggerToDebug;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.canvastriplescreen.IDataProvider;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * 提供数据
 * </p>
 */
public abstract class BaseDataDriver extends BaseLivePluginDriver implements IDataProvider {
    /**
     * Debug logger taken from the base driver in the constructor; logToFile drops content silently
     * while it is null.
     */
    DLLoggerToDebug dlLoggerToDebug;
    /**
     * 使用主线程的 Handler
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            return false;
        }
    });
    /**
     * Cache of the current plugin's init-module JSON with every value flattened to a string; stays
     * null until the first successful parse in getCurPluginProperties.
     */
    private HashMap<String, String> mInitModuleParams;

    public BaseDataDriver(ILiveRoomProvider liveRoomProvider, Bundle bundle) {
        super(liveRoomProvider, bundle);
        dlLoggerToDebug = getDLLoggerToDebug();
    }

    @Override
    public void onDestroy() {
        if (mHandler != null) {
            // A null token removes every posted runnable and message, so delayed work cannot reach
            // a destroyed plugin.
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public int getLiveType() {
        return mLiveRoomProvider.getDataStorage().getPlanInfo().getClassLiveType();
    }

    @Override
    public void onMessage(String name, String message) {
    }

    @Override
    public DLLogger getDLLogger() {
        return mLiveRoomProvider.getDLLogger();
    }

    @Override
    public EnterXeslideProxy getXeslide() {
        return mLiveRoomProvider.getDataStorage().getEnterXeslide();
    }

    @Override
    public String getPlanId() {
        return mLiveRoomProvider.getDataStorage().getPlanInfo().getId();
    }

    @Override
    public String getStuId() {
        return mLiveRoomProvider.getDataStorage().getUserInfo().getId();
    }

    @Override
    public String getMode() {
        return mLiveRoomProvider.getDataStorage().getRoomData().getMode();
    }

    @Override
    public long getSysTimeOffset() {
        return mLiveRoomProvider.getDataStorage().getRoomData().getTimeOffset();
    }
    @Override
    public long getServerNowTime() {
        return mLiveRoomProvider.getDataStorage().getRoomData().getServeNowTime();
    }

    @Override
    public String getInitModuleProperties(String name, String key) {
        // Reads the named module's JSON string and returns one field of it, e.g. module text
        // {"size":3} with key "size" gives "3". An empty or missing module string gives null, and
        // malformed JSON gives null after printing the stack trace.
        String property = mLiveRoomProvider.getModule(name);
        if (TextUtils.isEmpty(property)) {
            return null;
        }
        try {
            return new JSONObject(property).optString(key);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public String getCurPluginProperties(String key) {
        // Parses only once on success. If the JSON is malformed the cache stays null, so null is
        // returned and the parse is tried again on the next call.
        if (mInitModuleParams == null) {
            HashMap<String, String> map = new HashMap<>();
            try {
                JSONObject jsonObject = new JSONObject(getInitModuleJsonStr());
                Iterator<String> keys = jsonObject.keys();
                while (keys.hasNext()) {
                    String entry = keys.next();
                    // optString stores numbers and nested objects as their text, e.g. 5 becomes
                    // "5"; a JSON null is stored as an empty string.
                    map.put(entry, jsonObject.optString(entry));
                }
                // Assigned only after the whole object has parsed, so a parse failure never leaves
                // a partly filled cache behind.
                mInitModuleParams = new HashMap<>();
                mInitModuleParams.putAll(map);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return mInitModuleParams == null ? null : mInitModuleParams.get(key);
    }

    @Override
    public void logToFile(String content) {
        // Uses the driver's own TAG as the log tag.
        logToFile(TAG, content);
    }

    @Override
    public void logToFile(String tag, String content) {
        if (dlLoggerToDebug != null) {
            dlLoggerToDebug.d(tag, content);
        }
    }

    @Override
    public void post(Runnable runnable) {
        if (mHandler != null) {
            mHandler.post(runnable);
        }
    }

    @Override
    public void postDelayed(Runnable runnable, long delayMillis) {
        if (mHandler != null) {
            mHandler.postDelayed(runnable, delayMillis);
        }
    }

    @Override
    public void removeCallbacks(Runnable runnable) {
        if (mHandler != null) {
            mHandler.removeCallbacks(runnable);
        }
    }
}
