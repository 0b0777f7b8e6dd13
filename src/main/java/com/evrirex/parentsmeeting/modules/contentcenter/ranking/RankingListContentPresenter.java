/*
 * Loads pages of the content ranking for a frame, grade and province and feeds them to a weakly
 * held RankingListContentView. attachView must be called before refreshData, or the request is
 * skipped without notice. Each response is parsed into RankingContentEntity. The first page also
 * sets the title and header image, and every page hands its list and isOver flag to the view.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.ranking;

import android.content.Context;

import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.common.util.GSONUtil;
import com.evrirex.parentsmeeting.modules.contentcenter.home.HomeHttpManager;

import java.lang.ref.WeakReference;

/**
 * 内容榜单页的数据：按页请求栏目（frameId）下的内容
 */
public class RankingListContentPresenter {

    private String frameId;
    private String gradeId;
    private String provinceId;
    private HomeHttpManager homeHttpManager;
    /**
     * Held weakly; refreshData reads it once per call and skips the request when it is unset or
     * cleared.
     */
    private WeakReference<RankingListContentView> viewReference;

    public RankingListContentPresenter(Context context, String frameId, String gradeId, String provinceId) {
        this.frameId = frameId;
        this.gradeId = gradeId;
        this.provinceId = provinceId;
        homeHttpManager = new HomeHttpManager(context);
    }

    public void attachView(RankingListContentView view) {
        viewReference = new WeakReference<>(view);
    }

    /**
     * 请求第 page 页；第一页同时给出标题和头图
     */
    public void refreshData(final boolean showLoading, final int page) {
        // The callbacks below capture this view strongly, so they keep using this instance even if
        // the weak reference is cleared meanwhile.
        final RankingListContentView view = viewReference == null ? null : viewReference.get();
        if (view == null) {
            return;
        }
        if (showLoading) {
            view.showLoading();
        }
        homeHttpManager.getHomeContentMore(frameId, provinceId, gradeId, page, new HttpCallBack(false) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                if (showLoading) {
                    view.hideLoading();
                }
                RankingContentEntity entity = GSONUtil.GsonToBean(responseEntity.getJsonObject().toString(), RankingContentEntity.class);
                // If GsonToBean yields null, this is reported as a failure with a null message.
                if (entity == null) {
                    view.onLoadDataFailure(null);
                    return;
                }
                // Only page 1 updates the header; for example, page 2 goes straight to
                // onLoadDataSucceed.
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
