package com.evrirex.common.tinker.http;

import org.json.JSONObject;

/**
 * 补丁下载结果
 */
public interface PatchDownloadCallback {

    /**
     * @param patchConfig 补丁配置
     * @param patchPath   补丁保存路径
     */
    void onSuccess(JSONObject patchConfig, String patchPath);

    /**
     * @param code -1 下载失败，-2 补丁已存在，-3 配置里没有补丁
     */
    void onFailure(int code, String msg);
}
