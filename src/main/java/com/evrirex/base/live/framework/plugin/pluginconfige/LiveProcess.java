/*
 * Builds the list of live-process callbacks from the manifest meta-data. It reads the class name
 * stored under the key "liveprocess", creates that class by reflection as a SetCallBack, and
 * copies the callbacks it returns. Any failure along the way is printed, and the method then
 * returns an empty list.
 */
package com.evrirex.base.live.framework.plugin.pluginconfige;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.evrirex.base.live.framework.interfaces.ILiveProcessCallBack;

import java.util.ArrayList;

/**
 * @describe: 直播流程相关管理
 */
public class LiveProcess {
    /**
     * Implemented by the class named in meta-data, which needs a public no-argument constructor
     * because newInstance is used.
     */
    public interface SetCallBack {
        public ArrayList<ILiveProcessCallBack> getILiveProcessCallBack();
    }

    /**
     * 设置直播流程相关，实现类由 manifest 的 meta-data "liveprocess" 指定
     *
     * @return
     */
    public static ArrayList<ILiveProcessCallBack> getILiveProcessCallBack(Activity activity) {
        ArrayList<ILiveProcessCallBack> liveProcessCallBacks = new ArrayList<>();
        try {
            ApplicationInfo appInfo = activity.getPackageManager()
                    .getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
            // metaData is null when the application declares no meta-data; the resulting
            // NullPointerException is caught below.
            String className = appInfo.metaData.getString("liveprocess");
            // A class that does not implement SetCallBack fails here with ClassCastException,
            // which is caught like every other error.
            SetCallBack callBack = (SetCallBack) Class.forName(className).newInstance();
            liveProcessCallBacks.addAll(callBack.getILiveProcessCallBack());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return liveProcessCallBacks;
    }
}
