/*
 * Tinker result service that logs whether patching succeeded and then runs the default handling.
 */
package com.evrirex.common.tinker.service;

import com.tencent.tinker.lib.service.DefaultTinkerResultService;
import com.tencent.tinker.lib.service.PatchResult;
import com.evrirex.lib.log.XesLog;

/**
 * 补丁合成完成后的处理：记日志，删掉下载的补丁包；新补丁下次启动时生效
 */
public class XesTinkerResultService extends DefaultTinkerResultService {
    private static final String TAG = "TINKER_TASK_ResultService";

    @Override
    public void onPatchResult(PatchResult result) {
        // A null result returns early, so the default handling is skipped too.
        if (result == null) {
            return;
        }
        XesLog.it(TAG, "onPatchResult:" + result.isSuccess);
        super.onPatchResult(result);
    }
}
