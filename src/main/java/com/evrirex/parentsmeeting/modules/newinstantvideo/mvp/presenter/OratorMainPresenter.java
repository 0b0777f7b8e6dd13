/*
 * Drives the older course home page: it loads recording tasks, pages through plan videos, and
 * fetches a task's topic and a video's score. It also reads and records Aqiu behaviors, passing
 * each result to OratorMainContract.View. Every request goes through api(), and each view call is
 * guarded by a getView() check, so results that arrive after the page is detached are dropped. The
 * videos and both Aqiu methods route onPmError into onPmFailure. The tasks and topic methods call
 * super and then notify the view in each handler, and getVideoScore ignores both kinds of failure.
 */
package com.evrirex.parentsmeeting.modules.newinstantvideo.mvp.presenter;

import android.content.Context;

import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.parentsmeeting.modules.newinstantvideo.entity.OrationScore;
import com.evrirex.parentsmeeting.modules.newinstantvideo.entity.OrationTask;
import com.evrirex.parentsmeeting.modules.newinstantvideo.entity.OrationTaskTopic;
import com.evrirex.parentsmeeting.modules.newinstantvideo.entity.OrationTasks;
import com.evrirex.parentsmeeting.modules.newinstantvideo.entity.OrationTopic;
import com.evrirex.parentsmeeting.modules.newinstantvideo.entity.OrationVideos;
import com.evrirex.parentsmeeting.modules.newinstantvideo.entity.OratorAqiuBehaviors;
import com.evrirex.parentsmeeting.modules.newinstantvideo.mvp.contract.OratorMainContract;
import com.evrirex.parentsmeeting.modules.newinstantvideo.mvp.model.HttpCallback;
import com.evrirex.parentsmeeting.modules.newinstantvideo.mvp.model.OrationNetworkApi;
import com.evrirex.ui.dataload.DataLoadEntity;

/**
 * 课程主页（旧版）的 Presenter：任务、视频分页、话题、评分与阿秋行为
 */
public class OratorMainPresenter extends OratorPresenter<OratorMainContract.View> {

    /**
     * Resolved on every request from the view cast to Context, so the attached view must be a
     * Context or the cast throws ClassCastException.
     */
    private OrationNetworkApi api() {
        return OrationNetworkApi.getInstance((Context) getView());
    }

    public void getOrationTasks(String stuCouId, String courseId, String stuId, DataLoadEntity dataLoadEntity) {
        api().getPlanTasks(stuCouId, courseId, stuId, new HttpCallback<OrationTasks>(dataLoadEntity) {
            @Override
            public void onPmSuccess(OrationTasks data) {
                if (getView() != null) {
                    // The DataLoadEntity given to the HttpCallback is also passed to updateTasks
                    // along with the data.
                    getView().updateTasks(data, dataLoadEntity);
                }
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                // super runs before refreshFail in both failure handlers. A failed task list uses
                // the same refreshFail as a failed first video page.
                super.onPmError(responseEntity);
                if (getView() != null) {
                    getView().refreshFail(responseEntity.getErrorMsg());
                }
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                if (getView() != null) {
                    getView().refreshFail(msg);
                }
            }
        });
    }

    /**
     * 第 1 页刷新视频列表，之后的页追加
     */
    public void getOrationVideos(String courseId, String stuCouId, String planId, final int page, String stuId, DataLoadEntity dataLoadEntity) {
        api().getPlanVideos(courseId, stuCouId, planId, page, stuId, new HttpCallback<OrationVideos>(dataLoadEntity) {
            @Override
            public void onPmSuccess(OrationVideos data) {
                if (getView() == null) {
                    return;
                }
                // Page 1 replaces the list via updateVideo, and any other page appends via
                // loadMoreVideo. data is passed unchanged, so either method may receive null.
                if (page == 1) {
                    getView().updateVideo(data);
                } else {
                    getView().loadMoreVideo(data);
                }
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                // A server error reuses onPmFailure with a null Throwable, so a failed page 1 goes
                // to refreshFail and a failed later page goes to loadMoreFail in either case.
                onPmFailure(null, responseEntity.getErrorMsg());
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                if (getView() == null) {
                    return;
                }
                if (page == 1) {
                    getView().refreshFail(msg);
                } else {
                    getView().loadMoreFail(msg);
                }
            }
        });
    }

    /**
     * task must be non-null, since its id is read before the request. The callback pairs that task
     * with the returned topic in OrationTaskTopic.
     */
    public void getPlanTopic(String courseId, final OrationTask task, DataLoadEntity dataLoadEntity) {
        api().getPlanTopic(courseId, String.valueOf(task.getTaskId()), new HttpCallback<OrationTopic>(dataLoadEntity) {
            @Override
            public void onPmSuccess(OrationTopic data) {
                if (getView() != null) {
                    getView().getPlanTopicSuccess(new OrationTaskTopic(task, data));
                }
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                if (getView() != null) {
                    getView().getPlanTopicFailure(responseEntity.getErrorMsg());
                }
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                if (getView() != null) {
                    getView().getPlanTopicFailure(msg);
                }
            }
        });
    }

    /**
     * 我的视频的评分（上传后稍晚再取）
     */
    public void getVideoScore(String stuId, String courseId, String planId) {
        // Both failure handlers are empty and a null score is dropped, so the view hears only
        // about a non-null score, and a failed fetch leaves whatever score it already shows.
        api().getVideoScoreInfo(stuId, "1", courseId, planId, new HttpCallback<OrationScore>() {
            @Override
            public void onPmSuccess(OrationScore data) {
                if (getView() != null && data != null) {
                    getView().syncVideoScore(data);
                }
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
            }
        });
    }

    public void syncAqiuBehaviors(String courseId, String stuCouId, String stuId) {
        api().getAqiuBehaviorInfo(courseId, stuCouId, stuId, new HttpCallback<OratorAqiuBehaviors>() {
            @Override
            public void onPmSuccess(OratorAqiuBehaviors data) {
                // A null result produces neither a success nor a failure call to the view.
                if (getView() != null && data != null) {
                    getView().onSyncAqiuBehaviorSuccess(data);
                }
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                onPmFailure(null, responseEntity.getErrorMsg());
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                if (getView() != null) {
                    getView().onSyncAqiuBehaviorFailure(msg);
                }
            }
        });
    }

    /**
     * behaviorId is echoed back in the success callback, telling the view which behavior was
     * recorded; flag is only forwarded to the request.
     */
    public void submitAqiuBehavior(String courseId, String stuCouId, String stuId, final String behaviorId, String flag) {
        api().addAqiuBehavior(courseId, stuCouId, stuId, behaviorId, flag, new HttpCallback<String>() {
            @Override
            public void onPmSuccess(String data) {
                if (getView() != null) {
                    getView().onSubmitAqiuBehaviorSuccess(behaviorId);
                }
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                onPmFailure(null, responseEntity.getErrorMsg());
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                if (getView() != null) {
                    getView().onSubmitAqiuBehaviorFailure(msg);
                }
            }
        });
    }

    /**
     * 标题栏随列表上滑渐显：滑过 100dp 时不透明
     */
    public int getTitleAlpha(int distance) {
        int max = XesDensityUtils.dp2px(100);
        // Same formula as the lecture page. With a 300 px maximum, a 60 px scroll gives 60*255/300
        // = 51, and anything at or beyond 300 px clamps to 255.
        return Math.max(0, Math.min(255, distance * 255 / max));
    }
}
