/*
 * Extends Tinker's default patch listener with checks run in sequence, each only while the code so
 * far is 0. They are the parent check, a space and memory check through TinkerUtils, a cap on how
 * often the same patch MD5 has been recovered (read from shared preferences), and a platform match
 * against the patch package metadata. The final code, either 0 or the first failing code, is
 * reported to XesTinkerReport before it is returned.
 */
package com.evrirex.common.tinker.reporter;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;

import com.tencent.tinker.lib.listener.DefaultPatchListener;
import com.tencent.tinker.loader.shareutil.ShareTinkerInternals;
import com.evrirex.common.tinker.TinkerBuildInfo;
import com.evrirex.common.tinker.util.TinkerUtils;

import java.io.File;
import java.util.Properties;

public class XesTinkerPatchListener extends DefaultPatchListener {
    /**
     * 60 MB, that is 60 * 1024 * 1024 = 62,914,560 bytes, passed to checkForPatchRecover as the
     * minimum space.
     */
    protected static final long NEW_PATCH_RESTRICTION_SPACE_SIZE_MIN = 60 * 1024 * 1024;
    // 限制的内存
    private final int maxMemory;

    public XesTinkerPatchListener(Context context) {
        super(context);
        // The per-app memory class from ActivityManager, in megabytes, read once at construction.
        maxMemory = ((ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
    }

    @Override
    public int patchCheck(String path, String patchMd5) {
        File patchFile = new File(path);
        // The parent check runs first, and every later check is skipped unless it returned 0.
        int returnCode = super.patchCheck(path, patchMd5);
        if (returnCode == 0) {
            returnCode = TinkerUtils.checkForPatchRecover(NEW_PATCH_RESTRICTION_SPACE_SIZE_MIN, maxMemory);
        }

        if (returnCode == 0) {
            // The key is the patch MD5; a non-null result means the stored count has reached 3.
            String fastCheckResult = checkRepeatPatch(patchMd5);
            if (fastCheckResult != null) {
                // 补丁恢复次数超限
                returnCode = -23;
            }
        }

        if (returnCode == 0) {
            Properties props = ShareTinkerInternals.fastGetPatchPackageMeta(patchFile);
            if (props == null) {
                // 读取不到补丁信息或平台不匹配
                returnCode = -24;
            } else {
                // A missing platform property fails the same way as a mismatch, giving -24.
                String platform = props.getProperty("platform");
                if (platform == null || !platform.equals(TinkerBuildInfo.PLATFORM)) {
                    returnCode = -24;
                }
            }
        }
        XesTinkerReport.onTryApply(returnCode == 0, returnCode);
        return returnCode;
    }

    /**
     * 防止重复应用相同的补丁导致崩溃
     * 恢复次数达到3次及以上时返回该补丁标识，否则返回null
     * @param identifyStr
     * @return
     */
    private String checkRepeatPatch(String identifyStr) {
        // Opened with MODE_MULTI_PROCESS so values written by another process are re-read; a
        // missing key reads as 0, so an MD5 never stored passes.
        SharedPreferences sharedPreferences = context.getSharedPreferences("tinker_share_config", Context.MODE_MULTI_PROCESS);
        int recoverCount = sharedPreferences.getInt(identifyStr, 0);
        // Example: a stored count of 2 returns null and the patch goes on, while 3 or more returns
        // the MD5 and patchCheck yields -23.
        if (recoverCount < 3) {
            return null;
        } else {
            return identifyStr;
        }
    }
}
