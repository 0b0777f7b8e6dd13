/*
 * Fetches the lecture page's level topic and its paged level videos through OrationNetworkApi,
 * reports each outcome to OrationLectureContract.View, and computes the title bar alpha from the
 * scroll distance. Both requests are asynchronous, and each view call is guarded by a fresh
 * getView() check, so a page detached or collected while a request is in flight receives nothing.
 * The API instance is obtained from the view cast to Context, so the attached view must be a
 * Context or the cast throws ClassCastException.
 */
package com.evrirex.parentsmeeting.modules.newinstantvideo.mvp.presenter;

import android.content.Context;

import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.parentsmeeting.modules.newinstantvideo.entity.OrationTopic;
import com.evrirex.parentsmeeting.modules.newinstantvideo.entity.OrationVideos;
import com.evrirex.parentsmeeting.modules.newinstantvideo.mvp.contract.OrationLectureContract;
import com.evrirex.parentsmeeting.modules.newinstantvideo.mvp.model.HttpCallback;
import com.evrirex.parentsmeeting.modules.newinstantvideo.mvp.model.OrationNetworkApi;
import com.evrirex.ui.dataload.DataLoadEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 讲堂页的 Presenter：关卡话题与关卡视频（第 1 页刷新，之后追加）
 */
public class OrationLecturePresenter extends OratorPresenter<OrationLectureContract.View> {

    /**
     * Only onPmFailure is overridden here, so a server error reaches onGetTopicFailure only if
     * HttpCallback's own onPmError passes it on.
     */
    public void getLectureTopic(String courseId, String taskId, DataLoadEntity dataLoadEntity) {
        OrationNetworkApi.getInstance((Context) getView()).getPlanTopic(courseId, taskId, new HttpCallback<OrationTopic>(dataLoadEntity) {
            @Override
            public void onPmSuccess(OrationTopic data) {
                if (getView() != null) {
                    getView().onGetTopicSuccess(data);
                }
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                if (getView() != null) {
                    getView().onGetTopicFailure(msg);
                }
            }
        });
    }

    public void getLectureVideo(String courseId, String stuCourseId, String stuId, String planId, final int page, DataLoadEntity dataLoadEntity) {
        OrationNetworkApi.getInstance((Context) getView()).getPlanVideos(courseId, stuCourseId, planId, page, stuId, new HttpCallback<OrationVideos>(dataLoadEntity) {
            @Override
            public void onPmSuccess(OrationVideos data) {
                if (getView() == null) {
                    return;
                }
                // Page 1 replaces the list, so a null body becomes an empty OrationVideos. Later
                // pages append, so their items are copied into a new List<Object>, which is empty
                // when data or its list is null; the view never receives null.
                if (page == 1) {
                    getView().onRefreshVideoSuccess(data == null ? new OrationVideos() : data);
                } else {
                    List<Object> list = new ArrayList<>();
                    if (data != null && data.getList() != null) {
                        list.addAll(data.getList());
                    }
                    getView().onGetVideoSuccess(list);
                }
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                // Routes server errors into onPmFailure with a null Throwable, so both kinds of
                // failure choose between refresh and load-more by page in the same way.
                onPmFailure(null, responseEntity.getErrorMsg());
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                if (getView() == null) {
                    return;
                }
                if (page == 1) {
                    getView().onRefreshVideoFailure(msg);
                } else {
                    getView().onGetVideoFailure(msg);
                }
            }
        });
    }

    /**
     * 标题栏随列表上滑渐显：滑过 100dp 时不透明
     */
    public int getTitleAlpha(int distance) {
        int max = XesDensityUtils.dp2px(100);
        // Integer math clamped to 0..255. For example, if dp2px(100) gives 300 px, a 150 px scroll
        // yields 150*255/300 = 127; 600 px gives 510, which clamps to 255; a negative distance
        // clamps to 0.
        return Math.max(0, Math.min(255, distance * 255 / max));
    }
}
