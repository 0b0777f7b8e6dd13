/*
 * Decides whether a hot-fix patch should be fetched for this build, and downloads it to a fixed
 * local path. checkUpdate pulls the remote config once (up to three tries) and caches it in
 * patchConfig. It then needs full release, a matching build id and valid patch info, and compares
 * the MD5 with a file already on disk or a patch already loaded. patchDownload reuses the cached
 * config, so checkUpdate or getPatchConfig must run first, or it does nothing. A failed download
 * is retried once against the alternate URL before the callback gets a failure.
 */
package com.evrirex.common.tinker.http;

import android.os.SystemClock;

import com.tencent.tinker.lib.tinker.Tinker;
import com.tencent.tinker.lib.tinker.TinkerLoadResult;
import com.evrirex.common.business.UserBll;
import com.evrirex.common.download.DownloadHelper;
import com.evrirex.common.resources.ResourcesPrinter;
import com.evrirex.common.tinker.TinkerBuildInfo;
import com.evrirex.common.tinker.log.TinkerSnoLog;
import com.evrirex.lib.frameutils.file.XesFileUtils;
import com.evrirex.lib.frameutils.string.XesMD5Utils;
import com.evrirex.lib.frameutils.string.XesStringUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.framework.config.AppHostInfo;
import com.evrirex.lib.framework.config.AppSDkInfo;
import com.evrirex.lib.framework.utils.CloseUtils;
import com.evrirex.lib.framework.utils.network.OkHttpClientHelper;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PatchDownloader {

    /**
     * Keys read from the patch config JSON returned by the server.
     */
    private static final String CONFIG_WHITE_LIST = "whlist";
    private static final String CONFIG_MD5 = "md5";
    private static final String CONFIG_XES_URL = "xesurl";
    private static final String CONFIG_BASE_URL = "baseurl";
    private static final String CONFIG_TINKER_ID = "tinkerid";
    private static final String CONFIG_RELEASE = "fullRelease";
    private static final String CONFIG_LENGTH = "length";
    Logger logger = LoggerFactory.getLogger("TINKER_TASK_PatchDownloader");
    /**
     * Cached effective config; once set, it is never fetched again by this instance, even when it
     * is an empty object after a failed fetch.
     */
    JSONObject patchConfig;

    /**
     * Counts download failures across calls; its parity picks the download URL and its value
     * decides whether to retry.
     */
    private int reTryTimes = 0;

    /**
     * 下载补丁
     */
    public void patchDownload(final PatchDownloadCallback patchDownloadCallback) {
        // With no cached config, nothing happens and the callback is never invoked.
        if (patchConfig != null) {
            String url = patchConfig.optString(CONFIG_BASE_URL);
            String xesurl = patchConfig.optString(CONFIG_XES_URL);
            String md5 = patchConfig.optString(CONFIG_MD5);
            long length = patchConfig.optLong(CONFIG_LENGTH);
            final String dstPath = TinkerBuildInfo.PATCH_DIR;
            // First attempt: 0 % 2 = 0, so baseurl is used. After one failure reTryTimes is 1, so
            // xesurl is used if it is non-empty, or else baseurl again.
            int downloadUrl = reTryTimes % 2;
            if (!checkPatchInfo(url, md5, length, dstPath)) {
                patchDownloadCallback.onFailure(-3, "patch not exists");
                return;
            }
            //如果补丁文件存在
            if (new File(dstPath).exists()) {
                //如果md5 相等
                if (md5.equals(XesMD5Utils.md5sum(dstPath))) {
                    // -2 means the exact patch is already on disk; -3 means the config lacks a
                    // URL, MD5 or length.
                    patchDownloadCallback.onFailure(-2, "patch exists");
                    return;
                } else {
                    // A file with the wrong MD5 is deleted so the download writes to an empty
                    // path.
                    XesFileUtils.deleteFile(dstPath);
                }
            }
            logger.d("tinker patch start download");
            String currentUrl = (downloadUrl == 1 && !XesStringUtils.isEmpty(xesurl)) ? xesurl : url;
            DownloadHelper.getInstance(ContextManager.getContext()).downloadNow(currentUrl, md5, length, dstPath, new DownloadHelper.Observer() {
                @Override
                public void onPercent(int percent, long received, long fileSize) {
                    logger.d("tinker download percent = " + percent + " received = " + received + " filesize = " + fileSize);
                }

                @Override
                public void onSuccess() {
                    patchDownloadCallback.onSuccess(patchConfig, dstPath);
                }

                @Override
                public void onFailure() {
                    // The first failure retries once through patchDownload with the alternate URL;
                    // a second failure reports -1.
                    reTryTimes++;
                    if (reTryTimes == 1) {
                        patchDownload(patchDownloadCallback);
                    } else {
                        patchDownloadCallback.onFailure(-1, "download Failure");
                    }
                }
            });
        }
    }

    public boolean checkUpdate() {
        logger.d("get 1");
        // May block on network I/O and on 6-second sleeps between retries, so it must not run on
        // the main thread.
        JSONObject jsonObject = getPatchConfig();

        if (jsonObject == null) {
            logger.d("tinker no patch");
            return false;
        }
        // fullRelease defaults to 0, so an empty config, as cached after a failed fetch, ends here
        // with false.
        boolean isRelease = jsonObject.optInt(CONFIG_RELEASE, 0) == 1;
        logger.d("fullRelease = " + isRelease);
        if (!isRelease) {
            TinkerSnoLog.tinkerSno100_2(true, "0", "1");
            return false;
        }

        String localTinkerID = TinkerBuildInfo.TINKER_ID;
        String tinkerId = jsonObject.optString(CONFIG_TINKER_ID, "");
        // A patch is only accepted if it was built for this exact base build id.
        if (!tinkerId.equals(localTinkerID)) {
            logger.d("tinkerid is not equals");
            TinkerSnoLog.tinkerSno100_2(false, "0", "2");
            return false;
        }
        String url = jsonObject.optString(CONFIG_BASE_URL);
        String md5 = jsonObject.optString(CONFIG_MD5);
        long length = jsonObject.optLong(CONFIG_LENGTH);
        String dstPath = TinkerBuildInfo.PATCH_DIR;
        if (!checkPatchInfo(url, md5, length, dstPath)) {
            logger.d("tinker config is null");
            TinkerSnoLog.tinkerSno100_2(false, "0", "2");
            return false;
        }
        //如果本地已经有这个文件
        File file = new File(dstPath);
        logger.d("dstpath = " + dstPath);
        // On disk with matching MD5 means no work is needed; a mismatch deletes the stale file and
        // asks for a fresh download.
        if (file.exists()) {
            logger.d("dstpath exits ");
            logger.d("local md5 = " + XesMD5Utils.md5sum(dstPath));
            logger.d("online md5 = " + md5);
            //如果md5 相等
            if (md5.equals(XesMD5Utils.md5sum(dstPath))) {
                logger.d("tinker patch exists");
                return false;
            } else {
                //如果md5 不同则删除,重新下载
                XesFileUtils.deleteFile(dstPath);
                return true;
            }
        } else {
            //如果文件不存在,则说明没下载,需要再次判断本次啊是否已经加载
            Tinker tinker = Tinker.with(ContextManager.getApplication());
            TinkerLoadResult tinkerLoadResult = tinker.getTinkerLoadResultIfPresent();
            /**
             * 如果有patch存在，那么获取到patch md5，判断和本次请求的md5 是否一致，不一致需要更新
             * 如果patch不存在，则直接使用请求的md5,下载后覆盖原来的patch
             */
            if (tinker.isTinkerLoaded() && tinkerLoadResult != null && XesStringUtils.compareString(md5, tinkerLoadResult.currentVersion)) {
                TinkerSnoLog.tinkerSno100_2(true, "0", "1");
                return false;
            }
        }
        return true;
    }

    /**
     * Valid only when MD5, URL and path are non-empty and length is non-zero; optLong gives 0 for
     * a missing length, so that fails here.
     */
    private boolean checkPatchInfo(String url, String md5, long length, String dstPath) {
        if (!XesStringUtils.isEmpty(md5)
                && !XesStringUtils.isEmpty(url)
                && !XesStringUtils.isEmpty(dstPath)
                && length != 0) {
            return true;
        }
        return false;
    }

    /**
     * Fetches lazily on first call and never returns null; when no usable config exists it stores
     * and returns an empty JSONObject.
     */
    public JSONObject getPatchConfig() {
        if (patchConfig == null) {
            JSONObject config = getConfig();
            JSONObject effectConfig = getEffectConfig(config);
            if (effectConfig != null) {
                patchConfig = effectConfig;
            } else {
                patchConfig = new JSONObject();
            }
        }
        return patchConfig;
    }

    /**
     * If the logged-in user's student id matches any whitelist entry, the gray config is returned
     * with fullRelease forced to 1. Otherwise the release object is returned, which is null when
     * absent. A failed put is printed and the loop goes on to later entries.
     */
    public JSONObject getEffectConfig(JSONObject configJson) {
        if (configJson == null) {
            return null;
        }
        JSONObject gray = configJson.optJSONObject("gray");
        if (gray != null) {
            JSONArray whlist = gray.optJSONArray(CONFIG_WHITE_LIST);
            if (whlist != null && whlist.length() > 0 && UserBll.getInstance().getMyUserInfoEntity() != null) {
                String userId = UserBll.getInstance().getMyUserInfoEntity().getStuId();
                for (int i = 0; i < whlist.length(); i++) {
                    if (XesStringUtils.compareString(userId, whlist.optString(i))) {
                        try {
                            gray.put("fullRelease", 1);
                            return gray;
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        JSONObject release = configJson.optJSONObject("release");
        return release;
    }

    private JSONObject getConfig() {
        int i = 0;
        int tryCount = 2;
        String responceString = null;
        JSONObject patchConfig = null;
        // Tries up to three times, with i at 0, 1 and 2 and a 6-second sleep between tries. It
        // stops early on a parsed config or a "404" reply. A body that is not valid JSON throws,
        // is caught, and leads to a retry.
        while (true) {
            String url = getPatchConfigUrl(true);
            try {
                logger.d("tinker patch get config");
                responceString = patchConfigRequest(url);
                logger.d("text = " + responceString);
                if (responceString != null) {
                    TinkerSnoLog.tinkerSno100_1(true);
                    if (XesStringUtils.compareString("404", responceString)) {
                        TinkerSnoLog.tinkerSno100_2(true, "0", "1");
                        break;
                    } else {
                        patchConfig = new JSONObject(responceString);
                    }
                }
            } catch (Exception e) {
                logger.d("tinker get config failed e = " + Arrays.toString(e.getStackTrace()));
            }
            if (i == tryCount || patchConfig != null) {
                logger.d("retry1 " + i);
                break;
            } else {
                logger.d("retry2 " + i);
                SystemClock.sleep(6000);
                i++;
            }
        }
        // Failure is reported only when every try gave no config and the last reply was not a 404,
        // which was reported inside the loop.
        if (!XesStringUtils.compareString("404", responceString)) {
            if (patchConfig == null) {
                TinkerSnoLog.tinkerSno100_1(false);
            }
        }
        return patchConfig;
    }

    /**
     * 获取补丁配置文件地址
     *
     * @param wxapp 是否使用第一个地址
     * @return 配置文件地址
     */
    private String getPatchConfigUrl(boolean wxapp) {
        // An hour-level timestamp in the query makes the URL change once an hour.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHH", Locale.getDefault());
        Date resultDate = new Date(System.currentTimeMillis());
        // The path is built from the SDK id and this build's Tinker id; the boolean only chooses
        // which of the two base hosts is used.
        return AppHostInfo.getUrl((wxapp ? "https://patch-a.example/Android/tinker/" : "https://patch-b.example/android-res/Android/tinker/") + AppSDkInfo.getOldShenDunId() + "/" + TinkerBuildInfo.TINKER_ID + "/config.txt?t=" + sdf.format(resultDate));
    }

    /**
     * 获取补丁配置文件内容
     *
     * @param url 配置文件地址
     * @return 响应内容，404 时返回 "404"
     */
    private String patchConfigRequest(String url) {
        Response response = null;
        String responceString = null;
        try {
            ResourcesPrinter.print("urlRequest : " + url);
            Request request = new Request.Builder().url(url).build();
            // Synchronous call that blocks the calling thread until the server replies.
            response = OkHttpClientHelper.getOkHttpClient().newCall(request).execute();
            logger.d("response code = " + response.code());
            // A 404 is turned into the "404" sentinel string. Any other unsuccessful code or
            // exception yields null. The finally block closes the response on every path,
            // including this early return.
            if (response.code() == 404) {
                responceString = "404";
                return responceString;
            }
            if (response.isSuccessful()) {
                ResponseBody body = response.body();
                responceString = body.string();
                logger.d("result = " + responceString);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            CloseUtils.closeIO(response);
        }
        return responceString;
    }

}
