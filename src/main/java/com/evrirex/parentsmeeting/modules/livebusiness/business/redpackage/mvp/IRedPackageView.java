/*
 * Defines the view contract for the red-envelope pager. A caller gives the view the ReceiveGold
 * instance used when claiming, plus a close callback, and then shows it in one of two ways:
 * translateInTraining or translateInClass. getRootView exposes the view so it can be attached to a
 * layout.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.redpackage.mvp;

import android.view.View;

import com.evrirex.parentsmeeting.modules.livebusiness.business.redpackage.bll.ReceiveGold;
import com.evrirex.parentsmeeting.modules.livevideo.page.LiveBasePager;

public interface IRedPackageView {
    /** 请求获得时传的对象实例 */
    void setReceiveGold(ReceiveGold mReceiveGold);

    /** 关闭 */
    void onDismiss();

    /**
     * 设置回调
     *
     * @param onPagerClose
     */
    void setOnPagerClose(LiveBasePager.OnPagerClose onPagerClose);
    /**
     * 展示
     */
    void translateInTraining();

    /**
     * 展示
     */
    void translateInClass();

    View getRootView();

}
