package com.evrirex.parentsmeeting.modules.livebusiness.plugin.signin.entityclasspk.utils;

import android.text.TextUtils;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.utils.LivePluginConfigUtil;

/**
 * The class PK's settings: the properties of the room's initModule module 119 (班级PK), or of
 * another module by its id.
 */
public class ClassPkUtils {

    public static final String CLASS_PK_MODULE_ID = "119";

    public static String getValue(String key, ILiveRoomProvider liveRoomProvider) {
        return LivePluginConfigUtil.getStringValue(liveRoomProvider.getModule(CLASS_PK_MODULE_ID), key);
    }

    public static String getValue(String key, ILiveRoomProvider liveRoomProvider, int moduleId) {
        return LivePluginConfigUtil.getStringValue(liveRoomProvider.getModule(String.valueOf(moduleId)), key);
    }

    /** the lesson has a class PK: its module is in the room's initModule answer */
    public static boolean isClassPkAllowed(ILiveRoomProvider liveRoomProvider) {
        return !TextUtils.isEmpty(liveRoomProvider.getModule(CLASS_PK_MODULE_ID));
    }
}
