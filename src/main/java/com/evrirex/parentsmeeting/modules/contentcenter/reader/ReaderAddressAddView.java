/*
 * Callbacks through which ReaderAddressAddPresenter drives the address screen: loading state, the
 * loaded address or a load error, and save success or failure.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.reader;

/**
 * 收货地址页（ReaderAddressAddActivity）由 ReaderAddressAddPresenter 驱动的界面回调
 */
public interface ReaderAddressAddView {
    void showLoading();

    void hideLoading();

    void onLoadDataSucceed(ReaderAddressAddEntity addEntity);

    void onLoadDataFailure(String msg);

    void onSaveSucceed();

    void onSaveFail(String msg);
}
