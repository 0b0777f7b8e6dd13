/*
 * Declares contracts only. The presenter's single method hands back its View, whose two callbacks
 * separate receiving a CutMsg from actually switching pages.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.home.mvp;

import com.evrirex.parentsmeeting.modules.contentcenter.home.cut.CutMsg;

/**
 * 首页 MVP 约定：首页接口下发纸条消息时，Presenter 交给页面；页面决定立即切页还是延后
 */
public class HomeFragmentContact {

    public interface View {
        /**
         * 收到纸条消息：页面可见时立即切页，否则保存待恢复时再切
         */
        void onMarkStartCutToPage(CutMsg cutMsg);

        /**
         * 真正开始切页
         */
        void onRealStartCutToPage(CutMsg cutMsg);
    }

    public interface Presenter {
        View getView();
    }
}
