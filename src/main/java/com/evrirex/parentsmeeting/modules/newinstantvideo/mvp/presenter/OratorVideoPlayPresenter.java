/*
 * Handles the playback page's requests (video detail, thumbs-up, reporting, AI re-scoring,
 * deletion and file download) and forwards each outcome to OratorVideoPlayContract.View. The five
 * HTTP requests share one shape: onPmError passes the server's error message to onPmFailure with a
 * null Throwable, so each action has a single failure method on the view. Each view call is
 * guarded by a getView() check. Downloads use a DownloadCallBack instead and return the OkHttp
 * Call to the caller.
 */
package com.evrirex.parentsmeeting.modules.newinstantvideo.mvp.presenter;

import android.content.Context;

import com.evrirex.common.http.DownloadCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.parentsmeeting.modules.newinstantvideo.entity.OrationVideoInfo;
import com.evrirex.parentsmeeting.modules.newinstantvideo.mvp.contract.OratorVideoPlayContract;
import com.evrirex.parentsmeeting.modules.newinstantvideo.mvp.model.HttpCallback;
import com.evrirex.parentsmeeting.modules.newinstantvideo.mvp.model.OrationNetworkApi;

import okhttp3.Call;

/**
 * 播放页的 Presenter：视频详情、点赞、举报、AI 评分、下载与删除
 */
public class OratorVideoPlayPresenter extends OratorPresenter<OratorVideoPlayContract.View> {

    /**
     * Resolved on every request from the view cast to Context, so the view must be a Context or
     * the cast throws ClassCastException.
     */
    private OrationNetworkApi api() {
        return OrationNetworkApi.getInstance((Context) getView());
    }

    public void getVideoDetail(String courseId, String planId, String recordId, String stuId, int me) {
        api().getVideoDetail(courseId, planId, recordId, stuId, new HttpCallback<OrationVideoInfo>() {
            @Override
            public void onPmSuccess(OrationVideoInfo data) {
                // A null detail is dropped: neither the success nor the failure method is called.
                if (getView() != null && data != null) {
                    getView().onGetVideoDetailSuccess(data);
                }
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                onPmFailure(null, responseEntity.getErrorMsg());
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                if (getView() != null) {
                    getView().onGetVideoDetailFailure(msg);
                }
            }
        });
    }

    public void giveThumb(String thumbupStuId, String videoStuId, String id, String planId, String courseId) {
        api().giveThumb(thumbupStuId, videoStuId, id, planId, courseId, new HttpCallback<String>() {
            @Override
            public void onPmSuccess(String data) {
                if (getView() != null) {
                    // Success is reported with a fixed Chinese message, not server text; inform,
                    // markVideo and deleteVideo do the same with their own fixed messages.
                    getView().onGiveThumbSuccess("点赞成功");
                }
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                onPmFailure(null, responseEntity.getErrorMsg());
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                if (getView() != null) {
                    getView().onGiveThumbFailure(msg);
                }
            }
        });
    }

    public void inform(String stuId, String planId, String recordId, String tipOff) {
        api().informVideo(stuId, planId, recordId, tipOff, new HttpCallback<String>() {
            @Override
            public void onPmSuccess(String data) {
                if (getView() != null) {
                    getView().onInformSuccess("举报成功");
                }
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                onPmFailure(null, responseEntity.getErrorMsg());
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                if (getView() != null) {
                    getView().onInformFailure(msg);
                }
            }
        });
    }

    /**
     * 请求 AI 重新评分
     */
    public void markVideo(String planId, String stuId) {
        // The String the server returns is ignored. The view only learns that the re-score request
        // was accepted.
        api().submitAiRejudge(planId, stuId, new HttpCallback<String>() {
            @Override
            public void onPmSuccess(String data) {
                if (getView() != null) {
                    getView().onMarkVideoSuccess("已提交评分");
                }
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                onPmFailure(null, responseEntity.getErrorMsg());
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                if (getView() != null) {
                    getView().onMarkVideoFailure(msg);
                }
            }
        });
    }

    public void deleteVideo(String stuId, String planId, String videoId, String courseId) {
        api().deleteVideo(stuId, planId, videoId, courseId, new HttpCallback<String>() {
            @Override
            public void onPmSuccess(String data) {
                if (getView() != null) {
                    getView().onDeleteVideoSuccess("视频已删除");
                }
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                onPmFailure(null, responseEntity.getErrorMsg());
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                if (getView() != null) {
                    getView().onDeleteVideoFailure(msg);
                }
            }
        });
    }

    public Call downloadVideo(String url, final String localPath) {
        // Returns the OkHttp Call so the caller can cancel the download. localPath is captured so
        // the success callback can report where the file was written, and progress values are
        // passed through unchanged while a view is attached.
        return api().download(url, localPath, new DownloadCallBack() {
            @Override
            public void onDownloadSuccess() {
                if (getView() != null) {
                    getView().onDownloadVideoSuccess(localPath);
                }
            }

            @Override
            public void onDownloadFailed() {
                if (getView() != null) {
                    getView().onDownloadVideoFailure();
                }
            }

            @Override
            public void onDownloading(int progress) {
                if (getView() != null) {
                    getView().onDownloadProgress(progress);
                }
            }
        });
    }
}
