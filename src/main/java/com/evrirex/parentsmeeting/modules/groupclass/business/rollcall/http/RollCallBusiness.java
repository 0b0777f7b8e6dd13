/*
 * Makes sure the roll-call resource package is present locally, then reports success through the
 * caller's callback. If a file named "english" already exists in the cache directory, success is
 * reported at once. Otherwise the zip is downloaded to a timestamp-named file, its MD5 is checked
 * and it is unpacked into the same directory. The zip is then copied to "english", so later calls
 * skip the download. Failed downloads and MD5 mismatches retry through a counter kept on the
 * instance. After the retries run out no callback is made.
 */
package com.evrirex.parentsmeeting.modules.groupclass.business.rollcall.http;

import android.content.Context;

import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.base.BaseBll;
import com.evrirex.common.http.DownloadCallBack;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.frameutils.file.XesFileUtils;
import com.evrirex.lib.framework.utils.ZipExtractorTask;
import com.evrirex.lib.framework.utils.ZipProg;
import com.evrirex.parentsmeeting.modules.groupclass.business.rollcall.config.RollCallConfig;

import java.io.File;

public class RollCallBusiness extends BaseBll {
    RollCallBusinessManager mRollCallBusinessManager;
    File fileDir;
    /**
     * Shared by every downloadResource call on this instance and never reset; it allows three
     * retries, so at most four downloads. Worked trace: failures at counts 0, 1 and 2 each retry,
     * and the failure after the count reaches 3 only logs.
     */
    int reCount;

    public RollCallBusiness(Context context) {
        super(context);
        mRollCallBusinessManager = new RollCallBusinessManager(mContext);
    }

    public void downloadResource(final Context context, final AbstractBusinessDataCallBack resourceCallback, final String path) {
        if (fileDir == null) {
            fileDir = new File(RollCallConfig.LIVE_UNITI_NET_PATH_L);
        }
        // "english" acts as the marker that the package was unpacked before; it is written only
        // after a successful extraction.
        final File file = new File(fileDir, "english");
        try {
            //该模板已经存在
            if (file.exists()) {
                resourceCallback.onDataSucess();
            } else {
                if (!fileDir.exists()) {
                    fileDir.mkdirs();
                }
                // A timestamp name gives each attempt, retries included, its own file, so an
                // earlier partial download is never reused.
                final String filename = System.currentTimeMillis() + ".zip";
                final File fileUpload = new File(fileDir, filename);
                mRollCallBusinessManager.downloadRenew(path, fileUpload, new DownloadCallBack() {

                    @Override
                    public void onDownloading(int progress) {
                        super.onDownloading(progress);
                    }

                    @Override
                    public void onDownloadFailed() {
                        retry("failed");
                    }

                    private void retry(String method) {
                        UmsAgentManager.umsAgentDebug(mContext, "group_calss_roll_call_download", "reCount" + reCount + ",method=" + method);
                        // Logs every failure, including the last one; once the limit is hit the
                        // callback is never called.
                        if (reCount < 3) {
                            reCount++;
                            downloadResource(mContext, resourceCallback, path);
                        }
                    }

                    @Override
                    public void onDownloadSuccess() {
                        String fileMD5String = XesFileUtils.getFileMD5ToString(fileUpload);
                        UmsAgentManager.umsAgentDebug(mContext, "group_calss_roll_call_download", "sucess:" + fileMD5String);
                        // A corrupt or incomplete download is never unpacked; it is retried under
                        // the same three-retry limit as a network failure.
                        if (RollCallConfig.LIVE_UNITI_NET_PATH_MD5.equals(fileMD5String)) {
                            zipFile(fileUpload, resourceCallback);
                        } else {
                            retry("md5");
                        }
                    }
                });
            }
        } catch (Exception e) {
            // Only errors thrown while this method runs are caught; download and extraction
            // results arrive later through their callbacks.
            e.printStackTrace();
        }
    }

    /**
     * 解压模板
     *
     * @param sourceFile
     */
    private void zipFile(final File sourceFile, final AbstractBusinessDataCallBack resourceCallback) {
        new ZipExtractorTask(sourceFile, fileDir, true, new ZipProg() {
            @Override
            public void setMax(int max) {

            }

            @Override
            public void onProgressUpdate(Integer... progress) {

            }

            @Override
            public void onPostExecute(Exception e) {
                // The marker copy and the callback follow only an extraction that did not throw.
                if (e != null) {
                    e.printStackTrace();
                    return;
                }
                File file = new File(fileDir, "english");
                UmsAgentManager.umsAgentDebug(mContext, "group_calss_roll_call_zipFile", "sucess");
                // Copying the zip to "english" creates the marker checked at the start of
                // downloadResource.
                XesFileUtils.copyFile(sourceFile, file);
                // Success is reported only after both extraction and marker copy, so the caller
                // builds its pager from unpacked files.
                resourceCallback.onDataSucess();
            }
        }).execute();
    }
}
