/*
 * Requests pages of the popular-teacher list through HomeHttpManager and hands each parsed page to
 * the attached view. Requests start only while a view is attached, and the callbacks check it
 * again because a response can come after onDetachView. A successful response updates pvParam when
 * it has a public key, ends the loading and refresh indicators, then calls showList with a flag
 * telling the view whether to replace or append. Failures and error responses both go through
 * failed.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.subject.presenter;

import android.content.Context;

import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.common.util.GSONUtil;
import com.evrirex.parentsmeeting.modules.contentcenter.home.HomeHttpManager;
import com.evrirex.parentsmeeting.modules.contentcenter.subject.model.PopularTeacherEntity;
import com.evrirex.parentsmeeting.modules.contentcenter.subject.mvp.PopularTeacherContact;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 热门老师列表：按页请求（/app/redisign/tealist），第一页和下拉刷新替换列表
 */
public class PopularTeacherPresenter implements PopularTeacherContact.IPopularPresenter {

    private HomeHttpManager homeHttpManager;
    private PopularTeacherContact.IPopularView view;
    /**
     * Stays null until a response carries public, and later responses without that key keep the
     * old map.
     */
    private Map<String, Object> pvParam;

    public PopularTeacherPresenter(Context context) {
        homeHttpManager = new HomeHttpManager(context);
    }

    @Override
    public void onAttachView(PopularTeacherContact.IPopularView view) {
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
    public void requestList(Map<String, String> params, final int page, int pageSize, final boolean showLoading, final boolean isRefresh) {
        if (view == null) {
            return;
        }
        if (showLoading) {
            view.showLoading();
        }
        // page and isRefresh are final because the anonymous callback reads them after this method
        // returns.
        homeHttpManager.getPopularTeacherList(params == null ? null : new HashMap<String, Object>(params), page, pageSize, new HttpCallBack(false) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) {
                if (view == null) {
                    return;
                }
                JSONObject jsonObject = (JSONObject) responseEntity.getJsonObject();
                if (jsonObject.has("public")) {
                    pvParam = GSONUtil.GsonToMapsObj(jsonObject.optString("public"));
                }
                view.hideLoading();
                view.finishRefreshLoad();
                // Replaces on the first page or a refresh: page 1, or isRefresh true, replaces,
                // while page 3 with isRefresh false appends. The parsed page goes to showList as
                // Gson returns it, so showList receives null if the body cannot be mapped.
                view.showList(GSONUtil.GsonToBean(jsonObject.toString(), PopularTeacherEntity.class), page == 1 || isRefresh);
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                failed(msg);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                failed(responseEntity.getErrorMsg());
            }
        });
    }

    /**
     * Runs from the async failure callbacks, so it checks the view again.
     */
    private void failed(String msg) {
        if (view != null) {
            view.hideLoading();
            view.finishRefreshLoad();
            view.showNetError(msg);
        }
    }
}
