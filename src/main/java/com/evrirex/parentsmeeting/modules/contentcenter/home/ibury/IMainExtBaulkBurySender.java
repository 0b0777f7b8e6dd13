/*
 * Callback contract for reporting show and click tracking events of a single child node, given the
 * node and its position.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.home.ibury;

import com.evrirex.parentsmeeting.modules.contentcenter.home.bean.BaulkBeanList;

public interface IMainExtBaulkBurySender {
    /**
     * 展示事件
     */
    void onShowChildNode(BaulkBeanList.BaulkGroupBean.BaulkNodeBean item, int position);

    /**
     * 点击事件
     */
    void onClickChildNode(BaulkBeanList.BaulkGroupBean.BaulkNodeBean item, int position);
}
