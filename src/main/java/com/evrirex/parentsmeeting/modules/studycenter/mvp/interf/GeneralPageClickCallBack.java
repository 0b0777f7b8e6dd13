/*
 * Receives clicks from the study center status pages: retry on error, the has-course action, an
 * advert tap, and a generic view callback.
 */
package com.evrirex.parentsmeeting.modules.studycenter.mvp.interf;

import android.view.View;

import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.StudyCenterResponse;

/**
 * 学习中心状态页（错误、无课程、广告）的点击回调
 */
public interface GeneralPageClickCallBack {

    void onErrorRetryClick();

    void onHasCourseClick();

    void onAdvertisementClick(StudyCenterResponse.Advert advert);

    /**
     * Generic hook that passes the view, an int view type and an untyped object, so implementers
     * cast the object by type.
     */
    void showViewCallback(View view, int showViewType, Object object);
}
