/*
 * Initializes the shared Downloader with this init's context so business and batch downloads can
 * run; onRelease does nothing.
 */
package com.evrirex.common.download.inits;

import android.content.Context;

import com.evrirex.parentsmeeting.taldownload.Downloader;

/**
 * 业务下载（BusinessTask、批量任务）走的下载器：服务先于其他 init 用自己的 context 准备好它，
 * 服务被单独拉起（绑定）时也能下载
 */
public class BusinessInit extends DownloadInit {

    public BusinessInit(Context mContext) {
        super(mContext);
    }

    @Override
    public void intialize() {
        Downloader.init(mContext);
    }

    @Override
    public void onRelease() {
    }
}
