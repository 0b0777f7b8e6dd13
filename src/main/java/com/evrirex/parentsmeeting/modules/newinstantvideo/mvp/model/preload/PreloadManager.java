/*
 * Fetches the preload description, then walks its base and audio resources one at a time through
 * recursion. An item whose cache directory already exists is skipped; otherwise its zip is
 * downloaded, unpacked into that directory and deleted before the walk moves on. The progress
 * shown on the view is the share of items reached, and finish receives the whole response once the
 * index reaches the end of the list. The stopped flag, set by stop, is checked before each step
 * and before any failure is reported, so callbacks that arrive after stop leave the view
 * untouched.
 */
package com.evrirex.parentsmeeting.modules.newinstantvideo.mvp.model.preload;

import android.content.Context;

import com.evrirex.common.http.DownloadCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.common.util.zip.ZipCallBack;
import com.evrirex.common.util.zip.ZipUtils;
import com.evrirex.lib.frameutils.file.XesFileUtils;
import com.evrirex.parentsmeeting.modules.newinstantvideo.entity.OrationPreloadRes;
import com.evrirex.parentsmeeting.modules.newinstantvideo.mvp.model.HttpCallback;
import com.evrirex.parentsmeeting.modules.newinstantvideo.mvp.model.OrationNetworkApi;
import com.evrirex.parentsmeeting.modules.newinstantvideo.mvp.paramentity.OratorParams;
import com.evrirex.parentsmeeting.modules.newinstantvideo.utils.OratorFileUtils;
import com.evrirex.parentsmeeting.modules.newinstantvideo.widget.preloadview.OratorPreloadView;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import okhttp3.Call;

/**
 * 主页的资源预加载：取本课程的资源包信息，把还没有的包下载并解压到以 md5 命名的目录，
 * 全部就绪后由预加载遮罩通知页面；失败时遮罩显示重试
 */
public class PreloadManager {
    private final Context context;
    private final OratorParams params;
    private final OratorPreloadView preloadView;
    /**
     * Only the latest download call is kept; stop cancels it.
     */
    private Call downloadCall;
    private boolean stopped;

    public PreloadManager(Context context, OratorParams params, OratorPreloadView preloadView) {
        this.context = context;
        this.params = params;
        this.preloadView = preloadView;
    }

    /**
     * Clears stopped so the manager can be started again after stop.
     */
    public void start() {
        stopped = false;
        preloadView.showLoading(0);
        OrationNetworkApi.getInstance(context).getPreloadInfo(params.getCourseId(), params.getStuId(), params.getStuCouId(),
                new HttpCallback<OrationPreloadRes>() {
                    @Override
                    public void onPmSuccess(OrationPreloadRes res) {
                        // The order is fixed: base resources first, then audio.
                        load(res, Arrays.<OrationPreloadRes.Res>asList(res.getBaseRes(), res.getAudioRes()), 0);
                    }

                    @Override
                    public void onPmError(ResponseEntity responseEntity) {
                        fail();
                    }

                    @Override
                    public void onPmFailure(Throwable error, String msg) {
                        fail();
                    }
                });
    }

    public void stop() {
        stopped = true;
        if (downloadCall != null) {
            downloadCall.cancel();
        }
    }

    private void fail() {
        // Failures that arrive after stop are ignored, so the view shows no retry state once
        // stopped.
        if (!stopped) {
            preloadView.showFailure();
        }
    }

    private void load(final OrationPreloadRes res, final List<OrationPreloadRes.Res> list, final int index) {
        if (stopped) {
            return;
        }
        // With two items the view gets showLoading(0) and then showLoading(50); reaching index 2
        // calls finish instead of showing 100.
        if (index == list.size()) {
            preloadView.finish(res);
            return;
        }
        preloadView.showLoading(index * 100 / list.size());
        OrationPreloadRes.Res item = list.get(index);
        final File dir = new File(OratorFileUtils.getPreloadCachePath(item.getMd5()));
        // An existing directory counts as already unpacked; only its presence is checked, not its
        // contents.
        if (dir.isDirectory()) {
            load(res, list, index + 1);
            return;
        }
        final File zip = new File(OratorFileUtils.getPreloadCachePath(item.getMd5() + ".zip"));
        // Creates the cache folder so the download has somewhere to write.
        zip.getParentFile().mkdirs();
        downloadCall = OrationNetworkApi.getInstance(context).download(item.getUrl(), zip.getAbsolutePath(), new DownloadCallBack() {
            @Override
            public void onDownloadSuccess() {
                ZipUtils.zipFile(zip, dir, new ZipCallBack() {
                    @Override
                    public void onDataSucess() {
                        // The zip is removed once unpacked, leaving only the directory as the
                        // cache marker.
                        zip.delete();
                        load(res, list, index + 1);
                    }

                    @Override
                    public void onDataFail(int errno, String strMsg) {
                        zip.delete();
                        // The partial directory is removed as well, otherwise the next start would
                        // take it as complete.
                        XesFileUtils.deleteDir(dir);
                        fail();
                    }
                });
            }

            @Override
            public void onDownloadFailed() {
                fail();
            }
        });
    }
}
