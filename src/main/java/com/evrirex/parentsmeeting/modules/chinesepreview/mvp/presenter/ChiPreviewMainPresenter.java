/*
 * Drives the preview's main page through ChipvApiManager: it loads the reload document, syncs step
 * progress, submits answers, fetches statistics and claims share gold. getReloadDocument comes
 * first, because its success builds a ResChecker from this presenter, the bundle's URL and MD5 and
 * the course ids, starts tip rotation and runs checkAll. Handlers that touch the view first check
 * getView(), since the page may have detached before the answer arrives. In the three requests
 * that report to the view, onPmFailure shows ResChecker.NET_ERROR and onPmError shows the
 * response's error message.
 */
package com.evrirex.parentsmeeting.modules.chinesepreview.mvp.presenter;

import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.parentsmeeting.modules.chinesepreview.mvp.contract.ChiPreviewMainContract;
import com.evrirex.parentsmeeting.modules.chinesepreview.mvp.http.ChipvApiManager;
import com.evrirex.parentsmeeting.modules.chinesepreview.mvp.http.ChipvHttpCallback;
import com.evrirex.parentsmeeting.modules.chinesepreview.mvp.model.StatisticsResult;
import com.evrirex.parentsmeeting.modules.chinesepreview.mvp.model.TopicSteps;
import com.evrirex.parentsmeeting.modules.chinesepreview.mvp.model.TopicSubmitData;
import com.evrirex.parentsmeeting.modules.chinesepreview.mvp.model.TopicSubmitResult;
import com.evrirex.parentsmeeting.modules.chinesepreview.mvp.view.page.BaseTopicPage;

import java.util.List;

/**
 * 语文预习：先取加载提示与动画资源包，由 ResChecker 备齐语音、内容、动画与进度；再交每一步的答案，取结果
 */
public class ChiPreviewMainPresenter extends BasePresenter<ChiPreviewMainContract.View> {

    /**
     * Loading shows before the request; on success it is hidden, the tips reach the view and
     * ResChecker takes over the checks with the same six ids passed in here.
     */
    public void getReloadDocument(final String courseId, final String stuCouId, final String catId, final String planId,
                                  final String taskId, final String originPlanId) {
        getView().showLoading();
        ChipvApiManager.getInstance().getReloadDocument(courseId, stuCouId, catId, planId, taskId, originPlanId,
                new ChipvHttpCallback<ReloadDocument>(false) {
                    @Override
                    protected void onPmSuccess(ReloadDocument data) {
                        // The page may have detached while the request ran; returning here skips
                        // the view update and the whole ResChecker setup.
                        if (getView() == null) {
                            return;
                        }
                        getView().hideLoading();
                        getView().onReloadDocSuccess(data.tips);
                        // ResChecker gets this presenter plus the URL and MD5 from the response,
                        // and the chained setters hand it each id so its checks run for the same
                        // course, plan and task.
                        ResChecker resChecker = new ResChecker(ChiPreviewMainPresenter.this, data.unityUrl, data.unityMd5)
                                .setCourseId(courseId).setStuCouId(stuCouId).setCatId(catId).setPlanId(planId)
                                .setTaskId(taskId).setOriginPlanId(originPlanId);
                        // Tip rotation starts only when the response carries at least one tip; a
                        // null or empty list skips it, yet checkAll still runs.
                        if (data.tips != null && !data.tips.isEmpty()) {
                            resChecker.startRefreshTip(data.tips);
                        }
                        resChecker.checkAll();
                    }

                    @Override
                    public void onPmFailure(Throwable error, String msg) {
                        // In every failure and error handler here, super runs first, before the
                        // page or callback hears of the problem.
                        super.onPmFailure(error, msg);
                        if (getView() != null) {
                            getView().showLoadingError(ResChecker.NET_ERROR);
                        }
                    }

                    @Override
                    public void onPmError(ResponseEntity responseEntity) {
                        super.onPmError(responseEntity);
                        if (getView() != null) {
                            getView().showLoadingError(responseEntity.getErrorMsg());
                        }
                    }
                });
    }

