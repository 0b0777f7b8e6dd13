/*
 * Turns one server-side package request into a change to the local offline-package store: a
 * delete, a full download, or a patch download that is layered over the current version's files. A
 * new delegate is created for each request. The request's action string selects a branch. Download
 * branches hand off to HybridDownloadManager and continue in the callback once the archive has
 * been unpacked. Every branch ends by building a HybridActionBean and either applying it now or
 * queueing it on HybridCacheManager, depending on whether any web views are currently open.
 */
package com.garrora.evrirex.hybrid.match;

import android.text.TextUtils;

import com.garrora.evrirex.hybrid.bean.HybridActionBean;
import com.garrora.evrirex.hybrid.bean.HybridReqBean;
import com.garrora.evrirex.hybrid.download.HybridDownloadManager;
import com.garrora.evrirex.hybrid.download.HybridResourceCallbackAdapter;
import com.garrora.evrirex.hybrid.log.HybridLogManager;
import com.garrora.evrirex.hybrid.utils.HybridFileUtil;
import com.garrora.evrirex.hybrid.utils.HybridThreadPool;
import com.garrora.evrirex.hybrid.webkit.HybridWebViewManager;

import java.io.File;

/**
 * One-shot worker: callers use the static doAction, and the private constructor keeps each
 * instance tied to a single request.
 */
class HybridActionDelegate {

    /**
     * Forwarded into each action bean so the cache layer can read the full request later.
     */
    private final HybridReqBean mHybridReqBean;
    /**
     * 是否为高优先级
     */
    private final boolean mIsHigh;

    private String mAppId;
    private String mAction;
    private String mAppPath;

    private HybridActionDelegate(HybridReqBean req, boolean isHigh) {
        this.mIsHigh = isHigh;
        this.mHybridReqBean = req;
        mAppId = mHybridReqBean.getAppId();
        mAction = mHybridReqBean.getAction();
        // Per-app root directory, local cache root plus separator plus appId; each version folder
        // is created under it.
        mAppPath = HybridCacheManager.getInstance().getLocalPath() + File.separator + mAppId;
        HybridLogManager.i("doAction delegate: " + req.getAction() + " , appId: " + mAppId);
    }

    static void doAction(HybridReqBean req, boolean isHigh) {
        new HybridActionDelegate(req, isHigh).action();
    }

    private void action() {
        HybridCacheManager manager = HybridCacheManager.getInstance();
        // Name of the version folder currently recorded for this appId; empty means nothing is
        // installed yet.
        String versionStr = manager.getAppIdName(mAppId);
        // Unknown action strings fall to default and do nothing.
        switch (mAction) {
            case "delete":
                // 删除
                HybridActionBean bean = new HybridActionBean();
                bean.action = HybridCacheManager.DELETE;
                bean.reqBean = mHybridReqBean;
                String appId = bean.reqBean.getAppId();
                // While at least one web view delegate is alive, deleting files could affect a
                // page in use, so the bean is only queued in the local update map.
                if (HybridWebViewManager.get().delegateSize() > 0) {
                    manager.putLocalUpdateMap(appId, bean);
                } else {
                    manager.updateWithAppId(appId, bean);
                }
                break;
            case "load":
                // 全量下载
                String folderName = TextUtils.isEmpty(versionStr) ? mAppId : mAppId + HybridFileUtil.plusFileNumber(versionStr);
                download(folderName);
                break;
            case "patch":
                // 增量下载
                String folderPatchName = TextUtils.isEmpty(versionStr) ? mAppId : mAppId + HybridFileUtil.plusFileNumber(versionStr);
                patchDownload(folderPatchName);
                break;
            default:
                break;
        }
    }

    private void download(String folderName) {
        // The package URL and integrity value come straight from the request, and the priority
        // flag is passed through as given.
        HybridDownloadManager.download(mHybridReqBean.getPackageUrl(), mAppPath, folderName
                , mHybridReqBean.getPackageIntegrity(), mIsHigh, new HybridResourceCallbackAdapter(mAppId) {
                    @Override
                    public void zipFinish(boolean result, String folderName) {
                        super.zipFinish(result, folderName);
                        // On a failed unpack nothing is recorded, so the stored version stays as
                        // it was.
                        if (result) {
                            unZipSuccess(folderName);
                        }
                    }
                });
    }

    /**
     * Same download as the full load, but the files of the current version are copied into the new
     * folder before it is recorded.
     */
    private void patchDownload(String folderName) {
        HybridDownloadManager.download(mHybridReqBean.getPackageUrl(), mAppPath, folderName
                , mHybridReqBean.getPackageIntegrity(), mIsHigh, new HybridResourceCallbackAdapter(mAppId) {
                    @Override
                    public void zipFinish(boolean result, String folderName) {
                        super.zipFinish(result, folderName);
                        if (result) {
                            // 先拷贝现有文件到新文件夹中
                            HybridThreadPool.execute(new HybridThreadPool.AsyncRun<String>() {
                                @Override
                                public String call() {
                                    // The current version is read again here rather than reusing
                                    // versionStr from action(), so the value seen at copy time is
                                    // used.
                                    String oldPath = HybridCacheManager.getInstance().getAppIdName(mAppId);
                                    // The copy is skipped when there is no old version, or when
                                    // the old folder is the target, since copying a folder onto
                                    // itself would be pointless.
                                    if (!TextUtils.isEmpty(oldPath) && !TextUtils.equals(folderName, oldPath)) {
                                        HybridFileUtil.copyFolder(mAppPath + "/" + oldPath
                                                , mAppPath + "/" + folderName, false);
                                    }
                                    return folderName;
                                }
                            }, new HybridThreadPool.Fun<String>() {
                                @Override
                                public void call(String folderName) {
                                    unZipSuccess(folderName);
                                }
                            });
                        }
                    }
                });
    }

    /**
     * Records the unpacked folder as the app's new version, using the same open-view check as
     * delete: queued when pages are showing, applied at once otherwise.
     */
    private void unZipSuccess(String folderName) {
        HybridActionBean bean = new HybridActionBean();
        bean.action = HybridCacheManager.UPDATE;
        bean.folderName = folderName;
        bean.reqBean = mHybridReqBean;
        String s = bean.reqBean.getAppId();
        HybridCacheManager manager = HybridCacheManager.getInstance();

        if (HybridWebViewManager.get().delegateSize() > 0) {
            HybridLogManager.d("doAction unZipSuccess local cache " + folderName);
            manager.putLocalUpdateMap(s, bean);
        } else {
            manager.updateWithAppId(s, bean);
        }
    }

}
