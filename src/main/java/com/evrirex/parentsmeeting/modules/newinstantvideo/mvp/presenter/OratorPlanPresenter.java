/*
 * Presenter for the plan screen that sends its requests through the OrationNetworkApi singleton
 * and passes each result to the bound view. Most calls get that API from the view cast to a
 * Context; the share request uses the Context it is given instead. The plan and share requests
 * also post loading-state events through OratorActivity: begin, then success or empty. The
 * overridden getView swaps in a no-op proxy once the view is gone, so callbacks that arrive after
 * detach do nothing instead of throwing.
 */
package com.evrirex.parentsmeeting.modules.newinstantvideo.mvp.presenter;

import android.content.Context;
import android.util.Log;

import com.evrirex.common.http.DownloadCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.common.util.GsonUtils;
import com.evrirex.lib.log.XesLog;
import com.evrirex.parentsmeeting.modules.newinstantvideo.entity.OrationPlanEntity;
import com.evrirex.parentsmeeting.modules.newinstantvideo.entity.OrationVideoInfo;
import com.evrirex.parentsmeeting.modules.newinstantvideo.mvp.contract.OratorPlanContract;
import com.evrirex.parentsmeeting.modules.newinstantvideo.mvp.model.HttpCallback;
import com.evrirex.parentsmeeting.modules.newinstantvideo.mvp.model.OrationNetworkApi;
import com.evrirex.parentsmeeting.modules.newinstantvideo.mvp.ui.activity.OratorActivity;
import com.evrirex.ui.dataload.DataLoadEntity;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import okhttp3.Call;

/**
 * 定级计划Presenter
 */
public class OratorPlanPresenter extends OratorPresenter<OratorPlanContract.View> implements OratorPlanContract.Presenter {

    private final static String TAG = "OratorPlanPresenter";

    @Override
    public void requestPlanData(String unitId, String subjectId, String periodId, String gradeId, String stageId, DataLoadEntity dataLoadEntity, boolean isSeekCourseId) {
        // The begin-loading event is posted only when isSeekCourseId is true. The success callback
        // below still posts its success or empty event whenever dataLoadEntity is non-null.
        if (dataLoadEntity != null && isSeekCourseId) {
            OratorActivity.postDataLoadEvent(dataLoadEntity.beginLoading());
        }
        // The API takes its arguments in a different order from this method (subject, unit, grade,
        // stage, period), so keep the order as written when editing either signature.
        OrationNetworkApi.getInstance((Context) getView()).getPlanData(subjectId, unitId, gradeId, stageId, periodId, new HttpCallback<OrationPlanEntity>(dataLoadEntity) {
            @Override
            public void onPmSuccess(OrationPlanEntity planEntity) {
                XesLog.it(TAG, "speecherTaskStatus接口成功>>>" + GsonUtils.toJson(planEntity));

                // The view is called before the load event and gets the entity even when it is
                // null.
                getView().onGetPlanDataSuccess(planEntity);
                if (dataLoadEntity != null) {
                    // A null entity counts as empty data; any non-null entity counts as a
                    // successful load, whatever it contains.
                    if (planEntity != null) {
                        OratorActivity.postDataLoadEvent(dataLoadEntity.webDataSuccess());
                    } else {
                        OratorActivity.postDataLoadEvent(dataLoadEntity.dataIsEmpty());
                    }
                }
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                XesLog.it(TAG, "speecherTaskStatus接口Error>>>" + GsonUtils.toJson(responseEntity));

                // The error branch reports the server's error message from the response. The
                // failure branch below reports the transport message and logs the full stack
                // trace.
                getView().onGetPlanDataFailure(responseEntity.getErrorMsg());
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                XesLog.it(TAG, "speecherTaskStatus接口Failure>>>" + "错误原因=" + msg + "，" + "错误堆栈=" + Log.getStackTraceString(error));

                getView().onGetPlanDataFailure(msg);
            }
        });
    }

    @Override
    public void requestAiCorrecting(String recordId, String subjectId) {
        OrationNetworkApi.getInstance((Context) getView()).submitAiRejudge(recordId, subjectId, new HttpCallback<String>() {
            @Override
            public void onPmSuccess(String msg) {
                // getView never returns null here, because a detached view is replaced by the
                // no-op proxy.
                getView().onRequestAiCorrectingSuccess(msg);
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                if (getView() == null) {
                    return;
                }
                getView().onRequestAiCorrectingFailure(msg);
            }
        });
    }

