/*
 * Implements every status page callback as an empty method, so a page subclasses it and overrides
 * only the clicks it handles; callbacks it does not override do nothing.
 */
package com.evrirex.parentsmeeting.modules.studycenter.mvp.interf;

import android.view.View;

import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.StudyCenterResponse;

/**
 * 状态页点击回调的空实现，页面只重写关心的点击
 */
public class SimpleGeneralPageClickCallBack implements GeneralPageClickCallBack {

    @Override
    public void onErrorRetryClick() {
    }

    @Override
    public void onHasCourseClick() {
    }

    @Override
    public void onAdvertisementClick(StudyCenterResponse.Advert advert) {
    }

    /**
     * Receives the generic view callback and ignores it unless a subclass overrides it.
     */
    @Override
    public void showViewCallback(View view, int showViewType, Object object) {
    }
}
