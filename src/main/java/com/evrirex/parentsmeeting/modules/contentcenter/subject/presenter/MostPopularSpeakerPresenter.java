/*
 * Requests pages of the teacher ranking through HomeHttpManager and reports them to an attached
 * view. A page is requested only while a view is attached, and every callback checks the view
 * again because the response may arrive after onDetachView. On success the response's public
 * object, if present, replaces pvParam, the loading and refresh indicators end, and the body is
 * parsed into MostPopularSpeakerEntity, with a null parse reported as OnDataFail. Transport
 * failures and error responses share failed, which ends the indicators and shows the message.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.subject.presenter;

import android.content.Context;

import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.common.util.GSONUtil;
import com.evrirex.parentsmeeting.modules.contentcenter.home.HomeHttpManager;
import com.evrirex.parentsmeeting.modules.contentcenter.subject.model.mostpopu.MostPopularSpeakerEntity;
import com.evrirex.parentsmeeting.modules.contentcenter.subject.mvp.MostPopularSpeakerContract;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 最热名师榜：按页请求（/teacher/rank）；没有数据时告诉页面失败
 */
public class MostPopularSpeakerPresenter implements MostPopularSpeakerContract.IPopularPresenter {

    private HomeHttpManager homeHttpManager;
    private MostPopularSpeakerContract.IPopularView view;
    /**
     * Kept from the last successful response that had a public key. A response without that key
     * leaves the earlier value in place, and the field stays null until such a response arrives.
     */
    private Map<String, Object> pvParam;

    public MostPopularSpeakerPresenter(Context context) {
        homeHttpManager = new HomeHttpManager(context);
    }

    @Override
    public void onAttachView(MostPopularSpeakerContract.IPopularView view) {
        this.view = view;
    }

    @Override
    public void onDetachView() {
        view = null;
    }

    @Override
    public Map<String, Object> getPvParam() {
        return pvParam;
    }

    @Override
    public void getList(Map<String, String> params, int page, int pageSize, final boolean showLoading, final boolean isRefresh) {
        // Without an attached view no request is sent, so onAttachView must come first.
        if (view == null) {
            return;
        }
        if (showLoading) {
            view.showLoading();
        }
        // The String map is copied into the Map<String, Object> the manager accepts, since generic
        // map types don't convert, and a null map stays null.
        homeHttpManager.getMostPopularSpeakerList(params == null ? null : new HashMap<String, Object>(params), page, pageSize, new HttpCallBack(false) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) {
                if (view == null) {
                    return;
                }
                JSONObject jsonObject = (JSONObject) responseEntity.getJsonObject();
                if (jsonObject.has("public")) {
                    pvParam = GSONUtil.GsonToMapsObj(jsonObject.optString("public"));
                }
                // The indicators end before parsing, so they close even when the body fails to
                // map.
                view.hideLoading();
                view.finishRefreshLoad();
                MostPopularSpeakerEntity entity = GSONUtil.GsonToBean(jsonObject.toString(), MostPopularSpeakerEntity.class);
                // Example: if Gson cannot map the body and returns null, the view gets OnDataFail
                // instead of a success with a null entity.
                if (entity == null) {
                    view.OnDataFail();
                } else {
                    view.OnDataSucc(entity, isRefresh);
                }
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                failed(msg);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                // An error response carries its message in getErrorMsg, so both failure paths end
                // in the same failed call.
                failed(responseEntity.getErrorMsg());
            }
        });
    }

    /**
     * Runs from the async callbacks, after a detach may have happened, so it checks the view
     * itself.
     */
    private void failed(String msg) {
        if (view != null) {
            view.hideLoading();
            view.finishRefreshLoad();
            view.showNetError(msg);
        }
    }
}
