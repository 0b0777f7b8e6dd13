package com.evrirex.parentsmeeting.modules.newinstantvideo.mvp.presenter;

import com.evrirex.parentsmeeting.modules.newinstantvideo.mvp.contract.OratorVideoPreviewContract;

/**
 * 录制预览页的 Presenter（无请求）
 */
public class OratorVideoPreviewPresenter extends OratorPresenter<OratorVideoPreviewContract.View> {
}
