/*
 * Keeps each apk's status and package name in ShareDataManager under keys built from its md5, and
 * stores the apk itself as md5.apk in an otherapp folder. download() routes a call to one of three
 * paths: a pause, an immediate install of an apk already on disk, or a DownLoader. That DownLoader
 * stays in mLoaders until it succeeds, fails or is paused. Progress goes to the single
 * LoadCallback, and success opens the system installer.
 */
package com.evrirex.common.otherapp;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.evrirex.common.business.sharebusiness.http.downloadAppfile.entity.DownLoadFileInfo;
import com.evrirex.common.network.download.DownLoadInfo;
import com.evrirex.common.network.download.DownLoader;
import com.evrirex.common.network.download.DownloadListener;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.common.util.LoadCallback;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Downloads another app's apk for the H5 pages (WebFunctionProvider) and the DownloadApp screen,
 * one resumable download per file md5, and installs it when complete.
 * <p>
 * Status per md5, as the H5 side reads it: 0 not started, 1 downloading, 2 paused,
 * 3 downloaded, 4 installed (decided from the package name registered for the md5).
 * download(info, type): type 2 pauses, any other type starts or resumes.
 */
public class DownloadAppBll {
    public static final int STATUS_NONE = 0;
    public static final int STATUS_DOWNLOADING = 1;
    public static final int STATUS_PAUSED = 2;
    public static final int STATUS_DOWNLOADED = 3;
    public static final int STATUS_INSTALLED = 4;

    public static final int TYPE_PAUSE = 2;

    /**
     * Prefix plus md5 forms the preference key; for md5 ab12 the status lives under SP_STATUS +
     * ab12.
     */
    private static final String SP_STATUS = "otherapp_status_";
    private static final String SP_PACKAGE = "otherapp_package_";

    private static volatile DownloadAppBll sInstance;
    private final Logger logger = LoggerFactory.getLogger("DownloadAppBll");
    /**
     * Guarded by this object's monitor: download is synchronized, and the listener callbacks lock
     * DownloadAppBll.this before removing.
     */
    private final Map<String, DownLoader> mLoaders = new HashMap<>();
    /**
     * Not guarded by a lock. Each use copies it into a local first, so a setCallback(null) between
     * the null check and the call cannot cause a null dereference.
     */
    private LoadCallback mCallback;

    public static DownloadAppBll getInstance() {
        if (sInstance == null) {
            synchronized (DownloadAppBll.class) {
                if (sInstance == null) {
                    sInstance = new DownloadAppBll();
                }
            }
        }
        return sInstance;
    }

    private Context context() {
        return ContextManager.getContext();
    }

    /** The one callback told about the current download; null stops telling. */
    public void setCallback(LoadCallback callback) {
        mCallback = callback;
    }

    /**
     * An empty md5 is ignored. A null package is stored as an empty string, which isInstallApp
     * treats as not installed.
     */
    public void setDownloadFilePackageName(String md5, String packageName) {
        if (!TextUtils.isEmpty(md5)) {
            ShareDataManager.getInstance().put(SP_PACKAGE + md5, packageName == null ? "" : packageName,
                    ShareDataManager.SHAREDATA_NOT_CLEAR);
        }
    }

    public String getDownloadFilePackageName(String md5) {
        return ShareDataManager.getInstance().getString(SP_PACKAGE + md5, "", ShareDataManager.SHAREDATA_NOT_CLEAR);
    }

    public void setDownloadFileStatus(String md5, int status) {
        if (!TextUtils.isEmpty(md5)) {
            ShareDataManager.getInstance().put(SP_STATUS + md5, status, ShareDataManager.SHAREDATA_NOT_CLEAR);
        }
    }

    /**
     * The installed check comes first, so an installed app overrides any stored status. A stored 3
     * falls back to 0 when the apk file is gone; other values are returned as stored.
     */
    public int getDownloadFileStatus(String md5) {
        if (isInstallApp(getDownloadFilePackageName(md5))) {
            return STATUS_INSTALLED;
        }
        int status = ShareDataManager.getInstance().getInt(SP_STATUS + md5, STATUS_NONE, ShareDataManager.SHAREDATA_NOT_CLEAR);
        if (status == STATUS_DOWNLOADED && !getApkFile(md5).isFile()) {
            return STATUS_NONE;
        }
        return status;
    }

