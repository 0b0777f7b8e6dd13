package com.evrirex.parentsmeeting.modules.newinstantvideo.mvp.presenter;

import com.evrirex.parentsmeeting.modules.newinstantvideo.mvp.contract.OrationSampleContract;

/**
 * 示范视频页的 Presenter（无请求）
 */
public class OrationSamplePresenter extends OratorPresenter<OrationSampleContract.View> {
}
