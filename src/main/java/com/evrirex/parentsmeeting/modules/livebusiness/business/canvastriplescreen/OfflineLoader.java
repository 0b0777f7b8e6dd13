/*
 * Loads preloaded courseware data for one plan from a local cache file and keeps the parsed result
 * for later reads; isLocal separately tells whether the launching Intent marked the session as
 * local.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.canvastriplescreen;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.evrirex.common.util.CourseResourceUtil;
import com.evrirex.lib.frameutils.file.XesFileUtils;
import com.evrirex.parentsmeeting.modules.livevideo.fragment.download.PreloadCourseWare;

import java.io.File;

import org.json.JSONObject;

/**
 * 从本地缓存文件加载预加载课件数据
 */
public class OfflineLoader {
    private String planId;

    public OfflineLoader(String planId) {
        this.planId = planId;
    }
    
    /**
     * The context must be an Activity or the cast throws ClassCastException; a missing "islocal"
     * extra counts as false.
     */
    public static boolean isLocal(Context context) {
        Activity activity = (Activity) context;
        Intent intent = activity.getIntent();
        if (intent == null) {
            return false;
        }

        boolean isLocal = intent.getBooleanExtra("islocal", false);
        return isLocal;
    }

    private PreloadCourseWare preloadCourseWare = null;

    public void loadPreloadJson() {
        // Loads at most once per instance; on a missing file or a parse error the field stays
        // null, so a later call tries again.
        if (preloadCourseWare != null) {
            return;
        }
        String fileName = CourseResourceUtil.getPreloadDataCacheFileName(planId);
        String json;
        if (new File(fileName).exists()) {
            json = XesFileUtils.readFile2String(fileName, "UTF-8");
        }else {
            return;
        }
        if (json != null) {
            try {
                JSONObject jsonObject = new JSONObject(json).getJSONObject("data");
                preloadCourseWare = new PreloadCourseWare(jsonObject);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public PreloadCourseWare getPreloadCourseWare() {
        return preloadCourseWare;
    }

}