    public boolean isInstallApp(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            // Throws NameNotFoundException when no package by that name is installed.
            context().getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Where the apk of an md5 is stored. */
    public File getApkFile(String md5) {
        return new File(getFolder(), md5 + ".apk");
    }

    private File getFolder() {
        // External files dir can be null when shared storage is unavailable, so internal files dir
        // is used instead.
        File base = context().getExternalFilesDir(null);
        if (base == null) {
            base = context().getFilesDir();
        }
        File dir = new File(base, "otherapp");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    public synchronized void download(DownLoadFileInfo info, int type) {
        // An empty url fails at once with ERROR_NETWORK and changes no stored status.
        if (info == null || TextUtils.isEmpty(info.fileUrl)) {
            LoadCallback cb = mCallback;
            if (cb != null) {
                cb.fail(DownLoader.ERROR_NETWORK, "download url is empty");
            }
            return;
        }
        // Without an md5 the key is the hex of the url's hashCode, so hashCode 255 gives ff. The
        // DownLoadInfo then gets the empty md5, so no verification runs.
        final String md5 = TextUtils.isEmpty(info.fileMD5) ? Integer.toHexString(info.fileUrl.hashCode()) : info.fileMD5;
        DownLoader loader = mLoaders.get(md5);
        // stop(false) keeps the partial .tmp file. Dropping the loader means the next call builds
        // a new one that resumes from that file. The status becomes 2 even if nothing was
        // downloading.
        if (type == TYPE_PAUSE) {
            if (loader != null) {
                loader.stop(false);
                mLoaders.remove(md5);
            }
            setDownloadFileStatus(md5, STATUS_PAUSED);
            return;
        }
        // An apk already on disk skips the network: it is marked downloaded, reported as success
        // and installed.
        if (getApkFile(md5).isFile()) {
            setDownloadFileStatus(md5, STATUS_DOWNLOADED);
            LoadCallback cb = mCallback;
            if (cb != null) {
                cb.success();
            }
            install(getApkFile(md5));
            return;
        }
        if (loader == null) {
            loader = new DownLoader(DownLoadInfo.createFileInfo(info.fileUrl, getFolder().getAbsolutePath(),
                    md5 + ".apk", info.fileMD5));
            mLoaders.put(md5, loader);
        }
        setDownloadFileStatus(md5, STATUS_DOWNLOADING);
        // Each call registers a new listener. On a loader that is already running, start only adds
        // it, so the callback then hears from each listener added.
        loader.start(new DownloadListener() {
            @Override
            public void onStart(String url) {
                LoadCallback cb = mCallback;
                if (cb != null) {
                    cb.start();
                }
            }

            @Override
            public void onProgressChange(long current, long total) {
                LoadCallback cb = mCallback;
                if (cb != null && total > 0) {
                    // Percent complete as a float: 512,000 of 2,048,000 gives 25.0. The total
                    // check avoids dividing by zero or by the negative total an unknown length
                    // gives.
                    cb.progress(current * 100f / total, 0);
                }
            }

            @Override
            public void onSuccess(String folderPath, String fileName) {
                // Callbacks run on the main thread, so removal takes the same lock as download.
                synchronized (DownloadAppBll.this) {
                    mLoaders.remove(md5);
                }
                setDownloadFileStatus(md5, STATUS_DOWNLOADED);
                LoadCallback cb = mCallback;
                if (cb != null) {
                    cb.success();
                }
                install(new File(folderPath, fileName));
            }

            @Override
            public void onFail(int errorCode) {
                synchronized (DownloadAppBll.this) {
                    mLoaders.remove(md5);
                }
                // A failure is stored as 2, the same status as a user pause.
                setDownloadFileStatus(md5, STATUS_PAUSED);
                LoadCallback cb = mCallback;
                if (cb != null) {
                    cb.fail(errorCode, "download failed");
                }
            }
        });
    }

    /** Opens the system installer for a downloaded apk. */
    public void install(File apk) {
        try {
            Context c = context();
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // Needed to start an activity from a context that is not an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Uri uri;
            // From Android N a file uri handed to another app throws FileUriExposedException, so a
            // FileProvider content uri is used. Its authority, package name plus .fileprovider,
            // must match a provider the app declares.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                uri = FileProvider.getUriForFile(c, c.getPackageName() + ".fileprovider", apk);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                uri = Uri.fromFile(apk);
            }
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            c.startActivity(intent);
        } catch (Exception e) {
            logger.e("install " + apk, e);
        }
    }
}
