/*
 * Each side gets its partner through a setter and releases it in destory; implementers must match
 * that spelling.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.search.page;

/**
 * 搜索页 MVP 的基础约定：视图持有自己的 presenter，presenter 持有视图，两边都在页面销毁时释放
 */
public interface BaseContract {

    interface BaseView<P> {
        void setPresenter(P presenter);

        void destory();
    }

    interface BasePresenter<V> {
        void setView(V view);

        void destory();
    }
}
