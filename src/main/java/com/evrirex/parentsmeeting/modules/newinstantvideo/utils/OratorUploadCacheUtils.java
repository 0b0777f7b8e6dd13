/*
 * Keeps at most one pending upload task in shared data, as the JSON of its OratorUploadParam under
 * a single key. Each write replaces any earlier task, and an empty string marks that none is
 * pending. Every read method decodes that string again, so it always sees the latest write.
 */
package com.evrirex.parentsmeeting.modules.newinstantvideo.utils;

import android.text.TextUtils;

import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.parentsmeeting.modules.newinstantvideo.entity.OratorUploadParam;

/**
 * 未完成的上传任务：上传开始时记下参数，提交成功后清除；失败的任务留着，可重新上传
 */
public class OratorUploadCacheUtils {
    private static final String KEY_UPLOAD_CACHE = "orator_upload_task_cache";

    public static void updateCache(OratorUploadParam param) {
        ShareDataManager.getInstance().put(KEY_UPLOAD_CACHE, JsonUtil.toJson(param), ShareDataManager.SHAREDATA_NOT_CLEAR);
    }

    /**
     * @return 未完成的任务，没有时为 null
     */
    public static OratorUploadParam getCache() {
        String json = ShareDataManager.getInstance().getString(KEY_UPLOAD_CACHE, "", ShareDataManager.SHAREDATA_NOT_CLEAR);
        return TextUtils.isEmpty(json) ? null : JsonUtil.jsonToObject(json, OratorUploadParam.class);
    }

    public static void clearCache() {
        // Clearing writes an empty string instead of removing the key, and getCache treats that
        // the same as absent.
        ShareDataManager.getInstance().put(KEY_UPLOAD_CACHE, "", ShareDataManager.SHAREDATA_NOT_CLEAR);
    }

    public static boolean hasUnfinishedTask() {
        return getCache() != null;
    }

    /**
     * @return 该学生是否有未完成的任务
     */
    public static boolean userHasUnfinishedTask(String stuId) {
        OratorUploadParam cache = getCache();
        // TextUtils.equals accepts nulls, so a null stuId matches only a cached task whose student
        // id is also null.
        return cache != null && TextUtils.equals(stuId, cache.getStuId());
    }
}
