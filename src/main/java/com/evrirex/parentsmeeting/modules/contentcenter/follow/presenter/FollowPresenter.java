/*
 * Loads one page of creators from either the followed or the recommended endpoint, chosen once by
 * isFollow, and reports to an attached FollowView. The response object is parsed into
 * FollowModelBean, and its list, total and end flag go to the view along with the page that was
 * asked for. Transport failures, server errors and unparsable bodies all end in onLoadDataFailure.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.follow.presenter;

import android.content.Context;

import com.evrirex.common.config.AppConfig;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.parentsmeeting.modules.contentcenter.follow.FollowView;
import com.evrirex.parentsmeeting.modules.contentcenter.follow.model.FollowModelBean;
import com.evrirex.parentsmeeting.modules.contentcenter.home.HomeHttpManager;

/**
 * 我的关注（isFollow）或全部推荐的创作者，按页拉取
 */
public class FollowPresenter {
    private static final String URL_FOLLOW_LIST = AppConfig.HTTP_GALAXY + "/Follow/Follow/getList";
    /**
     * Both URLs share the AppConfig.HTTP_GALAXY base, and isFollow picks one for each request.
     */
    private static final String URL_RECOMMEND_LIST = AppConfig.HTTP_GALAXY + "/Follow/Follow/getRecList";

    private final HomeHttpManager httpManager;
    private final boolean isFollow;
    /**
     * Null until attachView; each callback checks it, so replies that arrive with no view are
     * dropped.
     */
    private FollowView view;

    public FollowPresenter(Context context, boolean isFollow) {
        this.httpManager = new HomeHttpManager(context);
        this.isFollow = isFollow;
    }

    public void attachView(FollowView view) {
        this.view = view;
    }

    /**
     * @param showLoading 整页显示加载中（首次进入、重试）
     */
    public void loadFollowData(boolean showLoading, final int page) {
        if (showLoading && view != null) {
            view.showLoading();
        }
        httpManager.getFollowedList(isFollow ? URL_FOLLOW_LIST : URL_RECOMMEND_LIST, page, new HttpCallBack(false) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) {
                if (view == null) {
                    return;
                }
                FollowModelBean bean = JsonUtil.jsonToObject(responseEntity.getJsonObject().toString(), FollowModelBean.class);
                // A body that does not parse is reported as a failure with the response's error
                // message.
                if (bean == null) {
                    view.onLoadDataFailure(responseEntity.getErrorMsg());
                    return;
                }
                // page is the captured argument, so loadFollowData(false, 3) reports page 3
                // whatever the reply holds.
                view.onLoadDataSucceed(bean.getList(), bean.getTotal(), bean.getIsEnd(), page);
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                if (view != null) {
                    view.onLoadDataFailure(msg);
                }
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                if (view != null) {
                    view.onLoadDataFailure(responseEntity.getErrorMsg());
                }
            }
        });
    }
}
