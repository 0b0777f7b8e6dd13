/*
 * Fetches the channel list for the currently selected grade and province and reports it to
 * FollowContact.FollowView. Each refresh reads the selected grade, keeps it for getGradeId, and
 * posts grade and province as body params. Success hides loading and parses a TabLayoutEntity,
 * choosing the empty callback when nothing usable arrives. Network failures and server errors both
 * end in onLoadDataFailure.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.follow.presenter;

import android.content.Context;

import com.evrirex.common.business.grade.XesGradeUtils;
import com.evrirex.common.business.province.XesProvinceUtils;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.parentsmeeting.modules.contentcenter.follow.http.FollowHttpManager;
import com.evrirex.parentsmeeting.modules.contentcenter.follow.mvp.FollowContact;
import com.evrirex.parentsmeeting.modules.contentcenter.template.tablayout.TabLayoutEntity;

/**
 * 发现--推荐页：按当前年级、省份拉取频道列表
 */
public class FollowRecommendationPresenter implements FollowContact.FollowPresenter {
    private final FollowHttpManager httpManager;
    private FollowContact.FollowView view;
    /**
     * Set when a request is sent, not when it succeeds, so it names the last grade asked for even
     * if that call failed; it is null before the first refresh.
     */
    private String gradeId;

    public FollowRecommendationPresenter(Context context) {
        httpManager = new FollowHttpManager(context);
    }

    @Override
    public void attachView(FollowContact.FollowView view) {
        this.view = view;
    }

    @Override
    public void refreshData(boolean showLoading) {
        if (showLoading && view != null) {
            view.showLoading();
        }
        gradeId = XesGradeUtils.getSelectGradeId();
        HttpRequestParams params = new HttpRequestParams();
        params.addBodyParam("gradeId", gradeId);
        params.addBodyParam("provinceId", XesProvinceUtils.getSelectProvinceId());
        httpManager.getRecommendationTab(new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                // A reply that arrives with no view attached is dropped, and loading is not
                // hidden.
                if (view == null) {
                    return;
                }
                view.hideLoading();
                TabLayoutEntity entity = JsonUtil.jsonToObject(responseEntity.getJsonObject().toString(), TabLayoutEntity.class);
                // A missing entity and an empty item list are treated alike.
                if (entity == null || XesEmptyUtils.isEmpty(entity.getItemList())) {
                    view.onDataIsEmpty();
                } else {
                    view.onLoadDataSucceed(entity);
                }
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                if (view != null) {
                    view.onLoadDataFailure(msg);
                }
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                // Server errors pass the response's message, while transport failures pass msg.
                if (view != null) {
                    view.onLoadDataFailure(responseEntity.getErrorMsg());
                }
            }
        }, params);
    }

    @Override
    public String getGradeId() {
        return gradeId;
    }
}