    @Override
    public Call downloadVideo(String url, final String localPath) {
        // The returned OkHttp Call lets the caller keep a handle on the running download, for
        // example to cancel it.
        return OrationNetworkApi.getInstance((Context) getView()).download(url, localPath, new DownloadCallBack() {
            @Override
            public void onDownloadSuccess() {
                if (getView() == null) {
                    return;
                }
                // Reports the localPath passed in by the caller; the callback itself carries no
                // path.
                getView().onDownloadVideoSuccess(localPath);
            }

            @Override
            public void onDownloadFailed() {
                if (getView() == null) {
                    return;
                }
                getView().onDownloadVideoFailure();
            }

            @Override
            public void onDownloading(int progress) {
                if (getView() == null) {
                    return;
                }
                // The progress value is passed to the view exactly as the download callback gives
                // it.
                getView().onDownloadProgress(progress);
            }
        });
    }

    @Override
    public void deleteVideo(String gradeId, String stageId, String periodId, String recordId) {
        OrationNetworkApi.getInstance((Context) getView()).deleteVideo(gradeId, stageId, periodId, recordId, new HttpCallback<String>() {
            @Override
            public void onPmSuccess(String msg) {
                getView().onDeleteVideoSuccess(msg);
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                if (getView() == null) {
                    return;
                }
                getView().onDeleteVideoFailure(msg);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                // Server errors go only to the base HttpCallback handling; the view gets no
                // delete-failure call for them.
                super.onPmError(responseEntity);
            }
        });
    }

    @Override
    public void getVideoDetail(String gradeId, String stageId, String periodId, String recordId, int type) {
        OrationNetworkApi.getInstance((Context) getView()).getVideoDetail(gradeId, stageId, periodId, recordId, new HttpCallback<OrationVideoInfo>() {
            @Override
            public void onPmSuccess(OrationVideoInfo orationVideoInfo) {

            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {

            }

            @Override
            public void onPmFailure(Throwable error, String msg) {

            }
        });
    }

    /**
     * @return void
     * @Description 获取分享金奖OSS链接
     * @Param [stageId gradeId 科目id]
     */
    @Override
    public void requestShareGolden(Context context, String stageId, String gradeId, DataLoadEntity dataLoadEntity) {
        if (dataLoadEntity != null) {
            OratorActivity.postDataLoadEvent(dataLoadEntity.beginLoading());
        }
        // The Context passed in is used here, not the view, so this request works even when the
        // view is not a Context.
        OrationNetworkApi.getInstance(context).getShareGoldenData(gradeId, stageId, new HttpCallback<String>(dataLoadEntity) {

            @Override
            public void onPmSuccess(String shareGolden) {
                getView().onGetShareGoldenDataSuccess(shareGolden);
                if (dataLoadEntity != null) {
                    // A null body shows the empty state; any non-null string, an empty one
                    // included, counts as success.
                    if (shareGolden != null) {
                        OratorActivity.postDataLoadEvent(dataLoadEntity.webDataSuccess());
                    } else {
                        OratorActivity.postDataLoadEvent(dataLoadEntity.dataIsEmpty());
                    }
                }
            }


            @Override
            public void onPmError(ResponseEntity responseEntity) {
                getView().onGetShareGoldenDataFailure(responseEntity.getErrorMsg());
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                getView().onGetShareGoldenDataFailure(msg);
            }
        });
    }

    /**
     * 视图已解绑时返回空实现的代理，避免回调时空指针
     */
    @Override
    protected OratorPlanContract.View getView() {
        // The view from the base presenter is returned as is while it is attached.
        final OratorPlanContract.View view = super.getView();
        if (null != view) {
            return view;
        }
        // While detached, each call builds a new proxy that implements only the View interface, so
        // it cannot be cast to any other type.
        return (OratorPlanContract.View) Proxy.newProxyInstance(this.getClass().getClassLoader(), new Class<?>[]{OratorPlanContract.View.class},
                new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                        // Every method called on the proxy returns null, so void view callbacks do
                        // nothing.
                        return null;
                    }
                });
    }
}
