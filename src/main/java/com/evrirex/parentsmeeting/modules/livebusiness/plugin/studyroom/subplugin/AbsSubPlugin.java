/*
 * Base class for study-room sub-plugins. The constructor takes the room provider, data storage,
 * HTTP manager and the init-module settings map from the driver once, so subclasses can use them
 * as fields. Lifecycle and message hooks do nothing by default, so a subclass overrides only the
 * ones it needs. registerIRCType returns null unless a subclass overrides it. Settings come either
 * from the init-module map or, by module number, from a module JSON that is parsed again on each
 * call.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.subplugin;

import android.content.Context;
import android.content.res.Configuration;

import androidx.annotation.Nullable;

import com.google.gson.reflect.TypeToken;
import com.evrirex.base.live.framework.http.LiveHttpManager;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.datastorage.DataStorage;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.common.util.GsonUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.StudyRoomDriver;

import java.util.Map;

import org.json.JSONObject;

public abstract class AbsSubPlugin {
    protected final StudyRoomDriver mDriver;
    protected final ILiveRoomProvider liveRoomProvider;
    protected final Map<String, String> mInitModuleMap;
    protected final DataStorage mDataStorage;
    protected final LiveHttpManager mHttpManager;

    public AbsSubPlugin(StudyRoomDriver driver) {
        mDriver = driver;
        liveRoomProvider = mDriver.getLiveRoomProvider();
        // The init-module JSON is parsed once into a flat string-to-string map, and
        // getProperty(String) reads from it.
        mInitModuleMap = GsonUtils.fromJson(mDriver.getInitModuleJsonStr(),
                new TypeToken<Map<String, String>>() {
                }.getType());
        mDataStorage = liveRoomProvider.getDataStorage();
        mHttpManager = liveRoomProvider.getHttpManager();
    }

    public String[] registerIRCType() {
        return null;
    }

    public void onMessage(String event, JSONObject data) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    public void onWindowFocusChanged(boolean hasFocus) {
    }

    protected @Nullable
    Context getContext() {
        // The context is held weakly, so this returns null once it has been collected, and callers
        // must check before using it.
        return liveRoomProvider.getWeakRefContext().get();
    }

    /**
     * This goes through the driver's teacher channel, with msgType as the first argument. It does
     * nothing when the driver or that channel is absent.
     */
    public void sendPeerMessage(String msgType, JSONObject msg) {
        if (mDriver != null && mDriver.getMsgToTeacher() != null) {
            mDriver.getMsgToTeacher().send(msgType, msg);
        }
    }

    /**
     * Unlike the two-argument overload, this sends the serialized message as a notice to main
     * through the IRC controller provider.
     */
    public void sendPeerMessage(JSONObject message) {
        liveRoomProvider.getIrcControllerProvider()
                .sendNoticeToMain(message.toString());
    }

    public void onAfterClass() {
    }

    public String getProperty(String key) {
        return mInitModuleMap.get(key);
    }

    public String getProperty(int module, String key) {
        // The module number becomes its string key, so 1022 becomes "1022". The JSON is parsed on
        // every call and not cached, and a null parse result makes this return null.
        String moduleJsonString = mDriver.getLiveRoomProvider().getModule("" + module);
        Map<String, String> propertyMap = GsonUtils.fromJson(moduleJsonString,
                new TypeToken<Map<String, String>>() {
                }.getType());
        if (propertyMap != null) {
            return propertyMap.get(key);
        }
        return null;
    }

    public BaseLivePluginDriver getHostDriver() {
        return mDriver;
    }
}
