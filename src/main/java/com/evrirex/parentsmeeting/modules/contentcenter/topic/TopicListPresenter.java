/*
 * Loads one page of a topic's feed and pushes the result to a weakly held view. attachView must be
 * called before refreshData; otherwise refreshData returns without sending a request. Each
 * response is mapped onto TopicInfo. Page 1 also sets the title and header image. When showLoading
 * is set, every outcome hides the loading state before reporting success or failure.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.topic;

import android.content.Context;

import com.evrirex.common.business.grade.XesGradeUtils;
import com.evrirex.common.business.province.XesProvinceUtils;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.common.util.GSONUtil;
import com.evrirex.parentsmeeting.modules.contentcenter.home.HomeHttpManager;

import java.lang.ref.WeakReference;

/**
 * 话题页的数据：按页请求话题下的内容，年级和省份取当前选择；第一页同时给出头部
 */
public class TopicListPresenter {

    private String topicId;
    private HomeHttpManager homeHttpManager;
    /**
     * A weak reference, so the presenter does not keep the view from being garbage collected; it
     * is dereferenced again on each refresh.
     */
    private WeakReference<TopicInfoView> viewReference;

    public TopicListPresenter(Context context, String topicId) {
        this.topicId = topicId;
        homeHttpManager = new HomeHttpManager(context);
    }

    public void attachView(TopicInfoView view) {
        viewReference = new WeakReference<>(view);
    }

    public void refreshData(final boolean showLoading, final int page) {
        // Captured here as a strong local, so the callbacks below keep using this view even if the
        // weak reference clears during the request.
        final TopicInfoView view = viewReference == null ? null : viewReference.get();
        if (view == null) {
            return;
        }
        if (showLoading) {
            view.showLoading();
        }
        // Grade and province are read at call time, so a changed selection takes effect on the
        // next refresh.
        homeHttpManager.getTopicList(topicId, page, XesGradeUtils.getSelectGradeId(), XesProvinceUtils.getSelectProvinceId(), new HttpCallBack(false) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                if (showLoading) {
                    view.hideLoading();
                }
                // A null result from mapping is reported as a failure with a null message.
                TopicInfo topicInfo = GSONUtil.GsonToBean(responseEntity.getJsonObject().toString(), TopicInfo.class);
                if (topicInfo == null) {
                    view.onLoadDataFailure(null);
                    return;
                }
                HeaderInfo headerInfo = topicInfo.getHeaderInfo();
                // The header is applied only on page 1, so later pages never change the title or
                // image, even if they carry a header.
                if (page == 1 && headerInfo != null) {
                    view.setTitle(headerInfo.topicName, headerInfo.topicDesc, headerInfo.fontStyle);
                    view.setHeadImage(headerInfo.topicImage, headerInfo.fontStyle);
                }
                view.onLoadDataSucceed(topicInfo, topicInfo.getIsOver());
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                // The base handling runs first, and then the view is told.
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
