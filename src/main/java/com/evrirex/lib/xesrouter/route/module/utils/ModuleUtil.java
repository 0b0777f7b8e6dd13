package com.evrirex.lib.xesrouter.route.module.utils;

import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.launcher.ARouter;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 模块名与页面的对应
 */
public class ModuleUtil {
    private static final String ACTION_PREFIX = "com.evrirex.module.";

    /**
     * 直接以页面打开的模块，其余模块经分发器或路由 /模块名/xrsmodule 打开；路由路径按路由表取页面
     */
    static final Map<String, String> ACTIVITIES = new HashMap<>();

    static {
        // StartPath opens every http(s) address as the module "browser".
        ACTIVITIES.put("browser", "com.evrirex.parentsmeeting.module.browser.activity.BrowserActivity");
        // 班级群房间：xrsApp?m=myClassRoom&d={"p":{"classId":..,"from":..}}
        ACTIVITIES.put("myClassRoom", "com.evrirex.parentsmeeting.modules.personals.classgroup.activity.room.ClassGroupRoomActivity");
        // The study tab's recitation entry (RecordDetailCourseItem) opens the poem collections.
        ACTIVITIES.put("chineserecite", "com.evrirex.parentsmeeting.modules.chineserecite.activity.ChineseReciteListActivity");
        // The study centre's light-class items (新课件) open the literacy class detail with stuCouId, courseId, planId and planName.
        ACTIVITIES.put("studiousworld", "com.evrirex.parentsmeeting.modules.creative.literacyclass.ui.activity.CtLiteracyClassDetailActivity");
    }

    /**
     * A router path ("/group/name", as StartPath passes it) gives the activity of its route.
     *
     * @return 页面类名，没有时为 null
     */
    public static String getActivityClass(String moduleName) {
        if (moduleName != null && moduleName.startsWith("/")) {
            try {
                Postcard postcard = ARouter.getInstance().build(moduleName);
                LogisticsCenter.completion(postcard);
                return postcard.getType() == RouteType.ACTIVITY ? postcard.getDestination().getName() : null;
            } catch (Exception e) {
                // No route for the path, or the router is not initialised yet.
                return null;
            }
        }
        return ACTIVITIES.get(moduleName);
    }

    /**
     * 启动模块页面的 Intent action
     */
    public static String getAction(String moduleName) {
        return ACTION_PREFIX + moduleName;
    }

    /**
     * 插件参数（JSON 对象）转为 Bundle，每个键一个字符串
     *
     * @return 参数为空或不是 JSON 对象时为 null
     */
    public static Bundle generateBundleFromPlugin(String param) {
        if (TextUtils.isEmpty(param)) {
            return null;
        }
        try {
            JSONObject jsonObject = new JSONObject(param);
            Bundle bundle = new Bundle();
            Iterator<String> keys = jsonObject.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                bundle.putString(key, jsonObject.optString(key));
            }
            return bundle;
        } catch (JSONException e) {
            return null;
        }
    }
}
