/*
 * Groups the interfaces of a view and presenter pair. The view reports whether it is alive,
 * toggles loading and network-error states and receives the list of beans to display. The
 * presenter attaches to a view, requests data by business codes with optional extra parameters,
 * and handles item clicks and attachment by view type.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.home.mvp;

import android.app.Activity;

import com.evrirex.parentsmeeting.modules.contentcenter.home.bean.BaseBaulkBean;
import com.evrirex.parentsmeeting.modules.contentcenter.home.bean.BaulkBeanList;

import java.util.List;

public class BaulkExtContact {

    public interface BaseView {
        boolean isAlive();

        Activity getActivity();

        void onShowLoading();

        void onHideLoading();

        void onShowNetError();

        void onHideNetError();


    }


    public interface View extends BaseView {
        void onFillData(List<BaseBaulkBean> data);
    }

    public interface BasePresenter<T extends BaseView> {
        /**
         * Returns the concrete View type, not T.
         */
        View getView();

        void attachView(T mvpView);

        void detachView();
    }

    public interface Presenter extends BasePresenter<View> {
        String getPvBuryParams();

        List<BaseBaulkBean> getMainData();

        BaulkBeanList getSourceData();

        void requestMainData(String busiCodes);

        void requestMainData(String busiCodes, String extParams);

        void onItemClick(BaseBaulkBean item, int viewType);

        void onItemAttach(BaseBaulkBean item, int viewType);


    }
}
