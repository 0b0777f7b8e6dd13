/*
 * Presenter for the landscape record screen that turns view requests into calls on the
 * OrationNetworkApi singleton and routes each result back to a LandMainContract.View callback.
 * Every request gets the API with the current view cast to Context, then hands it an anonymous
 * HttpCallback or DownloadCallBack. Those callbacks reach the view only through getView(). The
 * override at the bottom returns a do-nothing proxy once the base view is gone, so late responses
 * land on it. The plan and share requests also publish loading, success or empty states for a
 * DataLoadEntity through static postDataLoadEvent methods on activity classes.
 */
package com.evrirex.parentsmeeting.modules.newinstantvideo.mvp.presenter;

import android.content.Context;
import android.util.Log;

import androidx.lifecycle.LifecycleObserver;

import com.evrirex.common.http.DownloadCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.common.util.GsonUtils;
import com.evrirex.lib.log.XesLog;
import com.evrirex.parentsmeeting.modules.newinstantvideo.entity.OrationPlanEntity;
import com.evrirex.parentsmeeting.modules.newinstantvideo.entity.OrationVideoInfo;
import com.evrirex.parentsmeeting.modules.newinstantvideo.mvp.contract.LandMainContract;
import com.evrirex.parentsmeeting.modules.newinstantvideo.mvp.model.HttpCallback;
import com.evrirex.parentsmeeting.modules.newinstantvideo.mvp.model.OrationNetworkApi;
import com.evrirex.parentsmeeting.modules.newinstantvideo.mvp.ui.activity.LandRecordMainActivity;
import com.evrirex.parentsmeeting.modules.newinstantvideo.mvp.ui.activity.OratorActivity;
import com.evrirex.ui.dataload.DataLoadEntity;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import okhttp3.Call;

/**
 * The type argument ties the inherited getView() to LandMainContract.View, which is what lets the
 * override below return a proxy of that interface.
 */
public class LandMainPresenter extends OratorPresenter<LandMainContract.View> implements LandMainContract.Presenter, LifecycleObserver {
    private static final String TAG = "LandMainPresenter";


    @Override
    public void requestPlanData(String taskId, String stuId, String courseId, String classId, String scenceId, DataLoadEntity dataLoadEntity, boolean showLoading) {
        // Loading starts only when an entity is supplied and showLoading is true, so callers can
        // refresh silently by passing false.
        if (dataLoadEntity != null && showLoading) {
            LandRecordMainActivity.postDataLoadEvent(dataLoadEntity.beginLoading());
        }
        // getPlanData takes stuId, taskId, classId, scenceId, courseId, an order different from
        // this method's own parameters, so keep this mapping when changing either signature.
        OrationNetworkApi.getInstance((Context) getView()).getPlanData(stuId, taskId, classId, scenceId, courseId, new HttpCallback<OrationPlanEntity>(dataLoadEntity) {
            @Override
            public void onPmSuccess(OrationPlanEntity responseEntity) {
                XesLog.it(TAG, "speecherTaskStatus接口成功>>>" + GsonUtils.toJson(responseEntity));
                // The view gets the result before the loading state is updated; a null response
                // still reaches the view and then switches the entity to its empty state rather
                // than success.
                getView().onGetPlanDataSuccess(responseEntity);
                if (dataLoadEntity != null) {
                    if (responseEntity != null) {
                        LandRecordMainActivity.postDataLoadEvent(dataLoadEntity.webDataSuccess());
                    } else {
                        LandRecordMainActivity.postDataLoadEvent(dataLoadEntity.dataIsEmpty());
                    }
                }
            }

            @Override
            public void onPmFailure(Throwable error, String msg){
                XesLog.it(TAG, "speecherTaskStatus接口Failure>>>" + "错误原因=" + msg + "，错误堆栈=" + Log.getStackTraceString(error));
                // Neither failure path here posts a data-load event itself.
                getView().onGetPlanDataFailure(msg);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                XesLog.it(TAG, "speecherTaskStatus接口Error>>>" + GsonUtils.toJson(responseEntity));
                getView().onGetPlanDataFailure(responseEntity.getErrorMsg());
            }
        });
    }


    @Override
    public void requestAiCorrecting(String id, String questId) {
        // onPmError is not overridden, so a server error response gets HttpCallback's default
        // handling and no view callback from this class.
        OrationNetworkApi.getInstance((Context) getView()).submitAiRejudge(id, questId, new HttpCallback<String>() {
            @Override
            public void onPmSuccess(String s) {
                getView().onRequestAiCorrectingSuccess(s);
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
    public Call downloadVideo(String videoUrl, String localPath) {
        // The OkHttp Call is returned so the caller can cancel the download; on success the view
        // receives the localPath passed in here, not a path reported by the callback.
        return OrationNetworkApi.getInstance((Context) getView()).download(videoUrl, localPath, new DownloadCallBack() {
            @Override
            public void onDownloadSuccess() {
                if (getView() == null) {
                    return;
                }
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
                // Progress is forwarded exactly as the download callback reports it, with no
                // scaling or throttling.
                getView().onDownloadProgress(progress);
            }
        });
    }

    @Override
    public void deleteVideo(String stuId, String planId, String taskId, String activityId) {
        OrationNetworkApi.getInstance((Context) getView()).deleteVideo(stuId, planId, taskId, activityId, new HttpCallback<String>() {
            @Override
            public void onPmSuccess(String responseEntity) {
                getView().onDeleteVideoSuccess(responseEntity);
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
                // Delegates to the base handling only, so a server error on delete produces no
                // onDeleteVideoFailure call.
                super.onPmError(responseEntity);
            }

        });
    }

    @Override
    public void getVideoDetail(String stuId, String planId, String taskId, String activityId, int sortId) {
        OrationNetworkApi.getInstance((Context) getView()).getVideoDetail(stuId, planId, taskId, activityId, new HttpCallback<OrationVideoInfo>() {
            @Override
            public void onPmSuccess(OrationVideoInfo orationVideoInfo) {
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
            }
        });
    }

    @Override
    public void requestShareGolden(String stuID, String planId, DataLoadEntity entity) {
        if (entity != null) {
            // Events go through OratorActivity here, whereas requestPlanData posts through
            // LandRecordMainActivity.
            OratorActivity.postDataLoadEvent(entity.beginLoading());
        }
        // The API takes planId before stuID, the reverse of this method's parameters.
        OrationNetworkApi.getInstance((Context) getView()).getShareGoldenData(planId, stuID, new HttpCallback<String>(entity) {
            @Override
            public void onPmSuccess(String responseEntity) {
                getView().onGetShareGoldenDataSuccess(responseEntity);
                if (entity != null) {
                    if (responseEntity != null) {
                        OratorActivity.postDataLoadEvent(entity.webDataSuccess());
                    } else {
                        OratorActivity.postDataLoadEvent(entity.dataIsEmpty());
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

    /** Falls back to a no-op proxy so callbacks after detach do not crash. */
    @Override
    protected LandMainContract.View getView() {
        // A live view is returned as is; only after the base view has become null is a replacement
        // built.
        LandMainContract.View view = super.getView();
        if (view != null) {
            return view;
        }
        // A new proxy is created on each call while detached. It implements only
        // LandMainContract.View, and its handler returns null for every method, so a void callback
        // invoked on it does nothing.
        return (LandMainContract.View) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{LandMainContract.View.class}, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                return null;
            }
        });
    }
}
