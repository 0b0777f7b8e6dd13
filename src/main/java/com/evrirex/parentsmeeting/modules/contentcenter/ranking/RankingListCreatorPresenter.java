/*
 * Loads pages of the creator ranking for a frame, grade, province and rank id and feeds them to a
 * weakly held RankingListCreatorView. attachView must come before refreshData, or the request is
 * skipped. Each response is parsed into RankingCreatorEntity. Page 1 also sets the title and
 * header image, and every page passes its list and isOver flag on.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.ranking;

import android.content.Context;

import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.common.util.GSONUtil;
import com.evrirex.parentsmeeting.modules.contentcenter.home.HomeHttpManager;

import java.lang.ref.WeakReference;

/**
 * 创作者榜单页的数据：按页请求榜单（rankId，为 "0" 时取栏目 frameId）下的创作者
 */
public class RankingListCreatorPresenter {

    private String frameId;
    private String gradeId;
    private String provinceId;
    /**
     * Fixed at construction and sent with every page request alongside frameId.
     */
    private String rankId;
    private HomeHttpManager homeHttpManager;
    private WeakReference<RankingListCreatorView> viewReference;

    public RankingListCreatorPresenter(Context context, String frameId, String gradeId, String provinceId, String rankId) {
        this.frameId = frameId;
        this.gradeId = gradeId;
        this.provinceId = provinceId;
        this.rankId = rankId;
        homeHttpManager = new HomeHttpManager(context);
    }

    public void attachView(RankingListCreatorView view) {
        viewReference = new WeakReference<>(view);
    }

    /**
     * 请求第 page 页；第一页同时给出标题和头图
     */
    public void refreshData(final boolean showLoading, final int page) {
        // The callbacks capture this view strongly, so they use this instance even if the weak
        // reference is cleared while the request is in flight.
        final RankingListCreatorView view = viewReference == null ? null : viewReference.get();
        if (view == null) {
            return;
        }
        if (showLoading) {
            view.showLoading();
        }
        // The callbacks touch only the view captured above, so each branch hides the loading state
        // itself when showLoading was set, and the failure branches then report their message.
        homeHttpManager.getHomeCreatorMore(frameId, provinceId, gradeId, page, rankId, new HttpCallBack(false) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                if (showLoading) {
                    view.hideLoading();
                }
                RankingCreatorEntity entity = GSONUtil.GsonToBean(responseEntity.getJsonObject().toString(), RankingCreatorEntity.class);
                // If GsonToBean yields null, the view gets a failure with a null message.
                if (entity == null) {
                    view.onLoadDataFailure(null);
                    return;
                }
                // Header data is applied only for the first page.
                if (page == 1) {
                    view.setTitle(entity.getTitle());
                    view.setHeadImage(entity.getHeadImage());
                }
                view.onLoadDataSucceed(entity.getList(), entity.getIsOver());
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                if (showLoading) {
                    view.hideLoading();
                }
                view.onLoadDataFailure(msg);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                if (showLoading) {
                    view.hideLoading();
                }
                view.onLoadDataFailure(responseEntity.getErrorMsg());
            }
        });
    }
}
