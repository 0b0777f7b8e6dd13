/*
 * Loads a saved shipping address by code and saves a filled-in one through HomeHttpManager,
 * reporting results to a weakly held ReaderAddressAddView. attachView must be called first. After
 * detachView, new requests are skipped and late callbacks are ignored. Unlike the ranking
 * presenters, each callback fetches the view again through getView, so nothing is delivered to a
 * detached or collected view.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.reader;

import android.content.Context;

import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.common.util.GSONUtil;
import com.evrirex.parentsmeeting.modules.contentcenter.home.HomeHttpManager;

import java.lang.ref.WeakReference;

/**
 * 收货地址页的数据：按链接的 code 读出已保存的地址，保存填写的地址
 */
public class ReaderAddressAddPresenter {

    private HomeHttpManager homeHttpManager;
    private WeakReference<ReaderAddressAddView> viewReference;

    public ReaderAddressAddPresenter(Context context) {
        homeHttpManager = new HomeHttpManager(context);
    }

    public void attachView(ReaderAddressAddView view) {
        viewReference = new WeakReference<>(view);
    }

    /**
     * Clears and nulls the reference so that getView returns null, and any pending callbacks then
     * return without touching the view.
     */
    public void detachView() {
        if (viewReference != null) {
            viewReference.clear();
            viewReference = null;
        }
    }

    /**
     * Returns null before attachView, after detachView, or once the view is garbage-collected;
     * every entry point and every callback checks for this.
     */
    private ReaderAddressAddView getView() {
        return viewReference == null ? null : viewReference.get();
    }

    /**
     * Parses the response into ReaderAddressAddEntity and passes it to onLoadDataSucceed; its list
     * may be empty, or null if the JSON has no list.
     */
    public void requestAddress(String code, final boolean showLoading) {
        ReaderAddressAddView view = getView();
        if (view == null) {
            return;
        }
        if (showLoading) {
            view.showLoading();
        }
        homeHttpManager.getReaderAddressInfo(code, new HttpCallBack(false) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                // Re-read because the view may have been detached or collected while the request
                // was in flight; if so, the result is dropped.
                ReaderAddressAddView view = getView();
                if (view == null) {
                    return;
                }
                if (showLoading) {
                    view.hideLoading();
                }
                view.onLoadDataSucceed(GSONUtil.GsonToBean(responseEntity.getJsonObject().toString(), ReaderAddressAddEntity.class));
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                ReaderAddressAddView view = getView();
                if (view != null) {
                    view.onLoadDataFailure(msg);
                }
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                ReaderAddressAddView view = getView();
                if (view != null) {
                    view.onLoadDataFailure(responseEntity.getErrorMsg());
                }
            }
        });
    }

    /**
     * Passes every argument unchanged to saveReaderAddress; success carries no data, so the view
     * only gets onSaveSucceed.
     */
    public void saveAddress(String id, String name, String phone, String province, String city, String county,
                            String detail, String code, String isUpdate, final boolean showLoading) {
        ReaderAddressAddView view = getView();
        if (view == null) {
            return;
        }
        if (showLoading) {
            view.showLoading();
        }
        homeHttpManager.saveReaderAddress(id, name, phone, province, city, county, detail, code, isUpdate, new HttpCallBack(false) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                ReaderAddressAddView view = getView();
                if (view == null) {
                    return;
                }
                if (showLoading) {
                    view.hideLoading();
                }
                view.onSaveSucceed();
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                ReaderAddressAddView view = getView();
                // Unlike load failures, save failures hide the loading state before reporting, as
                // long as the view is still attached.
                if (view != null) {
                    if (showLoading) {
                        view.hideLoading();
                    }
                    view.onSaveFail(msg);
                }
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                ReaderAddressAddView view = getView();
                if (view != null) {
                    if (showLoading) {
                        view.hideLoading();
                    }
                    view.onSaveFail(responseEntity.getErrorMsg());
                }
            }
        });
    }
}
