/*
 * Shared base for loading the encourage list: the view and data sides have the same two methods, a
 * list on success or a message on failure.
 */
package com.evrirex.parentsmeeting.modules.studycenter.mvp.contract;

import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.EncourageBean;

import java.util.List;

public interface IEncourageListBack {
    interface ViewCallBack {
        void onEncourageSuccess(List<EncourageBean> list);

        void onEncourageFail(String message);
    }

    interface DataCallBack {
        void onEncourageSuccess(List<EncourageBean> list);

        void onEncourageFail(String message);
    }
}
