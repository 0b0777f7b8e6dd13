/*
 * Groups the view callbacks that a business card share screen implements: loading state, a load
 * error and showing the fetched card.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.mvp.share;

/**
 * 名片卡分享
 */
public interface ShareBusinessCardContract {

    interface IActivityBusinessCardView<T> {
        void showLoading();

        void hideLoading();

        void showLoadError();

        /**
         * @param data 名片卡，请求失败时为 null
         */
        void showView(T data);
    }
}