    /**
     * Loading appears only when showLoading is true; success hands the TopicSteps straight to
     * onSyncTopicProgress, and this method does not hide loading itself.
     */
    public void getTopicProgress(String stepType, String stuCouId, String catId, String planId, String taskId,
                                 String originPlanId, boolean showLoading) {
        if (showLoading) {
            getView().showLoading();
        }
        ChipvApiManager.getInstance().getTopicProgress(stepType, stuCouId, catId, planId, taskId, originPlanId,
                new ChipvHttpCallback<TopicSteps>(false) {
                    @Override
                    protected void onPmSuccess(TopicSteps data) {
                        if (getView() != null) {
                            getView().onSyncTopicProgress(data);
                        }
                    }

                    @Override
                    public void onPmFailure(Throwable error, String msg) {
                        super.onPmFailure(error, msg);
                        if (getView() != null) {
                            getView().showLoadingError(ResChecker.NET_ERROR);
                        }
                    }

                    @Override
                    public void onPmError(ResponseEntity responseEntity) {
                        super.onPmError(responseEntity);
                        if (getView() != null) {
                            getView().showLoadingError(responseEntity.getErrorMsg());
                        }
                    }
                });
    }

    /**
     * Two listeners hear the result: the view only while attached, and the given callback on
     * success and failure whether or not a view is attached, so callback must not be null.
     */
    public void submitTopic(TopicSubmitData data, final BaseTopicPage.TopicSubmitCallback callback) {
        ChipvApiManager.getInstance().submitTopic(data, new ChipvHttpCallback<TopicSubmitResult>(false) {
            @Override
            protected void onPmSuccess(TopicSubmitResult result) {
                if (getView() != null) {
                    getView().onSummitTopicSuccess(result);
                }
                callback.onSuccess(result);
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                callback.onFailure(msg);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                callback.onFailure(responseEntity.getErrorMsg());
            }
        });
    }

    /**
     * Results go only to the attached view, onStatisticsSuccess or an error text; once the page
     * detaches nothing is reported.
     */
    public void getStatistics(String stuCouId, String planId, String catId, String originPlanId, String planNum) {
        ChipvApiManager.getInstance().getStatistics(stuCouId, planId, catId, originPlanId, planNum,
                new ChipvHttpCallback<StatisticsResult>(false) {
                    @Override
                    protected void onPmSuccess(StatisticsResult data) {
                        if (getView() != null) {
                            getView().onStatisticsSuccess(data);
                        }
                    }

                    @Override
                    public void onPmFailure(Throwable error, String msg) {
                        super.onPmFailure(error, msg);
                        if (getView() != null) {
                            getView().showLoadingError(ResChecker.NET_ERROR);
                        }
                    }

                    @Override
                    public void onPmError(ResponseEntity responseEntity) {
                        super.onPmError(responseEntity);
                        if (getView() != null) {
                            getView().showLoadingError(responseEntity.getErrorMsg());
                        }
                    }
                });
    }

    /**
     * 分享后领金币：成功时把金币数交给 callback
     */
    public void getShareGold(String stuCouId, String planId, String originPlanId, String catId, String type,
                             final AbstractBusinessDataCallBack callBack) {
        ChipvApiManager.getInstance().addShareGold(stuCouId, planId, originPlanId, catId, type, new HttpCallBack(false) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) {
                // The callback gets the response's JSON object first; the view, if attached, then
                // gets the same object as text through String.valueOf.
                callBack.onDataSucess(responseEntity.getJsonObject());
                if (getView() != null) {
                    getView().onReleaseRewardSuccess(String.valueOf(responseEntity.getJsonObject()));
                }
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                // Failure codes tell the two paths apart: 0 with onPmFailure's message, 1 with the
                // response's error message.
                callBack.onDataFail(0, msg);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                callBack.onDataFail(1, responseEntity.getErrorMsg());
            }
        });
    }

    /** 加载时滚动的提示与动画资源包 */
    public static class ReloadDocument {
        /**
         * No modifiers or setters; getReloadDocument reads the fields directly, and a null or
         * empty tips list only skips tip rotation.
         */
        List<String> tips;
        String unityUrl;
        String unityMd5;
    }
}
